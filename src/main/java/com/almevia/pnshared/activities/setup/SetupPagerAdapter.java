/*
 * An adapter for the setup pager with exactly two pages. Position 0 builds a fresh
 * SetupImageFragment, and any other position returns the single home fragment instance passed in.
 * All page titles are empty strings.
 */
package com.almevia.pnshared.activities.setup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class SetupPagerAdapter extends FragmentStatePagerAdapter {

	private final Fragment homeFragment;

	public SetupPagerAdapter(FragmentManager fm, Fragment homeFragment) {
		super(fm);
		this.homeFragment = homeFragment;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new SetupImageFragment();
		default:
			return homeFragment;
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

}
