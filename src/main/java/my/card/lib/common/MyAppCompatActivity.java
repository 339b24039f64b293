/*
 * AppCompatActivity counterpart of MyActivity with the same setup. It applies the stored language
 * before layout inflation, inflates an optional ContentLayoutId, quits from non-main screens that
 * lack card data, pins the font scale to 1, and shows the quit dialog or a slide-back on back
 * press. It has no repeating timer and no back-press blocking. In onResume the language is applied
 * before super.onResume, and CateID is then refreshed from resources unless onCreate quit early.
 */
package my.card.lib.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import my.card.lib.R;
import my.card.lib.app.AppData;
import my.card.lib.app.GlobalVariable;

public class MyAppCompatActivity extends AppCompatActivity {
    /*override methods, global variables, and constants*/
    public GlobalVariable gv;
    /**
     * A nonzero id is inflated in onCreate before super.onCreate, so subclasses set it beforehand.
     */
    public int ContentLayoutId = 0; //R.layout.activity_main;

    /**
     * Set when onCreate quits early, and onResume then skips the CateID refresh.
     */
    public boolean isFroceFinishCardActivty = false;     //需要強制結束CardActivty,設true

    public boolean HasProVersion = false;     //免費版中,有推廣PRO-版提示
    public boolean isMainActivity = false;

    public boolean showBackAnimationFlag = true;

    //for save Ringer Mode
    int saveRingerMode = AudioManager.RINGER_MODE_NORMAL;

    /**
     * 確認目前是否為PRO版
     */
    public boolean isProVersion() {
        // Case-insensitive test for ".pro" anywhere in the package name.
        return getPackageName().toLowerCase().contains(".pro") ? true : false;
    }

    /**
     * 重新整理當前的activity
     */
    public void reload() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /*override methods*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("MyActivity", "onCreate");

        gv = (GlobalVariable) getApplication();
        AppData.ctx = this;
        // The language is applied first so inflation uses the chosen locale's resources.
        LangLib.LanguageInit(this);

        if (ContentLayoutId != 0)
            setContentView(ContentLayoutId);
        super.onCreate(savedInstanceState);


        // Non-main screens quit when the card data id is 0, and the remaining setup is skipped.
        if (!isMainActivity && ((gv == null) || (gv.Cards_Data_Array_ResId == 0))) {
            isFroceFinishCardActivty = true;
            MyTools.QuitApp(this);
            return;
        }

        config = getResources().getConfiguration();

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        //set music control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //set will not sleep(螢幕不關閉)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        Log.e("MyActivity", "onResume");

        // Here the language is applied before super.onResume, whereas MyActivity applies it after.
        LangLib.LanguageInit(this);
        super.onResume();

        if (!isFroceFinishCardActivty) {
            // Refreshes the name of the preferences file that LangLib and MyLogManager read.
            gv.CateID = getString(R.string.cid);
            Log.e("onResume", "CateID:" + gv.CateID);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.e("MyActivity", "onPause");

        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e("MyActivity", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.e("MyActivity", "onDestroy");
        super.onDestroy();
    }

    public boolean isUIEnabled = true;

    public void SetUIEnabled(boolean flag) {
    }

    @Override
    public void onBackPressed() {
        // The main screen shows the quit dialog instead of finishing. Other screens play the press
        // sound, finish, and then optionally slide out.
        if (isMainActivity) {
            gv.objPromoMgr.showQuitDialog(this);
        } else {
            gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
            finish();
            if (showBackAnimationFlag)
                overridePendingTransition(R.anim.slide_in_left2, R.anim.slide_out_right2);

        }
    }

    int iLayoutResID = 0;

    public void SetMyContentView(int in_iLayoutResID) {
        iLayoutResID = in_iLayoutResID;
        setContentView(iLayoutResID);
    }

    public Configuration config;
    public Display display;

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration c = res.getConfiguration();

        Log.d("getResources()", "fontScale=" + c.fontScale);
        // fontScale is forced to 1 on every lookup, and the debug logs run on each call.
        if (c.fontScale != 1) { //non-default
            Log.d("getResources()", "run updateConfiguration()");

            c.fontScale = 1;
            res.updateConfiguration(c, res.getDisplayMetrics());
        }

        return res;
    }

    public Context getContext() {
        return this;
    }
}
