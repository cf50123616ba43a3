// Stand-in for the WeChat open SDK's request base (billing service, not available here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
