package com.welretia.sdk.impl;

/**
 * The official pay channel keeps one; no member of it is called.
 */
public class WelretiaDefaultPay {
}
