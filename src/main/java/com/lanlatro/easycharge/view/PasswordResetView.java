/*
 * Button state and completion callbacks that the password reset presenter drives.
 */
package com.lanlatro.easycharge.view;

public interface PasswordResetView {
    void setSubmitEnabled(boolean b);

    void setCodeButtonEnabled(boolean b);

    void onPasswordReset();

    void onCodeSent();
}
