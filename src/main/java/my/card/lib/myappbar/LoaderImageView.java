/*
 * Shows an image named by a URL, taking it from local sources when it can and otherwise
 * downloading it. instantiate takes a file name from the URL's last path segment. If local loading
 * is on, it tries a saved file under MyAppBarSavePath, then a drawable resource named after the
 * file, and shows any result at once. Otherwise, when a network is connected, it adds a spinner
 * and setImageDrawable downloads on a background thread, storing the result in mBitmap and posting
 * to imageLoadedHandler, which shows the bitmap and saves it if asked. CloneView copies mBitmap
 * into a new frame.
 */
package my.card.lib.myappbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.MalformedURLException;

import my.card.lib.R;
import my.card.lib.common.MyTools;

public class LoaderImageView extends FrameLayout {

    /**
     * Filled by instantiate from storage or a resource, or by the download thread; the handler and
     * CloneView read it.
     */
    public Bitmap mBitmap;
    private Context mContext;
    private ProgressBar mSpinner;
    public ImageView mImage;
    /**
     * Once true, a later COMPLETE only swaps the bitmap and skips the visibility change, the
     * addView and the save.
     */
    boolean LocalIconExist = false;
    boolean isLoadFromLocal = false;
    boolean isSaveImage = false;
    /**
     * Last path segment of the URL, e.g. "a/b/icon.png" gives "icon.png"; it stays empty for a
     * null URL.
     */
    String ImageFileName = "";

    private static final int COMPLETE = 0;
    private static final int FAILED   = 1;

    // Handle the message from the thread where it loads the image
    private final Handler imageLoadedHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case COMPLETE:
            	// If all three attempts return null, the thread still posts COMPLETE, and only the
            	// spinner is hidden.
            	if(mBitmap != null){
            		FrameLayout.LayoutParams ImageParams = new FrameLayout.LayoutParams(
            				LayoutParams.FILL_PARENT,
            				LayoutParams.FILL_PARENT);
            		ImageParams.gravity = Gravity.CENTER;
            		mImage.setLayoutParams(ImageParams);
            		mContext.getResources().getDimensionPixelSize(R.dimen.MyCurAppIconMargin);
            		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            		mImage.setAdjustViewBounds(true);
            		if(!LocalIconExist){	
            			mImage.setVisibility(View.VISIBLE);
                		mImage.setImageBitmap(mBitmap);
            			// On the download path mImage is not attached in instantiate, so the first
            			// COMPLETE attaches it; the check avoids adding a child that already has a
            			// parent, which ViewGroup rejects.
            			if(mImage.getParent() == null) addView(mImage);
            			if(isSaveImage) MyTools.SaveBitmapToStorage(mContext, mBitmap, 
            					mContext.getString(R.string.MyAppBarSavePath), ImageFileName);
            		}else{
            			mImage.setImageBitmap(mBitmap);
            		}
            	}
        		// mSpinner exists only when instantiate found a connection, hence the null checks.
        		if(mSpinner !=null) mSpinner.setVisibility(View.GONE);
                break;

            case FAILED: 
        		if(mSpinner !=null) mSpinner.setVisibility(View.GONE);
            	break;
            }
            return true;
        }
    });

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views inflated from XML keep both flags false, so they never read local copies and never
        // save downloads.
        String src = attrs.getAttributeValue(null, "image");
		if(src != null)	instantiate(context,src);
		else instantiate(context,null);
    }

    /**
     * LoadLocalImage must be set before instantiate, which reads it; SaveLocalImage decides whether
     * a download is saved on COMPLETE.
     */
    public LoaderImageView(Context context, String url, boolean LoadLocalImage, boolean SaveLocalImage) {
        super(context);
        isLoadFromLocal = LoadLocalImage;
        isSaveImage = SaveLocalImage;
        instantiate(context, url);
    }
    
    private void instantiate(Context context, String url) {
    	mContext = context;    	
        mImage = new ImageView(mContext);
    	
        if (url != null) {
    	    String names[] = url.split("/");
            ImageFileName = names[names.length-1];
        }
        try {
        	if(isLoadFromLocal){
	        	mBitmap = MyTools.GetBitmapFromStorage(mContext, 
	        			mContext.getString(R.string.MyAppBarSavePath), ImageFileName);
	        	if(mBitmap == null){
	        		// The resource fallback uses the name before the first dot, so "icon.png"
	        		// looks up drawable "icon".
	        		int resId = MyTools.getResourceIdByName(mContext, "drawable", ImageFileName.split("\\.")[0]);
	        		if (resId > 0) {
	        			mBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	        	    }
	        	}
	        	if(mBitmap !=null){
	        		  LocalIconExist = true;
	                  mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
	                  mImage.setVisibility(View.VISIBLE);
	                  LayoutParams imageParams = new LayoutParams(
	                 		   LayoutParams.FILL_PARENT,
	                 		  LayoutParams.FILL_PARENT);
	             	  imageParams.gravity = Gravity.CENTER;
	            	  mImage.setLayoutParams(imageParams);
	            	  
	            	  mContext.getResources().getDimensionPixelSize(R.dimen.MyCurAppIconMargin);
	                  mImage.setImageBitmap(mBitmap);
	                  // Returning here skips the spinner and the download entirely.
	                  addView(mImage);
	                  return;
	        	}
        	}
    	} catch (Exception e) {
    		// Any failure in the local lookup is only logged and falls through to the network
    		// path.
    		e.printStackTrace();
    	}
        
        // Offline with no local image, nothing is shown, and no spinner is created.
        if(MyTools.isInternetConnected(mContext) && !LocalIconExist){
	        mSpinner = new ProgressBar(mContext);
	        mSpinner.setLayoutParams(new LayoutParams(
		       		  LayoutParams.WRAP_CONTENT,
		       		 LayoutParams.WRAP_CONTENT));
			mSpinner.setIndeterminate(true);
			addView(mSpinner);
			
	        if (url != null) {
	            setImageDrawable(url);
	        }
        }
    }
    
    //Clone an object
    public FrameLayout CloneView() {
        if (mBitmap != null){ 	
        	FrameLayout view = new FrameLayout(mContext);
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(mBitmap);
    	
    		LayoutParams imageParams = new LayoutParams(
            		LayoutParams.FILL_PARENT,
            		LayoutParams.FILL_PARENT);
    		imageParams.gravity = Gravity.CENTER;
    		image.setLayoutParams(imageParams);
    		view.addView(image);
 		
    		return view;
    		
        } else {
            return null;
        }
    }

    public void setImageDrawable(final String url) {
        // Start a new thread to download image data
    	if(!LocalIconExist) {
	 	   mBitmap = null;
	       if(mSpinner != null) mSpinner.setVisibility(View.VISIBLE);
	       mImage.setVisibility(View.GONE);
    	}
    	new Thread() {
    		@Override
    		public void run() {
    			try {
                	mBitmap = getDrawableFromUrl(url);
    				imageLoadedHandler.sendEmptyMessage(COMPLETE);
                }catch (Exception e) {
      		    	imageLoadedHandler.sendEmptyMessage(FAILED);
                }
    		}
    	}.start();
    }


	// Tries the download up to three times
	private static Bitmap getDrawableFromUrl(String url) throws IOException, MalformedURLException {
		Bitmap bitmap = null;
		// Stops at the first non-null bitmap; an exception from loadImageFromUrl ends the loop and
		// reaches run, which posts FAILED.
		int i=3;
		while(i>0){
			bitmap = MyTools.loadImageFromUrl(url);
			if(bitmap !=null) break;
			i--;
		}
    	return bitmap;
	}
}
