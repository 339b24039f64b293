package my.card.lib.EcoGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * The adapter-view side of EcoGallery, on top of android.widget.Gallery: its own
 * OnItemSelectedListener, and every selection notice of the framework goes through the
 * overridable fireOnSelected(), so a subclass (MyGallery2) can hold notices back.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends Gallery {

    /**
     * Receives this gallery as parent, so callers get EcoGalleryAdapterView and not the framework
     * AdapterView.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    /**
     * While null, fireOnSelected still clears isSelectedPending and then returns.
     */
    OnItemSelectedListener mOnItemSelectedListener = null;

    /** Set by each selection notice, cleared when fireOnSelected() passes it on. */
    boolean isSelectedPending = false;

    public EcoGalleryAdapterView(Context context) {
        super(context);
        // Runs after Gallery's constructor, so the internal listener is in place before any layout
        // can select.
        Init();
    }

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public EcoGalleryAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }

    void Init() {
        // Gallery sends its notices (after layout, scroll, fling) to this listener only.
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Robolectric's AbsSpinner.setSelection(int) also tells at once, even in onCreate;
                // Android tells from measure/layout only, so never before the window is attached.
                if (!isAttachedToWindow()) return;
                // Marked before firing, so a subclass that delays fireOnSelected can pass the
                // notice on later.
                isSelectedPending = true;
                fireOnSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Unlike onItemSelected, this is not held to an attached window.
                isSelectedPending = true;
                fireOnSelected();
            }
        });
    }

    /**
     * Only this overload feeds fireOnSelected. Passing a framework listener to the inherited
     * setter replaces the one Init installed.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void fireOnSelected() {
        // Cleared first, even without a listener, so a later settle does not repeat the same
        // notice.
        isSelectedPending = false;
        if (mOnItemSelectedListener == null) return;

        int selection = getSelectedItemPosition();
        // A negative position, such as with an empty adapter, is reported as nothing selected.
        if (selection >= 0)
            mOnItemSelectedListener.onItemSelected(this, getSelectedView(), selection, getSelectedItemId());
        else
            mOnItemSelectedListener.onNothingSelected(this);
    }
}
