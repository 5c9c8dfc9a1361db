/*
 * Pins down how StringUtils treats blank text and how its rounding helpers format numbers.
 */
package com.valrolin.utility;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilsTest {

    @Test
    public void emptinessChecksTrimOnlyWhereSaid() {
        // isNotEmpty and isNullOrEmpty trim, so all-space text counts as empty, while
        // isNotNullOrEmpty does not trim.
        assertFalse(StringUtils.isNotEmpty(null));
        assertFalse(StringUtils.isNotEmpty("   "));
        assertTrue(StringUtils.isNotEmpty(" a "));
        assertTrue(StringUtils.isNullOrEmpty("   "));
        assertFalse(StringUtils.isNullOrEmpty("a"));
        assertTrue(StringUtils.isNotNullOrEmpty("   "));
        assertFalse(StringUtils.isNotNullOrEmpty(""));
        assertFalse(StringUtils.isNotNullOrEmpty(null));
    }

    @Test
    public void roundingFollowsTheDefaultLocale() {
        // The default locale is global to the JVM, so it is saved and restored in finally to keep
        // it from leaking into later tests.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertEquals("3.46", StringUtils.returnValue2AfterPoint("3.456"));
            assertEquals("7.9", StringUtils.returnValue1AfterPoint("7.86"));
            // The German locale writes a comma, so the output follows the default locale's decimal
            // separator.
            Locale.setDefault(Locale.GERMANY);
            assertEquals("3,46", StringUtils.returnValue2AfterPoint("3.456"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
