/*
 * Abstract contract for a channel's user actions: login, exit and a query for which methods it
 * supports.
 */
package com.welretia.sdk;

public abstract class WelretiaUserAdapter {

    public abstract void login();

    public abstract void exit();

    public abstract boolean isSupportMethod(String method);
}
