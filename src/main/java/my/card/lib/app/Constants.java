/*
 * Holds the key strings under which settings, counters and saved data are kept in preferences,
 * plus two shared int values. Stored data is found by the key text, not the field name. Renaming a
 * field is harmless, but changing a string leaves values already saved under the old text
 * unreachable.
 */
package my.card.lib.app;

public class Constants {
    /**
     * These are two separate keys, so a value saved under one is not seen when reading the other.
     */
    public static final String PREF_PUZZLE_MODE = "PuzzleMode_v3";
    public static final String PREF_PUZZLE_MODE2 = "PuzzleMode_v4";
    public static final String PREF_SMART_RATING = "SmartRating";
    public static final String PREF_SMART_RATE_DATE = "SmartRateDate";
    /**
     * GlobalVariable stores the current time here as epoch milliseconds and later counts days from
     * it.
     */
    public static final String PREF_LATEST_ACCESS_CARD_DATETIME = "LatestAccessCardDateTime";
    public static final String PREF_RATE_LATER_DATE = "RateLaterDate";
    /**
     * GlobalVariable writes this count into the preferences file named by the cid string, not
     * through TinyDB.
     */
    public static final String PREF_PUZZLE_FINISH_COUNT = "PuzzleFinishCount";
    public static final String PREF_HAS_GOTO_RATE = "HasGotoRate";
    public static final String PREF_SHOW_MENU_RATE_BUTTON = "ShowMenuRateButton";
    public static final String PREF_IN_APP_REVIEW_COUNT = "InAppReviewCount";
    public static final String PREF_HAS_INTO_THE_CARD = "HasIntoTheCard";
    public static final String PREF_HAS_SHOW_FIRSTIN_HINT = "HasShowFirstInHint";
    public static final String PREF_HAS_SHOW_AD_WARNING_DLG = "HasShowADWarningDialog";
    public static final String PREF_HIDE_MYAPPS = "IsHidMyApps";
    public static final String PREF_LANGUAGE = "AppLangCode";


    public static final String PREF_KEY_CARD_FIRST_LANG_PATH = "CardFstLangPath";
    public static final String PREF_KEY_CARD_SEC_LANG_PATH = "CardSecLangPath";
    public static final String PREF_KEY_MEMORYGAME_LANG_PATH= "SP_MEMORY_GAME_LANG_PATH";
    public static final String PREF_KEY_DRAWVIEW_PAINTCOLOR = "DrawView_PaintColor";
    public static final String PREF_KEY_DRAWVIEW_LINESTYLE = "DrawView_LineStyle";
    public static final String PREF_KEY_QUIZ_LANG_PATH = "QuizLangPath";
    public static final String PREF_KEY_QUIZ_SCORE = "QuizScore";
    public static final String PREF_KEY_QUIZ_TOTAL_COUNT = "QuizTotalCount";
    public static final String PREF_KEY_QUIZ_BEST_RECORD = "Quiz_BestRecord_";
    public static final String PREF_SP_LEVEL_ALLRECS = "Level_AllRecs";
    public static final String PREF_SP_PUZZLE_PLAY = "SP_PUZZLE_PLAY";
    public static final String PREF_SP_PUZZLE_SPEECH_ONOFF = "SP_PUZZLE_SPEECH_ONOFF";
    public static final String PREF_CLICK_SPEECH_COUNT = "ClickSpeechCount";
    public static final String PREF_SP_CUST_LEVEL_CONVERTED = "SP_CUST_LEVEL_CONVERTED";
    /**
     * Holds the whole raw remote config text that ConfigManager saves after a good fetch and
     * merges back in at startup.
     */
    public static final String PREF_KEY_REMOTE_CONFIG_DATA = "RemoteConfigData";
    public static final String PREF_CURR_CARD_INDEX = "CurrentCardIndex";
    public static final String PREF_CURR_CARD_INDEX_VM = "CurrentCardIndex_VM";



    /**
     * These two are static but not final, so any code may reassign them, and they cannot serve as
     * switch case labels.
     */
    public static int CARD_ACTIVITY_REQUEST = 200;
    public static int OK = 1;
}
