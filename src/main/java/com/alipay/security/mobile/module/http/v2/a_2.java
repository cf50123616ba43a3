package com.alipay.security.mobile.module.http.v2;

/** The uploader handed in by the caller: true when the report was sent. */
public interface a_2 {
    /**
     * A false return tells the caller that this report was not sent.
     */
    boolean a(String report);
}
