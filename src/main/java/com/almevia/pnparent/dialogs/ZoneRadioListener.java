/*
 * Records Zone as the dialog's choice when the zone radio becomes checked, and unchecks the
 * guarding radio. Uncheck events leave the choice as it is, so clearing the other radio does not
 * undo the pick.
 */
package com.almevia.pnparent.dialogs;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class ZoneRadioListener implements CompoundButton.OnCheckedChangeListener {

    final ZoneOrGuardingChoice owner;
    final RadioButton radio;

    ZoneRadioListener(ZoneOrGuardingChoice owner, RadioButton radio) {
        this.owner = owner;
        this.radio = radio;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.selectedChoice = ChoiceType.Zone;
            this.radio.setChecked(false);
        }
    }

}
