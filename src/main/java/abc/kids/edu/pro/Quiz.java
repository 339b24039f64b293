/*
 * Runs a letter quiz in two modes chosen by the ivMode1 and ivMode2 buttons. Mode1 asks with the
 * main data in both cases, shows blue-tinted A-line answer tiles and uses the first speech track
 * with the hint hidden. Mode2 asks with the lowercase cards_data_b word, shows cards_c tiles and
 * uses the second speech track with the hint visible. A mode click sets QuizMode and the question
 * flags, refreshes the buttons and restarts the puzzle, and each override below switches on
 * QuizMode.
 */
package abc.kids.edu.pro;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import my.card.lib.activity.Quiz_Type_B;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.puzzle.Puzzle_Quiz_B;
import my.card.lib.ui.AutofitHelper;

public class Quiz extends Quiz_Type_B {
	
	ImageView ivMode1, ivMode2;
	
	enum Mode {
		Mode1, Mode2
	}
	
	/**
	 * The quiz starts in Mode1, and RefreshUI in Init styles the buttons to match.
	 */
	Mode QuizMode = Mode.Mode1;
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
       
    }  
    
	@Override
	public void Init() {
		super.Init();
		
		// The question is a string that is spoken automatically.
		objQA.setQuestionMode(Puzzle_Quiz_B.QuestionMode.STRING);
		
		objQA.isSpeechEnabled = true;
		objQA.AutoSpeech = true;
		
				
        ivMode1 = findViewById(R.id.ivMode1);    
        ivMode2 = findViewById(R.id.ivMode2);
        
        String fontforstringText = "fonts/EngTRESS.TTC"; 
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontforstringText);
        objQA.tvQuestion.setTypeface(typeface);        
        // The second call reapplies the same font in bold.
        objQA.tvQuestion.setTypeface(typeface, Typeface.BOLD);        
                              
        MyTools.addClickEffectToImageView(ivMode1);
        MyTools.addClickEffectToImageView(ivMode2);
                                        
        RefreshUI();
	}


	@Override
	public void ProcEvent() {
		super.ProcEvent();
		
		//Play Selected/Unselected Sound
		ivMode1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);				
				
				QuizMode = Mode.Mode1;
				
				// Mode1 hides the question string and clears any shown text; Mode2 only turns
				// showing back on.
				objQA.isShowQuestionString = false;
				objQA.clearQuestionString();
				
				RefreshUI();
				
				StartPuzzle();
			}
		});

		//Play Selected/Unselected Sound
		ivMode2.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				
				QuizMode = Mode.Mode2;
				objQA.isShowQuestionString = true;
				
				RefreshUI();
				StartPuzzle();
			}
		});		
	}
	

	@Override
	public void ProcSuccess() {	
		super.ProcSuccess();
	}	
	
	
	@Override
	public void StartPuzzle() {
        super.StartPuzzle();
	}

	public void AfterStartPuzzle() {
		super.AfterStartPuzzle();
		
		switch(QuizMode) {
			// The hint image is shown only in Mode2 and is set after the base start, so it follows
			// the current mode.
			case Mode1: objQA.ivQuestionHint.setVisibility(View.INVISIBLE); break;	
			case Mode2: objQA.ivQuestionHint.setVisibility(View.VISIBLE); break;	
		}		
	}
	
	
	public void RefreshUI() {
		super.RefreshUI();
		
		switch(QuizMode) {
			case Mode1:
				// The active button is fully opaque and disabled, and the other is dimmed to 0.4
				// and clickable, so clicking the current mode again does nothing.
				ivMode1.setAlpha(1.0f);	
				ivMode1.setEnabled(false);			
				
				ivMode2.setAlpha(0.4f);
				ivMode2.setEnabled(true);

				objQA.isShowQuestionString = false;
				objQA.tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.Quiz_Question_Mode1_FontSize));
				// AutofitHelper takes the new pixel size as its size to fit from.
				AutofitHelper.create(objQA.tvQuestion).setTextSize(objQA.tvQuestion.getTextSize());
			break;					
			
			case Mode2:
				ivMode2.setAlpha(1.0f);	
				ivMode2.setEnabled(false);				
				
				ivMode1.setAlpha(0.4f);
				ivMode1.setEnabled(true);
				
				objQA.tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.Quiz_Question_Mode2_FontSize));
				AutofitHelper.create(objQA.tvQuestion).setTextSize(objQA.tvQuestion.getTextSize());
			break;					
		}		
	}

    
    //取得題目字串 (Override)
    public String getQuizQuestionString() {
    	String QuizQuestionString = "";
    	String[] data;
    	
    	switch(QuizMode) {
    		case Mode1:
    	   		data = gv.objAppData.GetDataArray();
    	   		// For example, a data entry "Cat" produces "Cat cat".
    	   		QuizQuestionString = data[QuestionIdx] + " " + data[QuestionIdx].toLowerCase();
    			break;
				
    		case Mode2:
    	   		data = this.getResources().getStringArray(R.array.cards_data_b);
    	   		QuizQuestionString = data[QuestionIdx].toLowerCase();
    			break;
		}
    	
    	return QuizQuestionString;
    }    


    //取得答案方塊圖片 (Override)
    public Bitmap getAnsBoxImage(int pos) {    	
    	Bitmap outBmp =null;
    	String data = gv.objAppData.GetDataArray()[pos];
    	
    	String type = "";
    	
    	switch(QuizMode) {
			case Mode1:
				
				// Each tile picks the lowercase or uppercase A set at random, depending on whether
				// GetRandom returns 0.
				if (MyTools.GetRandom(0,1) == 0)
					type = "cards_a_lowcase";
				else
					type = "cards_a";
				
				outBmp = gv.objAppData.getCardBitmap(gv.CateID, type, data);
				
		    	//設定顏色
		    	ColorMatrix cm = new ColorMatrix();
		    	// setScale drops red, keeps 30% of green and all of blue and alpha, which tints
		    	// the tile blue.
		    	cm.setScale(0, 0.3f, 1, 1);
		    	
		    	outBmp = MyTools.setBitmapColorFilter(outBmp, cm);							
				break;
				
			case Mode2:
				type = "cards_c";
				outBmp = gv.objAppData.getCardBitmap(gv.CateID, type, data);
				break;				
    	}
    	
    	return outBmp;
    }

    
    //取得題目語音來源 (Override)
    public String getQuestionSpeechPath() {
    	String path = "";
    	
    	switch(QuizMode) {
			case Mode1:
				// The speech track follows the mode: track 1 for Mode1 and track 2 for Mode2, for
				// the current QuestionIdx.
				path = gv.objAppData.getSpeech1FilePath(null, QuestionIdx);
				break;
				
			case Mode2:
				path = gv.objAppData.getSpeech2FilePath(null, QuestionIdx);
				break;				
    	}
    	
    	return path;
    }

}
