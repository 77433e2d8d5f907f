/* Stand-in for the team server's client API: the user's role does not allow the operation. */
package ilog.rules.teamserver.model.permissions;

import ilog.rules.teamserver.model.IlrApplicationException;

public class IlrRoleRestrictedPermissionException extends IlrApplicationException
{
	public IlrRoleRestrictedPermissionException( String message )
	{
		super( message );
	}
}
