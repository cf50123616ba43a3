/*
 * Each instance holds one fixed tag. progress logs at info level, parameter at debug, and error
 * and exception at error level, the last with the throwable's stack trace.
 */
package com.welretia.sdk.log;

/**
 * Logs of one channel's module, tagged "channel-module".
 */
public class LogUtil {

    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil of(String channel, String module) {
        // For example, of("wechat", "pay") gives the tag "wechat-pay".
        return new LogUtil(channel + "-" + module);
    }

    public void progress(String msg) {
        android.util.Log.i(tag, msg);
    }

    public void parameter(String msg) {
        android.util.Log.d(tag, msg);
    }

    public void error(String msg) {
        android.util.Log.e(tag, msg);
    }

    public void exception(String msg, Throwable e) {
        android.util.Log.e(tag, msg, e);
    }
}
