package com.almevia.pnparent.activities.products;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.log.AppLog;

import com.medicgeo.app.R;
import com.almevia.dialog.AreYouSureDialogMaker;
import com.almevia.dialog.ConfirmCallback;
import com.almevia.pnparent.activities.home.ParentHomeActivity;
import com.almevia.pnparent.activities.home.ParentHomeCallback;
import com.almevia.pnparent.iab.IabHelper;
import com.almevia.pnparent.iab.IabResult;
import com.almevia.pnparent.iab.InventoryQuerier;
import com.almevia.pnparent.iab.OnIabPurchaseFinishedListener;
import com.almevia.pnparent.iab.OnIabSetupFinishedListener;
import com.almevia.pnparent.iab.Purchase;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.request.ResultListener;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.TrackedFragment;
import com.almevia.pnshared.tracker.TrackerAction;

/**
 * Buy button for one product type and sku. Billing is set up on attach and torn down on detach.
 * The host activity must implement ParentHomeCallback.
 */
public class BuyFragment extends TrackedFragment {

	OnIabPurchaseFinishedListener purchaseListener = new OnIabPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			AppLog.info("Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (iabHelper == null)
				return;

			// An already-owned item does not count as a failure: like a success, it falls through
			// to an inventory resync.
			if (result.isFailure() && !result.isAlreadyOwned()) {
				AppLog.error("Error purchasing: " + result);
				setButtonEnabled(false);
				if (getActivity() != null) {
					AnalyticsHelper.sendActionEvent(getActivity()
							.getApplication(), EventCategory.IAB,
							TrackerAction.IaB_Failed,
							"ErrorBuy_" + sku + "_" + result.getMessage(), null);
				}
				return;
			} else {
				if (getActivity() != null) {
					if (result.isAlreadyOwned()) {
						AnalyticsHelper.sendActionEvent(getActivity()
								.getApplication(), EventCategory.IAB,
								TrackerAction.IaB_Failed,
								"ALREADY_OWNED->Resync" + sku, null);
					} else {
						AnalyticsHelper.sendActionEvent(getActivity()
								.getApplication(), EventCategory.IAB,
								TrackerAction.IaB_OK, "OK_" + sku, null);
					}
				}

				// Confirmation toasts and leaving the flow happen only after the inventory query
				// succeeds.
				syncPurchases();
			}

		}
	};

	private TextView buyButton;

	ProductType productType;

	/**
	 * Every factory stores the type and sku as arguments, so both survive fragment recreation. The
	 * Context parameters are not used.
	 */
	public static BuyFragment newBasicFragment(String sku) {
		return newFragment(ProductType.BASIC, sku);
	}

	public static BuyFragment newZoneFragment(Context ctx, String sku) {
		return newFragment(ProductType.ZONE, sku);
	}

	public static BuyFragment newHistoryFragment(Context ctx, String sku) {
		return newFragment(ProductType.HISTORY, sku);
	}

	private static BuyFragment newFragment(ProductType productType, String sku) {
		BuyFragment myFragment = new BuyFragment();
		Bundle args = new Bundle();
		args.putSerializable("ARG_PRODUCT", productType);
		args.putString("ARG_SKU", sku);
		myFragment.setArguments(args);

		return myFragment;
	}

	private void showToast(int id) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), id, Toast.LENGTH_LONG).show();
	}

	private void setButtonEnabled(boolean b) {
		buyButton.setEnabled(!b);
	}

	/**
	 * Reloads owned items through the helper. On success it shows the toast for the product type
	 * and leaves the flow.
	 */
	final void syncPurchases() {
		new InventoryQuerier(getPnActivity().getAlmeViaApplication(),
				iabHelper, true, new ResultListener<Boolean>() {
					@Override
					public void onSuccess(Boolean result) {
						setButtonEnabled(false);
						if (productType == ProductType.BASIC)
							showToast(R.string.toast_basic_package_congratulations);
						else if (productType == ProductType.HISTORY) {
							showToast(R.string.toast_history_abo_congratulations);
						} else if (productType == ProductType.ZONE) {
							showToast(R.string.toast_zone_abo_congratulations);
						}
						finishFlow();
					}

					@Override
					public void onFailure(Throwable t) {
						setButtonEnabled(false);
						showToast(R.string.toast_playstore_unavailable);
					}

				}).execute();

	}

	/**
	 * The sku alone decides between the subscription flow and the one-time purchase flow. sku must
	 * not be null.
	 */
	public static boolean isSubpackage(String sku) {

		return (sku.contains("subpackage"));
	}

	IabHelper iabHelper;
	String sku;

	/**
	 * Inside ParentHomeActivity the fragment returns to home instead of finishing the host.
	 */
	final void finishFlow() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			if (activity instanceof ParentHomeActivity) {
				ParentHomeActivity home = (ParentHomeActivity) activity;
				home.showHome();
			} else {
				activity.finish();
			}
		}

	}

	private void updateButtonText() {
		if (productType == ProductType.BASIC) {
			if (isSubpackage(sku)) {
				buyButton.setText(R.string.button_subscribe_full_version);
			} else
				buyButton.setText(R.string.button_purchase_full_version);
		} else if (productType == ProductType.HISTORY) {
			buyButton.setText(R.string.button_subscribe_history);
		} else if (productType == ProductType.ZONE) {
			buyButton.setText(R.string.button_subscribe_zone);
		}
	}

	boolean setupComplete;

	/**
	 * Hands the current helper, or null after detach, to the host so that billing activity results
	 * reach it.
	 */
	final void registerHelper() {
		((ParentHomeCallback) getActivity()).onPurchaseResult(iabHelper);
	}

	/**
	 * Does nothing while detached. Before setup completes it only shows the store-unavailable
	 * toast. All three flows use request code 10001.
	 */
	public void startPurchase() {
		if (getActivity() != null) {
			if (setupComplete) {
				setButtonEnabled(true);
				if (productType == ProductType.BASIC) {
					if (isSubpackage(sku)) {
						iabHelper
								.launchSubscriptionPurchaseFlow(getActivity(),
										sku, 10001, purchaseListener, "");
					} else
						iabHelper.launchPurchaseFlow(getActivity(), sku,
								10001, purchaseListener, "");
				} else {
					// Zone and history subscriptions need a paid license first. Confirming
					// switches the host to the basic product, so the host must be
					// BuyProductActivity.
					if (!LicensePrefs.hasPaidLicense(getActivity())) {
						// ask user to buy full version
						AreYouSureDialogMaker dialogCreator = new AreYouSureDialogMaker(
								getString(R.string.popup_fullversion_needed_for_subscription),
								new ConfirmCallback() {

									@Override
									public void onConfirm(PnActivity activity) {

										((BuyProductActivity) getPnActivity())
												.dismissDialog();
									}

									@Override
									public void onDecline(PnActivity activity) {
										setButtonEnabled(false);
									}

								}, false);

						getPnActivity().onMessage(dialogCreator);
					} else {
						iabHelper
								.launchSubscriptionPurchaseFlow(getActivity(),
										sku, 10001, purchaseListener, "");
					}
				}
			} else {
				showToast(R.string.toast_playstore_unavailable);
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A new helper is created on each attach, and onDetach disposes of it.
		iabHelper = new IabHelper(activity);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		AppLog.info("Starting setup.");
		iabHelper.startSetup(new OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				AppLog.info("Setup finished.");

				if (!result.isSuccess()) {
					AppLog.warn("Problem setting up in-app billing: " + result);
					if (getActivity() != null) {
						AnalyticsHelper.sendActionEvent(getActivity()
								.getApplication(), EventCategory.IAB,
								TrackerAction.IaB_Failed,
								"Attach=" + result.getMessage(), null);
					}
					return;
				} else {

					// If the fragment detached before setup ended, the helper is null and
					// setupComplete stays false.
					if (BuyFragment.this.iabHelper == null) {
						// closed in meantime
						return;
					} else {
						setupComplete = true;

						registerHelper();

						AnalyticsHelper.sendActionEvent(getActivity()
								.getApplication(), EventCategory.IAB,
								TrackerAction.IaB_Setup, "Attach", null);
						return;
					}
				}
			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, productType and sku stay null.
		if (getArguments() != null) {
			productType = (ProductType) getArguments().getSerializable(
					"ARG_PRODUCT");
			sku = getArguments().getString("ARG_SKU");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_buy, container, false);

		buyButton = (TextView) view.findViewById(R.id.buttonBuy);
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startPurchase();
			}

		});

		updateButtonText();
		setButtonEnabled(false);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		AppLog.info("Destroying helper.");
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
		// Clearing setupComplete and registering the null helper stops later purchases and the
		// forwarding of results.
		setupComplete = false;
		registerHelper();
	}

	@Override
	public void onResume() {
		super.onResume();

		// When the license for this product is already held, the flow is left on resume.
		if ((productType == ProductType.BASIC)
				&& LicensePrefs.hasPaidLicense(getActivity())) {
			finishFlow();
		}

		if ((productType == ProductType.HISTORY)
				&& LicensePrefs.hasHistorySubscription(getActivity())) {
			finishFlow();
		}

		if ((productType == ProductType.ZONE)
				&& LicensePrefs.hasZoneSubscription(getActivity())) {
			finishFlow();
		}
	}

}
