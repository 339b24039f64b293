/*
 * Word picture puzzle that sets its target from word entry TargetNo.
 */
package abc.kids.edu.pro;

import android.os.Bundle;

import my.card.lib.activity_pro.Puzzle;

public class Puzzle_C extends Puzzle {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); }

	@Override
	public void Init() {
		// The card name and target image are set before super.Init; the timing and sound settings
		// come after it.
		CardName=AppManager.getCardWordText(this, TargetNo,true);
		TargetFileName=AppManager.getCardWordImagePath(this, gv.CateID,CardName);
		super.Init();
		
		Time_DelayClose=200;
		PlaySoundFile_2=AppManager.getCardWordSpeechPath(this, gv.CateID,CardName);
		isPlaySound2Only=true;
		isPlaySound2=true; 
	}

}
