/* Stand-in for the team server's client API: an element could not be deleted. */
package ilog.rules.teamserver.model;

public class IlrCannotDeleteException extends IlrApplicationException
{
	public IlrCannotDeleteException( String message )
	{
		super( message );
	}
}
