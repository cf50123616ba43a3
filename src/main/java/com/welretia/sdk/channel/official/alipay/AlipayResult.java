package com.welretia.sdk.channel.official.alipay;

/**
 * The "result" of a payV2 answer (read by Moshi).
 */
public class AlipayResult {

    // never null: an empty result (e.g. 6004/8000 with nothing paid yet) has no out_trade_no
    private TradeAppPayResponse alipay_trade_app_pay_response = new TradeAppPayResponse();

    public TradeAppPayResponse getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    /**
     * Both fields stay null when the JSON lacks them, as in the default instance.
     */
    public static class TradeAppPayResponse {

        private String out_trade_no;
        private String total_amount;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getTotal_amount() {
            return total_amount;
        }
    }
}
