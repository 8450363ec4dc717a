/*
 * Checks the static validators at their edges: PasswordValidator's length rule on null and on 7,
 * 8, 15 and 16 characters, and three InputValidator formats with one accepted and one rejected
 * string each.
 */
package com.torsarix.spreaditapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that registration, login and password changes check before they call the server. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void passwordLengthIsEightToFifteen() {
        assertFalse(PasswordValidator.isPasswordLengthValid(null));
        assertFalse(PasswordValidator.isPasswordLengthValid("abc1234"));
        assertTrue(PasswordValidator.isPasswordLengthValid("abcd1234"));
        // "abcdefgh1234567" has 15 characters, the upper limit; the 16-character string on the
        // next line fails.
        assertTrue(PasswordValidator.isPasswordLengthValid("abcdefgh1234567"));
        assertFalse(PasswordValidator.isPasswordLengthValid("abcdefgh12345678"));
    }

    @Test
    public void phoneAndContactFormats() {
        assertTrue(InputValidator.isNineDigitsStartingEightNineSix("812345678"));
        assertFalse(InputValidator.isNineDigitsStartingEightNineSix("712345678"));
        assertTrue(InputValidator.isEmail("user.name@mail.example.com"));
        assertFalse(InputValidator.isEmail("user@"));
        // Underscore, hyphen and dot are accepted here, while the space on the next line is
        // rejected.
        assertTrue(InputValidator.isAlphanumericUsername("line_id-1.a"));
        assertFalse(InputValidator.isAlphanumericUsername("line id"));
    }
}
