// Stand-in for the WeChat open SDK's response (billing service, not available here).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    /** The response intent's extra that carries errCode. */
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
