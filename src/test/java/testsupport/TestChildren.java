/*
 * Test helper that wipes every paired device in PairedDeviceManager and then adds one Android
 * child device for each id given, so a test starts from a known set of paired children.
 */
package testsupport;

import android.content.Context;

import com.almevia.pnshared.database.PairedDevice;
import com.almevia.pnshared.database.PairedDeviceManager;

import json.domain.enums.DeviceOS;

/** Pairs the given child ids (and only those) through PairedDeviceManager, as pairing stores them. */
public final class TestChildren {
    /**
     * One day in milliseconds, 24*60*60*1000 = 86,400,000; the L suffix makes the product a long.
     */
    public static final long DAY = 24L * 60 * 60 * 1000;

    public static void pair(Context context, long... ids) {
        // Clearing first drops devices left by earlier calls, so pair(context) with no ids leaves
        // no paired device.
        PairedDeviceManager.INSTANCE.clearAll(context);
        for (long id : ids) {
            PairedDevice device = new PairedDevice();
            device.setId(id);
            // Name and push id come from the id, so id 7 gives "child7" and "push7".
            device.setName("child" + id);
            device.setPushId("push" + id);
            device.setChild(true);
            device.setDeviceOS(DeviceOS.Android);
            PairedDeviceManager.INSTANCE.addDevice(context, device);
        }
    }
}
