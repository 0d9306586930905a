package com.almevia.pnparent;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnshared.helpers.DayCount;
import com.almevia.pnshared.helpers.JsonMapper;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.tracker.AnalyticsHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.log.AppLog;
import json.services.domain.ActiveProduct;
import json.services.param.StatePositionRequest;

/**
 * Static accessors over the default SharedPreferences. Every write uses commit(), which writes
 * synchronously on the calling thread.
 */
public class AppPreferences {

    /**
     * Process-wide cache of the last loaded or saved StatePositionRequest, so reads after a save
     * do not parse the JSON again.
     */
    private static final AtomicReference cachedStatePositionRequest = new AtomicReference();

    /**
     * Returns "" when no product info has been saved yet.
     */
    public static String getProductMd5(Context ctx) {
        return getPreferences(ctx).getString("pref_product_md5", "");
    }

    /**
     * Types other than BASIC, HISTORY and ZONE get an empty list.
     */
    public static List getProductSkus(Context context, ProductType type) {
        if (type == ProductType.BASIC) {
            return readSkuList(context, "pref_skus_basic");
        } else if (type == ProductType.HISTORY) {
            return readSkuList(context, "pref_skus_history");
        } else if (type == ProductType.ZONE) {
            return readSkuList(context, "pref_skus_zone");
        } else {
            return Collections.emptyList();
        }
    }

    private static List readSkuList(Context ctx, String key) {
        // "".split(",") yields [""], so a key that was never saved gives a one-element list
        // holding "", not an empty list. Trailing empty entries are dropped, so "a,b," gives [a,
        // b]. Arrays.asList is fixed-size, and add or remove throws UnsupportedOperationException.
        return Arrays.asList(getPreferences(ctx).getString(key, "").split(","));
    }

    /*
* hole die Preferences
*
* return SharedPreferences
* */
    protected static SharedPreferences getPreferences(Context ctx)
    {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Loads lazily on first use. If the stored JSON is missing or cannot be parsed, a fresh
     * default request is saved and cached, so this never returns null.
     */
    public static StatePositionRequest getStatePositionRequest(Application application) {
        if (cachedStatePositionRequest.get() == null) {
            StatePositionRequest statePositionRequest = null;
            SharedPreferences prefs = getPreferences(application);
            String jsonValues = prefs.getString("pref_request_state_json", "");
            if (!"".equals(jsonValues)) {
                try {
                    statePositionRequest = JsonMapper.getMapper().readValue(jsonValues, StatePositionRequest.class);
                } catch (Exception e) {
                    // A parse failure is reported and then treated like a missing value.
                    AnalyticsHelper.sendException(application, e);
                }
            }
            if (statePositionRequest == null) {
                saveStatePositionRequest(application, new StatePositionRequest());
                cachedStatePositionRequest.set(new StatePositionRequest());
            } else {
                cachedStatePositionRequest.set(statePositionRequest);
            }
        }
        return ((StatePositionRequest)cachedStatePositionRequest.get());
    }

    public static boolean isHelpRequestUseCustomRingtone(Context application) {
        return getPreferences(application).getBoolean("pref_helprequest_use_custom", false);
    }

    public static String getAlarmCustomRingtone(Context application) {
        return getPreferences(application).getString("pref_alarm_custom_ringtone", "");
    }

    public static String getHelpRequestCustomRingtone(Context application) {
        return getPreferences(application).getString("pref_helprequest_custom_ringtone", "");
    }

    public static void saveAdSettings(Context ctx, int interstitialFreq, int maxUsageCountDay) {
        final SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt("pref_max_usage_count_day", maxUsageCountDay);
        editor.putInt("pref_interstitial_freq", interstitialFreq);
        editor.commit();
    }

    /**
     * The md5 and last-send time are committed before the products are handed to LicensePrefs.
     */
    public static void saveProductInfo(Context ctx, String productMd5, ActiveProduct[] products, long productLastSend) {
        final SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString("pref_product_md5", productMd5);
        editor.putLong("pref_product_lastsend", productLastSend);
        editor.commit();
        LicensePrefs.saveProducts(ctx, products);
    }

    /*
        * Speichere den Status Bericht als Preferenz.
        */
    public static void saveStatePositionRequest(Context pContext, StatePositionRequest pStatePositionsUpdate) {
        SharedPreferences prefs = getPreferences(pContext);
        try {
            String jsonValues = JsonMapper.getMapper().writeValueAsString(pStatePositionsUpdate);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("pref_request_state_json", jsonValues);
            editor.commit();
            cachedStatePositionRequest.set(pStatePositionsUpdate);
        } catch (IOException e) {
            AppLog.error("Error", e);
        }
    }

    public static void saveBasicSkus(Context context, String[] basicSKUs) {
        saveSkuList(context, basicSKUs, "pref_skus_basic");
    }

    // Stores the SKUs as a comma separated list
    private static void saveSkuList(Context context, String[] basicSKUs, String key) {
        String skuStr = "";
        if (basicSKUs != null) {
            for (int i = 0; i < basicSKUs.length; i++) {
                final String basicSKU = basicSKUs[i];
                skuStr += basicSKU;
                if (i < basicSKUs.length - 1) {
                    skuStr += ",";
                }
            }
        }
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, skuStr);
        editor.commit();
    }

    /**
     * Copies the daily-use day and count into the state usage, raises the interstitial count by
     * one, then persists. A stored count of 3 becomes 4, and 4 is returned.
     */
    static public int updateUsageCounts(Application application) {
        final StatePositionRequest statePositionRequest = getStatePositionRequest(application);
        final DayCount dailyUse = statePositionRequest.dailyUse(application);
        final DayCount interstitial = statePositionRequest.interstitial(application);

        statePositionRequest.getStateUsage().setAktdate(dailyUse.getDay());
        statePositionRequest.getStateUsage().setAktRequestCount(dailyUse.getCount());
        int interstitialCount = interstitial.getCount();
        interstitialCount += 1;
        statePositionRequest.getStateUsage().setAktInterstialCount(interstitialCount);
        saveStatePositionRequest(application, statePositionRequest);
        return interstitialCount;
    }



    public static Long getProductLastSendTime(Context ctx) {
        return getPreferences(ctx).getLong("pref_product_lastsend", 0L);
    }

    public static void saveZoneSkus(Context context, String[] zoneSkus) {
        saveSkuList(context, zoneSkus, "pref_skus_zone");
    }

    public static void saveHistorySkus(Context context, String[] historySkus) {
        saveSkuList(context, historySkus, "pref_skus_history");
    }



    /**
     * Falls back to 15 per day and an interstitial frequency of 4 until saveAdSettings has run.
     */
    public static int getMaxUsageCountPerDay(Context application) {
        return getPreferences(application).getInt("pref_max_usage_count_day", 15);
    }

    public static int getInterstitialFrequency(Context application) {
        return getPreferences(application).getInt("pref_interstitial_freq", 4);
    }

    /**
     * Returns 0 until setLastTestOveruseDay has run. After that it is the
     * System.currentTimeMillis() value of the last set call.
     */
    public static long getLastTestOveruseDay(Context application) {
        final String PROPERTY_LAST_TEST_OVERUSE_DAY = "PROPERTY_LAST_TEST_OVERUSE_DAY";
        return getPreferences(application).getLong(PROPERTY_LAST_TEST_OVERUSE_DAY, 0L);
    }

    public static void setLastTestOveruseDay(Context application) {
        final String PROPERTY_LAST_TEST_OVERUSE_DAY = "PROPERTY_LAST_TEST_OVERUSE_DAY";
        final SharedPreferences.Editor editor = getPreferences(application).edit();
        editor.putLong(PROPERTY_LAST_TEST_OVERUSE_DAY, System.currentTimeMillis());
        editor.commit();
    }

    public static boolean isAlarmUseCustomRingtone(Context application) {
        return getPreferences(application).getBoolean("pref_alarm_use_custom", false);
    }

    /**
     * Only an exact "m", which is also the default when unset, counts as metric. Any other stored
     * value counts as imperial.
     */
    public static boolean isMetric(Context ctx) {
        String prefStr = getPreferences(ctx).getString("pref_meterfeet", "m");
        String defStr = "m";
        return defStr.equals(prefStr);
    }

    public static String getShortDistanceUnit(Context ctx) {
        if (isMetric(ctx)) {
            return "m";
        } else {
            return "ft.";
        }
    }

    public static String getLongDistanceUnit(Context ctx) {
        if (isMetric(ctx)) {
            return "km";
        } else {
            return "mi.";
        }
    }

}
