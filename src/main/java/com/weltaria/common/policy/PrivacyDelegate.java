/*
 * Callback receiving a privacy result code, such as these constants, and a platform code.
 */
package com.weltaria.common.policy;

public interface PrivacyDelegate {

    int Callback_Frequency_Control = -1;
    int Callback_Cancel = 0;
    int Callback_Confirm = 1;


    void onComplete(int consequence, String platformCode);
}
