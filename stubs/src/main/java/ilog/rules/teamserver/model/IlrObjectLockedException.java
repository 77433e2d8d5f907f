/* Stand-in for the team server's client API: the element is locked by another user. */
package ilog.rules.teamserver.model;

public class IlrObjectLockedException extends IlrApplicationException
{
	public IlrObjectLockedException( String message )
	{
		super( message );
	}
}
