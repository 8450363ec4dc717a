/*
 * Accepts a password only when it is non-empty and between 8 and 15 characters long, inclusive.
 */
package com.torsarix.spreaditapp.util;

import android.text.TextUtils;

public class PasswordValidator {

    public static boolean isPasswordLengthValid(String password) {
        return !TextUtils.isEmpty(password)  && password.length() >= 8 && password.length() <= 15;
    }

}
