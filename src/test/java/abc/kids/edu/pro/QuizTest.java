/*
 * Opens Quiz_D from the main menu's quiz button and plays it with real bitmap rendering. The test
 * finds which of the four answer pictures holds the asked letter by comparing decoded asset
 * pixels. It checks that wrong and right taps play their sounds and update the counters, and that
 * a right answer moves on to a new question. Switching to word mode starts its own counters, and
 * switching back restores the letter mode's counts. When the screen is destroyed, each mode's best
 * record is saved under a key built from the mode index and the first speech language, and the
 * score dialog later shows that stored record.
 */
package abc.kids.edu.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Quiz_D from the main menu's quiz button: letter mode, word mode, counts, best records kept on leaving and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizTest {

    /**
     * Runs the main looper for three simulated seconds, which is long enough for the delayed next
     * question and its effects in these tests.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static ActivityController<Quiz_D> openQuiz() throws Exception {
        Main_A main = StartTest.startMain();
        ActivityController<Quiz_D> c = Robolectric.buildActivity(Quiz_D.class,
                StartTest.clickAndGetStarted(main, R.id.btnQuiz)).setup();
        settle();
        return c;
    }

    static Bitmap asset(Quiz_D q, String path) throws Exception {
        // Answer pictures are stored under a folder named by the category id.
        return BitmapFactory.decodeStream(q.getAssets().open(q.gv.CateID + "/" + path));
    }

    /** Mode 0's cards are tinted (red scaled to 0, blue kept): same blue channel as the letter's picture. */
    static boolean showsLetter(Bitmap shown, Bitmap card) {
        // Compares each pixel: the shown picture must have red 0 and the same blue value as the
        // asset. A size mismatch rules the slot out immediately.
        if (shown.getWidth() != card.getWidth() || shown.getHeight() != card.getHeight()) return false;
        for (int x = 0; x < card.getWidth(); x++)
            for (int y = 0; y < card.getHeight(); y++)
                if (Color.red(shown.getPixel(x, y)) != 0 || Color.blue(shown.getPixel(x, y)) != Color.blue(card.getPixel(x, y)))
                    return false;
        return true;
    }

    static Bitmap shown(Quiz_D q, int slot) {
        return ((BitmapDrawable) q.objQA.ivAns[slot].getDrawable()).getBitmap();
    }

    /** The slot showing the letter that mode 0 asks for (the round's case), or -1. */
    static int letterSlot(Quiz_D q) throws Exception {
        // The question reads like "B b", with the uppercase id first, so its first token names the
        // card file. The round's case flag picks the lowercase or uppercase folder.
        String id = q.qa_data.strQuestion.split(" ")[0];
        Bitmap card = asset(q, (AppManager.isClickBtnBS ? "cards_a_lowcase/" : "cards_a/") + id + ".png");
        int found = -1;
        // All four slots are checked; if more than one matched, the last one would be kept.
        for (int i = 0; i < 4; i++) if (showsLetter(shown(q, i), card)) found = i;
        return found;
    }

    static void tap(Quiz_D q, int slot) {
        // Settling after the click lets the quiz move on to its next question after a right
        // answer.
        q.objQA.crdAnswers[slot].performClick();
        settle();
    }

    @Test
    public void letterModeScoresAndWordModeAsksAWord() throws Exception {
        Quiz_D q = openQuiz().get();
        // The language picker stays hidden on this screen.
        assertEquals(View.GONE, q.flLang.getVisibility());
        String question = q.qa_data.strQuestion;
        String id = AppManager.getCardId(q, q.QuestionIdx);
        assertEquals(id + " " + id.toLowerCase(), question);
        int right = letterSlot(q);
        assertTrue("one of the four answers is the letter " + id, right >= 0);

        ShadowSoundPool sounds = shadowOf(q.gv.mSoundManager.mSoundPool3);
        // (right + 1) % 4 always picks a different slot; for example, right = 3 gives 0.
        tap(q, (right + 1) % 4);
        sounds.notifyResourceLoaded(R.raw.wrong2, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.wrong2));
        assertEquals("0", q.tvRight.getText().toString());
        assertEquals("1", q.tvWrong.getText().toString());
        // A wrong answer keeps the same question.
        assertEquals(question, q.qa_data.strQuestion);

        // Clicked without settling, so the answered question can be seen before the quiz moves on.
        q.objQA.crdAnswers[right].performClick();
        assertEquals(question, q.objQA.tvQuestion.getText().toString());
        assertEquals(View.VISIBLE, q.objQA.tvQuestion.getVisibility());
        sounds.notifyResourceLoaded(R.raw.right5, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.right5));
        assertEquals("1", q.tvRight.getText().toString());
        settle();
        assertNotEquals(question, q.qa_data.strQuestion);
        assertTrue(letterSlot(q) >= 0);

        q.findViewById(R.id.ivMode2).performClick();
        settle();
        String word = q.objQA.tvQuestion.getText().toString();
        assertEquals(View.VISIBLE, q.objQA.tvQuestion.getVisibility());
        // Word list entries begin with the word followed by "|"; the asked word must be one of
        // them.
        assertTrue(word, Arrays.asList(AppManager.getQuizCardWordArray(q)).stream().anyMatch(w -> w.startsWith(word + "|")));
        assertEquals("0", q.tvRight.getText().toString());
        // Word pictures are not tinted, so sameAs can find the matching slot exactly.
        Bitmap pic = asset(q, "cards_w/" + word.toLowerCase() + ".png");
        int slot = -1;
        for (int i = 0; i < 4; i++) if (shown(q, i).sameAs(pic)) slot = i;
        tap(q, slot);
        assertEquals("1", q.tvRight.getText().toString());

        // Returning to letter mode brings back its earlier 1 right and 1 wrong.
        q.findViewById(R.id.ivMode1).performClick();
        settle();
        assertEquals("1", q.tvRight.getText().toString());
        assertEquals("1", q.tvWrong.getText().toString());
    }

    @Test
    public void leavingKeepsEachModesBestRecord() throws Exception {
        ActivityController<Quiz_D> c = openQuiz();
        Quiz_D q = c.get();
        // %d is filled with the mode index, 0 for letters and 1 for words.
        String key = "Quiz_BestRecord_%d_" + q.gv.objAppData.getSpeechLangPathByIdx(0);
        // One wrong answer and two right ones give 2 right and 1 wrong, stored as [2, 1] when the
        // screen is destroyed; word mode was never played, so its list stays empty.
        int right = letterSlot(q);
        tap(q, (right + 1) % 4);
        tap(q, right);
        tap(q, letterSlot(q));
        c.pause().stop().destroy();
        assertEquals(Arrays.asList(2, 1), q.gv.myDB.getListInt(String.format(key, 0)));
        assertTrue(q.gv.myDB.getListInt(String.format(key, 1)).isEmpty());

        // A new screen is built from the same intent, so it reads the records stored by the
        // previous session.
        c = Robolectric.buildActivity(Quiz_D.class, q.getIntent()).setup();
        settle();
        q = c.get();
        tap(q, (letterSlot(q) + 1) % 4);
        // the score dialog shows the stored record of the quiz's language
        q.ShowScoreDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog shows the stored 2 and 1, not the new session's 0 right and 1 wrong.
        assertEquals("2", ((TextView) d.findViewById(R.id.tvLv1_RightCount)).getText().toString());
        assertEquals("1", ((TextView) d.findViewById(R.id.tvLv1_WrongCount)).getText().toString());
        c.pause().stop().destroy();
        // The weaker new session of 0 right and 1 wrong leaves the stored record unchanged.
        assertEquals(Arrays.asList(2, 1), q.gv.myDB.getListInt(String.format(key, 0)));
    }
}
