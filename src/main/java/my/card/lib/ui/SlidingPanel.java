package my.card.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import my.card.lib.R;

/**
 * A LinearLayout with a handle and a content child (XML attributes app:handle and app:content,
 * child ids). The handle opens and closes the content; closed, the content is GONE, so the
 * panel's empty area takes no touches. Opening and closing slide along the orientation.
 */
public class SlidingPanel extends LinearLayout {
    int HandleId;
    int ContentId;
    View mHandle;
    View mContent;
    boolean mOpen = false;

    static final int ANIM_DURATION = 300;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel);
        HandleId = a.getResourceId(R.styleable.SlidingPanel_handle, 0);
        ContentId = a.getResourceId(R.styleable.SlidingPanel_content, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation has finished.
        mHandle = findViewById(HandleId);
        mContent = findViewById(ContentId);
        // Starts closed, matching mOpen = false.
        mContent.setVisibility(View.GONE);
        mHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!mOpen, true);
            }
        });
    }

    public View getHandle() {
        return mHandle;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void setOpen(boolean open, boolean anim) {
        // An unchanged state does nothing and leaves a running slide alone.
        if (open == mOpen) return;
        mOpen = open;
        // Stops a slide still running from the previous toggle.
        mContent.clearAnimation();
        // The content stays visible through both slides; closing hides it only when its slide
        // ends.
        mContent.setVisibility(View.VISIBLE);
        if (!anim) {
            if (!open) mContent.setVisibility(View.GONE);
            return;
        }

        // Slides in from (or out to) the top, or the right side of a horizontal panel.
        boolean vertical = getOrientation() == VERTICAL;
        // These are fractions of the content's own size. -1 is one height above, 1 is one width to
        // the right, and 0 is its resting place.
        float from = open ? (vertical ? -1f : 1f) : 0f;
        float to = open ? 0f : (vertical ? -1f : 1f);
        TranslateAnimation ta = vertical
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(ANIM_DURATION);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // mOpen is checked at the end, so content reopened during a closing slide stays
                // visible.
                if (!mOpen) mContent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContent.startAnimation(ta);
    }
}
