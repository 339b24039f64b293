/*
 * Runs a card screen where each card in the gallery has a picture side and a word side, with
 * speech, tracing and puzzle buttons. ProcEvent builds the click listeners, and GetNormalCardView
 * rebuilds each card view from shared state. Speech2ClickIdx marks the single flipped card (-1 for
 * none), isMyDrawEnabled2 holds the trace pen, and AppManager.isClickBtnAB / isClickBtnBS select
 * the line image and letter case. ProcDrawFun turns that state into button icons, the gallery lock
 * and drawing-view setup. The two flags are saved per category in SaveData and read back in
 * RestoreData, and animations are cancelled in onPause.
 */
package abc.kids.edu.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import abc.kids.edu.pro.AppManager.DataAryPosDef;
import my.card.lib.EcoGallery.EcoGalleryAdapterView;
import my.card.lib.EcoGallery.EcoGalleryAdapterView.OnItemSelectedListener;
import my.card.lib.activity_pro.Card;
import my.card.lib.common.FlipAnimation;
import my.card.lib.common.FlipAnimation.OnAnimationListener;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;
import my.card.lib.ui.AutofitTextView;

public class Card_B1 extends Card
{
	/**
	 * Hint animation played on the selected card's ibTouch button after a speech 2 flip;
	 * ClearAnimOnCard cancels it.
	 */
	public Animation amHandClick;
	// Preference keys for the AB / BS buttons
	static final String PREF_CURRCARDAorB = "CurrentCardAorB";
	/**
	 * Both keys are stored in the SharedPreferences file named by gv.CateID, so each category
	 * keeps its own choice; a missing key reads as false.
	 */
	static final String PREF_CURRCARDBorS = "CurrentCardBorS";
	/**
	 * Set only when the hint is first shown, so it stays null until then; it is kept so
	 * ClearAnimOnCard can hide the button later.
	 */
	ImageButton ibTouch;

	@Override
	public void Init()
	{
		AppManager.curCardWordImgIdx = 0;   // Reset For Make the handcick effect play first...
		// These flags are assigned before super.Init() so they are already in place while the base
		// class initializes.
		HasProVersion = false;
		gv.AdditionCardsCount = 0;
		isFun0SupportAutoRun = false;
		isFun1SupportAutoRun = false;
		isForceAutoRunSpeech2 = true;		
		
		super.Init();

		// May be null if the layout lacks this view; every later use checks for null.
		txtCardTitleBarMsg = findViewById(R.id.txtCardTitleBarMsg);

		// Speech 2 is support for this kind of cards...
		ibtnCardSpeech2.setVisibility(View.VISIBLE);

		// Bounce used by PlayCardTextAnim on the card image; with all fills off, the image is not
		// held at the first or last frame of the bounce.
		aCardAnim = AnimationUtils.loadAnimation(this, R.anim.bounce2);
		aCardAnim.setFillBefore(false);
		aCardAnim.setFillEnabled(false);
		aCardAnim.setFillAfter(false);    // It is important here...
		
		// Fill-after is off, so when the hint ends the button returns to its untransformed state.
		amHandClick = AnimationUtils.loadAnimation(this, R.anim.hand_click);
		amHandClick.setFillBefore(true);
		amHandClick.setFillAfter(false);
		
		// Animation for the word written on the title bar; fill-after keeps its final frame on
		// screen until ClearAnimOnCard cancels it.
		aCardWord = AnimationUtils.loadAnimation(this, R.anim.toast);
	    aCardWord.setFillBefore(true);
		aCardWord.setFillEnabled(true);
		aCardWord.setFillAfter(true);
		
		if(myCardMenu != null)
		{
			myCardMenu.setLang1Enabled(false);
			myCardMenu.setLang2Enabled(false);
		}
	}

	@Override
	public void ProcEvent()
	{
		super.ProcEvent();

		g.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id)
			{
				// Selections that arrive while the activity is paused change nothing.
				if(isOnPause) return;
				
				ClearAnimOnCard();
				// Moving to another card resets the highlighted word button to the first one,
				// while reselecting the same position keeps it.
				if(position != keepCardPos) AppManager.curCardWordImgIdx = 0;
				
				// Only one card can be flipped. For example, if card 3 is flipped and the user
				// scrolls to card 4, Speech2ClickIdx drops to -1 and drawing is turned off;
				// landing back on the flipped card keeps it and disables the trace pen.
				if(Speech2ClickIdx != position)
				{
					isMyDrawEnabled = false;
					Speech2ClickIdx = -1;
				}
				else
				{
					isMyDrawEnabled = !AutoRunMode;
					isMyDrawEnabled2 = false;
				}
				keepCardPos = position;
				// The base handler runs first, then ProcDrawFun refreshes the pen icon and the
				// gallery lock for the new position.
				GallerySelected_Pro.onItemSelected(parent, view, position, id);
				ProcDrawFun();			
			}

			@Override
			public void onNothingSelected(EcoGalleryAdapterView<?> parent)
			{
			}
		});

		// NextBtn
		ibtnNext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				ClearAnimOnCard();
				NextBtnClick.onClick(v);
			}
		});

		// PrevBtn
		ibtnPrev.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				ClearAnimOnCard();

				// Besides the shared cleanup, going back also stops any animation on the two word
				// lines of the current card view.
				LinearLayout llFirstWord = g.getSelectedView().findViewById(R.id.llFirstWord);
				LinearLayout llSecondWord = g.getSelectedView().findViewById(R.id.llSecondWord);
				if(llFirstWord != null) llFirstWord.clearAnimation();
				if(llSecondWord != null) llSecondWord.clearAnimation();
				PrevBtnClick.onClick(v);
			}
		});

		// BtnAB
		Card_AB_BtnClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				// Resetting Speech2ClickIdx puts the card back on its picture side, UpdateCard
				// rebuilds it with the toggled flag, and Clear removes tracing drawn over the old
				// layout.
				Speech2ClickIdx = -1;
				AppManager.isClickBtnAB = !AppManager.isClickBtnAB;
				UpdateCard();
				myDrawView2.Clear();
			}
		};

		// BtnBS
		Card_BS_BtnClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				Speech2ClickIdx = -1;
				// Same sequence as the AB button, but the flag switches the upcase/lowcase image
				// and lowercases the word on the flipped side.
				AppManager.isClickBtnBS = !AppManager.isClickBtnBS;
				UpdateCard();
				myDrawView2.Clear();
			}
		};

		// MySpeech1BtnClick
		MySpeech1BtnClick = new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if(isOnPause) return;
				
				ClearAnimOnCard();
				final int fIdx = g.getSelectedItemPosition();
				// The media players are created on first use.
				if(mpSpeech1 == null) InitMediaPlayer();
				// Speech 1 is ignored while speech 2 is still playing.
				if((mpSpeech2 != null) && mpSpeech2.isPlaying()) return;
				if(!CheckSpeechRunOrNot(fIdx)) return;

				// If this card is flipped, it is flipped back first: when the first animation ends
				// the flip state is cleared and the card rebuilt as a picture, and when the second
				// ends speech 1 plays.
				if(Speech2ClickIdx == fIdx)
				{
					FlipAnimation flipAnimation = new FlipAnimation(getContext(), g, g);
					flipAnimation.setOnAnimation1Listener(new OnAnimationListener()
					{
						@Override
						public void onAnimationStart()
						{
						}

						@Override
						public void onAnimationEnd()
						{
							Speech2ClickIdx = -1;
							isMyDrawEnabled = false; // Keep normal
							ProcDrawFun();
							UpdateCard();
						}
					});
					flipAnimation.setOnAnimation2Listener(new OnAnimationListener()
					{
						@Override
						public void onAnimationStart()
						{
						}

						@Override
						public void onAnimationEnd()
						{
							Speech1BtnClick.onClick(null);
						}
					});
					flipAnimation.flipCard(0);
				}
				else
				{
					Speech1BtnClick.onClick(null);
				}
			}
			
		};

		// MySpeech2BtnClick
		MySpeech2BtnClick = new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if(isOnPause) return;
					
				final int fIdx = g.getSelectedItemPosition();
				// The busy check below uses mpSpeech2, so repeated taps cannot overlap speech 2
				// playback.
				if(mpSpeech2 == null) InitMediaPlayer();
				if((mpSpeech2 != null) && mpSpeech2.isPlaying()) return;
				if(!CheckSpeechRunOrNot(fIdx)) return;
				isMyDrawEnabled = !AutoRunMode; // Drawing is disabled in auto run mode
				// An unflipped card is flipped to its word side before speech; an already flipped
				// card just replays speech 2.
				if(Speech2ClickIdx != fIdx)
				{
					FlipAnimation flipAnimation = new FlipAnimation(getContext(), g, g);
					flipAnimation.setOnAnimation1Listener(new OnAnimationListener()
					{
						@Override
						public void onAnimationStart()
						{
						}

						@Override
						public void onAnimationEnd()
						{
							// The position is read from the gallery when the animation ends, not
							// taken from fIdx.
							Speech2ClickIdx = g.getSelectedItemPosition();
							isMyDrawEnabled2 = false; // Keep normal
							ProcDrawFun();
							UpdateCard();
						}
					});
					flipAnimation.setOnAnimation2Listener(new OnAnimationListener()
					{
						@Override
						public void onAnimationStart()
						{
						}

						@Override
						public void onAnimationEnd()
						{
							// If a gallery selection cleared the flip while it was animating, the
							// speech is skipped.
							if(Speech2ClickIdx == -1) return;

							Speech2BtnClick.onClick(null);
							
							// The hint plays at most once, since hasShowClickHint stays true
							// afterwards, and never for language codes containing "en".
							if (! LangCode.contains("en") && !AppManager.hasShowClickHint)
							{
								ibTouch = g.getSelectedView().findViewById(R.id.ibTouch);
								ibTouch.startAnimation(amHandClick);
								AppManager.hasShowClickHint = true;
							}							
						}
					});
					flipAnimation.flipCard(0);
				}
				else
				{
					Speech2BtnClick.onClick(null);
				}					
			}			
		};

		// DrawBtnClick
		DrawBtnClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(isOnPause) return;

				final int fIdx = g.getSelectedItemPosition();
				// CheckPuzzleRunOrNot can veto the button for this position.
				if(!(CheckPuzzleRunOrNot(fIdx))) return;

				if(Speech2ClickIdx != -1)   // Previous is Dots to Puzzle
				{
					// On a flipped card ProcDrawFun shows the puzzle icon, so the same button
					// opens the puzzle.
					PuzzleBtnClick.onClick(ibtnPuzzle);
				}
				else   // Pen...
				{
					gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_Fun_ONPEN);
					// The AB flag follows the pen state, so the card shows the line_a image while
					// the pen is on and line_b while it is off.
					isMyDrawEnabled2 = !isMyDrawEnabled2;
					AppManager.isClickBtnAB = isMyDrawEnabled2;   // Card_AB data need to sync...
					UpdateCard();
					// UpdateCard redraws the card with the new AB flag, and ProcDrawFun switches
					// the pen icon and locks gallery paging while the pen is on.
					ProcDrawFun();
				}
			}
		};

		// Word Buttons click 
		CardWrodBtnClick = new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// The tag was set to 0, 1 or 2 in GetNormalCardView.
				int thisIdx = (Integer)v.getTag();   // Zero-based
				// Tapping the word that is already selected does nothing.
				if(AppManager.curCardWordImgIdx == thisIdx) return;
		
				ClearAnimOnCard();
				AppManager.curCardWordImgIdx = thisIdx;
				UpdateCard();

				// Let the card word and speech effect in one  :
				if((mpSpeech2 != null) && mpSpeech2.isPlaying()) mpSpeech2.stop();
				// The card is already on its word side, so this normally takes the replay branch
				// rather than flipping again.
				MySpeech2BtnClick.onClick(null);
			}
		};

		// MyCardClick
		MyCardClick = new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// For codes containing "en", no word is written on the title bar.
				if(LangCode.contains("en"))
				{
					CardText2Click.onClick(v);  // English: no word on the title bar
					return;
				}
				
				// Write the selected word on title bar
				DataAryPosDef langPos = DataAryPosDef.EnWord;
				// The first matching substring wins, checked in the order tw, cn, ja, ko, es, de;
				// any other code keeps EnWord.
				if(LangCode.contains("tw")) langPos = DataAryPosDef.TwWord;
				else if(LangCode.contains("cn")) langPos = DataAryPosDef.CnWord;
				else if(LangCode.contains("ja")) langPos = DataAryPosDef.JaWord;
				else if(LangCode.contains("ko")) langPos = DataAryPosDef.KoWord;
				else if(LangCode.contains("es")) langPos = DataAryPosDef.EsWord;
				else if(LangCode.contains("de")) langPos = DataAryPosDef.DeWord;
				
				String word = AppManager.getCardCountryWord(getContext(), g.getSelectedItemPosition(), langPos);
				
				// Cancelling first lets the toast restart from its beginning when the card is
				// tapped again.
				aCardWord.cancel();
				if(txtCardTitleBarMsg != null)
				{
					txtCardTitleBarMsg.clearAnimation();
					txtCardTitleBarMsg.setText(word);
					txtCardTitleBarMsg.startAnimation(aCardWord);
				}
					
				// Let the selected word and card image effect in one to main speech2
				CardText2Click.onClick(v);
			}
		};

		// Set buttons click
		ibtnPuzzle.setOnClickListener(DrawBtnClick);
		// The puzzle button starts out as the pen toggle and becomes the puzzle launcher once a
		// card is flipped.
		ibtnCardSpeech2.setOnClickListener(MySpeech2BtnClick);
		ibtnCardSpeech1.setOnClickListener(MySpeech1BtnClick);
	}

	@Override
	public String GetSpeech2FilePath(int fIdx)
	{
		// The speech file is looked up from the card's word text and the category id.
		String word = AppManager.getCardWordText(this, fIdx, true);
		return AppManager.getCardWordSpeechPath(this, gv.CateID, word);
	}

	@Override
	public void UpdateTitleBar(int curIdx)
	{
		super.UpdateTitleBar(curIdx);
	}
	
	@Override
	public void PlayCardTextAnim(View view, int fIdx, int iTextID, final int textDuration)
	{
		// Nothing plays until Init has loaded the bounce.
		if(aCardAnim == null) return;
		// The bounce on the card image is used only for speech 1 while the card shows its
		// picture side. Any other case falls back to the base class.
		if((iTextID == 1) && (Speech2ClickIdx == -1))
		{
			// The reset restarts the bounce from its beginning, and its duration matches the
			// speech length passed in.
			aCardAnim.reset();
			aCardAnim.setDuration(textDuration);
			if(g != null)
			{
				View vCurView = g.getSelectedView();
				if(vCurView != null)
				{
					ImageView ivCard = vCurView.findViewById(R.id.ivCard);
					if(ivCard != null)
					{
						ivCard.setVisibility(View.VISIBLE);
						ivCard.clearAnimation();
						ivCard.startAnimation(aCardAnim);
					}
				}
			}
		}
		else
		{
			super.PlayCardTextAnim(view, fIdx, iTextID, textDuration);
		}
	}

	@Override
	public void UpdateFunBar(int curIdx)
	{
		// ProcDrawFun runs after the base update so the pen/puzzle state is applied last.
		super.UpdateFunBar(curIdx);

		// Enable Funs...
		ProcDrawFun();
	}

	public void ProcDrawFun()
	{
		// In auto-run mode the buttons and drawing state are left untouched.
		if(AutoRunMode) return;

		int curIdx = g.getSelectedItemPosition();
		ibtnCardSpeech2.setVisibility(View.VISIBLE);

		// Setting for Additional Cards (if any)
		if((gv.AdditionCardsCount > 0)  && (curIdx == (gv.objAppData.getTotalCardsCount(null) - 1)))
		{
			ibtnCardSpeech2.setVisibility(View.GONE);
			isMyDrawEnabled = false;
			isMyDrawEnabled2 = false;
		}
		else if(Speech2ClickIdx != -1)
		{
			isMyDrawEnabled = true;
			ibtnPuzzle.setImageResource(R.drawable.puzzle);
			g.isEnabled = true; // the flip turned the tracing pen off: its paging lock goes too
		}
		else
		{
			isMyDrawEnabled = false;
			if(isMyDrawEnabled2)
			{
				ibtnPuzzle.setImageResource(R.drawable.pen_on);
				g.isEnabled = false;
			}
			else
			{
				ibtnPuzzle.setImageResource(R.drawable.pen_off);
				g.isEnabled = true;
			}
		}

		UpdateTitleBar(curIdx);

		// Update myDrawView to info the myDrawView being hidden...
		if(myDrawView2 != null)
		{
			// The drawing is cleared on every refresh; when the pen is on, the view is fitted to
			// the card and given a blue stroke of the width set in resources.
			myDrawView2.Clear();
			myDrawView2.setEnabled(isMyDrawEnabled2);
			if(isMyDrawEnabled2)
			{
				AdjuestDrawingView();
				myDrawView2.setPaintColor(MyTools.getColor(this, R.color.DrawPen_Blue));
				myDrawView2.setLineStyle(getString(R.string.TracePenWidth));
				
			}
		}
	}	
	
	/**
	 * Both margins are the gap between the main title bar and the card's title bar, plus half of
	 * any positive gap down to the card image. For example, with the main bar bottom at 120, the
	 * card bar bottom at 200 and the card top at 240, the margins are 80 + 20 = 100.
	 */
	void AdjuestDrawingView()
	{
		// Drawing View Size 
		View vCurView = g.getSelectedView();
		if(vCurView != null)
		{
			Rect rcTitleBar = new Rect();
			LinearLayout llCardTitleBarMain = vCurView.findViewById(R.id.llCardTitleBar);
			llCardTitleBarMain.getGlobalVisibleRect(rcTitleBar);
			Rect rcMainTitleBar = new Rect();
			ConstraintLayout clTitleBar = findViewById(R.id.clTitleBar);
			clTitleBar.getGlobalVisibleRect(rcMainTitleBar);
			Rect rcCard = new Rect();
			ImageView ivCard = vCurView.findViewById(R.id.ivCard);
			ivCard.getGlobalVisibleRect(rcCard);
			
			int topMargin = rcTitleBar.bottom - rcMainTitleBar.bottom;
			
			int offset = (rcCard.top - rcTitleBar.bottom)/2;
			if(offset > 0 ) topMargin = topMargin + offset;
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)myDrawView2.getLayoutParams();
			lp.topMargin = lp.bottomMargin = topMargin;
			myDrawView2.requestLayout();
		}
	}
	
	@Override
	public void StartActivityForResult_Puzzle(Intent intent, Bundle extras, int requestPuzzle)
	{
		// The bundle replaces all extras on the intent, and the activity is started with
		// startActivity, so no result is delivered back here.
		super.StartActivityForResult_Puzzle(intent, extras, requestPuzzle);
		
		isClickPuzzle = true;
		extras.putString("CardType", "c");
		intent.replaceExtras(extras);
		intent.setClass(this, Puzzle_C.class);
		startActivity(intent);
	}
	
	@Override
	public void StartActivity_Collection(Intent intent)
	{
		// The collection screen opens with COLLECTION_CLICK_REQUEST, so its result returns to this
		// activity.
		super.StartActivity_Collection(intent);
		intent.setClass(this, Coll_A1.class);
		startActivityForResult(intent, COLLECTION_CLICK_REQUEST);
	}

	@Override
	public View GetNormalCardView(View view, int fIdx)
	{
		// Positions beyond the card data get the incoming view back unchanged.
		if(fIdx >= aryCardsData.length) return view;

		gv.Cards_Data_Array_ResId = R.array.cards_data_s02; // Magic information that says this group cards has
															// supported this FunBar..
		final View v = getCardView(view);

		// CardBg
		LinearLayout llCardBg = v.findViewById(R.id.llCardBg);
		// Blue is the picture-side background; the flipped branch below replaces it.
		llCardBg.setBackgroundResource(R.drawable.card_bg_blue);

		// CardMain
		LinearLayout llCard = v.findViewById(R.id.llCard);
		((FrameLayout.LayoutParams)llCard.getLayoutParams()).bottomMargin = this.getResources().getDimensionPixelSize(
				R.dimen.Card_Margin_Bottom);

		// Text
		String key = AppManager.getCardId(this, fIdx);

		// First Line
		LinearLayout llFirstWord = v.findViewById(R.id.llFirstWord);
		llFirstWord.setVisibility(View.INVISIBLE);
		// Second Word
		LinearLayout llSecondWord = v.findViewById(R.id.llSecondWord);
		// The second word line keeps at most one child, so a reused view does not keep an extra
		// one.
		if(llSecondWord.getChildCount() > 1) llSecondWord.removeViewAt(1);
		// First Word
		AutofitTextView tvCardText1 = v.findViewById(R.id.tvCardText1);
		tvCardText1.setVisibility(View.GONE);
		tvCardText1.setTag(key);
		tvCardText1.setSizeToFit(false);

		// Second Line
		AutofitTextView tvCardText2 = v.findViewById(R.id.tvCardText2);
		tvCardText2.setVisibility(View.GONE);
		tvCardText2.setTag(key);
		// The font is loaded from assets on every call.
		tvCardText2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/EngTRESS.TTC"), Typeface.NORMAL);
		tvCardText2.setSizeToFit(false);

		// Fun 0/1 Button
		ImageButton ibFun1 = v.findViewById(R.id.ibFun1);
		ibFun1.setVisibility(View.VISIBLE);
		ImageButton ibFun0 = v.findViewById(R.id.ibFun0);
		ibFun0.setVisibility(View.VISIBLE);
		// Looking for the setting
		if(AppManager.isClickBtnAB == true)
			ibFun1.setImageResource(R.drawable.line_a);
		else
			ibFun1.setImageResource(R.drawable.line_b);
		if(AppManager.isClickBtnBS == true)
			ibFun0.setImageResource(R.drawable.lowcase);
		else
			ibFun0.setImageResource(R.drawable.upcase);

		ibFun1.setOnClickListener(Card_AB_BtnClick);
		ibFun0.setOnClickListener(Card_BS_BtnClick);

		// WordLine
		llWordBtns = v.findViewById(R.id.llWordBtns);				

		try
		{
			String strImage = "";
			ImageView ivCard = v.findViewById(R.id.ivCard);
			ivCard.setOnClickListener(CardText1Click);
			// Only the card at Speech2ClickIdx is built with its word side.
			if(Speech2ClickIdx == fIdx)
			{
				llCardBg.setBackgroundResource(R.drawable.card_bg);
				ibFun1.setVisibility(View.GONE);
				ibFun0.setVisibility(View.GONE);
				llSecondWord.setVisibility(View.VISIBLE);

				tvCardText2.setVisibility(View.VISIBLE);

				// WordBtn
				if(myDrawView.isEnabled()) llWordBtns.setVisibility(View.INVISIBLE);
				else llWordBtns.setVisibility(View.VISIBLE);
				Button[] btnAry = {v.findViewById(R.id.btnWord1), v.findViewById(R.id.btnWord2),
						v.findViewById(R.id.btnWord3)};

				// All three buttons are dimmed, then the selected one is shown at full opacity and
				// breathes. This needs curCardWordImgIdx in 0..2 and aBreathing loaded by
				// onResume.
				for(int j = 0; j < btnAry.length; j++)
				{
					btnAry[j].clearAnimation();
					btnAry[j].setTag(Integer.valueOf(j)); // 0-based...
					btnAry[j].setOnClickListener(CardWrodBtnClick);
					MyTools.addClickEffectToView(btnAry[j]);
					btnAry[j].setAlpha(0.6f);
				}
				btnAry[AppManager.curCardWordImgIdx].setAlpha(1.0f);
				btnAry[AppManager.curCardWordImgIdx].startAnimation(aBreathing);

				// Get Text2
				key = GetCardText2(fIdx);
				if(AppManager.isClickBtnBS == true) key = key.toLowerCase();
				tvCardText2.setText(key);
				tvCardText2.setOnClickListener(CardText2Click);

				// Get Image
				ivCard.setOnClickListener(null);
				ivCard.setOnClickListener(MyCardClick);

				// On the word side the image path comes from the word text, lowercased if BS is
				// set.
				strImage = AppManager.getCardWordImagePath(this, gv.CateID, key);

				if(isMyDrawEnabled) ibtnPen.setVisibility(View.VISIBLE);
			}
			else
			{
				llWordBtns.setVisibility(View.INVISIBLE);
				// Get Image
				strImage = AppManager.getCardImagePath(this, gv.CateID, key);
			}

			// The palette is hidden whenever the pen button is not visible.
			if(ibtnPen.getVisibility() != View.VISIBLE)
			{
				ibtnPalette.clearAnimation();
				ibtnPalette.setVisibility(View.INVISIBLE);
			}

			Bitmap bm = MyTools.getBitmapFromAsset(this, strImage);
			ivCard.setImageBitmap(bm);

			// Check and deal with CardFinishEffect...
			CheckAndPlayFinishEffect(fIdx, v);

			if(AutoRunMode)
			{
				// In auto-run, the image and text respond to taps only while auto-run is paused.
				ivCard.setClickable(AutoRunIsPause);
				tvCardText2.setClickable(AutoRunIsPause);
			}

		}
		catch(Exception e)
		{
			// On any error the trace is printed and the view is returned as far as it was set up.
			e.printStackTrace();
		}
		return v;

	}

	@Override
	public String GetCardText2(int fIdx)
	{
		// Same word text that GetSpeech2FilePath uses for the audio.
		return AppManager.getCardWordText(this, fIdx, true);
	}

	/**
	 * These listeners are built in ProcEvent and stay null before it runs.
	 */
	View.OnClickListener Card_AB_BtnClick = null;
	View.OnClickListener Card_BS_BtnClick = null;
	View.OnClickListener DrawBtnClick = null;
	View.OnClickListener MySpeech1BtnClick = null;
	View.OnClickListener MySpeech2BtnClick = null;
	View.OnClickListener CardWrodBtnClick = null;
	View.OnClickListener MyCardClick = null;
	LinearLayout llWordBtns;
	/**
	 * State of the trace pen on the picture side, toggled by DrawBtnClick and turned off by flips
	 * and card changes.
	 */
	boolean isMyDrawEnabled2 = false;
	/**
	 * Gallery position of the card showing its word side, or -1 when no card is flipped.
	 */
	int Speech2ClickIdx = -1;

	Animation aCardAnim = null;
	TextView txtCardTitleBarMsg;
	Animation aCardWord = null;
	
	/**
	 * Last selected position, used to tell a real card change from a reselection.
	 */
	int keepCardPos = 0;

	void ClearAnimOnCard()
	{
		// Needs Init to have loaded aCardWord. This clears the title-bar word and hides the hint,
		// as every navigation and speech 1 do.
		aCardWord.cancel();
		if(txtCardTitleBarMsg != null)
		{
			txtCardTitleBarMsg.setText("");
			txtCardTitleBarMsg.clearAnimation();
		}
	
		if(amHandClick != null) amHandClick.cancel();
		if(ibTouch != null)
		{
			ibTouch.setVisibility(View.GONE);
			ibTouch.clearAnimation();
		}
	}

	@Override
	public void RestoreData()
	{
		super.RestoreData();
		SharedPreferences settings = getSharedPreferences(gv.CateID, MODE_PRIVATE);
		AppManager.isClickBtnAB = settings.getBoolean(PREF_CURRCARDAorB, false);
		AppManager.isClickBtnBS = settings.getBoolean(PREF_CURRCARDBorS, false);
	}

	@Override
	public void SaveData()
	{
		super.SaveData();
		SharedPreferences settings = getSharedPreferences(gv.CateID, MODE_PRIVATE);
		// Each flag is written with its own commit, which returns only after the write is done.
		settings.edit().putBoolean(PREF_CURRCARDAorB, AppManager.isClickBtnAB).commit();
		settings.edit().putBoolean(PREF_CURRCARDBorS, AppManager.isClickBtnBS).commit();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Loaded on each resume and dropped on pause, so it exists only while the screen is active.
	 */
	Animation aBreathing = null;
	@Override
	public void onResume()
	{
		// Loaded before super.onResume, so it is already available if the base class rebuilds card
		// views.
		aBreathing = AnimationUtils.loadAnimation(this, R.anim.breathing);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		// The animations are stopped before the base pause runs.
		ClearAnimOnCard();
		if(aBreathing != null)
		{
			aBreathing.cancel();
			aBreathing = null;
		}
		super.onPause();
	}
}
