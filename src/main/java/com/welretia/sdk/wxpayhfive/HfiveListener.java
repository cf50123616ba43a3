/*
 * Callbacks for the H5 pay-link request: Response receives a link and Failure receives an error
 * text.
 */
package com.welretia.sdk.wxpayhfive;

public interface HfiveListener {

    void Failure(String message);
    void Response(String message);

    interface CheckPayListener {
        void Response();
    }
}
