/*
 * Holds one form element as Gson fills it from a fetched form, and checks its value against the
 * rule flags it carries. validate() accepts an empty value unless the element is mandatory. It
 * then applies each format flag present in turn and throws EMException with a FORM_* code at the
 * first rule that is broken. parseDate serves both date flags.
 */
package com.lannelix.model;

import android.text.TextUtils;
import android.util.Patterns;

import com.lannelix.base.EMConstant;
import com.lannelix.base.EMException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// one element of a form, with the rules its flags set on the value
public class EMTFormElement {
	public String name;
	public String type;
	public String label;
	public String value;
	public String defaultValue;
	public String hint;
	public String size;
	public String maxLength;
	public String token;
	public List<String> choices;
	public List<String> flags;

	public boolean hasFlag(String flag) {
		// Null flags count as no flags.
		return flags != null && flags.contains(flag);
	}

	// throws with one of EMConstant's FORM_* codes when the value breaks a flag's rule
	public void validate() throws EMException {
		// isEmpty covers both null and "", so an empty optional value skips every format check.
		if (TextUtils.isEmpty(value)) {
			if (hasFlag(EMConstant.FORM_FLAG_MANDATORY)) {
				throw new EMException(EMConstant.FORM_INVALID_VALUE);
			}
			return;
		}
		if (hasFlag(EMConstant.FORM_FLAG_NUMERIC_FORMAT_REQUIRED) && !value.matches("\\d+")) {
			throw new EMException(EMConstant.FORM_INVALID_FORMAT);
		}
		if (hasFlag(EMConstant.FORM_FLAG_EMAIL_FORMAT_REQUIRED) && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
			throw new EMException(EMConstant.FORM_INVALID_FORMAT);
		}
		// Spaces, parentheses and hyphens are removed first. For example, "+1 (555) 123-4567"
		// becomes "+15551234567", which has 11 digits and passes.
		if (hasFlag(EMConstant.FORM_FLAG_PHONE_NUMBER_FORMAT_REQUIRED) && !value.replaceAll("[ ()-]", "").matches("\\+?\\d{7,15}")) {
			throw new EMException(EMConstant.FORM_INVALID_FORMAT);
		}
		if (hasFlag(EMConstant.FORM_FLAG_DATE_FORMAT_REQUIRED)) {
			parseDate();
		}
		if (hasFlag(EMConstant.FORM_FLAG_BIRTHDATE_FORMAT_REQUIRED)) {
			// a birthdate of someone 18 or over
			Calendar adult = Calendar.getInstance();
			// adult is now minus 18 years, so any birthdate after it belongs to someone under 18.
			adult.add(Calendar.YEAR, -18);
			// parseDate runs first, so a malformed birthdate fails with FORM_INVALID_DATE rather
			// than FORM_AGE_MISMATCH.
			if (parseDate().after(adult.getTime())) {
				throw new EMException(EMConstant.FORM_AGE_MISMATCH);
			}
		}
	}

	// dates are written MM/dd/yyyy
	private Date parseDate() throws EMException {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		// Non-lenient parsing rejects impossible dates such as 02/30.
		format.setLenient(false);
		try {
			// The shape check is needed because parse(String) accepts trailing text and one-digit
			// fields.
			if (!value.matches("\\d{2}/\\d{2}/\\d{4}")) {
				throw new ParseException(value, 0);
			}
			return format.parse(value);
		} catch (ParseException e) {
			throw new EMException(EMConstant.FORM_INVALID_DATE);
		}
	}
}
