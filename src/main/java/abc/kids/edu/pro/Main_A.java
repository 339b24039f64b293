/*
 * Main menu activity. It sets up the shared gv configuration and sends each menu choice to the
 * matching screen of this package.
 */
package abc.kids.edu.pro;

import android.content.Intent;
import android.os.Bundle;

import my.card.lib.activity_pro.Main;
import my.card.lib.common.VM_Card2;

public class Main_A extends Main {

	@Override	public void onCreate(Bundle savedInstanceState) {		super.onCreate(savedInstanceState);}
	
	@Override public
	void Init() {
		// These values are assigned before super.Init, so they are already set when it runs.
		HasProVersion=false;
		gv.Cards_Data_Array_ResId = R.array.cards_data_s02;
		super.Init();
		// Set after super.Init, after the base setup has run.
		isShowModeDialog=false;

 		gv.vm_card.card_mode=VM_Card2.CardMode.Normal;
		// The second speech language path comes from this package's resource.
		gv.objAppData.setSecLangPath(getString(R.string.MyCardSpeechLangPath_2));
	}

	@Override	
	public void StartActivity_Card(Intent it){
		it.setClass(this, Card_B1.class);
		startActivity(it);
	}
	
	@Override
	public void StartActivity_Collection(Intent it){
		it.setClass(this, Coll_A1.class);
		startActivity(it);
	}
	
	@Override
	public void StartActivity_Quiz(Intent it){
		it.setClass(this, Quiz_D.class);
		startActivity(it);
	}
	
	@Override
	public void StartActivity_Game(Intent it){
		it.setClass(this, Game_Main.class);
		startActivity(it);
	}
	
}
