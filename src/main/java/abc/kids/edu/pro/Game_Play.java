/*
 * Play screen of the memory game. It takes the mode and card list that Game_Main stored in
 * AppManager, and a puzzle listener turns each card position into a name, a speech path and an
 * image path.
 */
package abc.kids.edu.pro;

import android.os.Bundle;

import my.card.lib.activity_pro.Game_Memory_Play;
import my.card.lib.game.memory.Puzzle_Memory2;

public class Game_Play extends Game_Memory_Play {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void Init(){
		super.Init();
		
		// In the text modes the card id takes the place of the picture.
		objPuzzle.isIdReplaceImg=AppManager.gameMode!=AppManager.GameMode.ImageMode;
		objPuzzle.isShowCardName2=false;
		isWordListImgText=false;
		// Uses the same array object that Game_Main put into AppManager.
		aryCardsData=AppManager.MemoryGameDataAry;
	}
	 
	@Override
	public void ProcEvent(){
		super.ProcEvent();
		objPuzzle.setOnPuzzleDataListener(new Puzzle_Memory2.OnPuzzleDataListener() {
			@Override
			public String onGetCardSpeechPathFile(int pos) {
				return AppManager.getGameCardSpeechPath(getContext(), gv.CateID, pos);
			}
			
			@Override
			public String onGetCardName2(int pos) {
				if(AppManager.gameMode==AppManager.GameMode.ImageMode)
					return AppManager.getGameCardWord(pos);
				else{
					String tmp=AppManager.getGameCardId(pos);
					// Ids are lowercased only in TextMode_LowCase; upper-case mode uses them
					// unchanged.
					return AppManager.gameMode==AppManager.GameMode.TextMode_LowCase?tmp.toLowerCase(): tmp;
				}
			}
			
			@Override
			public String onGetCardName(int pos) {
				if(AppManager.gameMode==AppManager.GameMode.ImageMode)
					return AppManager.getGameCardWord(pos);
				else{
					String tmp=AppManager.getGameCardId(pos);
					// Gives the same result as onGetCardName2.
					return AppManager.gameMode==AppManager.GameMode.TextMode_LowCase?tmp.toLowerCase(): tmp;
				}
			}
			
			@Override
			public String onGetCardImgPathFile(int pos) {
				return AppManager.getGameCardImgPathFile(getContext(), gv.CateID, pos);
			}
		});
	}
	
	

}
