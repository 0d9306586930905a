/*
 * Receives messages from a paired wearable and, for the "QuickLocation" path, starts
 * PositionUpdateService with a quick-locate request for one or all active children. The payload is
 * read as text: "Alle" selects every active child id, and any other value is parsed as one child
 * id that is kept only if that child is active. Data-change events are ignored.
 */
package com.almevia.pnparent.wear;

import app.log.AppLog;

import android.content.Intent;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.almevia.pnparent.services.PositionUpdateService;
import com.almevia.pnshared.database.PairedDeviceManager;
import com.almevia.pnshared.wear.AbstractWearableListenerService;

import java.util.HashSet;
import java.util.Set;

import json.domain.enums.ParentRequestEnum;

public class HandheldWearableListenerService extends AbstractWearableListenerService {

    @Override
    public void handleDataChanged(DataEventBuffer dataEvents) {
    }


    @Override
    protected void handleMessage(MessageEvent event) {
        if (event != null) {
            byte[] data = event.getData();
            if (data != null) {
                if ("QuickLocation".equals(event.getPath())) {
                    // Decoded with the platform default charset; the payload is either "Alle" or a
                    // decimal child id such as "42".
                    String childToLocate = new String(data);
                    HashSet<Long> childToTrigger = new HashSet<>();

                    if ("Alle".equals(childToLocate)) {
                        // The empty set created above is replaced by the manager's set of all
                        // active child ids.
                        childToTrigger = PairedDeviceManager.INSTANCE.getActiveChildIds();

                    } else {
                        Long childId = Long.valueOf(childToLocate);
                        if (childId != null) {
                            Set<Long> activeChildren = PairedDeviceManager.INSTANCE.getActiveChildIds();
                            // A single id is forwarded only if it is active: id 42 with active ids
                            // {7, 42} triggers 42, while active ids {7} trigger nothing.
                            if (activeChildren.contains(childId)) {
                                childToTrigger.add(childId);
                            }
                        }
                    }

                    // No service is started when no child matched.
                    if (!childToTrigger.isEmpty()) {
                        AppLog.info("Trigger QuickLocate " + childToTrigger);
                        Intent intent = new Intent(this, PositionUpdateService.class);
                        intent.putExtra("POSITION_UPDATE_TYPE", ParentRequestEnum.QUICK_LOCATE);
                        // HashSet is Serializable, so the set travels as a serializable extra.
                        intent.putExtra("POSITION_UPDATE_CHILDS", childToTrigger);
                        startService(intent);
                    }
                }
            }

        }
    }

}
