package com.almevia.pnparent.activities.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.pnparent.cache.SkuDetail;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.startup.StartupTasks;

/**
 * Info page for the basic package. The layout id is passed to SkuFragment, which inflates the
 * view.
 */
public class ProductsBasicInfoFragment extends SkuFragment {

	public ProductsBasicInfoFragment() {
		super(R.layout.fragment_subscribe_basic_info);
	}

	public static ProductsBasicInfoFragment newInstance(SkuDetail detail) {
		ProductsBasicInfoFragment f = new ProductsBasicInfoFragment();
		f.setSkuDetail(detail);
		
		return f;
	}

	/**
	 * Needs an attached activity, since getActivity() returns null otherwise.
	 */
	@Override
	public String priceSubtitle() {
		return this.getActivity().getString(R.string.buy_basic_package_price_subtitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		view.findViewById(R.id.layoutBasic).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goHome();

					}

				});

		TextView textView = (TextView) view
				.findViewById(R.id.textViewBuyText);

		bindPrice(view);

		// An expired trial takes precedence over the daily limit. The plain purchase text shows
		// only when neither applies.
		if (LicensePrefs.isTrialExpired(getActivity())) {
			textView.setText(R.string.trial_expired_please_buy);
		} else if (StartupTasks.isDailyLimitExceeded(getPnActivity().getAlmeViaApplication())) {
			textView.setText(R.string.buy_basic_package_dayquota_reached);
			
		} else {
			textView.setText(R.string.buy_basic_package);
		}

		return view;
	}

}
