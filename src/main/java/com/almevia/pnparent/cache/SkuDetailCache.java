/*
 * Keeps in-app billing product details in memory, keyed by SKU, and mirrors them in the skudetail
 * table through SkuDetailDao. replaceAll takes fresh details from the billing layer, rewrites the
 * table and reloads memory from it. reload does the same read without writing. findDetail picks
 * the first configured SKU for a product type that has a cached detail, and reports a miss to
 * analytics. Each public method works under one lock object.
 */
package com.almevia.pnparent.cache;

import android.app.Application;
import android.content.Context;

import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.iab.IabProductDetail;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.tracker.AnalyticsHelper;
import com.almevia.pnshared.tracker.EventCategory;
import com.almevia.pnshared.tracker.TrackerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * In diesem Cache sind die Beschreibungen der IAB-Ware gespeichert.
 */
public enum SkuDetailCache {

    INSTANCE;

    /**
     * Maps SKU string to SkuDetail. It is a plain HashMap, used only under lock.
     */
    private final HashMap skuDetails;
    private Object lock;

    private SkuDetailCache() {
        this.lock = new Object();
        this.skuDetails = new HashMap();
    }

    /**
     * The SKU list from AppPreferences sets the priority, and the first id found in the cache
     * wins. For example, with ids [a, b] and only b cached, b's detail is returned. If nothing
     * matches, including when the list is empty, the miss is logged and null is returned.
     */
    public SkuDetail findDetail(Application app, ProductType type) {
        synchronized (this.lock) {
            List productIds = AppPreferences.getProductSkus(app, type);
            Iterator idIt = productIds.iterator();

            while (idIt.hasNext()) {
                String id = (String) idIt.next();

                if (this.skuDetails.containsKey(id)) {
                    return (SkuDetail) this.skuDetails.get(id);
                }
            }

            this.logProductCheck(app, type, productIds);

            return null;
        }
    }

    /**
     * The event label joins the type, the cached SKUs and the configured SKUs as
     * type:cached/configured.
     */
    private void logProductCheck(Application app, ProductType type, List productIds) {
        ArrayList cachedProductIds = new ArrayList(this.skuDetails.keySet());
        String providerIds = productIds.toString();
        AnalyticsHelper.sendActionEvent(app, EventCategory.IAB, TrackerAction.IaB_ProductCheck, type + ":" + cachedProductIds + "/" + providerIds, null);
    }

    public void reload(Context context) {
        synchronized (this.lock) {
            SkuDetailDao dao = new SkuDetailDao(context);
            dao.open();
            this.loadFrom(dao);
            dao.close();
        }
    }

    /**
     * Clears before filling, so SKUs missing from the table drop out. The nested synchronized on
     * the same lock is re-entrant.
     */
    private void loadFrom(SkuDetailDao dao) {
        synchronized (this.lock) {
            this.skuDetails.clear();
            Iterator detailIt = dao.getAll().iterator();

            while (detailIt.hasNext()) {
                SkuDetail detail = (SkuDetail) detailIt.next();
                this.skuDetails.put(detail.getSku(), detail);
            }

        }
    }

    /**
     * Map keys are ignored; each SkuDetail takes its SKU from the value.
     */
    public void replaceAll(Context context, Map detailMap) {
        synchronized (this.lock) {
            ArrayList detailList = new ArrayList();
            Iterator it = detailMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry detail = (Map.Entry) it.next();
                IabProductDetail productDetail = (IabProductDetail) detail.getValue();
                // Skipping entries with any null field matches the table's NOT NULL columns, which
                // would otherwise reject the row.
                if(productDetail != null
                        && productDetail.getSku() != null
                        && productDetail.getDescription() != null
                        && productDetail.getPrice() != null
                        && productDetail.getTitle() != null
                        && productDetail.getType() != null
                        && productDetail.getItemType() != null ) {
                    SkuDetail skuDetail = new SkuDetail();
                    skuDetail.setItemType(productDetail.getItemType());
                    skuDetail.setSku(productDetail.getSku());
                    skuDetail.setDescription(productDetail.getDescription());
                    skuDetail.setPrice(productDetail.getPrice());
                    skuDetail.setType(productDetail.getType());
                    skuDetail.setTitle(productDetail.getTitle());
                    detailList.add(skuDetail);
                }
            }

            SkuDetailDao dao = new SkuDetailDao(context);
            dao.open();
            // The whole table is replaced, so products absent from detailMap are removed. Two
            // details with the same SKU break the primary key, and only the first is stored.
            dao.deleteAll();
            dao.insertAll(detailList);
            // Loading back from the table keeps memory equal to what was actually stored.
            this.loadFrom(dao);
            dao.close();
        }
    }

    public void clear(AbstractAlmeViaApplication app) {
        synchronized (this.lock) {
            SkuDetailDao dao = new SkuDetailDao(app);
            dao.open();
            dao.deleteAll();
            dao.close();

            this.skuDetails.clear();
        }
    }

}
