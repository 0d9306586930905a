/*
 * Lists the states a child device can be shown in on the home screen. Each constant carries two
 * string resource ids: a title, and a description. getStatus in ChildHomeHolder picks a constant
 * from the cached device data. getChildActivityInfo passes the title to a navigator for every
 * constant except the two online ones.
 */
package com.almevia.pnparent.activities.home;

import com.medicgeo.app.R;

public enum ChildStatus {

    OfflineNoConnection(R.string.childdevice_status_offline_no_connection, R.string.status_info_no_connection_to_server),
    Offline(R.string.childdevice_status_offline, R.string.status_info_no_contact),
    OnlineNormal(R.string.childdevice_status_online, R.string.status_online_normal),
    OnlineRealtime(R.string.childdevice_status_realtime, R.string.status_online_realtime),
    AlertGpsOffNetworkOff(R.string.childdevice_status_settings_off, R.string.status_location_all_off),
    /**
     * Shares its description string with AlertGpsOffNetworkOnWlanOff and differs only in the
     * title, which depends on whether WLAN is on.
     */
    AlertGpsOffNetworkOnWlanOn(R.string.childdevice_status_mobile_wlan, R.string.status_gps_off_network_on),
    AlertGpsOffNetworkOnWlanOff(R.string.childdevice_status_mobile_wlanOff, R.string.status_gps_off_network_on),
    AlertGpsOnNetworkOffWlanOff(R.string.childdevice_status_gps, R.string.status_gps_on_network_off),
    AlertMobileDataOff(R.string.childdevice_status_mobile_data_off, R.string.status_mobile_data_off),
    AlertWlanOff(R.string.childdevice_status_wlanOff, R.string.status_wlan_off),
    AlertUpdateNeeded(R.string.childdevice_status_version_outdated, R.string.status_update_needed),
    Deactive(R.string.childdevice_status_disabled, R.string.status_deative),
    WaitingForPosition(R.string.childdevice_status_locating, R.string.status_info_no_position),
    PlayServiceMission(R.string.childdevice_status_playservices_missing, R.string.status_info_playservices_missing),
    PlayServiceOutdated(R.string.childdevice_status_playservices_outdated, R.string.status_info_playservices_outdated),
    PlayServiceDiverse(R.string.childdevice_status_playservices_diverses, R.string.status_info_playservices_diverses);

    /**
     * Package-private so ChildHomeHolder can read it directly; getTitleRes returns the same value.
     */
    final int titleRes;
    private final int descriptionRes;

    ChildStatus(int titleRes, int descriptionRes) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
