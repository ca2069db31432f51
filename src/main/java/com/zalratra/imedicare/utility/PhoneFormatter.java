/*
 * Normalizes and formats phone numbers for the two countries in COUNTRY_CODES, chosen by index: 0
 * is SG with code 65 and 1 is MY with code 60. normalizeNumber formats the number with
 * libphonenumber, formatDisplay adds the country code in parentheses, and toInternational adds a
 * "+".
 */
package com.zalratra.imedicare.utility;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneFormatter {
	
	/** Standardize Phone Numbers */
	public static final String[][] COUNTRY_CODES = {
			{ "SG", "65"}, { "MY", "60"}
	};
	
	public static String normalizeNumber(String number, int countryIndex) {
		String normalizedNumber = null;
		/** do not normalize phone numbers starting with # or * */
		if (number.startsWith("#") || number.startsWith("*")) {
			normalizedNumber = number;
		} else {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				normalizedNumber = phoneUtil.formatInOriginalFormat(phoneUtil.parse(number, COUNTRY_CODES[countryIndex][0]), COUNTRY_CODES[countryIndex][0]);
			} catch (NumberParseException e) {
				normalizedNumber = number;
			}
		}
		return normalizedNumber;
	}
	
	public static String formatDisplay(String number, int countryIndex) {
		String displayNumber = null;
		try {
			String normalized = withCountryCode(normalizeNumber(number, countryIndex), countryIndex);
			displayNumber = normalized.replace("-", " ");
			// Inserting "(" first moves the code to positions 1 and 2, so ") " lands right after a
			// two-digit code; "60123456789" becomes "(60) 123456789".
			displayNumber = new StringBuilder(displayNumber).insert(0, "(").insert(3, ") ").toString();
		} catch (Exception e) {
			displayNumber = null;
		}
		return displayNumber;
	}
	
	public static String withCountryCode(String phoneNumberComponent, int countryIndex) {
		String numberComponent = phoneNumberComponent;
		// Only index 1 drops a leading 0: withCountryCode("0123456789", 1) gives "60123456789",
		// while index 0 keeps the 0.
		if (countryIndex == 1 && numberComponent.startsWith("0")) {
			numberComponent = numberComponent.substring(1);
		}
		return COUNTRY_CODES[countryIndex][1] + numberComponent;
	}
	
	public static String toInternational(String number, int countryIndex) {
		return "+" + withCountryCode(number, countryIndex);
	}
}
