/*
 * Shows a four-choice quiz: one question, as text or an image, above four answer cards, each with
 * a picture and a title, all inflated from a ConstraintLayout. Start loads a QA_Data, refreshes
 * the visible parts from the question mode and the hint/sound switch mode, may play a staggered
 * grow-in animation, and after a delay enables the cards and reports onReady. A tap on a card
 * disables input, compares the card's tag with CorrectAnsIdx, plays a right or wrong mark
 * animation and reports through OnPuzzleListener. A wrong answer re-enables input once its
 * animation ends. onMeasure clamps the height-to-width ratio and picks vertical spacer percentages
 * from dimension resources.
 */
package my.card.lib.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;

public class Puzzle_Quiz_C extends LinearLayout {
    public Context mContext;
    public TextView tvQuestion;
    public ImageView ivQuestion;
    public CardView crdQuestion;
    ConstraintLayout clMain;
    public View vTopSpace, vCenterSpace,vBottomSpace;
    public ImageView ivSpeech;
    public LinearLayout llAutoSpeech;
    public ImageView ivQuestionHint;
    public ImageView ivQuestionBg;
    public ImageView ivQAMark;
    public FrameLayout frQAMark;

    public CardView[] crdAnswers;
    public ImageView[] ivAns;
    public TextView[] tvAns;
    QA_Data qa_data;
    /**
     * Opacity of the hint icon in HintOn_SoundOn, so it looks dimmed next to the full opacity used
     * in HintOff_SoundOn.
     */
    final float off_Alpha =0.4f;
    public enum QuestionMode{ STRING, IMAGE}
    private QuestionMode mQuestionMode = QuestionMode.STRING;

    /**
     * isSpeech is true for every mode except HintOn_SoundOff, and isShowQuestionString is true
     * only for the two HintOn modes, so HintOff_SoundOn and HintX_SoundOn hide the question text
     * but still speak.
     */
    public enum QuizSwitchMode{ HintOn_SoundOn, HintOn_SoundOff, HintOff_SoundOn, HintX_SoundOn};
    private QuizSwitchMode mSwitchMode =QuizSwitchMode.HintOn_SoundOn;
    public final int AnsCount = 4;
    Animation amQuestion;
    Animation[] amAnsBox;
    GlobalVariable gv;
    private OnPuzzleListener onPuzzleListener;
    /**
     * Runs the delayed PuzzleReady posted by Start; Start clears its queue first.
     */
    Handler hr = new Handler();
    /**
     * Delay in milliseconds before PuzzleReady when the start animation plays; without the
     * animation the delay is 0.
     */
    int StartAnimDuration = 600;
    boolean mIsPlayStartAnim = true;
    boolean isEnabled = false;
    boolean isFail = false;
    /**
     * Counters only grow; Start does not reset them, so they add up over every question shown by
     * this view.
     */
    public int SuccessCount = 0;
    public int FailCount = 0;
    public boolean isQuestionHintEnabled = true;
    /**
     * Bounds for height divided by width used in onMeasure; outside them the view is shrunk in one
     * dimension to meet the nearer bound.
     */
    public float min_wh_ratio=1.45f;
    public float max_wh_ratio=1.6f;

    public Puzzle_Quiz_C(Context context) {
        super(context);
        mContext = context;
        Init();
    }

    public Puzzle_Quiz_C(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Init();
    }

    public Puzzle_Quiz_C(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        Init();
    }
    /**
     * The three constructors all end here. The card click listener is built by PreProcEvent before
     * the loop that attaches it, otherwise each card would get a null listener; ProcEvent runs
     * last because it needs crdQuestion and ivQuestionHint already found.
     */
    public void Init() {
        gv = (GlobalVariable) mContext.getApplicationContext();
        crdAnswers = new CardView[AnsCount]; //타일
        ivAns = new ImageView[AnsCount]; //타일사진
        tvAns = new TextView[AnsCount]; //타일제목
        PreProcEvent();
        setClipChildren(false);

        clMain = (ConstraintLayout) View.inflate(mContext, R.layout.lib_quiz_type_b3, null);
        clMain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(clMain);

        crdQuestion = clMain.findViewById(R.id.crdQuestion);
        tvQuestion = clMain.findViewById(R.id.tvQuestion);

        ivQuestion = clMain.findViewById(R.id.ivQuestion);
        ivQuestion.setVisibility(View.GONE);
        vTopSpace = clMain.findViewById(R.id.vTopSpace);
        vCenterSpace = clMain.findViewById(R.id.vCenterSpace);
        vBottomSpace = clMain.findViewById(R.id.vBottomSpace);

        ivSpeech = clMain.findViewById(R.id.ivSpeech);

        llAutoSpeech= clMain.findViewById(R.id.llAutoSpeech);
        // Searched from this view rather than clMain, which still works because clMain was added
        // just above.
        TextView tvAuto=findViewById(R.id.tvAuto);
        tvAuto.setVisibility(View.INVISIBLE);
        ivQuestionHint=clMain.findViewById(R.id.ivQuestionHint);
        ivQuestionBg=findViewById(R.id.ivQuestionBg);

        frQAMark = clMain.findViewById(R.id.frQAMark);
        ivQAMark = clMain.findViewById(R.id.ivQAMark);
        frQAMark.setVisibility(View.INVISIBLE);

        int resId;
        // Card, image and title ids are looked up by name, so the layout must define crdAns1 to
        // crdAns4, ivAns1 to ivAns4 and tvAns1 to tvAns4. The tag holds the zero-based index that
        // the click listener compares with CorrectAnsIdx.
        for (int i=0; i< crdAnswers.length; i++){
            resId = MyTools.getResourceIdByName(mContext, "id", "crdAns" + (i+1));
            crdAnswers[i] =  clMain.findViewById(resId);
            crdAnswers[i].setOnClickListener(AnsCardOnClick);
            crdAnswers[i].setTag(i);
            crdAnswers[i].setVisibility(View.INVISIBLE);

            resId = MyTools.getResourceIdByName(mContext, "id", "ivAns" + (i+1));
            ivAns[i] =  crdAnswers[i].findViewById(resId);
            resId = MyTools.getResourceIdByName(mContext, "id", "tvAns" +(i+1));
            tvAns[i] =  crdAnswers[i].findViewById(resId);
        }
        InitStartAnim();
        ProcEvent();
    }
    /**
     * The question animation overshoots over 1000 ms and does not hold its end state. Each answer
     * box gets its own animation with offsets 50, 300, 650 and 1000 ms, so the four cards grow in
     * one after another and keep their end state.
     */
    void InitStartAnim() {
        amQuestion = AnimationUtils.loadAnimation(mContext, R.anim.grow_in_center);
        amQuestion.setInterpolator(new OvershootInterpolator());
        amQuestion.setDuration(1000);
        amQuestion.setFillBefore(true);
        amQuestion.setFillEnabled(true);
        amQuestion.setFillAfter(false);
        int[] aryStartOffset= {50,300,650,1000};
        amAnsBox= new Animation[AnsCount];
        for(int i=0; i<amAnsBox.length;i++) {
            amAnsBox[i]= AnimationUtils.loadAnimation(mContext, R.anim.grow_in_center);
            amAnsBox[i].setFillBefore(true);
            amAnsBox[i].setFillEnabled(true);
            amAnsBox[i].setFillAfter(true);
            amAnsBox[i].setStartOffset(aryStartOffset[i]);
        }
    }
    public void setOnPuzzleListener(OnPuzzleListener onPuzzleListener) {
        this.onPuzzleListener = onPuzzleListener;
    }
    View.OnClickListener AnsCardOnClick;
    public void PreProcEvent(){
        // setEnabled(false) runs before the answer is judged, so further taps are ignored until
        // Conutine or the next Start's PuzzleReady enables input again. CheckActionRight returns
        // true here, so only the enabled flag gates the click.
        AnsCardOnClick = new OnClickListener() {
            public void onClick(View v) {
                if (getEnabled() && CheckActionRight()) {
                    setEnabled(false);
                    final int sel_tag = (Integer) v.getTag();
                    if (qa_data.CorrectAnsIdx == sel_tag) {
                        DoRightAnswer(v);
                    } else {
                        DoWrongAnswer(v, sel_tag);
                    }
                }
            }
        };
    }
    public void ProcEvent() {
        // RefreshUI makes this card clickable only when isSpeech is true, so in HintOn_SoundOff
        // neither callback fires. When it is clickable, onSpeech comes first and QuestionClick
        // always follows.
        crdQuestion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPuzzleListener != null) {
                    if (isSpeech()) {
                        onPuzzleListener.onSpeech();
                    }
                    onPuzzleListener.QuestionClick();
                }
            }
        });
        // Toggles between HintOff_SoundOn and HintOn_SoundOn; from any other mode a tap goes to
        // HintOff_SoundOn. RefreshUI reads qa_data, so this relies on Start having run. Clearing
        // the question animations lets the new text visibility show at once.
        ivQuestionHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                if (mSwitchMode == QuizSwitchMode.HintOff_SoundOn) {
                    mSwitchMode = QuizSwitchMode.HintOn_SoundOn;
                } else {
                    mSwitchMode = QuizSwitchMode.HintOff_SoundOn;
                }
               RefreshUI();
              if (amQuestion != null) {
                    ivQuestion.clearAnimation();
                    tvQuestion.clearAnimation();
                }
            }
        });
    }
    /**
     * Order matters: the data is stored and RefreshUI runs before the cards are filled, card
     * backgrounds are reset to undo the red mark from a previous right answer, and a pending
     * PuzzleReady from an earlier Start is removed before a new one is posted. Returns false only
     * when mContext is null, and by then the cards are already filled.
     */
    public boolean Start(boolean IsPlayStartAnim, QA_Data qa_data_in) {
        int delay = 0;
        qa_data = qa_data_in;
        frQAMark.setVisibility(View.INVISIBLE);
        RefreshUI();
        for (int i = 0; i < crdAnswers.length; i++) {
            crdAnswers[i].clearAnimation();
            int clAnsId = MyTools.getResourceIdByName(mContext, "id", "clAns" + (i + 1));
            View clAns = crdAnswers[i].findViewById(clAnsId);
            clAns.setBackgroundResource(0);
            ivAns[i].setImageBitmap(qa_data.bmpAnswers[i]);
            // A negative horizontal scale mirrors the answer picture when flipAnsBmp is set for
            // that slot.
            ivAns[i].setScaleX((qa_data.flipAnsBmp[i]) ? -1f : 1f);
            tvAns[i].setText(qa_data.AnsTitles[i]);
        }
        mIsPlayStartAnim = IsPlayStartAnim;
        if (this.mContext== null){return false;}
        if (IsPlayStartAnim) {
            PlayStartAnim();
            delay = StartAnimDuration;
        }
        hr.removeCallbacksAndMessages(null);
        hr.postDelayed(new Runnable() {
            @Override
            public void run() {
                PuzzleReady();
            }
        }, delay);
        return true;
    }
    boolean isSpeech() {
        return  (mSwitchMode == QuizSwitchMode.HintOff_SoundOn ||
                mSwitchMode == QuizSwitchMode.HintOn_SoundOn ||
                mSwitchMode == QuizSwitchMode.HintX_SoundOn);
    }
    boolean isShowQuestionString() {
        return (mSwitchMode == QuizSwitchMode.HintOn_SoundOff ||
                mSwitchMode == QuizSwitchMode.HintOn_SoundOn);
    }
    /**
     * Reveals the question text after a right answer in STRING mode, even when the hint mode had
     * hidden it.
     */
    public void ShowQuestion() {// show the question text in string mode
        if (mQuestionMode == QuestionMode.STRING) {
               tvQuestion.setText(qa_data.strQuestion);
            tvQuestion.setVisibility(View.VISIBLE);
         }
    }
    /**
     * Enables the answer cards, then reports onReady, then asks for speech when the switch mode
     * has sound.
     */
    public void PuzzleReady() {
        setEnabled(true);
        if (onPuzzleListener != null) {
            onPuzzleListener.onReady();
        }
        if (onPuzzleListener != null) {
             if (isSpeech() ) onPuzzleListener.onSpeech();
        }
    }
    /**
     * amQuestion is one shared object, so its offset is set on every call: 0 for an image question
     * and 1000 ms for a visible text question, which then starts after the first answer cards. A
     * hidden text question is not animated.
     */
    public void PlayStartAnim() {
        if (mQuestionMode == QuestionMode.IMAGE) {
            amQuestion.setStartOffset(0);
            ivQuestion.startAnimation(amQuestion);
        }
        else if (mQuestionMode == QuestionMode.STRING) {
            if (isShowQuestionString()) {
                amQuestion.setStartOffset(1000);
                tvQuestion.startAnimation(amQuestion);
            }
        }
        for(int i=0; i<crdAnswers.length;i++) crdAnswers[i].startAnimation(amAnsBox[i]);
    }
    /**
     * onSuccess0 fires at once and onSuccess only when the mark animation ends. Input stays
     * disabled afterwards, since nothing here calls Conutine. v is the tapped card, whose tag
     * equals CorrectAnsIdx, so the clAns lookup finds that card's inner layout.
     */
    void DoRightAnswer(View v){
        SuccessCount += 1;
        ShowQuestion();
        ivQAMark.setImageResource(R.drawable.right_circle);
        Animation am= AnimationUtils.loadAnimation(mContext, R.anim.up_down);
        am.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (onPuzzleListener != null) {
                    onPuzzleListener.onSuccess();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        frQAMark.startAnimation(am);
        View clAns = v.findViewById(MyTools.getResourceIdByName(getContext(), "id", "clAns"+(qa_data.CorrectAnsIdx+1)));
        clAns.setBackgroundResource(R.drawable.card_red_dot_round);
        if (onPuzzleListener!=null){
            onPuzzleListener.onSuccess0();
        }
    }
    /**
     * onFail0 fires at once. When the mark animation ends, onFail fires first and Conutine then
     * re-enables the cards, so the player can try another answer.
     */
    void DoWrongAnswer(View v,int sel_tag){
        isFail=true;
        FailCount += 1;
        ivQAMark.setImageResource(R.drawable.wrong_circle);
        Animation am=AnimationUtils.loadAnimation(mContext,R.anim.up_down);
        am.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                if (onPuzzleListener!=null){
                    onPuzzleListener.onFail();
                }
                Conutine();
            }
        });
        frQAMark.startAnimation(am);
        if (onPuzzleListener!=null){
            onPuzzleListener.onFail0();
        }
    }
    /**
     * Clears only the flag, so answer taps are ignored through getEnabled while the cards
     * themselves stay enabled.
     */
    public void Pause(){
       isEnabled=false;
    }
    public void Stop() {
        if (amQuestion != null) {
            amQuestion.cancel();
            tvQuestion.clearAnimation();
        }
        for (int i = 0; i < amAnsBox.length; i++) {
            if (amAnsBox[i] != null) {
                amAnsBox[i].cancel();
                tvAns[i].clearAnimation();
            }
        }
    }
    public void Conutine(){
        setEnabled(true);
    }
    public void Dispose(){

    }
    public boolean CheckActionRight() {
        return true;
    }

    /**
     * height/width gives the ratio. For 1000 by 1200 the ratio is 1.2, below 1.45, so the Min
     * spacer is used and width becomes round(1200/1.45) = 828. For 1000 by 1800 the ratio is 1.8,
     * above 1.6, so the Max spacer is used and height becomes 1600. A width of 0 with a positive
     * height gives Infinity, which takes the max branch and yields a height of 0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("Quiz", "onMeasure");
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float wh = (float)height/width;
        boolean bAdjust = false;

        TypedValue outValue = new TypedValue();
        // The dimension resources hold plain floats read through TypedValue, used as percent
        // heights for the three spacers.
        getResources().getValue(R.dimen.Quiz_Puzzle_vSpace, outValue, true);
        float val_vSpacer = outValue.getFloat();

        if(wh < min_wh_ratio) {
            bAdjust = true;
            getResources().getValue(R.dimen.Quiz_Puzzle_vSpace_Min, outValue, true);
            val_vSpacer = outValue.getFloat();
            width =  Math.round(height/min_wh_ratio);
        }
        else if(wh > max_wh_ratio) {
            bAdjust = true;
            getResources().getValue(R.dimen.Quiz_Puzzle_vSpace_Max, outValue, true);
            val_vSpacer = outValue.getFloat();
            height =  Math.round(width*max_wh_ratio);
        }
        // Each spacer's layout params are replaced only when the percentage changes, which avoids
        // a new layout request on every measure; a change still marks the size as adjusted.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)vTopSpace.getLayoutParams();
        if(lp.matchConstraintPercentHeight != val_vSpacer) {
            lp.matchConstraintPercentHeight = val_vSpacer;
            vTopSpace.setLayoutParams(lp);
            bAdjust = true;
        }
        lp = (ConstraintLayout.LayoutParams)vCenterSpace.getLayoutParams();
        if(lp.matchConstraintPercentHeight != val_vSpacer) {
            lp.matchConstraintPercentHeight = val_vSpacer;
            vCenterSpace.setLayoutParams(lp);
            bAdjust = true;
        }
        lp = (ConstraintLayout.LayoutParams)vBottomSpace.getLayoutParams();
        if(lp.matchConstraintPercentHeight != val_vSpacer) {
            lp.matchConstraintPercentHeight = val_vSpacer;
            vBottomSpace.setLayoutParams(lp);
            bAdjust = true;
        }

        // clMain receives the clamped size as fixed layout params, so the child is laid out at
        // that size when the superclass measures with the original specs.
        if(bAdjust) {
            setMeasuredDimension(width, height);
            clMain.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { 
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * onSuccess0 and onFail0 fire as soon as an answer is judged, while onSuccess and onFail wait
     * until the mark animation ends. onReady comes from PuzzleReady. onSpeech comes from
     * PuzzleReady and from a question tap, and QuestionClick comes only from a question tap.
     */
    public interface OnPuzzleListener {
        public void onSuccess();
        public void onFail();
        public void onReady();
        public void onSuccess0();
        public void onFail0();
        public void onSpeech();
        public void QuestionClick();
    }
    public void setQuestionMode(QuestionMode questionMode){
        mQuestionMode = questionMode;
    }
    /**
     * Takes effect only on the next RefreshUI, which Start and a hint tap both run.
     */
    public void setQuizSwitchType(QuizSwitchMode quizMode){
        mSwitchMode = quizMode;

    }
    public QuestionMode getQuestionMode(){
        return mQuestionMode;
    }
    public void clearQuestionString(){
        tvQuestion.setText("");
    }
    public void clearAnsString(){
        for (int i = 0; i < tvAns.length; i++) {
            tvAns[i].setText("");
        }
    }
    public void setSpeakHintState(){
        if (mSwitchMode==QuizSwitchMode.HintOn_SoundOff){
            ivSpeech.setImageResource(R.drawable.speaker_w_no);
        }else{
            ivSpeech.setImageResource(R.drawable.speaker_w);
        }
    }
    /**
     * Reads qa_data in both question modes, so it needs Start to have stored the data first. In
     * IMAGE mode the hint icon and text background are hidden before the switch-mode step runs,
     * and that step can then show the hint icon again for HintOn_SoundOn and HintOff_SoundOn.
     */
    public void RefreshUI(){
        setSpeakHintState();
        switch (mQuestionMode) {
            case IMAGE:
                tvQuestion.setVisibility(View.GONE);
                ivQuestion.setImageBitmap(qa_data.bmpQuestion);
                ivQuestion.setVisibility(View.VISIBLE);
                ivQuestionHint.setVisibility(View.GONE);
                ivQuestionBg.setVisibility(View.GONE);
                break;
            case STRING:
                ivQuestion.setVisibility(View.GONE);
                 if (isShowQuestionString()) {
                    tvQuestion.setText(qa_data.strQuestion);
                    tvQuestion.setVisibility(View.VISIBLE);
                    ivQuestionBg.setVisibility(View.INVISIBLE);
                }else{
                     tvQuestion.setVisibility(View.GONE);
                     ivQuestionBg.setVisibility(View.VISIBLE);
                }
                break;
        }
        switch (mSwitchMode){
            case HintOn_SoundOn:
                ivQuestionHint.setAlpha(off_Alpha);
                ivQuestionHint.setVisibility(View.VISIBLE);
                break;
            case HintOn_SoundOff:
                ivQuestionHint.setVisibility(View.GONE);
                break;
            case HintOff_SoundOn:
                ivQuestionHint.setAlpha(1.0f);
                ivQuestionHint.setVisibility(View.VISIBLE);
                break;
            case HintX_SoundOn:
                ivQuestionHint.setVisibility(View.GONE);
                break;
        }
        crdQuestion.setClickable(isSpeech());
    }
    /**
     * Looks every card up again by name and stores it back into crdAnswers before setting its
     * enabled state.
     */
    void setAnsBoxsEnabled(boolean enabled){
        for (int i=0; i< crdAnswers.length; i++){
            int resId = MyTools.getResourceIdByName(mContext, "id", "crdAns" + (i+1));
            crdAnswers[i] =  clMain.findViewById(resId);
            crdAnswers[i].setEnabled(enabled);
        }
    }
   public  boolean getEnabled(){
       return isEnabled;
    }
     @Override
     public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        if (!enabled){
            setAnsBoxsEnabled(enabled);
        }else{
            setAnsBoxsEnabled(enabled);
        }

    }
    /**
     * Inner, not static, so an instance needs an enclosing quiz view, as in quiz.new QA_Data().
     * Each array holds AnsCount (4) slots indexed like the cards, and CorrectAnsIdx must be 0 to 3
     * to match a card tag.
     */
    public class QA_Data{
        public int CorrectAnsIdx;
        public Bitmap bmpQuestion;
        public String strQuestion;
        public Bitmap[] bmpAnswers=new Bitmap[AnsCount];
        public boolean[] flipAnsBmp=new boolean[AnsCount];
        public String[] AnsTitles=new String[AnsCount];
        public int Score;
    }
}
