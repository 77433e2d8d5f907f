/*
 * Serves decision tables over HTTP from a throwaway folder and checks what DecisionTableHelper
 * reads from them. One TeamServer is started before all tests and stopped after them, and the
 * tests share it through the static server field. Its folder holds two projects: StasRules, with
 * the tables copied from stubs/rts-data, and Other, with the single EDGE_CASES table. Each call to
 * helper builds a fresh DecisionTableHelper pointed at that server's port, so settings changed on
 * one helper never reach another test.
 */
package com.dalrario.rules.rts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ilog.rules.teamserver.model.IlrConnectException;
import ilog.rules.teamserver.server.TeamServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.enterprisehorizons.exception.EHRuntimeException;
import com.sun.net.httpserver.HttpServer;

public class DecisionTableHelperTest
{
	/**
	 * SettingsAndTextTest expects the configured RTS password to decode to this value; the
	 * wrong-login test swaps it for another.
	 */
	private static final String PASSWORD = "<RTS_PASSWORD>";
	/**
	 * Partition C0 has a braced cell and a blank cell. The braced cell's actions are X9, which no
	 * resource names, and A0, which a resource names Plain. C0 has two header resources, one keyed
	 * by a name starting with Kind, while C5 has none.
	 */
	private static final String EDGE_CASES = "<DT><Body><Contents><Partition DefId='C0'>"
			+ "<Condition><Expression><Param>{ \"Solo\" }</Param></Expression><ActionSet>"
			+ "<Action DefId='X9'><Expression><Param> 7 </Param></Expression></Action>"
			+ "<Action DefId='A0'><Expression><Param>\"q\"</Param></Expression></Action></ActionSet></Condition>"
			+ "<Condition><Expression><Param> </Param></Expression><ActionSet/></Condition></Partition>"
			+ "<Partition DefId='C5'><Condition><Expression><Param>\"Raw\"</Param></Expression><ActionSet/></Condition>"
			+ "</Partition></Contents></Body><Resources><Data Name='Kind HeaderText(C0)'>Kind</Data>"
			+ "<Data Name='HeaderText(C0)'>Whole</Data><Data Name='A0'>Plain</Data></Resources></DT>";
	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// The tables are copied into a temporary folder so the Other project can be added beside
		// them without touching stubs/rts-data.
		File folder = Files.createTempDirectory( "rts" ).toFile();
		new File( folder, "StasRules" ).mkdir();
		// listFiles gives null when this relative folder is absent, so the tests must run from the
		// project root.
		for ( File table : new File( "stubs/rts-data/StasRules" ).listFiles() )
			Files.copy( table.toPath(), new File( folder, "StasRules/" + table.getName() ).toPath() );
		new File( folder, "Other" ).mkdir();
		Files.write( new File( folder, "Other/Edge Cases.xml" ).toPath(), EDGE_CASES.getBytes( "UTF-8" ) );
		// Port 0 lets the system choose a free port, read back later through server.getAddress().
		server = TeamServer.start( 0, folder );
	}

	@AfterClass
	public static void stopServer()
	{
		// Delay 0 stops at once without waiting for open exchanges.
		server.stop( 0 );
	}

	private static DecisionTableHelper helper( int port, String password, String baseline )
	{
		DecisionTableHelper helper = new DecisionTableHelper( "http://localhost:" + port + "/teamserver", "rtsAdmin",
				password, "jdbc/ilogDataSource" );
		helper.setBaseLineProject( baseline );
		return helper;
	}

	private static DecisionTableHelper helper( String baseline )
	{
		return helper( server.getAddress().getPort(), PASSWORD, baseline );
	}

	/**
	 * Sorts the given array in place, so assertions do not depend on the order in which the helper
	 * returns names.
	 */
	private static String sorted( String[] names )
	{
		Arrays.sort( names );
		return Arrays.toString( names );
	}

	private static String names( DecisionTable[] tables )
	{
		String[] names = new String[tables.length];
		for ( int index = 0; index < tables.length; index++ )
			names[index] = tables[index].getName();
		return sorted( names );
	}

	@Test
	public void readsATableAsNestedTypedPartitions()
	{
		DecisionTable table = helper( null ).getDecisionTable( "Required Operational Zones" );
		assertEquals( "Required Operational Zones", table.getName() );
		assertEquals( "[East, North, West]", sorted( table.getPartitionNames() ) );
		assertEquals( 3, table.getPartitions( false ).length );
		// Passing true also counts the lower levels, which add five partitions to the three
		// regions.
		assertEquals( 8, table.getPartitions( true ).length );
		Partition north = table.getPartition( "North" );
		assertEquals( "Region", north.getType() );
		assertEquals( "[Day, Evening, Night]", sorted( north.getPartitionNames() ) );
		assertEquals( 3, north.getPartitions( false ).length );
		Partition night = north.getPartition( "Night" );
		assertEquals( "Shift", night.getType() );
		assertEquals( "{ \"N1\" }", night.getDataValue( "Zones" ) );
		assertEquals( "2", night.getDataValue( "Minimum Staff" ) );
		assertEquals( "3", table.getPartition( "West" ).getPartition( "Day" ).getDataValue( "Minimum Staff" ) );
		assertNull( helper( null ).getDecisionTable( "No Such Table" ) );
	}

	@Test
	public void readsAllTablesLimitedByNamesAndBaseline()
	{
		assertEquals( "[Edge Cases, Required Operational Zones, Shift Allowances]",
				names( helper( null ).getAllDecisionTables() ) );
		assertEquals( "[Required Operational Zones, Shift Allowances]",
				names( helper( "StasRules" ).getAllDecisionTables() ) );
		assertEquals( "[Edge Cases]", names( helper( "Other" ).getAllDecisionTables() ) );
		// An unknown baseline project is only logged.
		assertEquals( 3, helper( "NoSuchProject" ).getAllDecisionTables().length );
		// A name with no matching table is skipped rather than returned as null.
		assertEquals( "[Shift Allowances]", names( helper( null ).getDecisionTables( new String[]
		{ "Shift Allowances", "No Such Table" } ) ) );
	}

	@Test
	public void namesAndTypesPartitionsFromCellsAndDefinitions()
	{
		DecisionTableHelper helper = helper( "Other" );
		DecisionTable table = helper.getDecisionTable( "Edge Cases" );
		// A single cell keeps its braces, an empty one gives no partition.
		assertEquals( "[Raw, { Solo }]", sorted( table.getPartitionNames() ) );
		Partition solo = table.getPartition( "{ Solo }" );
		// A name starting with the header identifier is not renamed.
		assertEquals( "Kind", solo.getType() );
		assertEquals( "\"q\"", solo.getDataValue( "Plain" ) );
		// Unresolved DefIds are kept raw.
		assertEquals( "7", solo.getDataValue( "X9" ) );
		// With no header resource for C5, the DefId itself becomes the type.
		assertEquals( "C5", table.getPartition( "Raw" ).getType() );

		// Quote trimming touches partition names only: the data value "q" keeps its quotes whether
		// trimming is on or off.
		helper.setTrimQuotes( false );
		helper.setHeaderIdentifier( null );
		table = helper.getDecisionTable( "Edge Cases" );
		assertEquals( "C0", table.getPartition( "{ \"Solo\" }" ).getType() );
		assertEquals( "\"q\"", table.getPartition( "{ \"Solo\" }" ).getDataValue( "A0" ) );
	}

	@Test
	public void wrongLoginOrNoServerFailsToConnect() throws Exception
	{
		// Binding port 0 and then closing the socket yields a port with nothing listening, so the
		// second helper cannot connect.
		ServerSocket socket = new ServerSocket( 0 );
		socket.close();
		for ( DecisionTableHelper helper : new DecisionTableHelper[]
		{ helper( server.getAddress().getPort(), "wrong", null ), helper( socket.getLocalPort(), PASSWORD, null ) } )
		{
			try
			{
				helper.getAllDecisionTables();
				fail();
			}
			catch ( EHRuntimeException e )
			{
				// A refused login and an absent server both surface as an EHRuntimeException
				// wrapping IlrConnectException.
				assertTrue( e.getCause() instanceof IlrConnectException );
			}
		}
	}
}
