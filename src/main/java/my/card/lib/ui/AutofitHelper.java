package my.card.lib.ui;

import android.util.TypedValue;
import android.widget.TextView;

import my.card.lib.R;

/**
 * Autofit for any TextView, through me.grantland's AutofitHelper. create() gives the same helper
 * each time for a view (kept in the view's tag), so watchers do not pile up.
 */
public class AutofitHelper {
    public me.grantland.widget.AutofitHelper mHelper;

    public static AutofitHelper create(TextView view) {
        // A keyed tag leaves the view's plain tag free for other uses.
        Object tag = view.getTag(R.id.AutofitHelper);
        if (tag instanceof AutofitHelper) return (AutofitHelper) tag;

        AutofitHelper helper = new AutofitHelper();
        // The library helper is attached only once per view, because later calls return above.
        helper.mHelper = me.grantland.widget.AutofitHelper.create(view);
        view.setTag(R.id.AutofitHelper, helper);
        return helper;
    }

    /** The size in px (as TextView.getTextSize gives it) that fitting starts from; refits. */
    public void setTextSize(float size) {
        // px, so a value from TextView.getTextSize can be passed straight in.
        mHelper.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
