/*
 * Holds one discount row as three strings: serviceNm, discount and discountType, each empty until
 * set.
 */
package com.norvalia.GetSet;

public class DiscountMatrixGeSe {

    private String serviceNm = "";
    /**
     * discount is text, so a caller must parse it before doing any arithmetic with it.
     */
    private String discount = "";
    private String discountType = "";

    public String getServiceNm() {
        return serviceNm;
    }

    public void setServiceNm(String serviceNm) {
        this.serviceNm = serviceNm;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }
}
