/*
 * Application object created once per process before any activity; onCreate sets up the shared
 * stores and managers that the rest of the app reaches through it, then starts a remote config
 * fetch. myDB must be assigned before ConfigManager.getInstance, because the ConfigManager
 * constructor reads the saved config through this object's myDB. When a fetched config parses, its
 * listener calls LoadCfgDataSuccess on the thread that created the manager, and that starts the
 * app bar unless the app is pro or pure. The puzzle and speech counters live here in memory and
 * are written to preferences on each increment.
 */
package my.card.lib.app;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Date;

import my.card.lib.R;
import my.card.lib.common.ConfigManager;
import my.card.lib.common.MyTools;
import my.card.lib.common.Promo_Manager;
import my.card.lib.common.SoundManager;
import my.card.lib.common.TinyDB;
import my.card.lib.common.VM_Card2;
import my.card.lib.myappbar.MyAppBar;

public class GlobalVariable extends Application {

    public TinyDB myDB;
    public AppData objAppData;
    public Promo_Manager objPromoMgr;
    public int AdditionCardsCount = 0;
    public boolean UpdateFlag = false;
    public OnPuzzleFinishListener onPuzzleFinishListener;
    public ConfigManager mConfigManager;
    public SoundManager mSoundManager;
    public MyAppBar myAppBar = null;

    public VM_Card2 vm_card = null;
    public String CateID = "";
    public boolean isCardSortByName = false;

    public int Cards_Data_Array_ResId = 0;
    public int CardName_Mapping_Array_ResId = 0;
    public int PuzzleFinishCount = 0;
    public int ClickSpeechCount = 0;

    public boolean PuzzleFinish = false;
    public int PuzzleFinish_CardIDX = -1;

    public boolean isVerLogoLongClick = false;

    @Override
    public void onCreate() {
        super.onCreate();

        CateID = getString(R.string.cid);

        myDB = new TinyDB(this);
        objAppData = new AppData(this);

        String ConfigRemotePath = getString(R.string.ConfigRemotePath);
        String ConfigRemotePath2 = getString(R.string.ConfigRemotePath2);
        String ConfigFileName = getString(R.string.ConfigFileName);
        mConfigManager = ConfigManager.getInstance(this, ConfigRemotePath, ConfigFileName, ConfigRemotePath2);

        mSoundManager =  SoundManager.getInstance(this);
        objPromoMgr = Promo_Manager.getInstance(this);

        // The listener is registered before the fetch starts, so a quick completion cannot be
        // missed. It fires only when the fetched text parses into a non-empty table.
        mConfigManager.setOnConfigManagerListener(new ConfigManager.OnCfg_ManagerListener() {
            @Override
            public void onLoadCfgDataFinish() {
                LoadCfgDataSuccess();
            }
        });

        mConfigManager.LoadRemoteConfigData();
    }

    void LoadCfgDataSuccess(){
        if(!objAppData.isProVersion(this) && !objPromoMgr.isPureVer()) {
            myAppBar.MyAppBarPage = getString(R.string.MyAppBarPage);
            myAppBar.CheckNewVersion = true;
            myAppBar.Start();
        }
    }

    public void setOnPuzzleFinishListener(OnPuzzleFinishListener l){
        this.onPuzzleFinishListener = l;
    }

    public interface OnPuzzleFinishListener {
        void onFinish(int CardIndex);
    }

    public void setLatestAccessCardDateTime(){
        myDB.putLong(Constants.PREF_LATEST_ACCESS_CARD_DATETIME, new Date().getTime());
    }

    public long getLatestAccessCardDays(){
        Date dtNow = new Date();
        // Defaults to now when nothing is stored, so a first call compares the current instant
        // with itself.
        long val = myDB.getLong(Constants.PREF_LATEST_ACCESS_CARD_DATETIME, dtNow.getTime());
        return MyTools.GetDaysBetweenTwoDate(dtNow, new Date(val));
    }

    /**
     * Adds to the in-memory total and writes that total, so the field must already hold the stored
     * count or the saved value is replaced by a sum counted from zero; commit() writes
     * synchronously on the calling thread.
     */
    public void AddPuzzleFinishCount(int Add){
        String pref_key = getString(R.string.cid);
        this.PuzzleFinishCount = this.PuzzleFinishCount + Add;
        SharedPreferences sp = getSharedPreferences(pref_key, MODE_PRIVATE);
        sp.edit().putInt(Constants.PREF_PUZZLE_FINISH_COUNT, PuzzleFinishCount).commit();
    }

    /**
     * Same pattern as AddPuzzleFinishCount: the in-memory field is the source of the value
     * written, into the same cid-named preferences file.
     */
    public void AddClickSpeechCount(int Add){
        String pref_key = getString(R.string.cid);
        this.ClickSpeechCount = this.ClickSpeechCount + Add;
        SharedPreferences sp = getSharedPreferences(pref_key, MODE_PRIVATE);
        sp.edit().putInt(Constants.PREF_CLICK_SPEECH_COUNT, this.ClickSpeechCount).commit();
    }
}
