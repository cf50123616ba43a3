/*
 * Result of WelretiaSDK.newOrder: NewOrderData built from the reply's extension, or a failure
 * message.
 */
package com.welretia.sdk;

import com.welretia.sdk.server.json.NewOrderData;

public interface INewOrderListener {

    void onSuccess(NewOrderData newOrderData);

    void onFailure(String msg);
}
