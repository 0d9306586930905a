/*
 * Supplies one detail page for each entry in the master fragment's children list, and reads the
 * page count and titles from that list on each call. getItem builds a new ChildDetailTextFragment
 * that carries the child's id in its arguments under "CHILD_ID". instantiateItem and destroyItem
 * keep a map, keyed by position, of the fragments the pager currently holds, so callers can reach
 * a live page through getFragmentAt.
 */
package com.almevia.pnparent.activities.childdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class ChildDetailPagerAdapter extends FragmentStatePagerAdapter {
	// currently instantiated fragments by position
	private final SparseArray<ChildDetailTextFragment> fragments = new SparseArray<ChildDetailTextFragment>();

	final ChildDetailMasterFragment masterFragment;

	public ChildDetailPagerAdapter(ChildDetailMasterFragment master,
			FragmentManager fm) {
		super(fm);
		this.masterFragment = master;
	}

	@Override
	public Fragment getItem(int i) {
		ChildDetailTextFragment fragment = new ChildDetailTextFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("CHILD_ID", getChildIdAt(i));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ChildDetailTextFragment fragment = (ChildDetailTextFragment) super
				.instantiateItem(container, position);
		// Recorded so getFragmentAt can reach the page. destroyItem drops it again before
		// delegating.
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * Read from the master's list on each call, so a change to that list shows up only when the
	 * pager asks the adapter again.
	 */
	@Override
	public int getCount() {
		return masterFragment.children.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return masterFragment.children.get(position).getName();
	}

	/**
	 * A position at or past the end of the list returns 0 instead of throwing: with two children,
	 * position 2 yields 0.
	 */
	public long getChildIdAt(int position) {
		if (position < masterFragment.children.size()) {
			return masterFragment.children.get(position).getId();
		} else {
			return 0;
		}
	}

	/**
	 * Returns null when the pager holds no fragment at that position, for example after
	 * destroyItem has removed it.
	 */
	public ChildDetailTextFragment getFragmentAt(int position) {
		return fragments.get(position);
	}

}
