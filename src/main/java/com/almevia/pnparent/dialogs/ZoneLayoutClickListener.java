/*
 * Tapping the zone row checks the zone radio button, which fires ZoneRadioListener to record Zone
 * and uncheck the guarding radio.
 */
package com.almevia.pnparent.dialogs;

import android.view.View;
import android.widget.RadioButton;

class ZoneLayoutClickListener implements View.OnClickListener {

    final ZoneOrGuardingChoice owner;
    final RadioButton radio;

    ZoneLayoutClickListener(ZoneOrGuardingChoice owner, RadioButton radio) {
        this.owner = owner;
        this.radio = radio;
    }

    @Override
    public void onClick(View v) {
        radio.setChecked(true);
    }

}
