package com.myproject.paintcore.model;

/**
 * Price details of a store product as the billing platform lists them.
 */
public class ProductInfo {
    public String sku;
    public String price;
    public String priceCountryCode;
    public String priceCountryApiType;
}
