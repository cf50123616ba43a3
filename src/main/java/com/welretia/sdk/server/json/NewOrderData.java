package com.welretia.sdk.server.json;

/**
 * The order server's answer: the channel's order text (an Alipay order string or a WeChat prepay id).
 */
public class NewOrderData {

    private final String extension;

    public NewOrderData(String extension) {
        this.extension = extension;
    }

    /**
     * Util uses this value as the PayReq's prepayId.
     */
    public String getExtension() {
        return extension;
    }
}
