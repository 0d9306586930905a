/*
 * Backs the zone list with one child's geofences from the database, plus a blank placeholder entry
 * at index 0 that is drawn as the add-zone row. loadForChild stores the child id, builds a new
 * private list, and copies its entries into the ArrayAdapter's own storage. reload repeats this
 * for the stored id. addOrUpdate either appends an entry or changes a matching entry in place, and
 * those same objects are the ones the adapter shows. getView chooses the row layout by whether the
 * entry's id is positive.
 */
package com.almevia.pnparent.activities.zonedefinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.medicgeo.app.R;
import com.almevia.pnshared.database.GeofenceDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import json.services.domain.ChildGeofence;

public class ZoneDefinitionAdapter extends ArrayAdapter {
    private final ZoneDefinitionListFragment fragment;

    private List geofences;
    private long childId;


    public ZoneDefinitionAdapter(ZoneDefinitionListFragment fragment) {
        super(fragment.getActivity(), R.layout.listentry_zonedefinition, new ArrayList());

        this.fragment = fragment;
        this.geofences = new ArrayList();
    }

    /**
     * Clears the given list, adds the placeholder, then adds every geofence the DAO returns for
     * childId, and returns that same list. The DAO is opened just before the query and closed just
     * after it.
     */
    private static List loadGeofences(List geofences, Context ctx, long childId) {
        geofences.clear();

        GeofenceDao dao = new GeofenceDao(ctx);
        dao.open();

        // Very first item is the "Add zone" line
        ChildGeofence newZone = new ChildGeofence();
        // The placeholder's id is never set here, so getView draws it with the new-zone layout as
        // long as that id is not positive.
        newZone.setName("");
        newZone.setChildId(childId);
        newZone.setIstAktiv(true);

        geofences.add(newZone);

        geofences.addAll(dao.queryByChildId(childId));
        dao.close();

        return geofences;
    }

    public void reload() {
        loadForChild(this.childId);
    }

    /**
     *
     * @return true if the list was changed.
     */
    public boolean addOrUpdate(ChildGeofence g) {
        // An id below 1 marks an unsaved geofence. It is appended to both the private list and the
        // adapter, and the method reports a change.
        if (g.getId() < 1) {
            geofences.add(g);
            add(g);
            return true;
        } else {
            // For a saved id, the loop stops at the first entry with the same id and calls update
            // on it. If no entry matches, nothing is touched and false is returned.
            boolean found = false;
            Iterator it = geofences.iterator();
            while (it.hasNext() && !found) {
                ChildGeofence existing = (ChildGeofence) it.next();
                if (existing.getId() == g.getId()) {
                    existing.update(g);
                    found = true;
                }
            }

            return found;
        }
    }

    public void loadForChild(long childId) {
        this.childId = childId;

        // A child id of 0 gives an empty list, with no placeholder and no database access.
        this.geofences = childId == 0? new ArrayList() : loadGeofences(new ArrayList(), fragment.getActivity(), childId);

        // Replacing the adapter's contents with the new list keeps getItem and getCount in step
        // with the private list.
        clear();
        for(ChildGeofence g : (List<ChildGeofence>) this.geofences) {
            this.add(g);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildGeofence g = (ChildGeofence) getItem(position);
        boolean isExisting = g.getId() > 0;

        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        if (isExisting) {
            ZoneEntryViewHolder holder;
            // Only views that carry a holder are reused. The placeholder row is inflated without a
            // tag, so when it is recycled for a saved entry, this check fails and a new row is
            // inflated.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ZoneEntryViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.listentry_zonedefinition, parent, false);
                holder = new ZoneEntryViewHolder(convertView);
                convertView.setTag(holder);
            }

            holder.bind(g, fragment);
        } else {
            // The placeholder row is inflated fresh on every call and never gets a holder.
            convertView = inflater.inflate(R.layout.listentry_zonedefinition_neu, parent, false);
        }

        return convertView;
    }
}
