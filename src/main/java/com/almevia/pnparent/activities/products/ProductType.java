/*
 * Lists three product kinds as constants: BASIC, ZONE and HISTORY.
 */
package com.almevia.pnparent.activities.products;

public enum ProductType {
    BASIC, ZONE, HISTORY
}
