package com.dalrario.stas.config;

import java.io.InputStream;
import java.util.Properties;

import com.enterprisehorizons.exception.EHRuntimeException;

/**
 * Grouped settings from generic-config.properties, stored as group.key=value.
 */
public class GenericConfigurationManager
{
	private static GenericConfigurationManager instance = null;

	private Properties properties = new Properties();

	public static GenericConfigurationManager getInstance()
	{
		if ( instance == null )
			instance = new GenericConfigurationManager();
		return instance;
	}

	private GenericConfigurationManager()
	{
		try ( InputStream in = getClass().getResourceAsStream( "/generic-config.properties" ) )
		{
			properties.load( in );
		}
		catch ( Exception e )
		{
			throw new EHRuntimeException( "Cannot read generic-config.properties", e );
		}
	}

	/**
	 * @return the value of the key in the group, or null when absent.
	 */
	public String getProperty( String group, String key )
	{
		return properties.getProperty( group + "." + key );
	}
}
