/*
 * Connection error type built on EHRuntimeException; every constructor simply forwards its message
 * and cause to the superclass, and the fixed serialVersionUID keeps the serialized form stable.
 */
package com.dalrario.rules.exception;

import com.enterprisehorizons.exception.EHRuntimeException;

public class RulesConnectionException extends EHRuntimeException
{
	private static final long serialVersionUID = 1L;

	public RulesConnectionException ()
	{
		super ();
	}
	
	/**
	 * @param message
	 */
	public RulesConnectionException (String message)
	{

		super(message);
	}

	/**
	 * @param cause
	 */
	public RulesConnectionException (Throwable cause)
	{

		super(cause);
	}
	
	/**
	 * @param message
	 * @param cause
	 */
	public RulesConnectionException (String message, Throwable cause)
	{

		super(message, cause);
	}
}
