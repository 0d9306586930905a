package com.almevia.pnshared.activity.startup;

import com.almevia.pnparent.activities.home.ParentHomeUnpairedFragment;

public class HomeFragmentFactory {

	/**
	 * Returns a new instance on every call; the setup pager keeps the one it receives.
	 */
	public static ParentHomeUnpairedFragment createHomeFragment() {
		return new ParentHomeUnpairedFragment();
	}
}
