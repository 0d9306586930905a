/*
 * Shows the parent device's own status: its formatted license key, location and internet
 * availability, and the state of the basic package and of the zone and history subscriptions.
 * refresh rebuilds each of these lines from LicensePrefs, AppState and DeviceProblemDetector.
 * onResume calls refresh and then registers a StatusRefreshReceiver that calls it again on
 * connectivity, location provider or location mode broadcasts; onPause unregisters it.
 * onCreateView decides once which rows are visible, and wires taps on the basic, zone and history
 * rows to the purchase screen for products not yet owned.
 */
package com.almevia.pnparent.activities.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnshared.helpers.AccountType;
import com.almevia.pnshared.helpers.AppState;
import com.almevia.pnshared.helpers.DeviceProblemDetector;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.tracker.TrackedFragment;

import java.util.Set;

import json.services.domain.DeviceProblem;

public class ParentStatusFragment extends TrackedFragment {

    /**
     * One receiver per fragment instance; the same object must be passed to register and
     * unregister.
     */
    private BroadcastReceiver connectivityReceiver = new StatusRefreshReceiver(this);

    private TextView statusText;
    private TextView internetText;
    private TextView zonesText;
    private TextView historyText;
    private TextView locationText;
    private TextView basicText;
    private View historyLayout;
    private View basicLayout;
    private View zonesLayout;
    private View historyDivider;
    private View basicDivider;
    private View zoneDivider;

    /**
     * Every row gets the same icon treatment: mutate() keeps the alpha change on this copy, and
     * explicit bounds are needed because setCompoundDrawables uses the bounds as set.
     */
    private Drawable loadScaledDrawable(int resId) {
        Drawable d = getResources().getDrawable(resId).mutate();
        d.setAlpha(0x8A);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.support_view_size);
        d.setBounds(0, 0, iconSize, iconSize);
        return d;
    }

    /**
     * Three states in priority order. A paid license shows a check and the full package text.
     * Otherwise, when ads may be shown, it shows a warning with the trial-expired text. Otherwise
     * it shows an info icon with the trial text.
     */
    private void updateBasicStatus() {
        if (LicensePrefs.hasPaidLicense(getActivity())) {
            basicText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_check_black_24dp), null);
            basicText.setText(R.string.activity_status_basic_package_full);
        } else if (AppState.canShowAds(getPnActivity().getAlmeViaApplication())) {
            basicText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_warning_black_24dp), null);
            basicText.setText(R.string.activity_status_basic_package_trial_expired);
        } else {
            basicText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_info_black_24dp), null);
            basicText.setText(R.string.activity_status_basic_package_trial);
        }
    }

    /**
     * Only the NO_INTERNET problem matters here; any other problems in the set leave the line
     * showing active.
     */
    private void updateInternetStatus(Set<DeviceProblem> deviceProblems) {
        boolean hasInternet = !deviceProblems.contains(DeviceProblem.NO_INTERNET);
        if (hasInternet) {
            internetText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_check_black_24dp), null);
            internetText.setText(R.string.activity_status_active);
        } else {
            internetText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.pn_offline_black_24dp), null);
            internetText.setText(R.string.activity_status_status_internet_no_connection);
        }
    }

    /**
     * Both providers available gives a check, and both off gives a warning pointing to the
     * settings. When exactly one is missing, the text names the source still working: network off
     * means GPS alone, and GPS off means mobile and WLAN.
     */
    private void updateLocationStatus(Set<DeviceProblem> deviceProblems) {
        boolean gpsAcive = !deviceProblems.contains(DeviceProblem.GPS_OFF);
        boolean mobilAvailable = !deviceProblems.contains(DeviceProblem.NETWORK_OFF);

        if (gpsAcive && mobilAvailable) {
            locationText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_check_black_24dp), null);
            locationText.setText(R.string.activity_status_status_location_gps_wlan_mobile);

        } else if (!gpsAcive && !mobilAvailable) {
            locationText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_warning_black_24dp), null);
            locationText.setText(R.string.activity_status_status_location_settings_off);

        } else {
            locationText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_warning_black_24dp), null);
            // Exactly one flag is false in this branch, so !mobilAvailable implies GPS is active.
            if (!mobilAvailable) {
                locationText.setText(R.string.activity_status_status_location_gps);
            } else {
                locationText.setText(R.string.activity_status_status_location_mobile_wlan);
            }
        }
    }

    private void updateHistoryStatus() {

        if (LicensePrefs.hasHistorySubscription(getActivity())) {
            historyText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_check_black_24dp), null);
            historyText.setText(R.string.activity_status_active);
        } else {
            historyText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_info_black_24dp), null);
            historyText.setText(R.string.activity_status_subscription_possible);
        }
    }

    private void updateZonesStatus() {
        if (LicensePrefs.hasZoneSubscription(getActivity())) {
            zonesText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_check_black_24dp), null);
            zonesText.setText(R.string.activity_status_active);
        } else {
            zonesText.setCompoundDrawables(null, null, loadScaledDrawable(R.drawable.ic_info_black_24dp), null);
            zonesText.setText(R.string.activity_status_subscription_possible);
        }
    }

    /**
     * Listens for network connectivity changes and for location provider and mode changes, any of
     * which can change the problems that refresh reports.
     */
    public static void registerReceivers(Context ctx, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(LocationManager.MODE_CHANGED_ACTION);
        ctx.registerReceiver(receiver, intentFilter);
    }

    public static void unregisterReceivers(Context ctx, BroadcastReceiver receiver) {
        ctx.unregisterReceiver(receiver);
    }

    /**
     * Needs the text views from onCreateView, so it is called only from onResume and from the
     * receiver, which is registered only between onResume and onPause.
     */
    public void refresh() {
        statusText.setText(LicensePrefs.formatLicenseKey(LicensePrefs.getDeviceId(getActivity())));

        // The problem set is computed once and shared by the location and internet lines, so both
        // describe the same moment.
        Set<DeviceProblem> deviceProblems = DeviceProblemDetector.getDeviceProblems(getActivity(), false);

        updateLocationStatus(deviceProblems);
        updateInternetStatus(deviceProblems);

        updateBasicStatus();
        updateZonesStatus();
        updateHistoryStatus();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parent_status, container, false);

        historyLayout = rootView.findViewById(R.id.layoutHistory);
        basicLayout = rootView.findViewById(R.id.layoutBasic);
        zonesLayout = rootView.findViewById(R.id.layoutZones);
        historyDivider = rootView.findViewById(R.id.dividerHistory);
        basicDivider = rootView.findViewById(R.id.dividerBasic);
        zoneDivider = rootView.findViewById(R.id.dividerZone);

        // The basic package row and its divider appear only when the default plan is FREE.
        basicLayout.setVisibility(AppState.defaultPlan == AccountType.FREE ? View.VISIBLE : View.GONE);
        basicDivider.setVisibility(AppState.defaultPlan == AccountType.FREE ? View.VISIBLE : View.GONE);
        boolean showAds = AppState.canShowAds(getPnActivity().getAlmeViaApplication());

        // The zone and history rows show only while ads cannot be shown; the zone divider's
        // ternary below is written the other way round but gives the same result.
        historyLayout.setVisibility(!showAds ? View.VISIBLE : View.GONE);
        historyDivider.setVisibility(!showAds ? View.VISIBLE : View.GONE);

        zonesLayout.setVisibility(!showAds ? View.VISIBLE : View.GONE);
        zoneDivider.setVisibility(showAds ? View.GONE : View.VISIBLE);

        statusText = (TextView) rootView.findViewById(R.id.textID);

        locationText = (TextView) rootView.findViewById(R.id.textStandort);
        internetText = (TextView) rootView.findViewById(R.id.textInternetAktiv);

        basicText = (TextView) rootView.findViewById(R.id.textBasic);
        zonesText = (TextView) rootView.findViewById(R.id.textZonen);
        historyText = (TextView) rootView.findViewById(R.id.textHistory);

        historyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on a row whose product is already owned does nothing; otherwise the
                // purchase screen opens with the product type.
                if (!LicensePrefs.hasHistorySubscription(getActivity())) {
                    Intent intent = new Intent(getActivity(), BuyProductActivity.class);
                    intent.putExtra("ARG_PRODUCT", ProductType.HISTORY);
                    getActivity().startActivity(intent);
                }
            }
        });

        zonesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LicensePrefs.hasZoneSubscription(getActivity())) {
                    Intent intent = new Intent(getActivity(), BuyProductActivity.class);
                    intent.putExtra("ARG_PRODUCT", ProductType.ZONE);
                    getActivity().startActivity(intent);
                }
            }
        });

        basicLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LicensePrefs.hasPaidLicense(getActivity())) {
                    Intent intent = new Intent(getActivity(), BuyProductActivity.class);
                    intent.putExtra("ARG_PRODUCT", ProductType.BASIC);
                    getActivity().startActivity(intent);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so each resume/pause cycle
        // registers exactly once.
        unregisterReceivers(getActivity(), connectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed before the receiver is registered so the page is current even if no broadcast
        // arrives.
        refresh();
        registerReceivers(getActivity(), connectivityReceiver);
    }

}
