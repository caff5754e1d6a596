/*
 * Shows the soft keyboard for one EditText, making it focusable and focused first, and hides it
 * for any number of fields.
 */
package com.mivaro.football.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyboardUtil {

    public static void showKeyboard(EditText editText) {
        // requestFocus does nothing on a view that is not focusable, so both flags are set before
        // it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(EditText... editTexts) {
        // Null entries are skipped and a call with no arguments does nothing; each field asks to
        // hide through its own window token.
        for (EditText editText : editTexts) {
            if (editText == null) {
                continue;
            }
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }
}
