/*
 * Supplies the parent-side string resources for the hint and the header that the shared device
 * registration screen displays.
 */
package com.almevia.pnparent.activities.register;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.register.RegisterDeviceActivity;

public class RegisterParentDeviceActivity extends RegisterDeviceActivity {

    @Override
	public int getHintTextId() {
        return R.string.activity_registerdevice_edit_hint;
    }

    @Override
	public int getHeaderTextId() {
        return R.string.activity_registerdevice_headertext;
    }
}
