/*
 * Base Activity for the card screens. It applies the stored app language, optionally inflates a
 * layout chosen by a subclass, and quits the app from any non-main screen when the application's
 * card data resource id is 0. Subclasses set public flags such as ContentLayoutId, isMainActivity,
 * isBlockBackPress and showBackAnimationFlag before calling super.onCreate. getResources is
 * overridden so every resource lookup runs at font scale 1. A repeating Handler timer calls the
 * overridable MyTimer hook; it follows the lifecycle through isActive, which onResume sets and
 * onPause clears, while onResume restarts the timer and onDestroy tears it down.
 */
package my.card.lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import my.card.lib.R;
import my.card.lib.app.AppData;
import my.card.lib.app.GlobalVariable;

public class MyActivity extends Activity
{
    /**
     * Same key text as LangLib.PREF_LANGUAGE.
     */
    public static final String PREF_LANGUAGE = "AppLangCode"; //APP語言
    public static final String PREF_SOUNDEFFECT = "Sound_Effect"; //Sound Effect Enabled/Disabled
    public static final String PREF_SOUND_VOLUME = "Sound_Volume"; //Sound Volume
    public static final String PREF_FIRSTRUN = "First_Run";

    public static final int aboutBtnID = 1;
    public static final int proBtnID = 2;
    public static final int exitBtnID = 3;
    public static final int moreBtnID = 4;
    public static final int shareBtnID = 5;
    public static final int updateBtnID = 6;

    /*override methods, global variables, and constants*/
    public GlobalVariable gv;
    /**
     * Subclasses set this before super.onCreate, and a nonzero id is inflated there.
     */
    public int ContentLayoutId = 0; //R.layout.activity_main;

    /**
     * Set when onCreate quits early, and onResume then skips refreshing CateID.
     */
    public boolean isFroceFinishCardActivty = false;     //需要強制結束CardActivty,設true

    public boolean HasProVersion = false;     //免費版中,有推廣PRO-版提示
    public boolean isMainActivity = false;

    public boolean isBlockBackPress = false; //True:not finish
    public boolean showBackAnimationFlag = true;

    //for save Ringer Mode
    int saveRingerMode = AudioManager.RINGER_MODE_NORMAL;

    /**
     * 確認目前是否為PRO版
     */
    public boolean isProVersion() {
        // Case-insensitive test for ".pro" anywhere in the package name. For example,
        // "com.x.pro.cards" gives true.
        return getPackageName().toLowerCase().contains(".pro") ? true : false;
    }

    /**
     * 重新整理當前的activity
     */
    public void reload() {
        // Restarting with the same intent keeps its extras, and onCreate runs again with any newly
        // stored language.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /*override methods*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("MyActivity", "onCreate");

        isBlockBackPress=false;
        gv = (GlobalVariable) getApplication();
        AppData.ctx = this;
        // The language is applied before setContentView so the layout inflates with the chosen
        // locale's resources.
        LangLib.LanguageInit(this);

        if (ContentLayoutId != 0)
            setContentView(ContentLayoutId);
        super.onCreate(savedInstanceState);

        // Every screen other than the main one needs card data in the application. When its id is
        // 0, the app quits and the rest of the setup is skipped.
        if (!isMainActivity && ((gv == null) || (gv.Cards_Data_Array_ResId == 0))) {
            isFroceFinishCardActivty = true;
            MyTools.QuitApp(this);
            return;
        }

            config =getResources().getConfiguration();

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        //set music control
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            //set will not sleep(螢幕不關閉)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // While blocked, back does nothing at all, not even the press sound.
        if (isBlockBackPress) return;

        if (isMainActivity) {
            gv.objPromoMgr.showQuitDialog(this);
        } else {
            gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
            finish();
            // The slide pair replaces the default exit transition, and it is applied after finish.
            if(showBackAnimationFlag) overridePendingTransition(R.anim.slide_in_left2, R.anim.slide_out_right2);

        }
    }

    int iLayoutResID = 0;

    public void SetMyContentView(int in_iLayoutResID) {
        iLayoutResID = in_iLayoutResID;
        setContentView(iLayoutResID);
    }

    public Configuration config;
    public Display display;

    /**
     * Each lookup forces fontScale back to 1 and writes it into the resources, so text sizes
     * ignore the system font-size setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();

        Configuration c = res.getConfiguration();
        if (c.fontScale != 1) { //non-default
            c.fontScale = 1;
            res.updateConfiguration(c, res.getDisplayMetrics());
        }

        return res;
    }

    public boolean isActive = false;
    Handler hTimer;
    long myTimer_millisecond = 0;
    boolean isMyTimerEnabled = false;
    boolean isMyTimerActive = false;

    /**
     * It ignores intervals of 0 or less and calls made while a run is pending. The first tick
     * always comes after 1000 ms and later ticks follow every interval while isActive holds.
     * Example: StartMyTimer(500) ticks at 1000, 1500, 2000 ms and so on. A tick that finds
     * isActive false does not repost, and it clears isMyTimerActive so the timer can start again.
     */
    public void StartMyTimer(long millisecond) {
        if (millisecond <= 0) return;
        if (isMyTimerActive) return;

        isMyTimerEnabled = true;

        if (hTimer == null) {
            hTimer = new Handler();
        }

        myTimer_millisecond = millisecond;
        isMyTimerActive = true;

        hTimer.postDelayed(new Runnable() {
            public void run() {
                MyTimer();
                if (isActive) {
                    hTimer.postDelayed(this, myTimer_millisecond);
                } else {
                    isMyTimerActive = false;
                }
            }
        }, 1000);
    }

    /**
     * Empty hook for subclasses. It runs on the looper of the thread that created hTimer.
     */
    public void MyTimer() {

    }

    /**
     * Clearing isMyTimerEnabled stops ContinueMyTimer from restarting, and dropping the handler
     * removes every pending tick.
     */
    public void EndMyTimer() {
        isMyTimerEnabled = false;
        isMyTimerActive = false;
        myTimer_millisecond = 0;
        if(hTimer!=null) {
            hTimer.removeCallbacksAndMessages(null);
            hTimer = null;
        }
    }

    /**
     * Removes pending ticks but keeps isMyTimerEnabled, so ContinueMyTimer can resume.
     * isMyTimerActive is left as it was, and StartMyTimer returns early while it is true.
     */
    void PauseMyTimer()
    {
        if(hTimer!=null) hTimer.removeCallbacksAndMessages(null);
    }

    void ContinueMyTimer()
    {
        if(isMyTimerEnabled) StartMyTimer(myTimer_millisecond);
    }

    @Override
    public void onStart()
    {
        Log.e("MyActivity", "onStart");
        super.onStart();
    }

    @Override
    public void onResume()
    {
        Log.e("MyActivity", "onResume");
        super.onResume();

        // Back blocking is reset on every resume, so a subclass must set it again after this if
        // needed.
        isBlockBackPress=false;

        isActive = true;
        // onPause only clears isActive and lets the pending tick stop itself, and this restarts
        // the timer if it is still enabled.
        ContinueMyTimer();
        LangLib.LanguageInit(this);

        if(!isFroceFinishCardActivty) {
            // CateID names the preferences file that LangLib and MyLogManager use, and it is
            // refreshed from the string resource on each resume.
            gv.CateID=getString(R.string.cid);
            Log.e("onResume","CateID:"+gv.CateID);
        }
    }

    @Override
    public void onPause()
    {
        Log.e("MyActivity","onPause");
        super.onPause();

        isActive = false;
    }

    @Override
    public void onStop()
    {
        Log.e("MyActivity","onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Dropping the pending ticks keeps the runnable from calling MyTimer after destruction.
        EndMyTimer();
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }
}
