/*
 * Builds the home-screen row for one paired child: it reads the child's device record, the cached
 * last-received data, the last location and the guarding entry, and turns them into a status icon
 * or progress spinner, position text, activity icon, battery text and a background colour. bind
 * drives this for one row. Its static helpers take the views and data as arguments, so other
 * screens can share them. The status rules in getStatus are checked in a fixed order, and the
 * first one that matches wins.
 */
package com.almevia.pnparent.activities.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.medicgeo.app.R;
import com.almevia.geo.DistanceUtils;
import com.almevia.pnparent.activities.ActivityNavigator;
import com.almevia.pnparent.alarm.TimeTextFormatter;
import com.almevia.pnparent.cache.GeofenceStateCache;
import com.almevia.pnparent.cache.GuardingEntry;
import com.almevia.pnparent.cache.LocationCache;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnparent.services.UpdateStatus;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.helpers.DeviceTimeUtils;
import com.almevia.pnshared.helpers.DistanceFormatter;

import java.util.EnumSet;

import json.domain.enums.ChildActivity;
import json.domain.enums.ChildErrorType;
import json.services.domain.ChildDeviceData;

public class ChildHomeHolder {

    /**
     * Root view of the row; bind colours its background from the guarding or deactivation state.
     */
    private final View view;
    private final TextView nameView;
    private final TextView positionAlterView;
    private final ImageView locationStatusView;
    private final ProgressBar locationProgressBar;
    private final ImageView activityView;
    private final TextView batteryView;
    private final ImageView iconView;

    /**
     * Looks up every child view once, so bind can update them without searching the layout again.
     */
    public ChildHomeHolder(View view) {
        this.view = view;
        nameView = (TextView) view.findViewById(R.id.textChildName);
        positionAlterView = (TextView) view.findViewById(R.id.textViewPositionAlter);
        locationStatusView = (ImageView) view.findViewById(R.id.imageViewLocationStatus);
        locationProgressBar = (ProgressBar) view.findViewById(R.id.progressLocationStatus);
        activityView = (ImageView) view.findViewById(R.id.imageViewActivity);
        batteryView = (TextView) view.findViewById(R.id.textBattery);
        iconView = (ImageView) view.findViewById(R.id.icon);
    }

    /**
     * mutate() gives this drawable its own state, so the alpha and bounds set here do not change
     * other drawables loaded from the same resource. Alpha 138 of 255 is roughly 54% opacity.
     * Explicit bounds are required because callers pass the result to setCompoundDrawables, which
     * draws with the drawable's own bounds.
     */
    private static Drawable createSupportDrawable(Context context, int drawableId) {
        Drawable result = context.getResources().getDrawable(drawableId).mutate();
        result.setAlpha(138);
        int supportViewSizePx = context.getResources().getDimensionPixelSize(R.dimen.support_view_size);
        result.setBounds(0, 0, supportViewSizePx, supportViewSizePx);
        return result;
    }

    /**
     * Returns null when the child's status is OnlineNormal or OnlineRealtime. Otherwise it returns
     * a navigator carrying the status title, the status icon and the child id, so callers can
     * treat null as "nothing to report".
     */
    public static ActivityNavigator getChildActivityInfo(Context context, long childId) {
        PairedDevice childDevice = PairedDeviceManager.INSTANCE.getChildDevice(childId);
        ChildDeviceData lastReceived = LocationCache.INSTANCE.getLastReceived(childId);
        ChildDeviceData lastLocation = LocationCache.INSTANCE.getLastLocation(childId);
        ChildStatusIcon childStatusIcon = getStatus(context, childDevice, lastReceived, lastLocation);
        EnumSet<ChildStatus> normal = EnumSet.of(ChildStatus.OnlineNormal, ChildStatus.OnlineRealtime);
        return normal.contains(childStatusIcon.getStatus()) ? null :
                new ActivityNavigator(childStatusIcon.getStatus().titleRes, childStatusIcon.getIconRes(), childId);
    }

    /**
     * Returns null when there is no guarding entry, and Outside when there is no location yet.
     * Otherwise it measures how far inside the circle the position lies.
     */
    public static GuardingStatus getGuardingState(GuardingEntry guardingEntry, ChildDeviceData lastLocation) {
        if (guardingEntry == null) {
            return null;
        } else if (lastLocation == null) {
            return GuardingStatus.Outside;
        } else {
            LatLng targetPosition = new LatLng(guardingEntry.getLatCircle(), guardingEntry.getLngCircle());
            LatLng myPosition = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            double distance = DistanceUtils.distanceBetween(targetPosition, myPosition);
            double radius = guardingEntry.getRadius();
            // Holds radius minus distance, so positive means inside the circle and negative means
            // outside; despite its name it is not a percentage.
            double percent = radius - distance;
            GuardingStatus result;
            // larger circles get a wider margin before the position counts as close to the edge
            if (guardingEntry.getRadius() > 50) {
                // Example: radius 100 and distance 90 give a margin of 10, which is not above 15
                // but is at least 0, so MargingClose. At distance 110 the margin is -10, giving
                // Outside.
                result = percent > 15d ? GuardingStatus.OK : (percent >= 0 ? GuardingStatus.MargingClose : GuardingStatus.Outside);
            } else {
                // Example: radius 40 and distance 37 give a margin of 3, which is not above 5, so
                // MargingClose. At distance 30 the margin is 10, giving OK.
                result = percent > 5d ? GuardingStatus.OK : (percent >= 0 ? GuardingStatus.MargingClose : GuardingStatus.Outside);
            }
            return result;
        }
    }

    /**
     * Rules are tested in this order: no device, inactive device, reported error or play-status
     * problem, nothing received recently, no recent location, then online. Only the
     * offline-without-recent-data case turns on the progress spinner.
     */
    public static ChildStatusIcon getStatus(Context context, PairedDevice childDevice, ChildDeviceData lastReceived, ChildDeviceData lastLocation) {
        ChildStatusIcon result;
        if (childDevice == null) {
            result = new ChildStatusIcon(R.drawable.pn_offline_black_24dp, ChildStatus.Offline, false);
        } else if (!childDevice.isActive()) {
            result = new ChildStatusIcon(R.drawable.pn_offline_black_24dp, ChildStatus.Deactive, false);
        } else if (lastReceived != null && ((lastReceived.getErrorType() != null && hasErrorType(lastReceived)) || (lastReceived.getPlayStatus() != null && lastReceived.getPlayStatus().intValue() != 0))) {
            // play status codes: 1 missing, 2 outdated, any other non-zero value another problem
            if (lastReceived.getPlayStatus() != null && lastReceived.getPlayStatus().intValue() != 0) {
                if (lastReceived.getPlayStatus().intValue() == 1) {
                    result = ChildStatusIcon.forStatus(ChildStatus.PlayServiceMission);
                } else if (lastReceived.getPlayStatus().intValue() == 2) {
                    result = ChildStatusIcon.forStatus(ChildStatus.PlayServiceOutdated);
                } else {
                    result = ChildStatusIcon.forStatus(ChildStatus.PlayServiceDiverse);
                }
            } else {
                // GPS_PERMISSION_DENIED passes hasErrorType but has no case of its own, so it
                // takes the default and shows AlertGpsOffNetworkOff.
                switch (lastReceived.getErrorType()) {
                    case ERROR_CHILD_VERSION_OUTDATED:
                        result = ChildStatusIcon.forStatusWithIcon(ChildStatus.AlertUpdateNeeded);
                        break;
                    case GPS_OFF_AND_NETWORK_OFF:
                        result = ChildStatusIcon.forStatusWithIcon(ChildStatus.AlertGpsOffNetworkOff);
                        break;
                    case GPS_OFF_NETWORK_ON_WLAN_ON:
                        result = ChildStatusIcon.forStatusWithIcon(ChildStatus.AlertGpsOffNetworkOnWlanOn);
                        break;
                    case GPS_OFF_NETWORK_ON_WLAN_OFF:
                        result = ChildStatusIcon.forStatusWithIcon(ChildStatus.AlertGpsOffNetworkOnWlanOff);
                        break;
                    case GPS_ON_AND_NETWORK_OFF:
                        result = ChildStatusIcon.forStatusWithIcon(ChildStatus.AlertGpsOnNetworkOffWlanOff);
                        break;
                    case MOBILE_DATA_OFF:
                        result = ChildStatusIcon.forStatusWithIcon(ChildStatus.AlertMobileDataOff);
                        break;
                    case WLAN_OFF:
                        result = ChildStatusIcon.forStatusWithIcon(ChildStatus.AlertWlanOff);
                        break;
                    default:
                        result = ChildStatusIcon.forStatusWithIcon(ChildStatus.AlertGpsOffNetworkOff);
                }
            }
        } else if (!DeviceTimeUtils.isRecentlyReceived(lastReceived)) {
            UpdateStatus updateStatus = PositionUpdateService.getStatus();
            // When the update service is running normally, retrying, or has no status yet, the
            // spinner replaces the icon while data is awaited.
            boolean progressVisible = updateStatus == null || updateStatus == UpdateStatus.Ok || updateStatus == UpdateStatus.Retry;
            // InternetOff, Error and Network mean the parent device itself cannot reach the
            // server, so the status says there is no connection rather than no contact with the
            // child.
            ChildStatus childStatus = updateStatus == UpdateStatus.InternetOff || updateStatus == UpdateStatus.Error || updateStatus == UpdateStatus.Network
                    ? ChildStatus.OfflineNoConnection : ChildStatus.Offline;
            result = new ChildStatusIcon(R.drawable.pn_offline_black_24dp, childStatus, progressVisible);
        } else if (!DeviceTimeUtils.isLocationRecent(lastLocation)) {
            result = new ChildStatusIcon(R.drawable.ic_location_searching_black_24dp, ChildStatus.WaitingForPosition, false);
        } else {
            // A satellite count of 0 or 1 shows the no-GPS icon; a negative count, or two or more,
            // shows the GPS-fixed icon.
            boolean gpsFix = lastLocation.getSatellites() < 0 || lastLocation.getSatellites() > 1;
            boolean isFresh = DeviceTimeUtils.isLocationFresh(lastLocation);
            ChildStatus childStatus = isFresh ? ChildStatus.OnlineRealtime : ChildStatus.OnlineNormal;
            result = new ChildStatusIcon(gpsFix ? R.drawable.ic_gps_fixed_black_24dp : R.drawable.ic_action_location_found_no_gps, childStatus, false);
        }
        return result;
    }

    /**
     * Computes the status and writes it into the given views in one step, returning it so callers
     * can also act on the status value.
     */
    public static ChildStatusIcon applyStatus(Context context, PairedDevice childDevice, ChildDeviceData lastReceived, ChildDeviceData lastLocation,
                                              ImageView locationStatusView, ProgressBar locationProgressBar) {
        ChildStatusIcon childStatus = getStatus(context, childDevice, lastReceived, lastLocation);
        childStatus.apply(locationStatusView, locationProgressBar);
        return childStatus;
    }

    /**
     * A negative percentage hides the battery view; 0 and above are shown.
     */
    public static void setBatteryOrHide(Context context, TextView batteryView, int batteryInPercent) {
        if (batteryInPercent >= 0) {
            setBatteryLevel(context, batteryView, batteryInPercent);
        } else {
            hideBattery(batteryView);
        }
    }

    /**
     * Hides the battery when the data was not received within the last half hour or the percentage
     * is negative, so an outdated level is not shown.
     */
    public static void setBatteryText(Context context, TextView batteryView, ChildDeviceData lastReceive) {
        if (!DeviceTimeUtils.isReceivedWithinHalfHour(lastReceive) || lastReceive.getBatteryInPercent() < 0) {
            hideBattery(batteryView);
        } else {
            setBatteryLevel(context, batteryView, lastReceive.getBatteryInPercent());
        }
    }

    /**
     * Speed is shown only when it is above 0. Otherwise the view is collapsed and its text
     * cleared.
     */
    public static void setSpeedText(Context context, TextView speedView, ChildDeviceData lastReceive, int kmPerHourTextColor) {
        if (lastReceive != null && (lastReceive.getSpeed() > 0)) {
            speedView.setText(DistanceFormatter.formatSpeed(context, lastReceive.getSpeed()));
            speedView.setVisibility(View.VISIBLE);
        } else {
            speedView.setVisibility(View.GONE);
            speedView.setText("");
        }
    }

    /**
     * The last parameter is used as a dimension resource id for the icon size, not as a raw size.
     * A null view is ignored. Null data hides the view and clears both its text and its drawable.
     */
    public static void setAccuracyText(Context context, TextView accuracyText, ChildDeviceData lastReceive, boolean hideGpsReception, int supportViewSizeDp) {
        if (accuracyText != null) {
            if (lastReceive != null) {
                // Exactly 0 satellites selects the no-GPS wording here, whereas getStatus also
                // counts 1 satellite as having no GPS fix.
                String gpsReceptionText = context.getString(lastReceive.getSatellites() == 0 ? R.string.child_precision_no_gps : R.string.child_precision_gps);
                Drawable supportDrawable = context.getResources().getDrawable(R.drawable.pn_precsion).mutate();
                int supportViewSizePx = context.getResources().getDimensionPixelSize(supportViewSizeDp);
                supportDrawable.setAlpha(138);
                supportDrawable.setBounds(0, 0, supportViewSizePx, supportViewSizePx);
                accuracyText.setCompoundDrawables(supportDrawable, null, null, null);
                String text = DistanceFormatter.formatDoubledDistance(context, lastReceive.getAccuracy()) + (hideGpsReception ? "" : (" (" + gpsReceptionText + ")"));
                accuracyText.setText(text);
                accuracyText.setVisibility(View.VISIBLE);
            } else {
                accuracyText.setVisibility(View.GONE);
                accuracyText.setText("");
                accuracyText.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * Still, device-lost, tilting and unknown icons are drawn fully opaque; the bicycle, vehicle
     * and walking icons are drawn at alpha 138. Any activity not listed, including null, gets the
     * unknown icon.
     */
    public static void setActivityIcon(ImageView activityView, ChildActivity childActivity) {
        if (childActivity == ChildActivity.STILL) {
            activityView.setImageResource(R.drawable.pn_activity_still_short_black_24dp);
            activityView.setAlpha(255);
        } else if (childActivity == ChildActivity.DEVICE_LOST) {
            activityView.setImageResource(R.drawable.pn_activity_still_long_black_24dp);
            activityView.setAlpha(255);
        } else if (childActivity == ChildActivity.ON_BICYCLE) {
            activityView.setImageResource(R.drawable.ic_directions_bike_black_24dp);
            activityView.setAlpha(138);
        } else if (childActivity == ChildActivity.IN_VEHICLE) {
            activityView.setImageResource(R.drawable.ic_directions_car_black_24dp);
            activityView.setAlpha(138);
        } else if (childActivity == ChildActivity.ON_FOOT || childActivity == ChildActivity.WALKING || childActivity == ChildActivity.RUNNING) {
            activityView.setImageResource(R.drawable.ic_directions_walk_black_24dp);
            activityView.setAlpha(138);
        } else if (childActivity == ChildActivity.TILTING) {
            activityView.setImageResource(R.drawable.pn_activity_tilt_black_24dp);
            activityView.setAlpha(255);
        } else {
            activityView.setImageResource(R.drawable.pn_activity_unknown_black_24dp);
            activityView.setAlpha(255);
        }
    }

    public static void setActivityIconForData(ImageView activityView, ChildDeviceData lastReceive, boolean useActiveIconState) {
        // Old data with confidence above 50 shows the unknown icon without changing the view's
        // alpha. Null data is passed on as UNKNOWN and so also shows the unknown icon, at full
        // opacity.
        if (!DeviceTimeUtils.isReceivedWithinHalfHour(lastReceive) && lastReceive != null && lastReceive.getChildActivityConfidence() > 50) {
            activityView.setImageResource(R.drawable.pn_activity_unknown_black_24dp);
        } else {
            setActivityIcon(activityView, lastReceive != null ? lastReceive.getChildActivity() : ChildActivity.UNKNOWN);
        }
    }

    /**
     * Clears the text as well as collapsing the view, so no old value remains if the view is shown
     * again.
     */
    private static void hideBattery(TextView batteryView) {
        batteryView.setVisibility(View.GONE);
        batteryView.setText("");
    }

    /**
     * A null guarding state gets the OK text, because only Outside and MargingClose are tested.
     * The remaining guarding time is appended in parentheses.
     */
    public static void setGuardingText(TextView positionAgeText, Context context, GuardingEntry guardingEntry, GuardingStatus guardingState) {
        long timeUntil = DeviceTimeUtils.timeUntil(guardingEntry.getEndTime());
        String textTimeLeft = TimeTextFormatter.formatGuardingTimeLeft(context, timeUntil);
        String infoText;
        if (guardingState == GuardingStatus.Outside) {
            infoText = context.getString(R.string.guarding_status_aussen);
        } else if (guardingState == GuardingStatus.MargingClose) {
            infoText = context.getString(R.string.guarding_status_rand);
        } else {
            infoText = context.getString(R.string.guarding_status_ok);
        }
        infoText += " (" + textTimeLeft + ")";
        positionAgeText.setText(infoText);
    }

    /**
     * Plain position-age variant: passing no guarding entry makes setPositionText show the age of
     * the location.
     */
    public static void setPositionAgeText(TextView positionAlterText, Context context, ChildDeviceData latestLocation) {
        setPositionText(positionAlterText, context, latestLocation, null, null);
    }

    /**
     * An active guarding entry takes over the text and shows the guarding icon. Otherwise the icon
     * is removed and the location's age is shown, or the unknown-age text when there is no
     * location, no timestamp, or the location is zero.
     */
    private static void setPositionText(TextView positionAgeTextView, Context context, ChildDeviceData latestLocation, GuardingEntry guardingEntry, GuardingStatus guardingState) {
        if (guardingEntry != null) {
            setGuardingText(positionAgeTextView, context, guardingEntry, guardingState);
            Drawable supportDrawable = createSupportDrawable(context, R.drawable.ic_action_guarding);
            positionAgeTextView.setCompoundDrawables(supportDrawable, null, null, null);
        } else {
            positionAgeTextView.setCompoundDrawables(null, null, null, null);
            Long locationTimestamp = DeviceTimeUtils.getLocationTime(latestLocation);
            if (latestLocation == null || locationTimestamp == null || latestLocation.isZero()) {
                positionAgeTextView.setText(R.string.child_position_age_unknown);
            } else {
                positionAgeTextView.setText(TimeTextFormatter.formatDuration(context, locationTimestamp));
            }
        }
    }

    /**
     * A stored photo is decoded from bytes; without one, the default person icon is shown.
     */
    private void setChildPhoto(PairedDevice childDevice) {
        byte[] photoData = childDevice.getPhoto();
        if (photoData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
            iconView.setImageBitmap(bitmap);
        } else {
            iconView.setImageResource(R.drawable.ic_person_black_48dp);
        }
    }

    /**
     * Lists the error types that put the row into an alert state; any other error type is treated
     * as no error.
     */
    private static boolean hasErrorType(ChildDeviceData lastReceived) {
        return lastReceived.getErrorType() == ChildErrorType.ERROR_CHILD_VERSION_OUTDATED
                || lastReceived.getErrorType() == ChildErrorType.GPS_PERMISSION_DENIED
                || lastReceived.getErrorType() == ChildErrorType.GPS_OFF_AND_NETWORK_OFF
                || lastReceived.getErrorType() == ChildErrorType.GPS_OFF_NETWORK_ON_WLAN_ON
                || lastReceived.getErrorType() == ChildErrorType.GPS_OFF_NETWORK_ON_WLAN_OFF
                || lastReceived.getErrorType() == ChildErrorType.GPS_ON_AND_NETWORK_OFF
                || lastReceived.getErrorType() == ChildErrorType.MOBILE_DATA_OFF
                || lastReceived.getErrorType() == ChildErrorType.WLAN_OFF;
    }

    /**
     * Maps the percentage to the nearest battery icon. For example, 45 is above 37 and at most 53,
     * so it uses the 50 icon; anything above 93 uses the full icon.
     */
    private static void setBatteryLevel(Context context, TextView batteryView, int batteryInPercent) {
        int batteryDrawableId;
        if (batteryInPercent <= 23) {
            batteryDrawableId = R.drawable.ic_battery_20_black_24dp;
        } else  if (batteryInPercent <= 37) {
            batteryDrawableId = R.drawable.ic_battery_30_black_24dp;
        } else if (batteryInPercent <= 53) {
            batteryDrawableId = R.drawable.ic_battery_50_black_24dp;
        }  else if (batteryInPercent <= 67) {
            batteryDrawableId = R.drawable.ic_battery_60_black_24dp;
        } else if (batteryInPercent <= 83) {
            batteryDrawableId = R.drawable.ic_battery_80_black_24dp;
        } else if (batteryInPercent <= 93) {
            batteryDrawableId = R.drawable.ic_battery_90_black_24dp;
        } else {
            batteryDrawableId = R.drawable.ic_battery_full_black_24dp;
        }
        batteryView.setText(batteryInPercent + "%");
        batteryView.setCompoundDrawables(createSupportDrawable(context, batteryDrawableId), null, null, null);
        batteryView.setVisibility(View.VISIBLE);
    }

    /**
     * Package-private and null-tolerant so that ChildStatusIcon.apply can call it for layouts that
     * have no progress bar.
     */
    static void setProgressVisible(ProgressBar progressView, boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The same cached data feeds several views, and the status and guarding state are computed
     * first because the background choice at the end depends on them.
     */
    public void bind(PairedDevice childDevice, ParentHomeActivity context) {
        GuardingEntry guardingEntry = GeofenceStateCache.INSTANCE.get(childDevice.getId());

        nameView.setText(childDevice.getName());
        setChildPhoto(childDevice);

        ChildDeviceData lastReceived = LocationCache.INSTANCE.getLastReceived(childDevice.getId());
        ChildDeviceData lastLocation = LocationCache.INSTANCE.getLastLocation(childDevice.getId());
        ChildStatusIcon childStatus = applyStatus(context, childDevice, lastReceived, lastLocation, locationStatusView, locationProgressBar);
        GuardingStatus guardingState = getGuardingState(guardingEntry, lastLocation);

        setPositionText(positionAlterView, context, lastLocation, guardingEntry, guardingState);
        setActivityIconForData(activityView, lastReceived, false);
        setBatteryText(context, batteryView, lastReceived);

        // Background priority: a guarding colour outranks the deactivated colour, and otherwise
        // the background is cleared, so a colour set by an earlier bind of this holder does not
        // stay.
        if (guardingState != null) {
            view.setBackgroundColor(context.getResources().getColor(guardingState.getColorRes()));
        } else if (childStatus.getStatus() == ChildStatus.Deactive) {
            view.setBackgroundColor(context.getResources().getColor(R.color.statusDeactive));
        } else {
            view.setBackgroundDrawable(null);
        }
    }
}
