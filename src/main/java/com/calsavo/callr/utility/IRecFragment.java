/*
 * Declares a boolean match against a support-library Fragment, and hideKeyboard.
 */
package com.calsavo.callr.utility;

import android.support.v4.app.Fragment;

public interface IRecFragment {
    boolean match(Fragment f);
    void hideKeyboard();
}
