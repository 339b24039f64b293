package my.card.lib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import my.card.lib.R;
import my.card.lib.app.AppData;
import my.card.lib.app.GlobalVariable;

/**
 * gv.objPromoMgr. The singleton, the temporary counters, isPureVer and the quit dialog are real.
 * The rating, rate-us button and in-app review parts are plain stand-ins: they show and send
 * nothing.
 */
public class Promo_Manager {

    public static int SpeechTempCount = 0;
    public static int QuizCorrectTempCount = 0;
    /** Set on every resume of the card and quiz screens. */
    public boolean isProcSmartRating = false;

    GlobalVariable gv;
    private static Promo_Manager mPromoMgr;

    Promo_Manager(Context ctx) {
        gv = (GlobalVariable) ctx.getApplicationContext();
    }

    public static Promo_Manager getInstance(Context ctx) {
        if (mPromoMgr == null) {
            mPromoMgr = new Promo_Manager(ctx);
        }
        return mPromoMgr;
    }

    public void ResetTempCount() {
        SpeechTempCount = 0;
        QuizCorrectTempCount = 0;
    }

    /** "Pure" (no promotion) as the config key pure_ver says. */
    public boolean isPureVer() {
        return gv.mConfigManager.get(ConfigManager.ConfigKey.pure_ver, false);
    }

    /** Asks whether to quit; yes finishes the activity. */
    public void showQuitDialog(final Activity act) {
        new AlertDialog.Builder(act)
                .setMessage(R.string.QuitAppMsg)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        act.finish();
                    }
                })
                .setNegativeButton("NO", null)
                .show();
    }

    /** Stand-in: the rate-us button is never shown. */
    public boolean isShowCardMenuRateUsButton() {
        return false;
    }

    /** Stand-in: does nothing. */
    public void ProcShowMenuRateUsButton() {
    }

    /** Stand-in: shows nothing. */
    public void ShowSmartRatingDialog(Context ctx) {
    }

    /** Stand-in: no star count reaches the store. */
    public int getStarsToPlayStoreAtSmartRateDialog() {
        return 6;
    }

    /** Stand-in: shows no review. */
    public void ProcInAppReview(Context ctx, Activity act, AppData.MyActivitys which, boolean workAnyCase) {
    }
}
