package com.welretia.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's settings for the SDK, as text by name.
 */
public class SDKParams {

    private final Map<String, String> params = new HashMap<>();

    /**
     * Replaces any earlier value for the key; returns this for chaining.
     */
    public SDKParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * null when the key was never put.
     */
    public String getString(String key) {
        return params.get(key);
    }

    public boolean getBoolean(String key) {
        // True only for "true" in any case; absent or other text gives false.
        return Boolean.parseBoolean(params.get(key));
    }
}
