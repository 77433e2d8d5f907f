/*
 * Format error type built on EHRuntimeException; the four constructors pass message and cause
 * straight to the superclass, with a fixed serialVersionUID for stable serialization.
 */
package com.dalrario.rules.exception;

import com.enterprisehorizons.exception.EHRuntimeException;

public class RulesFormatException extends EHRuntimeException {

	private static final long serialVersionUID = 1L;

	public RulesFormatException() {
		super();
	}

	/**
	 * @param message
	 */
	public RulesFormatException(String message) {

		super(message);
	}

	/**
	 * @param cause
	 */
	public RulesFormatException(Throwable cause) {

		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public RulesFormatException(String message, Throwable cause) {

		super(message, cause);
	}
}
