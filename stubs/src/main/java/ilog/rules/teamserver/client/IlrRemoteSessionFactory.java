/* Stand-in for the team server's client API: connects over HTTP to the team server stand-in. */
package ilog.rules.teamserver.client;

import ilog.rules.teamserver.model.IlrConnectException;
import ilog.rules.teamserver.model.IlrSession;
import ilog.rules.teamserver.model.IlrSessionFactory;

public class IlrRemoteSessionFactory implements IlrSessionFactory
{
	private String[] login;

	/**
	 * Checks the login by listing the server's projects.
	 */
	public void connect( String user, String password, String url, String datasource ) throws IlrConnectException
	{
		if ( new IlrSession( user, password, url, datasource ).call( "GET", null, null ) != 200 )
			throw new IlrConnectException( "No team server at " + url, null );
		login = new String[] { user, password, url, datasource };
	}

	public IlrSession getSession()
	{
		return login == null ? null : new IlrSession( login[0], login[1], login[2], login[3] );
	}
}
