/*
 * Callbacks for binding a phone, checking whether an account has a bound phone, and updating a
 * password, each as a success and failure pair.
 */
package com.welretia.accountHttp;

public interface ForgetPwListener {

    void BindSuccess(String message);

    void BindFailed(String message);

    void HaveBindPhone(String phone);

    void NotBindPhone(String message);

    void UpdatePwSuccess(String message);

    void UpdatePwFailed(String message);
}
