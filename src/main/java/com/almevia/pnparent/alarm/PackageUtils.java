/*
 * Builds a "package:" URI from LicenseUtils.getNoPaidExistingAction() and checks whether a package
 * with that name is installed on the device.
 */
package com.almevia.pnparent.alarm;

import android.content.Context;
import android.content.pm.PackageManager;

import com.almevia.pnshared.helpers.LicenseUtils;

public class PackageUtils {
	public static String getPackageUri() {
		return "package:" + LicenseUtils.getNoPaidExistingAction();
	}

	public static boolean isPackageInstalled(Context context) {  
		boolean found = true;  

		PackageManager pm = context.getPackageManager();

		try {  
			// Only whether NameNotFoundException is thrown matters here; the returned package info
			// is discarded.
			pm.getPackageInfo(""+LicenseUtils.getNoPaidExistingAction(), PackageManager.GET_ACTIVITIES);  
		} catch (PackageManager.NameNotFoundException e) {  
			found = false;  
		}  

		return found;  
	}
}
