/*
 * Starts a TeamServer HTTP server over a temporary folder and drives rule-project creation and
 * deletion through the JRules manager. Two connection failures come first: a password the server
 * rejects, then a port nothing listens on. After those, the working URL is set, the project is
 * created, its BOM file is read back, a duplicate create is refused, and delete is checked twice.
 */
package com.dalrario.rules.jrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ilog.rules.teamserver.server.TeamServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

import com.dalrario.rules.IRulesManager;
import com.dalrario.rules.RulesManagerFactory;
import com.dalrario.rules.exception.RulesApplicationException;
import com.dalrario.rules.exception.RulesConnectionException;
import com.dalrario.rules.model.BaseRuleAppMetadata;
import com.dalrario.rules.model.BaseRuleset;
import com.dalrario.rules.model.BaseRulesetParameter;
import com.sun.net.httpserver.HttpServer;

public class RuleProjectTest
{
	/**
	 * Only RulesConnectionException counts as the expected failure. Any other
	 * RulesApplicationException propagates and fails the test.
	 */
	private static void assertConnectionFails( IRulesManager manager, BaseRuleAppMetadata project )
			throws RulesApplicationException
	{
		try
		{
			manager.createRuleProject( project );
			fail();
		}
		catch ( RulesConnectionException expected )
		{
		}
	}

	private static BaseRulesetParameter parameter( String name, String type )
	{
		BaseRulesetParameter parameter = new BaseRulesetParameter();
		parameter.setName( name );
		parameter.setType( type );
		return parameter;
	}

	@Test
	public void createsAndDeletesRuleProjectsOnceConnected() throws Exception
	{
		File folder = Files.createTempDirectory( "rts" ).toFile();
		// Port 0 lets the system choose a port, which the test reads back through getAddress.
		HttpServer server = TeamServer.start( 0, folder );
		// Binding and closing yields a port with no listener, used for the refused-connection
		// case.
		ServerSocket socket = new ServerSocket( 0 );
		socket.close();
		IRulesManager manager = RulesManagerFactory.createInstance( "JRules" );
		BaseRuleAppMetadata project = new BaseRuleAppMetadata();
		project.setName( "LoanRules" );
		BaseRuleset ruleset = new BaseRuleset();
		ruleset.setName( "loanruleset" );
		ruleset.setParameter( parameter( "loan", "com.dalrario.rules.xom.Loan" ) );
		ruleset.setParameter( parameter( "income", "com.dalrario.rules.xom.Income" ) );
		project.addRuleset( ruleset );
		try
		{
			// Failures first: the controller keeps its session factory once connected.
			System.setProperty( "rts.url", "http://localhost:" + server.getAddress().getPort() + "/teamserver" );
			// This value replaces the configured password. It is cleared again before the next
			// case, so only the URL differs.
			System.setProperty( "rts.password", "d3Jvbmc=" );
			assertConnectionFails( manager, project );
			System.clearProperty( "rts.password" );
			System.setProperty( "rts.url", "http://localhost:" + socket.getLocalPort() + "/teamserver" );
			assertConnectionFails( manager, project );
			System.setProperty( "rts.url", "http://localhost:" + server.getAddress().getPort() + "/teamserver" );

			// Created with a BOM naming the parameter types.
			assertTrue( manager.createRuleProject( project ) );
			// The BOM lists the parameter types one per line in sorted order, so Income comes
			// before Loan even though loan was added first.
			assertEquals( "com.dalrario.rules.xom.Income\ncom.dalrario.rules.xom.Loan",
					new String( Files.readAllBytes( new File( folder, "LoanRules/STAS_BOM.bom" ).toPath() ), "UTF-8" ) );
			try
			{
				// A second create with the same project name raises RulesApplicationException.
				manager.createRuleProject( project );
				fail();
			}
			catch ( RulesApplicationException expected )
			{
			}
			assertTrue( manager.deleteRuleProject( "LoanRules" ) );
			assertFalse( new File( folder, "LoanRules" ).exists() );
			// Deleting a project that no longer exists returns false.
			assertFalse( manager.deleteRuleProject( "LoanRules" ) );
		}
		finally
		{
			// Clearing the override makes later tests read rts.url from the settings file.
			System.clearProperty( "rts.url" );
			server.stop( 0 );
		}
	}
}
