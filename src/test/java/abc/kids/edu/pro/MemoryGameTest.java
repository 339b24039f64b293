/*
 * Drives the memory game as a user would, starting from the main menu's game button. The Game_Main
 * menu pages through its three level packs, cycles the game mode from picture to uppercase to
 * lowercase and back, and resets a reused pack page. The countdown bar and the score info widget
 * are tested on their own: restarting, pausing and continuing the countdown, and counting taps.
 * Level 1 is then played to a win with one miss and two matched pairs. Closing the win dialog and
 * returning to the menu shows the level's three-star record.
 */
package abc.kids.edu.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import my.card.lib.game.memory.Puzzle_Memory2;
import my.card.lib.ui.Game_CountDownProgressBar;
import my.card.lib.ui.Game_ScoreInfo;
import my.card.lib.ui.MyGallery2;

/** The memory game from Main_A: the level menu (packs, game mode), a level played to a win, the play screen's bars. */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {

    /**
     * Starts the launcher screen, clicks its game button and builds Game_Main from the intent that
     * click started, taking it through create, start and resume.
     */
    static ActivityController<Game_Main> openMenu() throws Exception {
        Intent it = StartTest.clickAndGetStarted(StartTest.startMain(), R.id.btnGame);
        return Robolectric.buildActivity(Game_Main.class, it).setup();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A card cell's second child is its face text, which reads "?" while the card is hidden.
     */
    static String face(View cell) {
        return ((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that comes due, so delayed
     * animations and flips finish.
     */
    static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void menuPagesPacksAndCyclesGameModes() throws Exception {
        Game_Main menu = openMenu().get();
        MyGallery2 g = menu.findViewById(R.id.mgyCustLevels);
        View next = menu.findViewById(R.id.ib_Next), prev = menu.findViewById(R.id.ib_Prev);
        assertEquals("1/3", text(g.getSelectedView(), R.id.tvPackNo));
        assertEquals("2x2", text(g.getSelectedView().findViewById(R.id.liLevel_0), R.id.tvLevelInfo));
        // On the first of the three packs there is nothing before it, so the Prev button is
        // hidden.
        assertEquals(View.INVISIBLE, prev.getVisibility());

        next.performClick();
        // Runs the work posted by the click so that the gallery's selection has moved before it is
        // read.
        idle(0);
        assertEquals("2/3", text(g.getSelectedView(), R.id.tvPackNo));
        assertEquals("2x3", text(g.getSelectedView().findViewById(R.id.liLevel_0), R.id.tvLevelInfo));
        assertEquals(View.VISIBLE, g.getSelectedView().findViewById(R.id.ivFall1).getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());

        View mode = menu.findViewById(R.id.flGameMode), apple = menu.findViewById(R.id.ivGameMode);
        TextView txt = menu.findViewById(R.id.txtGameMode);
        assertEquals(View.VISIBLE, apple.getVisibility());
        // Each click moves the mode one step, from picture to "A" to "a" and back to picture, and
        // updates the static AppManager.gameMode.
        mode.performClick();
        assertEquals("A", txt.getText().toString());
        assertEquals(AppManager.GameMode.TextMode_UpCase, AppManager.gameMode);
        mode.performClick();
        assertEquals("a", txt.getText().toString());
        assertEquals(AppManager.GameMode.TextMode_LowCase, AppManager.gameMode);
        mode.performClick();
        assertEquals(View.VISIBLE, apple.getVisibility());
        assertEquals(View.INVISIBLE, txt.getVisibility());
        assertEquals(AppManager.GameMode.ImageMode, AppManager.gameMode);

        // a page that showed the bomb pack, reused for the fall-down pack, no longer shows the bomb
        Adapter pages = g.getAdapter();
        // The third pack's page is built fresh and shows the bomb icon. Passing that same view as
        // convertView for position 1 checks that the adapter clears the icon when it recycles the
        // page.
        View page = pages.getView(2, null, g);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivPackIcon4).getVisibility());
        page = pages.getView(1, page, g);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivFall1).getVisibility());
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.ivPackIcon4).getVisibility());
        // a level tile of the levels adapter shows its number
        assertEquals("Level 1", text(menu.new LevelsAdapter(0).getView(0, null, g), R.id.tvLevelNo));
    }

    @Test
    public void playScreenCountdownRestartsCleanlyAndScoreInfoReportsTaps() {
        Game_CountDownProgressBar bar = new Game_CountDownProgressBar(RuntimeEnvironment.getApplication());
        // counts[0] counts countdown finishes and counts[1] counts score-info taps; an array is
        // used so the listeners can change them.
        int[] counts = new int[2];
        bar.setOnCountDownListener(new Game_CountDownProgressBar.OnCountDownListener() {
            @Override
            public void onTick(int ticktime) {
            }

            @Override
            public void onFinish() {
                counts[0]++;
            }
        });
        bar.Start(3000, 1000);
        bar.Pause();
        bar.Start(3000, 1000);   // a start while paused runs
        bar.Start(3000, 1000);   // a start while running replaces the running countdown
        bar.Conutine();          // continuing a bar that is not paused changes nothing
        idle(1000);
        // Progress holds the time left: 3000 ms minus one 1000 ms tick gives 2000. Only one
        // countdown is running after the repeated starts.
        assertEquals(2000, bar.mProgressBar.getProgress());
        idle(2000);
        // After 2000 ms more the countdown reaches zero, and there is exactly one finish, so the
        // replaced countdowns never fired.
        assertEquals(1, counts[0]);
        bar.Start(3000, 1000);   // after a finish a new countdown can be paused
        bar.Pause();
        idle(2000);
        // A countdown paused right after its start still shows the full 3000 after 2000 ms.
        assertEquals(3000, bar.mProgressBar.getProgress());

        Game_ScoreInfo info = new Game_ScoreInfo(RuntimeEnvironment.getApplication());
        info.setOnScoreInfoListener(() -> counts[1]++);
        info.findViewById(R.id.tvScore).performClick();
        info.findViewById(R.id.ivCoin).performClick();
        // Both the score text and the coin icon call the listener, so two clicks give 2.
        assertEquals(2, counts[1]);
    }

    @Test
    public void levelOpensOncePairsMatchAndAWinShowsTheRecord() throws Exception {
        ActivityController<Game_Main> mc = openMenu();
        MyGallery2 g = mc.get().findViewById(R.id.mgyCustLevels);
        Intent play = StartTest.clickAndGetStarted(mc.get(), R.id.liLevel_0);
        assertEquals(Game_Play.class.getName(), play.getComponent().getClassName());
        // The helper has already taken the one started intent, so null here means the tile click
        // started the play screen only once.
        assertNull(shadowOf(mc.get()).getNextStartedActivity());
        // The menu is paused and stopped while the play screen covers it, then restarted at the
        // end of the test.
        mc.pause().stop();

        Game_Play gp = Robolectric.buildActivity(Game_Play.class, play).setup().get();
        idle(0);
        Puzzle_Memory2 pz = gp.objPuzzle;
        // level 1 is 2x2: the cells of the two dealt items
        List<View> x = new ArrayList<>(), y = new ArrayList<>();
        // Level 1 has two columns. Each cell's tag holds its row and column in aryCards, and cells
        // whose item pos equals that of cell [1][1] form pair x, while the other two form pair y.
        for (int r = 0; r < pz.getChildCount(); r++)
            for (int c = 0; c < 2; c++) {
                View cell = ((ViewGroup) pz.getChildAt(r)).getChildAt(c);
                int[] rc = (int[]) cell.getTag();
                (pz.aryCards[rc[0]][rc[1]].pos == pz.aryCards[1][1].pos ? x : y).add(cell);
            }
        assertEquals(2, x.size());
        assertEquals(2, y.size());

        // Tapping one card from each pair is a miss. After 1100 ms both faces turn back to "?",
        // and the life label still reads "Lives: 5".
        x.get(0).performClick();
        y.get(0).performClick();
        assertNotEquals("?", face(y.get(0)));
        idle(1100);
        assertEquals("?", face(x.get(0)));
        assertEquals("?", face(y.get(0)));
        assertEquals("Lives: 5", text(gp.getWindow().getDecorView(), R.id.tvLife));

        // A matched pair becomes invisible once 600 ms have passed.
        x.get(0).performClick();
        x.get(1).performClick();
        idle(600);
        assertEquals(View.INVISIBLE, x.get(0).getVisibility());
        assertEquals(View.INVISIBLE, x.get(1).getVisibility());

        y.get(0).performClick();
        y.get(1).performClick();
        idle(600);
        AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
        // The win message is formatted with 3, matching the three stars that the menu shows
        // afterwards.
        assertEquals(gp.getString(R.string.memory_win, 3), shadowOf(won).getMessage().toString());
        // The dialog's negative button closes the play screen.
        won.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(gp.isFinishing());

        // Brings the menu back as Android would after the play screen closes; only level 1's tile
        // gains the record.
        mc.restart().start().resume();
        idle(0);
        assertEquals("\u2605\u2605\u2605", text(g.getSelectedView().findViewById(R.id.liLevel_0), R.id.tvLevelRec));
        assertEquals("", text(g.getSelectedView().findViewById(R.id.liLevel_1), R.id.tvLevelRec));
    }
}
