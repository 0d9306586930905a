/*
 * Plan levels an account can have: free, paid, or none.
 */
package com.almevia.pnshared.helpers;

public enum AccountType {
    FREE,
    PAID,
    NONE
}
