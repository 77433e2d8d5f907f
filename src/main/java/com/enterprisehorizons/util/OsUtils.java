/*
 * Gives the platform's file-name separator, "/" or "\".
 */
package com.enterprisehorizons.util;

import java.io.File;

public class OsUtils
{
	public static String getFileSeparator()
	{
		return File.separator;
	}
}
