/*
 * Lets a finger pick up one grid cell and drop it on another. ACTION_DOWN in onTouchEvent calls
 * StartDrag, which snapshots the touched child into DragBitmap and hides that child. ACTION_MOVE
 * moves the snapshot's top-left corner (DragLeft, DragTop) and keeps the finger's offset inside
 * it, and dispatchDraw paints the snapshot over the cells. ACTION_UP, ACTION_CANCEL, a disabled
 * view and Dispose all end in StopDrag, which shows the hidden cell again and drops the snapshot.
 * Only an ACTION_UP over a different valid position reports onChange(from, to).
 */
package my.card.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * GridView whose items are dragged onto each other: the picked item follows the finger as a
 * floating copy (alpha DragItemAlpha) while its cell is hidden; dropped on another item,
 * onChange(from, to) is called once. The data itself is left to the listener.
 */
public class DragGridView extends GridView {

    public enum DragType {
        TwoItemExchange
    }

    public DragType myDragType = DragType.TwoItemExchange;
    /**
     * Scaled to 0..255 in dispatchDraw: 1.0f gives 255 (opaque) and 0.5f gives 127.
     */
    public float DragItemAlpha = 1.0f;

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    /**
     * While this is null, drops are not reported.
     */
    OnChanageListener onChanageListener = null;

    /**
     * Adapter position of the dragged item; it is INVALID_POSITION when no drag is running, and
     * StopDrag puts it back to that.
     */
    int DragPos = INVALID_POSITION;
    View DragItemView = null;
    Bitmap DragBitmap = null;
    /**
     * DragLeft and DragTop are where the floating copy is drawn, in this view's coordinates.
     * OffsetX and OffsetY are the finger's distance from the item's top-left corner at
     * ACTION_DOWN, so the copy does not jump under the finger.
     */
    float DragLeft, DragTop, OffsetX, OffsetY;
    Paint DragPaint = new Paint();

    public DragGridView(Context context) {
        super(context);
    }

    public void setOnChangeListener(OnChanageListener listener) {
        onChanageListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled grid ends any drag and does not take the touch.
        if (!isEnabled()) {
            StopDrag();
            return false;
        }

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                StartDrag(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: an item at (100, 60) picked at (130, 90) gives an offset of (30, 30),
                // so a move to (200, 150) draws the copy at (170, 120). With no drag running the
                // position still changes, but dispatchDraw has no bitmap to draw.
                DragLeft = x - OffsetX;
                DragTop = y - OffsetY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int from = DragPos;
                // from is read before StopDrag resets DragPos. to is wherever the finger lifted,
                // which is INVALID_POSITION off the items.
                int to = pointToPosition(x, y);
                // The hidden cell is shown again before the listener changes the data.
                StopDrag();
                // A drop on the same cell or off the items, or one with no drag running, reports
                // nothing.
                if (from != INVALID_POSITION && to != INVALID_POSITION && from != to && onChanageListener != null)
                    onChanageListener.onChange(from, to);
                break;
            case MotionEvent.ACTION_CANCEL:
                StopDrag();
                break;
        }
        // super.onTouchEvent is never called, so the grid's own scrolling and click handling do
        // not run while it is enabled.
        return true;
    }

    void StartDrag(int x, int y) {
        // Ends any earlier drag first, so at most one cell is hidden.
        StopDrag();
        int pos = pointToPosition(x, y);
        if (pos == INVALID_POSITION) return;
        // getChildAt takes an index among the visible children, so the position is offset by the
        // first visible one.
        View item = getChildAt(pos - getFirstVisiblePosition());
        // A cell with no size cannot be snapshotted; the drag is then not started and DragPos
        // stays invalid.
        if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) return;

        // The snapshot is drawn before the cell is hidden, so it holds the visible cell.
        DragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(DragBitmap));
        DragPos = pos;
        DragItemView = item;
        DragLeft = item.getLeft();
        DragTop = item.getTop();
        OffsetX = x - DragLeft;
        OffsetY = y - DragTop;
        item.setVisibility(View.INVISIBLE);
        invalidate();
    }

    void StopDrag() {
        // Works with no drag running, since each reset checks for null first.
        if (DragItemView != null) DragItemView.setVisibility(View.VISIBLE);
        DragItemView = null;
        DragPos = INVALID_POSITION;
        // The field is nulled right after recycle, so dispatchDraw never draws a recycled bitmap.
        if (DragBitmap != null) DragBitmap.recycle();
        DragBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the floating copy lies above every cell.
        super.dispatchDraw(canvas);
        if (DragBitmap != null) {
            DragPaint.setAlpha((int) (DragItemAlpha * 255));
            canvas.drawBitmap(DragBitmap, DragLeft, DragTop, DragPaint);
        }
    }

    /** Drops a drag in progress and its floating copy. */
    public void Dispose() {
        StopDrag();
    }
}
