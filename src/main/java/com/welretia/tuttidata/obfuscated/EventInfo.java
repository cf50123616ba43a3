/*
 * An immutable event record; toString writes its two fields as a JSON object through JsonBuilder
 * and writes a null field as JSON null.
 */
package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@Data
public class EventInfo {

    public final String eventName;

    public final String eventTime;

    public EventInfo(String eventName, String eventTime) {
        this.eventName = eventName;
        this.eventTime = eventTime;
    }

    @Override
    public String toString() {
        return JsonBuilder.append(JsonBuilder.append(JsonBuilder.newBuilder("{\"eventName\":\""),
                this.eventName, '"', ",\"eventTime\":\""), this.eventTime, '"', "}").toString();
    }

}
