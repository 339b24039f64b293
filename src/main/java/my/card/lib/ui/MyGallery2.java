/*
 * Applies the same touch rules as MyGallery to EcoGallery: a 20-pixel slop, a per-gesture
 * horizontal-or-vertical lock in onInterceptTouchEvent, a zeroed first scroll distance, a
 * synthetic fling in AutoFlip and an isEnabled switch. It adds selection gating. onTouchEvent
 * keeps isTouching true from down until up or cancel, and fireOnSelected passes selections on only
 * while it is false.
 */
package my.card.lib.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import my.card.lib.EcoGallery.EcoGallery;
import my.card.lib.common.MyTools;

public class MyGallery2 extends EcoGallery {

	private float mInitialX;
	private float mInitialY;
	private boolean mIgnore;
	public boolean isTouching=false;

	private Context mContext;
	/**
	 * isTouching is set in onTouchEvent and cleared on ACTION_UP or ACTION_CANCEL, so a selection
	 * reached mid-drag does not call super.fireOnSelected.
	 */
	@Override
	public void fireOnSelected() {
		if (!isTouching) {
			super.fireOnSelected();
		}
	}

	public MyGallery2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;

	}

	public MyGallery2(Context context) {
		super(context);
		mContext=context;

	}

	public MyGallery2(Context context, AttributeSet attrs, int defStyle) {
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
		// mNeedToRebase is armed by each ACTION_DOWN seen in onInterceptTouchEvent, so one scroll
		// per gesture loses its horizontal distance.
		if (mNeedToRebase) {
			mNeedToRebase = false;
			distanceX = 0; // don't trust the first one
		}

		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	public boolean isEnabled=true;

	public void AutoFlip(boolean isPrev, float velocityX)
	{

		float left= MyTools.getRelativeLeft(this);
		float top=MyTools.getRelativeTop(this);



		int width=this.getWidth();//元件寬
		int height=this.getHeight();//元件高

		float x1 = 0;
		float y1 = 0;
		float x2 = 0;
		float y2 = 0;

		// Builds a synthetic drag from 30 pixels inside one edge to 30 pixels inside the other.
		// The next direction negates velocityX, so AutoFlip(false, 1500) flings at -1500.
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

		// When disabled, interception falls back to EcoGallery, while onTouchEvent consumes every
		// event without handling it.
		if(!isEnabled)return super.onInterceptTouchEvent(ev);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				mIgnore=false;
				mNeedToRebase = true;
				mInitialX = ev.getX();
				mInitialY = ev.getY();

				return false;
			case MotionEvent.ACTION_MOVE:
				if(!mIgnore) {

					float initXIs = Math.abs(ev.getX() - mInitialX);
					float initYIs = Math.abs(ev.getY() - mInitialY);

					// Below 20 pixels on both axes, the child keeps the gesture and no lock is set
					// yet.
					if (initXIs < 20 && initYIs < 20) {
						return false;
					}

					// For example, dx 30, dy 12 intercepts for the rest of the gesture, while dx
					// 12, dy 30 sets mIgnore and leaves all later moves to the child.
					mIgnore = initXIs < initYIs;

					return !mIgnore;
				}
				else return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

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
			// Clearing on cancel as well keeps fireOnSelected from staying blocked when a parent
			// takes over the gesture.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:{
				isTouching=false;
				break;
			}

		}
		return super.onTouchEvent(ev);
	}
}
