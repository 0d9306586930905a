/*
 * Turns the three possible license outcomes into app state. a(int) stores an empty paid-license
 * record and exits with PaidLicenseInvalid. The four-argument a stores a record built from the
 * signatures and announces success with a local broadcast. b exits with the error code and leaves
 * stored license data as it was.
 */
package com.almevia.pnshared.startup;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.vending.licensing.h;
import com.android.vending.licensing.l;
import com.almevia.dialog.ExitReason;
import com.almevia.pnshared.activity.startup.AbstractStartupActivity;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;

import json.services.domain.LicenseDataPaid;

class LicenseCallback implements h{

    private final AbstractAlmeViaApplication application;

    public LicenseCallback(final AbstractAlmeViaApplication application) {
            this.application = application;
    }

    @Override
    public void a(int reason) {
            // delete paid license if exists...
            LicenseDataPaid data = new LicenseDataPaid();
            // Saving an empty LicenseDataPaid overwrites any stored paid license before the app
            // exits.
            LicensePrefs.saveLicenseData(application, data);
            AbstractStartupActivity.exitWithReason(application, ExitReason.PaidLicenseInvalid,
                            "License Declined=" + reason);
    }

    @Override
    public void a(int reason, l response, String signature, String signatureRaw) {
            LicenseDataPaid data = new LicenseDataPaid(signature, signatureRaw);
            LicensePrefs.saveLicenseData(application, data);
            // Only receivers registered with LocalBroadcastManager in this process get this
            // action.
            Intent intent = new Intent("com.almevia.pnshared.LicenseOk");
            LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    @Override
    public void b(int errorCode) {
            // Unlike a(int), this path does not overwrite the stored license data.
            AbstractStartupActivity.exitWithReason(application, ExitReason.PaidLicenseInvalid,
                            "LicenseError=" + errorCode);
    }
}
