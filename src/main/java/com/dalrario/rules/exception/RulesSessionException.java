/*
 * Session error type built on EHRuntimeException; the four constructors pass message and cause
 * straight to the superclass, with a fixed serialVersionUID for stable serialization.
 */
package com.dalrario.rules.exception;

import com.enterprisehorizons.exception.EHRuntimeException;

public class RulesSessionException extends EHRuntimeException {

	private static final long serialVersionUID = 1L;

	public RulesSessionException() {
		super();
	}

	/**
	 * @param message
	 */
	public RulesSessionException(String message) {

		super(message);
	}

	/**
	 * @param cause
	 */
	public RulesSessionException(Throwable cause) {

		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public RulesSessionException(String message, Throwable cause) {

		super(message, cause);
	}
}
