/*
 * Checks Validation's EditText rules on the application context. The empty, length, space and
 * special-character checks return true when the text breaks their rule. checkForEmail returns true
 * for a well-formed address.
 */
package com.tutorial.authentication.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final Validation validation = new Validation(context);

    @Test
    public void emptyAndLengthChecksWarn() {
        assertFalse(validation.checkEmpty(text("a"), "Name"));
        // Text of spaces alone counts as empty.
        assertTrue(validation.checkEmpty(text("  "), "Name"));
        assertEquals("Name should not be empty", ShadowToast.getTextOfLatestToast());

        assertFalse(validation.checkForLength(text("1234567"), "Phone"));
        // Seven digits pass and six fail. The count of 2 means only the two failing checks showed
        // a toast.
        assertTrue(validation.checkForLength(text("123456"), "Phone"));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void formatChecks() {
        assertTrue(validation.checkForEmail(text("me@example.com")));
        assertFalse(validation.checkForEmail(text("me@")));
        assertTrue(validation.checkForSpace(text("a b"), "Name"));
        // Only inner spaces count; the spaces around ab are ignored.
        assertFalse(validation.checkForSpace(text(" ab "), "Name"));
        // Dots, spaces and question marks are allowed, but # is not.
        assertFalse(validation.checkSpecialChar(text("Abc. d?"), "Name"));
        assertTrue(validation.checkSpecialChar(text("a#b"), "Name"));
    }

    private EditText text(String value) {
        EditText editText = new EditText(context);
        editText.setText(value);
        return editText;
    }
}
