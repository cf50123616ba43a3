/*
 * Renders a report of the two times and relevantInfo as JSON, with the same hand-built layout as
 * the other report classes.
 */
package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@Data
public class BasicReport {

    public final String createTime;

    public String postTime;

    public final RelevantInfo relevantInfo;

    public BasicReport(String createTime, RelevantInfo relevantInfo) {
        this.createTime = createTime;
        this.relevantInfo = relevantInfo;
    }

    @Override
    public String toString() {
        StringBuilder sb = JsonBuilder.append(JsonBuilder.append(JsonBuilder.newBuilder("{\"createTime\":\""),
                this.createTime, '"', ",\"postTime\":\""), this.postTime, '"', ",\"relevantInfo\":");

        // Appended unquoted through its own toString; a null value becomes null.
        sb.append(this.relevantInfo);
        sb.append('}');

        return sb.toString();
    }

}
