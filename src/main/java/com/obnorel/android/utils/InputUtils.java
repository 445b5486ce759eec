/*
 * Checks EditText fields in order for non-blank input and reports the first empty one.
 */
package com.obnorel.android.utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.obnorel.android.Application;
import com.midatia.common.kit.utils.TDevice;

public class InputUtils {

    public static boolean checkInput(EditText... editTexts) {
        boolean mean = true;
        for (EditText editText : editTexts) {
            String value = editText.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                // The hint is used as the toast text, so each field needs one; whitespace-only
                // text counts as empty, and with no fields the result is true.
                Application.showToastShort(editText.getHint().toString());
                editText.requestFocus();
                TDevice.showSoftKeyboard(editText);
                mean = false;
                break;
            }
        }
        return mean;
    }

}
