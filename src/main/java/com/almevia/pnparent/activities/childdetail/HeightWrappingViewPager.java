/*
 * A ViewPager that, when its height spec is AT_MOST (as for wrap_content), sizes itself to its
 * first child's height instead of filling all the available height.
 */
package com.almevia.pnparent.activities.childdetail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class HeightWrappingViewPager extends ViewPager {

  public HeightWrappingViewPager(Context context) {
    super(context);
  }

  public HeightWrappingViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	  // EXACTLY and UNSPECIFIED modes keep the result of the first measurement.
	  boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
	  if (wrapHeight) {
		  // obtain max height
	      int width = getMeasuredWidth();
	      int maxHeight = getMeasuredHeight();
	      
	      // remeasure the first child
	      widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	      if (getChildCount() > 0) {
	    	  View firstChild = getChildAt(0);
	    	  firstChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
	          maxHeight = firstChild.getMeasuredHeight();
	      }
	      heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
	      
	      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	  }
  }
}
