/*
 * Shows the card collection grid with a button that switches the letter images between upper and
 * lower case. The button flips isUpCase, RefreshUI sets the matching format string and icon, and
 * RefreshColl makes the adapter redraw, which runs setCardContent again for each cell with the new
 * format. Tapping a card opens Card_B1.
 */
package abc.kids.edu.pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import my.card.lib.activity_pro.Coll;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;

public class Coll_A1 extends Coll {

	ImageView ibCollFun1;
	boolean isUpCase=true;
	/**
	 * Format for the card image file name; RefreshUI fills it in Init, before any cell is drawn.
	 */
	String CardImagePath="";
	/**
	 * Original bottom margin of the cell image, taken from the first cell that has a positive one;
	 * 0 means it has not been captured yet.
	 */
	int keepMargin=0;
	@Override	public void onCreate(Bundle savedInstanceState) {		super.onCreate(savedInstanceState); }

	@Override	public void Init() {
		super.Init();
		ibCollFun1=findViewById(R.id.ibCollFun1);
		ibCollFun1.setImageResource(R.drawable.upcase);
		ibCollFun1.setVisibility(View.VISIBLE);
		MyTools.addClickEffectToImageView(ibCollFun1);
		RefreshUI();
	}	
	
	@Override public void ProcEvent() {
		super.ProcEvent();
		ibCollFun1.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				// RefreshUI has to run before RefreshColl, or the redrawn cells would still use
				// the old format.
				isUpCase=!isUpCase;
				RefreshUI();
				RefreshColl();
			}
		});
	}

		
	@Override
	public void StartActivity_Card(Intent it) {
		it.setClass(Coll_A1.this, Card_B1.class);
		startActivity(it);
	}
		
	void RefreshUI(){
		if(isUpCase)
		{
			CardImagePath=getString(R.string.ImageFile_CardA_Up);
			ibCollFun1.setImageResource(R.drawable.upcase);
		}
		else
		{
			CardImagePath=getString(R.string.ImageFile_CardA_Down);
			ibCollFun1.setImageResource(R.drawable.lowcase);
		}
	}
	void RefreshColl(){
		((GridViewAdapter) gvCards.getAdapter()).notifyDataSetChanged();
	}
	@Override 
	public void setCardContent(View cell,int pos){
		ImageView ivObject = cell.findViewById(R.id.ivObjectSamll);
		FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) ivObject.getLayoutParams();
		// The first margin is stored because setMargins below changes the shared layout params,
		// and reading them back later would give the changed value.
		if(keepMargin==0&&lp.bottomMargin>0)
			keepMargin=lp.bottomMargin;
		// bottom margin for lowercase letters aligned to the bottom
		int curMargin=keepMargin;
		String strScreenSize=MyTools.GetScreenSize(this);
		// The first matching density prefix sets the lowercase bottom margin. "large" applies only
		// when no prefix matched, and a size that matches nothing keeps keepMargin.
		if(strScreenSize.toLowerCase().startsWith("mdpi")) 	curMargin=3;
		else if(strScreenSize.toLowerCase().startsWith("hdpi")) 	curMargin=5;
		else if(strScreenSize.toLowerCase().startsWith("xhdpi")) 	curMargin=7;
		else if(strScreenSize.toLowerCase().startsWith("xxhdpi")) 	curMargin=8;
		else if(strScreenSize.toLowerCase().startsWith("xxxhdpi")) 	curMargin=9;
		else if(strScreenSize.toLowerCase().contains("large")) 			curMargin=0;
		
		// In lowercase mode these four positions are drawn against the bottom with the density
		// margin; every other cell is centred with equal margins.
		if(!isUpCase&&(pos==6||pos==15||pos==16||pos==24))
		{
			ivObject.setScaleType(ImageView.ScaleType.FIT_END);
			lp.setMargins(keepMargin, keepMargin, keepMargin, curMargin);
		}
		else
		{
			ivObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
			lp.setMargins(keepMargin, keepMargin, keepMargin, keepMargin);
		}
		
		String cardName=gv.objAppData.getCardName(null, pos, false);
		String strFile=gv.CateID+"/"+String.format(CardImagePath, cardName);
		try{
			// If loading fails, the exception is ignored and the cell keeps whatever image it had
			// before.
			ivObject.setImageBitmap(MyTools.getBitmapFromAsset(getContext(),strFile));
		}catch(Exception e){}
	}
	
	@Override
	public String GetSpeechFilePath(int pos){
 		return gv.objAppData.getSpeech1FilePath(null, pos, getString(R.string.MyCardSpeechLangPath_1));
	}

}
