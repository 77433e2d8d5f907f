/*
 * Each call looks up the java.util.logging logger named after the given class and forwards the
 * message. warn maps to WARNING, and error maps to SEVERE, with the throwable's stack when one is
 * passed.
 */
package com.enterprisehorizons.util;

import java.util.logging.Level;

/**
 * Static logging front over java.util.logging, one logger per calling class.
 */
public class Logger
{
	private static java.util.logging.Logger get( Class clazz )
	{
		return java.util.logging.Logger.getLogger( clazz.getName() );
	}

	/**
	 * Callers can test this first and skip building a message that INFO would drop.
	 */
	public static boolean isInfoEnabled( Class clazz )
	{
		return get( clazz ).isLoggable( Level.INFO );
	}

	public static void info( String message, Class clazz )
	{
		get( clazz ).info( message );
	}

	public static void warn( String message, Class clazz )
	{
		get( clazz ).warning( message );
	}

	public static void error( String message, Class clazz )
	{
		get( clazz ).severe( message );
	}

	public static void error( String message, Class clazz, Throwable t )
	{
		get( clazz ).log( Level.SEVERE, message, t );
	}
}
