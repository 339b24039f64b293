/*
 * Runs one multiple-choice question at a time: a question image above four answer cards, plus a
 * mark that shows right or wrong with a score. Init inflates the layout and wires each card,
 * tagged with its 0-based index, to one click handler built in PreProcEvent. Start loads a
 * QA_Data, resets the cards, optionally grows them in, and after a delay enables answering and
 * calls onReady. A tap on the card whose index equals CorrectAnsIdx disables answering, highlights
 * the card, calls onSuccess0, and calls onSuccess when the mark's animation ends; a tap on any
 * other card counts a failure and calls onFail. isEnabled is the shared gate, and Pause and
 * Conutine also set it.
 */
package my.card.lib.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import my.card.lib.R;
import my.card.lib.common.MyTools;

public class Puzzle_Quiz_A extends LinearLayout {
	View.OnClickListener AnsCardOnClick ;


	ConstraintLayout clMain;

	public CardView crdQuestion;
	public ImageView ivQuestion;
	public CardView[] crdAnswers;
	public TextView[] tvAnswers;

	// 成功 or 失敗按鈕
	public ImageView ivQAMark;
	public FrameLayout frQAMark;

	public Context mContext;
	QA_Data qa_data;

	/**
	 * Delay in milliseconds before PuzzleReady when the start animation plays; with no animation
	 * the delay is 0.
	 */
	int StartAnimDuration = 600;

	// 是否播放起始動畫
	boolean mIsPlayStartAnim = true;

	// 是否可以回答
	boolean isEnabled = false;

	// 最後是否失敗
	boolean isFail = false;

	/**
	 * Start does not reset these counters, so they accumulate over every question shown by this
	 * view.
	 */
	public int SuccessCount = 0;
	public int FailCount = 0;

	public Puzzle_Quiz_A(Context context) {
		super(context);
		this.mContext = context;
		Init();
	}

	public Puzzle_Quiz_A(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		Init();
	}

	public Puzzle_Quiz_A(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		Init();
	}

	public void Init(){
		crdAnswers = new CardView[4];
		tvAnswers = new TextView[4];

		// Must come before the loop below, which hands AnsCardOnClick to each card; if it ran
		// later, the cards would get a null listener.
		PreProcEvent();

		this.setClipChildren(false);

		clMain = (ConstraintLayout) View.inflate(mContext, R.layout.lib_quiz_type_a,null);
		clMain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(clMain);

		// 問題 / 答案
		crdQuestion = clMain.findViewById(R.id.crdQuestion);
		ivQuestion = clMain.findViewById(R.id.ivQuestion);

		// cardView answer array
		for(int i=0;i<crdAnswers.length;i++){
			int idx = i + 1;

			// Card ids are looked up by name, crdAns1 to crdAns4, so the layout must define all
			// four, or findViewById yields null and the following calls throw.
			int id =MyTools.getResourceIdByName(mContext,"id","crdAns" + idx);
			crdAnswers[i] = clMain.findViewById(id);
			crdAnswers[i].setOnClickListener(AnsCardOnClick);
			// The tag is the 0-based answer index that the click handler compares with
			// CorrectAnsIdx.
			crdAnswers[i].setTag(i);
			crdAnswers[i].setVisibility(INVISIBLE);

			id =MyTools.getResourceIdByName(mContext,"id","tvAns" + idx);

			tvAnswers[i] = crdAnswers[i].findViewById(id);
		}

		ivQAMark = clMain.findViewById(R.id.ivQAMark);
		frQAMark = clMain.findViewById(R.id.frQAMark);
		frQAMark.setVisibility(View.INVISIBLE);

		ProcEvent();
	}


	public void ProcEvent(){

	}

	public void PreProcEvent(){
		AnsCardOnClick = new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap is handled only while isEnabled: from onReady until a correct answer or Pause.
				// A wrong answer leaves answering enabled, so further taps on the same question
				// are still handled.
				if(isEnabled && CheckActionRight()){
					int ClickIdx = (int) view.getTag();

					if(qa_data.CorrectAnsIdx == ClickIdx){
						// 回答正確
						DoRightAnswer(view);
					}else{
						// 回答錯誤
						DoWrongAnswer(view, ClickIdx);
					}
				}
			}
		};

	}

	/**
	 * The click handler asks this after isEnabled; as written it never blocks a tap.
	 */
	public boolean CheckActionRight(){
		return true;
	}


	// region Event --------------------------------------------------------------------------------

	public interface OnPuzzleListener{ //回傳事件定義
		void onReady(); // 就緒
		void onSuccess0(); // 答對1題
		void onSuccess(); // 答對 且 動畫完成
		void onFail(); // 答錯
	}

	private OnPuzzleListener onPuzzleListener;
	public void setOnPuzzleListener(OnPuzzleListener onPuzzleListener) {
		this.onPuzzleListener = onPuzzleListener;
	}

	// endregion

	// region 傳入的資料

	public class QA_Data{
		public Bitmap QuestionBitmap;
		public String[] Answer;
		/**
		 * 0-based index into Answer and the card tags; a value outside 0 to 3 matches no card, so
		 * every tap counts as wrong.
		 */
		public int CorrectAnsIdx;
		/**
		 * Shown as +Score on a right answer and -Score on a wrong one; this view keeps no running
		 * total.
		 */
		public int Score;
		public QA_Data(){
			// Four slots, one per card, since Start reads Answer[0] to Answer[3]. As an inner
			// class, an instance needs an enclosing view, as in quiz.new QA_Data().
			Answer = new String[4];
		}
	}

	/**
	 * 變更畫面
	 */
	void SwitchQuestionForm(){

	}

	public boolean Start(boolean isPlayStartAnim,QA_Data qa_data){
		this.qa_data = qa_data;

		// 隱藏對錯標記
		frQAMark.setVisibility(INVISIBLE);

		// 顯示問題和答案
		ivQuestion.setImageBitmap(qa_data.QuestionBitmap);
		for(int i=0;i<crdAnswers.length;i++){

			// 停止點選動畫
			crdAnswers[i].clearAnimation();
			// Without the start animation nothing grows the cards in, so they are shown at once.
			crdAnswers[i].setVisibility(isPlayStartAnim ? INVISIBLE : VISIBLE);
			int id =MyTools.getResourceIdByName(mContext,"id","clAns" + (i+1));
			View clA = crdAnswers[i].findViewById(id);//current layout answer
			// Removes the highlight that DoRightAnswer may have set on this card for a previous
			// question.
			clA.setBackgroundResource(0);

			tvAnswers[i].setText(this.qa_data.Answer[i]);
		}


		mIsPlayStartAnim = isPlayStartAnim;
		if(mContext == null){
			return false;
		}
		if(mIsPlayStartAnim){
			PlayStartAnim();
		}

		// A Handler made with no arguments uses the calling thread's Looper, so Start has to run
		// on a thread that has one, normally the UI thread.
		Handler thandler = new Handler();
		// With the start animation, answering opens 600 ms after Start; without it, on the next
		// pass of the message queue.
		long length = mIsPlayStartAnim ? StartAnimDuration : 0;
		thandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PuzzleReady();
			}
		}, length);

		return true;
	}

	public void PuzzleReady() {
		isEnabled = true;

		if (this.onPuzzleListener != null) {
			this.onPuzzleListener.onReady();
		}
	}

	// region  動畫

	public void PlayStartAnim() {
		// 播放起始動畫
		Animation animIn1 = AnimationUtils.loadAnimation(mContext, R.anim.grow_in_center);
		// Each card needs its own Animation object because the cards get different start offsets.
		Animation animIn2 = AnimationUtils.loadAnimation(mContext, R.anim.grow_in_center);
		Animation animIn3 = AnimationUtils.loadAnimation(mContext, R.anim.grow_in_center);
		Animation animIn4 = AnimationUtils.loadAnimation(mContext, R.anim.grow_in_center);

		// Fill-before keeps the first frame applied during the start offset, and fill-after keeps
		// the last frame once the animation ends.
		animIn1.setFillBefore(true);
		animIn1.setFillEnabled(true);
		animIn1.setFillAfter(true);

		animIn2.setFillBefore(true);
		animIn2.setFillEnabled(true);
		animIn2.setFillAfter(true);

		animIn3.setFillBefore(true);
		animIn3.setFillEnabled(true);
		animIn3.setFillAfter(true);

		animIn4.setFillBefore(true);
		animIn4.setFillEnabled(true);
		animIn4.setFillAfter(true);

		// set animation-1 object
		animIn1.setStartOffset(50);
		// The offsets stagger the cards, which begin at 50, 300, 650 and 1000 ms.
		crdAnswers[0].startAnimation(animIn1);

		// set animation-2 object
		animIn2.setStartOffset(50 + 250);
		crdAnswers[1].startAnimation(animIn2);

		// set animation-3 object
		animIn3.setStartOffset(50 + 250 + 350);
		crdAnswers[2].startAnimation(animIn3);

		// set animation-4 object
		animIn4.setStartOffset(50 + 250 + 350 + 350);
		crdAnswers[3].startAnimation(animIn4);
	}

	/**
	 * 執行回答正確動畫
	 */
	void DoRightAnswer(View ClickView){

		// Closes answering at once, so further taps on any card are ignored until the next Start
		// or Conutine.
		isEnabled = false;

		SuccessCount ++;

		ivQAMark.setImageResource(R.drawable.right_circle);
		Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.up_down);
		frQAMark.startAnimation(myAnim);

		// 將被點到的 layout 背景設為 red
		int id =MyTools.getResourceIdByName(getContext(),"id","clAns" + (qa_data.CorrectAnsIdx + 1));
		// ClickView is the correct card here, since this method runs only when its tag equals
		// CorrectAnsIdx.
		View clAns = ClickView.findViewById(id);
		clAns.setBackgroundResource(R.drawable.card_red_dot_round);

		// 分數
		TextView tvMarkScore = frQAMark.findViewById(R.id.tvMarkScore);
		tvMarkScore.setText("+" + qa_data.Score);
		tvMarkScore.setTextColor(MyTools.getColor(mContext,R.color.white));
		tvMarkScore.setVisibility(VISIBLE);

		// The animation begins on a later frame, so this listener is in place before
		// onAnimationEnd fires.
		myAnim.setAnimationListener(new Animation.AnimationListener() {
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

		// onSuccess0 fires right away, before onSuccess, which waits for the mark animation to
		// end.
		if (onPuzzleListener != null) {
			onPuzzleListener.onSuccess0();
		}

	}

	/**
	 * 執行回答錯誤動畫
	 */
	void DoWrongAnswer(View ClickView, int idx){

		// Each wrong tap raises FailCount and calls onFail again; Start does not clear isFail.
		isFail = true;
		FailCount ++;

		ivQAMark.setImageResource(R.drawable.wrong_circle);
		Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.up_down);
		frQAMark.startAnimation(myAnim);

		// 分數
		TextView tvMarkScore = frQAMark.findViewById(R.id.tvMarkScore);
		tvMarkScore.setText("-" + qa_data.Score);
		tvMarkScore.setTextColor(MyTools.getColor(mContext,R.color.white));
		tvMarkScore.setVisibility(VISIBLE);

		if (onPuzzleListener != null) {
			onPuzzleListener.onFail();
		}
	}

	public void Pause(){
		isEnabled = false;
	}
	/**
	 * Reopens answering unconditionally, including after a correct answer has closed it.
	 */
	public void Conutine(){
		isEnabled = true;
	}


	// endregion


	// endregion


	public void Dispose(){
	}

}
