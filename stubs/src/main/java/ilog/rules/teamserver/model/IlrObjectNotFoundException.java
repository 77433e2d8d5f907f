/* Stand-in for the team server's client API: the element does not exist (any more). */
package ilog.rules.teamserver.model;

public class IlrObjectNotFoundException extends IlrApplicationException
{
	public IlrObjectNotFoundException( String message )
	{
		super( message );
	}
}
