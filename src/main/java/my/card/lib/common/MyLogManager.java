/*
 * Sends usage reports to URLs from the app's remote configuration and keeps a device id that the
 * server returns. Log_RegPhone and Log_VMAllPass return early unless config log_enabled is "Y",
 * the device is online and a URL is configured. Each builds a query string, encodes it with
 * EncodingStr, and stores the URL in DataPath and the request kind in curLogType before GetData
 * fetches it on a new thread. The thread posts COMPLETE or FAILED to a Handler, which for RegPhone
 * saves a response of at least 16 characters as the phone GUID in the CateID preferences file.
 * Log_VMAllPass sends nothing until that GUID exists.
 */
package my.card.lib.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Date;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;

public class MyLogManager {
    /**
     * The single shared instance. getInstance keeps the context from its first call.
     */
    private static MyLogManager mLogManager = null;

    private static final int COMPLETE = 0;
    private static final int FAILED = 1;

    static String Key_LogEnabled = "log_enabled";

    String DataPath = "";
    static final String PREF_PHONE_GUID = "PHONE_GUID";

    Context mContext;
    GlobalVariable gv;

    /**
     * Each Log_ call sets this just before GetData, and both the worker thread and the handler
     * read it, so one request should complete before another starts.
     */
    LogType curLogType = LogType.None;

    enum LogType {
        None, RegPhone, VM_AllPass
    }

    public MyLogManager(Context ctx) {
        android.util.Log.d("MyLogManager", "Run MyLogManager(Context c)");

        mContext = ctx;
        gv = (GlobalVariable) ctx.getApplicationContext();
    }

    public static MyLogManager getInstance(Context con) {
        if (mLogManager == null) {
            mLogManager = new MyLogManager(con);
        }

        return mLogManager;
    }

    /**
     * Written by the worker thread and read by the handler after COMPLETE.
     */
    String RecvData = "";


    // Each byte shifted down by 2 as hex, followed by a 4-digit hex checksum
    String EncodingStr(String Str) {
        // Example: "A" is byte 0x41, which shifts to 0x3f and gives "3f". The checksum 63 formats
        // as "003f", so the result is "3f003f". Bytes come from the platform default charset.
        String result = "";
        int cs = 0, c;

        byte[] ba = Str.getBytes();

        for (int i = 0; i < ba.length; i++) {
            c = ba[i] - 2;
            cs += c;
            result += String.format("%02x", c);
        }

        // %04x pads to at least four digits but does not truncate, so a sum above 0xffff prints
        // more.
        result += String.format("%04x", cs);

        return result;
    }

    public void Log_RegPhone() {
        if (gv.mConfigManager == null) return;
        // Reporting stays off unless the remote config says exactly "Y", and a missing key counts
        // as "N".
        if (!gv.mConfigManager.get(Key_LogEnabled, "N").equals("Y")) return;
        if (!MyTools.isInternetConnected(mContext)) return;

        String url = gv.mConfigManager.get(mContext.getString(R.string.LogRegPhoneUrl_Key), "");

        android.util.Log.d("MyLogManager", "Run Log_RegPhone() url:" + url);

        if (url.isEmpty()) return;

        Configuration conf = mContext.getResources().getConfiguration();

        String pd = "";
        // A pro package appends "P" to the app id, so id "abc" becomes "A_AID=abcP".
        if(mContext.getPackageName().toLowerCase().contains(".pro")) pd="P";
        pd="A_AID=" + gv.CateID + pd;
        pd += "&A_VER=" + MyTools.GetAppVerStr(mContext);
        pd += "&A_LANG=" + conf.locale.toString();
        pd += "&A_DPI=" + mContext.getString(R.string.which_screen);
        pd += "&P_VER=" + Build.VERSION.SDK_INT;
        // The model name is cut to its first 20 characters, and Math.min keeps shorter names in
        // range.
        pd += "&P_MDL=" + Build.MODEL.substring(0, Math.min(Build.MODEL.length(), 20));

        // A trailing "&" closes the last parameter before encoding.
        pd += "&";
        DataPath = url + "?cmd=" + EncodingStr(pd);

        curLogType = LogType.RegPhone;
        GetData();
    }


    public void Log_VMAllPass() {
        if (gv.mConfigManager == null) return;
        if (!gv.mConfigManager.get(Key_LogEnabled, "N").equals("Y")) return;
        if (!MyTools.isInternetConnected(mContext)) return;

        String url = gv.mConfigManager.get(mContext.getString(R.string.LogVMAllPassUrl_Key), "");
        String guid = GetPhoneGuid();

        android.util.Log.d("MyLogManager", "Run Log_VMAllPass() url:" + url);

        // The GUID must come from an earlier successful Log_RegPhone.
        if (guid.isEmpty() || url.isEmpty()) return;

        Date installDate = MyTools.GetAppFirstInstallTime(mContext, "");
        Date now = new Date();
        // DTS is the day count between install time and now, as returned by MyTools.
        String days = MyTools.GetDaysBetweenTwoDate2(now, installDate);

        String pd = "";
        if(mContext.getPackageName().toLowerCase().contains(".pro")) pd="P";
        pd="?AID=" + gv.CateID + pd;
        pd += "&UID=" + guid;
        pd += "&DTS=" + days;
        pd += "&A_VER=" + MyTools.GetAppVerStr(mContext);

        pd += "&";
        DataPath = url + "?cmd=" + EncodingStr(pd);

        curLogType = LogType.VM_AllPass;
        GetData();
    }

    public String GetPhoneGuid() {
        return "" + mContext.getSharedPreferences(gv.CateID, Context.MODE_PRIVATE).getString(PREF_PHONE_GUID, "");
    }

    void ProcRegPhoneData() {
        // Responses shorter than 16 characters are ignored, which keeps any earlier GUID.
        if (RecvData.length() >= 16) {
            mContext.getSharedPreferences(gv.CateID, Context.MODE_PRIVATE).edit().putString(PREF_PHONE_GUID, RecvData).commit();
        }
    }

    /**
     * The Handler binds to the looper of the thread that constructs the manager, so callbacks run
     * there. FAILED and VM_AllPass completions take no action, and exceptions during processing
     * are swallowed.
     */
    private final Handler DataLoadedHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case COMPLETE:  //資料取得完成
                        switch (curLogType) {
                            case RegPhone:
                                ProcRegPhoneData();
                                break;
                            case VM_AllPass:
                                break;
                        }
                        break;
                }
            } catch (Exception ex) {
            }

            return true;
        }
    });

    void GetData() {
        // The network fetch runs off the calling thread. RegPhone counts as success only with a
        // non-empty response, while VM_AllPass always reports COMPLETE unless the fetch throws.
        Thread thread = new Thread() {
            public void run()
            {
                try {
                    RecvData = MyTools.GetUrlData(DataPath, "");

                    switch (curLogType) {
                        case RegPhone:
                            if ((RecvData != null) && !RecvData.isEmpty()) {
                                android.util.Log.d("MyLogManager", "RegPhone success!");
                                DataLoadedHandler.sendEmptyMessage(COMPLETE);
                            } else {
                                android.util.Log.e("MyLogManager", "RegPhone fail!");
                                DataLoadedHandler.sendEmptyMessage(FAILED);
                            }
                            break;
                        case VM_AllPass:
                            DataLoadedHandler.sendEmptyMessage(COMPLETE);
                            break;
                        default:
                            DataLoadedHandler.sendEmptyMessage(COMPLETE);
                            break;
                    }
                } catch (Exception e) {
                    DataLoadedHandler.sendEmptyMessage(FAILED);
                }
            }
        };
        thread.start();
    }
}
