/*
 * Asks the user to accept a license and reports the choice to the caller as RESULT_OK or
 * RESULT_CANCELED. If acceptance is already stored, the activity finishes with RESULT_OK without
 * showing its layout. Otherwise the accept button saves acceptance before finishing. Pressing back
 * counts as declining.
 */
package com.almevia.pnshared.activities.license;

import app.log.AppLog;

import android.os.Bundle;
import android.view.View;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.helpers.LicensePrefs;

public class LicenseActivity extends PnActivity {

    final void acceptLicense() {
        setResult(RESULT_OK);
        AppLog.info("License akzepted");
        finish();

    }

    final void declineLicense() {
        setResult(RESULT_CANCELED);
        AppLog.info("License declined");
        finish();
    }

    @Override
    public void onBackPressed() {
        declineLicense();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored acceptance finishes the activity at once, before any view is set.
        if (LicensePrefs.isLicenseAccepted(this)) {
            acceptLicense();

        } else {
            setContentView(R.layout.activity_license);

            findViewById(R.id.buttonAccept).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saved before finishing, so the next launch accepts without showing the
                    // screen.
                    LicensePrefs.saveLicenseAccepted(LicenseActivity.this, true);

                    acceptLicense();
                }
            });
            findViewById(R.id.buttonDecline).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    declineLicense();
                }
            });

        }
    }

}
