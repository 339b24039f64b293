/*
 * Flips between two views by running the to_middle animation on fromView, swapping visibility when
 * it ends, then running the from_middle animation on toView. The optional listeners wrap each of
 * the two phases. flipCard starts the sequence, and the second phase always starts straight from
 * the first one's end. The views are fixed at construction, so one object always flips in the same
 * direction.
 */
package my.card.lib.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import my.card.lib.R;

public class FlipAnimation {
    /**
     * Read only by Init during construction, so changing it afterwards has no effect; it sets only
     * the first phase, and the second keeps its resource duration.
     */
    public int duration = 150;
    private View fromView;
    private View toView;
    private Context mContext;
    private Animation animation1;
    private Animation animation2;

    private OnAnimationListener onMyAnimation1Listener;
    private OnAnimationListener onMyAnimation2Listener;

    public FlipAnimation(Context c, View v1, View v2) {
        this.fromView = v1;
        this.toView = v2;
        this.mContext = c;
        Init();
        ProcEvent();
    }

    void Init(){
        this.animation1 = AnimationUtils.loadAnimation(mContext, R.anim.to_middle);
        this.animation2 = AnimationUtils.loadAnimation(mContext, R.anim.from_middle);

        // Fill-before applies the start state during any start offset, and fill-after holds the
        // end state after the animation stops.
        animation1.setFillEnabled(true);
        animation1.setFillBefore(true);
        animation1.setFillAfter(true);

        animation2.setFillEnabled(true);
        animation2.setFillBefore(true);
        animation2.setFillAfter(true);

        animation1.setDuration(duration);
    }

    void ProcEvent(){
        Animation.AnimationListener animationListener1 = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                if (onMyAnimation1Listener != null)
                    onMyAnimation1Listener.onAnimationStart();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The swap happens at the midpoint, so toView only appears once fromView has
                // finished its half.
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);

                // Phase-one end is reported after the visibility swap but before phase two starts.
                if (onMyAnimation1Listener != null)
                    onMyAnimation1Listener.onAnimationEnd();

                // Clearing first drops any end state still held by fill-after from an earlier flip
                // before phase two runs again.
                toView.clearAnimation();
                toView.startAnimation(animation2);
            }
        };

        Animation.AnimationListener animationListener2 = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                if (onMyAnimation2Listener != null)
                    onMyAnimation2Listener.onAnimationStart();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (onMyAnimation2Listener != null)
                    onMyAnimation2Listener.onAnimationEnd();
            }
        };

        animation1.setAnimationListener(animationListener1);
        animation2.setAnimationListener(animationListener2);
    }

    public interface OnAnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
    }

    public void setOnAnimation1Listener(OnAnimationListener l){
        this.onMyAnimation1Listener = l;
    }

    public void setOnAnimation2Listener(OnAnimationListener l){
        this.onMyAnimation2Listener = l;
    }

    /**
     * The offset delays only the first phase, and it stays set on animation1 for later calls.
     * fromView is cleared first so a held end state does not carry over.
     */
    public void flipCard(long startOffset) {
        animation1.setStartOffset(startOffset);
        fromView.clearAnimation();
        fromView.startAnimation(animation1);
    }
}
