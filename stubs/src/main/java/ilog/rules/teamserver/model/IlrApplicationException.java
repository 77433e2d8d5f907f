/* Stand-in for the team server's client API: a checked failure of a team-server operation. */
package ilog.rules.teamserver.model;

public class IlrApplicationException extends Exception
{
	public IlrApplicationException( String message )
	{
		super( message );
	}
}
