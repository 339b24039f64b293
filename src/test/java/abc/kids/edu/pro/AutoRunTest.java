/*
 * Checks auto-run on the card screen. Every known speech clip is given a 500 ms duration and
 * logged in the order the players ask for it, and a page turn is seen as a change in the title's
 * card number. The test waits for the first turn, pauses auto-run with ibtnAutoRun and checks that
 * the page holds, then resumes and checks the next card's two clips.
 */
package abc.kids.edu.pro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Auto-run from the main menu's ibtnAuto. */
@RunWith(RobolectricTestRunner.class)
public class AutoRunTest {

    /** Lets the main looper run for up to ten seconds, until the title bar changes. */
    static String waitForNextCard(Card_B1 card) {
        // Polls in 100 ms steps, at most 100 times. If nothing changes it returns the same title,
        // so the caller's assertEquals fails instead of hanging.
        String before = CardsTest.title(card);
        for (int i = 0; i < 100 && CardsTest.title(card).equals(before); i++)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return CardsTest.title(card);
    }

    @Test
    public void playsBothSpeechesThenTurnsThePageAndPausesAndResumes() throws Exception {
        Main_A main = StartTest.startMain();
        Map<DataSource, String> files = new HashMap<>();
        for (String f : new String[]{"abc/en/a.mp3", "abc/words/apple.mp3", "abc/en/b.mp3", "abc/words/ball.mp3"})
            files.put(CardsTest.speech(main, f), f);
        List<String> heard = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // Only the four known files are logged; any other source gets no media info.
            if (!files.containsKey(ds)) return null;
            heard.add(files.get(ds));
            // A 500 ms duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });

        Card_B1 card = CardsTest.open(main, R.id.ibtnAuto).get();
        // While auto-run plays, the manual buttons are hidden.
        assertEquals(View.INVISIBLE, card.ibtnNext.getVisibility());
        assertEquals(View.INVISIBLE, card.ibtnCardSpeech1.getVisibility());

        assertEquals("2/26", waitForNextCard(card));
        assertEquals(Arrays.asList("abc/en/a.mp3", "abc/words/apple.mp3"), heard);

        card.findViewById(R.id.ibtnAutoRun).performClick();
        assertEquals(View.VISIBLE, card.ibtnNext.getVisibility());
        // Paused, the page must stay on 2/26 through the whole ten-second wait.
        assertEquals("2/26", waitForNextCard(card));
        int heardWhenPaused = heard.size();

        card.findViewById(R.id.ibtnAutoRun).performClick();
        assertEquals(View.INVISIBLE, card.ibtnNext.getVisibility());
        assertEquals("3/26", waitForNextCard(card));
        // Only the clips heard after resuming are compared.
        assertEquals(Arrays.asList("abc/en/b.mp3", "abc/words/ball.mp3"), heard.subList(heardWhenPaused, heard.size()));
    }
}
