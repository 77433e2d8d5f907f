package com.dalrario.rules.jrules;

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
import com.sun.net.httpserver.HttpServer;

public class RuleProjectTest
{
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

	@Test
	public void createsAndDeletesRuleProjectsOnceConnected() throws Exception
	{
		File folder = Files.createTempDirectory( "rts" ).toFile();
		HttpServer server = TeamServer.start( 0, folder );
		ServerSocket socket = new ServerSocket( 0 );
		socket.close();
		IRulesManager manager = RulesManagerFactory.createInstance( "JRules" );
		BaseRuleAppMetadata project = new BaseRuleAppMetadata();
		project.setName( "LoanRules" );
		try
		{
			// Failures first: the controller keeps its session factory once connected.
			System.setProperty( "rts.url", "http://localhost:" + server.getAddress().getPort() + "/teamserver" );
			System.setProperty( "rts.password", "d3Jvbmc=" );
			assertConnectionFails( manager, project );
			System.clearProperty( "rts.password" );
			System.setProperty( "rts.url", "http://localhost:" + socket.getLocalPort() + "/teamserver" );
			assertConnectionFails( manager, project );
			System.setProperty( "rts.url", "http://localhost:" + server.getAddress().getPort() + "/teamserver" );

			// Created, but false: no BOM contents are made yet.
			assertFalse( manager.createRuleProject( project ) );
			assertTrue( new File( folder, "LoanRules" ).isDirectory() );
			try
			{
				manager.createRuleProject( project );
				fail();
			}
			catch ( RulesApplicationException expected )
			{
			}
			assertTrue( manager.deleteRuleProject( "LoanRules" ) );
			assertFalse( new File( folder, "LoanRules" ).exists() );
			assertFalse( manager.deleteRuleProject( "LoanRules" ) );
		}
		finally
		{
			System.clearProperty( "rts.url" );
			server.stop( 0 );
		}
	}
}
