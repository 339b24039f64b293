/*
 * Keeps one process-wide table of key=value config strings built from several sources. The
 * constructor parses the bundled raw file, then merges the remote copy saved in TinyDB on top of
 * it. LoadRemoteConfigData fetches fresh text on a worker thread, which posts COMPLETE or FAILED
 * to a handler on the creating thread. On success the handler merges the result, saves the raw
 * text and notifies the listener. curLoadDataFrom and tempData are shared between each loader and
 * ParseData, and each loader sets both before a parse runs. Typed get overloads read the table,
 * with optional key renaming and "a^b" values chosen by isLatestVer.
 */
package my.card.lib.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import my.card.lib.R;
import my.card.lib.app.Constants;
import my.card.lib.app.GlobalVariable;

public class ConfigManager {
    /**
     * Set from the application context in the constructor; LoadLocalData and SaveData go through
     * gv.myDB, so that store must exist before the first instance is built.
     */
    public static GlobalVariable gv;

    public boolean LoadLocalSuccessed = false;
    public boolean LoadRemoteSuccessed = false;
    public boolean isLatestVer = false;

    public Context mContext;

    /**
     * Stops a second fetch from starting while one is running; only the handler clears it, on
     * COMPLETE or FAILED.
     */
    private boolean isLoading = false;

    /**
     * Text waiting to be parsed: set by LoadLocalData or by the worker thread, then read by
     * ParseData.
     */
    private String tempData;

    /**
     * The last text that parsed into a non-empty table; SaveData persists this raw text, not the
     * merged table.
     */
    private String ConfigData;
    String ConfigRemoteFilePath = "";
    String ConfigRemoteFilePath_Backup = "";
    String ConfigRemoteFileName = "";

    private static ConfigManager mConfigManager;
    private static final int COMPLETE = 0;
    private static final int FAILED = 1;

    static String ConfigPreFix = "/*ini*/";

    private Hashtable<String, String> htConfig;
    /**
     * Static so ReplaceConfigKey can be called before any instance exists; maps an enum key to the
     * actual key string looked up in the table.
     */
    private static Hashtable<ConfigKey, String> htNewConfig;

    private OnCfg_ManagerListener onCfgManager_Listener;

    public ConfigManager(Context c, String ConfigRemotePath, String ConfigFileName, String ConfigRemotePath2) {
        mContext = c;
        gv = (GlobalVariable) mContext.getApplicationContext();

        ConfigRemoteFileName = ConfigFileName;
        // Plain concatenation, so each base path must already end with a slash for the file name
        // to join correctly.
        ConfigRemoteFilePath = ConfigRemotePath + ConfigRemoteFileName;
        ConfigRemoteFilePath_Backup = ConfigRemotePath2 + ConfigRemoteFileName;

        LoadLocalSuccessed = false;
        LoadRemoteSuccessed = false;

        Log.d("ConfigManager", "Run ConfigManager(Context c)");

        // Loading here lets get() return bundled or saved values right away, before any network
        // fetch finishes.
        LoadLocalData();
    }

    /**
     * Created lazily on the first call; later calls return that same instance and ignore their
     * arguments.
     */
    public static ConfigManager getInstance(Context context, String ConfigRemotePath, String ConfigFileName, String ConfigRemotePath2) {
        if (mConfigManager == null) {
            mConfigManager = new ConfigManager(context, ConfigRemotePath, ConfigFileName, ConfigRemotePath2);
        }
        return mConfigManager;
    }

    public interface OnCfg_ManagerListener {
        void onLoadCfgDataFinish();
    }

    public void setOnConfigManagerListener(OnCfg_ManagerListener l) {
        this.onCfgManager_Listener = l;
    }

    /**
     * Without a connection nothing is fetched, LoadRemoteSuccessed stays false and the listener is
     * never called.
     */
    public void LoadRemoteConfigData() {
        LoadRemoteSuccessed = false;
        if (MyTools.isInternetConnected(this.mContext))
            GetData();
    }

    /**
     * Splits tempData into lines on the first line-ending style found, then either replaces the
     * table (Local) or merges into it (Remote, RemoteSave). Text with no line break at all, an
     * empty parse or any exception returns false and leaves the table as it was.
     */
    boolean ParseData() {
        try {
            String[] contentArr = null;

            String configData_Decoded = tempData;

            // CRLF is checked first; splitting such text on "\n" alone would leave a trailing "\r"
            // on every line.
            if (configData_Decoded.contains("\r\n")) {
                contentArr = configData_Decoded.split("\\r\\n");
            } else if (configData_Decoded.contains("\n")) {
                contentArr = configData_Decoded.split("\\n");
            } else if (configData_Decoded.contains("\r")) {
                contentArr = configData_Decoded.split("\\r");
            } else {
                contentArr = null;
            }

            if (contentArr != null) {
                if (curLoadDataFrom == LoadDataFrom.Local) {
                    htConfig = MyTools.ConvertToHashTable(contentArr, "=", "/-*", null);
                } else if (curLoadDataFrom == LoadDataFrom.RemoteSave || curLoadDataFrom == LoadDataFrom.Remote) {
                    Hashtable<String, String> htConfig_New = MyTools.ConvertToHashTable(contentArr, "=", "/-*", null);
                    if (htConfig_New != null && htConfig_New.size() > 0) {
                        htConfig = MergeConfigData(htConfig_New);
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }

            // A successful RemoteSave parse counts as a local load, since it comes from storage
            // rather than the network.
            if(htConfig != null && htConfig.size() > 0) {
                if(curLoadDataFrom == LoadDataFrom.Local || curLoadDataFrom == LoadDataFrom.RemoteSave)
                    LoadLocalSuccessed = true;
                else
                    LoadRemoteSuccessed = true;

                ConfigData = tempData;
                // Recomputed after every good parse because the new table may carry a different
                // latest_ver.
                isLatestVer = isLatestVer();
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * New values win and old keys the new table lacks are kept, e.g. old {a=1,b=2} and new {b=3}
     * give {a=1,b=3}. htData itself is filled and returned, and becomes the whole table if there
     * is no old table.
     */
    Hashtable<String, String> MergeConfigData(Hashtable<String, String> htData){
        if(htConfig == null || htData == null)
            return htData;

        for (String key : htConfig.keySet()) {
            if(!htData.containsKey(key))
                htData.put(key, htConfig.get(key));
        }

        return htData;
    }

    /**
     * Exact string match of latest_ver against the app's version string; a missing or empty value
     * gives false.
     */
    public boolean isLatestVer() {
        String RemoteVerStr = get(ConfigKey.latest_ver, "");
        if(!RemoteVerStr.isEmpty())
            return RemoteVerStr.equals(MyTools.GetAppVerStr(mContext));

        return false;
    }

    /**
     * Built without an explicit Looper, so it uses the Looper of the thread that constructs the
     * manager, and all parsing, saving and listener calls run there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler DataLoadedHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case COMPLETE:
                        isLoading = false;

                        // Save and notify happen only on a good parse; text that fails to parse
                        // leaves the saved copy untouched, while isLoading is still cleared.
                        if (ParseData()) {
                            SaveData();
                            if(onCfgManager_Listener != null)
                                onCfgManager_Listener.onLoadCfgDataFinish();
                        }

                        break;

                    case FAILED:
                        LoadRemoteSuccessed = false;
                        isLoading = false;
                        break;


                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception from parsing, saving or the listener ends here and resets
                // LoadRemoteSuccessed, even if ParseData had set it.
                LoadRemoteSuccessed = false;
            }

            return true;
        }
    });

    void GetData() {
        // Checked and set on the calling thread; the handler clears it on the same thread.
        if (isLoading)
            return;

        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    // Setting Remote before the fetch makes the later parse merge into the table
                    // instead of replacing it.
                    curLoadDataFrom = LoadDataFrom.Remote;
                    tempData = MyTools.GetUrlData(ConfigRemoteFilePath, ConfigRemoteFilePath_Backup, "\r\n", ConfigPreFix);

                    Log.d("ConfigManager", "get config data from:" + ConfigRemoteFilePath);

                    // A null or empty result is reported as FAILED, the same as an exception.
                    if (tempData != null && !tempData.isEmpty()) {
                        Log.d("ConfigManager", "get config data success!");
                        DataLoadedHandler.sendEmptyMessage(COMPLETE);
                    }
                    else {
                        Log.e("ConfigManager", "get config data fail!");
                        DataLoadedHandler.sendEmptyMessage(FAILED);
                    }
                } catch (Exception e) {
                    Log.e("ConfigManager", "get config data fail:" + e.toString());
                    DataLoadedHandler.sendEmptyMessage(FAILED);
                }
            }
        }.start();
    }

    enum LoadDataFrom{
        Local,
        Remote,
        RemoteSave,
    }

    LoadDataFrom curLoadDataFrom = LoadDataFrom.Local;

    /**
     * The bundled file is parsed first as the base, then the saved remote text is merged over it.
     * Saved values override bundled ones, and bundled keys absent remotely remain. If the bundled
     * text is empty, the saved text alone becomes the table.
     */
    void LoadLocalData() {
        curLoadDataFrom = LoadDataFrom.Local;
        tempData = MyTools.GetRawFileText(mContext, R.raw.cfg_data);

        if (!tempData.isEmpty()) {
            ParseData();
        }

        curLoadDataFrom = LoadDataFrom.RemoteSave;
        tempData = gv.myDB.getString(Constants.PREF_KEY_REMOTE_CONFIG_DATA, "");

        if(!tempData.isEmpty())
            ParseData();
    }

    /**
     * Saves raw text so the next start re-merges it over the bundled file rather than restoring a
     * frozen table.
     */
    void SaveData() {
        gv.myDB.putString(Constants.PREF_KEY_REMOTE_CONFIG_DATA, ConfigData);
    }

    /**
     * True whenever latest_ver has a non-empty value from any source, including the bundled file.
     */
    public boolean isConfigLoadSuccess(){
        return !get(ConfigKey.latest_ver, "").isEmpty();
    }

    /**
     * Later lookups of name use newKey instead of the enum name. For example,
     * ReplaceConfigKey(ConfigKey.latest_ver, "latest_ver2") makes get(latest_ver, ...) read
     * "latest_ver2".
     */
    public static void ReplaceConfigKey(ConfigKey name, String newKey){
        if(htNewConfig == null)
            htNewConfig = new Hashtable<ConfigKey, String>();

        htNewConfig.put(name, newKey);
    }

    String getConfigKeyString(ConfigKey name){
        if(htNewConfig != null && htNewConfig.containsKey(name))
            return htNewConfig.get(name);

        return name.name();
    }

    public String get(ConfigKey name, String ValueIfNull) {
        return get(getConfigKeyString(name), ValueIfNull);
    }

    public int get(ConfigKey name, int ValueIfNull) {
        return get(getConfigKeyString(name), ValueIfNull);
    }

    public float get(ConfigKey name, float ValueIfNull) {
        return get(getConfigKeyString(name), ValueIfNull);
    }

    public boolean get(ConfigKey name, boolean ValueIfNull) {
        return get(getConfigKeyString(name), ValueIfNull);
    }

    /**
     * A value "a^b" yields b when isLatestVer is true and a otherwise. For example, "0^1" gives
     * "1" or "0". The -1 split keeps empty parts, so "5^" gives "" when latest, and only the first
     * two parts count.
     */
    String get(String name, String ValueIfNull) {
        if (htConfig != null && htConfig.containsKey(name)) {
            String val = htConfig.get(name);

            // "a^b": b applies when running the latest version, a otherwise
            if(val.contains("^")) {
                String[] arr = val.split("\\^", -1);
                if(isLatestVer)
                    return arr[1];
                else
                    return arr[0];
            } else
                return htConfig.get(name);
        } else
            return ValueIfNull;
    }

    /**
     * An empty value, including an empty side of an "a^b" value, falls back to the default; parse
     * failures are left to TryParseInt's default.
     */
    int get(String name, int ValueIfNull) {
        String val = get(name, "");

        if (val.isEmpty()) {
            return ValueIfNull;
        } else {
            return MyTools.TryParseInt(val, ValueIfNull);
        }
    }

    float get(String name, float ValueIfNull) {
        String val = get(name, "");

        if (val.isEmpty()) {
            return ValueIfNull;
        } else {
            return MyTools.TryParseFloat(val, ValueIfNull);
        }
    }

    boolean get(String name, boolean ValueIfNull) {
        String val = get(name, "");

        if (val.isEmpty()) {
            return ValueIfNull;
        } else {
            return MyTools.TryParseBool(val, ValueIfNull);
        }
    }

    public ArrayList<String> getList(ConfigKey name, String ValueIfNull){
        return getList(name, ValueIfNull, ";");
    }

    /**
     * split_str is a regular expression, so characters such as "|" or "." need escaping. Trailing
     * empty pieces are dropped, so "a;b;" gives [a, b]. An empty value gives an empty list.
     */
    public ArrayList<String> getList(ConfigKey name, String ValueIfNull, String split_str){
        String val = get(name, ValueIfNull);
        if(val.isEmpty())
            return new ArrayList<String>();

        // Copied into an ArrayList because Arrays.asList is fixed-size, which lets callers add or
        // remove entries.
        return new ArrayList<>(Arrays.asList(val.split(split_str)));
    }

    public ArrayList<Integer> getIntList(ConfigKey name, String ValueIfNull){
        return getIntList(name, ValueIfNull, ";");
    }

    public ArrayList<Integer> getIntList(ConfigKey name, String ValueIfNull, String split_str){

        String val = get(name, ValueIfNull);

        if(val.isEmpty())
            return new ArrayList<Integer>();

        String[] sArr = val.split(split_str);
        Integer[] iArr = MyTools.ConvertStringArrayToIntegerArray(sArr);
        return new ArrayList<Integer>(Arrays.asList(iArr));
    }

    /**
     * Expects a table to have been built by a successful parse.
     */
    public String getConfigStr(){
        return htConfig.toString();
    }

    /**
     * Each constant's name is the literal key read from the config text unless remapped by
     * ReplaceConfigKey, so renaming a constant changes which key is looked up.
     */
    public enum ConfigKey {
        //common
        pure_ver,
        latest_ver,

        //cust
        rate_card_flag,
        rate_puzzle_flag,
        rate_quiz_flag,
        setting_show_flag,
        vm_clear_days,

        ad_app_id_admob,
        ad_banner_admob_0,
        ad_banner_admob_1,
        ad_full_admob_0,
        ad_full_admob_1,

        lock_cards_idx,
        lock_cards_idx2,

        ad_banner_on_off_flag,
        ad_banner_on_off_flag_v2,

        offline_cards,
        ad_full_count,
        ad_card_flag,
        ad_quiz_flag,
        ad_delay_show,
        ad_full_on_off_flag,
        ad_unlock_card,
        ad_card_place,
        ad_hide_openpuzzle,
        ad_first_delay_show,
        ad_rating,

        show_myapps_flag,
        home_promote_flag,
        rate_promote_flag,

        fga_enabled,
        smart_rate_flag,

        update_ver,

        ad_full_req_min_secs,
        ad_banner1_reload_count,
    }
}
