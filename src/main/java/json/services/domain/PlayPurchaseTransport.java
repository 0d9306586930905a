/*
 * Carries one store purchase as three strings: a signature, a JSON payload and an item type.
 * Ordering, equality and hashing use json and itemType only, so two purchases that differ just in
 * signature are equal. valueString joins all three.
 */
package json.services.domain;

/**
* Object for Play purchase
*/
public class PlayPurchaseTransport implements Comparable{

    private String signature;
    private String json;
    private String itemType;

    @Override
    public int compareTo(Object other) {
        // Casts the raw argument and delegates; another type throws ClassCastException.
        return compareTo((PlayPurchaseTransport) other);
    }

    public int compareTo(PlayPurchaseTransport other) {
        // Sorts by json first and by itemType when the json values match. Needs non-null json on
        // both sides, and non-null itemType when json matches; equals, by contrast, accepts nulls.
        return json.equals(other.json) ? itemType.compareTo(other.itemType) : json.compareTo(other.json);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PlayPurchaseTransport that = (PlayPurchaseTransport) o;

        if (itemType != null ? !itemType.equals(that.itemType) : that.itemType != null)
            return false;
        if (json != null ? !json.equals(that.json) : that.json != null)
            return false;

        return true;
    }

    public String getItemType() {
        return itemType;
    }

    public String getJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public int hashCode() {
        // Combines the json and itemType hashes with the usual factor of 31, null counting as 0,
        // consistent with equals.
        int result = json != null ? json.hashCode() : 0;
        result = 31 * result + (itemType != null ? itemType.hashCode() : 0);
        return result;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "PlayPurchase{" +
                "signature='" + signature + '\'' +
                ", json='" + json + '\'' +
                ", itemType='" + itemType + '\'' +
                '}';
    }

    public String valueString() {
        // Plain concatenation with no separator; a null field appears as the text "null".
        return signature + json + itemType;
    }
}
