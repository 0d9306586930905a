/*
 * Plain serializable holder for one in-app product's description, stored as six strings.
 * SkuDetailDao maps them one to one onto the skudetail columns, and no field is validated here.
 */
package com.almevia.pnparent.cache;

import java.io.Serializable;

public class SkuDetail implements Serializable {

    private String itemType;
    private String sku;
    private String type;
    private String price;
    private String title;
    private String description;

    public String getItemType() {
        return this.itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getSku() {
        return this.sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null'.
        return "SkuDetail{" +
                "itemType=\'" + this.itemType + '\'' +
                ", sku=\'" + this.sku + '\'' +
                ", type=\'" + this.type + '\'' +
                ", price=\'" + this.price + '\'' +
                ", title=\'" + this.title + '\'' +
                ", description=\'" + this.description + '\'' +
                '}';
    }
}
