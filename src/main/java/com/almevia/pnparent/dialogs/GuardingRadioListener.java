/*
 * Records Guarding as the dialog's choice when the guarding radio becomes checked, and unchecks
 * the zone radio it holds.
 */
package com.almevia.pnparent.dialogs;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class GuardingRadioListener implements CompoundButton.OnCheckedChangeListener {

    final ZoneOrGuardingChoice owner;
    final RadioButton radio;

    GuardingRadioListener(ZoneOrGuardingChoice owner, RadioButton radio) {
        this.owner = owner;
        this.radio = radio;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored, so clearing the zone radio here does not fire a change that
        // resets the choice.
        if (isChecked) {
            owner.selectedChoice = ChoiceType.Guarding;
            this.radio.setChecked(false);
        }
    }
}
