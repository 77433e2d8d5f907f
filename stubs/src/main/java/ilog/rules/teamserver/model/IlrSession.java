/*
 * Stand-in for the team server's client API: a session speaking HTTP to the team server stand-in
 * (ilog.rules.teamserver.server.TeamServer). Each request carries the login; paths are
 * <url>/<project>[/<element>].
 */
package ilog.rules.teamserver.model;

import ilog.rules.teamserver.brm.IlrBOM;
import ilog.rules.teamserver.brm.IlrBaseline;
import ilog.rules.teamserver.brm.IlrBrmPackage;
import ilog.rules.teamserver.brm.IlrDecisionTable;
import ilog.rules.teamserver.brm.IlrDefinition;
import ilog.rules.teamserver.brm.IlrRuleProject;
import ilog.rules.teamserver.model.permissions.IlrRoleRestrictedPermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class IlrSession
{
	private final String url;
	private final String login;
	private final String datasource;
	private IlrBaseline workingBaseline;
	private boolean closed;

	public IlrSession( String user, String password, String url, String datasource )
	{
		this.url = url;
		this.login = "Basic " + Base64.getEncoder().encodeToString( ( user + ":" + password ).getBytes() );
		this.datasource = datasource;
	}

	/**
	 * Sends one request to the element named by the path names; the answer's text goes to answer.
	 * 
	 * @return the HTTP status.
	 */
	public int call( String method, String body, StringBuilder answer, String... names ) throws IlrConnectException
	{
		if ( closed )
			throw new IlrConnectException( "The session is closed", null );
		try
		{
			StringBuilder path = new StringBuilder( url );
			for ( String name : names )
				path.append( '/' ).append( URLEncoder.encode( name, "UTF-8" ).replace( "+", "%20" ) );
			HttpURLConnection connection = (HttpURLConnection) new URL( path.toString() ).openConnection();
			connection.setRequestMethod( method );
			connection.setRequestProperty( "Authorization", login );
			connection.setRequestProperty( "Datasource", datasource );
			if ( body != null )
			{
				connection.setDoOutput( true );
				connection.getOutputStream().write( body.getBytes( "UTF-8" ) );
			}
			int status = connection.getResponseCode();
			if ( status == HttpURLConnection.HTTP_UNAUTHORIZED )
				throw new IlrConnectException( "The team server at " + url + " refused the login", null );
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if ( in != null )
			{
				Scanner text = new Scanner( in, "UTF-8" ).useDelimiter( "\\A" );
				if ( answer != null && text.hasNext() )
					answer.append( text.next() );
				text.close();
			}
			return status;
		}
		catch ( IOException e )
		{
			throw new IlrConnectException( "Cannot reach the team server at " + url + ": " + e, e );
		}
	}

	/**
	 * @return the non-empty lines of the element's text, none if it does not exist.
	 */
	List<String> list( String... names ) throws IlrConnectException
	{
		StringBuilder text = new StringBuilder();
		List<String> lines = new ArrayList<String>();
		if ( call( "GET", null, text, names ) == 200 )
			for ( String line : text.toString().split( "\n" ) )
				if ( line.length() > 0 )
					lines.add( line );
		return lines;
	}

	public IlrBrmPackage getBrmPackage()
	{
		return new IlrBrmPackage();
	}

	public IlrBaseline getWorkingBaseline()
	{
		return workingBaseline;
	}

	/**
	 * Limits findElements to the baseline's project.
	 */
	public void setWorkingBaseline( IlrBaseline baseline )
	{
		workingBaseline = baseline;
	}

	/**
	 * @return the elements of the criteria's type (only decision tables are stored) in the working
	 *         baseline's project, or in all projects without one.
	 */
	public List<IlrElementHandle> findElements( IlrDefaultSearchCriteria criteria ) throws IlrConnectException
	{
		List<IlrElementHandle> elements = new ArrayList<IlrElementHandle>();
		if ( criteria.getType() != IlrDecisionTable.class )
			return elements;
		List<String> projects = workingBaseline != null ? Collections.singletonList( workingBaseline.getProject()
				.getName() ) : list();
		for ( String project : projects )
		{
			for ( String table : list( project ) )
			{
				StringBuilder body = new StringBuilder();
				if ( call( "GET", null, body, project, table ) == 200 )
					elements.add( new IlrDecisionTable( table, new IlrDefinition( body.toString() ) ) );
			}
		}
		return elements;
	}

	/**
	 * Rule projects are stored when created; a BOM is written into its project as <name>.bom.
	 */
	public void commit( IlrCommitableObject object ) throws IlrConnectException, IlrApplicationException
	{
		if ( object.getElement() instanceof IlrBOM )
		{
			IlrBOM bom = (IlrBOM) object.getElement();
			if ( call( "PUT", bom.getBody(), null, bom.getProject(), bom.getName() + ".bom" ) != 200 )
				throw new IlrApplicationException( "Cannot commit the BOM [" + bom.getName() + "]" );
		}
	}

	/**
	 * Deletes a rule project with all its elements; other elements cannot be deleted.
	 */
	public void deleteElement( IlrElementHandle element ) throws IlrRoleRestrictedPermissionException,
			IlrCannotDeleteException, IlrObjectLockedException, IlrObjectNotFoundException, IlrConnectException
	{
		if ( !( element instanceof IlrRuleProject ) )
			throw new IlrCannotDeleteException( "Only rule projects can be deleted: [" + element.getName() + "]" );
		int status = call( "DELETE", null, null, element.getName() );
		if ( status == 404 )
			throw new IlrObjectNotFoundException( "No rule project [" + element.getName() + "]" );
		if ( status != 200 )
			throw new IlrCannotDeleteException( "Cannot delete the rule project [" + element.getName() + "]" );
	}

	/**
	 * The server keeps no session state; later calls on this session fail.
	 */
	public void close()
	{
		closed = true;
	}
}
