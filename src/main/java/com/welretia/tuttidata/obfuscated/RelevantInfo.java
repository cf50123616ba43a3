/*
 * An immutable record of app, device and user ids; toString emits them as a JSON object through
 * JsonBuilder and writes a null id as null rather than "null".
 */
package com.welretia.tuttidata.obfuscated;

import lombok.Data;

@Data
public class RelevantInfo {

    public final String appId;

    public final String deviceId;

    public final String userId;

    public RelevantInfo(String appId, String deviceId, String userId) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return JsonBuilder.append(JsonBuilder.append(JsonBuilder.append(JsonBuilder.newBuilder("{\"appId\":\""),
                this.appId, '"', ",\"deviceId\":\""), this.deviceId, '"', ",\"userId\":\""),
                this.userId, '"', "}").toString();
    }

}
