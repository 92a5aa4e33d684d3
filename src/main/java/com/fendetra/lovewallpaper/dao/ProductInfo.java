/*
 * A mutable bean filled through setters; until they are set, the strings stay null and type stays
 * 0.
 */
package com.fendetra.lovewallpaper.dao;

/** What ProductXmlParser reads: the product, its channel and its type. */
public class ProductInfo {
    private String product;
    private String channel;
    private int type;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
