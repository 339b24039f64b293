package my.card.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Transparent overlay the finger draws on, in the current colour and line style. Enabled = pen
 * on: it takes the touches. Disabled it takes none (buttons and swipes under it keep working)
 * and its strokes are wiped.
 *
 * Line style string (R.string.TracePenWidth, R.array.drawview_paint_line_styles): "width" or
 * "width,dash,gap", in px, e.g. "16" (solid) or "16,30,20" (dashed).
 */
public class DrawingView extends View {
    /**
     * aryPaths and aryPaints run in parallel: stroke i is drawn with paint i. Both lists are
     * always added to and cleared together.
     */
    ArrayList<Path> aryPaths = new ArrayList<>();
    ArrayList<Paint> aryPaints = new ArrayList<>();
    Path curPath = null;
    Paint curPaint;
    float lastX, lastY;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        curPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5)); // md_indigo_500, the app's default pen
        setLineStyle("16");
    }

    /** Sets up a stroke paint from a line style string (see the class comment). */
    public static void ApplyLineStyle(Paint paint, String style) {
        // "16,30,20" gives width 16, dash 30 and gap 20. A two-part "16,30" is drawn solid. A part
        // that is not a number throws NumberFormatException.
        String[] parts = style.trim().split(",");
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(Float.parseFloat(parts[0].trim()));
        if (parts.length >= 3) {
            // Butt caps keep each dash at its set length; round caps would stretch every dash by
            // half the width at each end, into the gaps.
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setPathEffect(new DashPathEffect(new float[]{
                    Float.parseFloat(parts[1].trim()), Float.parseFloat(parts[2].trim())}, 0));
        } else {
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setPathEffect(null);
        }
    }

    public void setLineStyle(String style) {
        ApplyLineStyle(curPaint, style);
    }

    public void setPaintColor(int color) {
        curPaint.setColor(color);
    }

    public int getPaintColor() {
        return curPaint.getColor();
    }

    public void Clear() {
        aryPaths.clear();
        aryPaints.clear();
        curPath = null;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Turning the pen off also wipes every stroke.
        if (!enabled) Clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < aryPaths.size(); i++)
            canvas.drawPath(aryPaths.get(i), aryPaints.get(i));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go on to the views under the overlay.
        if (!isEnabled()) return false;

        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke keeps the colour and style it was drawn with.
                curPath = new Path();
                curPath.moveTo(x, y);
                // Gives the stroke a segment at once, so a tap with no move still has something to
                // draw.
                curPath.lineTo(x, y);
                aryPaths.add(curPath);
                // A copy, so later colour or style changes leave this stroke as drawn.
                aryPaints.add(new Paint(curPaint));
                // Stops the parents from taking the gesture over as a swipe while the stroke is
                // drawn.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke begun here is declined.
                if (curPath == null) return false;
                // Curves to the midpoint of the last two samples, using the last sample as
                // control. With last (10,10) and now (20,30), the curve ends at (15,20).
                curPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                if (curPath != null) curPath.lineTo(x, y);
                curPath = null;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
