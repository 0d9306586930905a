/*
 * Describes one product record to be updated: its id, whether it belongs to a child, the days
 * remaining, whether it was removed or stopped, and an expiration date. All fields are plain
 * getter and setter pairs with no derived values.
 */
package json.services.domain;

import java.util.Date;

/**
* Object for update product list
*/
public class ProductsToUpdate {

    private long id;
    private boolean isChild;
    /**
     * Stored separately from expirationDate; nothing here recomputes one from the other.
     */
    private int remainingDays;
    private boolean wasRemovedOrStopped;
    /**
     * java.util.Date is mutable and is stored and returned as the same reference, so changes made
     * through either side show here.
     */
    private Date expirationDate;

    public Date getExpirationDate() {
        return expirationDate;
    }

    public long getId() {
        return id;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public boolean isChild() {
        return isChild;
    }

    public boolean isWasRemovedOrStopped() {
        return wasRemovedOrStopped;
    }

    /**
     * Named setChild to pair with the isChild getter, following boolean property naming for the
     * field isChild.
     */
    public void setChild(boolean isChild) {
        this.isChild = isChild;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }

    public void setWasRemovedOrStopped(boolean wasRemovedOrStopped) {
        this.wasRemovedOrStopped = wasRemovedOrStopped;
    }

    @Override
    public String toString() {
        return "ProductsToUpdate{" +
                "id=" + id +
                ", isChild=" + isChild +
                ", remainingDays=" + remainingDays +
                ", wasRemovedOrStopped=" + wasRemovedOrStopped +
                ", expirationDate=" + expirationDate +
                '}';
    }
}
