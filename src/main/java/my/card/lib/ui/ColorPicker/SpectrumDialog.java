/*
 * Pen colour picker. Builder setters write straight into the fields of one SpectrumDialog, which
 * onCreateDialog then turns into views built in code. A swatch tap changes SelectedColor and a
 * line tap changes SelectedLineStyle, and RefreshUI redraws the outlines, the highlights and the
 * line samples. Result passes the current choice to the listener. With DismissOnColorSelected,
 * which is the default, a swatch tap reports and closes at once, so OK is needed only when it is
 * off.
 */
package my.card.lib.ui.ColorPicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import my.card.lib.R;
import my.card.lib.ui.DrawingView;

/**
 * Pen colour picker: the colours of an array resource as round swatches (the selected one with a
 * thick outline), optionally a row of the line styles of R.array.drawview_paint_line_styles (the
 * index space of AppData.getDrawViewPaintLineStyle), then OK and cancel. OK reports
 * (true, colour, line style index); cancel, back or a tap outside report false.
 */
public class SpectrumDialog extends DialogFragment {

    public interface OnSelectedResultListener {
        void onSelectedResult(boolean selectedResult, int color, int lineStyleIdx);
    }

    public static class Builder {
        Context mContext;
        /**
         * The dialog is made with the Builder, and build hands back this same instance.
         */
        SpectrumDialog mDialog = new SpectrumDialog();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setColors(int colorsResId) {
            // Copies every colour of the array resource and recycles the TypedArray only after the
            // copy.
            TypedArray ta = mContext.getResources().obtainTypedArray(colorsResId);
            mDialog.Colors = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++) mDialog.Colors[i] = ta.getColor(i, 0);
            ta.recycle();
            return this;
        }

        public Builder setSelectedColor(int color) {
            mDialog.SelectedColor = color;
            return this;
        }

        public Builder setSupportLinePicker(boolean support) {
            mDialog.SupportLinePicker = support;
            return this;
        }

        public Builder setSelectedLineStyle(int idx) {
            mDialog.SelectedLineStyle = idx;
            return this;
        }

        public Builder setDismissOnColorSelected(boolean dismiss) {
            mDialog.DismissOnColorSelected = dismiss;
            return this;
        }

        public Builder setOutlineWidth(int width) {
            mDialog.OutlineWidth = width;
            return this;
        }

        public Builder setOnSelectedResultListener(OnSelectedResultListener listener) {
            mDialog.mListener = listener;
            return this;
        }

        public SpectrumDialog build() {
            return mDialog;
        }
    }

    /**
     * Without setColors there are no swatches.
     */
    int[] Colors = new int[0];
    /**
     * It need not be one of Colors; if it is not, no swatch gets the thick outline.
     */
    int SelectedColor = 0;
    boolean SupportLinePicker = false;
    int SelectedLineStyle = 0;
    boolean DismissOnColorSelected = true;
    /**
     * In dp. The selected swatch gets three times this width. Example: width 2 at density 2 gives
     * 4px outlines and a 12px outline for the selected one. The default 0 draws no outline on any
     * swatch.
     */
    int OutlineWidth = 0;
    OnSelectedResultListener mListener = null;

    public View[] vSwatches;
    public View[] vLines;
    String[] aryLineStyles = new String[0];
    float density;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-made by the system (e.g. after a rotation) it has lost its colours and its listener: close it
        if (savedInstanceState != null) dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getActivity();
        // Kept in a field because RefreshUI uses it after the views are built.
        density = ctx.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad * 2, pad, pad);

        // Colours, four to a row
        vSwatches = new View[Colors.length];
        LinearLayout row = null;
        for (int i = 0; i < Colors.length; i++) {
            // A new row starts every fourth colour, so 10 colours give rows of 4, 4 and 2.
            if (i % 4 == 0) {
                row = new LinearLayout(ctx);
                root.addView(row);
            }
            final int color = Colors[i];
            vSwatches[i] = new View(ctx);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density));
            lp.setMargins(pad, pad, pad, pad);
            row.addView(vSwatches[i], lp);
            vSwatches[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectedColor = color;
                    RefreshUI();
                    // DialogFragment.dismiss does not call onCancel, so no false report follows
                    // the true one.
                    if (DismissOnColorSelected) {
                        Result(true);
                        dismiss();
                    }
                }
            });
        }

        // Line styles in one row, drawn in the selected colour
        if (SupportLinePicker) {
            aryLineStyles = ctx.getResources().getStringArray(R.array.drawview_paint_line_styles);
            vLines = new View[aryLineStyles.length];
            LinearLayout llLines = new LinearLayout(ctx);
            root.addView(llLines);
            for (int i = 0; i < aryLineStyles.length; i++) {
                final int idx = i;
                // LineSample reads SelectedColor each time it draws, so the invalidate in
                // RefreshUI recolours it.
                vLines[i] = new LineSample(ctx, aryLineStyles[i]);
                llLines.addView(vLines[i], new LinearLayout.LayoutParams((int) (56 * density), (int) (48 * density)));
                vLines[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A line tap only marks the style and never closes, even with
                        // DismissOnColorSelected.
                        SelectedLineStyle = idx;
                        RefreshUI();
                    }
                });
            }
        }
        // Runs once every view exists, to draw the starting selection.
        RefreshUI();

        return new AlertDialog.Builder(ctx)
                .setView(root)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after a button, so only the report is needed
                        // here.
                        Result(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Result(false);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back and a tap outside arrive here and report false with the current values.
        Result(false);
    }

    void Result(boolean selectedResult) {
        if (mListener != null) mListener.onSelectedResult(selectedResult, SelectedColor, SelectedLineStyle);
    }

    void RefreshUI() {
        for (int i = 0; i < vSwatches.length; i++) {
            // An exact colour match, so duplicate colours all get the thick outline.
            boolean sel = Colors[i] == SelectedColor;
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(Colors[i]);
            gd.setStroke((int) ((sel ? OutlineWidth * 3 : OutlineWidth) * density), sel ? 0xFF212121 : 0xFFBDBDBD);
            vSwatches[i].setBackground(gd);
        }
        // vLines stays null when the line picker is off.
        if (vLines == null) return;
        for (int i = 0; i < vLines.length; i++) {
            vLines[i].setBackgroundColor(i == SelectedLineStyle ? 0xFFE0E0E0 : 0x00000000);
            vLines[i].invalidate();
        }
    }

    /** One line style drawn across the middle, in the selected colour. */
    class LineSample extends View {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LineSample(Context context, String style) {
            super(context);
            // Sets the paint's stroke from the style name; only the colour changes later.
            DrawingView.ApplyLineStyle(mPaint, style);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPaint.setColor(SelectedColor);
            // The line is inset by 20% of the width, but at least half the stroke width, so a wide
            // stroke's ends stay inside the view. Example: a 112px-wide view gives x of 22.4px
            // unless the stroke is wider than 44.8px.
            float y = getHeight() / 2f, x = Math.max(getWidth() * 0.2f, mPaint.getStrokeWidth() / 2);
            canvas.drawLine(x, y, getWidth() - x, y, mPaint);
        }
    }
}
