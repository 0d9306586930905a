/*
 * Supplies fixed license strings and derives a display label for the current license state from
 * LicensePrefs.
 */
package com.almevia.pnshared.helpers;

import android.content.Context;

public class LicenseUtils {


	public static String getPublicKey()
	{
		// Fixed string constant, returned unchanged on every call.
		return
				"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvyVaFhhepv/J2zEn0hnE9G043HRPOcn2"
				+ "GCUk1HUoYe76J0QinLy/ysBJZ/eLmCJGNTH0KSkpDVZ8FR9iiF6NemsFaWYSsyXtREinETx3W"
				+ "WPcP4Vr6DcaEZ2NmfuvZoXOssQ5KsXP/n4BiLnZZbnhcKB/54oyKVqNL8uLXEmIxGnUIBdLwG"
				+ "57gVOCtTneFlPiQxUStZI+aN7eX//GaYGJAtjparDnozRWcsCkRC7yOnUF2LlRjDAw5TXeT/h"
				+ "wcbQ031wR5lYGeFO/R/5qfLEi7cnIJdpa1I5Sb3/koWL+IPxMrgOxEnRCt+5vltc9jDh/sp87"
				+ "uFZyfQoieWfJ8JFhyQIDAQAB";
	}

	public static String getNoPaidExistingAction() {
		return "com.medicgeo.app.NO_PAID_EXISTING";
	}

    public static String getLicenseStatus(Context context) {
        // Paid takes precedence over expired. With no paid license and no expired trial, the label
        // stays "Trial".
        String status = "Trial";
        if(LicensePrefs.hasPaidLicense(context)) status = "Full";
        else if(LicensePrefs.isTrialExpired(context)) status = "Expired";
        return status;
    }

}
