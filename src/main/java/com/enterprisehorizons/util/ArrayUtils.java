/*
 * Linear membership test by equals, where a null item matches only a null value and a null array
 * contains nothing.
 */
package com.enterprisehorizons.util;

public class ArrayUtils
{
	public static boolean contains( Object[] array, Object value )
	{
		if ( array != null )
		{
			for ( Object item : array )
			{
				if ( item == null ? value == null : item.equals( value ) )
					return true;
			}
		}
		return false;
	}
}
