/*
 * Runs a four-choice quiz card that shows a question as text or image, lets the user tap one of
 * four answer cards, and reports each step to an OnPuzzleListener. Init inflates the layout and
 * caches its views. Start loads a QA_Data, resets the answer cards, optionally plays staggered
 * grow-in animations, then after a delay PuzzleReady turns input on. A tap turns input off,
 * compares the card's tag with CorrectAnsIdx and runs the right or wrong flow. The wrong flow
 * turns input back on; the right flow leaves it off until the next Start. onMeasure keeps the
 * view's height/width ratio within a band.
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

public class Puzzle_Quiz_B extends LinearLayout {
    public Context mContext;
    private OnPuzzleListener onPuzzleListener;
    /**
     * Alpha for the dimmed state of the question hint icon and the auto-speech toggle.
     */
    final float off_Alpha = 0.4f;

    public enum QuestionMode {
        STRING,
        IMAGE
    }

    private QuestionMode mQuestionMode = QuestionMode.STRING;

    /**
     * Sizes every answer array here and in QA_Data; the layout must hold ids crdAns1..crdAns4,
     * ivAns1..4, tvAns1..4 and clAns1..4 to match.
     */
    public final int AnsCount = 4;
    public CardView[] crdAnswers;
    public ImageView[] ivAns;
    public TextView[] tvAns;
    public CardView crdQuestion;
    public TextView tvQuestion;
    public ImageView ivQuestionBg, ivQuestion;
    public ImageView ivQuestionHint;
    public FrameLayout frQAMark;
    public ImageView ivQAMark;
    public View vTopSpace, vCenterSpace, vBottomSpace;
    public LinearLayout llAutoSpeech;

    //region Animation
    int StartAnimDuration = 600;
    boolean mIsPlayStartAnim = true;

    Animation amQuestion;
    Animation[] amAnsBox;
    //endregion

    boolean isEnabled = false;
    boolean isFail = false;
    /**
     * Both counters only grow; Start does not reset them, so they total across rounds.
     */
    public int SuccessCount = 0, FailCount = 0;

    /**
     * isSpeechEnabled gates every onSpeech call and whether the question card is clickable;
     * AutoSpeech adds a spoken question when the round becomes ready.
     */
    public boolean isSpeechEnabled = true;
    public boolean AutoSpeech = true;
    public boolean isShowQuestionString = true;

    public Puzzle_Quiz_B(Context context) {
        super(context);
        mContext = context;
        Init();
    }

    public Puzzle_Quiz_B(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Init();
    }

    public Puzzle_Quiz_B(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        Init();
    }

    GlobalVariable gv;
    QA_Data qa_data;
    ConstraintLayout clMain;

    /**
     * PreProcEvent must run before the card loop, since the loop attaches AnsCardOnClick; run
     * later, the cards would get a null listener.
     */
    public void Init() {
        gv = ((GlobalVariable) mContext.getApplicationContext());
        crdAnswers = new CardView[AnsCount];
        ivAns = new ImageView[AnsCount];
        tvAns = new TextView[AnsCount];

        PreProcEvent();

        setClipChildren(false);
        // Inflated with a null root, so explicit MATCH_PARENT params are set before adding it.
        clMain = (ConstraintLayout) inflate(mContext, R.layout.lib_quiz_type_b3, null);
        clMain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(clMain);

        crdQuestion = clMain.findViewById(R.id.crdQuestion);
        tvQuestion = clMain.findViewById(R.id.tvQuestion);
        ivQuestion = clMain.findViewById(R.id.ivQuestion);
        ivQuestion.setVisibility(GONE);

        vTopSpace = clMain.findViewById(R.id.vTopSpace);
        vCenterSpace = clMain.findViewById(R.id.vCenterSpace);
        vBottomSpace = clMain.findViewById(R.id.vBottomSpace);
        llAutoSpeech = clMain.findViewById(R.id.llAutoSpeech);
        ivQuestionHint = clMain.findViewById(R.id.ivQuestionHint);
        ivQuestionBg = findViewById(R.id.ivQuestionBg);
        frQAMark = clMain.findViewById(R.id.frQAMark);
        ivQAMark = clMain.findViewById(R.id.ivQAMark);
        frQAMark.setVisibility(INVISIBLE);

        // The tag stores the card's 0-based index, which the click handler compares with
        // CorrectAnsIdx; cards start invisible.
        for (int i = 0; i < crdAnswers.length; i++) {
            String id = "crdAns" + (i + 1);
            crdAnswers[i] = clMain.findViewById(MyTools.getResourceIdByName(mContext, "id", id));
            crdAnswers[i].setOnClickListener(AnsCardOnClick);
            crdAnswers[i].setTag(i);
            crdAnswers[i].setVisibility(View.INVISIBLE);

            id = "ivAns" + (i + 1);
            ivAns[i] = crdAnswers[i].findViewById((MyTools.getResourceIdByName(mContext, "id", id)));

            id = "tvAns" + (i + 1);
            tvAns[i] = crdAnswers[i].findViewById(MyTools.getResourceIdByName(mContext, "id", id));
        }

        InitStartAnim();

        ProcEvent();
    }

    /**
     * The question animation overshoots and snaps back to normal after ending; each answer
     * animation keeps its end state and, through fillBefore, holds its start state during its
     * offset.
     */
    void InitStartAnim() {
        amQuestion = AnimationUtils.loadAnimation(mContext, R.anim.grow_in_center);
        amQuestion.setInterpolator(new OvershootInterpolator());
        amQuestion.setDuration(1000);
        amQuestion.setFillBefore(true);
        amQuestion.setFillEnabled(true);
        amQuestion.setFillAfter(false);

        // Needs one entry per answer card; card 4 starts 1000 ms in, well after Start's 600 ms
        // ready delay, so input can be on while cards still grow in.
        int[] AnsDelay = new int[]{50, 300, 650, 1000};
        amAnsBox = new Animation[AnsCount];
        for (int i = 0; i < amAnsBox.length; i++) {
            amAnsBox[i] = AnimationUtils.loadAnimation(mContext, R.anim.grow_in_center);
            amAnsBox[i].setFillBefore(true);
            amAnsBox[i].setFillEnabled(true);
            amAnsBox[i].setFillAfter(true);
            amAnsBox[i].setStartOffset(AnsDelay[i]);
        }
    }

    public void setOnPuzzleListener(OnPuzzleListener onPuzzleListener) {
        this.onPuzzleListener = onPuzzleListener;
    }


    View.OnClickListener AnsCardOnClick;

    public void PreProcEvent() {
        AnsCardOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is turned off before the answer is judged, so further taps are ignored
                // while the mark animation plays.
                if (getEnabled() && CheckActionRight()) {//確認元件是否可用
                    setEnabled(false);

                    int AnsIndex = (int) v.getTag();
                    if (qa_data.CorrectAnsIdx == AnsIndex) {
                        DoRightAnswer(v);
                    } else {
                        DoWrongAnswer(v, AnsIndex);
                    }
                }
            }
        };
    }

    public void ProcEvent() {
        crdQuestion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing; with one, speech (if enabled) is
                // requested before QuestionClick.
                if (onPuzzleListener != null) {
                    if (isSpeechEnabled)
                        onPuzzleListener.onSpeech();

                    onPuzzleListener.QuestionClick();
                }
            }
        });

        llAutoSpeech.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // RefreshUI recomputes the toggle's alpha from the new value; it also reads
                // qa_data, so Start must have run first.
                AutoSpeech = !AutoSpeech;
                RefreshUI();
            }
        });

        ivQuestionHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // Clearing the question views' animations stops a running grow-in so the new
                // visibility shows at once.
                isShowQuestionString = !isShowQuestionString;//如果關閉 如果正好在播提示就要強制停掉
                RefreshUI();
                if (amQuestion != null) {
                    ivQuestion.clearAnimation();
                    tvQuestion.clearAnimation();
                }
            }
        });
    }

    /**
     * Inner (non-static) class, so it is created through a quiz instance. CorrectAnsIdx must be
     * 0..3 to match a card tag; both arrays are read by index for each card in Start.
     */
    public class QA_Data {
        public int CorrectAnsIdx = 0;
        public String strQuestion;
        public Bitmap bmpQuestion;
        public String[] AnsTitles = new String[AnsCount];
        public Bitmap[] bmpAnswers = new Bitmap[AnsCount];
        public int Score;
    }

    /**
     * 開始遊戲
     */
    public boolean Start(boolean isStartAnim, QA_Data data) {
        // Stored before RefreshUI, which reads strQuestion or bmpQuestion from it.
        qa_data = data;

        frQAMark.setVisibility(INVISIBLE);//隱藏圖片
        RefreshUI();

        for (int i = 0; i < crdAnswers.length; i++) {//重設答案
            crdAnswers[i].clearAnimation();
            // Clears the red highlight DoRightAnswer put on a card in the previous round.
            crdAnswers[i].findViewById(MyTools.getResourceIdByName(mContext, "id", "clAns" + (i + 1))).setBackgroundResource(0);

            ivAns[i].setImageBitmap(qa_data.bmpAnswers[i]);
            tvAns[i].setText(qa_data.AnsTitles[i]);
        }

        mIsPlayStartAnim = isStartAnim;
        int delay = 0;//startAnim的播放時間,預備時間

        if (mContext == null)
            return false;

        // With the animation, readiness waits StartAnimDuration (600 ms); without it the delay
        // stays 0 and PuzzleReady is posted to run next.
        if (isStartAnim) {
            PlayStartAnim();
            delay = StartAnimDuration;
        }

        // A Handler made with no argument uses the calling thread's looper, so Start has to be
        // called on a looper thread such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PuzzleReady();
            }
        }, delay);

        return true;
    }

    /**
     * question 是否顯示
     */
    public void ShowQuestion() {
        // Called after a right answer; in STRING mode it shows the text even when the hint toggle
        // had hidden it.
        if (mQuestionMode == QuestionMode.STRING) {
            tvQuestion.setText(qa_data.strQuestion);
            tvQuestion.setVisibility(VISIBLE);
        }
    }

    /**
     * 可以開始遊戲
     */
    public void PuzzleReady() {
        setEnabled(true);
        if (onPuzzleListener != null)
            onPuzzleListener.onReady();

        // Sent after onReady, and only when speech is enabled and AutoSpeech is on.
        if (onPuzzleListener != null && isSpeechEnabled && AutoSpeech)//播放question
            onPuzzleListener.onSpeech();
    }

    /**
     * 播放開始動畫
     */
    public void PlayStartAnim() {
        // amQuestion is shared, so the offset set here stays on it: an image question grows in at
        // once, a text question waits 1000 ms and is skipped when the text is hidden.
        if (mQuestionMode == QuestionMode.IMAGE) {
            amQuestion.setStartOffset(0);
            ivQuestion.startAnimation(amQuestion);
        } else if (mQuestionMode == QuestionMode.STRING && isShowQuestionString) {
            amQuestion.setStartOffset(1000);
            tvQuestion.startAnimation(amQuestion);
        }

        for (int i = 0; i < crdAnswers.length; i++) {
            crdAnswers[i].startAnimation(amAnsBox[i]);
        }
    }

    /**
     * 回答正確
     *
     * @param v 正確的ansCardView
     */
    void DoRightAnswer(View v) {
        // onSuccess0 fires at tap time and onSuccess when the mark's up_down animation ends. Input
        // is not turned back on here.
        SuccessCount++;

        ShowQuestion();

        int CorrectAnsIdx = qa_data.CorrectAnsIdx;
        ivQAMark.setImageResource(R.drawable.right_circle);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.up_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onPuzzleListener != null)
                    onPuzzleListener.onSuccess();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        frQAMark.startAnimation(animation);

        // v is the tapped card, which is the correct one in this path, so its clAns child is found
        // inside it and highlighted.
        View clAns = v.findViewById(MyTools.getResourceIdByName(getContext(), "id", "clAns" + (CorrectAnsIdx + 1)));
        clAns.setBackgroundResource(R.drawable.card_red_dot_round);

        if (onPuzzleListener != null)
            onPuzzleListener.onSuccess0();
    }

    /**
     * 回答錯誤
     *
     * @param v        點到錯誤的ansCardView
     * @param AnsIndex 點到ans的idx
     */
    void DoWrongAnswer(View v, final int AnsIndex) {
        // onFail0 fires at tap time; at the end of the mark animation onFail fires and Conutine
        // turns input back on so the user can try again.
        isFail = true;
        FailCount++;

        ivQAMark.setImageResource(R.drawable.wrong_circle);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.up_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onPuzzleListener != null)
                    onPuzzleListener.onFail();


                Conutine();//冷卻結束
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        frQAMark.startAnimation(animation);

        if (onPuzzleListener != null)
            onPuzzleListener.onFail0();
    }

    /**
     * 暫停遊戲
     */
    public void Pause() {
        // Only clears the flag; the answer cards stay enabled, but the click handler checks
        // getEnabled and ignores taps.
        isEnabled = false;
    }

    /**
     * 繼續遊戲
     */
    public void Conutine() {
        setEnabled(true);
    }

    /**
     * Allowed band for height divided by width.
     */
    public float min_wh_ratio = 1.45f, max_wh_ratio = 1.6f;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("Quiz", "onMeasure");

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        final float h_w_ratio = (float) height / width;//長寬比

        boolean hasChange_v = false;
        TypedValue value = new TypedValue();
        // The dimen holds a plain float, read with getFloat, used as the spacers' fraction of
        // parent height.
        getResources().getValue(R.dimen.Quiz_Puzzle_vSpace, value, true);//顯示題目佔的高度比率
        float vSpace = value.getFloat();

        if (h_w_ratio < min_wh_ratio) {
            width = Math.round(height / min_wh_ratio);

            hasChange_v = true;
            getResources().getValue(R.dimen.Quiz_Puzzle_vSpace_Min, value, true);//顯示題目佔的高度比率
            vSpace = value.getFloat();
        } else if (h_w_ratio > max_wh_ratio) {
            height = Math.round(width * max_wh_ratio);

            hasChange_v = true;
            getResources().getValue(R.dimen.Quiz_Puzzle_vSpace_Max, value, true);//顯示題目佔的高度比率
            vSpace = value.getFloat();
        }

        // Each spacer is compared first so setLayoutParams, which requests a new layout, is called
        // only on a change.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTopSpace.getLayoutParams();
        if (layoutParams.matchConstraintPercentHeight != vSpace) {
            hasChange_v = true;
            layoutParams.matchConstraintPercentHeight = vSpace;
            vTopSpace.setLayoutParams(layoutParams);
        }

        layoutParams = (ConstraintLayout.LayoutParams) vCenterSpace.getLayoutParams();
        if (layoutParams.matchConstraintPercentHeight != vSpace) {
            hasChange_v = true;
            layoutParams.matchConstraintPercentHeight = vSpace;
            vCenterSpace.setLayoutParams(layoutParams);
        }

        layoutParams = (ConstraintLayout.LayoutParams) vBottomSpace.getLayoutParams();
        if (layoutParams.matchConstraintPercentHeight != vSpace) {
            hasChange_v = true;
            layoutParams.matchConstraintPercentHeight = vSpace;
            vBottomSpace.setLayoutParams(layoutParams);
        }

        // A clamped ratio or a changed spacer resizes clMain to the computed size before the
        // superclass measures the children.
        if (hasChange_v) {
            setMeasuredDimension(width, height);
            clMain.setLayoutParams(new LayoutParams(width, height));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Callbacks ending in 0 fire at tap time; onSuccess and onFail fire when the mark animation
     * ends.
     */
    public interface OnPuzzleListener {
        void onSpeech();

        void onReady();

        void onSuccess0();

        void onSuccess();

        void onFail0();

        void onFail();

        void QuestionClick();
    }

    public void Dispose() {

    }

    public void setQuestionMode(QuestionMode mode) {
        mQuestionMode = mode;
    }

    public QuestionMode getQuestionMode() {
        return mQuestionMode;
    }

    public void clearQuestionString() {
        tvQuestion.setText("");
    }

    public void clearAnsString() {
        for (int j = 0; j < tvAns.length; j++)
            tvAns[j].setText("");
    }

    /**
     * In STRING mode, hiding the text also forces AutoSpeech on and hides its toggle, so the
     * question is still spoken on ready; in IMAGE mode the hint and background are removed.
     */
    public void RefreshUI() {
        switch (mQuestionMode) {
            case STRING:
                ivQuestion.setVisibility(GONE);
                ivQuestionHint.setVisibility(VISIBLE);

                if (isShowQuestionString) {
                    tvQuestion.setText(qa_data.strQuestion);
                    tvQuestion.setVisibility(VISIBLE);

                    ivQuestionBg.setVisibility(INVISIBLE);
                    ivQuestionHint.setAlpha(off_Alpha);
                    llAutoSpeech.setVisibility(VISIBLE);
                } else {
                    tvQuestion.setVisibility(INVISIBLE);
                    ivQuestionBg.setVisibility(VISIBLE);
                    ivQuestionHint.setAlpha(1);
                    llAutoSpeech.setVisibility(INVISIBLE);
                    AutoSpeech = true;
                }
                break;
            case IMAGE:
                tvQuestion.setVisibility(GONE);
                ivQuestion.setImageBitmap(qa_data.bmpQuestion);
                ivQuestion.setVisibility(VISIBLE);

                ivQuestionHint.setVisibility(GONE);
                ivQuestionBg.setVisibility(GONE);
                break;
        }

        // With speech off the question card takes no taps, so neither onSpeech nor QuestionClick
        // can fire from it.
        crdQuestion.setClickable(isSpeechEnabled);

        if (!isSpeechEnabled || !AutoSpeech)
            llAutoSpeech.setAlpha(off_Alpha);
        else
            llAutoSpeech.setAlpha(1);
    }

    /**
     * Looks each card up again by id and stores it back in crdAnswers before setting its enabled
     * state.
     */
    void setAnsBoxsEnabled(boolean enabled) {
        for (int i = 0; i < crdAnswers.length; i++) {
            String id = "crdAns" + (i + 1);
            crdAnswers[i] = clMain.findViewById(MyTools.getResourceIdByName(mContext, "id", id));
            crdAnswers[i].setEnabled(enabled);
        }
    }

    public boolean getEnabled() {
        return isEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
        setAnsBoxsEnabled(enabled);
    }

    public void setAutoSpeechVisible(boolean autoSpeechVisible) {
        llAutoSpeech.setVisibility(autoSpeechVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * Override, true=正常, false=不正常
     */
    public boolean CheckActionRight() {
        return true;
    }
}
