package my.card.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import my.card.lib.app.GlobalVariable;
import my.card.lib.ui.MyGallery2;

/**
 * The card mode (gv.vm_card) and the "Visual Memory" progress of every card. Per-card booleans
 * (speech 1 clicked, speech 2 clicked, puzzle finished) are kept in their own preferences file,
 * under the key "<card name>_<key>". A card is finished (Org) when its puzzle and speech 1 are done,
 * and speech 2 too when there is a second language; some progress is GrayScale, none is Black.
 */
public class VM_Card2 {

    public enum CardMode { Normal, VisualMemory }

    public enum CardImageStates { Org, GrayScale, Black }

    public static final String ClickSpeech1 = "ClickSpeech1";
    public static final String ClickSpeech2 = "ClickSpeech2";
    public static final String FinishPuzzle = "FinishPuzzle";
    static final String KEY_FINISH_ALL_PUZZLES = "FinishAllPuzzles";

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnAnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
    }

    public CardMode card_mode = CardMode.Normal;
    /** Set when a card became finished in VM mode; the card screen clears it after its effect. */
    public boolean FirstFinish = false;
    public String Latest_FirstFinish_CardName = null;
    public boolean isFinishAllPuzzles = false;

    GlobalVariable gv;
    SharedPreferences sp;
    OnFinishListener onFinishListener = null;
    OnAnimationListener onAnimationListener = null;
    Handler mHandler = new Handler(Looper.getMainLooper());

    public VM_Card2(Context ctx) {
        gv = (GlobalVariable) ctx.getApplicationContext();
        // The file name starts with gv.CateID, so each category keeps its own progress.
        sp = gv.getSharedPreferences(gv.CateID + "_VM_Card2", Context.MODE_PRIVATE);
        RestoreData();
    }

    public void setOnFinishListener(OnFinishListener l) {
        onFinishListener = l;
    }

    public void setOnAnimationListener(OnAnimationListener l) {
        onAnimationListener = l;
    }

    public boolean GetCardKeyValue(String cardName, String key, boolean def) {
        return sp.getBoolean(cardName + "_" + key, def);
    }

    /**
     * Stores the value; in VM mode a card that becomes finished by it sets FirstFinish and
     * Latest_FirstFinish_CardName and calls the finish listener.
     */
    public void SetCardKeyValue(String cardName, String key, boolean value) {
        // This is read before the write so that only the step from unfinished to finished fires;
        // storing the same value again fires nothing.
        boolean wasFinished = isFinishCheck(cardName);
        sp.edit().putBoolean(cardName + "_" + key, value).apply();
        if (card_mode == CardMode.VisualMemory && !wasFinished && isFinishCheck(cardName)) {
            FirstFinish = true;
            Latest_FirstFinish_CardName = cardName;
            if (onFinishListener != null) onFinishListener.onFinish();
        }
    }

    public boolean isFinishCheck(String cardName) {
        // An empty second-language path means there is no second language, so speech 2 is not
        // required.
        return GetCardKeyValue(cardName, FinishPuzzle, false) && GetCardKeyValue(cardName, ClickSpeech1, false)
                && (GetCardKeyValue(cardName, ClickSpeech2, false) || gv.objAppData.getSecLangPath().isEmpty());
    }

    public CardImageStates GetCardState(String cardName) {
        // Checked first, because a finished card also matches the GrayScale test below.
        if (isFinishCheck(cardName)) return CardImageStates.Org;
        if (GetCardKeyValue(cardName, FinishPuzzle, false) || GetCardKeyValue(cardName, ClickSpeech1, false)
                || GetCardKeyValue(cardName, ClickSpeech2, false))
            return CardImageStates.GrayScale;
        return CardImageStates.Black;
    }

    public CardImageStates GetCardState(int position) {
        return GetCardState(gv.objAppData.getCardName(null, position, true));
    }

    public int GetVMCardFinishCount() {
        int n = 0;
        int total = gv.objAppData.getTotalCardsCount(null);
        for (int i = 0; i < total; i++)
            if (isFinishCheck(gv.objAppData.getCardName(null, i, true))) n++;
        return n;
    }

    /** Org shows the picture, GrayScale without colour, Black as a black silhouette. */
    public void SetCardImage(ImageView iv, String cardName) {
        switch (GetCardState(cardName)) {
            case Org:
                iv.clearColorFilter();
                break;
            case GrayScale:
                MyTools.SetImageViewToGrayscale(iv);
                break;
            default:
                // Four rows of five: the red, green and blue rows are all zero, and the alpha row
                // keeps alpha (the 1). Each pixel becomes black with its own alpha, which gives a
                // silhouette.
                iv.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0})));
                break;
        }
    }

    /** True when any card has some progress. */
    public boolean isDirty() {
        // This is any true boolean in the file, so a stored FinishAllPuzzles flag counts too.
        for (Object v : sp.getAll().values())
            if (Boolean.TRUE.equals(v)) return true;
        return false;
    }

    public void setFinishAllPuzzles(boolean value) {
        isFinishAllPuzzles = value;
        sp.edit().putBoolean(KEY_FINISH_ALL_PUZZLES, value).apply();
    }

    /** Reloads the stored flags; the per-card values are always read from storage. */
    public void RestoreData() {
        isFinishAllPuzzles = sp.getBoolean(KEY_FINISH_ALL_PUZZLES, false);
    }

    public void ResetData() {
        // This also removes the FinishAllPuzzles flag, so RestoreData afterwards reads false.
        sp.edit().clear().apply();
        isFinishAllPuzzles = false;
        FirstFinish = false;
        Latest_FirstFinish_CardName = null;
    }

    /**
     * Once the gallery has laid out: calls onAnimationStart, plays a pop on the selected card
     * (kind+1 pops; none for kind < 0), then calls onAnimationEnd. Both callbacks are always made.
     */
    public void PlayFinishEffect(final MyGallery2 g, final int kind) {
        // The listener is taken now, so a later setOnAnimationListener does not change this run's
        // callbacks.
        final OnAnimationListener l = onAnimationListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onAnimationStart();
                int dur = 0;
                View v = g.getSelectedView();
                // With no selected view or kind < 0, dur stays 0 and onAnimationEnd still follows
                // on the next post.
                if (kind >= 0 && v != null) {
                    int times = kind + 1;
                    ScaleAnimation a = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    a.setDuration(200);
                    a.setRepeatMode(Animation.REVERSE);
                    // With REVERSE, one pop is a grow run plus a shrink run, so times pops need
                    // times*2 runs. For kind 0 that is 1 repeat after the first run.
                    a.setRepeatCount(times * 2 - 1);
                    v.startAnimation(a);
                    // This matches the whole animation: kind 0 gives 400 ms and kind 1 gives 800
                    // ms, so onAnimationEnd comes after the last shrink.
                    dur = 200 * times * 2;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) l.onAnimationEnd();
                    }
                }, dur);
            }
        });
    }
}
