/*
 * Turns a list of PairedDevice objects into the parallel data a multi-choice dialog needs: ids,
 * labels and checked flags, kept at matching indexes in device order.
 */
package com.almevia.dialog;

import com.almevia.pnshared.database.PairedDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Helper class for MultipleSelectionDialogMaker */
public class  MultiChoiceItems{
	private final List labels = new ArrayList();
	private final List checked = new ArrayList();
	private final HashSet selectedIds = new HashSet();
	private final List ids = new ArrayList();
	
	public MultiChoiceItems(List devices,Set idsFilter,Set selectedIds){
		for (Iterator iterator = devices.iterator(); iterator.hasNext();) {
			PairedDevice dev = (PairedDevice) iterator.next();

			long devId = dev.getId();
			// A null filter keeps every device. Ids are boxed to Long, so the filter and selection
			// sets must hold Long values to match.
			if( idsFilter==null || idsFilter.contains(devId) ){
				// create if no filter or matching filter

				ids.add(devId);
				labels.add(dev.getName());
				// A null selection set checks nothing, and only devices that pass the filter can
				// enter the selected set.
				boolean isSel = ( selectedIds != null && selectedIds.contains(devId) );
				checked.add(isSel);
				if(isSel)
					getSelectedIds().add(devId);
			}
		}
	}

	public String[] getLabels() {
		return (String[]) labels.toArray(new String[0]);
	}

	public boolean[] getCheckedStates() {
		boolean[] answer = new boolean[checked.size()];
		for (int i = 0; i < answer.length; i++)
			answer[i] = ((Boolean)checked.get(i)).booleanValue();
		return answer;
	}

	public HashSet getSelectedIds() {
		return selectedIds;
	}

	public List getIds() {
		return ids;
	}
	
}
