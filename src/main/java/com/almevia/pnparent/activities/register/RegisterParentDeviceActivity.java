package com.almevia.pnparent.activities.register;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.register.RegisterDeviceActivity;

public class RegisterParentDeviceActivity extends RegisterDeviceActivity {

    /**
     * Despite the name, this only supplies a string resource id and shows nothing itself.
     */
    @Override
	public int showDialog() {
        return R.string.activity_registerdevice_edit_hint;
    }

    @Override
	public int dismissDialog() {
        return R.string.activity_registerdevice_headertext;
    }
}
