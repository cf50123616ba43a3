/*
 * Holds a payment report and renders it as JSON, building two arrays with formatList. Unlike the
 * other reports, the constructor does not set createTime, so it stays null until it is assigned.
 */
package com.welretia.tuttidata.obfuscated;

import java.util.List;

import lombok.Data;

@Data
public class PaymentReport {

    public String createTime;

    public String postTime;

    public final List<PaymentInfo> paymentInfoList;

    public final List<EventInfo> eventInfoList;

    public final RelevantInfo relevantInfo;

    public PaymentReport(List<PaymentInfo> paymentInfoList, List<EventInfo> eventInfoList, RelevantInfo relevantInfo) {
        this.paymentInfoList = paymentInfoList;
        this.eventInfoList = eventInfoList;
        this.relevantInfo = relevantInfo;
    }

    /**
     * Joins the elements' toString results with commas inside brackets: [p1, p2] gives "[p1,p2]"
     * and an empty list gives "[]". A null list or element throws.
     */
    public final String formatList(List<? extends Object> objectList) {
        int size = objectList.size();
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (Object object : objectList) {
            size--;
            sb.append(object.toString());
            if (size > 0) sb.append(',');
        }
        sb.append(']');
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = JsonBuilder.append(JsonBuilder.append(JsonBuilder.newBuilder("{\"createTime\":\""),
                this.createTime, '"', ",\"postTime\":\""), this.postTime, '"', ",\"paymentInfoList\":");

        sb.append(formatList(this.paymentInfoList));
        sb.append(",\"eventInfoList\":").append(formatList(this.eventInfoList));
        // relevantInfo goes in unquoted, so its toString must produce a JSON object.
        sb.append(",\"relevantInfo\":").append(this.relevantInfo);
        sb.append('}');

        return sb.toString();
    }

}
