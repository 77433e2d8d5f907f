/*
 * Each getter reads one fixed key through get. On first use, get loads admin-config.properties
 * from the classpath, and from then on a system property of the same key wins. The tests rely on
 * that override to point the endpoints at their own servers.
 */
package com.enterprisehorizons.magma.server.admin;

import java.io.InputStream;
import java.util.Properties;

import com.enterprisehorizons.exception.EHRuntimeException;

/**
 * Server administration settings from admin-config.properties; a system property of the same key
 * takes precedence. Passwords are stored encoded.
 */
public class AdminConfigUtils
{
	private static Properties settings = null;

	private static String get( String key )
	{
		if ( settings == null )
		{
			Properties loaded = new Properties();
			// If the resource is absent, the stream is null and load throws, so any failure
			// surfaces as one EHRuntimeException.
			try ( InputStream in = AdminConfigUtils.class.getResourceAsStream( "/admin-config.properties" ) )
			{
				loaded.load( in );
			}
			catch ( Exception e )
			{
				throw new EHRuntimeException( "Cannot read admin-config.properties", e );
			}
			// The field is assigned only after a complete load, so a failed read leaves it null
			// and the next call tries again.
			settings = loaded;
		}
		// The file value is only the default: it is returned only when no system property of that
		// key is set. A key found in neither gives null.
		return System.getProperty( key, settings.getProperty( key ) );
	}

	public static String getJMXRemoteURI()
	{
		return get( "jmx.remote.uri" );
	}

	public static String getJMXRemoteUserId()
	{
		return get( "jmx.remote.user" );
	}

	public static String getJMXRemotePassword()
	{
		return get( "jmx.remote.password" );
	}

	public static String getRTSUrl()
	{
		return get( "rts.url" );
	}

	public static String getRTSUserId()
	{
		return get( "rts.user" );
	}

	public static String getRTSPassword()
	{
		return get( "rts.password" );
	}

	public static String getRTSDatasource()
	{
		return get( "rts.datasource" );
	}
}
