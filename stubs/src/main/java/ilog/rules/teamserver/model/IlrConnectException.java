/* Stand-in for the team server's client API: the server refused the login or could not be reached. */
package ilog.rules.teamserver.model;

public class IlrConnectException extends Exception
{
	public IlrConnectException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
