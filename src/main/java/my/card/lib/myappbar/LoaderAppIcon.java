/*
 * Shows an installed app's icon, with a spinner while it loads. The constructors add the spinner
 * and, given an ApplicationInfo, call setImageDrawable, which hides the image and starts a
 * background thread that resolves the icon through PackageManager. That thread stores the result
 * in mDrawable and posts COMPLETE or FAILED to imageLoadedHandler. The handler puts the drawable
 * into mImage, lays a border image over it and hides the spinner. CloneView builds a separate
 * FrameLayout from the same mDrawable and gives null until a load has succeeded.
 */
package my.card.lib.myappbar;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import my.card.lib.R;

public class LoaderAppIcon extends FrameLayout {

    /**
     * Written by the loader thread before it posts COMPLETE, then read by the handler and
     * CloneView; setImageDrawable resets it to null at the start of each load.
     */
    private Drawable mDrawable;
    private Context mContext;
    private ProgressBar mSpinner;
    public ImageView mImage;
    /**
     * Every COMPLETE creates a new border view and adds it, so each successful load adds one more
     * layer to the frame.
     */
    public ImageView mImageBorder;

    /**
     * The two message codes sent from the loader thread to the handler. FAILED hides the spinner.
     */
    private static final int COMPLETE = 0;
    private static final int FAILED   = 1;

    // Handle the message from the thread where it loads the image
    private final Handler imageLoadedHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case COMPLETE:
                mImage.setImageDrawable(mDrawable);
                mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImage.setAdjustViewBounds(true);

         		LayoutParams imageParams = new LayoutParams(
             		   LayoutParams.FILL_PARENT,
             		  LayoutParams.FILL_PARENT);
         		imageParams.gravity = Gravity.CENTER;
         		mImage.setLayoutParams(imageParams);
         		// The padding shrinks the icon inside the full-size border drawn over it, so the
         		// border frames it rather than covering it.
         		int padding = mContext.getResources().getDimensionPixelSize(R.dimen.MyAppIconExistPadding);
         		mImage.setPadding(padding, padding, padding, padding);
         		// A second load on one instance keeps mImage where it already is.
         		if(mImage.getParent() == null) addView(mImage);
				
    			// Added after mImage, so in FrameLayout drawing order the border sits on top of
    			// the icon.
    			mImageBorder = new ImageView(mContext);
                LayoutParams imageParams2 = new LayoutParams(
              		   LayoutParams.FILL_PARENT,
              		 LayoutParams.FILL_PARENT);
    			mImageBorder.setScaleType(ImageView.ScaleType.FIT_CENTER);
          		imageParams2.gravity = Gravity.CENTER;
          		mImageBorder.setLayoutParams(imageParams2);
          		mImageBorder.setImageResource(R.drawable.ok_icon_bg);
        		if(mImageBorder !=null) addView(mImageBorder);
                mImage.setVisibility(View.VISIBLE);
        		mSpinner.setVisibility(View.GONE);
                break;

            case FAILED:
        		mSpinner.setVisibility(View.GONE);
                break;
            }
            return true;
        }
    });
    
    /**
     * When inflated from XML, the icon comes from the "AppPackageName" attribute. If it is missing
     * or the package is not installed, the view gets only the spinner, as with a null info.
     */
    public LoaderAppIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null namespace reads the attribute exactly as written, without a namespace prefix.
        String packageName = attrs.getAttributeValue(null, "AppPackageName");
        if (packageName != null) {
            ApplicationInfo info;
			try {
				info = context.getPackageManager().getApplicationInfo(packageName, 0);
				instantiate(context, info);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				instantiate(context, null);
			}

        } else instantiate(context, null);
    }

    public LoaderAppIcon(Context context, ApplicationInfo info) {
        super(context);
        instantiate(context, info);
    }
    
    /**
     * The spinner is added first and stays in the frame; later views are stacked above it and it
     * is only hidden, never removed.
     */
    private void instantiate(Context context, ApplicationInfo info) {
        mContext = context;
        mImage = new ImageView(mContext);
  		mSpinner = new ProgressBar(mContext);
  		mSpinner.setLayoutParams(new LayoutParams(
	       		  LayoutParams.FILL_PARENT,
	       		 LayoutParams.FILL_PARENT));
		mSpinner.setIndeterminate(true);
		addView(mSpinner);
		
        // With a null info no load starts, so the spinner keeps showing.
        if (info != null) {
            setImageDrawable(info);
        }
    }
    
    //Clone an object
    public FrameLayout CloneView(boolean ShowBorder) {
        // mDrawable is null before the first COMPLETE, during a reload and after a failure, so
        // callers must handle a null return.
        if (mDrawable != null){ 	
        	FrameLayout view = new FrameLayout(mContext);
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setAdjustViewBounds(true);
            image.setImageDrawable(mDrawable);
    		
    		LayoutParams imageParams = new LayoutParams(
             		   LayoutParams.FILL_PARENT,
             		  LayoutParams.FILL_PARENT);
    		imageParams.gravity = Gravity.CENTER;
    		image.setLayoutParams(imageParams);
    		view.addView(image);
    		// With ShowBorder false the clone gets the padded icon plus the ok_icon_bg overlay,
    		// and with true it gets only the unpadded icon.
    		if(!ShowBorder)  {
    			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.MyAppIconExistPadding);
    			image.setPadding(padding, padding, padding, padding);
    			
				//Draw additional layer
				ImageView imageBorder = new ImageView(mContext);
	            LayoutParams imageParams2 = new LayoutParams(
	              		   LayoutParams.FILL_PARENT,
	              		 LayoutParams.FILL_PARENT);
	    			imageBorder.setScaleType(ImageView.ScaleType.FIT_CENTER);
		          		imageParams2.gravity = Gravity.CENTER;
		          		imageBorder.setLayoutParams(imageParams2);
		          		imageBorder.setImageResource(R.drawable.ok_icon_bg);
	        	view.addView(imageBorder);
	    	} 
    		
    		return view;
        } else {
            return null;
        }
    }

    public void setImageDrawable(final ApplicationInfo appInfo) {
 	   // Clearing first makes CloneView return null while this load runs.
 	   mDrawable = null;
       mSpinner.setVisibility(View.VISIBLE);
       mImage.setVisibility(View.GONE);
       // Start a new thread to load the icon
       new Thread() {
    	   @Override
           public void run() {
    		   
    		   try {
    			   // Prefer the app's "icon" drawable, else fall back to its application icon
    			   PackageManager pm = mContext.getPackageManager();  
   	               // getResourcesForApplication throws NameNotFoundException for a package that is
   	               // not installed, which sends control to the catch block and its second attempt.
   	               Resources res = pm.getResourcesForApplication(appInfo);  
    	           int appIconId = res.getIdentifier("icon", "drawable", appInfo.packageName);  
    	          
    	           // getIdentifier gives 0 when the package has no drawable named "icon", so that
    	           // case uses the standard application icon.
    	           if (appIconId > 0) {
    	        	   mDrawable = res.getDrawable(appIconId);
    	           } else{
    	        	   mDrawable = mContext.getPackageManager().getApplicationIcon(appInfo);
    	           }
    		   } catch (Exception e) {
    			   // Any exception in the first lookup leads to one retry with getApplicationIcon;
    			   // if that also throws, FAILED is posted and the early return keeps COMPLETE
    			   // from being sent as well.
    			   try {
    				   mDrawable = mContext.getPackageManager().getApplicationIcon(appInfo);
    			   }  catch (Exception ee) {
    				   imageLoadedHandler.sendEmptyMessage(FAILED);
    				   return;
    	           }
    		   }
    		   
    		   try {
    			   imageLoadedHandler.sendEmptyMessage(COMPLETE);
    			   Log.d("LoaderAppIcon", appInfo.packageName);
               //catch exceptions without halting the thread
               } catch (Exception e) {
            	   imageLoadedHandler.sendEmptyMessage(FAILED);
               }
           }
       }.start();
   }
}
