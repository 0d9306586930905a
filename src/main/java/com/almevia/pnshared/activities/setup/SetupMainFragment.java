/*
 * A setup screen built as a two-page ViewPager, with the setup image first and the home fragment
 * second, and a circle indicator bound to it. showSecondPage jumps to index 1. It needs
 * onCreateView to have run first, because pager is null until then.
 */
package com.almevia.pnshared.activities.setup;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.medicgeo.app.R;
import com.almevia.pnshared.activity.startup.HomeFragmentFactory;
import com.almevia.pnshared.tracker.TrackedFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class SetupMainFragment extends TrackedFragment {

	private ViewPager pager;

	public void showSecondPage() {
		pager.setCurrentItem(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_setup, container, false);
		// The child fragment manager is used because the pages are nested inside this fragment.
		SetupPagerAdapter pagerAdapter = new SetupPagerAdapter(getChildFragmentManager(), HomeFragmentFactory.createHomeFragment());
		pager = (ViewPager) layout.findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		CirclePageIndicator pageIndicator = (CirclePageIndicator) layout.findViewById(R.id.indicator);
		pageIndicator.setViewPager(pager);
		pageIndicator.setSnap(true);
		return layout;
	}
}
