/*
 * Shows a web page inside a full-screen translucent dialog with a close button, and keeps every
 * link the user follows inside the same WebView. One Toast kept in t is shared by the page events:
 * it shows a loading message when a page starts, a failure message on an error, and is cancelled
 * when a page finishes or the dialog is closed. ShowDialog must run before CancelDialog, because
 * CancelDialog reads mDialog.
 */
package my.card.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import my.card.lib.R;
import my.card.lib.app.GlobalVariable;
import my.card.lib.common.MyTools;
import my.card.lib.common.SoundManager;

public class WebViewDialog
{
    public Dialog mDialog;
    Context mContext;
    GlobalVariable gv;
    ImageView ibClose;
    private OnItemClickListener onItemClickListener;
    /**
     * Created by the first page event that needs a message; later messages go through
     * ShowToastMsg2 with this same toast instead of creating another.
     */
    Toast t;

    public interface OnItemClickListener
    {
        void onItemClick(int pos);
    }

    public WebViewDialog(Context context)
    {
        mContext = context;
        gv = (GlobalVariable) mContext.getApplicationContext();
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        onItemClickListener = listener;
    }

    /**
     * Lets a caller close the dialog from outside; ShowDialog must have run first, or mDialog is
     * still null.
     */
    public void CancelDialog()
    {
        mDialog.cancel();
    }

    public void ShowDialog(String webUrl)
    {
        mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mDialog.setContentView(R.layout.dlg_web_view);

        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ibClose = mDialog.findViewById(R.id.ibClose);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                mDialog.cancel();

                // Cancelling the toast after the dialog keeps a pending loading or failure message
                // from lingering over the screen underneath.
                if (t != null) {
                    t.cancel();
                }
            }
        });

        WebView webView = mDialog.findViewById(R.id.webView1);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps navigation inside the
                // dialog instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reusing t means a rapid series of page starts updates one toast rather than
                // stacking several.
                if (t != null) {
                    MyTools.ShowToastMsg2(t, R.string.LoadingText, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                } else {
                    t = MyTools.ShowToastMsg(mContext, R.string.LoadingText, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (t != null) {
                    MyTools.ShowToastMsg2(t, R.string.LoadFail, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                } else {
                    t = MyTools.ShowToastMsg(mContext, R.string.LoadFail, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // t is not cleared here, so the next page start reuses the same toast.
                if (t != null) {
                    t.cancel();
                }
            }
        });

        // Loading begins before show, so the page callbacks above may already fire while the
        // dialog is appearing.
        webView.loadUrl(webUrl);

        mDialog.show();
    }
}
