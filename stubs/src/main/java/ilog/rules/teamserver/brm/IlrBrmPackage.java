/* Stand-in for the team server's client API: the element types that can be searched. */
package ilog.rules.teamserver.brm;

public class IlrBrmPackage
{
	public Class<IlrDecisionTable> getDecisionTable()
	{
		return IlrDecisionTable.class;
	}
}
