/*
 * Fragment that only inflates fragment_setup_image.
 */
package com.almevia.pnshared.activities.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.medicgeo.app.R;
import com.almevia.pnshared.tracker.TrackedFragment;

/**
 * First page of the setup pager: the introduction image.
 */
public class SetupImageFragment extends TrackedFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_setup_image, container, false);
	}
}
