/*
 * Stand-in for the team server: serves the rule projects of a folder over HTTP at /teamserver.
 * Each sub-folder is a rule project, each <table name>.xml file in it a decision table's definition
 * body. GET / lists the projects, GET /<project> its tables, GET /<project>/<table> a table's body;
 * PUT /<project> creates a project, PUT /<project>/<file> stores a file in it, DELETE /<project>
 * deletes it. Every request must carry the login of rts-server.properties (Basic authorization and
 * a Datasource header).
 */
package ilog.rules.teamserver.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class TeamServer implements HttpHandler
{
	private final File folder;
	private final Properties settings = new Properties();

	public TeamServer( File folder ) throws IOException
	{
		this.folder = folder;
		settings.load( TeamServer.class.getResourceAsStream( "/rts-server.properties" ) );
	}

	/**
	 * Starts a server on the localhost port (0: any free one) over the folder; stop it with stop(0).
	 */
	public static HttpServer start( int port, File folder ) throws IOException
	{
		HttpServer server = HttpServer.create( new InetSocketAddress( "localhost", port ), 0 );
		server.createContext( "/teamserver", new TeamServer( folder ) );
		server.start();
		return server;
	}

	/**
	 * Arguments: port (8085) and folder (stubs/rts-data).
	 */
	public static void main( String[] args ) throws IOException
	{
		File folder = new File( args.length > 1 ? args[1] : "stubs/rts-data" );
		HttpServer server = start( args.length > 0 ? Integer.parseInt( args[0] ) : 8085, folder );
		System.out.println( "Team server stand-in at http://localhost:" + server.getAddress().getPort()
				+ "/teamserver over " + folder.getAbsolutePath() );
	}

	public void handle( HttpExchange exchange ) throws IOException
	{
		String login = "Basic " + Base64.getEncoder().encodeToString( ( settings.getProperty( "user" ) + ":"
				+ settings.getProperty( "password" ) ).getBytes() );
		String path = exchange.getRequestURI().getPath().substring( exchange.getHttpContext().getPath().length() );
		String[] names = path.replaceAll( "^/|/$", "" ).split( "/", -1 );
		String method = exchange.getRequestMethod();
		File project = new File( folder, names[0] );
		int status = 200;
		String answer = "";
		if ( !login.equals( exchange.getRequestHeaders().getFirst( "Authorization" ) )
				|| !settings.getProperty( "datasource" ).equals( exchange.getRequestHeaders().getFirst( "Datasource" ) ) )
			status = 401;
		else if ( names.length > 2 || path.contains( "/." ) )
			status = 400;
		else if ( names[0].length() == 0 && method.equals( "GET" ) )
			answer = list( folder.listFiles( File::isDirectory ), "" );
		else if ( names[0].length() == 0 )
			status = 400;
		else if ( method.equals( "PUT" ) && names.length == 1 )
		{
			status = project.mkdir() ? 200 : 409;
			answer = status == 200 ? "" : "The rule project [" + names[0] + "] already exists";
		}
		else if ( !project.isDirectory() )
			status = 404;
		else if ( method.equals( "DELETE" ) && names.length == 1 )
			status = delete( project ) ? 200 : 500;
		else if ( method.equals( "GET" ) && names.length == 1 )
			answer = list( project.listFiles( ( dir, name ) -> name.endsWith( ".xml" ) ), ".xml" );
		else if ( method.equals( "GET" ) && new File( project, names[1] + ".xml" ).isFile() )
			answer = new String( Files.readAllBytes( new File( project, names[1] + ".xml" ).toPath() ), "UTF-8" );
		else if ( method.equals( "PUT" ) )
			Files.copy( exchange.getRequestBody(), new File( project, names[1] ).toPath(),
					StandardCopyOption.REPLACE_EXISTING );
		else
			status = 404;
		byte[] bytes = answer.getBytes( "UTF-8" );
		exchange.sendResponseHeaders( status, bytes.length > 0 ? bytes.length : -1 );
		try ( OutputStream out = exchange.getResponseBody() )
		{
			out.write( bytes );
		}
	}

	/**
	 * @return the files' names without the suffix, sorted, one a line.
	 */
	private static String list( File[] files, String suffix )
	{
		StringBuilder names = new StringBuilder();
		Arrays.sort( files );
		for ( File file : files )
			names.append( file.getName().substring( 0, file.getName().length() - suffix.length() ) ).append( '\n' );
		return names.toString();
	}

	private static boolean delete( File file )
	{
		File[] files = file.listFiles();
		for ( int index = 0; files != null && index < files.length; index++ )
			delete( files[index] );
		return file.delete();
	}
}
