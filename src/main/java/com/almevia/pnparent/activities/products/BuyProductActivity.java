package com.almevia.pnparent.activities.products;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.home.ParentHomeCallback;
import com.almevia.pnparent.cache.SkuDetail;
import com.almevia.pnparent.cache.SkuDetailCache;
import com.almevia.pnparent.iab.IabHelper;
import com.almevia.pnshared.activities.PnActivity;

/**
 * Shows the info and buy fragments for the product type in the ARG_PRODUCT extra. Billing results
 * are forwarded to the helper that the buy fragment registers.
 */
public class BuyProductActivity extends PnActivity implements
		ParentHomeCallback {

	ProductType productType;
	BuyFragment fragment;

	/**
	 * Replaces both containers and sets the title. The buy fragment is returned so the caller can
	 * keep it for onRefresh.
	 */
	private BuyFragment showFragments(BuyFragment fragment, Fragment info,
			int titleId) {
		this.setTitle(titleId);

		// set info
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.infoFragment, info).commit();

		// switch buy fragment
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.buyFragment,
						fragment).commit();

		return fragment;
	}

	private BuyFragment createBasicFragment(SkuDetail skuDetails) {
		return showFragments(BuyFragment.newBasicFragment(skuDetails.getSku()),
				ProductsBasicInfoFragment.newInstance(skuDetails),
				R.string.title_activity_buy_basic_product);
	}

	private BuyFragment createZoneFragment(SkuDetail skuDetails) {
		return showFragments(
				BuyFragment.newZoneFragment(this, skuDetails.getSku()),
				ProductsZoneInfoFragment.newInstance(skuDetails),
				R.string.title_activity_buy_zones_product);
	}

	private BuyFragment createHistoryFragment(SkuDetail skuDetails) {
		return showFragments(
				BuyFragment.newHistoryFragment(this, skuDetails.getSku()),
				ProductsHistoryInfoFragment.newInstance(skuDetails),
				R.string.title_activity_buy_history_product);
	}

	/**
	 * Starts a purchase on the current buy fragment. Does nothing when no sku detail was found.
	 */
	@Override
	public void onRefresh() {
		if (fragment != null) {
			fragment.startPurchase();
		}
	}

	private IabHelper iabHelper;

	@Override
	public void onPurchaseResult(IabHelper helper) {
		iabHelper = helper;
	}

	/**
	 * Any type other than history or zone, null included, is shown as basic. Without a cached sku
	 * detail only the info container changes, to the unavailable page. The buy container keeps its
	 * fragment, but fragment is cleared.
	 */
	void showDialog() {
		SkuDetail skuDetail = SkuDetailCache.INSTANCE.findDetail(
				getAlmeViaApplication(), productType);

		if (skuDetail != null) {
			if (productType == ProductType.HISTORY) {
				fragment = createHistoryFragment(skuDetail);
			} else if (productType == ProductType.ZONE) {
				fragment = createZoneFragment(skuDetail);
			} else {
				fragment = createBasicFragment(skuDetail);
			}
		} else {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.infoFragment,
							new IabNotAvailableFragment()).commit();
			fragment = null;
		}
	}

	/**
	 * Used when a subscription needs the full version first: switches this screen to the basic
	 * product.
	 */
	public void dismissDialog() {

		productType = ProductType.BASIC;
		showDialog();
	}

	/**
	 * The helper sees each result first. Unhandled results, and all results while no helper is
	 * registered, go to the default handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Pass on the activity result to the helper for handling
		if (iabHelper == null
				|| !iabHelper.handleActivityResult(requestCode, resultCode,
						data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_product);

		Intent intent = this.getIntent();
		if (intent != null) {
			productType = (ProductType) intent.getSerializableExtra("ARG_PRODUCT");
		} else {
			finish();
		}
		showDialog();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}
}
