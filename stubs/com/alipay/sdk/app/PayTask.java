// Stand-in for the Alipay payment SDK's PayTask (billing service, not available here).
// It answers unpaid (6001, user cancelled) unless a test's own call to answerNext() sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTask {

    private static String nextStatus;
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests: the next payV2 answers this status; a null result is built from the order for 9000/8000/6004. */
    public static void answerNext(String resultStatus, String result) {
        nextStatus = resultStatus;
        nextResult = result;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextStatus == null ? "6001" : nextStatus;
        String result = nextResult;
        nextStatus = null;
        nextResult = null;
        if (result == null) {
            result = "";
            if (status.equals("9000") || status.equals("8000") || status.equals("6004")) {
                try {
                    JSONObject biz = new JSONObject(Uri.parse("?" + orderInfo).getQueryParameter("biz_content"));
                    JSONObject response = new JSONObject().put("out_trade_no", biz.getString("out_trade_no"))
                            .put("total_amount", biz.getString("total_amount"));
                    result = new JSONObject().put("alipay_trade_app_pay_response", response).toString();
                } catch (JSONException | NullPointerException e) {
                    status = "4000";
                }
            }
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", result);
        answer.put("memo", status.equals("6001") ? "用户取消" : "");
        return answer;
    }
}
