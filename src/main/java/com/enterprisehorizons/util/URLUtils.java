/*
 * Builds a file: URL through File.toURI, which resolves a relative path against the working
 * directory. A MalformedURLException becomes an EHRuntimeException that names the path.
 */
package com.enterprisehorizons.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import com.enterprisehorizons.exception.EHRuntimeException;

public class URLUtils
{
	/**
	 * @return the file: URL of the given path.
	 */
	public static URL getFileURL( String path )
	{
		try
		{
			return new File( path ).toURI().toURL();
		}
		catch ( MalformedURLException e )
		{
			throw new EHRuntimeException( "Invalid file path [" + path + "]", e );
		}
	}
}
