/*
 * Tapping the guarding row checks its radio button, which fires GuardingRadioListener to record
 * the choice and uncheck the zone radio.
 */
package com.almevia.pnparent.dialogs;

import android.view.View;
import android.widget.RadioButton;

class GuardingLayoutClickListener implements View.OnClickListener {

    final ZoneOrGuardingChoice owner;
    final RadioButton radio;

    GuardingLayoutClickListener(ZoneOrGuardingChoice owner, RadioButton radio) {
        this.owner = owner;
        this.radio = radio;
    }

    @Override
    public void onClick(View v) {
        radio.setChecked(true);
    }

}
