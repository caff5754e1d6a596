/*
 * A mutable product record filled field by field through setters, with every value kept as text,
 * prices included, so any arithmetic on prices is left to the caller. Identity rests on
 * productCode and providerCode alone: equals and hashCode ignore name, prices, status and image.
 * Two records of one product that differ only in price therefore count as equal, for example in a
 * HashSet or in a list's indexOf.
 */
package com.mivaro.mobile.snlive.model;

import android.text.TextUtils;

/**
 * A product shown in the live room: every field is text as the server sends it.
 * Two products are the same when their product and provider codes match.
 */
public class SNLiveProduct {

    private String brandId;
    private String categoryCode;
    private String cityCode;
    private String originalPrice;
    private String productCode;
    private String productName;
    private String providerCode;
    private String providerName;
    private String rate;
    private String salePrice;
    private String imgUrl;
    private String status;

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof SNLiveProduct)) {
            return false;
        }
        SNLiveProduct other = (SNLiveProduct) o;
        // TextUtils.equals treats two nulls as equal, so two products whose codes are both null
        // are equal, while a null code and a set code are not.
        return TextUtils.equals(productCode, other.productCode) && TextUtils.equals(providerCode, other.providerCode);
    }

    @Override
    public int hashCode() {
        // Null codes hash as 0 to match the null handling in equals; for example productCode "A"
        // (hash 65) with a null providerCode gives 65 * 31 + 0 = 2015.
        return (productCode == null ? 0 : productCode.hashCode()) * 31 + (providerCode == null ? 0 : providerCode.hashCode());
    }
}
