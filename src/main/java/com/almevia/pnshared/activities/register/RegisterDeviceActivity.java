/*
 * Abstract screen that registers the device under a name the user enters; subclasses supply the
 * header and hint text ids. The register menu action either finishes with RESULT_OK when a device
 * id is already stored, or starts a RequestIdTask. The task gets the GCM registration id, the
 * trimmed name and the accuracy from the launching intent. onResume finishes with RESULT_OK as
 * soon as a device id exists, and the back press is ignored.
 */
package com.almevia.pnshared.activities.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.gcm2.GcmRegistrar;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.task.register.RequestIdTask;

public abstract class RegisterDeviceActivity extends PnActivity {

    private EditText nameField;
    /**
     * Read from the launching intent's "ACCUARACY" extra in readAccuracy.
     */
    private int accuracy;

    private void readAccuracy() {
        Intent intent = getIntent();
        // The value 1 remains only when there is no intent; an intent without the extra gives 0.
        accuracy = 1;

        if (intent != null) {
            accuracy = intent.getIntExtra("ACCUARACY", 0);
        }
    }

    private void attemptRegister() {
        if (LicensePrefs.hasDeviceId(getAlmeViaApplication())) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            submitRegistration();
        }
    }

    private void submitRegistration() {
        String name = nameField.getText().toString();
        // Blank or whitespace-only names are ignored silently; "  Tab  " is sent as "Tab".
        if ((name != null) && ( !"".equals(name.trim()))) {

            String regId = GcmRegistrar.getRegistrationId(this);
            // The registration request runs in RequestIdTask with the trimmed name.
            new RequestIdTask(this, regId, name.trim(), accuracy).execute();
        }
    }

    public abstract int getHintTextId();

    public abstract int getHeaderTextId();

    @Override
    public void onBackPressed() {
        // Back darf nicht verwendet werden!
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerdevice);

        readAccuracy();

        ((TextView) findViewById(R.id.textViewHeadertext)).setText(getHeaderTextId());
        nameField = (EditText) findViewById(R.id.editTextDeviceName);
        nameField.setHint(getHintTextId());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_register) {
            attemptRegister();
        }
        // Returns true for every item, so every selection counts as handled here.
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();

        // ID bereits bekannt? Dann sofort beenden!
        if (LicensePrefs.hasDeviceId(getAlmeViaApplication())) {
            // A device id that is already stored, for example when the user returns to this screen
            // after registering, ends the activity with RESULT_OK.
            finishRegistration();
        }
    }


    /**
     * Gives the same result as attemptRegister's stored-id path.
     */
    public void finishRegistration() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
