package com.almevia.pnshared.activities.setup;

import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.support.v4.app.x;

class SetupPagerAdapter extends x {

	private final Fragment homeFragment;

	public SetupPagerAdapter(s fm, Fragment homeFragment) {
		super(fm);
		this.homeFragment = homeFragment;
	}

	/**
	 * Position 0 gets a new SetupImageFragment each time; every other position returns the same
	 * home fragment instance.
	 */
	@Override
	public Fragment a(int position) {
		switch (position) {
		case 0:
			return new SetupImageFragment();
		default:
			return homeFragment;
		}
	}

	@Override
	public int b() {
		// Always 2.
		return 2;
	}

	@Override
	public CharSequence c(int position) {
		return "";
	}

}
