/*
 * Draws value/max as a clockwise arc from the top over a grey ring.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the third-party CircleProgressView (no registry here serves it), written from
 * its callers: a grey ring with value/max drawn over it as an arc from the top, clockwise;
 * setValueAnimated moves there from the current value.
 */
public class CircleProgressView extends View {
    float mMaxValue = 100;
    float mValue = 0;
    Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF mRect = new RectF();

    /**
     * Unlike the library, which reads colours and widths from XML attributes, this stub ignores
     * attrs beyond View and fixes 8dp strokes.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(8 * density);
        mRimPaint.setColor(Color.LTGRAY);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(8 * density);
        mBarPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
    }

    public void setMaxValue(float max) {
        mMaxValue = max;
        invalidate();
    }

    public void setValueAnimated(float value, long duration) {
        ValueAnimator anim = ValueAnimator.ofFloat(mValue, value);
        anim.setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mBarPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        mRect.set(stroke, stroke, size - stroke, size - stroke);
        mRect.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawArc(mRect, 0, 360, false, mRimPaint);
        if (mMaxValue > 0) canvas.drawArc(mRect, -90, 360 * mValue / mMaxValue, false, mBarPaint);
    }
}
