package my.card.lib.EcoGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SpinnerAdapter;

/**
 * android.widget.Gallery with what the card and memory-game screens add: public
 * moveNext()/movePrevious(), JumpTo, one page a fling, a switch that skips the layout
 * pass, and selection notices held back during a touch handed on once the gallery stops moving.
 */
public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

    /** While true the layout pass is skipped; the callers clear it in onItemSelected. */
    public boolean isStopOnLayoutEvent = false;

    /**
     * Set by Game_Memory_Main from R.string.Fling_Dist_Ratio (1.0: one page); onFling turns one page
     * whatever the speed, so the value is not read.
     */
    public float Fling_Dist_Ratio = 1.0f;

    /** The page selected when the finger went down. */
    int DownPos = 0;

    /**
     * True from a touch's down until its up or cancel. While it is true, scroll steps do not start
     * the settle wait, so notices stay held back for the whole touch.
     */
    boolean isFingerDown = false;

    /** Time without movement after the finger is lifted before a held-back notice is passed on. */
    static final int SETTLE_DELAY = 100;

    /**
     * Runs SETTLE_DELAY ms after the last lift or scroll step. It passes nothing on when no notice
     * arrived in the meantime.
     */
    Runnable SettledRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSelectedPending) fireOnSelected();
        }
    };

    public EcoGallery(Context context) {
        super(context);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The whole layout pass is skipped, children included, until a caller clears the flag.
        if (isStopOnLayoutEvent) return;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taken before Gallery sees the down, so it holds the page from before any drag moves the
        // selection.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) DownPos = getSelectedItemPosition();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // One page a fling, in its direction, from the page the finger went down on (Gallery's own
        // fling carries several full-width pages). If the drag already reached the next page, the
        // lift (Gallery.onUp) settles on it.
        if (getSelectedItemPosition() != DownPos) return true;
        // A negative velocityX is a leftward swipe, which shows the next page. At either end
        // MoveTo refuses, and the fling is reported as unhandled.
        return velocityX < 0 ? moveNext() : movePrevious();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        int action = event.getActionMasked();
        // Worked out after super, so the up event itself already counts as lifted and starts the
        // wait.
        isFingerDown = (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        if (!isFingerDown) WaitSettled();
        return ret;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Gallery calls this on every step of a scroll or fling.
        super.onScrollChanged(l, t, oldl, oldt);
        // Each step restarts the wait, so a notice goes out only once no step has come for
        // SETTLE_DELAY ms.
        if (!isFingerDown) WaitSettled();
    }

    void WaitSettled() {
        // Dropping the queued run first keeps at most one wait pending.
        removeCallbacks(SettledRunnable);
        postDelayed(SettledRunnable, SETTLE_DELAY);
    }

    public boolean moveNext() {
        return MoveTo(getSelectedItemPosition() + 1, KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    public boolean movePrevious() {
        return MoveTo(getSelectedItemPosition() - 1, KeyEvent.KEYCODE_DPAD_LEFT);
    }

    boolean MoveTo(int pos, int keyCode) {
        // A position out of range moves nothing and returns false, for example when already at the
        // last page.
        if (pos < 0 || pos >= getCount()) return false;
        // Gallery scrolls (as its arrow keys do) to a neighbour it has laid out; one off screen
        // is jumped to.
        if (getChildAt(pos - getFirstVisiblePosition()) != null)
            onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        else
            setSelection(pos, true);
        return true;
    }

    @Override
    public boolean post(Runnable action) {
        // Gallery's fling and settle steps post themselves again until the move ends: one step
        // a frame, on the animation clock.
        postOnAnimation(action);
        // postOnAnimation returns nothing, so success is always reported.
        return true;
    }

    public void JumpTo(int idx) {
        // The page already shown is left alone, so no selection notice is raised.
        if (idx != getSelectedItemPosition()) setSelection(idx, true);
    }
}
