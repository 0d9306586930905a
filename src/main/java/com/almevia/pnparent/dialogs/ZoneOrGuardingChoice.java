/*
 * A base dialog that asks the user to pick zone or guarding with two radio rows, then acts on OK.
 * The radio and row listeners write the pick into selectedChoice. ConfirmClickListener reads it
 * and calls the subclass's onZoneChosen or onGuardingChosen. Both buttons reset the activity's
 * dialog factory, and subclasses decide what each action does.
 */
package com.almevia.pnparent.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.medicgeo.app.R;
import com.almevia.dialog.DialogMaker;
import com.almevia.pnshared.activities.PnActivity;

public abstract class ZoneOrGuardingChoice extends DialogMaker {

    private AlertDialog dialog;

    /**
     * Package-private so the listener classes in this package can write and read it.
     */
    ChoiceType selectedChoice = ChoiceType.None;

    public abstract void onZoneChosen(PnActivity activity);

    public abstract void onGuardingChosen(PnActivity activity);

    public ZoneOrGuardingChoice() {
        super("NewZoneChoiceAlert");
    }

    private void setupChoiceViews(PnActivity context, AlertDialog.Builder builder) {
        View view = context.getLayoutInflater().inflate(R.layout.alert_new_zone, null);
        final RadioButton radioZone = (RadioButton) view.findViewById(R.id.radiobuttonZone);
        final RadioButton radioGuarding = (RadioButton) view.findViewById(R.id.radiobuttonGuarding);
        // each radio button unchecks the other one when it gets checked
        radioZone.setOnCheckedChangeListener(new ZoneRadioListener(this, radioGuarding));
        radioGuarding.setOnCheckedChangeListener(new GuardingRadioListener(this, radioZone));
        // Clicking a row only checks its radio, so the choice is still recorded through the radio
        // listeners.
        view.findViewById(R.id.layoutZone).setOnClickListener(new ZoneLayoutClickListener(this, radioZone));
        view.findViewById(R.id.layoutGuarding).setOnClickListener(new GuardingLayoutClickListener(this, radioGuarding));
        builder.setView(view);
    }

    @Override
    public Dialog createDialog(PnActivity context) {
        // Reset on every build so that a pick from an earlier showing cannot reach OK on a new
        // dialog.
        selectedChoice = ChoiceType.None;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_title_choose_zone);
        setupChoiceViews(context, builder);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.button_cancel, new CancelClickListener(this, context));
        builder.setPositiveButton(R.string.button_ok, new ConfirmClickListener(this, context));
        this.dialog = builder.create();
        return this.dialog;
    }

}
