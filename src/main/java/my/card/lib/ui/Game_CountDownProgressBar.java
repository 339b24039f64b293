/*
 * Shows a countdown as a ProgressBar that drains from full to zero in fixed steps driven by a
 * Handler. Start fills the bar to maxTime and schedules the Tick runnable. Each Tick subtracts one
 * interval from the bar's progress, reports the value through OnCountDownListener and posts itself
 * again until the value reaches zero. Pause removes pending ticks and Conutine posts one again;
 * both act only after Start and before the finish. The isStart, isPause and isFinish flags are
 * shared by these methods and by Tick.
 */
package my.card.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import my.card.lib.R;

public class Game_CountDownProgressBar extends FrameLayout {

    private OnCountDownListener mOnCountDownListener;
    private Context mContext;
    public ProgressBar mProgressBar;
    /**
     * Holds the bar's progress after each tick and is set to 0 on finish; Start does not update
     * it.
     */
    public int currentValue;
    private boolean isStart = false;
    private boolean isPause = false;
    private boolean isFinish =false;
    /**
     * Serves as both step size and delay: each tick waits this long and also subtracts it from the
     * progress, so maxTime must be in the same unit.
     */
    public int mInterval=1000; //1s

    private Handler mTimerHandler;
    private Runnable Tick = new Runnable() {
        @Override
        public void run() {

            // A tick that still runs after Pause does nothing and posts no follow-up.
            if(isPause)return;

            int progress=mProgressBar.getProgress();

            progress=progress-mInterval;
            mProgressBar.setProgress(Math.max(progress,0));

            // Trace for Start(5000, 2000): progress goes 3000, 1000, then -1000. The bar is
            // clamped to 0, pending ticks are dropped and onFinish runs, and onTick below still
            // follows with -1000. Finishing, like rescheduling, happens only while a listener is
            // set.
            if(progress<=0&&mOnCountDownListener!=null)
            {
                currentValue=0;
                isFinish =true;
                mTimerHandler.removeCallbacksAndMessages(null);
                mOnCountDownListener.onFinish();
            }



            if(mOnCountDownListener!=null)
            {
                currentValue=mProgressBar.getProgress();
                mOnCountDownListener.onTick(progress);

                // Reposting only while progress stays positive ends the loop after the final tick.
                if(progress>0&&!isPause)
                mTimerHandler.postDelayed(this, mInterval);

            }
        }
    };

    public Game_CountDownProgressBar(Context context) {
        super(context);
        mContext=context;
        Init();
    }

    public Game_CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        Init();
    }

    public Game_CountDownProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        Init();
    }

    //倒數歸零的監聽工具
    public void setOnCountDownListener(OnCountDownListener mOnCountDownListener) {
        this.mOnCountDownListener = mOnCountDownListener;
    }

    void Init()
    {
        FrameLayout layout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.game_countdown_porgressbar, null, false);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        addView(layout);
        mProgressBar=layout.findViewById(R.id.myProgressBar);



    }


    public void setDrawable(int id)
    {
        //設置ProgressBar前景圖
        mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(id,mContext.getTheme()));
    }




    //開始倒數，maxTime=要倒數多久，interval=每跑一次的毫秒數
    public void Start(int maxTime,int interval)
    {

        isStart=true;
        isPause=false;
        isFinish=false;
        mInterval=interval;

        mProgressBar.setMax(maxTime);
        mProgressBar.setProgress(maxTime);

        // A Handler built without arguments binds to the calling thread's Looper, so Start must
        // run on a thread that has one, normally the UI thread. A countdown still running stops.
        if(mTimerHandler!=null) mTimerHandler.removeCallbacksAndMessages(null);
        mTimerHandler = new Handler();
        mTimerHandler.postDelayed(Tick, mInterval);



    }

    public void Pause()
    {
        Log.d("CountDownProgressBar","Pause");
        // The guards stop a call made before Start, while mTimerHandler is still null, or after
        // the finish from changing any state.
        if(isStart&&!isFinish) {
            isPause = true;
            mTimerHandler.removeCallbacksAndMessages(null);
        }
    }

    public void Conutine()
    {
        Log.d("CountDownProgressBar","Conutine");
        if(isStart&&!isFinish&&isPause) {
            isPause = false;
            // Resumes with a full interval delay, so the part of an interval that had passed
            // before Pause is not counted.
            mTimerHandler.postDelayed(Tick, mInterval);
        }
    }




    // 倒數歸零的監聽介面
    public interface OnCountDownListener {
        /**
         * Receives the raw remaining value, which can be below zero on the last tick.
         */
        void onTick(int ticktime);
        void onFinish();
    }

}
