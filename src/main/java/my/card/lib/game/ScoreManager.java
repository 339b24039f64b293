/*
 * Keeps a user score in memory and in private SharedPreferences, writing it back after every
 * change. A string resource decides whether the feature is on. When it is on, the first
 * construction reads the stored score; a missing value, read as -99, marks a new user and seeds
 * 100 points. getInstance keeps one shared instance, built from the first context it receives.
 */
package my.card.lib.game;

import android.content.Context;
import android.content.SharedPreferences;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;

public class ScoreManager
{
    public GlobalVariable gv;
    Context mContext;
    boolean SoundEnabled;
    static final String PREF_USERSCORE = "USER_SCORE";
    static final String PREF_SHAREDPREFERENCES_NAME = "SHAREDPREFERENCES_SCORE";
    int mUserScore = 0;
    final int InitScore = 100;
    public boolean isNewUser = false;

    public ScoreManager(Context context)
    {
        SoundEnabled = true;

        mContext = context;
        gv = (GlobalVariable) mContext.getApplicationContext();

        // With the feature off nothing is loaded, so the score stays 0 and isNewUser stays false;
        // the setters below still write to storage.
        if (! isScoreFunEnabled()) {
            return;
        }

        //Load data from sharedPref
        SharedPreferences pref = mContext.getSharedPreferences(PREF_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // -99 serves as the "no value" sentinel, so a stored score of exactly -99 is read the same
        // way.
        mUserScore = pref.getInt(PREF_USERSCORE, -99);

        if (mUserScore == -99) {
            isNewUser = true;
            mUserScore = InitScore;
            SaveData();
        }
    }

    private static ScoreManager mScoreManager;

    public static ScoreManager getInstance(Context ctx) {
        if (mScoreManager == null) {
            // Later calls ignore ctx and return the instance built from the first one.
            mScoreManager = new ScoreManager(ctx);
        }
        return mScoreManager;
    }

    public boolean isScoreFunEnabled()
    {
        // Only the exact string "Y" turns the feature on.
        return mContext.getString(R.string.fun_score_enabled).equals("Y");
    }

    public int getUserScore()
    {
        return mUserScore;
    }

    public void setUserScore(int value)
    {
        mUserScore = value;
        SaveData();
    }

    public void addScore(int score)
    {
        // No bound is applied here, and a negative argument lowers the score without the check
        // removeScore makes.
        mUserScore += score;
        SaveData();
    }

    public boolean removeScore(int score)
    {
        // With a score of 30, removeScore(50) returns false and leaves 30, while removeScore(30)
        // leaves 0.
        if (score > mUserScore) {
            return false;
        }

        mUserScore -= score;
        SaveData();
        return true;
    }

    private void SaveData()
    {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the value is stored before this returns.
        editor.putInt(PREF_USERSCORE, mUserScore).commit();
    }
}
