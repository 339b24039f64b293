/*
 * Extends Gallery so that a horizontal drag pages through items while a mostly vertical drag is
 * left to the child views. onInterceptTouchEvent settles the direction once per gesture after a
 * 20-pixel slop. It also arms mNeedToRebase, which onScroll uses to drop the first horizontal
 * distance. AutoFlip pages from code by feeding a synthetic down/up pair to onFling, and isEnabled
 * switches touch handling off.
 */
package my.card.lib.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import my.card.lib.common.MyTools;

public class MyGallery extends Gallery {
	
	private float mInitialX;
	private float mInitialY;
	private boolean mIgnore;
	/**
	 * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP, as seen by onTouchEvent.
	 */
	public boolean isTouching=false;

	private Context mContext;


	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		
	}

	public MyGallery(Context context) {
		super(context);
		mContext=context;
		
	}
	
	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}



    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    private boolean mNeedToRebase;
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Only the first scroll after each ACTION_DOWN seen by onInterceptTouchEvent has its
        // horizontal distance zeroed; later scrolls pass through unchanged.
        if (mNeedToRebase) {
            mNeedToRebase = false;
            distanceX = 0; // don't trust the first one
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

	public boolean isEnabled=true;

    public void AutoFlip(boolean isPrev, float velocityX)
    {

        float left=MyTools.getRelativeLeft(this);
        float top=MyTools.getRelativeTop(this);



        int width=this.getWidth();//元件寬
        int height=this.getHeight();//元件高

        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;

        // The points sit 30 pixels inside the view's edges. The previous direction drags left to
        // right with the given velocity, and the next direction drags right to left with it
        // negated, so velocityX 2000 with isPrev false flings at -2000.
        if(isPrev)//往左邊
        {
           x1=left+30;
           y1=top+30;
           x2=left+width-30;
           y2=y1+30;
        }
        else {//往右邊
            x1=left+width-30;
            y1=top+30;
            velocityX=velocityX*-1;
            x2=left+30;
            y2=y1;

        }

        this.onFling(
                MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x1,y1,0),
                MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2,y2,0),
                velocityX,0);

    }

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

		// When disabled, interception falls back to Gallery's own rule, while onTouchEvent below
		// swallows every event.
		if(!isEnabled)return super.onInterceptTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

            	mIgnore=false;
                mNeedToRebase = true;
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                
                // Not intercepting the down lets child views receive the gesture until a direction
                // is known.
                return false;
            case MotionEvent.ACTION_MOVE:
            	if(!mIgnore) {

					float initXIs = Math.abs(ev.getX() - mInitialX);
					float initYIs = Math.abs(ev.getY() - mInitialY);

					// Inside the 20-pixel slop on both axes, no decision is made yet.
					if (initXIs < 20 && initYIs < 20) {
						return false;
					}

					// The direction is locked for the rest of the gesture. Moving dx 25, dy 10
					// intercepts; moving dx 10, dy 25 sets mIgnore, so later moves return false. A
					// tie counts as horizontal.
					mIgnore = initXIs < initYIs;

					return !mIgnore;
				}
				else return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Returning true without calling super consumes the event, so a disabled gallery neither
		// scrolls nor lets the gesture bubble to its parent.
		if(!isEnabled)return true;

		switch(ev.getAction())
		{

			case MotionEvent.ACTION_DOWN: {
				isTouching=true;
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				isTouching=true;
				break;
			}
			case MotionEvent.ACTION_UP:{
					isTouching=false;
				break;
			}

		}
		return super.onTouchEvent(ev);
	}
}
