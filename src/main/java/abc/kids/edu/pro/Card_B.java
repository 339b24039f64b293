/*
 * Shows an alphabet card gallery in which each card has a front face and a flipped face. The front
 * face takes its image from one of four sets, chosen by two toggles: A or B lines, and upper or
 * lower case. The flipped face shows a word from cards_data_b over a third image set.
 * Speech2ClickIdx holds the position whose flipped face is showing, and the card builder, the
 * animation, ProcDrawFun and the button handlers all branch on it. The speech buttons flip the
 * card in two halves, changing Speech2ClickIdx at the midpoint before playing audio, while the
 * puzzle button is rebound to toggle a tracing overlay.
 */
package abc.kids.edu.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import my.card.lib.EcoGallery.EcoGalleryAdapterView;
import my.card.lib.common.FlipAnimation;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.activity_pro.Card;
import my.card.lib.ui.AutofitTextView;

public class Card_B extends Card {
	
	/**
	 * Keys for the two toggles in the SharedPreferences file named by gv.CateID, so each category
	 * keeps its own toggle state.
	 */
	final static String PREF_CURRCARDAorB = "CurrentCardAorB";
	final static String PREF_CURRCARDBorS = "CurrentCardBorS";
	
	View.OnClickListener Card_AB_BtnClick = null; //切換A或B按鍵        
	View.OnClickListener Card_BS_BtnClick = null; //切換大寫或小寫B按鍵        	
		
	
	View.OnClickListener DrawBtnClick       = null; //筆按鍵    
	View.OnClickListener MySpeech1BtnClick  = null; //語音按鍵
	View.OnClickListener MySpeech2BtnClick  = null; //語音按鍵2
		
		
	/**
	 * Tracing overlay on the front face; while true, ProcDrawFun enables myDrawView2, shows pen_on
	 * and stops gallery swiping.
	 */
	boolean isMyDrawEnabled2 = false; //是否允許手寫2		
	/**
	 * Parallel to aryCardsData: entry i is the word shown on the flipped face of card i.
	 */
	String[] aryCardsDataB = null; //資料
	
	/**
	 * True selects the B line images and false the A line images; DrawBtnClick also sets it to
	 * match the tracing state.
	 */
	boolean isClickBtnAB = false; //是否按下切換A或B按鍵
	boolean isClickBtnBS = false; //是否按下切換大寫或小寫按鍵
	
	
	/**
	 * Gallery position whose flipped face is showing, or -1 when every card shows its front;
	 * selecting any other position resets it to -1.
	 */
	int Speech2ClickIdx = -1; //語音2點選的圖片索引
	
	Animation aCardAnim = null;
	
	
	@Override
	public void Init() {
		// These flags and aryCardsDataB are set before super.Init() runs, so they are already in
		// place during the base initialisation.
		HasProVersion  = false;	    
	    gv.AdditionCardsCount = 0; //增加的圖片數=0
	    isFun0SupportAutoRun = false; // Fun0 in AutoRun Mode
	    isFun1SupportAutoRun = false; // Fun1 in AutoRun Mode
	    isForceAutoRunSpeech2 = true;
	    
	    aryCardsDataB = getResources().getStringArray(R.array.cards_data_b);//讀取資料
	    
		super.Init();
				
		//語音2顯示
		ibtnCardSpeech2.setVisibility(View.VISIBLE);
		
        //Animation
        aCardAnim = AnimationUtils.loadAnimation(this, R.anim.bounce2);
        // With all fill flags off, the image returns to its untransformed state after the bounce
        // instead of holding its first or last frame.
        aCardAnim.setFillBefore(false);
        aCardAnim.setFillEnabled(false);
        aCardAnim.setFillAfter(false);    	
	    
        
	    //語言切換=false
	    if (myCardMenu != null) {
	    	// Language switching is turned off in the menu for this card set.
	    	myCardMenu.setLang1Enabled(false);
	    	myCardMenu.setLang2Enabled(false);
	    }
	}
	
	@Override
	public void ProcEvent() {
		super.ProcEvent();         
		
		//滑動Gallery,事件處理
		g.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener()	        
		{
		     // Moving to another position drops the flip and drawing. Landing on the flipped
		     // position again keeps the flip, allows drawing only outside AutoRun, and turns
		     // tracing off. The icons and draw views are then updated before the base handler gets
		     // the selection.
		     public void onItemSelected(EcoGalleryAdapterView<?> parent,  
		    		                      View view, int position, long id)	        	
		     {		    			    	    
		    	if (isOnPause) return; //是否離開 
		    	
		    	if (Speech2ClickIdx != position) {
		    		isMyDrawEnabled = false;
		    		Speech2ClickIdx = -1;
		    	}
		    	else {
		    		isMyDrawEnabled = !AutoRunMode; //是否允許手寫 (AutoRunMode=false才允許)
		    		isMyDrawEnabled2 = false;
		    	}
		    	
		    	ProcDrawFun();
				    	
		    	//呼叫父類別     	 
		    	GallerySelected_Pro.onItemSelected(parent, view, position, id);  			    	     
		    }
		    
		    public void onNothingSelected(EcoGalleryAdapterView<?> parent)
		    {
		    	
		    }  
		});
        		
		
		//按下切換A或B按鍵
		Card_AB_BtnClick = new View.OnClickListener() {
            @Override  
            public void onClick(View view) {	            	                
            	gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
            	
            	//非語音2點選      	            	
            	Speech2ClickIdx = -1;            	           	
            	// Speech2ClickIdx is cleared first so that UpdateCard redraws the front face with
            	// the other line set; the old strokes no longer match the image, so they are
            	// wiped.
            	isClickBtnAB = !isClickBtnAB;
            	
            	UpdateCard();//更新圖片
            	
            	myDrawView2.Clear(); //清除所有畫的線
	
            }
         };        
         
        //按下切換大寫或小寫按鍵
		Card_BS_BtnClick = new View.OnClickListener() {
            @Override  
            public void onClick(View view) {
            	gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN); 

                //非語音2點選
            	Speech2ClickIdx = -1;
            	// Same as the A/B toggle, but for case: it picks the lowercase or uppercase image
            	// sets and, on the flipped face, the word's case.
            	isClickBtnBS = !isClickBtnBS;
            	
            	UpdateCard();//更新圖片
            	
            	myDrawView2.Clear(); //清除所有畫的線
	
            }
         };         
         

         //按下語音1功能按鍵 
		MySpeech1BtnClick = new View.OnClickListener() {
            @Override  
            public void onClick(View view) {
            	
            	if (isOnPause) return; //是否離開

            	int position = g.getSelectedItemPosition();
            	
            	//語音2播放中則不處理
            	if (mpSpeech2 != null && mpSpeech2.isPlaying()) {
            		return;
            	}            		
            	else {            		
                    //檢查是否允許語音(音訊檔存在)
                    if (!CheckSpeechRunOrNot(position)) //會顯示禁語圖示
            			return;
            	}

            	//注意: Speech2ClickIdx 要正確地設定        	
            	if (Speech2ClickIdx == position) {            		            				
                    // On the flipped face the card is flipped back first: the first half clears
                    // Speech2ClickIdx and redraws the front, and the second half plays speech 1.
                    // From the front face, speech 1 plays at once.
                    FlipAnimation flipAnimation = new FlipAnimation(
                    		getContext(), g, g);
                    
            		//作圖片翻轉動作 (先讓A面一半完成)        			
               		flipAnimation.setOnAnimation1Listener(new FlipAnimation.OnAnimationListener() {                                         
                    	@Override
                    	public void onAnimationEnd() { 	                    		
           		    		Speech2ClickIdx = -1;
                    		isMyDrawEnabled = false;
                    		ProcDrawFun();                    		
                    		UpdateCard(); //更新圖片	
                       }

                        @Override
                        public void onAnimationStart() {}
                    });
                    
                    
                	flipAnimation.setOnAnimation2Listener(new FlipAnimation.OnAnimationListener() {                                         
                    	 @Override
                    	 public void onAnimationEnd() { 	      
                    		 
                    		 //執行語音動作  
    	            		 Speech1BtnClick.onClick(null);
    	            		 
                    	 }    	 
                    	 @Override
                    	 public void onAnimationStart() {} 
                     });
                    
                	//執行動作
                	flipAnimation.flipCard(0);  
                    
            	}
            	else {            		
            		//執行語音動作  
            		Speech1BtnClick.onClick(null);
            	}
            }
	    };  	     
		
			    
	    //按下語音2功能按鍵 
		MySpeech2BtnClick = new View.OnClickListener() {
            @Override  
            public void onClick(View view) {
            	
            	int position = g.getSelectedItemPosition();

            	if (isOnPause) return; //是否離開        	

            	//語音2播放中則不處理
            	if (mpSpeech2 != null && mpSpeech2.isPlaying()) {
            		return;
            	}            		
            	else {
                    //檢查是否允許語音(音訊檔存在)
                    if (!CheckSpeechRunOrNot(position)) //會顯示禁語圖示
            			return;
            	}
            	
								
            	// Set before the flip so the midpoint redraw shows the pen button, since
            	// GetNormalCardView checks isMyDrawEnabled on the flipped face.
            	isMyDrawEnabled = !AutoRunMode; //是否允許手寫
            	
            	//上次點圖片 != 此次點圖片
            	if (Speech2ClickIdx != position) {
            		    			            	                    
                    // From the front face: flip, record the position selected at the midpoint,
                    // turn tracing off, redraw, then play speech 2 after the second half. From the
                    // flipped face, speech 2 replays without flipping.
                    FlipAnimation flipAnimation = new FlipAnimation(
                    		getContext(), g, g);                    
                    
            		//設定 A面動作完成後, 要執行的動作           			 
               		flipAnimation.setOnAnimation1Listener(new FlipAnimation.OnAnimationListener() {                                         
                    	@Override
                    	public void onAnimationEnd() { 	                    			                    		
           		    		Speech2ClickIdx = g.getSelectedItemPosition();
                    		isMyDrawEnabled2 = false;
                    		ProcDrawFun();                    		
                    		UpdateCard(); //更新圖片	
                        }

                        @Override
                        public void onAnimationStart() {}
                    });
                    
                    
                	//設定 B面動作完成後, 要執行的動作    
                	flipAnimation.setOnAnimation2Listener(new FlipAnimation.OnAnimationListener() {                                         
                    	 @Override
                    	 public void onAnimationEnd() { 	      
                    		 // The audio is skipped if a swipe or toggle reset Speech2ClickIdx to
                    		 // -1 during the second half.
                    		 if (Speech2ClickIdx == -1) return;
                    		 
                    		 //執行語音動作  
    	            		 Speech2BtnClick.onClick(null);
    	            		 
                    	 }    	 
                    	 @Override
                    	 public void onAnimationStart() {} 
                     });
                    
                	//執行動作
                	flipAnimation.flipCard(0);                  
                    	                	            		
        		}            	
        		else
        			//執行語音動作  
        			Speech2BtnClick.onClick(null);
                                                	
            }
        };         
        
        
		//按下 [手寫]功能按鍵 
		DrawBtnClick = new View.OnClickListener() {
            @Override  
            public void onClick(View view) {
            	int position = g.getSelectedItemPosition();	            	            	
            	
            	//檢查是否允許拼圖
            	if (!CheckPuzzleRunOrNot(position))  //會顯示禁語圖示
            		return;            		            		               		
            	            	
            	// On the flipped face the button keeps the base puzzle behaviour through
            	// PuzzleBtnClick; on the front face it toggles tracing instead.
            	if (Speech2ClickIdx != -1) {
            		
            		//模擬按下拼圖鍵            		
            		PuzzleBtnClick.onClick(ibtnPuzzle);
            	}
            	else {
            		
        		  	gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_Fun_ONPEN);	  	        		
        		

        		  	// Tracing and the A/B toggle move together. For example, turning tracing on
        		  	// sets isClickBtnAB to true, which shows the CardB image and the line_a icon;
        		  	// turning it off returns to the A set.
        		  	isMyDrawEnabled2 = !isMyDrawEnabled2;
        		  	isClickBtnAB = isMyDrawEnabled2;
        		  	
        		  	UpdateCard(); //更新圖片
        		  	
        		  	
     		  		ProcDrawFun();
     		  		
            	}
        		  	        		             		  		
            }
        };	

		
        //拼圖按鍵
        ibtnPuzzle.setOnClickListener(DrawBtnClick); //Override此功能
        
        //語音2按鍵
        ibtnCardSpeech2.setOnClickListener(MySpeech2BtnClick); //Override此功能
        
        //語音1按鍵
        ibtnCardSpeech1.setOnClickListener(MySpeech1BtnClick); //Override此功能
        
	}
	
	
	//播放圖片動畫效果 (Override)
	public void PlayCardTextAnim(View cardView, int position, int iTextID, int lens) {

		// Without the loaded animation nothing plays, not even the base effect.
		if (aCardAnim == null)
			return;
		
		// The custom bounce is used only on the front face for text 1; every other case
		// goes to the base animation.
		if (iTextID == 1 && Speech2ClickIdx == -1) {          	
            aCardAnim.reset();      
            // lens becomes the duration in milliseconds, as Animation.setDuration expects.
            aCardAnim.setDuration(lens);//動畫播放秒數              
            
			// The passed cardView is replaced by the gallery's selected view, so the bounce goes
			// to the centred card's image.
			if (g != null) {	
				//取得套用動畫之view
				cardView =  g.getSelectedView();	
				
				if (cardView != null) {				
	                ImageView ivCard = cardView.findViewById(R.id.ivCard);
	                
	                if (ivCard != null) {	                		
	    				ivCard.setVisibility(View.VISIBLE); //顯示圖片
	                		
	                    //讓目前圖片播放動畫
	                    ivCard.clearAnimation();
	                    ivCard.startAnimation(aCardAnim);                    	
	                }
				}
			}
		}		
		else {
			super.PlayCardTextAnim(cardView, position, iTextID, lens);
		}
	}	
	
	
	/**
	 * 更新功能泛之圖示功能
	 */		
	public void UpdateFunBar(int position) {
		// ProcDrawFun runs after the base update, so its icon and visibility choices are the last
		// ones applied.
		super.UpdateFunBar(position);
		
		//作手寫功能
		ProcDrawFun();
	}		

	
    //作手寫功能
    public void ProcDrawFun() {
    	
    	// In AutoRun the icons and draw views are left as they are.
    	if (AutoRunMode) return;
    	
		int position = g.getSelectedItemPosition();
		
        //語音2顯示
        ibtnCardSpeech2.setVisibility(View.VISIBLE);
    	
    	//增加的圖片不顯示語音2
    	if (gv.AdditionCardsCount > 0 && 
        	position == gv.objAppData.getTotalCardsCount(null) - 1) {
    		// With added cards, the last position hides speech 2. On the flipped face the puzzle
    		// icon is shown and swiping is left unchanged. On the front face the pen icon reflects
    		// tracing, and swiping is blocked while tracing is on.
    		ibtnCardSpeech2.setVisibility(View.GONE);
    	}
    	else if (Speech2ClickIdx != -1) {
    		
    	    //修改拼圖圖示
            ibtnPuzzle.setImageResource(R.drawable.puzzle);         	    
    	}
    	else {
    		
    	    //修改拼圖圖示
    		if (isMyDrawEnabled2) {
    			
                //修改拼圖圖示
                ibtnPuzzle.setImageResource(R.drawable.pen_on);                  
                
            	//Gallery不能滑動 
        		g.isEnabled = false;
    		}
    		else  {    			
                //修改拼圖圖示
                ibtnPuzzle.setImageResource(R.drawable.pen_off); 
        		
            	//Gallery滑動
        		g.isEnabled = true;
    		}  
    	}
    	
		//繪圖功能-關閉
        if (myDrawView != null) {
            // The base drawing view is switched off here; tracing uses only myDrawView2.
            if (myDrawView.isEnabled()) {            	
            	myDrawView.Clear();
            	myDrawView.setEnabled(false);
            }
        }
         
		//繪圖功能
        if (myDrawView2 != null) {
        	// Cleared on every call, so any swipe, toggle, flip or fun-bar update wipes the traced
        	// strokes.
        	myDrawView2.Clear();                    	           
        	myDrawView2.setEnabled(isMyDrawEnabled2);
        	
            if (isMyDrawEnabled2) {
            	
            	// Positioned over the selected card's image first, then given the blue pen colour
            	// and the width from TracePenWidth.
            	AdjuestDrawingView();

            	myDrawView2.setPaintColor(my.card.lib.common.MyTools.getColor(this, R.color.DrawPen_Blue));
            	myDrawView2.setLineStyle(getString(R.string.TracePenWidth));
            }
        }
        
    }


	//動態調整MyDrawingView之位置與大小
	void AdjuestDrawingView() {
		// Without a selected view the overlay keeps its previous margins.
		View cardView = g.getSelectedView();
		
		if (cardView == null) return;
    	
    	//取得標題列
        LinearLayout llCardTitleBar = cardView.findViewById(R.id.llCardTitleBar);  
        Rect TitleBar = new Rect();
        llCardTitleBar.getGlobalVisibleRect(TitleBar);
        
        //取得標題列
        ConstraintLayout clTitleBar = findViewById(R.id.clTitleBar);  
        Rect AppTitleBar = new Rect();
        clTitleBar.getGlobalVisibleRect(AppTitleBar);
        
        //取得圖片 
        ImageView ivCard = cardView.findViewById(R.id.ivCard);
        Rect cardRect = new Rect();
        ivCard.getGlobalVisibleRect(cardRect);
        
        //求得標題列與卡片之間距離
        int gap = cardRect.top - TitleBar.bottom;
        
        
        // The top margin is the card title bar's bottom measured from the app title bar's bottom,
        // plus half of any positive gap down to the image. For example, an app bar bottom of 100,
        // a card bar bottom of 180 and an image top of 220 give gap 40 and a margin of 80 + 20 =
        // 100. The same value is used for the bottom margin.
        int nTopMargin = TitleBar.bottom - AppTitleBar.bottom; 
        if (gap > 0) {
        	nTopMargin = nTopMargin + gap/2;
        }
        
        //求得MyDrawingView之Margin
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myDrawView2.getLayoutParams();
        
        lp.topMargin    = nTopMargin;
        lp.bottomMargin = nTopMargin;  
        
        //更新layout參數
        myDrawView2.requestLayout(); 		
	}    

	
	
	//屬於拼圖遊戲啟動之前的動作 (Override)
	public void StartActivityForResult_Puzzle(Intent myIntent, Bundle bundle, int CallResultCode) {
		// After the base preparation, the bundle is tagged with CardType "c" and replaces the
		// intent's extras. Puzzle_C is then started with plain startActivity, so no result returns
		// here. bundle must be non-null.
		super.StartActivityForResult_Puzzle(myIntent, bundle, CallResultCode);

		isClickPuzzle = true;
		
		bundle.putString("CardType", "c");
		
		//設定拼圖1
		myIntent.replaceExtras(bundle);   //...CardB			
		myIntent.setClass(this, Puzzle_C.class);
		
		startActivity(myIntent);
	}
	
	
	
	//屬於收藏功能啟動之前的動作 (覆寫父類別方法)
	public void StartActivity_Collection(Intent myIntent) {
		// The collection screen is Coll_A1, started for a result under COLLECTION_CLICK_REQUEST.
		super.StartActivity_Collection(myIntent);
			
		//設定單字收集本
		myIntent.setClass(this, Coll_A1.class);
		startActivityForResult(myIntent, COLLECTION_CLICK_REQUEST);
	}	
	
	
    //取得一般卡片
    public View GetNormalCardView(View convertView, int position) {
    	
    	//取得卡片View
    	View cardView = getCardView(convertView);
    	
    	// A position beyond the data gets the recycled view back with no data bound.
    	if (position >= aryCardsData.length) return cardView;
    	        		    		
        //#################################################################################
        //取得相關資料
        //#################################################################################
        String data    = aryCardsData[position]; //取得目前卡片資料
        String data2   = "";                     //到時再取
        String imgFiletemp            = "";      //圖片檔名                
        
        //#################################################################################
        //設定圖片背景
        //#################################################################################
        //取得圖片 
        LinearLayout llCardBg = cardView.findViewById(R.id.llCardBg);        
        llCardBg.setBackgroundResource(R.drawable.card_bg2_2);
              
        //#################################################################################
        //設定文字
        //#################################################################################                 
        AutofitTextView tvCardText1 = cardView.findViewById(R.id.tvCardText1);
        tvCardText1.setVisibility(View.GONE); //Card A不用顯示文字           
        // Both text views are tagged with the raw data string even while hidden.
        tvCardText1.setTag(data);
        tvCardText1.setSizeToFit(false);
        
        AutofitTextView tvCardText2 = cardView.findViewById(R.id.tvCardText2);
        tvCardText2.setVisibility(View.GONE); //Card B不用顯示文字        
        tvCardText2.setTag(data);
        
        // The font asset is loaded again for every card view built.
        String fontforstringText = "fonts/EngTRESS.TTC";         
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontforstringText);
        tvCardText2.setTypeface(typeface, Typeface.NORMAL);
        
        tvCardText2.setSizeToFit(false);        

		ImageButton ibFun1 = cardView.findViewById(R.id.ibFun1);     
		ibFun1.setVisibility(View.VISIBLE);	
		 
		ImageButton ibFun0 = cardView.findViewById(R.id.ibFun0);       
		ibFun0.setVisibility(View.VISIBLE);	
		
		// Each icon reflects its toggle: line_a while the B set is active, and lowcase while
		// lowercase is on.
		if (isClickBtnAB)
			ibFun1.setImageResource(R.drawable.line_a);
		else
			ibFun1.setImageResource(R.drawable.line_b); 		 
		
		if (isClickBtnBS)
			ibFun0.setImageResource(R.drawable.lowcase);
		else
			ibFun0.setImageResource(R.drawable.upcase); 
				
		 
		//按下切換A或B按鍵
		ibFun1.setOnClickListener(Card_AB_BtnClick);
        
		//按下切換大寫或小寫按鍵
		ibFun0.setOnClickListener(Card_BS_BtnClick);  
		
        
        //#################################################################################
        // 設定圖片，並顯示
        //#################################################################################
    	try {		        	
    		//取得圖片 		
    		ImageView ivCard = cardView.findViewById(R.id.ivCard);		
    		ivCard.setOnClickListener(CardText1Click);
    		
    		// Flipped face: it uses a different background, hides the toggles, shows the word from
    		// aryCardsDataB, and sends both the text and image clicks to CardText2Click.
    		if (Speech2ClickIdx == position) {
    			llCardBg.setBackgroundResource(R.drawable.card_bg_2);    		    		
    			
    			ibFun1.setVisibility(View.INVISIBLE); 
    			ibFun0.setVisibility(View.INVISIBLE);
    			
				tvCardText2.setVisibility(View.VISIBLE);
				
				data2 = aryCardsDataB[position];
				
				// For example, with the case toggle on, a data entry "Apple" is shown as "apple".
				if (isClickBtnBS)
					data2 = data2.toLowerCase();

				tvCardText2.setText(data2);
				tvCardText2.setOnClickListener(CardText2Click);
				    				    			
				ivCard.setOnClickListener(CardText2Click);
				imgFiletemp = getString(R.string.ImageFile_CardC_1);
				
				if (isMyDrawEnabled) {
					ibtnPen.setVisibility(View.VISIBLE);    						
				}						
			}
			else {
				// Front face: the pen is hidden, and the two toggles choose one of four image
				// patterns (A or B line, up or down case).
				if (isClickBtnAB) {
					ibtnPen.setVisibility(View.INVISIBLE);
					
					if (isClickBtnBS)
						imgFiletemp = getString(R.string.ImageFile_CardB_Down);
					else
						imgFiletemp = getString(R.string.ImageFile_CardB_Up);
					
				}
				else {					
					ibtnPen.setVisibility(View.INVISIBLE);
					
					if (isClickBtnBS)
						imgFiletemp = getString(R.string.ImageFile_CardA_Down);
					else
						imgFiletemp = getString(R.string.ImageFile_CardA_Up);
				}
			}	
			
			//修改筆按鈕圖示
			if (ibtnPen.getVisibility() != View.VISIBLE) {
				// The palette is hidden and its animation stopped whenever the pen is not shown.
				ibtnPalette.clearAnimation();
				ibtnPalette.setVisibility(View.INVISIBLE);
			}    					
			
			// The resource string is a format pattern filled with the card's data and placed under
			// the category folder, giving CateID/<formatted name> in the assets.
			imgFiletemp = gv.CateID + "/" + String.format(imgFiletemp, data);
			Bitmap bitmap = MyTools.getBitmapFromAsset(getContext(), imgFiletemp);

			ivCard.setImageBitmap(bitmap);	
			
			
			//#################################################################################
			// 作圖片完成後狀態
			//#################################################################################
			CheckAndPlayFinishEffect(position, cardView);        
			
            //#################################################################################
            // 作圖片,在AutoRun模式
            //#################################################################################
            if (AutoRunMode) {
            	// In AutoRun the image and word take clicks only while AutoRun is paused.
            	ivCard.setClickable(AutoRunIsPause);
            	tvCardText2.setClickable(AutoRunIsPause);
            }
            
        } catch (Exception e) {e.printStackTrace();}	
        
        // Any exception while binding, such as aryCardsDataB being shorter than the position, is
        // printed, and the partly bound view is still returned.
        return cardView;
    }
    	
	
	
	//回復參數資料
	public void RestoreData() {
		super.RestoreData();
						
		SharedPreferences settings = getSharedPreferences(gv.CateID, MODE_PRIVATE);	
		
		// Missing keys default to false, which means the A line set and uppercase.
		isClickBtnAB = settings.getBoolean(PREF_CURRCARDAorB, false);
		isClickBtnBS = settings.getBoolean(PREF_CURRCARDBorS, false);
	}
	 
    
	//寫入參數到檔案
	public void SaveData() {
		super.SaveData();
		
		SharedPreferences settings = getSharedPreferences(gv.CateID, MODE_PRIVATE);	
		// Each toggle is written in its own edit and committed synchronously.
		settings.edit().putBoolean(PREF_CURRCARDAorB, isClickBtnAB).commit();		
		settings.edit().putBoolean(PREF_CURRCARDBorS, isClickBtnBS).commit();		
	}	  

	
	// Called when the activity is no longer visible to the user, 
	// such as if another activity has been resumed and is covering this one 
	// OR the activity is about to be destroyed
	@Override
	public void onStop() {		
		super.onStop();
	}		
	
	
	@Override
	public void onBackPressed() {			
	    super.onBackPressed();
		return;
	}							
	
}
