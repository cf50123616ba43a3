/*
 * Holds an ad event report and renders it as JSON text by hand in toString. Lombok's @Data adds
 * accessors, a setter for the non-final postTime, and equals and hashCode, while the explicit
 * toString replaces Lombok's.
 */
package com.welretia.tuttidata.obfuscated;

import java.util.List;

import lombok.Data;

@Data
public class AdEventReport {

    public final String createTime;

    public String postTime;

    public final List<AdEventInfo> adEventInfoList;

    public final RelevantInfo relevantInfo;

    public AdEventReport(String createTime, List<AdEventInfo> adEventInfoList, RelevantInfo relevantInfo) {
        this.createTime = createTime;
        this.adEventInfoList = adEventInfoList;
        this.relevantInfo = relevantInfo;
    }

    @Override
    public String toString() {
        StringBuilder sb = JsonBuilder.append(JsonBuilder.append(JsonBuilder.newBuilder("{\"createTime\":\""),
                this.createTime, '"', ",\"postTime\":\""), this.postTime, '"', ",\"adEventInfoList\":");

        // The countdown puts a comma after each element except the last, so three items give
        // "[a,b,c]" and an empty list gives "[]". Each element's toString must already be valid
        // JSON.
        int size = this.adEventInfoList.size();
        StringBuilder listBuilder = new StringBuilder();
        listBuilder.append('[');
        for (Object object : this.adEventInfoList) {
            size--;
            listBuilder.append(object.toString());
            if (size > 0) listBuilder.append(',');
        }
        listBuilder.append(']');

        sb.append(listBuilder.toString());
        // Appended unquoted through its toString; a null reference becomes the text null.
        sb.append(",\"relevantInfo\":").append(this.relevantInfo);
        sb.append('}');

        return sb.toString();
    }

}
