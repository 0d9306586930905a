/*
 * Lets the user pick devices from a checklist and hands the chosen ids to the subclass's
 * onSelected. The constructor snapshots the sorted device list from PairedDeviceManager, either
 * all devices or active ones only, through MultiChoiceItems. createDialog keeps the shared
 * selectedIds set in step with each tick, and confirmSelection decides whether the dialog is shown
 * at all.
 */
package com.almevia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MultipleSelectionDialogMaker extends DialogMaker {
	private final String[] itemLabels;
	private final boolean[] checked;
	/**
	 * This is the same live set MultiChoiceItems built, starting with the preselected ids that
	 * passed the filter; the click listener changes it in place.
	 */
	final HashSet selectedIds;
	final List itemIds;
	private final int titleRes;
	private final int iconRes;
	@SuppressWarnings("unused")
	private final String tag;

	public MultipleSelectionDialogMaker(Set ids,Set selectedIds,int titleRes,int iconRes,String tag,boolean activeOnly){
		super("MultipleSelectionSimpleCallback");
		List<PairedDevice> children = activeOnly ? PairedDeviceManager.INSTANCE.getActiveChildrenSorted() : PairedDeviceManager.INSTANCE.getChildrenSorted() ;
		MultiChoiceItems mci = new MultiChoiceItems(children, ids, selectedIds);
		this.itemLabels = mci.getLabels();
		this.checked = mci.getCheckedStates();
		this.selectedIds = mci.getSelectedIds();
		this.itemIds = mci.getIds();
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.tag = tag;
	}
	
	/**
	 * Called with the ids of the selected devices.
	 * @param activity
	 * @param selectedDeviceIds
	 */
	public abstract void onSelected( PnActivity activity,Set<Long> selectedDeviceIds );
	
	@Override
	public Dialog createDialog( final PnActivity activity ) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(iconRes);
        builder.setTitle(titleRes)
        		.setMultiChoiceItems(itemLabels, checked,
                  new DialogInterface.OnMultiChoiceClickListener() {
                      public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                      	// which is the row index, valid for itemIds because labels and ids were
                      	// appended in the same order.
                      	long id = (Long) itemIds.get(which);
                          if (isChecked) {
                              selectedIds.add(id);
                          } else {
                              selectedIds.remove(id);
                          }
                      }
                  })
               .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
              	 	public void onClick(DialogInterface dialog, int id) {
              	 		activity.resetDialogFactory();
              	 		// OK with nothing ticked just closes the dialog without calling
              	 		// onSelected.
              	 		if( !selectedIds.isEmpty() ){
              	 			onSelected( activity, selectedIds );
              	 		}
              	 	}
              	})
               .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
              		public void onClick(DialogInterface dialog, int id) {
              			activity.resetDialogFactory();
              	 	}
                });
		
        return builder.create();
	}

	/** 
	 * Shows the selection dialog, or selects the only item directly when there is exactly one and no confirmation is forced.
	 * @param activity
	 * @param confirmEvenForOne true : show the dialog even for a single item.
	 */
	public void confirmSelection( PnActivity activity, boolean confirmEvenForOne ){
		// Example: zero devices returns at once; one device with confirmEvenForOne false calls
		// onSelected with that id directly, whether or not it was preselected; two or more always
		// show the dialog.
		if( itemLabels.length < 1 ){
			// nothing to do
			return;
		}
		if( ( confirmEvenForOne ) || itemLabels.length != 1 ){
			// show popup
			activity.onMessage(this); // will have a callback to this.onSelected();
		} else {
			// Copies itemIds into a new set, so the live selectedIds is not passed on this path.
			onSelected(activity, new HashSet( itemIds ) );
		}
	}
}
