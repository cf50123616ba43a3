/*
 * An immutable ad event record whose toString writes JSON through JsonBuilder, for example
 * {"eventName":"show","adChannel":"feed","eventTime":"12"}. A null field becomes an unquoted null,
 * and other values are escaped by JSONObject.quote.
 */
package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@Data
public class AdEventInfo {

    public final String eventName;

    public final String adChannel;

    public final String eventTime;

    public AdEventInfo(String eventName, String adChannel, String eventTime) {
        this.eventName = eventName;
        this.adChannel = adChannel;
        this.eventTime = eventTime;
    }

    @Override
    public String toString() {
        return JsonBuilder.append(JsonBuilder.append(JsonBuilder.append(JsonBuilder.newBuilder("{\"eventName\":\""),
                this.eventName, '"', ",\"adChannel\":\""), this.adChannel, '"', ",\"eventTime\":\""),
                this.eventTime, '"', "}").toString();
    }

}
