/*
 * Callbacks a screen implements to receive errors, messages, validation success and a go-home
 * request.
 */
package com.solmetia.fusion.tracker.mobile.interfaces;

public interface HelpView {
    void showError(String error);

    void validateTrue();

    void navigateHome();

    void showMessage(String message);
}
