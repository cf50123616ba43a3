/*
 * Runnable that calls b() on its reporter, on whichever thread runs it.
 */
package com.alipay.security.mobile.module.d;

final class c implements Runnable {
    private final b a;

    c(b reporter) {
        this.a = reporter;
    }

    @Override
    public final void run() {
        a.b();
    }
}
