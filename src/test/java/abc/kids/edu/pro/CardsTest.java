/*
 * Drives the card screen through Robolectric. Helpers open it from a main-menu button, let the
 * main looper settle, read the "n/26" title and compare the shown page's picture with an asset
 * bitmap. The tests cover wrap-around paging with the arrow buttons and a fast swipe, the two
 * speech buttons with their word pictures and audio sources, and that the letter case and the
 * current card survive leaving and reopening the screen. Speech clips are matched by the asset's
 * start offset inside the APK.
 */
package abc.kids.edu.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The card screen from the main menu's card button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardsTest {

    /** The data source of an asset as the card opens it (openFd in the APK: told apart by offset). */
    static DataSource speech(Context c, String path) throws Exception {
        // Every file descriptor given to a player becomes "asset@" plus its offset. Two assets in
        // one APK therefore give different data sources, and equals can tell them apart.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        AssetFileDescriptor afd = c.getAssets().openFd(path); // left open: closing needs java.io opened to Robolectric
        return DataSource.toDataSource("asset@" + afd.getStartOffset());
    }

    static ActivityController<Card_B1> open(Main_A main, int button) {
        Intent it = StartTest.clickAndGetStarted(main, button);
        // setup runs create, start and resume and makes the window visible, so views have sizes
        // before the test touches them.
        ActivityController<Card_B1> ctl = Robolectric.buildActivity(Card_B1.class, it).setup();
        idle();
        return ctl;
    }

    static void idle() {
        // Runs everything posted to the main looper within three seconds of fake time, so delayed
        // work started by a click is done before the next check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    static void click(Card_B1 c, View v) {
        v.performClick();
        idle();
    }

    static String title(Card_B1 c) {
        return ((TextView) c.findViewById(R.id.tvTitleCardNo)).getText().toString();
    }

    static View page(Card_B1 c) {
        return c.g.getSelectedView();
    }

    /** The shown page's picture is the asset's picture. */
    static boolean shows(Card_B1 c, String asset) throws Exception {
        ImageView iv = page(c).findViewById(R.id.ivCard);
        // sameAs compares size, config and pixels, so the page must show this exact asset,
        // unscaled.
        return ((BitmapDrawable) iv.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(c.getAssets().open(asset)));
    }

    @Test
    public void pagingWrapsBothWaysAndAFastSwipeTurnsOnePage() throws Exception {
        Card_B1 card = open(StartTest.startMain(), R.id.btnCard).get();
        assertEquals("1/26", title(card));
        click(card, card.ibtnPrev);
        // Back from the first card wraps to the last one.
        assertEquals("26/26", title(card));
        assertTrue(shows(card, "abc/cards_a/Z.png"));
        click(card, card.ibtnNext);
        // Forward from the last card wraps to the first.
        assertEquals("1/26", title(card));
        click(card, card.ibtnNext);
        assertEquals("2/26", title(card));
        assertTrue(shows(card, "abc/cards_a/B.png"));

        // A quick swipe from right to left over the card.
        View root = card.getWindow().getDecorView();
        // Touches go to the decor view, so the swipe height is the vertical middle of c.g in
        // window coordinates.
        int[] at = new int[2];
        card.g.getLocationInWindow(at);
        float y = at[1] + card.g.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Moves of 90 px every 10 ms take the finger from x=300 to x=30. That is fast enough for a
        // fling, yet only one page turns, from 2/26 to 3/26.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 3; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 - 90 * i, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 30, y, 0));
        idle();
        assertEquals("3/26", title(card));

        // ivBackToStart goes straight to the first card.
        click(card, card.ivBackToStart);
        assertEquals("1/26", title(card));
    }

    @Test
    public void speechOnePlaysTheLetterAndSpeechTwoShowsTheWords() throws Exception {
        Main_A main = StartTest.startMain();
        // The three clips get a 500 ms duration so the players can prepare them.
        for (String f : new String[]{"abc/en/a.mp3", "abc/words/apple.mp3", "abc/words/ant.mp3"})
            ShadowMediaPlayer.addMediaInfo(speech(main, f), new ShadowMediaPlayer.MediaInfo(500, 0));
        Card_B1 card = open(main, R.id.btnCard).get();

        card.ibtnCardSpeech1.performClick();
        // The player's source must be the offset of a.mp3, built the same way through speech().
        assertEquals(speech(card, "abc/en/a.mp3"), shadowOf(card.mpSpeech1).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(card.mpSpeech1).getState());
        idle();

        // Speech 2 turns the letter into its first word: the word label shows, and the picture and
        // clip change to the word's.
        click(card, card.ibtnCardSpeech2);
        TextView word = page(card).findViewById(R.id.tvCardText2);
        assertEquals(View.VISIBLE, word.getVisibility());
        assertEquals("Apple", word.getText().toString());
        assertTrue(shows(card, "abc/cards_w/apple.png"));
        assertEquals(speech(card, "abc/words/apple.mp3"), shadowOf(card.mpSpeech2).getDataSource());

        // btnWord2 on the page picks the second word, Ant, with its picture and clip.
        click(card, page(card).findViewById(R.id.btnWord2));
        word = page(card).findViewById(R.id.tvCardText2);
        assertEquals("Ant", word.getText().toString());
        assertTrue(shows(card, "abc/cards_w/ant.png"));
        assertEquals(speech(card, "abc/words/ant.mp3"), shadowOf(card.mpSpeech2).getDataSource());

        // Speech 1 turns the card back to its letter.
        click(card, card.ibtnCardSpeech1);
        assertEquals(View.GONE, page(card).findViewById(R.id.tvCardText2).getVisibility());
        assertTrue(shows(card, "abc/cards_a/A.png"));
    }

    @Test
    public void caseAndCardAreKeptOnReentry() throws Exception {
        Main_A main = StartTest.startMain();
        ActivityController<Card_B1> ctl = open(main, R.id.btnCard);
        Card_B1 card = ctl.get();
        // ibFun0 on the page switches the pictures to the lower-case set.
        click(card, page(card).findViewById(R.id.ibFun0));
        assertTrue(shows(card, "abc/cards_a_lowcase/A.png"));
        click(card, card.ibtnNext);
        click(card, card.ibtnBack);
        // ibtnBack finishes the screen. The controller then runs it through pause, stop and
        // destroy before it is opened again.
        assertTrue(card.isFinishing());
        ctl.pause().stop().destroy();

        card = open(main, R.id.btnCard).get();
        // A new card screen from the same main menu starts on the card and the case that were
        // left.
        assertEquals("2/26", title(card));
        assertTrue(shows(card, "abc/cards_a_lowcase/B.png"));
    }
}
