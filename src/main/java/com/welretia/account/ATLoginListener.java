/*
 * Callback told of a login's outcome, with a message for success and one for failure.
 */
package com.welretia.account;

public interface ATLoginListener {

    void Login_Success(String message);

    void Login_Failure(String message);
}
