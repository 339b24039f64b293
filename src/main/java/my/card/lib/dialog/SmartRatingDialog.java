/*
 * Shows a full-screen translucent rating dialog with five star buttons and a close button. It
 * records the chosen star count, then either opens the store page or shows a thank-you toast,
 * depending on a threshold from the promotion manager. ShowDialog builds the window, wires the
 * listeners and shows it. The close button and every star tap end in CloseDialog, which cancels
 * the dialog after a delay posted on a Handler. The application object supplies the sound manager,
 * the rating storage and the threshold. ShowDialog must run before CloseDialog, which reads
 * mDialog.
 */
package my.card.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;

public class SmartRatingDialog
{
    /**
     * Assigned only by ShowDialog, so it stays null until the dialog has been shown once.
     */
    public Dialog mDialog;
    Context mContext;
    GlobalVariable gv;
    /**
     * Index i holds the button for star i+1, and ShowDialog stores that same index as each
     * button's tag.
     */
    ImageButton ibStars[];
    ImageView ibClose;
    private View.OnClickListener OnStarClickEvent;

    public interface OnItemClickListener
    {
        void onItemClick(int pos);
    }

    public SmartRatingDialog(Context context)
    {
        mContext = context;
        // The cast requires the application class to be GlobalVariable, otherwise it throws
        // ClassCastException.
        gv = (GlobalVariable) mContext.getApplicationContext();
    }

    public void ShowDialog()
    {
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // While this dialog is in front, the hardware volume keys adjust the music stream.
        mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mDialog.setContentView(R.layout.dlg_smart_rating);

        // Clearing the dim flag leaves the screen behind undimmed, so only the layout's own
        // background covers it.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ibClose = mDialog.findViewById(R.id.ibClose);
        ibStars = new ImageButton[5];
        ibStars[0] = mDialog.findViewById(R.id.ibStar1);
        ibStars[1] = mDialog.findViewById(R.id.ibStar2);
        ibStars[2] = mDialog.findViewById(R.id.ibStar3);
        ibStars[3] = mDialog.findViewById(R.id.ibStar4);
        ibStars[4] = mDialog.findViewById(R.id.ibStar5);

        MyTools.addClickEffectToImageView(ibClose);

        ibClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Close plays the press sound and cancels with zero delay.
                CloseDialog(true, 0);
            }
        });

        OnStarClickEvent = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag holds the 0-based index set in the loop below, so tapping the third star
                // (tag 2) gives selStars 3.
                int selStars = (int) v.getTag() + 1;
                // Stars 1 to selStars get the active drawable; nothing here resets the stars after
                // them.
                for (int i=0; i<selStars; i++) {
                    ibStars[i].setImageResource(R.drawable.star_a);
                }

                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);

                gv.objAppData.SaveSmartRating(selStars);

                // With a threshold of 4, a 4- or 5-star tap opens the store and 1 to 3 stars show
                // the toast. Both paths close after 500 ms without a second sound, since the press
                // sound already played above.
                if (selStars >= gv.objPromoMgr.getStarsToPlayStoreAtSmartRateDialog()) {
                    MyTools.GotoPlayMarket(mContext);
                    CloseDialog(false, 500);

                } else {
                    MyTools.ShowToastMsg(mContext, R.string.ThankYouText, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                    CloseDialog(false, 500);
                }
            }
        };

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        // Tags are assigned before the dialog is shown, because OnStarClickEvent unboxes the tag
        // as an int.
        for (int i = 0; i < ibStars.length; i++) {
            ibStars[i].setTag(i);
            ibStars[i].setOnClickListener(OnStarClickEvent);
        }

        mDialog.show();
    }

    /**
     * Plays the press sound if asked, then cancels the dialog after delayMS milliseconds; even
     * with 0 the cancel runs on a later pass of the Handler's queue rather than inline.
     */
    void CloseDialog(boolean isPlaySound, int delayMS)
    {
        if (isPlaySound) {
            gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDialog.cancel();
            }
        }, delayMS);
    }
}
