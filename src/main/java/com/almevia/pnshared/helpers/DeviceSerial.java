/*
 * Returns Build.SERIAL; the application argument is not used.
 */
package com.almevia.pnshared.helpers;

import android.app.Application;
import android.os.Build;

public class DeviceSerial {

    public static String getSerial(Application application){
        return Build.SERIAL;
    }
}
