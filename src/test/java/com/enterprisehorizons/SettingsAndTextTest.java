/*
 * Checks the StringUtils helpers used on decision table cells and the settings read from
 * configuration. split cuts a cell at commas, tokenize joins names with commas, and the stored JMX
 * and RTS passwords decode through SecurityDBUtils.
 */
package com.enterprisehorizons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.dalrario.db.model.util.SecurityDBUtils;
import com.dalrario.stas.config.GenericConfigurationManager;
import com.enterprisehorizons.magma.server.admin.AdminConfigUtils;
import com.enterprisehorizons.util.StringUtils;

public class SettingsAndTextTest
{
	@Test
	public void splitsDecisionTableCellsAndJoinsNames()
	{
		// The braces stay on the outer pieces; only the space after the comma is dropped.
		assertArrayEquals( new String[] { "{ \"East\"", "\"West\" }" }, StringUtils.split( "{ \"East\", \"West\" }" ) );
		assertArrayEquals( new String[] { "\"North\"" }, StringUtils.split( "\"North\"" ) );
		// An empty cell yields no pieces, not one empty string.
		assertEquals( 0, StringUtils.split( "" ).length );
		assertEquals( "a,b", StringUtils.tokenize( new String[] { "a", "b" } ) );
		assertNull( StringUtils.tokenize( null ) );
	}

	@Test
	public void readsSettingsAndDecodesPasswords()
	{
		assertEquals( "resAdmin", SecurityDBUtils.getDecreptedPassword( AdminConfigUtils.getJMXRemotePassword() ) );
		// This is the same value DecisionTableHelperTest logs in with.
		assertEquals( "<RTS_PASSWORD>", SecurityDBUtils.getDecreptedPassword( AdminConfigUtils.getRTSPassword() ) );
		assertEquals( "true", GenericConfigurationManager.getInstance().getProperty( "jrules", "isEmbeddedServer" ) );
		assertNull( GenericConfigurationManager.getInstance().getProperty( "jrules", "noSuchKey" ) );
	}
}
