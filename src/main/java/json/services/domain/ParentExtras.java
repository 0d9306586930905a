/*
 * Bundle of per-parent account extras: product id lists for three product groups, cancellation
 * flags and start and end times for the history and zone subscriptions, two expiry dates, an
 * expired flag, and three ad and usage limits. Every field is a plain getter and setter pair with
 * no derived logic; the only built-in behavior is the defaults of the three int fields, which
 * apply when no setter is called. The Long times are boxed and stay null until set, so callers
 * must check for null before unboxing.
 */
package json.services.domain;

public class ParentExtras {

    /**
     * Arrays are stored and returned as the same reference, so a caller that changes an element
     * changes this object's state.
     */
    private String[] productsHistory;
    private String[] productsZone;
    private String[] productsBasic;
    private boolean subHistoryCanceled;
    private boolean subZoneCanceled;
    /**
     * Boxed Long; unboxing it to long while it is still null throws NullPointerException.
     */
    private Long historyStart;
    private Long historyEnde;
    private Long zoneStart;
    private Long zoneEnde;
    private Long expireDateNormal;
    private Long expireDateSpecial;
    /**
     * Stored flag, not computed from the expiry dates, so it reflects only what was last passed to
     * setExpired.
     */
    private boolean expired;
    /**
     * Defaults of 10, 150 and 2 for these three ints stay in place until a setter overrides them.
     */
    private int interstitialFrequency = 10;
    private int dailyMaxUsage = 150;
    private int showFullversionAd = 2;

    public int getDailyMaxUsage() {
        return dailyMaxUsage;
    }

    public Long getExpireDateNormal() {
        return expireDateNormal;
    }

    public Long getExpireDateSpecial() {
        return expireDateSpecial;
    }

    public Long getHistoryEnde() {
        return historyEnde;
    }

    public Long getHistoryStart() {
        return historyStart;
    }

    public int getInterstitialFrequency() {
        return interstitialFrequency;
    }

    public String[] getProductsBasic() {
        return productsBasic;
    }

    public String[] getProductsHistory() {
        return productsHistory;
    }

    public String[] getProductsZone() {
        return productsZone;
    }

    public int getShowFullversionAd() {
        return showFullversionAd;
    }

    public Long getZoneEnde() {
        return zoneEnde;
    }

    public Long getZoneStart() {
        return zoneStart;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isSubHistoryCanceled() {
        return subHistoryCanceled;
    }

    public boolean isSubZoneCanceled() {
        return subZoneCanceled;
    }

    public void setDailyMaxUsage(int dailyMaxUsage) {
        this.dailyMaxUsage = dailyMaxUsage;
    }

    public void setExpireDateNormal(Long expireDateNormal) {
        this.expireDateNormal = expireDateNormal;
    }

    public void setExpireDateSpecial(Long expireDateSpecial) {
        this.expireDateSpecial = expireDateSpecial;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setHistoryEnde(Long historyEnde) {
        this.historyEnde = historyEnde;
    }

    public void setHistoryStart(Long historyStart) {
        this.historyStart = historyStart;
    }

    public void setInterstitialFrequency(int interstitialFrequency) {
        this.interstitialFrequency = interstitialFrequency;
    }

    public void setProductsBasic(String[] productsBasic) {
        this.productsBasic = productsBasic;
    }

    public void setProductsHistory(String[] productsHistory) {
        this.productsHistory = productsHistory;
    }

    public void setProductsZone(String[] productsZone) {
        this.productsZone = productsZone;
    }

    public void setShowFullversionAd(int showFullversionAd) {
        this.showFullversionAd = showFullversionAd;
    }

    public void setSubHistoryCanceled(boolean subHistoryCanceled) {
        this.subHistoryCanceled = subHistoryCanceled;
    }

    public void setSubZoneCanceled(boolean subZoneCanceled) {
        this.subZoneCanceled = subZoneCanceled;
    }

    public void setZoneEnde(Long zoneEnde) {
        this.zoneEnde = zoneEnde;
    }

    public void setZoneStart(Long zoneStart) {
        this.zoneStart = zoneStart;
    }
}
