package my.card.lib.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;

import my.card.lib.R;
import my.card.lib.common.LangLib;
import my.card.lib.common.MyTools;
import my.card.lib.common.VM_Card2;
import my.card.lib.game.ScoreManager;
import my.card.lib.game.memory.LevelData;
import my.card.lib.game.memory.LevelDataBase;

/**
 * gv.objAppData: the card data, texts, image and speech paths, speech languages, memory-game packs
 * and a few stored counters and flags. Card data is read when asked for, from
 * gv.Cards_Data_Array_ResId; an entry is "<card id>[|FunCode|TwWord|CnWord|JaWord|EsWord|KoWord|DeWord]"
 * (the columns of LangLib.GetLangPos), and an entry of one field is the bare card id.
 * A speech language path is either a folder ("<cid>/<path>/<name lower case>.mp3") or a format with
 * one %s ("<cid>/" + format(path, name lower case)).
 */
public class AppData {

    /** The current activity (set by MyActivity / MyAppCompatActivity). */
    public static Context ctx;

    public enum MyActivitys { Card, Puzzle, Quiz }

    public ScoreManager mScoreManager;
    /** Memory-game pack ids, filled by MrmoryGameInit. */
    public String[] aryCustomPackIDs;
    String[] aryCustomPackData;

    Context mContext;
    GlobalVariable gv;

    public AppData(Context context) {
        // The application context, so holding it keeps no activity. The cast needs the application
        // class to be GlobalVariable.
        mContext = context.getApplicationContext();
        gv = (GlobalVariable) mContext;
        mScoreManager = ScoreManager.getInstance(mContext);
    }

    /*------------------------ card data ------------------------*/

    public String[] GetDataArray() {
        // Read from resources on each call, not kept.
        return mContext.getResources().getStringArray(gv.Cards_Data_Array_ResId);
    }

    String[] data(String[] data) {
        // A null array means the resource array.
        return data == null ? GetDataArray() : data;
    }

    String[] fields(String[] data, int idx) {
        // '|' is escaped because split takes a regex. Trailing empty fields are dropped, so
        // "id|Y||" has 2 fields.
        return data(data)[idx].split("\\|");
    }

    public int getTotalCardsCount(String[] data) {
        return data(data).length;
    }

    /** The card id (field 0), the same for keys (forKey true) and for texts and file names. */
    public String getCardName(String[] data, int idx, boolean forKey) {
        return fields(data, idx)[0].trim();
    }

    String getFunCode(String[] f) {
        // A card with no FunCode column gets "".
        return f.length > 1 ? f[1] : "";
    }

    /** "Y" when the FunCode column holds a Y (mirrored picture), otherwise "". */
    public String getCardFlipCode(String[] data, int idx) {
        // Matches anywhere in the column, so "FY" flips too.
        return getFunCode(fields(data, idx)).contains("Y") ? "Y" : "";
    }

    /** "F" when the card's FunCode column holds an F (rounded background), otherwise defType. */
    public String GetPuzzleBgType(String[] data, String cardName, String defType) {
        for (String e : data(data)) {
            String[] f = e.split("\\|");
            // The first entry whose trimmed id equals cardName exactly, with case counted,
            // decides.
            if (f[0].trim().equals(cardName)) return getFunCode(f).contains("F") ? "F" : defType;
        }
        return defType;
    }

    /*------------------------ texts ------------------------*/

    // The language code ("en", "zh_TW", ...) a speech path stands for.
    String getLangCodeByPath(String path) {
        // The first substring found wins, anywhere in the path. A path holding both "tw" and "es"
        // counts as zh_TW.
        if (path.contains("tw")) return "zh_TW";
        if (path.contains("cn")) return "zh_CN";
        if (path.contains("ja")) return "ja";
        if (path.contains("ko")) return "ko";
        if (path.contains("es")) return "es";
        if (path.contains("de")) return "de";
        return "en";
    }

    /** The text of the card in that language's column; the literal "" when there is none. */
    public String getCardTextByPath(String[] data, int idx, String langPath) {
        if (langPath.isEmpty()) return "";
        String[] f = fields(data, idx);
        int col = LangLib.GetLangPos(getLangCodeByPath(langPath));
        // A language column beyond the entry's fields gives "".
        String s = col < f.length ? f[col].trim() : "";
        return s.isEmpty() ? "" : s;
    }

    public String getCardText1(String[] data, int idx) {
        return getCardTextByPath(data, idx, getFirstLangPath());
    }

    public String getCardText2(String[] data, int idx) {
        return getCardTextByPath(data, idx, getSecLangPath());
    }

    /**
     * Han words with their phonetics written as "word(phonetic) word(phonetic)": [0] the words,
     * [1] the phonetics paired by position ("-" for a word without one).
     */
    public String[] SplitTWNames(String twPart) {
        ArrayList<String> han = new ArrayList<String>(), ph = new ArrayList<String>();
        // Split on single spaces: "山(shan) 水" gives ["山 水", "shan -"]. A token starting with '('
        // is kept whole with "-".
        for (String t : twPart.trim().split(" ")) {
            int p = t.indexOf('(');
            han.add(p > 0 && t.endsWith(")") ? t.substring(0, p) : t);
            ph.add(p > 0 && t.endsWith(")") ? t.substring(p + 1, t.length() - 1) : "-");
        }
        return new String[]{TextUtils.join(" ", han), TextUtils.join(" ", ph)};
    }

    static final String KANA = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをん"
            + "がぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽぁぃぅぇぉゃゅょ";
    static final String[] ROMA = ("a i u e o ka ki ku ke ko sa shi su se so ta chi tsu te to na ni nu ne no "
            + "ha hi fu he ho ma mi mu me mo ya yu yo ra ri ru re ro wa wo n "
            + "ga gi gu ge go za ji zu ze zo da ji zu de do ba bi bu be bo pa pi pu pe po a i u e o ya yu yo").split(" ");

    /** Romaji for kana text, one space-separated token per character ("-" none, "@" a blank). */
    public String GetJaEnString(String ja) {
        ArrayList<String> r = new ArrayList<String>();
        for (char c : ja.toCharArray()) {
            // Katakana lies 0x60 above hiragana, so "カ" reads as "か".
            if (c >= 'ァ' && c <= 'ヶ') c -= 0x60;
            int p = KANA.indexOf(c);
            // KANA and ROMA are paired by position (79 each), so both lists must change together.
            // "かな" gives "ka na".
            r.add(c == ' ' ? "@" : p >= 0 ? ROMA[p] : "-");
        }
        return TextUtils.join(" ", r);
    }

    /*------------------------ bitmaps and speech ------------------------*/

    /** The letter picture (ImageFile_CardA_Up) of the card; null when it cannot be read. */
    public Bitmap getCardBitmap(String[] data, int idx) {
        // The card id fills the format, and gv.CateID is the folder in front.
        return getAssetBitmap(gv.CateID + "/" + String.format(mContext.getString(R.string.ImageFile_CardA_Up), getCardName(data, idx, false)));
    }

    /** type "cards_a", "cards_a_lowcase" or "cards_c": the ImageFile_CardA_Up / _CardA_Down / _CardC_1 file. */
    public Bitmap getCardBitmap(String cateId, String type, String cardEntry) {
        // Any other type falls back to the ImageFile_CardA_Up format.
        int fmt = type.equals("cards_a_lowcase") ? R.string.ImageFile_CardA_Down
                : type.equals("cards_c") ? R.string.ImageFile_CardC_1 : R.string.ImageFile_CardA_Up;
        return getAssetBitmap(cateId + "/" + String.format(mContext.getString(fmt), cardEntry));
    }

    public Bitmap getAssetBitmap(String path) {
        try {
            return MyTools.getBitmapFromAsset(mContext, path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The speech file of cardName in langPath, under the folder first ("" = gv.CateID); "" when
     * langPath is "".
     */
    public String getSpeechFilePath(String first, String langPath, String cardName) {
        if (langPath.isEmpty()) return "";
        // The folder defaults to gv.CateID when none is given.
        String base = first.isEmpty() ? gv.CateID : first;
        String name = cardName.toLowerCase();
        // With CateID "c1" and name "Apple", the format "en/%s.mp3" and the folder "en" both give
        // "c1/en/apple.mp3".
        if (langPath.contains("%s")) return base + "/" + String.format(langPath, name);
        return base + "/" + langPath + "/" + name + ".mp3";
    }

    public String getSpeech1FilePath(String[] data, int idx) {
        return getSpeech1FilePath(data, idx, getFirstLangPath());
    }

    public String getSpeech1FilePath(String[] data, int idx, String langPath) {
        return getSpeechFilePath("", langPath, getCardName(data, idx, false));
    }

    public String getSpeech2FilePath(String[] data, int idx) {
        return getSpeechFilePath("", getSecLangPath(), getCardName(data, idx, false));
    }

    /*------------------------ speech languages ------------------------*/

    String[] getSpeechLangPaths() {
        return mContext.getResources().getStringArray(R.array.SpeechLangPaths);
    }

    /** Stored under Constants.PREF_KEY_CARD_FIRST_LANG_PATH; defaults to R.string.MyCardSpeechLangPath_1. */
    public String getFirstLangPath() {
        return gv.myDB.getString(Constants.PREF_KEY_CARD_FIRST_LANG_PATH, mContext.getString(R.string.MyCardSpeechLangPath_1));
    }

    public void setFirstLangPath(int langIdx) {
        gv.myDB.putString(Constants.PREF_KEY_CARD_FIRST_LANG_PATH, getSpeechLangPathByIdx(langIdx));
    }

    /** "" means no second language. */
    public String getSecLangPath() {
        return gv.myDB.getString(Constants.PREF_KEY_CARD_SEC_LANG_PATH, "");
    }

    public void setSecLangPath(String path) {
        gv.myDB.putString(Constants.PREF_KEY_CARD_SEC_LANG_PATH, path);
    }

    public void setSecLangPath(int langIdx) {
        setSecLangPath(getSpeechLangPathByIdx(langIdx));
    }

    public String getSpeechLangPathByIdx(int idx) {
        // An index outside R.array.SpeechLangPaths throws.
        return getSpeechLangPaths()[idx];
    }

    /** Position in R.array.SpeechLangPaths, or -1. */
    public int getLangIdxByPath(String path) {
        String[] paths = getSpeechLangPaths();
        for (int i = 0; i < paths.length; i++)
            if (paths[i].equals(path)) return i;
        return -1;
    }

    /**
     * The R.array.SpeechLangNames entry of the path; a path not in R.array.SpeechLangPaths gets the
     * name of the first listed path of the same language (tw, cn, ja, ko, es, de, else en), else
     * the path itself; "" for "".
     */
    public String getSpeechLangNameByPath(Context context, String path) {
        if (path.isEmpty()) return "";
        String[] paths = getSpeechLangPaths();
        String[] names = context.getResources().getStringArray(R.array.SpeechLangNames);
        int idx = getLangIdxByPath(path);
        // Runs only when no exact match was found, and stops at the first path of the same
        // language.
        for (int i = 0; idx < 0 && i < paths.length; i++)
            if (getLangCodeByPath(paths[i]).equals(getLangCodeByPath(path))) idx = i;
        // A names array shorter than the paths gives the path itself.
        return idx >= 0 && idx < names.length ? names[idx] : path;
    }

    public String getCardSpeechLangName1(Context context) {
        return getSpeechLangNameByPath(context, getFirstLangPath());
    }

    public String getCardSpeechLangName2(Context context) {
        return getSpeechLangNameByPath(context, getSecLangPath());
    }

    /*------------------------ flags, counters and settings ------------------------*/

    public boolean isProVersion(Context context) {
        // Any package name containing ".pro", in any case, counts.
        return context.getPackageName().toLowerCase().contains(".pro");
    }

    /** Developer switch; off. */
    public boolean isTestMode() {
        return false;
    }

    public boolean hasShowFirstInVMHint() {
        // Stored as int 1 or 0. Anything else reads as not shown.
        return gv.myDB.getInt(Constants.PREF_HAS_SHOW_FIRSTIN_HINT, 0) == 1;
    }

    public void setFirstInVMHint(boolean value) {
        gv.myDB.putInt(Constants.PREF_HAS_SHOW_FIRSTIN_HINT, value ? 1 : 0);
    }

    String getCurrCardIdxKey(VM_Card2.CardMode mode) {
        return mode == VM_Card2.CardMode.VisualMemory ? Constants.PREF_CURR_CARD_INDEX_VM : Constants.PREF_CURR_CARD_INDEX;
    }

    /** The card index saved for the mode (PREF_CURR_CARD_INDEX / _VM in myDB). */
    public void SaveCurrCardIdx(VM_Card2.CardMode mode, int idx) {
        gv.myDB.putInt(getCurrCardIdxKey(mode), idx);
    }

    /** The index SaveCurrCardIdx kept for the mode, 0 when none. */
    public int getCurrCardIdx(VM_Card2.CardMode mode) {
        return gv.myDB.getInt(getCurrCardIdxKey(mode), 0);
    }

    /**
     * The R.array.drawview_paint_line_styles entry (a stroke width, as R.string.TracePenWidth);
     * an index outside the list gives the default R.integer.Card_DrawView_LineStyle_DefaultIdx.
     */
    public String getDrawViewPaintLineStyle(int styleIdx) {
        String[] styles = mContext.getResources().getStringArray(R.array.drawview_paint_line_styles);
        // Any out-of-range index, negative included, falls back to the default.
        if (styleIdx < 0 || styleIdx >= styles.length)
            styleIdx = mContext.getResources().getInteger(R.integer.Card_DrawView_LineStyle_DefaultIdx);
        return styles[styleIdx];
    }

    public void AddQuizCount() {
        gv.myDB.putInt(Constants.PREF_KEY_QUIZ_TOTAL_COUNT, gv.myDB.getInt(Constants.PREF_KEY_QUIZ_TOTAL_COUNT, 0) + 1);
    }

    /** Ratings are a stand-in: the stars and the date are only stored. */
    public void SaveSmartRating(int stars) {
        gv.myDB.putInt(Constants.PREF_SMART_RATING, stars);
        gv.myDB.putLong(Constants.PREF_SMART_RATE_DATE, new Date().getTime());
    }

    /*------------------------ memory game ------------------------*/

    /**
     * Loads the pack ids (R.array.memory_pack_ids) and pack records (R.array.memory_pack_data,
     * "<prefix>:<icon>-<icon>[-<icon>]", F = fall-down pack, M = bomb pack, icons A/B/C = card
     * types). The levels of pack X are the string-array memory_pack_levels_X, one LevelData record
     * a level.
     */
    public void MrmoryGameInit() {
        aryCustomPackIDs = mContext.getResources().getStringArray(R.array.memory_pack_ids);
        aryCustomPackData = mContext.getResources().getStringArray(R.array.memory_pack_data);
    }

    public String getPackID(int packIdx) {
        // Loaded lazily on first use, and both arrays are loaded together.
        if (aryCustomPackIDs == null) MrmoryGameInit();
        return aryCustomPackIDs[packIdx];
    }

    public String getCustPackData(int packIdx) {
        if (aryCustomPackData == null) MrmoryGameInit();
        return aryCustomPackData[packIdx];
    }

    /** The drawable pack_icon_<token in lower case>, 0 when there is none. */
    public int getPackIconResId(String token) {
        return MyTools.getResourceIdByName(mContext, "drawable", "pack_icon_" + token.toLowerCase());
    }

    public String[] getPackLevelDataArray(int packIdx) {
        return mContext.getResources().getStringArray(MyTools.getResourceIdByName(mContext, "array", "memory_pack_levels_" + getPackID(packIdx)));
    }

    /** At most 16, the level slots of a pack page. */
    public int getPackTotalLevels(int packIdx) {
        // Levels past the 16th are never counted.
        return Math.min(16, getPackLevelDataArray(packIdx).length);
    }

    /** The level, PASS when it has a record, PLAY when it is the first or follows a passed one, else LOCK. */
    public LevelDataBase getLevelDataBase(int packIdx, int levelIdx) {
        LevelData lv = new LevelData(mContext, packIdx, levelIdx);
        String id = getPackID(packIdx);
        // PASS comes before PLAY. A level matching neither keeps the state the new LevelData set.
        if (!GetCustPackLevelRec(id, levelIdx).isEmpty()) lv.setLevelState(LevelDataBase.LevelState.PASS);
        else if (levelIdx == 0 || !GetCustPackLevelRec(id, levelIdx - 1).isEmpty()) lv.setLevelState(LevelDataBase.LevelState.PLAY);
        return lv;
    }

    /** The best record of a level, "" when none; kept in myDB under "Level_AllRecs_<packID>_<levelIdx>". */
    public String GetCustPackLevelRec(String packID, int levelIdx) {
        // Pack "p1", level 3 gives the key PREF_SP_LEVEL_ALLRECS + "_p1_3".
        return gv.myDB.getString(Constants.PREF_SP_LEVEL_ALLRECS + "_" + packID + "_" + levelIdx, "");
    }

    public void SetCustPackLevelRec(String packID, int levelIdx, String rec) {
        gv.myDB.putString(Constants.PREF_SP_LEVEL_ALLRECS + "_" + packID + "_" + levelIdx, rec);
    }
}
