package com.welretia.sdk.channel.official.alipay;

import android.text.TextUtils;

import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Map;

/**
 * The map payV2 answers: resultStatus, result (JSON text, empty when nothing was paid) and memo.
 */
public class AlipayResponse {

    private final String resultStatus;
    private final String result;
    private final String memo;

    public AlipayResponse(Map<String, String> rawResult) {
        // A key missing from the map leaves its field null, and toString then prints null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * null when the result is text that is not the expected JSON; empty text gives an empty result.
     */
    public AlipayResult getResult() {
        // Covers both null and "": with nothing paid, the answer has an empty result rather than
        // JSON.
        if (TextUtils.isEmpty(result)) {
            return new AlipayResult();
        }
        try {
            // Bad JSON throws IOException, and a type mismatch throws a RuntimeException from
            // Moshi. Both return null, so callers must null-check.
            return new Moshi.Builder().build().adapter(AlipayResult.class).fromJson(result);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
