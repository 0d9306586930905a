/*
 * Builds a single-choice dialog for picking one paired child device and hands the picked id to the
 * subclass through onItemChosen. showChooser loads the list first: an empty list does nothing, and
 * a single entry is picked at once unless alwaysShowChooser is set. Otherwise it passes itself to
 * the activity's onMessage. createDialog loads the list again, lists the names and preselects an
 * entry. An AtomicLong holding the current pick is shared by the list and OK listeners, and only a
 * non-negative id reaches onItemChosen.
 */
package com.almevia.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.medicgeo.app.R;
import com.almevia.pnshared.activities.PnActivity;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public abstract class ChildSelectorDialogMaker extends DialogMaker
{
	/**
	 * The only constructor sets this to null, so createDialog always takes the title from
	 * titleResId.
	 */
	private final String titleText;
	private final int titleResId;
	
	private final String message;
	private final int iconResId;
	private final boolean alwaysShowChooser;
	
	/**
	 * Null means no entry is preselected by id.
	 */
	private final Long preselectedId;
	/**
	 * Chooses between all children and only active children in loadItems.
	 */
	private final boolean inclInactive;

	public ChildSelectorDialogMaker(
			int titleResId,
			int iconResId,
			String message,
			boolean alwaysShowChooser,
			Long preselectedId, boolean inclInactive) 
	{
		super("SingleChildSelectorDialogMaker");
		
		this.titleResId = titleResId;
		this.titleText = null;
		
		this.iconResId = iconResId;
		this.alwaysShowChooser = alwaysShowChooser;
		
		this.preselectedId = preselectedId;
		this.inclInactive = inclInactive;
		
		this.message = message;
	}
	
	/**
	 * Reached from showChooser for a lone entry, or from the OK button with the id held in the
	 * dialog's shared holder.
	 */
	abstract public void onItemChosen(PnActivity activity, long chosenId);
	
	/**
	 * Returns the index to check in the list, or -1 for none, and writes the matching id into
	 * chosenId. With ids [5, 9] and preselectedId 9 it returns 1 and sets 9. With preselectedId 7
	 * it returns -1 and leaves chosenId at -1. A one-entry list [5] returns 0 whatever
	 * preselectedId is.
	 */
	private int selectIndex(List<PairedDevice> items, AtomicLong chosenId)
	{
		int selected = -1;
		
		if(preselectedId != null)
		{
			for(int i = 0; i < items.size(); i++)
			{
				// Unboxes the preselected id so the ids are compared as long values, not as Long
				// references.
				if(items.get(i).getId() == preselectedId.longValue())
				{
					selected = i;
					chosenId.set(items.get(i).getId());
					break;
				}
			}
		}
		
		// a single entry is chosen by default
		if(items.size() == 1)
		{
			chosenId.set(items.get(0).getId());
			selected = 0;
		}
		
		return selected;
	}
	
	/**
	 * Asks the manager again on each call; nothing is cached here.
	 */
	private List<PairedDevice> loadItems()
	{
		return inclInactive ? PairedDeviceManager.INSTANCE.getChildrenSorted() : PairedDeviceManager.INSTANCE.getActiveChildrenSorted();
	}
	
	/**
	 * A null idsToUse keeps every name. The names follow the order of items, but with a filter an
	 * index into the result no longer matches the same index in items.
	 */
	static public String[] namesOf(List<PairedDevice> items, HashSet<Long> idsToUse)
	{
		List<String> names = new ArrayList<String>();
		
		for(PairedDevice item : items)
		{
			if(idsToUse == null || idsToUse.contains(item.getId()))
				names.add(item.getName());
		}
		
		return names.toArray(new String[0]);
	}
	
	@Override
	public Dialog createDialog(final PnActivity activity)
	{
		final List<PairedDevice> items = loadItems();
		// The null filter keeps names[i] paired with items.get(i), which the list click listener
		// relies on.
		final String[] names = namesOf(items, null);
		
		// -1 means nothing is picked. The AtomicLong serves as a mutable holder that the anonymous
		// listeners can write, since they can capture only final locals.
		final AtomicLong chosenId = new AtomicLong(-1);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		if(titleText == null)
			builder.setTitle(titleResId);
		else
			builder.setTitle(titleText);
		
		builder.setIcon(iconResId);
		
		int index = selectIndex(items, chosenId);
		
		builder.setSingleChoiceItems(names, index, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// An index outside the names array clears the pick back to -1.
					if(0 <= which && which < names.length)
						chosenId.set(items.get(which).getId());
					else
						chosenId.set(-1);
				}}
			)
			.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// The dialog factory is reset before onItemChosen runs, on OK as well as on
					// Cancel.
					activity.resetDialogFactory();
					
					long id = chosenId.longValue();
					
					// Pressing OK with nothing picked only resets the factory.
					if(id >= 0)
						onItemChosen(activity, id);
				}}
			)
			.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					activity.resetDialogFactory();
				}
			}
		);
		
		return builder.create();
	}
	
	public void showChooser(PnActivity activity)
	{
		List<PairedDevice> items = loadItems();
		
		// An empty list shows nothing and calls nothing.
		if(items.size() < 1)
			;
		else if(items.size() == 1 && !alwaysShowChooser)
		{
			onItemChosen(activity, items.get(0).getId());
		}
		else
			activity.onMessage(this);
	}
}
