/*
 * The logged-in user handed to the game through onLogin; fields are fixed at construction, and
 * toString prints all three, the token included, so GameActivity's console and screen show it.
 */
package com.welretia.sdk;

public class UserInfo {

    private final String userId;
    private final String account;
    private final String token;

    public UserInfo(String userId, String account, String token) {
        this.userId = userId;
        this.account = account;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", account=" + account + ", token=" + token + "}";
    }
}
