/*
 * Checks the two drawing overlays of the card screen, using touches sent to the window and pixels
 * rendered from the views. The word-side pen (ibtnPen, myDrawView) draws in indigo. The palette
 * dialog's OK stores colour and line style in the app's settings, Cancel leaves them as they were,
 * and turning the pen off wipes the strokes. A palette dialog rebuilt by recreation does not stay.
 * The tracing pen (ibtnPuzzle, myDrawView2) stops swipes from turning the page until it is
 * switched off, either by tapping it again or by flipping to the word side.
 */
package abc.kids.edu.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import my.card.lib.ui.ColorPicker.SpectrumDialog;
import my.card.lib.ui.DrawingView;

/** The pen and palette on the word side, the tracing pen on the letter side. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * Runs all main-looper work due within the next three seconds.
     */
    static void settle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); }

    static ActivityController<Card_B1> openCards() throws Exception {
        // Every media source gets a 500 ms duration so the speech buttons can prepare their
        // players.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Main_A main = StartTest.startMain();
        ActivityController<Card_B1> ctl = Robolectric.buildActivity(Card_B1.class,
                StartTest.clickAndGetStarted(main, R.id.btnCard)).setup();
        settle();
        return ctl;
    }

    /** A finger drag across the card area at height fy (0..1), sent to the window as a person would. */
    static void drag(Card_B1 c, float fx0, float fx1, float fy) {
        // Coordinates come from myDrawView even in the tracing test. They are given to the decor
        // view, so normal dispatch decides which view takes the touch.
        View root = c.getWindow().getDecorView(), card = c.myDrawView;
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // An fy of 0.5 is the vertical middle of the card area.
        float y = at[1] + card.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + card.getWidth() * fx0, y, 0));
        // Five moves 20 ms apart, evenly spaced from fx0 to fx1; 0.2 to 0.8 steps 0.12 of the
        // width each time.
        for (int i = 1; i <= 5; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                at[0] + card.getWidth() * (fx0 + (fx1 - fx0) * i / 5), y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, at[0] + card.getWidth() * fx1, y, 0));
        settle();
    }

    /** The colour the view shows at (x, y) of its own area. */
    static int pixel(DrawingView v, int x, int y) {
        // Draws the view alone into a fresh transparent bitmap, so 0 means nothing was drawn at
        // that point.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void penDrawsOnWordSideAndPaletteOkSavesColourAndStyle() throws Exception {
        ActivityController<Card_B1> ctl = openCards();
        Card_B1 c = ctl.get();
        c.ibtnCardSpeech2.performClick();
        settle();
        // Speech2ClickIdx 0 means the first word is shown, and the pen button appears.
        assertEquals(0, c.Speech2ClickIdx);
        assertEquals(View.VISIBLE, c.ibtnPen.getVisibility());

        DrawingView dv = c.myDrawView;
        int w = dv.getWidth(), h = dv.getHeight();
        int indigo = c.getColor(R.color.md_indigo_500);
        c.ibtnPen.performClick();
        drag(c, 0.2f, 0.8f, 0.5f);
        // With the pen on, the horizontal drag draws a line and does not turn the page.
        assertEquals(0, c.g.getSelectedItemPosition());
        // The line is in the default pen colour.
        assertEquals(indigo, pixel(dv, w / 2, h / 2));

        // palette: pick the first colour and the widest line, OK
        c.ibtnPalette.performClick();
        settle();
        SpectrumDialog d = (SpectrumDialog) c.getFragmentManager().findFragmentByTag("ColorPickerDialog");
        int last = d.vLines.length - 1;
        d.vSwatches[0].performClick();
        d.vLines[last].performClick();
        ((AlertDialog) d.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The first palette colour, which the test names red.
        int red = c.getResources().getIntArray(R.array.drawview_paint_colors)[0];
        assertEquals(red, c.gv.myDB.getInt("DrawView_PaintColor", 0));
        assertEquals(last, c.gv.myDB.getInt("DrawView_LineStyle", -1));
        drag(c, 0.2f, 0.8f, 0.25f);
        // The new stroke is red where it crosses the middle of the width.
        assertEquals(red, pixel(dv, w / 2, h / 4));
        assertEquals(red, pixel(dv, w / 2, h / 4 + 15)); // 15 px off the line: only the wide style reaches it
        assertEquals(indigo, pixel(dv, w / 2, h / 2));   // the first stroke keeps its own colour

        // cancel keeps the colour
        c.ibtnPalette.performClick();
        settle();
        d = (SpectrumDialog) c.getFragmentManager().findFragmentByTag("ColorPickerDialog");
        d.vSwatches[3].performClick();
        ((AlertDialog) d.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Cancel leaves both the pen colour and the stored colour as they were.
        assertEquals(red, dv.getPaintColor());
        assertEquals(red, c.gv.myDB.getInt("DrawView_PaintColor", 0));

        c.ibtnPen.performClick();
        settle();
        // A second tap disables the view, and disabling wipes the strokes, so the pixel is fully
        // transparent.
        assertFalse(dv.isEnabled());
        assertEquals(0, pixel(dv, w / 2, h / 2));

        // a picker re-made by a rotation has lost its listener: it closes itself
        c.ibtnPen.performClick();
        // The pen is turned back on and the palette opened, so the recreation has a dialog to
        // rebuild.
        c.ibtnPalette.performClick();
        settle();
        ctl.recreate();
        settle();
        assertNull(ctl.get().getFragmentManager().findFragmentByTag("ColorPickerDialog"));
    }

    @Test
    public void tracingPenLocksPagingUntilTappedAgainOrFlipped() throws Exception {
        Card_B1 c = openCards().get();
        DrawingView dv2 = c.myDrawView2;
        c.ibtnPuzzle.performClick();
        settle();
        // ibtnPuzzle turns the tracing overlay on.
        assertTrue(dv2.isEnabled());
        // A right-to-left drag that would otherwise turn the page.
        drag(c, 0.9f, 0.1f, 0.5f);
        assertEquals(0, c.g.getSelectedItemPosition());
        int[] at = new int[2], at2 = new int[2];
        c.myDrawView.getLocationInWindow(at);
        dv2.getLocationInWindow(at2);
        // The drag's height in myDrawView2's own coordinates, so its pixel can be read there.
        int y = at[1] + c.myDrawView.getHeight() / 2 - at2[1];
        assertEquals(c.getColor(R.color.DrawPen_Blue), pixel(dv2, dv2.getWidth() / 2, y));
        // After the case switch with ibFun0, no tracing is left at that point.
        c.g.getSelectedView().findViewById(R.id.ibFun0).performClick();
        settle();
        assertEquals(0, pixel(dv2, dv2.getWidth() / 2, y));

        c.ibtnPuzzle.performClick();
        settle();
        // A second tap turns tracing off, and the same drag now turns the page.
        assertFalse(dv2.isEnabled());
        drag(c, 0.9f, 0.1f, 0.5f);
        int page = c.g.getSelectedItemPosition();
        assertNotEquals(0, page);

        // speech 2 flips to the word side, which turns the tracing pen off: paging works again
        c.ibtnPuzzle.performClick();
        settle();
        // Speech 2 is pressed while tracing is on.
        c.ibtnCardSpeech2.performClick();
        settle();
        assertFalse(dv2.isEnabled());
        drag(c, 0.9f, 0.1f, 0.5f);
        assertNotEquals(page, c.g.getSelectedItemPosition());
    }
}
