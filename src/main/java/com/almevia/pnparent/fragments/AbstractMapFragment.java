/*
 * Base fragment that hosts a Google map in a nested map fragment, with map-type, enlarge and
 * history buttons and a status card driven by the position update service. onActivityCreated adds
 * the map fragment, and onResume gets the map once, asks the subclass for a ChildMapManager, fits
 * the camera and applies padding. It then calls refreshMap and updateError on every resume.
 * updateError and the click handlers use the views found by bindViews, so bindViews must run
 * first. The map type choice is kept in the default shared preferences, and onDetach drops the
 * map, helper and child fragment manager.
 */
package com.almevia.pnparent.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.medicgeo.app.R;
import com.almevia.dialog.ErrorMailSender;
import com.almevia.dialog.RetryListener;
import com.almevia.pnparent.AlmeViaParentApplication;
import com.almevia.pnparent.activities.ActivityNavigator;
import com.almevia.pnparent.activities.home.ParentHomeView;
import com.almevia.pnparent.activities.products.BuyFragment;
import com.almevia.pnparent.activities.products.BuyProductActivity;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.activities.status.ParentStatusActivity;
import com.almevia.pnparent.cache.SkuDetail;
import com.almevia.pnparent.cache.SkuDetailCache;
import com.almevia.pnparent.infowindow.ChildMarkerInfoAdapter;
import com.almevia.pnparent.map.ChildMapManager;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnparent.services.UpdateStatus;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.tracker.TrackedFragment;
import com.almevia.pnshared.wear.MapOverlayFactory;

import java.lang.reflect.Field;

public abstract class AbstractMapFragment extends TrackedFragment {
    /**
     * When true, the button top margins and the map's top padding also include the theme's action
     * bar height.
     */
    private final boolean useActionBar;
    private SupportMapFragment mapFragment;
    private GoogleMap map;
    private ChildMapManager mapHelper;
    SharedPreferences prefs;
    private ImageView mapTypeIcon;
    private ImageView historyIcon;
    private ImageView enlargeIcon;
    private View enlargeLayout;
    private View historyLayout;
    private View errorPanel;
    private View errorCard;
    private TextView errorText;
    private ProgressBar errorSpinner;
    /**
     * Null or Hide hides both buttons, and History hides only the history button; see
     * updateButtons.
     */
    private MapMode mode;
    /**
     * Set by each updateError call when the status is null or Ok. When it is non-null, a click on
     * the error panel opens the status screen for its child id.
     */
    ActivityNavigator child;

    /**
     * Gives a copy of the icon that is support_view_size pixels square with alpha 138 of 255.
     * Without mutate, the alpha change would reach other drawables built from the same resource,
     * because they share state. Explicit bounds are needed because setCompoundDrawables draws with
     * the bounds as given.
     */
    private Drawable getFadedDrawable(int id) {
        Resources r = getResources();
        //drawable MUST be mutated
        Drawable drawable = r.getDrawable(id).mutate();

        int supportDimen = r.getDimensionPixelSize(R.dimen.support_view_size);
        drawable.setAlpha(138);
        drawable.setBounds(0, 0, supportDimen, supportDimen);
        return drawable;
    }

    /**
     * Makes only the card visible, not the error panel, so callers set the panel's visibility
     * themselves.
     */
    private void showError(int messageResId, int iconId) {
        errorCard.setVisibility(View.VISIBLE);
        errorText.setText(messageResId);
        Drawable drawable = getFadedDrawable(iconId);
        errorText.setCompoundDrawables(drawable, null, null, null);
    }

    public abstract ChildMapManager createMapHelper(GoogleMap map);

    private void recycleArray(TypedArray a) {
        a.recycle();
    }

    /**
     * Reads the dimension at index 0 of the array, using 0 if it is missing, and truncates it
     * toward zero.
     */
    private int readDimension(TypedArray a) {
        float f = a.getDimension(0, 0);
        return (int) f;
    }

    private void applyMargins(final View mapTypeView, final View enlargeLayout, final View historyLayout) {
        // These casts assume each view sits in a FrameLayout; any other parent throws
        // ClassCastException.
        final FrameLayout.LayoutParams mapTypeViewLayout = (FrameLayout.LayoutParams) mapTypeView.getLayoutParams();
        final FrameLayout.LayoutParams enlargeViewLayout = (FrameLayout.LayoutParams) enlargeLayout.getLayoutParams();
        final FrameLayout.LayoutParams historyViewLayout = (FrameLayout.LayoutParams) historyLayout.getLayoutParams();

        // Map-type icon: 16dp from the top-left. Enlarge button: 16dp from the top-right. History
        // button: 70dp from the right. Error panel: 24dp above the bottom.
        int leftMargin = Math.round(MapOverlayFactory.dpToPx(getActivity(), 16));
        int bottomMarginPx = Math.round(MapOverlayFactory.dpToPx(getActivity(), 24));
        int rightMargin = Math.round(MapOverlayFactory.dpToPx(getActivity(), 70));
        int topMargin = leftMargin;

        TypedValue tv = new TypedValue();
        // If the attribute does not resolve, the top margin stays at 16dp.
        if (useActionBar && getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            topMargin += TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        mapTypeViewLayout.setMargins(leftMargin, topMargin, 0, 0);
        mapTypeView.setLayoutParams(mapTypeViewLayout);
        enlargeViewLayout.setMargins(0, topMargin, leftMargin, 0);
        enlargeLayout.setLayoutParams(enlargeViewLayout);
        historyViewLayout.setMargins(0, topMargin, rightMargin, 0);
        historyLayout.setLayoutParams(historyViewLayout);

        final FrameLayout.LayoutParams errorPanelLayout = (FrameLayout.LayoutParams) errorPanel.getLayoutParams();
        errorPanelLayout.setMargins(0, 0, 0, bottomMarginPx);
        errorPanel.setLayoutParams(errorPanelLayout);
    }

    /**
     * Must receive the inflated layout that contains all these ids. prefs is first assigned here,
     * and isOverviewNormal reads it, so the map-type methods depend on this call.
     */
    protected void bindViews(View view) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mapTypeIcon = (ImageView) view.findViewById(R.id.imageViewMapTypeIcon);
        enlargeIcon = (ImageView) view.findViewById(R.id.imageViewEnlageIcon);
        enlargeLayout = view.findViewById(R.id.layoutEnlageIcon);
        historyIcon = (ImageView) view.findViewById(R.id.imageViewHistoryIcon);
        historyLayout = view.findViewById(R.id.layoutHistoryIcon);
        errorPanel = view.findViewById(R.id.errorPanel);
        errorCard = view.findViewById(R.id.errorCard);
        errorPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host activity is a ParentHomeView; any other host throws
                // ClassCastException on click.
                ParentHomeView homeView = (ParentHomeView) getActivity();
                UpdateStatus status = PositionUpdateService.getStatus();
                // On Error, hands the host an ErrorMailSender. Its retry callback marks a retry in
                // the service, redraws the panel and shows progress on a ParentHomeView.
                if (status == UpdateStatus.Error) {
                    homeView.onMessage(new ErrorMailSender(new RetryListener() {
                        @Override
                        public void onRetry(final PnActivity activity) {
                            PositionUpdateService.markRetry();
                            updateError();
                            if (activity instanceof ParentHomeView) {
                                ((ParentHomeView) activity).showProgress();
                            }
                        }
                    }, "Update"));
                } else {
                    status = PositionUpdateService.getStatus();
                    // A null or Ok status means the panel is showing the navigator message or the
                    // purchase prompt. The request codes 12345 and 24453 let the host's result
                    // handling tell the two screens apart.
                    if (status == null || status == UpdateStatus.Ok) {
                        if (child != null) {
                            //open status view
                            final Intent intent = new Intent(getActivity(), ParentStatusActivity.class);
                            intent.putExtra("CHILD_ID", child.getChildId());
                            AbstractMapFragment.this.getActivity().startActivityForResult(intent, 12345);
                        } else if(!LicensePrefs.hasPaidLicense(getActivity())) {
                            final Intent intent = new Intent(getActivity(), BuyProductActivity.class);
                            intent.putExtra("ARG_PRODUCT", ProductType.BASIC);
                            getActivity().startActivityForResult(intent, 24453);
                        }
                    } else {
                        // InternetOff, Network and Retry statuses reach here, and each click
                        // starts another retry.
                        PositionUpdateService.markRetry();
                        updateError();
                        homeView.showProgress();
                    }
                }
            }
        });
        errorText = (TextView) view.findViewById(R.id.errorText);
        errorSpinner = (ProgressBar) view.findViewById(R.id.errorSpinner);

        mapTypeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag defaults to true, meaning a normal map. Each click flips it and
                // saves it with apply, which writes in the background. It then updates the icon,
                // the buttons and the map type.
                boolean normal = !isOverviewNormal();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("OVERVIEW_MAP_NORMAL", normal);
                editor.apply();

                updateMapTypeIcon();

                updateButtons();

                refreshMap();
            }
        });

        enlargeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnlargeClick();
            }
        });
        historyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHistoryClick();
            }
        });
        applyMargins(mapTypeIcon, enlargeLayout, historyLayout);
        updateButtons();
    }

    public abstract void onEnlargeClick();

    public abstract void onHistoryClick();

    /**
     * Reads actionBarSize from the theme, which gives 0 if the attribute is absent. The array is
     * recycled right after reading.
     */
    private int getActionBarHeight() {
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int sizeOfActionBar = readDimension(a);
        recycleArray(a);

        return sizeOfActionBar;
    }

    /**
     * Sets a 60dp top padding. With an action bar it also adds the bar height to the top and 5dp
     * on each side. Does nothing when the map is null or the fragment is detached.
     */
    public void applyPadding(GoogleMap googleMap) {
        if (googleMap != null && getActivity() != null) {
            int paddingPx = Math.round(MapOverlayFactory.dpToPx(getActivity(), 60));
            int minPadding = Math.round(MapOverlayFactory.dpToPx(getActivity(), 5));
            if (useActionBar) {
                googleMap.setPadding(minPadding, paddingPx + getActionBarHeight(), minPadding, 0);
            } else {
                googleMap.setPadding(0, paddingPx, 0, 0);
            }
        }
    }

    private boolean isOverviewNormal() {
        return prefs.getBoolean("OVERVIEW_MAP_NORMAL", true);
    }

    private void setMapTypeIfChanged(GoogleMap googleMap, int mapType) {
        // setMapType is called only when the type actually differs.
        if (googleMap.getMapType() != mapType) {
            googleMap.setMapType(mapType);
        }
    }

    private void updateMapTypeIcon() {
        // Shows the multi-layer icon while the normal map is stored, and the single-layer icon
        // while hybrid is stored.
        if (isOverviewNormal()) {
            mapTypeIcon.setImageResource(R.drawable.ic_action_layer_multi);
        } else {
            mapTypeIcon.setImageResource(R.drawable.ic_action_layer_single);
        }
    }

    public void setupMap(ChildMapManager mapHelper, GoogleMap map) {
        updateMapTypeIcon();
        // Flag true gives MAP_TYPE_NORMAL and flag false gives MAP_TYPE_HYBRID.
        if (isOverviewNormal()) {
            setMapTypeIfChanged(map, GoogleMap.MAP_TYPE_NORMAL);
        } else {
            setMapTypeIfChanged(map, GoogleMap.MAP_TYPE_HYBRID);
        }
    }

    /**
     * mode may be null, in which case updateButtons hides both buttons.
     */
    public AbstractMapFragment(boolean useActionBar, MapMode mode) {
        this.useActionBar = useActionBar;
        this.mode = mode;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        // mapFragment is null on the first creation and after onDetach, so each attach adds a new
        // SupportMapFragment into R.id.fragmentMap.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();

            fm.beginTransaction().replace(R.id.fragmentMap, mapFragment).commit();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // reset the child fragment manager through reflection
        try {
            // Clears Fragment's private mChildFragmentManager so the next attach builds a new one.
            // If the field is absent or not accessible, the detach fails with a RuntimeException.
            Field childs = Fragment.class.getDeclaredField("mChildFragmentManager");
            childs.setAccessible(true);
            childs.set(this, null);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mapFragment = null;

        // The helper is reset and the map cleared before both are dropped. Because map is then
        // null, the next onResume builds them again.
        if (mapHelper != null) {
            mapHelper.reset();
        }
        if (map != null) {
            map.clear();
        }
        map = null;
        mapHelper = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (map == null) {
            // mapFragment was set in onActivityCreated, which runs before onResume. If getMap
            // returns null, mapHelper stays null, refreshMap does nothing, and the next resume
            // tries again.
            map = mapFragment.getMap();

            if (map != null) {
                mapHelper = createMapHelper(map);
                // The camera is fitted only when the map is first obtained, not on later resumes.
                mapHelper.fitCamera(getActivity());

                applyPadding(map);
                UiSettings settings = map.getUiSettings();

                settings.setZoomGesturesEnabled(true);
                settings.setZoomControlsEnabled(false);

                settings.setCompassEnabled(true);
            }
        }
        // Runs on every resume, so a map-type change or status change made elsewhere is shown on
        // return.
        refreshMap();
        updateError();
    }

    public ChildMapManager getMapHelper() {
        return mapHelper;
    }

    public void setMode(MapMode mode) {
        // Buttons are redrawn only when the mode actually changes.
        if (mode != this.mode) {
            this.mode = mode;
            updateButtons();
        }
    }

    public abstract boolean canEnlarge();

    public SupportMapFragment getMapFragment() {
        return mapFragment;
    }

    public GoogleMap getMap() {
        return map;
    }

    public AlmeViaParentApplication getApp() {
        return (AlmeViaParentApplication) getActivity().getApplication();
    }

    /**
     * Returns null when the host is not a ParentHomeView, which makes updateError treat it as
     * having no child.
     */
    private ActivityNavigator getNavigator() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ParentHomeView) {
            return ((ParentHomeView) activity).getNavigator();
        }
        return null;
    }

    /**
     * Any status other than null or Ok shows the panel. InternetOff, Network and Error each show a
     * message card, and Retry hides the card and shows the spinner. A null or Ok status shows the
     * navigator message, the purchase prompt or nothing.
     */
    public void updateError() {
        UpdateStatus status = PositionUpdateService.getStatus();

        if (status != null && status != UpdateStatus.Ok) {
            switch (status) {
                case InternetOff:
                    showError(R.string.Popup_Internet, R.drawable.pn_offline_black_24dp);
                    break;
                case Network:
                    showError(R.string.Popup_Network, R.drawable.ic_warning_black_24dp);
                    break;
                case Error:
                    showError(R.string.Popup_Error, R.drawable.ic_warning_black_24dp);
                    break;
                case Retry:
                    // Clears the text so that no stale error message remains in the hidden card.
                    errorText.setText("");
                    errorCard.setVisibility(View.GONE);
                    break;
            }

            if (status == UpdateStatus.Retry) {
                errorSpinner.setVisibility(View.VISIBLE);
            } else {
                errorSpinner.setVisibility(View.GONE);
            }
            errorPanel.setVisibility(View.VISIBLE);
        } else {
            // Refreshed on every call, so the panel click always acts on the latest navigator.
            child = getNavigator();
            if (child != null) {
                showError(child.getMessageResId(), child.getIconResId());
                errorPanel.setVisibility(View.VISIBLE);
                errorCard.setVisibility(View.VISIBLE);
                errorSpinner.setVisibility(View.GONE);
            } else if(getActivity() != null && !LicensePrefs.hasPaidLicense(getActivity())) {
                // When the BASIC product's SKU is a subpackage, the button asks the user to
                // subscribe; otherwise it asks them to purchase. With no cached SKU the panel is
                // hidden.
                SkuDetail skuDetail = SkuDetailCache.INSTANCE.findDetail(getActivity().getApplication(), ProductType.BASIC);
                if(skuDetail != null && skuDetail.getSku() != null) {
                    int title = R.string.button_purchase_full_version;
                    if(BuyFragment.isSubpackage(skuDetail.getSku())) {
                        title = R.string.button_subscribe_full_version;
                    }
                    showError(title, R.drawable.ic_info_outline_black_24dp);
                } else {
                    hideError();
                }
            } else {
                hideError();
            }
        }
    }

    private void hideError() {
        errorPanel.setVisibility(View.GONE);
        errorCard.setVisibility(View.GONE);
        errorSpinner.setVisibility(View.GONE);
    }

    /**
     * The null checks allow calls from setMode before bindViews has found the views.
     */
    public void updateButtons() {
        if (enlargeLayout != null) {
            //when is set to Hide then none are displayed
            if (canEnlarge() && mode != null && mode != MapMode.Hide) {
                enlargeIcon.setImageResource(mode == MapMode.Find ? R.drawable.ic_directions_black_24dp : R.drawable.ic_map_black_24dp);
                enlargeLayout.setVisibility(View.VISIBLE);
            } else {
                enlargeLayout.setVisibility(View.GONE);
            }
        }
        if (historyLayout != null) {
            // The history button is visible only in the Map and Find modes.
            if (mode == null || mode == MapMode.Hide || mode == MapMode.History) {
                historyLayout.setVisibility(View.GONE);
            } else {
                historyIcon.setImageResource(R.drawable.ic_history_black_48dp);
                historyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setInfoWindow() {
        if (map != null) {
            // The adapter takes the current mapHelper, so this should follow onResume's creation
            // of the helper.
            map.setInfoWindowAdapter(new ChildMarkerInfoAdapter(getApp(), getActivity().getLayoutInflater(), mapHelper));
        }
    }

    public void clearInfoWindow() {
        if (map != null) {
            map.setInfoWindowAdapter(null);
        }
    }

    public void refreshMap() {
        // Does nothing until onResume has obtained the map and created the helper.
        if (mapHelper != null) {
            setupMap(mapHelper, map);
        }
    }
}
