/*
 * Menu screen of the memory game. It lets the player cycle through three card modes and shows the
 * current mode in the title bar, as an image in ImageMode or as the letter "A" or "a" in the text
 * modes. Just before Game_Play starts, it loads the matching card list into
 * AppManager.MemoryGameDataAry, which the play screen reads.
 */
package abc.kids.edu.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import my.card.lib.activity_pro.Game_Memory_Main;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.ui.AutofitTextView;

public class Game_Main extends Game_Memory_Main {
	FrameLayout flGameMode;
	AutofitTextView txtGameMode;
	ImageView ivGameMode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 		
	}
	@Override
	public void Init() {	
		super.Init();
		
		// Each Init starts again in ImageMode, so a mode left over from an earlier visit is not
		// kept.
		AppManager.gameMode=AppManager.GameMode.ImageMode;
		
		flLang.setVisibility(View.INVISIBLE);
		
		flGameMode=findViewById(R.id.flGameMode);
		txtGameMode=findViewById(R.id.txtGameMode);
		ivGameMode=findViewById(R.id.ivGameMode);
		
		MyTools.addClickEffectToView(flGameMode);
		
		UpateTitleBar();
	}

	@Override
	public void ProcEvent(){
		super.ProcEvent();
		
		flGameMode.setOnClickListener(new View.OnClickListener() {
			@Override	public void onClick(View v) {
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				// Each tap moves one step through the cycle ImageMode, then upper case, then lower
				// case, then back to ImageMode.
				switch (AppManager.gameMode) {
				case ImageMode:
					AppManager.gameMode=AppManager.GameMode.TextMode_UpCase;
					break;
				case TextMode_UpCase:
					AppManager.gameMode=AppManager.GameMode.TextMode_LowCase;
					break;
				case TextMode_LowCase:
					AppManager.gameMode=AppManager.GameMode.ImageMode;
					break;
				}
				UpateTitleBar();
			}
		});
	}

	void UpateTitleBar(){			
		switch (AppManager.gameMode) {
		case ImageMode:
			txtGameMode.setVisibility(View.INVISIBLE);
			ivGameMode.setVisibility(View.VISIBLE);
			ivGameMode.setImageResource(R.drawable.apple);
			break;
		case TextMode_UpCase:
			ivGameMode.setVisibility(View.INVISIBLE);
			txtGameMode.setVisibility(View.VISIBLE);
			txtGameMode.setText("A");
			break;
		case TextMode_LowCase:
			ivGameMode.setVisibility(View.INVISIBLE);
			txtGameMode.setVisibility(View.VISIBLE);
			txtGameMode.setText("a");
			break;
		}
	}
	@Override
	public void StartActivity_PlayPuzzle(Intent it) {
		// This has to come before the activity starts, because Game_Play.Init copies
		// MemoryGameDataAry.
		ProcMemoryData();
		it.setClass(Game_Main.this,  Game_Play.class);
		super.StartActivity_PlayPuzzle(it);
	}
	void ProcMemoryData() {
		// ImageMode plays with the word-only list; both text modes play with the card ids.
		if(AppManager.gameMode==AppManager.GameMode.ImageMode)
			AppManager.MemoryGameDataAry=AppManager.getGameCardWordArray(this);
		else 
		    AppManager.MemoryGameDataAry=AppManager.getCardDataArray(this);
	}
	
}
