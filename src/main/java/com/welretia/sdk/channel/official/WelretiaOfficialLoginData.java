package com.welretia.sdk.channel.official;

/**
 * The login message the account module hands on (read by Moshi).
 */
public class WelretiaOfficialLoginData {

    /**
     * Field names match the message's JSON keys, so renaming one stops Moshi from filling it.
     */
    private String user_id;
    private String account;
    private String token;

    public String getUser_id() {
        return user_id;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
