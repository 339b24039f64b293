/*
 * Exercises the collection grid from two entry points. From the main menu, a SoundManager subclass
 * records each path that played. The test checks that a short tap speaks the cell's letter and
 * starts a scale animation, that the case button swaps the cell images, and that a long press
 * starts the card screen on that card. From the card menu, the grid is started for a result; a
 * long press returns the picked position, which the card screen then shows.
 */
package abc.kids.edu.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;

/** The collection grid from the main menu and from the card menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionTest {

    /** A finger on the cell at pos: a tap, or held for a long press. */
    static View press(Coll_A1 coll, int pos, boolean hold) {
        GridView g = coll.gvCards;
        // A position is turned into a child index, so pos must be on screen.
        View v = g.getChildAt(pos - g.getFirstVisiblePosition());
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 1500 ms of fake time is well past the system long-press timeout, and 50 ms is well under
        // it.
        ShadowLooper.idleMainLooper(hold ? 1500 : 50, TimeUnit.MILLISECONDS);
        // The up event carries the advanced clock, so the gesture lasts as long as the hold.
        g.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click or long-press work, and whatever it posts, run before the caller checks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return v;
    }

    static Bitmap image(Coll_A1 coll, int pos) {
        View v = coll.gvCards.getChildAt(pos - coll.gvCards.getFirstVisiblePosition());
        return ((BitmapDrawable) ((ImageView) v.findViewById(R.id.ivObjectSamll)).getDrawable()).getBitmap();
    }

    static Bitmap asset(Context c, String fmt, String name) throws Exception {
        // An asset path is the app's cid string, a slash, and fmt filled in with the name. For
        // example, a fmt of "x/%s.png" with "C" gives cid/x/C.png.
        return MyTools.getBitmapFromAsset(c, c.getString(R.string.cid) + "/" + String.format(fmt, name));
    }

    @Test
    public void fromMainMenu_tapSpeaks_longPressOpensCard_caseButtonSwitchesImages() throws Exception {
        Main_A main = StartTest.startMain();
        final List<String> played = new ArrayList<>();
        main.gv.mSoundManager = new SoundManager(main.gv) {
            @Override
            public int playSound2(Context c, String path) {
                // Calls that return -1 are not recorded.
                int id = super.playSound2(c, path);
                if (id != -1) played.add(path);
                return id;
            }
        };
        Intent it = StartTest.clickAndGetStarted(main, R.id.btnColl);
        Coll_A1 coll = Robolectric.buildActivity(Coll_A1.class, it).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // 26 cells, and the title reads x26.
        assertEquals(26, coll.gvCards.getAdapter().getCount());
        assertEquals("x26", ((TextView) coll.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.INVISIBLE, coll.findViewById(R.id.cpbCardPer).getVisibility());
        // Cell 2 holds the third letter, C, in the Up image set.
        assertTrue(image(coll, 2).sameAs(asset(coll, coll.getString(R.string.ImageFile_CardA_Up), "C")));

        View cell = press(coll, 1, false);
        // Cell 1 is B, so the tap plays its letter clip first.
        assertEquals("abc/en/b.mp3", played.get(0));
        // The tapped cell also gets a scale animation.
        assertTrue(shadowOf(cell).getAnimations().get(0) instanceof ScaleAnimation);

        // ibCollFun1 swaps the cells to the Down image set.
        coll.findViewById(R.id.ibCollFun1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(image(coll, 2).sameAs(asset(coll, coll.getString(R.string.ImageFile_CardA_Down), "C")));
        // After the switch, images are fitted to the bottom end of their cell, checked on cell 6.
        ImageView g = coll.gvCards.getChildAt(6).findViewById(R.id.ivObjectSamll);
        assertEquals(ImageView.ScaleType.FIT_END, g.getScaleType());

        // A long press on C starts the card screen, which opens on position 2, shown as 3/26.
        press(coll, 2, true);
        Intent card = shadowOf(coll).getNextStartedActivity();
        assertEquals(Card_B1.class.getName(), card.getComponent().getClassName());
        Card_B1 cards = Robolectric.buildActivity(Card_B1.class, card).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, cards.g.getSelectedItemPosition());
        assertEquals("3/26", cards.tvTitleCardNo.getText().toString());

        coll.findViewById(R.id.ibCollClose).performClick();
        assertTrue(coll.isFinishing());
    }

    @Test
    public void fromCardMenu_longPressReturnsThePickedCard() throws Exception {
        Main_A main = StartTest.startMain();
        Intent it = StartTest.clickAndGetStarted(main, R.id.btnCard);
        ActivityController<Card_B1> ctl = Robolectric.buildActivity(Card_B1.class, it).setup();
        Card_B1 cards = ctl.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cards.ibtnMenu.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View collBtn = cards.findViewById(R.id.ibtnCollection);
        assertTrue(collBtn.isShown());
        collBtn.performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult forResult = shadowOf(cards).getNextStartedActivityForResult();
        // The card menu starts the grid for a result with request code 2.
        assertEquals(2, forResult.requestCode);
        assertEquals(Coll_A1.class.getName(), forResult.intent.getComponent().getClassName());

        // The card screen is stopped while the grid is in front. It is later restarted and given
        // the grid's result before it resumes, in the order the system uses.
        ctl.pause().stop();
        Coll_A1 coll = Robolectric.buildActivity(Coll_A1.class, forResult.intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // From the card menu, a long press on position 5 finishes the grid with RESULT_OK.
        press(coll, 5, true);
        assertTrue(coll.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(coll).getResultCode());
        ctl.restart();
        shadowOf(cards).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(coll).getResultIntent());
        ctl.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The card screen applies the result and jumps to position 5, shown as 6/26.
        assertEquals(5, cards.g.getSelectedItemPosition());
        assertEquals("6/26", cards.tvTitleCardNo.getText().toString());
    }
}
