/* Stand-in for the team server's client API: a decision table with its definition. */
package ilog.rules.teamserver.brm;

import ilog.rules.teamserver.model.IlrElementHandle;

public class IlrDecisionTable extends IlrElementHandle
{
	private final IlrDefinition definition;

	public IlrDecisionTable( String name, IlrDefinition definition )
	{
		super( name );
		this.definition = definition;
	}

	public IlrDefinition getDefinition()
	{
		return definition;
	}
}
