package com.welretia.sdk;

/**
 * Outcome of a paid order, handed to the game through onPaid together with a price. The fields are
 * fixed at construction, and toString lists all four, printing null for any unset one.
 */
public class PayResult {

    private final String productId;
    private final String orderId;
    private final String productName;
    private final String extension;

    public PayResult(String productId, String orderId, String productName, String extension) {
        this.productId = productId;
        this.orderId = orderId;
        this.productName = productName;
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * GameActivity shows this text when a payment succeeds.
     */
    @Override
    public String toString() {
        return "PayResult{productId=" + productId + ", orderId=" + orderId + ", productName=" + productName
                + ", extension=" + extension + "}";
    }
}
