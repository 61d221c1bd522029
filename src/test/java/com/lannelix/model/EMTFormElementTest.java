/*
 * Unit-tests EMTFormElement.validate through error(). error() builds an element from a value and
 * flags and returns the code of the thrown EMException, or null when the value passes. The cases
 * cover an empty value with and without the mandatory flag and each format flag accepting and
 * rejecting one value. They also cover strict calendar dates and the 18-year birthdate bound
 * measured from today.
 */
package com.lannelix.model;

import static com.lannelix.base.EMConstant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lannelix.base.EMException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// validate(): each flag's rule, and the code it answers
@RunWith(RobolectricTestRunner.class)
public class EMTFormElementTest {

	static String error(String value, String... flags) {
		EMTFormElement e = new EMTFormElement();
		e.value = value;
		e.flags = Arrays.asList(flags);
		try {
			e.validate();
			return null;
		} catch (EMException ex) {
			return ex.getMessage();
		}
	}

	@Test
	public void anEmptyValueFailsOnlyWhenMandatory() {
		assertEquals(FORM_INVALID_VALUE, error("", FORM_FLAG_MANDATORY));
		// A null value passes even with format flags, because format rules apply only to non-empty
		// values.
		assertNull(error(null, FORM_FLAG_NUMERIC_FORMAT_REQUIRED, FORM_FLAG_EMAIL_FORMAT_REQUIRED));
		assertNull(error("x", FORM_FLAG_MANDATORY));
	}

	@Test
	public void formatFlags() {
		assertNull(error("42", FORM_FLAG_NUMERIC_FORMAT_REQUIRED));
		// The decimal point is not a digit, so "4.2" fails the digits-only rule.
		assertEquals(FORM_INVALID_FORMAT, error("4.2", FORM_FLAG_NUMERIC_FORMAT_REQUIRED));
		assertNull(error("jo@example.com", FORM_FLAG_EMAIL_FORMAT_REQUIRED));
		assertEquals(FORM_INVALID_FORMAT, error("jo@example", FORM_FLAG_EMAIL_FORMAT_REQUIRED));
		assertNull(error("+1 (555) 123-4567", FORM_FLAG_PHONE_NUMBER_FORMAT_REQUIRED));
		assertEquals(FORM_INVALID_FORMAT, error("555-12", FORM_FLAG_PHONE_NUMBER_FORMAT_REQUIRED));
	}

	@Test
	public void datesAndBirthdates() {
		// 2024 is a leap year, so Feb 29 is valid. Feb 30 fails the non-lenient parse.
		assertNull(error("02/29/2024", FORM_FLAG_DATE_FORMAT_REQUIRED));
		assertEquals(FORM_INVALID_DATE, error("02/30/2024", FORM_FLAG_DATE_FORMAT_REQUIRED));
		// The ISO form fails the MM/dd/yyyy shape check before any parsing.
		assertEquals(FORM_INVALID_DATE, error("2024-02-28", FORM_FLAG_DATE_FORMAT_REQUIRED));
		assertNull(error("04/12/1990", FORM_FLAG_BIRTHDATE_FORMAT_REQUIRED));
		// Month 13 is rejected by the birthdate path's parse, not by the age check.
		assertEquals(FORM_INVALID_DATE, error("13/12/1990", FORM_FLAG_BIRTHDATE_FORMAT_REQUIRED));
		Calendar minor = Calendar.getInstance();
		// A date 17 years back falls after the 18-year bound, giving FORM_AGE_MISMATCH.
		minor.add(Calendar.YEAR, -17);
		String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(minor.getTime());
		assertEquals(FORM_AGE_MISMATCH, error(date, FORM_FLAG_BIRTHDATE_FORMAT_REQUIRED));
	}
}
