package abc.kids.edu.pro;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import my.card.lib.puzzle.Puzzle_Jigsaw;

/**
 * The jigsaw: from Main_A to a card's word side, ibtnPuzzle opens Puzzle_C with the
 * word's picture; dragging the pieces into order solves it, the screen closes and the card plays
 * its finish effect; the chosen difficulty is kept; Back leaves without the effect.
 */
@RunWith(RobolectricTestRunner.class)
public class JigsawTest {

    /**
     * Advances the main looper's clock by ms so posted delays and animations run; 0 runs only what
     * is already due.
     */
    static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** ibtnPuzzle on the card screen; the card pauses and the started puzzle screen comes up. */
    static ActivityController<Puzzle_C> openPuzzle(ActivityController<Card_B1> cc) {
        // The intent is taken from the card screen's started activities, so the puzzle runs with
        // exactly the extras the card sent.
        Intent i = StartTest.clickAndGetStarted(cc.get(), R.id.ibtnPuzzle);
        assertEquals(Puzzle_C.class.getName(), i.getComponent().getClassName());
        // The card is paused as Android would when the puzzle covers it; the resume later is what
        // reacts to the finish.
        cc.pause();
        ActivityController<Puzzle_C> pc = Robolectric.buildActivity(Puzzle_C.class, i).setup();
        idle(2000);
        return pc;
    }

    /** Which piece each cell shows (the board's order; the placeholder art looks alike). */
    static Integer[] pieces(Puzzle_C p) throws Exception {
        // Reads a private field of the library by name, so renaming aryPieceData breaks this
        // helper at run time.
        Field f = Puzzle_Jigsaw.class.getDeclaredField("aryPieceData");
        f.setAccessible(true);
        return (Integer[]) f.get(p.objPuzzle);
    }

    /** A finger on the puzzle window drags the piece in cell from onto cell to. */
    static void drag(Puzzle_C p, GridView grid, int from, int to) {
        // Each touch lands in the middle of a cell: window position plus half the size of cell 0,
        // which assumes all cells are the same size.
        int[] a = new int[2], b = new int[2];
        grid.getChildAt(from).getLocationInWindow(a);
        grid.getChildAt(to).getLocationInWindow(b);
        int dx = grid.getChildAt(0).getWidth() / 2, dy = grid.getChildAt(0).getHeight() / 2;
        // DOWN on the source cell, then MOVE and UP both on the target, so the drop happens where
        // the finger ends.
        int[][] at = {a, b, b};
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Event times are 0, 50 and 100 ms; sending them to the decor view routes them through the
        // window like a real finger.
        for (int k = 0; k < 3; k++)
            p.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(0, k * 50, acts[k], at[k][0] + dx, at[k][1] + dy, 0));
        idle(0);
    }

    @Test
    public void solvedPuzzleClosesAndCardPlaysFinishEffectAndModeIsKept() throws Exception {
        // Every sound reports 300 ms of length and no preparation delay, so the finish effect ends
        // within the idle windows below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Main_A main = StartTest.startMain();
        // Four entries describe a 2 x 2 board, which must not be loaded into the 4 x 4 board.
        main.gv.myDB.putString("key_for_save_puzzle_data", "1,0,2,3");   // a game saved at another size
        Intent ci = StartTest.clickAndGetStarted(main, R.id.btnCard);
        ActivityController<Card_B1> cc = Robolectric.buildActivity(Card_B1.class, ci).setup();
        Card_B1 card = cc.get();
        idle(1000);
        card.findViewById(R.id.ibtnCardSpeech2).performClick();   // card A turns to its word side
        idle(2000);
        String word = ((TextView) card.g.getSelectedView().findViewById(R.id.tvCardText2)).getText().toString();

        ActivityController<Puzzle_C> pc = openPuzzle(cc);
        Puzzle_C p = pc.get();
        assertEquals(word, p.CardName);
        assertEquals(AppManager.getCardWordImagePath(p, p.gv.CateID, word), p.TargetFileName);
        assertNotNull(p.bmpTarget);
        GridView grid = (GridView) p.objPuzzle.getChildAt(0);
        assertEquals(16, grid.getChildCount());   // the default difficulty 2: 4 x 4 pieces
        assertEquals(16, pieces(p).length);   // the 2 x 2 save is not restored
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.ivGridItem)).getDrawable());
        assertEquals(View.VISIBLE, card.llCardHide.getVisibility());   // the card is covered meanwhile

        p.findViewById(R.id.ivMode_2).performClick();   // the second difficulty: 3 x 3, shuffled again
        idle(2000);
        assertEquals(1, p.gv.myDB.getInt("PuzzleMode_v4", -1));
        grid = (GridView) p.objPuzzle.getChildAt(0);
        assertEquals(9, grid.getChildCount());
        drag(p, grid, 0, 0);   // dropped where it was picked up: no move
        assertEquals(0, p.objPuzzle.MoveCardCount_Total);
        int moves = 0;
        // Selection order: cells 0..i-1 already hold pieces 0..i-1, so piece i is found at some j
        // >= i and dragged onto cell i.
        for (int i = 0; i < 9; i++) {
            assertFalse(p.isFinishing());
            int j = i;
            while (pieces(p)[j] != i) j++;
            if (j != i) {
                drag(p, grid, j, i);
                moves++;
            }
            // The drop swaps the two cells; without a swap this assertion fails rather than the
            // search running on.
            assertEquals(i, (int) pieces(p)[i]);
            assertEquals(moves, p.objPuzzle.MoveCardCount_Total);   // one move per drop
        }
        assertTrue(p.gv.PuzzleFinish);
        assertEquals(0, p.gv.PuzzleFinish_CardIDX);
        assertEquals(1, p.gv.PuzzleFinishCount);
        // The screen closes only after Time_DelayClose; checking earlier would still find it open.
        idle(p.Time_DelayClose);
        assertTrue(p.isFinishing());
        // The puzzle is destroyed before the card resumes, matching the order Android uses when
        // returning.
        pc.pause().stop().destroy();

        cc.resume();   // a finish is pending: the card stays covered until its effect starts
        assertTrue(card.gv.PuzzleFinish);
        assertEquals(View.VISIBLE, card.llCardHide.getVisibility());
        idle(3000);   // the effect's start uncovers and locks the card, its end unlocks it
        assertFalse(card.gv.PuzzleFinish);
        assertEquals(View.INVISIBLE, card.llCardHide.getVisibility());
        assertTrue(card.ibtnNext.isClickable());

        // The next opening keeps the difficulty; Back leaves without a finish.
        pc = openPuzzle(cc);
        p = pc.get();
        assertEquals(1, p.objPuzzleMode.PuzzleMode);
        assertEquals(9, ((GridView) p.objPuzzle.getChildAt(0)).getChildCount());
        p.onBackPressed();
        assertTrue(p.isFinishing());
        pc.pause().stop().destroy();
        cc.resume();
        idle(1000);
        assertFalse(card.gv.PuzzleFinish);
        assertEquals(View.INVISIBLE, card.llCardHide.getVisibility());
    }
}
