/* Stand-in for the team server's client API: a rule project (a folder on the team server stand-in). */
package ilog.rules.teamserver.brm;

import ilog.rules.teamserver.model.IlrElementHandle;

public class IlrRuleProject extends IlrElementHandle
{
	public IlrRuleProject( String name )
	{
		super( name );
	}
}
