/*
 * Looks up the basic package in SkuDetailCache when the view is built and fills two child-fragment
 * slots from the result; the activity reaches the buy fragment through refreshBuyFragment.
 */
package com.almevia.pnparent.activities.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.products.BuyFragment;
import com.almevia.pnparent.activities.products.IabNotAvailableFragment;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.activities.products.ProductsBasicInfoFragment;
import com.almevia.pnparent.cache.SkuDetail;
import com.almevia.pnparent.cache.SkuDetailCache;
import com.almevia.pnshared.tracker.TrackedFragment;

/**
 * Offers the basic package for purchase, or shows a notice when billing is not available
 */
public class ParentHomeBuyBasicPackageFragment extends TrackedFragment {
	/**
	 * Set only when the SKU is found in onCreateView; otherwise it stays null, which makes
	 * refreshBuyFragment a no-op.
	 */
	private BuyFragment buyFragment;

	public void refreshBuyFragment() {
		if (buyFragment != null) {
			// Restarts the purchase in the child buy fragment; the activity calls this from its
			// onRefresh.
			buyFragment.startPurchase();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						  Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_subscribe_product, container, false);

		// A cache miss puts IabNotAvailableFragment in the info slot and leaves the buy slot
		// empty. A hit fills the info slot with the package details and the buy slot with a
		// BuyFragment for its SKU.
		SkuDetail basicPackage = SkuDetailCache.INSTANCE.findDetail(getActivity().getApplication(), ProductType.BASIC);
		if(basicPackage != null) {
			final ProductsBasicInfoFragment basicInfoFragment = ProductsBasicInfoFragment.newInstance(basicPackage);
			getChildFragmentManager().beginTransaction()
					.replace(R.id.infoFragment, basicInfoFragment)
					.commit();

			final BuyFragment buyFragment = BuyFragment.newBasicFragment(basicPackage.getSku());
			getChildFragmentManager().beginTransaction()
					.replace(R.id.buyFragment, buyFragment)
					.commit();
			this.buyFragment = buyFragment;
		} else {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.infoFragment, new IabNotAvailableFragment())
					.commit();
		}



		return view;
	}
}
