/*
 * Shows PairedDevice rows through an ArrayAdapter whose backing list is the same list object this
 * class keeps as children. Because ArrayAdapter reads that list directly, reloadChildren can clear
 * and refill it in place, and getCount and getItem then see the new rows. refreshIfChanged fetches
 * the sorted children from PairedDeviceManager and reloads only when its checks report a
 * difference. getView builds each row with a ChildHomeHolder stored in the view's tag.
 */
package com.almevia.pnparent.activities.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.medicgeo.app.R;
import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;

import java.util.List;

public class ChildListAdapter extends ArrayAdapter {

    private final ParentHomeActivity activity;
    private final List children;

    public ChildListAdapter(ParentHomeActivity activity, List children) {
        // The list passed here must support clear and addAll, because reloadChildren changes it in
        // place.
        super(activity, R.layout.listentry_home_child, children);
        this.activity = activity;
        this.children = children;
    }

    private boolean isChildDataChanged(List newDevices){
        if(newDevices.size() < children.size()){
            // Walks the indices of the new list and compares each pair by id, order, photo and
            // state. It returns true at the first pair that differs.
            for (int i = 0; i < newDevices.size(); i++) {
                PairedDevice newDevice = (PairedDevice) newDevices.get(i);
                PairedDevice oldDevice = (PairedDevice) children.get(i);

                if (newDevice.getId() != oldDevice.getId()) {
                    return true;
                }
                if (newDevice.getDeviceOrder() != oldDevice.getDeviceOrder()) {
                    return true;
                }
                if (newDevice.getPhoto() != oldDevice.getPhoto()) {
                    return true;
                }
                if (newDevice.getState() != oldDevice.getState()) {
                    return true;
                }
            }
        }else{
            return true;
        }
        return false;
    }

    public void reloadChildren() {
        // Clearing and refilling the shared list, rather than replacing it, keeps the adapter's
        // own reference pointing at the current rows before notifyDataSetChanged redraws them.
        children.clear();
        children.addAll(PairedDeviceManager.INSTANCE.getChildrenSorted());
        this.notifyDataSetChanged();
    }

    public void refreshIfChanged() {
        List devices = PairedDeviceManager.INSTANCE.getChildrenSorted();
        if (!children.equals(devices) || isChildDataChanged(devices)) {
            reloadChildren();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PairedDevice child = (PairedDevice) children.get(position);
        View theView = convertView;

        ChildHomeHolder holder;
        // A recycled convertView already carries its holder in its tag, so rows are inflated only
        // when the list has none to reuse.
        if (theView == null) {
            theView = LayoutInflater.from(activity).inflate(R.layout.listentry_home_child, parent, false);
            holder = new ChildHomeHolder(theView);
            theView.setTag(holder);

        } else {
            holder = (ChildHomeHolder) theView.getTag();
        }

        holder.bind(child, activity);
        return theView;
    }

}
