/*
 * Runs a card-viewing screen: a MyGallery2 pager shows one picture card per page, each with up to
 * two words, two speech buttons that play asset audio, a puzzle button, a drawing overlay with a
 * colour picker, and a slide-out CardMenu4. onCreate sets the layout and calls RestoreData, Init,
 * ProcEvent and AfterInit in that order. Init finds the views and builds the adapter, ProcEvent
 * creates every listener and wires it to those views, and AfterInit picks the starting page. In
 * VisualMemory mode, per-card flags and states kept by gv.vm_card decide which words are shown,
 * which buttons get hint animations and which finish effect plays when a card view is rebuilt.
 * When gv.AdditionCardsCount is above zero, the last adapter position is a promote page, and the
 * speech, puzzle, pen and title handling all check for it and switch themselves off there.
 */
package my.card.lib.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import my.card.lib.EcoGallery.EcoGallery;
import my.card.lib.EcoGallery.EcoGalleryAdapterView;
import my.card.lib.R;
import my.card.lib.app.AppData;
import my.card.lib.common.LangLib;
import my.card.lib.common.MyActivity;
import my.card.lib.common.MyTools;
import my.card.lib.common.Promo_Manager;
import my.card.lib.common.SoundManager;
import my.card.lib.common.VM_Card2;
import my.card.lib.dialog.MyAppsGridView;
import my.card.lib.ui.AutofitTextView;
import my.card.lib.ui.CNText;
import my.card.lib.ui.CardMenu4;
import my.card.lib.ui.CardMenuDef;
import my.card.lib.ui.ColorPicker.SpectrumDialog;
import my.card.lib.ui.DrawingView;
import my.card.lib.ui.JAText;
import my.card.lib.ui.MyGallery2;
import my.card.lib.ui.MyGridView;
import my.card.lib.ui.TWText;

public class Card extends MyActivity {
    /**
     * Layout inflated by getCardView whenever a fresh card view has to be built; a recycled view
     * is reused instead of re-inflating it.
     */
    public int iCard_View = R.layout.card_view5;
    public final int PUZZLE_ACTIVATION_REQUEST = 1;
    public final int COLLECTION_CLICK_REQUEST = 2;
    /**
     * When false, ViewAdapter.getView returns null at once and builds no card or promote view.
     */
    public boolean isRunGalleryGetView = true;
    /**
     * Set by AllPuzzleFinish and read once by onFinishAnimationEnd, which clears it before opening
     * the collection and showing the all-finished message.
     */
    boolean ShowFinishAllMsgFlag = false;
    /**
     * CardClick clicks the card's ibFun1 button while this is true, but only when no VisualMemory
     * hint animation ran on that click.
     */
    public boolean isClickCardAutoPlayFun1 = true;
    /**
     * Used by CardClick's else branch: it clicks ibtnCardSpeech1 when Fun1 auto-play is off, or
     * when a hint animation has just run.
     */
    public boolean isClickCardAutoPlayEngSpeech = false;
    /**
     * ProcCardText hides the first word row when this is false, and the VisualMemory visibility
     * pass then leaves that row alone.
     */
    public boolean isShowFirstWord = true;
    public boolean isShowSecondWord = true;
    /**
     * Turns on the slide-in animation that Speech1BtnClick plays the first time speech 1 is
     * clicked on a card in VisualMemory mode; with it off, the rubber-band effect is used instead.
     */
    public boolean isShowFirstWordAnim = true;
    public boolean isShowSecondWordAnim = true;
    /**
     * Together with isSupportJaMode2, sends Japanese words to the JAText path in ProcCardText even
     * when the menu's JA2 mode is not PinYin.
     */
    public boolean isUseJaText = false;
    public boolean isSupportJaMode2 = false;
    /**
     * Card pager; its selected position is the current card index, in the range 0 to
     * GetTotalCards()-1, and the last index is the promote page when extra cards exist.
     */
    public MyGallery2 g = null;
    public LinearLayout llFunArea = null;
    public ImageButton ibtnPrev = null;
    public ImageButton ibtnNext = null;
    public ImageButton ibtnCardSpeech1 = null;
    public ImageButton ibtnCardSpeech2 = null;
    public ImageButton ibtnPuzzle = null;
    public RelativeLayout rlCard = null;
    public RelativeLayout rlFun2 = null;
    public ImageButton ibtnPen = null;
    public ImageButton ibtnPalette = null;
    public ImageButton ibtnInfo = null;
    public ImageButton ibFun3 = null;
    public DrawingView myDrawView = null;
    public DrawingView myDrawView2 = null;
    public CardMenu4 myCardMenu = null;
    public ImageButton ibtnBack = null;
    public TextView tvTitleCardNo = null;
    public ImageButton ibtnMenu = null;
    public ImageView ivBackToStart = null;
    public LinearLayout llCardHide = null;
    /**
     * Listener fields stay null until ProcEvent builds them; InitMediaPlayer and the view wiring
     * read them, so they must not run before ProcEvent.
     */
    public View.OnClickListener CardText1Click = null;
    public View.OnClickListener CardText2Click = null;
    public View.OnClickListener PrevBtnClick = null;
    public View.OnLongClickListener PrevBtnLongClick = null;
    public View.OnClickListener NextBtnClick = null;
    public EcoGalleryAdapterView.OnItemSelectedListener GallerySelected = null;
    public View.OnClickListener PuzzleBtnClick = null;
    public View.OnClickListener Speech1BtnClick = null;
    public View.OnClickListener Speech2BtnClick = null;
    public VM_Card2.OnFinishListener FinishListener = null;
    public View.OnClickListener CardClick = null;
    public MediaPlayer.OnCompletionListener Speech1_CompletionListener = null;
    public MediaPlayer.OnCompletionListener Speech2_CompletionListener = null;
    public MediaPlayer.OnErrorListener Speech1_OnErrorListener = null;
    public MediaPlayer.OnErrorListener Speech2_OnErrorListener = null;
    public View.OnClickListener ColorPickerClick = null;
    public VM_Card2.OnAnimationListener vm_AnimationListener = null;
    /**
     * Pointer animation loaded afresh in CardClick's hint end callback and shared by whichever
     * hint pointer is visible.
     */
    public Animation amHint;
    /**
     * Slide-in animations for the first and second word, created only in VisualMemory mode; they
     * stay null in Normal mode.
     */
    public Animation amCardText1;
    public Animation amCardText2;
    public LinearLayout llFunAreaHint;
    public ImageButton ibtnHintStep1, ibtnHintStep2, ibtnHintStep3;
    /**
     * Created by InitMediaPlayer; ReleaseMediaPlayer stops, releases and nulls them, so every user
     * checks for null or re-creates them first.
     */
    public MediaPlayer mpSpeech1, mpSpeech2;
    /**
     * Asset descriptors for the clip that is playing; each is opened when a speech button starts
     * playback and closed on completion or on a stop.
     */
    public AssetFileDescriptor afd1, afd2;
    boolean isSupportText2TTS = false;

    /**
     * Card data from GetDataArray, passed to every objAppData lookup for names, texts, images and
     * speech paths.
     */
    public String[] aryCardsData = null;

    final int FORWARD = 1;
    final int BACKWARD = 2;

    /**
     * Position read at the start of a prev or next click and used to choose between a normal step
     * and a wrap-around.
     */
    int curPos = 0;

    public int curPageIdxWhenFunClick = -1;
    /**
     * Set when the puzzle button is pressed and cleared again in onResume.
     */
    public boolean isClickPuzzle = false;

    /**
     * Lowercased UI language id; ProcCardText checks it for "ja" or "ko" to pick the text size of
     * the plain word view.
     */
    public String LangCode = "";
    /**
     * Index of the card whose speech 1 or speech 2 was last started; the completion and error
     * listeners compare it with the current selection before they reset the button icon.
     */
    int curFirstSpeechPos = -1;
    int curSecondSpeechPos = -1;

    /**
     * Written by ViewAdapter.getView for each position it builds (false for the promote page, true
     * for a card) and read by UpdateTitleBar, so it follows the most recent getView call rather
     * than the selected page.
     */
    public boolean isMyDrawEnabled = true;
    View PromoteView;
    /**
     * True while getView builds a view; CheckPreNextRunOrNot refuses prev and next clicks during
     * that time.
     */
    public boolean isCardRender = false;
    /**
     * Set in onPause and cleared in onResume and onActivityResult; speech and puzzle clicks and
     * ShowVMHintDialog do nothing while it is true.
     */
    public boolean isOnPause = false;
    /**
     * When true, a second click on speech 1 stops playback, and changing the page stops a playing
     * speech 1.
     */
    public boolean isSpeech1SupportStop = false;

    public boolean isShowInfoBtn = false;
    /**
     * Duration in milliseconds of both slide animations in PlayStartAnim.
     */
    public int StartAnimDuration = 1300; //ms

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("Card", "onCreate");
        isSupportText2TTS = false;

        // The title bar and fun area views are not looked up until after the superclass onCreate.
        super.onCreate(savedInstanceState);
        gv.setLatestAccessCardDateTime();
        // When the forced-finish flag is set, no layout is set and no views are found; onResume,
        // onStop, onPause and onDestroy check the same flag after calling super.
        if(isFroceFinishCardActivty) return;

        setContentView(R.layout.act_card2);

        // RestoreData runs before Init, so a subclass's restored state is already there when the
        // adapter first builds card views.
        RestoreData();
        gv.objPromoMgr.ResetTempCount();

        // The order matters: ProcEvent attaches listeners to views that Init found and to
        // amCardText1/2 that Init created, and AfterInit's setSelection then reaches the
        // GallerySelected listener that ProcEvent set up.
        Init();
        ProcEvent();
        AfterInit();
    }

    /**
     * iAction == -1 hides all hint pointers and returns false. 0 only reports whether the first-card
     * VM hint applies. 1 also hides the pointers and auto-clicks the card to replay the hint
     * animation.
     */
    boolean ProcFirstInHint(int iAction) //iAction: -1:initial, 0:check only, 1:update animation
    {
        // Every action first stops the pointer animations, so a pointer never keeps moving after
        // this call, whatever the result.
        ibtnHintStep1.clearAnimation();
        ibtnHintStep2.clearAnimation();
        ibtnHintStep3.clearAnimation();

        if(iAction == -1) {
            ibtnHintStep1.setVisibility(View.INVISIBLE);
            ibtnHintStep3.setVisibility(View.INVISIBLE);
            if (ibtnHintStep2.getVisibility() != View.GONE) ibtnHintStep2.setVisibility(View.INVISIBLE);
            return false;
        }

        if(iAction >= 0) {
            // The hint applies only on card 0, in VisualMemory mode, and only until
            // hasShowFirstInVMHint turns true.
            if(g.getSelectedItemPosition() == 0 && gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory && gv.objAppData.hasShowFirstInVMHint()==false)
            {
                String name1 = gv.objAppData.getCardName(aryCardsData, g.getSelectedItemPosition(), true);
                // Once the first card's state reads Org, the hint is recorded as shown and the
                // pointers are hidden; after that the condition above fails and the method returns
                // false.
                if (gv.vm_card.GetCardState(name1) == VM_Card2.CardImageStates.Org)
                {
                    ibtnHintStep1.setVisibility(View.INVISIBLE);
                    ibtnHintStep3.setVisibility(View.INVISIBLE);
                    if (ibtnHintStep2.getVisibility() != View.GONE) ibtnHintStep2.setVisibility(View.INVISIBLE);
                    gv.objAppData.setFirstInVMHint(true);
                    return false;
                }

                if(iAction == 1) {
                    ibtnHintStep1.setVisibility(View.INVISIBLE);
                    ibtnHintStep3.setVisibility(View.INVISIBLE);
                    if (ibtnHintStep2.getVisibility() != View.GONE) ibtnHintStep2.setVisibility(View.INVISIBLE);

                    // Clicking the card image runs CardClick, which works out again which button
                    // is still pending and shows the pointer for it.
                    ImageView ivCard = g.getSelectedView().findViewById(R.id.ivCard);
                    ivCard.performClick();
                }
                return true;
            }
        }
        return false;
    }

    public void StartActivityForResult_Puzzle(Intent i ,Bundle b ,int iType)
    {
        // Only fills the bundle and replaces the intent's extras; this body starts no activity.
        b.putString("CardType", "a");
        i.replaceExtras(b);
    }
    public void AfterInit()
    {
        Bundle extras_contain = getIntent().getExtras();
        if(extras_contain != null )
        {
            if(g!=null)
            {
                // getInt gives 0 when PageNo is absent, so the first card is selected by default.
                int idx = extras_contain.getInt("PageNo");
                // A PageNo that points at the promote page is sent back to card 0; for example,
                // with 20 cards and one addition the count is 21, and PageNo 20 becomes 0.
                if(gv.AdditionCardsCount>0 && idx == (g.getAdapter().getCount()-1))
                    idx = 0;
                g.setSelection(idx);
            }
        }

        PlayStartAnim();
    }

    public void PlayStartAnim()
    {
        // The start animation plays only in Normal mode; in VisualMemory mode the bars appear
        // without sliding.
        if(gv.vm_card.card_mode == VM_Card2.CardMode.Normal) {
            ConstraintLayout clTitleBar = findViewById(R.id.clTitleBar);

            //clTitleBar animation
            TranslateAnimation slideup = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            // The title bar starts one full height of itself above its place (-1f) and slides
            // down; fillBefore and fillAfter keep it at the start offset before the run and at
            // rest afterwards.
            slideup.setDuration(StartAnimDuration);
            slideup.setInterpolator(new AnticipateOvershootInterpolator());
            slideup.setFillBefore(true);
            slideup.setFillAfter(true);
            clTitleBar.startAnimation(slideup);

            //llFunArea animation
            LinearLayout llFunArea = findViewById(R.id.llFunArea);
            // The fun area mirrors the title bar: it starts one height below its place (1f) and
            // slides up with the same overshooting interpolator.
            TranslateAnimation slidedown = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            slidedown.setDuration(StartAnimDuration);
            slidedown.setInterpolator(new AnticipateOvershootInterpolator());
            slidedown.setFillBefore(true);
            slidedown.setFillAfter(true);
            llFunArea.startAnimation(slidedown);
        }
    }

    public void InitMediaPlayer()
    {
        // Makes two new players each time it runs; the listener fields must already hold
        // ProcEvent's listeners, or the players get none.
        mpSpeech1 = new MediaPlayer();
        mpSpeech2 = new MediaPlayer();

        mpSpeech1.setOnCompletionListener(Speech1_CompletionListener);
        mpSpeech2.setOnCompletionListener(Speech2_CompletionListener);

        mpSpeech1.setOnErrorListener(Speech1_OnErrorListener);
        mpSpeech2.setOnErrorListener(Speech2_OnErrorListener);
    }

    public void ReleaseMediaPlayer()
    {
        if(mpSpeech1!=null)
        {
            // Each player is stopped, released and set to null, so the speech click handlers and
            // onResume know they must re-create it.
            mpSpeech1.stop();
            mpSpeech1.release();
            mpSpeech1 = null;
        }
        if(mpSpeech2!=null)
        {
            mpSpeech2.stop();
            mpSpeech2.release();
            mpSpeech2 = null;
        }

    }

    void InitPromoteView()
    {
        // Each call inflates a new promote layout and wraps it in a new FrameLayout, so the grid
        // adapter below is set on a fresh grid every time.
        PromoteView = getCardRootLayout(null,View.inflate(this, R.layout.promote_card_5, null));
        LinearLayout llPromoteCard = PromoteView.findViewById(R.id.llPromoteCard);

        if(gv.myAppBar!=null){
            MyGridView mgvApps=llPromoteCard.findViewById(R.id.mgvMyApps);
            if(mgvApps.getAdapter() == null && mgvApps!=null){
                // Sets the gallery's stop-on-layout flag before the grid adapter is set;
                // GallerySelected and onResume clear it again, and onPause sets it.
                g.isStopOnLayoutEvent = true;
                mgvApps.setAdapter(gv.myAppBar.GetMyPromoteAppsGridViewAdapter(this,false));
                mgvApps.setOnItemClickListener(gv.myAppBar.AppItemClickListener);
            }
        }

    }
    public void Init() {
        LangCode = LangLib.GetLanguageId(this).toLowerCase();

        //Find control
        llFunArea = findViewById(R.id.llFunArea);
        llFunAreaHint = findViewById(R.id.llFunAreaHint);

        ibtnPrev = findViewById(R.id.ibtnLeft);
        ibtnNext = findViewById(R.id.ibtnRight);
        ibtnCardSpeech1 = findViewById(R.id.ibtnCardSpeech1);
        ibtnCardSpeech2 = findViewById(R.id.ibtnCardSpeech2);
        ibtnPuzzle = findViewById(R.id.ibtnPuzzle);
        rlFun2 = findViewById(R.id.rlFun2);
        ibtnPen = findViewById(R.id.ibtnPen);
        ibtnPalette = findViewById(R.id.ibtnPalette);
        ibtnInfo = findViewById(R.id.ibtnInfo);
        ibFun3 = findViewById(R.id.ibFun3);
        rlCard = findViewById(R.id.rlCard);
        myDrawView = findViewById(R.id.myDrawView);
        myDrawView2 = findViewById(R.id.myDrawView2);
        myCardMenu = findViewById(R.id.myCardMenu);
        llCardHide = findViewById(R.id.llCardHide);
        // The menu's own handle is hidden, so the panel is opened only through ibtnMenu and
        // SetCardMenuState.
        myCardMenu.mainPanel.getHandle().setVisibility(View.INVISIBLE);
        // Both drawing layers start disabled; ProcPenButtonClickEvent turns the first one on.
        myDrawView.setEnabled(false);
        myDrawView2.setEnabled(false);
        ibtnHintStep1 = findViewById(R.id.ibtnHintStep1);
        ibtnHintStep2 = findViewById(R.id.ibtnHintStep2);
        ibtnHintStep3 = findViewById(R.id.ibtnHintStep3);

        ibtnBack = findViewById(R.id.ibtnBack);
        tvTitleCardNo = findViewById(R.id.tvTitleCardNo);
        ibtnMenu = findViewById(R.id.ibtnMenu);
        ivBackToStart = findViewById(R.id.ivBackToStart);

        //Add click effect to views
        MyTools.addClickEffectToImageView(ibtnBack);
        MyTools.addClickEffectToImageView(ibtnPen);
        MyTools.addClickEffectToImageView(ibtnPalette);
        MyTools.addClickEffectToImageView(ibtnInfo);
        MyTools.addClickEffectToView(tvTitleCardNo);
        MyTools.addClickEffectToImageView(ivBackToStart);

        //Card Data Init
        if(gv.objAppData.getSecLangPath().equals("")){
            ibtnCardSpeech2.setVisibility(View.GONE);
            ibtnHintStep2.setVisibility(View.GONE);
        }
        aryCardsData = gv.objAppData.GetDataArray();


        //Gallery
        g = findViewById(R.id.gallery1);
        // Gallery setup: selection callbacks during fling are turned off, unselected pages keep
        // full opacity, and the page spacing is the CardGallerySpace dimension in pixels.
        g.setCallbackDuringFling(false);
        g.setUnselectedAlpha(1.0f);
        int spacing = MyTools.GetPixFromDipResource(getContext(), R.dimen.CardGallerySpace);
        g.setSpacing(spacing);
        // Setting the adapter is what makes getView build the first card views; aryCardsData has
        // to be loaded by this point.
        g.setAdapter(new ViewAdapter(this));

        //Animation amCardText1, amCardText2
        if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {
            amCardText1 = AnimationUtils.loadAnimation(getContext(), R.anim.text_in_left);
            amCardText1.setFillEnabled(true);
            amCardText1.setFillBefore(true);
            amCardText1.setFillAfter(true);

            amCardText2 = AnimationUtils.loadAnimation(getContext(), R.anim.text_in_left);
            amCardText2.setFillEnabled(true);
            amCardText2.setFillBefore(true);
            amCardText2.setFillAfter(true);
        }

        ProcVMHintDialog();
    }
    public void ProcVMHintDialog()
    {
        if(gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory)
        {
            // The VisualMemory hint dialog opens 700 ms after Init; if the activity has paused by
            // then, ShowVMHintDialog shows nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowVMHintDialog(getContext());       //ShowVMHintDialog
                }
            }, 700);
        }
    }
    public boolean SetCardMenuBtnVisible(int position)
    {
        boolean isVisible = true;
        // The menu button is hidden only on the promote page; the return value gives the
        // visibility that was just set.
        if(gv.AdditionCardsCount>0 && position == (g.getAdapter().getCount()-1))
        {
            ibtnMenu.setVisibility(View.INVISIBLE);
            isVisible = false;
        }
        else
        {
            ibtnMenu.setVisibility(View.VISIBLE);
            isVisible= true;
        }
        return  isVisible;

    }

    public void ProcEvent() {
        //Card Menu Button
        ibtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // Disabling the button for 1000 ms stops a fast double tap from opening and then
                // closing the panel at once.
                MyTools.DisableViewTemporary(ibtnMenu,1000);

                if (myCardMenu.mainPanel.isOpen()) SetCardMenuState(false, true);
                else SetCardMenuState(true, true);
            }
        });

        //Pen
        ibtnPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcPenButtonClickEvent(view);
            }
        });

        //Info
        ibtnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcInfoButtonClickEvent(view);
            }
        });

        //Fun#3
        ibFun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProcFun3ButtonClickEvent(view);
            }
        });

        //Back
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button is disabled before onBackPressed, so a second tap during the
                // exit does nothing.
                ibtnBack.setEnabled(false);
                onBackPressed();
            }
        });

        //Back To Start Page
        ivBackToStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToStartPage();
            }
        });
        tvTitleCardNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToStartPage();
            }
        });


        CardClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any card tap first closes the menu without animation.
                SetCardMenuState(false, false);

                boolean isAnimOK = false;
                {
                    String CName = gv.objAppData.getCardName(aryCardsData, g.getSelectedItemPosition(), true);
                    if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {

                        //Hint animation for the function buttons not yet used on this card
                        Animation amCardText = AnimationUtils.loadAnimation(getContext(), R.anim.hint);
                        amCardText.setFillEnabled(true);
                        amCardText.setFillBefore(true);
                        amCardText.setFillAfter(false);
                        boolean isShowCardText = false;
                        if (ibtnCardSpeech1.getVisibility() == View.VISIBLE &&
                                !gv.vm_card.GetCardKeyValue(CName, VM_Card2.ClickSpeech1, false)) {
                            isShowCardText = true;
                            // On the first card only one pointer is shown: step 1 for speech 1 if
                            // it is pending, step 2 only when step 1 stays hidden, and step 3 for
                            // the puzzle only when neither of the others is showing.
                            if(g.getSelectedItemPosition() == 0 && ProcFirstInHint(0))
                                ibtnHintStep1.setVisibility(View.VISIBLE);
                            ibtnCardSpeech1.setAnimation(amCardText);

                        }
                        if (ibtnCardSpeech2.getVisibility() == View.VISIBLE &&
                                !gv.vm_card.GetCardKeyValue(CName, VM_Card2.ClickSpeech2, false)) {
                            isShowCardText = true;
                            if(g.getSelectedItemPosition() == 0 && ProcFirstInHint(0) && ibtnHintStep1.getVisibility() == View.INVISIBLE)
                                ibtnHintStep2.setVisibility(View.VISIBLE);
                            ibtnCardSpeech2.setAnimation(amCardText);
                        }
                        if (ibtnPuzzle.getVisibility() == View.VISIBLE &&
                                !gv.vm_card.GetCardKeyValue(CName, VM_Card2.FinishPuzzle, false)) {
                            isShowCardText = true;
                            if(g.getSelectedItemPosition() == 0 && ProcFirstInHint(0) && ibtnHintStep1.getVisibility() == View.INVISIBLE &&
                                    (ibtnHintStep2.getVisibility() == View.INVISIBLE|| ibtnHintStep2.getVisibility() == View.GONE))
                                ibtnHintStep3.setVisibility(View.VISIBLE);
                            ibtnPuzzle.setAnimation(amCardText);
                        }

                        if (isShowCardText) {
                            // Speech 1 and the pointer area are hidden while the hint starts;
                            // speech 1 comes back right after startNow, and the pointer area comes
                            // back only in onAnimationEnd.
                            ibtnCardSpeech1.setVisibility(View.INVISIBLE);
                            llFunAreaHint.setVisibility(View.INVISIBLE);
                            gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_TURN_PAGE);
                            amCardText.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    {
                                        // After the pulse ends, the pointer animation is put on
                                        // whichever pointer the checks above made visible, and the
                                        // pointer area is shown while the first-card hint still
                                        // applies.
                                        if(g.getSelectedItemPosition() == 0 && ProcFirstInHint(0)) {
                                            amHint = AnimationUtils.loadAnimation(getContext(), R.anim.point_move);
                                            if (ibtnHintStep1.getVisibility() == View.VISIBLE)
                                                ibtnHintStep1.setAnimation(amHint);
                                            if (ibtnHintStep2.getVisibility() == View.VISIBLE)
                                                ibtnHintStep2.setAnimation(amHint);
                                            if (ibtnHintStep3.getVisibility() == View.VISIBLE)
                                                ibtnHintStep3.setAnimation(amHint);
                                            amHint.startNow();
                                            if(g.getSelectedItemPosition() == 0 && ProcFirstInHint(0))
                                                llFunAreaHint.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            {
                                amCardText.startNow();
                                ibtnCardSpeech1.setVisibility(View.VISIBLE);
                            }
                        }
                        // isAnimOK is true only when a VisualMemory hint actually ran; in Normal
                        // mode it stays false.
                        isAnimOK = isShowCardText;
                    }
                }
                // With no hint shown, a tap plays the card's ibFun1 action if that button exists
                // and is visible; otherwise the else branch may click speech 1, for example when a
                // hint just ran and EngSpeech auto-play is on.
                if(isClickCardAutoPlayFun1 && !isAnimOK) {
                    View curV = g.getSelectedView();
                    if(curV != null)
                    {
                        ImageButton ibFun1 = curV.findViewById(R.id.ibFun1);
                        if (ibFun1 != null && ibFun1.getVisibility() == View.VISIBLE)
                            ibFun1.performClick();
                    }
                }
                else if(isClickCardAutoPlayEngSpeech && ibtnCardSpeech1.isEnabled()) {
                    ibtnCardSpeech1.performClick();
                }
            }
        };

        PrevBtnLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the normal prev click does not also
                // run.
                JumpToStartPage();
                return true;
            }
        };

        PrevBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                {
                    curPos = g.getSelectedItemPosition();
                    // Page turns are refused while getView is building a view (isCardRender).
                    if(CheckPreNextRunOrNot( curPos) == false) return;
                    SetCardMenuState(false, false);
                    // The in-app review check runs on every allowed page turn, before the page
                    // moves.
                    ProcInAppReviewDialog(AppData.MyActivitys.Card,false);
                }

                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_TURN_PAGE);

                // From card 0, prev wraps to the last position, which is the promote page when
                // extra cards exist, and the move is animated.
                if (curPos == 0) {
                    g.setSelection(g.getAdapter().getCount() - 1, true);
                }
                else {
                    g.movePrevious();
                }

            }
        };
        NextBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                {
                    curPos = g.getSelectedItemPosition();
                    if(CheckPreNextRunOrNot( curPos) == false) return;

                    SetCardMenuState(false, false);
                    ProcInAppReviewDialog(AppData.MyActivitys.Card,false);
                }

                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_TURN_PAGE);


                // On the last position, next wraps to 0 without animation; for example, with a
                // count of 21, position 20 goes to 0 and positions below 20 step forward.
                if (curPos < g.getCount() - 1)
                    g.moveNext();
                else
                    g.setSelection(0, false);

            }
        };
        GallerySelected = new EcoGalleryAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(EcoGalleryAdapterView<?> parent, View view,
                                       int position, long id) {
                Log.d("GallerySelected","pos="+position);
                try {
                    // Title bar, fun bar and menu button are refreshed for the newly selected page
                    // before anything else.
                    UpdateTitleBar(position);
                    UpdateFunBar(position);
                    SetCardMenuBtnVisible(position);

                    //Speech1 support stop
                    if(isSpeech1SupportStop && mpSpeech1.isPlaying())
                    {
                        mpSpeech1.stop();
                        mpSpeech1.reset();
                        afd1.close();
                    }

                    // Changing the page hides all first-card pointers and stops their animations.
                    ProcFirstInHint(-1);

                    g.isStopOnLayoutEvent = false;
                }
                catch(Exception ex) {
                    Log.e("GallerySelected", ex.toString());
                }
            }

            @Override
            public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
            }
        };

        PuzzleBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ignored while paused, for example during the gap between leaving for the puzzle
                // and onResume.
                if(isOnPause) return;

                int curSel = g.getSelectedItemPosition();

                //check
                if (CheckPuzzleRunOrNot(curSel) == false) {
                    return;
                }

                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                // Both speech icons go back to their play images, because the screen is left while
                // a clip may still show its stop image.
                ibtnCardSpeech1.setImageResource(R.drawable.speech_b);
                if(ibtnCardSpeech2.getVisibility() == View.VISIBLE) ibtnCardSpeech2.setImageResource(R.drawable.speech_o);
                isClickPuzzle = true;

                // An active drawing is cleared and the pen is switched off before the puzzle
                // opens, and the palette is hidden.
                if (myDrawView.isEnabled()) {
                    myDrawView.Clear();
                    myDrawView.setEnabled(false);
                    ibtnPen.setImageResource(R.drawable.pen_off);

                    ibtnPalette.clearAnimation();
                    ibtnPalette.setVisibility(View.INVISIBLE);
                }

                // The puzzle button stays unclickable until onResume or onFinishAnimationEnd makes
                // it clickable again, which blocks a second launch.
                ibtnPuzzle.setClickable(false);
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putInt("CardNo", g.getSelectedItemPosition());

                // Cleared so CheckAndPlayFinishEffect plays no finish effect until this value is
                // set again.
                gv.PuzzleFinish_CardIDX = -1;
                i.putExtras(b);

                StartActivityForResult_Puzzle(i,b ,PUZZLE_ACTIVATION_REQUEST);

                // After 500 ms the card is covered by llCardHide; onResume removes the cover
                // unless gv.PuzzleFinish is set, and then the finish animation's start removes it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llCardHide.setVisibility(View.VISIBLE);
                    }
                }, 500);


            }
        };

        Animation.AnimationListener cardAnimListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When a word's slide-in ends, the card views are rebuilt so the row's
                // VisualMemory visibility comes from the click flag just saved.
                UpdateCard();
                Log.d("AnimationListener","onAnimationEnd");
            }

        };
        // Only VisualMemory mode creates amCardText1/2, so the listener is attached only in that
        // mode.
        if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {
            amCardText1.setAnimationListener(cardAnimListener);
            amCardText2.setAnimationListener(cardAnimListener);
        }

        CardText1Click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a word does the same as its speech button, but only while that button is
                // enabled.
                if(ibtnCardSpeech1.isEnabled()) ibtnCardSpeech1.performClick();
            }
        };
        CardText2Click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ibtnCardSpeech2.isEnabled()) ibtnCardSpeech2.performClick();
            }
        };

        Speech1BtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(isOnPause) return;

                // The player is null after onPause or after an error reset, so it is rebuilt on
                // demand; InitMediaPlayer re-creates both players.
                if (mpSpeech1==null)
                    InitMediaPlayer();

                SetCardMenuState(false, false);

                int curCardIdx = g.getSelectedItemPosition();
                // A click starts playback only when nothing is playing and the page is not the
                // promote page; otherwise the else branch may stop it.
                if (!mpSpeech1.isPlaying() && CheckSpeechRunOrNot(curCardIdx)) {
                    //Add counter
                    AddSpeechCount(curCardIdx,0);

                    // In test mode a toast shows the speech click count and the puzzle finish
                    // count.
                    if(gv.objAppData.isTestMode()) MyTools.ShowToastMsg(getContext(),"^" + (gv.ClickSpeechCount)+ "," + (gv.PuzzleFinishCount),0, Gravity.CENTER,0,0);

                    //Remember which card started this speech, checked in onCompletion
                    curFirstSpeechPos = curCardIdx;

                    try {
                        String sName = GetSpeech1FilePath(curCardIdx);

                        // The asset descriptor stays open while the clip plays; the completion
                        // listener or a stop closes it.
                        afd1 = getAssets().openFd(sName);
                        ibtnCardSpeech1.setImageResource(R.drawable.stop_b);

                        //CardText Animation & Effect Proc
                        boolean isAnimOK = false;
                        {
                            String CName = gv.objAppData.getCardName(aryCardsData, g.getSelectedItemPosition(), true);
                            // The word row is taken from the gallery's selected view, which is the
                            // card whose index was saved above.
                            LinearLayout llFirstWord = g.getSelectedView().findViewById(R.id.llFirstWord);

                            if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {
                                // In VM mode, the first click plays the word's slide-in animation
                                // and marks the speech as clicked. Later clicks use the
                                // rubber-band effect, timed by the clip length that play_afd returns.
                                if(isShowFirstWordAnim && !gv.vm_card.GetCardKeyValue(CName, VM_Card2.ClickSpeech1, false)) {
                                    llFirstWord.startAnimation(amCardText1);
                                    isAnimOK = true;
                                }
                                // The clicked flag is saved whether or not the slide-in played, so
                                // later clicks and rebuilt views treat the word as heard.
                                gv.vm_card.SetCardKeyValue(CName, VM_Card2.ClickSpeech1, true);
                            }

                            // play_afd gives the clip length, which sets the rubber-band timing;
                            // when the length is 0 or less, no effect plays.
                            int lens = MyTools.play_afd(mpSpeech1, afd1);
                            if(isAnimOK == false && lens > 0)
                            {
                                PlayCardTextAnim(llFirstWord,curCardIdx,1,lens);
                            }
                        }

                    } catch (Exception ex) {
                        // Any failure opening or playing the asset is shown to the user in a
                        // dialog with the exception text, and the card stays as it was.
                        MyTools.ShowDialog1(getContext(), "mpSpeech1 Error", ex.toString());
                    } //end of try catch
                } else {
                    // With stop support, a click during playback stops and resets the player,
                    // closes the descriptor and puts back the play icon.
                    if (isSpeech1SupportStop) {
                        mpSpeech1.stop();
                        mpSpeech1.reset();
                        try {
                            afd1.close();
                        } catch (Exception ex) {
                            Log.e("mpSpeech1-stop", ex.toString());
                        }
                        ibtnCardSpeech1.setImageResource(R.drawable.speech_b);
                    }
                }
            } //end of public void onClick(View arg0) {
        };

        Speech1_CompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    mp.reset();

                    // The reset must come before the next play_afd. afd1 is closed here, so it is
                    // open only while a clip plays.
                    if (g.getSelectedItemPosition() == curFirstSpeechPos)
                        ibtnCardSpeech1.setImageResource(R.drawable.speech_b);

                    afd1.close();
                    // Replays the first-card hint, so the pointer moves on to the next button
                    // still pending.
                    ProcFirstInHint(1);
                } catch (Exception ex) {
                    Log.e("mpSpeech1-onCompletion", ex.toString());

                }
            }
        };

        Speech1_OnErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                {
                    // The player is thrown away and made again on any error; returning true marks
                    // the error as handled, so MediaPlayer does not also call onCompletion.
                    ibtnCardSpeech1.setImageResource(R.drawable.speech_b);
                    //Release & Init MediaPlayer mpSpeech1、2
                    ReleaseMediaPlayer();
                    InitMediaPlayer();
                    return true;
                }
            }
        };

        Speech2BtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(isOnPause) return;
                if (mpSpeech2==null)
                    InitMediaPlayer();

                SetCardMenuState(false, false);

                int curCardIdx = g.getSelectedItemPosition();
                // Unlike speech 1, a click while speech 2 is playing is ignored, because speech 2
                // has no stop branch.
                if (!mpSpeech2.isPlaying() && CheckSpeechRunOrNot(curCardIdx)) {
                    //Add counter
                    AddSpeechCount(curCardIdx,1);
                    if(gv.objAppData.isTestMode()) MyTools.ShowToastMsg(getContext(),"^" + (gv.ClickSpeechCount)+ "," + (gv.PuzzleFinishCount),0, Gravity.CENTER,0,0);

                    //Remember which card started this speech
                    curSecondSpeechPos = curCardIdx;

                    try {
                        String sName = GetSpeech2FilePath(curCardIdx);

                        afd2 = getAssets().openFd(sName);
                        ibtnCardSpeech2.setImageResource(R.drawable.stop_o);

                        //CardText Animation & Effect Proc
                        boolean isAnimOK = false;
                        {
                            String CName = gv.objAppData.getCardName(aryCardsData, g.getSelectedItemPosition(), true);
                            LinearLayout llSecondWord = g.getSelectedView().findViewById(R.id.llSecondWord);

                            if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {
                                // Same VisualMemory rule as speech 1: the first click on a card
                                // slides the second word in; later clicks use the rubber-band
                                // effect timed by the clip length.
                                if(isShowSecondWordAnim && !gv.vm_card.GetCardKeyValue(CName, VM_Card2.ClickSpeech2, false)) {
                                    llSecondWord.startAnimation(amCardText2);
                                    isAnimOK = true;
                                    Log.d("llSecondWord","startAnimation(amCardText2)");
                                }
                                gv.vm_card.SetCardKeyValue(CName, VM_Card2.ClickSpeech2, true);
                            }

                            int lens = MyTools.play_afd(mpSpeech2, afd2);
                            if(isAnimOK == false && lens > 0)
                            {
                                PlayCardTextAnim(llSecondWord,curCardIdx,2,lens);
                            }
                        }

                    } catch (Exception ex) {
                        MyTools.ShowDialog1(getContext(), "mpSpeech2 Error", ex.toString());
                    } //end of try catch
                }
            } //end of public void onClick(View arg0) {
        };

        Speech2_CompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {

                    mp.reset();
                    // The speech 2 icon is reset whatever page is selected, and then the
                    // descriptor is closed.
                    ibtnCardSpeech2.setImageResource(R.drawable.speech_o);

                    afd2.close();
                    ProcFirstInHint(1);
                } catch (Exception ex) {
                    Log.e("mpSpeech2-onCompletion", ex.toString());
                }
            }
        };

        Speech2_OnErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                {
                    // The icon is reset only if the erroring clip's card is still selected; both
                    // players are then released and made again.
                    if (g.getSelectedItemPosition() == curSecondSpeechPos)
                        ibtnCardSpeech2.setImageResource(R.drawable.speech_o);

                    ReleaseMediaPlayer();
                    InitMediaPlayer();
                    return true;
                }
            }
        };

        vm_AnimationListener = new VM_Card2.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
                // During a finish effect the gallery and the buttons are locked; the puzzle cover
                // is lifted 100 ms later and the puzzle pointer is hidden.
                onFinishAnimationStart();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llCardHide.setVisibility(View.INVISIBLE);
                    }
                }, 100);
                ibtnHintStep3.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd() {
                onFinishAnimationEnd();
            }
        };
        FinishListener = new VM_Card2.OnFinishListener() {
            @Override
            public void onFinish() {
                // After a puzzle finish the first-card hint is re-run; the all-cards check runs
                // only until isFinishAllPuzzles is set.
                ProcFirstInHint(1);
                if (!gv.vm_card.isFinishAllPuzzles) {
                    // When every card passes isFinishCheck, AllPuzzleFinish sets the flag that
                    // onFinishAnimationEnd uses to show the all-finished flow once.
                    if (isFinishAllPuzzleCheck()) {
                        AllPuzzleFinish();
                    }
                }
            }
        };
        myCardMenu.setOnCardMenuChangeListener(new CardMenu4.OnCardMenuChangeListener() {
            //OpenCfg
            @Override
            public void onCardConfigChange() {
                ProcCardConfigChange();
            }

            //OpenColl
            @Override
            public void onOpenCollection() {
                OpenCollActivity();
            }

            //OpenMoreApp
            @Override
            public void onOpenMoreApp() {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                MyAppsGridView dlg = new MyAppsGridView(getContext());
                dlg.ShowDialog(false);
            }

            //GoHome
            @Override
            public void onGoHome() {
                onBackPressed();
            }

            //RateUs
            @Override
            public void onRateUs() {
                onProcRateUs();
            }
        });

        //顏色選擇
        ColorPickerClick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                // Initialize builder
                SpectrumDialog.Builder builder = new SpectrumDialog.Builder(getContext());

                // A stored line style of -1 means none was saved, and the resource default index
                // is used instead.
                int prev_line_style_id = gv.myDB.getInt("DrawView_LineStyle",-1);
                if(prev_line_style_id == -1) {
                    Resources res = getResources();
                    prev_line_style_id = res.getInteger(R.integer.Card_DrawView_LineStyle_DefaultIdx);
                }

                // Pre-select color
                builder.setColors(R.array.drawview_paint_colors)
                        .setSelectedColor(myDrawView.getPaintColor())
                        .setSupportLinePicker(true)
                        .setSelectedLineStyle(prev_line_style_id)
                        .setDismissOnColorSelected(false)
                        .setOutlineWidth(2)
                        .setOnSelectedResultListener(new SpectrumDialog.OnSelectedResultListener() {
                                                         @Override
                                                         public void onSelectedResult(boolean selectedResult, int color,int lineStyleIdx) {
                                                             gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                                                             // Only a confirmed result applies the colour and
                                                             // line style; both are saved so the next pen
                                                             // activation in ProcPenButtonClickEvent loads them
                                                             // again.
                                                             if (selectedResult) {
                                                                 myDrawView.setPaintColor(color);
                                                                 myDrawView.setLineStyle(gv.objAppData.getDrawViewPaintLineStyle(lineStyleIdx));
                                                                 gv.myDB.putInt("DrawView_PaintColor", color);
                                                                 gv.myDB.putInt("DrawView_LineStyle", lineStyleIdx);
                                                             }
                                                         }
                                                     }
                        );

                SpectrumDialog dialog = builder.build();
                dialog.show(getFragmentManager(), "ColorPickerDialog");

            }
        };

        // Views are wired only after every listener above exists, so no view gets a null listener.
        ibtnCardSpeech1.setOnClickListener(Speech1BtnClick);

        ibtnCardSpeech2.setOnClickListener(Speech2BtnClick);

        ibtnPrev.setOnClickListener(PrevBtnClick);
        ibtnPrev.setOnLongClickListener(PrevBtnLongClick);
        ibtnNext.setOnClickListener(NextBtnClick);
        ibtnPuzzle.setOnClickListener(PuzzleBtnClick);

        g.setOnItemSelectedListener(GallerySelected);

        // Puzzle finish events from gv.vm_card reach FinishListener from here on.
        gv.vm_card.setOnFinishListener(FinishListener);
        ibtnPalette.setOnClickListener(ColorPickerClick);
    }

    /**
     * Last card index counted for each speech button (0 for the first, 1 for the second); -1 means
     * nothing has been counted yet.
     */
    int[] keepCardNo = new int[]{-1,-1};
    void AddSpeechCount(int i,int iIdx)
    {
        // Every play raises the click counter, but SpeechTempCount rises only when the card
        // differs from the last one counted for that button; for example, speech 1 on card 3 twice
        // and then card 4 gives two and then three clicks, while SpeechTempCount rises by one and
        // then by one more.
        gv.AddClickSpeechCount(1);
        if(keepCardNo[iIdx] != i) {
            Promo_Manager.SpeechTempCount++;
            keepCardNo[iIdx] = i;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches that reach the activity are not consumed here.
        return false;
    }

    public void onProcRateUs() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

        // The pure version, or a state where the menu's rate button is not shown, goes straight to
        // the store page; otherwise the smart rating dialog is shown.
        if (gv.objPromoMgr.isPureVer() || !gv.objPromoMgr.isShowCardMenuRateUsButton())
            MyTools.GotoPlayMarket(getContext());
        else {
            gv.objPromoMgr.ShowSmartRatingDialog(getContext());
        }
    }

    public void ProcInAppReviewDialog(AppData.MyActivitys a, boolean isAddWaitXSec) {
        gv.objPromoMgr.ProcInAppReview( this, this,a,isAddWaitXSec);
    }

    //CardConfig
    public void ProcCardConfigChange()
    {
        // Re-checks the second language after a settings change: GONE when there is none,
        // otherwise the speech button is shown and its pointer is INVISIBLE, so ProcFirstInHint
        // can use it again.
        if(gv.objAppData.getSecLangPath().equals("")) {
            ibtnCardSpeech2.setVisibility(View.GONE);
            ibtnHintStep2.setVisibility(View.GONE);
        }
        else {
            ibtnCardSpeech2.setVisibility(View.VISIBLE);
            ibtnHintStep2.setVisibility(View.INVISIBLE);
        }
        // Pointers are cleared and the card views rebuilt so word rows and text modes follow the
        // new settings.
        ProcFirstInHint(-1);
        UpdateCard();
    }

    //Pen
    public void ProcPenButtonClickEvent(View view)
    {
        // Every pen click wipes the current drawing and closes the menu, whichever way the pen is
        // toggled.
        myDrawView.Clear();
        SetCardMenuState(false, true);
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_Fun_ONPEN);

        // Turning the pen off disables drawing, hides ibFun3 and slides the palette away; the
        // palette is made unclickable first.
        if (myDrawView.isEnabled()) {

            myDrawView.setEnabled(false);
            ibtnPen.setImageResource(R.drawable.pen_off);
            ibFun3.setVisibility(View.INVISIBLE);

            ibtnPalette.setClickable(false);
            MyTools.addMoveAnimation(ibtnPalette,500,0f,1.0f,0f,0f); //Slide away
            ibtnPalette.setVisibility(View.INVISIBLE);
        } else {

            // -999 stands for "no saved colour", and in that case the indigo resource colour is
            // used.
            int prev_color = gv.myDB.getInt("DrawView_PaintColor",-999);
            if(prev_color == -999){
                prev_color = MyTools.getColorFromResId(getContext(),R.color.md_indigo_500);
            }

            int prev_line_style_id = gv.myDB.getInt("DrawView_LineStyle",-1);
            if(prev_line_style_id == -1) {
                Resources res = getResources();
                prev_line_style_id = res.getInteger(R.integer.Card_DrawView_LineStyle_DefaultIdx);
            }

            // The saved colour and line style are applied before drawing is enabled, so the first
            // stroke already uses them.
            myDrawView.setPaintColor(prev_color);
            myDrawView.setLineStyle(gv.objAppData.getDrawViewPaintLineStyle(prev_line_style_id));
            myDrawView.setEnabled(true);
            ibtnPen.setImageResource(R.drawable.pen_on2);

            MyTools.addMoveAnimation(ibtnPalette,500,1f,0f,0f,0f); //Slide into
            ibtnPalette.setVisibility(View.VISIBLE);
            ibtnPalette.setClickable(true);
        }
        // Rebuilding the card views lets them follow the new drawing state.
        UpdateCard();

    }

    //Info
    public void ProcInfoButtonClickEvent(View v){}

    public void ProcFun3ButtonClickEvent(View v){

    }
    public void UpdateCard()
    {
        ((ViewAdapter)g.getAdapter()).notifyDataSetChanged();
    }

    public void AllPuzzleFinish()
    {
        // Saves the all-finished state in gv.vm_card and arms the message that
        // onFinishAnimationEnd shows once.
        gv.vm_card.setFinishAllPuzzles(true);
        ShowFinishAllMsgFlag = true;
    }

    public void OpenCollActivity() {
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        // Cleared so returning from the collection plays no puzzle finish effect.
        gv.PuzzleFinish_CardIDX = -1;
        Intent i_coll = new Intent();
        i_coll.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Bundle b_coll = new Bundle();
        b_coll.putString("FROM", "CARD_MENU");
        i_coll.putExtras(b_coll);
        // StartActivity_Collection is empty here, so the intent built above is handed to that
        // method and this class starts nothing with it.
        StartActivity_Collection(i_coll);
    }
    public void StartActivity_Collection(Intent i_coll){}
    public void JumpToStartPage()
    {
        // Does nothing on card 0, or when the back-to-start button is hidden; UpdateTitleBar hides
        // it on card 0 and on the promote page.
        if(g.getSelectedItemPosition() == 0) return;
        if(ivBackToStart.getVisibility() != View.VISIBLE) return;

        SetCardMenuState(false,false);
        gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        g.setSelection(0,true);
    }

    public void PlayCardTextAnim(View view,int iPos, int iTextID,int lens)
    {
        // Estimates the word's length to size the rubber-band effect; for a second-text call, both
        // the text and the language path switch to the second language.
        String s1 = GetCardText1(iPos);
        int iLen = s1.length();
        String sLang = gv.objAppData.getFirstLangPath();
        if(iTextID == 2) {
            sLang = gv.objAppData.getSecLangPath();
            s1 = GetCardText2(iPos);
            iLen = s1.length();
        }
        // Japanese or Korean text counts double; Chinese text counts the space-separated words
        // before the first ';' as n and uses 2n + (n-1), so "a b c" gives n = 3 and a length of 8.
        if(sLang.contains("ja") || sLang.contains("ko"))
            iLen *=2;
        else if (sLang.contains("cn") || sLang.contains("tw"))
        {
            int iWords = s1.split("\\;")[0].split("\\ ").length;
            iLen = 2 * iWords + (iWords-1);
        }
        float amount = 0.3f;
        int times = 25;
        // Under 5 gives amount 1.0 over 12 times, 5 to 10 gives 0.4 over 20 times, and above 10
        // keeps 0.3 over 25; for example, "cat" has length 3 and gets the strongest effect.
        if(iLen <5)
        {
            amount=1.0f;
            times=12;
        }
        else if(iLen>=5 && iLen<=10)
        {
            amount=0.4f;
            times=20;
        }
        MyTools.PlayRubberBandAnimation2(getContext(),view,amount,times,lens,0);
    }



    public boolean isFinishAllPuzzleCheck() {

        // The stored all-finished flag short-cuts the scan.
        if (gv.vm_card.isFinishAllPuzzles)
            return true;

        int iTotalCards = gv.objAppData.getTotalCardsCount(aryCardsData);

        // Any card that fails isFinishCheck ends the scan with false; with zero cards the loop is
        // skipped and the result is true.
        for (int i = 0; i < iTotalCards; i++) {
            String name1 = gv.objAppData.getCardName(aryCardsData, i, true);

            if (gv.vm_card.isFinishCheck(name1) == false)
                return false;
        }
        return true;
    }

    public void onFinishAnimationStart() {
        // The gallery and all the function buttons stop taking input until onFinishAnimationEnd.
        g.isEnabled = false;
        ibtnPrev.setClickable(false);
        ibtnNext.setClickable(false);
        ibtnCardSpeech1.setClickable(false);
        ibtnCardSpeech2.setClickable(false);
        ibtnPuzzle.setClickable(false);
    }

    public void onFinishAnimationEnd() {

        g.isEnabled = true;

        ibtnPrev.setClickable(true);
        ibtnNext.setClickable(true);
        ibtnCardSpeech1.setClickable(true);
        ibtnCardSpeech2.setClickable(true);
        ibtnPuzzle.setClickable(true);

        // The all-finished flow runs once and only in VisualMemory mode: the flag is cleared, the
        // collection opens, and 1200 ms later a toast, a sound and a delayed review request
        // follow, with any exception in that step ignored.
        if (ShowFinishAllMsgFlag && gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {
            ShowFinishAllMsgFlag = false;

            OpenCollActivity();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MyTools.ShowToastMsg(getContext(), R.string.FinishAllPuzzleMsg, 1, Gravity.CENTER, 0, 100);
                        MyTools.play_resid(getContext(), R.raw.finish_all_puzzles);
                        ProcInAppReviewDialog(AppData.MyActivitys.Puzzle,true);
                    } catch (Exception e) {
                    }
                }
            }, 1200);
        }
        else {
            // Every other finish effect ends with the review check, run without the added wait.
            ProcInAppReviewDialog(AppData.MyActivitys.Puzzle,false);
        }

    }

    public void UpdateTitleBar( int index) {
        {
            // The info button follows isShowInfoBtn on every page change.
            ibtnInfo.setVisibility(isShowInfoBtn?View.VISIBLE:View.INVISIBLE);

            // The pen button follows isMyDrawEnabled; if drawing is off there, the drawing layer
            // is disabled too.
            if (isMyDrawEnabled) {
                ibtnPen.setVisibility(View.VISIBLE);

                if (myDrawView.isEnabled()) {
                    ibtnPen.setImageResource(R.drawable.pen_on2);
                    ibtnPalette.setVisibility(View.VISIBLE);
                } else {
                    ibtnPen.setImageResource(R.drawable.pen_off);
                    ibtnPalette.clearAnimation();
                    ibtnPalette.setVisibility(View.INVISIBLE);
                }
            } else {
                myDrawView.setEnabled(false);
                ibtnPen.setVisibility(View.INVISIBLE);
                ibtnPalette.setVisibility(View.INVISIBLE);
            }
        }

        // The promote page removes the pen, palette and info buttons from the layout, shows the
        // MoreApps title and hides the back-to-start button.
        if(gv.AdditionCardsCount>0 && index == (g.getAdapter().getCount()-1))
        {
            myDrawView.setEnabled(false);
            ibtnPen.setVisibility(View.GONE);
            ibtnPalette.clearAnimation();
            ibtnPalette.setVisibility(View.GONE);
            ibtnInfo.setVisibility(View.GONE);
            tvTitleCardNo.setText(R.string.MoreApps);
            ivBackToStart.setVisibility(View.INVISIBLE);
        }
        else {
            // The title shows a one-based page number over the card total, for example "1/20" on
            // card 0 when getTotalCardsCount(null) returns 20; back-to-start is hidden on card 0.
            tvTitleCardNo.setText((index + 1) + "/" + (gv.objAppData.getTotalCardsCount(null)));
            ivBackToStart.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void UpdateFunBar(int index)
    {
        // On the promote page the puzzle and speech buttons become INVISIBLE; prev and next stay
        // visible.
        if(gv.AdditionCardsCount>0 && index == (g.getAdapter().getCount()-1))
        {
            if(ibtnPuzzle.getVisibility() == View.VISIBLE){ibtnPuzzle.setVisibility(View.INVISIBLE);}
            if(ibtnCardSpeech1.getVisibility() == View.VISIBLE){ibtnCardSpeech1.setVisibility(View.INVISIBLE);}
            if(ibtnCardSpeech2.getVisibility() == View.VISIBLE){ibtnCardSpeech2.setVisibility(View.INVISIBLE);}
        }
        else
        {
            //Show buttons again when not on the Promote Page
            if(ibtnNext.getVisibility() == View.INVISIBLE){ibtnNext.setVisibility(View.VISIBLE);}
            if(ibtnPrev.getVisibility() == View.INVISIBLE){ibtnPrev.setVisibility(View.VISIBLE);}

            if(ibtnPuzzle.getVisibility() == View.INVISIBLE){ibtnPuzzle.setVisibility(View.VISIBLE);}
            if(ibtnCardSpeech1.getVisibility() == View.INVISIBLE){ibtnCardSpeech1.setVisibility(View.VISIBLE);}
            if(ibtnCardSpeech2.getVisibility() == View.INVISIBLE){ibtnCardSpeech2.setVisibility(View.VISIBLE);}
        }

        //Next
        if(index == g.getAdapter().getCount() - 1) {
            ibtnNext.setImageResource(R.drawable.restart);
        }
        else {
            ibtnNext.setImageResource(R.drawable.right);
        }

        //Prev
        ibtnPrev.setImageResource(R.drawable.left);
        ibtnPrev.setEnabled(true);
        ibtnPrev.setAlpha(1.0f);
        // Card 0 shows the go-to-end icon, because prev wraps to the end; in VisualMemory mode
        // prev is also dimmed to 0.25 and disabled until the first-card hint has been shown.
        if (index == 0) {
            ibtnPrev.setImageResource(R.drawable.gotoend);

            if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {
                if(!gv.objAppData.hasShowFirstInVMHint()){
                    ibtnPrev.setAlpha(0.25f);
                    ibtnPrev.setEnabled(false);
                }
            }
        }

        // Puzzle
        ibtnPuzzle.setImageResource(R.drawable.puzzle);
        ibtnCardSpeech1.setImageResource(R.drawable.speech_b);
        ibtnCardSpeech2.setImageResource(R.drawable.speech_o);

    }

    public String GetCardText1(int index) {
        return gv.objAppData.getCardText1(aryCardsData, index);
    }

    public String GetCardText2(int index) {
        return gv.objAppData.getCardText2(aryCardsData, index);
    }

    public Bitmap GetCardImage(int index) {
        return gv.objAppData.getCardBitmap(aryCardsData,index);
    }

    public String GetSpeech1FilePath(int index) {
        return gv.objAppData.getSpeech1FilePath(aryCardsData, index);
    }

    public String GetSpeech2FilePath(int index) {
        return gv.objAppData.getSpeech2FilePath(aryCardsData, index);
    }

    public void SaveData() {
        // Settings file named by the cid string resource; the selected index is saved for the
        // current card mode through objAppData.
        String SP_NAME = getString(R.string.cid);
        SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);

        int iCardIdx = g.getSelectedItemPosition();
        gv.objAppData.SaveCurrCardIdx(gv.vm_card.card_mode, iCardIdx);

        AudioManager audio = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The audio mode goes back to normal, and the current music volume is saved under
        // Sound_Volume; commit writes it at once.
        audio.setMode(AudioManager.MODE_NORMAL);
        int v = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        sp.edit().putInt("Sound_Volume", v).commit();

    }

    public void RestoreData(){}

    @Override
    public void onResume() {
        Log.d("Card", "onResume");
        // The pause flag and the gallery layout flag are cleared before super, and the players
        // released in onPause are made again.
        isOnPause = false;
        g.isStopOnLayoutEvent = false;
        super.onResume();
        InitMediaPlayer();
        if(isFroceFinishCardActivty)
            return;

        // Makes the puzzle button clickable again after the puzzle screen returns.
        ibtnPuzzle.setClickable(true);
        RestoreData();
        //Reset value
        isClickPuzzle = false;
        // The screen stays on while cards are shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UpdateTitleBar(g.getSelectedItemPosition());
        UpdateFunBar(g.getSelectedItemPosition());

        // The puzzle cover stays up only when a finish is pending; the finish animation's start
        // lifts it.
        if (gv.PuzzleFinish == false) {
            llCardHide.setVisibility(View.INVISIBLE);
        }
        // The rebuild runs CheckAndPlayFinishEffect for the visible cards, which starts any
        // pending finish effect.
        UpdateCard();

        gv.objPromoMgr.isProcSmartRating = true;
    }

    @Override
    public void onStop() {
        Log.d("Card", "onStop");
        super.onStop();
        if(isFroceFinishCardActivty) {
            return;
        }
    }
    public void SetCardMenuState(boolean open,boolean anim) {
        {
            // The more-apps button in the menu is always hidden; the rate button appears only when
            // the promo manager allows it and the build is not pure.
            myCardMenu.ibtnMoreApp.setVisibility(View.INVISIBLE);
            gv.objPromoMgr.ProcShowMenuRateUsButton();
            if (gv.objPromoMgr.isPureVer() || !gv.objPromoMgr.isShowCardMenuRateUsButton()) {
                myCardMenu.ibtnRateUs.setVisibility(View.INVISIBLE);
            }
            else{
                myCardMenu.ibtnRateUs.setVisibility(View.VISIBLE);
            }
        }
        if (open) ibtnMenu.setImageResource(R.drawable.menu_white_close);
        else ibtnMenu.setImageResource(R.drawable.menu_white);
        // The menu button icon is swapped before the panel opens or closes, so it matches the new
        // state.
        myCardMenu.mainPanel.setOpen(open, anim);
    }

    @Override
    public void onPause() {
        Log.d("Card", "onPause");
        // Flags are set before super so clicks that arrive during the pause are refused; the menu
        // is then closed, playback stopped through release, and state saved.
        isOnPause = true;
        g.isStopOnLayoutEvent = true;
        super.onPause();
        if(isFroceFinishCardActivty)
            return;

        SetCardMenuState(false,false);
        ReleaseMediaPlayer();
        SaveData();
        UpdateCard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Card", "onDestroy");

        if(isFroceFinishCardActivty) {
            return;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a collection result with RESULT_OK moves the gallery; other results just clear the
        // pause flag.
        isOnPause = false;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COLLECTION_CLICK_REQUEST && resultCode == RESULT_OK) {
            onCollPageCallBack(requestCode, resultCode, data);
        }
    }

    public void onCollPageCallBack(int requestCode, int resultCode, Intent data) {
        // The chosen card from the collection is selected without animation, and the menu is
        // closed.
        int iCardNo = data.getIntExtra("CardNo", -1);
        g.setSelection(iCardNo, false);
        SetCardMenuState(false, false);
    }

    /**
     * Gallery adapter: positions are card indexes plus any extra promote pages, and item and id
     * are the position itself.
     */
    public class ViewAdapter extends BaseAdapter {
        public Context mContext;

        public ViewAdapter(Context c) {
            this.mContext = c;
        }

        public int getCount() {
            return GetTotalCards();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( int position,  View convertView,  ViewGroup parent) {
            Log.d("getView","position="+position);
            // isCardRender is raised before any branch and lowered once a view is built, which
            // blocks page turns while building.
            isCardRender = true;
            if(!isRunGalleryGetView)
                return null;
            // The promote page is rebuilt on each call and turns drawing off through
            // isMyDrawEnabled.
            if(gv.AdditionCardsCount>0 && position == (g.getAdapter().getCount()-1))
            {
                isCardRender = false;
                isMyDrawEnabled=false;
                //return promote page
                InitPromoteView();
                return PromoteView;
            }
            else
            {
                isMyDrawEnabled=true;
                View view = GetNormalCardView(convertView,position);
                isCardRender = false;
                return view;
            }
        }
    }

    public int GetTotalCards(){
        // Real cards plus extra pages; for example, 20 cards and one addition give 21 positions,
        // and the last one is the promote page.
        return ( gv.objAppData.getTotalCardsCount(aryCardsData)  + gv.AdditionCardsCount ); //Last Page is Promote
    }
    public FrameLayout getCardRootLayout(View currentCardView,View rawView) {

        FrameLayout root;
        // Without a view to reuse, a new FrameLayout that fills the gallery slot is made;
        // otherwise the given view is cast and reused.
        if(currentCardView==null){
            root = new FrameLayout(this);
            root.setLayoutParams(new EcoGallery.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        }
        else {
            root = (FrameLayout)currentCardView;
        }
        // A non-null rawView replaces everything inside the root; null keeps the current contents.
        if(rawView != null) {
            root.removeAllViews();
            root.addView(rawView);
        }
        return root;
    }
    public View getCardView( View convertView) {
        // A recycled view is reused only if it holds llCardRoot; any other view, or null, makes a
        // fresh card inflated from iCard_View.
        boolean brand_new_view = (convertView==null || convertView.findViewById(R.id.llCardRoot) == null);
        if (brand_new_view) {
            Log.i("getCardView", "CreateNewView");
            return getCardRootLayout(null,View.inflate(this, iCard_View, null));
        } else {
            Log.i("getCardView", "convertView (Old)");
            return convertView;
        }
    }

    public View GetNormalCardView(View convertView, int i) {
        Log.d("LogTest", "GetNormalCardView=" + i);

        View vv = getCardView(convertView);
        // Positions past the real card count get the card view without data bound to it.
        if (i >= gv.objAppData.getTotalCardsCount(aryCardsData)) return vv;

        ImageView ivCard = vv.findViewById(R.id.ivCard);
        try {
            ivCard.setOnClickListener(CardClick);
            //Create new
            String CName = gv.objAppData.getCardName(aryCardsData, i, true);
            String FlipCode = gv.objAppData.getCardFlipCode(aryCardsData, i);

            CardView_OtherProc1(i, vv);

            ivCard.setImageBitmap(GetCardImage(i));
            // A flip code of "Y" mirrors the picture horizontally; scale and translation are set
            // each time, so a recycled view does not keep an earlier transform.
            ivCard.setScaleX((FlipCode.equalsIgnoreCase("Y")) ? -1 : 1);
            ivCard.setScaleY((1));
            ivCard.setTranslationX(0);

            ProcCardText(1,vv,i);
            ProcCardText(2,vv,i);

            //Change
            LinearLayout llCard=vv.findViewById(R.id.llCard);

            LinearLayout llFirstWord=vv.findViewById(R.id.llFirstWord);
            ViewGroup.MarginLayoutParams lpFirstWord = (ViewGroup.MarginLayoutParams) llFirstWord.getLayoutParams();
            ViewGroup.MarginLayoutParams lpCard = (ViewGroup.MarginLayoutParams) llCard.getLayoutParams();
            // Margins: without a second language the first word gets the large bottom margin; with
            // one, the first word margin is 0, and a second-language PinYin mode in tw, cn or ja
            // shrinks the card's bottom margin to the small size.
            lpCard.bottomMargin = getResources().getDimensionPixelSize(R.dimen.Card_Margin_Bottom);
            String sec_lang_path = gv.objAppData.getSecLangPath();
            if(sec_lang_path.isEmpty()) {
                lpFirstWord.bottomMargin = getResources().getDimensionPixelSize(R.dimen.Card_Margin_Bottom_Large);
            }
            else{
                lpFirstWord.bottomMargin = 0;
                if((sec_lang_path.contains("tw") && myCardMenu.showMode_LangTW2 == CardMenuDef.ShowMode.PinYin) ||
                   (sec_lang_path.contains("cn") && myCardMenu.showMode_LangCN2 == CardMenuDef.ShowMode.PinYin) ||
                   (sec_lang_path.contains("ja") && myCardMenu.showMode_LangJA2 == CardMenuDef.ShowMode.PinYin)){
                    lpCard.bottomMargin = getResources().getDimensionPixelSize(R.dimen.Card_Margin_Bottom_Small);
                }
            }

            if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {
                // In VisualMemory mode the picture comes from gv.vm_card for the card's state, and
                // the title bar margins start at the normal sizes.
                gv.vm_card.SetCardImage(ivCard, CName);  //VM

                LinearLayout llCardBg = vv.findViewById(R.id.llCardBg);
                LinearLayout llCardTitleBar=vv.findViewById(R.id.llCardTitleBar);

                ViewGroup.MarginLayoutParams lpTitleBar
                        = (ViewGroup.MarginLayoutParams) llCardTitleBar.getLayoutParams();

                lpTitleBar.topMargin = getResources().getDimensionPixelSize(R.dimen.Fun_Margin_Top);
                lpTitleBar.leftMargin = getResources().getDimensionPixelSize(R.dimen.Fun0Button_Margin_Left);
                lpTitleBar.rightMargin = getResources().getDimensionPixelSize(R.dimen.Fun1Button_Margin_Right);
                // The card state picks the background; Org also uses the large title bar margins,
                // and any other state keeps the normal ones.
                switch (gv.vm_card.GetCardState(CName)) {
                    case Org:
                        llCardBg.setBackgroundResource(R.drawable.card_bg_candy);

                        lpTitleBar.topMargin = getResources().getDimensionPixelSize(R.dimen.Fun_Margin_Top_Large);
                        lpTitleBar.leftMargin = getResources().getDimensionPixelSize(R.dimen.Fun0Button_Margin_Left_Large);
                        lpTitleBar.rightMargin = getResources().getDimensionPixelSize(R.dimen.Fun1Button_Margin_Right_Large);
                        break;
                    case GrayScale:
                        llCardBg.setBackgroundResource(R.drawable.card_bg);
                        break;
                    case Black:
                        llCardBg.setBackgroundResource(R.drawable.card_bg_vm_bk);
                        break;

                    default:
                        break;
                }
            }

            // Runs on every bind, so a pending finish effect starts on whichever bind first
            // matches the card index.
            CheckAndPlayFinishEffect(i, vv);

            CardView_OtherProc2(i, vv);

        } catch (Exception ex) {
            // Any failure while binding is only printed, and the partly bound view is still
            // returned.
            ex.printStackTrace();
        }

        return vv;
    }

    public View ProcCardText(int TextID,View vv , int i)
    {
        LinearLayout llWord = null;
        AutofitTextView tv = null;

        String strName = "";
        String strLang="";
        int idstrColor;
        View.OnClickListener clickevt = null;
        if(TextID==1)
        {
            llWord=vv.findViewById(R.id.llFirstWord);
            tv = vv.findViewById(R.id.tvCardText1);
            strName = GetCardText1(i);
            Log.d("LogTest", "TextName1=" + strName);

            idstrColor=R.color.blue;
            // Clears any animation left on a recycled row before its visibility is set.
            llWord.clearAnimation();
            // When the word is turned off the row is GONE and the method returns early, which
            // skips both the text setup and the VisualMemory pass.
            if(isShowFirstWord==false || strName=="") { //Some Cards has only 1 word

                llWord.setVisibility(View.GONE);
                return llWord;
            }
            else {
                llWord.setVisibility(View.VISIBLE);

                //Proc Click Event
                strLang=gv.objAppData.getFirstLangPath();
                clickevt=CardText1Click;
            }
        }
        else
        {
            llWord=vv.findViewById(R.id.llSecondWord);
            tv = vv.findViewById(R.id.tvCardText2);
            strName = GetCardText2(i);

            idstrColor=R.color.orange2;
            llWord.clearAnimation();
            if(isShowSecondWord==false || strName=="") {
                llWord.setVisibility(View.GONE);
                return llWord;
            }
            else {
                llWord.setVisibility(View.VISIBLE);

                //Proc Click Event
                strLang=gv.objAppData.getSecLangPath();
                clickevt=CardText2Click;
            }
        }

        // Removes the view at index 1, which a previous bind of this recycled row added, so custom
        // text views do not pile up.
        if (llWord.getChildCount() > 1 ) {
            llWord.removeViewAt(1);
        }

        // Japanese gets the JAText view only when isSupportJaMode2 is on and either the JA2 mode
        // is PinYin or isUseJaText is set; otherwise it falls through to the plain auto-fit text.
        if((strLang.contains("ja")) && (isSupportJaMode2 && (myCardMenu.showMode_LangJA2== CardMenuDef.ShowMode.PinYin || isUseJaText))) {

            tv.setVisibility(View.GONE);//Invisible that Autofit txt
            JAText jaTxt = ProcJAText(TextID, strName);

            // The Before and After hooks are empty here; they run around JAText setup and let a
            // subclass change it.
            BeforeProcJaText(jaTxt, TextID, strName);

            jaTxt.TextColor = getResources().getColor(idstrColor);
            jaTxt.En_TextColor = getResources().getColor(idstrColor);
            jaTxt.setOnClickListener(clickevt);
            jaTxt.Init();

            AfterProcJaText(jaTxt, TextID, strName);

            llWord.addView(jaTxt);
        }
        else if(strLang.contains("tw")) {

            tv.setVisibility(View.GONE);//Invisible that Autofit txt
            TWText twTxt = ProcTWText(TextID,strName);

            twTxt.setOnClickListener(clickevt);
            twTxt.TextColor=getResources().getColor(idstrColor);
            twTxt.PinYin_TextColor=getResources().getColor(idstrColor);
            twTxt.Phonetic_TextColor=getResources().getColor(idstrColor);
            twTxt.Init();

            llWord.addView(twTxt);
        }
        else if(strLang.contains("cn")) {

            tv.setVisibility(View.GONE);//Invisible that Autofit txt
            CNText cnTxt = ProcCNText(TextID,strName);

            cnTxt.TextColor=getResources().getColor(idstrColor);
            cnTxt.PinYin_TextColor=getResources().getColor(idstrColor);
            cnTxt.Init();
            cnTxt.setOnClickListener(clickevt);

            llWord.addView(cnTxt);
        }
        else {

            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(clickevt);
            tv.setText(strName);
            // The plain text size follows the UI language in LangCode, not the card language:
            // Japanese or Korean UI uses the SEC size, and any other UI uses the EN size.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,(LangCode.contains("ja")||LangCode.contains("ko"))? getResources().getDimensionPixelSize(R.dimen.Name_SEC_Size):getResources().getDimensionPixelSize(R.dimen.Name_EN_Size));
            tv.setSizeToFit();
        }
        //VM mode: show the word only after its speech has been clicked
        if (gv.vm_card.card_mode == VM_Card2.CardMode.VisualMemory) {

            llWord.clearAnimation();
            String cmpName="";
            if(isShowFirstWord && TextID ==1) cmpName = VM_Card2.ClickSpeech1;
            else if(isShowSecondWord && TextID==2) cmpName = VM_Card2.ClickSpeech2;
            if(cmpName.equals("")==false) {
                {
                    String CName = gv.objAppData.getCardName(aryCardsData, i, true);
                    if (gv.vm_card.GetCardKeyValue(CName, cmpName, false)) {
                        llWord.setVisibility(View.VISIBLE);
                    }
                    else {
                        llWord.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }
        return llWord;
    }
    public TWText ProcTWText(int TextID,String s)
    {
        TWText twTxt;
        // Input is "name;pinyin"; SplitTWNames splits the name part into the text (index 0) and
        // its phonetic form (index 1).
        String[] ar = s.split("\\;");
        String[] ar1 = gv.objAppData.SplitTWNames(ar[0]);
        String strPinYin = "";
        if (ar.length > 1) {
            strPinYin = ar[1];
        }
        CardMenuDef.ShowMode mode =myCardMenu.showMode_LangTW1;
        if (TextID == 2) {
            mode = myCardMenu.showMode_LangTW2;
        }
        // Phonetic mode shows the phonetic form, with 30 px left padding when the text has fewer
        // than 6 space-separated words; PinYin mode shows the part after ';', or an empty string
        // if there is none; other modes show the text alone.
        if (mode == CardMenuDef.ShowMode.Phonetic) {
            twTxt = new TWText(getContext(), ar1[0], ar1[1], mode);

            int iWordN=ar1[0].split("\\ ").length;
            if(iWordN<6)
                twTxt.setPadding(30,0,0,0);
        } else if (mode == CardMenuDef.ShowMode.PinYin) {
            twTxt = new TWText(getContext(), ar1[0], strPinYin, mode);
        } else {
            twTxt = new TWText(getContext(), ar1[0], "", mode);
        }
        return twTxt;
    }
    public CNText ProcCNText(int TextID,String s)
    {
        CardMenuDef.ShowMode mode =myCardMenu.showMode_LangCN1;
        if (TextID == 2) {
            mode = myCardMenu.showMode_LangCN2;
        }
        // Expects "text;pinyin"; ar[1] is read without a length check, so a string with no ';'
        // throws, and GetNormalCardView's catch then ends that card's binding.
        String[] ar = s.split("\\;");
        return new CNText(getContext(), ar[0], ar[1], mode);
    }

    public JAText ProcJAText(int TextID,String s)
    {
        CardMenuDef.ShowMode mode =myCardMenu.showMode_LangJA1;
        if (TextID == 2) {
            mode = myCardMenu.showMode_LangJA2;
        }
        String[] ar = s.split("\\;");

        String strRoma;
        // Romaji comes from the part after ';' when there is one; otherwise GetJaEnString builds
        // it from the whole string.
        if(ar.length == 1) {
            strRoma = gv.objAppData.GetJaEnString(s);
        }
        else{
            strRoma = ar[1];
        }
        return new JAText(getContext(), ar[0], strRoma, mode);
    }

    public void CheckAndPlayFinishEffect(final int index, View vv) {

        // The animation listener is registered again on every bind, so finish effects always
        // report to this activity.
        gv.vm_card.setOnAnimationListener(vm_AnimationListener);
        String CName = gv.objAppData.getCardName(aryCardsData, index, true);
        // A puzzle that finished for this exact card plays its effect once, and PuzzleFinish is
        // cleared: Normal mode uses the PuzzleMode_v4 setting (default 2); VisualMemory uses 3 for
        // a first finish, 2 for a GrayScale card and -1 otherwise.
        if (gv.PuzzleFinish && index == gv.PuzzleFinish_CardIDX) {
                if(gv.vm_card.card_mode == VM_Card2.CardMode.Normal){
                    int iMode = gv.myDB.getInt("PuzzleMode_v4",2);

                    gv.PuzzleFinish =false;
                    gv.vm_card.PlayFinishEffect(g,iMode);
                }
                else {
                    if(gv.vm_card.FirstFinish) {
                        gv.vm_card.PlayFinishEffect(g,3);
                        gv.vm_card.FirstFinish =false;
                    }
                    else {
                        if(gv.vm_card.GetCardState(CName)== VM_Card2.CardImageStates.GrayScale)
                            gv.vm_card.PlayFinishEffect(g,2);
                        else
                            gv.vm_card.PlayFinishEffect(g,-1);
                    }
                    gv.PuzzleFinish =false;
                }
        }
        else if (gv.vm_card.FirstFinish && CName.equals(gv.vm_card.Latest_FirstFinish_CardName)) {
            gv.vm_card.PlayFinishEffect(g, 1);
            gv.vm_card.FirstFinish = false;
        }
    }

    public void CardView_OtherProc1(int i,View vv){}
    public void CardView_OtherProc2(int i,View vv){}

    public boolean CheckSpeechRunOrNot(int curCardIdx){
        // Speech and puzzle are refused only on the promote page, which exists only when
        // AdditionCardsCount is above zero.
        if(gv.AdditionCardsCount>0 && curCardIdx == (GetTotalCards()-1) ) return false;
        else return true;
    }
    public boolean CheckPuzzleRunOrNot(int curCardIdx){
        if(gv.AdditionCardsCount>0 && curCardIdx == (GetTotalCards()-1) ) return false;
        else return true;
    }
    public boolean CheckPreNextRunOrNot(int curCardIdx){
        // Page turns are blocked while a view is being built.
        if(isCardRender ) return false;
        else return true;
    }
    public void ShowVMHintDialog(Context context) {
        // Shown only with a context and while not paused, so the 700 ms delayed call from
        // ProcVMHintDialog is dropped if the activity paused first.
        if (context != null && !isOnPause) {
            gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);

            final Dialog mDialog = new Dialog(context, R.style.NoTitleDialog);

            mDialog.setContentView(R.layout.vm_hint);

            LinearLayout llDialog = mDialog.findViewById(R.id.llDialog);
            ImageView ivSpeech2 = mDialog.findViewById(R.id.ivSpeech2);
            Button btnGo = mDialog.findViewById(R.id.btnGo);
            Button btnReset = mDialog.findViewById(R.id.btnReset);
            btnGo.setPaintFlags(btnGo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            btnReset.setPaintFlags(btnReset.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Reset is offered only when gv.vm_card reports changes; otherwise the button is
            // disabled and faded to 0.3.
            if (gv.vm_card.isDirty()) btnReset.setEnabled(true);
            else {
                btnReset.setEnabled(false);
                btnReset.setAlpha(0.3f);
            }
            if (gv.objAppData.getSecLangPath().equals("")) ivSpeech2.setVisibility(View.GONE);

            // Cancelling, whether by back, by tapping the dialog or by Go, reloads the
            // VisualMemory data, rebuilds the cards and replays the first-card hint 700 ms later.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_DIALOG_ENTER);
                    gv.vm_card.RestoreData();
                    UpdateCard();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProcFirstInHint(1);
                        }
                    }, 700);

                }
            });
            llDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mDialog.cancel();
                }
            });
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mDialog.cancel();
                }
            });
            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                    // dismiss, unlike cancel, does not run the cancel listener, so choosing reset
                    // skips the reload and the hint replay.
                    ShowResetDataConfirmDialog();
                    mDialog.dismiss();
                }
            });
            mDialog.setCancelable(true);
            mDialog.show();
        } //end of if(context != null){
    }

    public void ShowResetDataConfirmDialog() {
        //Show Dialog

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.WarnningTitle)
                .setMessage(R.string.VMResetConfirmMsg)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //clear data
                        gv.vm_card.ResetData();
                        ResetVMCard();
                        gv.objAppData.setFirstInVMHint(false);
                        UpdateCard();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
    public void ResetVMCard(){

    }
    public void AfterProcJaText(JAText tv,int TextID,String strName){};
    public void BeforeProcJaText(JAText tv,int TextID,String strName){};
}
