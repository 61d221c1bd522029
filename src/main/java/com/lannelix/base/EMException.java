/*
 * Checked exception carrying only a message string, so callers must catch or declare it.
 */
package com.lannelix.base;

// exception
public class EMException extends Exception {
	private static final long serialVersionUID = 1L;

	public EMException(String aMsg) {
		super(aMsg);
	}
}
