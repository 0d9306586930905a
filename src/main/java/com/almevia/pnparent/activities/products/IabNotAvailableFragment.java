package com.almevia.pnparent.activities.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.medicgeo.app.R;
import com.almevia.pnshared.tracker.TrackedFragment;

/**
 * Static info page placed in the info container when no sku detail is cached for the requested
 * product.
 */
public class IabNotAvailableFragment extends TrackedFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_subscribe_iab_unavailable_info, container, false);
	}

}
