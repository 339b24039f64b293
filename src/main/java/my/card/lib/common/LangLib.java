/*
 * Reads, stores and applies the app's chosen language. The choice is a code string under
 * PREF_LANGUAGE in the shared-preferences file named by the application's CateID; setLangCode
 * writes it, getLangCode reads it, and an empty string means no choice was made. LanguageInit maps
 * a stored code onto a Locale and pushes it into the context's resource configuration; the base
 * activities call it before inflating layouts and again on resume. The other helpers find where
 * the current resource locale falls in R.array.LanguageCodes or in a fixed list, and fall back to
 * English when nothing matches.
 */
package my.card.lib.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;

public class LangLib
{
    /**
     * MyActivity.PREF_LANGUAGE has the same key text, so both read and write one stored value.
     */
    public static final String PREF_LANGUAGE = "AppLangCode"; //APP語言

    //取得目前系統所使用的語系
    public static String  GetResLangCode(Context ctx)
    {
        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();

        // Locale.toString gives the language plus an optional underscore and country, such as
        // "zh_TW" or "en", which is the form the prefix checks in this class compare against.
        return config.locale.toString();
    }

    /**
     * A stored choice wins. With none, it returns the full locale string if any listed code
     * prefixes it, else "en". Example: nothing stored and locale "fr_FR" with no matching code
     * gives "en".
     */
    public static String  GetLanguageId(Context ctx)
    {
        GlobalVariable gv = (GlobalVariable) ctx.getApplicationContext();
        SharedPreferences settings = ctx.getSharedPreferences(gv.CateID, Context.MODE_PRIVATE);
        Configuration config = ctx.getResources().getConfiguration();
        String langcode = settings.getString(PREF_LANGUAGE, "");

        if (langcode.isEmpty()) {
            if (GetLangIdx(ctx) == -1) {
                return "en";
            } else {
                return config.locale.toString();
            }
        } else {
            return langcode;
        }
    }

    /**
     * It does nothing when no code is stored, or when the current locale string already starts
     * with the stored code, so repeated calls from onCreate and onResume do not re-apply it.
     * Example: stored "zh_TW" with locale "en_US" applies TRADITIONAL_CHINESE, and the next call
     * sees "zh_TW" and skips.
     */
    public static void LanguageInit(Context ctx)
    {
        Resources res;
        Configuration config;
        String langcode;
        boolean isChange=false;



        langcode = getLangCode(ctx);
        //取得目前系統所使用的語系
        res = ctx.getResources();
        config = res.getConfiguration();


        //選擇想要切換的語系
        Locale locale = new Locale(langcode);

        // Codes are tested in order, and any unlisted code such as "fr" becomes English. A stored
        // "es" gives es_ES, whose string "es_ES" starts with "es", so later calls pass the check
        // above and skip.
        if (!langcode.isEmpty() && !config.locale.toString().startsWith(langcode))
        {
            if (langcode.startsWith("zh_TW")) //中文 (台灣)
                locale = Locale.TRADITIONAL_CHINESE;
            else if (langcode.startsWith("zh_CN")) //中文 (中國)
                locale = Locale.SIMPLIFIED_CHINESE;
            else if (langcode.startsWith("ja"))  //日本
                locale=Locale.JAPANESE;
            else if (langcode.startsWith("ko")) //韓文
                locale=Locale.KOREAN;
            else if (langcode.startsWith("es")) //西班牙文
                locale=new Locale("es", "ES");
            else if (langcode.startsWith("de")) //德國
                locale=Locale.GERMAN;
            else
                locale=Locale.ENGLISH;

            isChange=true;
        }


        if (isChange)
        {
            // On API 24 and above both updates run. This one sets the JVM default locale and the
            // configuration's locale and layout direction, and the legacy one then applies the
            // configuration to the resources through updateConfiguration.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
            {
                updateResourcesLocale(ctx, locale);
            }

            updateResourcesLocaleLegacy(ctx, locale);
        }
    }

    @TargetApi(24)
    private static Context updateResourcesLocale(Context ctx, Locale locale) {
        Resources resources = ctx.getResources();

        Locale.setDefault(locale);

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        // The returned context carries the new configuration, but LanguageInit does not use it.
        return ctx.createConfigurationContext(configuration);
    }

    private static Context updateResourcesLocaleLegacy(Context ctx, Locale locale) {
        Resources resources = ctx.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();
        android.content.res.Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // modifying application resources
        resources.updateConfiguration(configuration, metrics);

        return ctx;
    }

    /**
     * Returns the index of the first R.array.LanguageCodes entry that prefixes the locale string,
     * or -1. Because the first match wins, a shorter code listed before a longer one with the same
     * start takes precedence.
     */
    public static int GetLangIdx(Context ctx) {
        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();

        String[] langCode = res.getStringArray(R.array.LanguageCodes);

        for (int i=0;i<langCode.length;i++)
        {
            if (config.locale.toString().startsWith(langCode[i]))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same first-prefix search over a caller-supplied list. An empty array gives -1.
     */
    public static int GetLangIdx2(Context ctx,String[] LangCodes)
    {
        Configuration config = ctx.getResources().getConfiguration();

        for (int i=0;i<LangCodes.length;i++) {
            if (config.locale.toString().startsWith(LangCodes[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Lowercases the input and returns the index of the first fixed code that prefixes it.
     * Unmatched input yields 0, the "en" slot. Examples: "zh_TW" becomes "zh_tw" and gives 2, and
     * "fr" gives 0. Lang must not be null.
     */
    public static int GetLangPos(String Lang)
    {
            String LanguageCodes = "en;empty;zh_tw;zh_cn;ja;es;ko;de";
            String LangCodeList[] = LanguageCodes.split("\\;");

            for(int i=0;i<LangCodeList.length;++i)
            {
                if (Lang.toLowerCase().startsWith(LangCodeList[i])) return i;
            }

            return 0;
    }

    /**
     * The index comes from GetLangIdx, so R.array.LanguageNames must stay index-aligned with
     * R.array.LanguageCodes.
     */
    public static String GetLangName(Context ctx) {
        Resources res = ctx.getResources();
        //取得目前語系的名稱
        String[] langName = res.getStringArray(R.array.LanguageNames);

        // A locale that matches no listed code gives the first name, English, as GetLanguageId
        // gives "en".
        return langName[Math.max(GetLangIdx(ctx), 0)];
    }

    public static String getLangCode(Context ctx)
    {
        GlobalVariable gv = (GlobalVariable) ctx.getApplicationContext();
        SharedPreferences settings = ctx.getSharedPreferences(gv.CateID, Context.MODE_PRIVATE);
        return settings.getString(PREF_LANGUAGE, "");
    }

    /**
     * commit writes synchronously, so a following LanguageInit or reload reads the new value. An
     * empty string returns the app to the system locale.
     */
    public static void setLangCode(Context ctx,String langcode)
    {
        GlobalVariable gv = (GlobalVariable) ctx.getApplicationContext();
        SharedPreferences settings = ctx.getSharedPreferences(gv.CateID, Context.MODE_PRIVATE);
        settings.edit().putString(PREF_LANGUAGE, langcode).commit();
    }

    /**
     * Like GetLanguageId, but without a stored choice it returns the listed code that matched
     * rather than the full locale string. Example: locale "de_DE" with "de" listed gives "de" here
     * and "de_DE" from GetLanguageId.
     */
    public static String getLangCode2(Context ctx)
    {
        int LangIdx;
        String result="";
        String langcode = getLangCode(ctx);

        if (langcode.isEmpty()) {
            LangIdx = GetLangIdx(ctx);
            if(LangIdx>=0) {
                Resources res = ctx.getResources();
                String[] langCodes = res.getStringArray(R.array.LanguageCodes);
                result = langCodes[LangIdx];
            }
            else
            {
                result = "en";
            }
        } else {
            result=langcode;
        }

        return result;
    }
}
