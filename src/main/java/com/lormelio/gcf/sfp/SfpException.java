/*
 * Checked exception for SFP failures; the third constructor builds its message with String.format,
 * so the format and args must match.
 */
package com.lormelio.gcf.sfp;

/**
 * SFP通讯异常
 */
public class SfpException extends Exception {
	private static final long serialVersionUID = 1L;

	public SfpException(String message) {
		super(message);
	}

	public SfpException(String message, Throwable cause) {
		super(message, cause);
	}

	public SfpException(Throwable cause, String format, Object... args) {
		super(String.format(format, args), cause);
	}
}
