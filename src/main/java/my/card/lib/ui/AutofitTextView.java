package my.card.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * me.grantland's AutofitTextView (autofit on by default). setSizeToFit() also makes the size last
 * given to setTextSize the largest size the fitting starts from, so a card text sized from the
 * dimens and then refitted does not keep a smaller maximum from an earlier text.
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {

    public AutofitTextView(Context context) {
        super(context);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The maximum is replaced on every call, so a size from before the latest setTextSize does not
     * cap the fit.
     */
    @Override
    public void setSizeToFit() {
        super.setSizeToFit();
        // The helper's text size is the last size set from outside the fitting (px); a change
        // of the maximum refits at once.
        getAutofitHelper().setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, getAutofitHelper().getTextSize());
    }
}
