/*
 * Builds the whole dialog in code on each ShowDialog call: a full-screen translucent dialog whose
 * dim root holds a scrolling, centred column of language rows. Each row's click listener reports
 * that row's index and then dismisses. A tap on the dim area cancels. One dismiss listener sends
 * onClosed for every way of closing, so a row tap reports onLangSelected first and then onClosed.
 * keepSelectedPos is read only while the rows are built.
 */
package my.card.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;

/**
 * List of the speech languages, in the order of R.array.SpeechLangPaths. Type 1 (first, quiz or
 * game language): row i is language i. Type 2 (second language): row 0 is "none", row i is
 * language i-1. keepSelectedPos is the highlighted row (negative: none). A tap on a row calls
 * onLangSelected(row) and closes; every close (also back or a tap outside) calls onClosed().
 */
public class PickSpeechLangDialog
{
    /**
     * Created anew by every ShowDialog call; the row and root click handlers read this field when
     * they are tapped.
     */
    public Dialog mDialog;
    /**
     * A row index in the shown list, not a language index, so for type 2 it is the language index
     * plus one. Set it before ShowDialog, since a later change does not re-highlight.
     */
    public int keepSelectedPos = -1;
    Context mContext;
    GlobalVariable gv;
    /**
     * Only 2 adds the leading "none" row; any other value lays out like type 1.
     */
    int mType;
    OnSpeechLangDialogListener mListener = null;

    public interface OnSpeechLangDialogListener
    {
        void onLangSelected(int pos);

        void onClosed();
    }

    public PickSpeechLangDialog(Context context, int type)
    {
        mContext = context;
        mType = type;
        gv = (GlobalVariable) mContext.getApplicationContext();
    }

    public void setOnSpeechLangDialogListener(OnSpeechLangDialogListener listener)
    {
        mListener = listener;
    }

    public void ShowDialog()
    {
        // The translucent full-screen theme lets the half-transparent root cover the whole screen
        // behind the list.
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // While the dialog is open, the volume keys change the music stream.
        mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        String[] paths = mContext.getResources().getStringArray(R.array.SpeechLangPaths);
        // The count of leading "none" rows. Example: with 3 paths and type 2 there are 4 rows, and
        // row 2 shows paths[1].
        int first = (mType == 2) ? 1 : 0;
        float density = mContext.getResources().getDisplayMetrics().density;

        LinearLayout llList = new LinearLayout(mContext);
        llList.setOrientation(LinearLayout.VERTICAL);
        llList.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < paths.length + first; i++) {
            // A final copy, because the click listener captures it.
            final int pos = i;
            TextView tv = new TextView(mContext);
            tv.setText((i < first) ? mContext.getString(R.string.PickEmptyLang)
                    : gv.objAppData.getSpeechLangNameByPath(mContext, paths[i - first]));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
            // No row matches a negative value or one past the last row, so nothing is highlighted
            // then.
            if (i == keepSelectedPos) tv.setBackgroundColor(0xFFFFCC80);
            tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener runs before dismiss, so onLangSelected always comes before
                    // onClosed for a row tap.
                    if (mListener != null) mListener.onLangSelected(pos);
                    mDialog.dismiss();
                }
            });
            llList.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // A tap on the dim area around the list closes the dialog.
        FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel, not dismiss; Dialog.cancel also dismisses, so onClosed still follows.
                mDialog.cancel();
            }
        });
        ScrollView sv = new ScrollView(mContext);
        sv.addView(llList);
        // The list is 280dp wide and centred, and taps on its rows go to the rows rather than to
        // the dim root.
        root.addView(sv, new FrameLayout.LayoutParams((int) (280 * density), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mDialog.setContentView(root);

        // The single place that reports a close, whether it came from a row tap, the back key or a
        // tap outside.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (mListener != null) mListener.onClosed();
            }
        });
        mDialog.show();
    }
}
