/*
 * Unchecked-style rule application error built on EHRuntimeException; its four constructors hand
 * message and cause unchanged to the superclass, and the fixed serialVersionUID keeps the
 * serialized form stable.
 */
package com.dalrario.rules.exception;

import com.enterprisehorizons.exception.EHRuntimeException;

public class RulesApplicationException extends EHRuntimeException {

	private static final long serialVersionUID = 1L;

	public RulesApplicationException() {
		super();
	}

	/**
	 * @param message
	 */
	public RulesApplicationException(String message) {

		super(message);
	}

	/**
	 * @param cause
	 */
	public RulesApplicationException(Throwable cause) {

		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public RulesApplicationException(String message, Throwable cause) {

		super(message, cause);
	}
}
