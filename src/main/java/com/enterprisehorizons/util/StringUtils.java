package com.enterprisehorizons.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils
{
	/**
	 * @return true for null or blank text.
	 */
	public static boolean isNull( String value )
	{
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Splits comma-separated text into trimmed tokens; empty text gives no token.
	 */
	public static String[] split( String value )
	{
		List<String> tokens = new ArrayList<String>();
		if ( !isNull( value ) )
		{
			for ( String token : value.split( "," ) )
				tokens.add( token.trim() );
		}
		return tokens.toArray( new String[tokens.size()] );
	}

	/**
	 * Joins the values with commas; null stays null.
	 */
	public static String tokenize( String[] values )
	{
		if ( values == null )
			return null;
		StringBuilder text = new StringBuilder();
		for ( int index = 0; index < values.length; index++ )
			text.append( index > 0 ? "," : "" ).append( values[index] );
		return text.toString();
	}
}
