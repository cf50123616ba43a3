package com.welretia.sdk;

/**
 * One purchase's details, fixed at construction except extension, which stays null until set.
 */
public class PayParams {

    /**
     * Kept as text; WelretiaSDK.pay parses it and multiplies it by buyNum, so "6.00" with 2 gives
     * 12.
     */
    private final String price;
    private final String productId;
    private final String productName;
    private final String cpOrderId;
    private final int buyNum;
    /**
     * Left out of newOrder's form while null, because request drops null values.
     */
    private String extension;

    public PayParams(String price, String productId, String productName, String cpOrderId, int buyNum) {
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.cpOrderId = cpOrderId;
        this.buyNum = buyNum;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
