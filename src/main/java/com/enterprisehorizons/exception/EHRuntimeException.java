/*
 * Unchecked exception that the file, URL, XML and settings helpers throw to wrap checked failures,
 * keeping the cause for the stack trace.
 */
package com.enterprisehorizons.exception;

/**
 * Unchecked base exception of the server's framework.
 */
public class EHRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public EHRuntimeException()
	{
		super();
	}

	public EHRuntimeException( String message )
	{
		super( message );
	}

	public EHRuntimeException( Throwable cause )
	{
		super( cause );
	}

	public EHRuntimeException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
