package com.almevia.pnparent.activities.childdetail;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages more than one page width away get alpha 0. Pages within one width are shown, shrunk toward
 * 0.85 and pulled toward the centre.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ScalePageTransformer implements ViewPager.PageTransformer {
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
        	view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // A page coming back from off-screen is made visible again.
            view.setAlpha(1);
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
            // The scale bottoms out at |position| 0.15. For a 1000x600 page at scale 0.85,
            // horzMargin is 75 and vertMargin is 45, so the translation is ±52.5 px.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
            	view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
            	view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between 0.85 and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
          	view.setAlpha(0);
        }
    }

}
