package com.dalrario.db.model.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Passwords in the settings are stored Base64 encoded.
 */
public class SecurityDBUtils
{
	public static String getDecreptedPassword( String password )
	{
		return password == null ? null : new String( Base64.getDecoder().decode( password.trim() ), StandardCharsets.UTF_8 );
	}
}
