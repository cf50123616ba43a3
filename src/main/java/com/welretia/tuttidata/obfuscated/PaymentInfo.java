/*
 * An immutable payment record whose toString writes its four fields as escaped JSON strings
 * through JsonBuilder.
 */
package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@Data
public class PaymentInfo {

    public final String cpOrderId;

    public final String productId;

    public final String productName;

    public final String price;

    public PaymentInfo(String cpOrderId, String productId, String productName, String price) {
        this.cpOrderId = cpOrderId;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
    }

    @Override
    public String toString() {
        // The chain is split at sb only to keep it short; the same builder goes on to productName
        // and price, so a null price ends the text with "price":null}.
        StringBuilder sb = JsonBuilder.append(JsonBuilder.append(JsonBuilder.newBuilder("{\"cpOrderId\":\""),
                this.cpOrderId, '"', ",\"productId\":\""), this.productId, '"', ",\"productName\":\"");
        return JsonBuilder.append(JsonBuilder.append(sb, this.productName, '"', ",\"price\":\""),
                this.price, '"', "}").toString();
    }

}
