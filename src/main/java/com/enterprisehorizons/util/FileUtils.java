/*
 * Reads everything behind a URL into memory and turns any I/O failure into an EHRuntimeException
 * that names the URL.
 */
package com.enterprisehorizons.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import com.enterprisehorizons.exception.EHRuntimeException;

public class FileUtils
{
	/**
	 * Reads all the bytes behind the URL.
	 */
	public static byte[] readBytes( URL url )
	{
		try ( InputStream in = url.openStream() )
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// read returns -1 only at the end of the stream. Each pass copies just the count read,
			// because the rest of the buffer holds stale bytes.
			while ( ( read = in.read( buffer ) ) != -1 )
				out.write( buffer, 0, read );
			return out.toByteArray();
		}
		catch ( IOException e )
		{
			throw new EHRuntimeException( "Error reading [" + url + "]", e );
		}
	}
}
