/* Stand-in for the team server's client API: the current state of a rule project. */
package ilog.rules.teamserver.brm;

public class IlrBaseline
{
	private final IlrRuleProject project;

	public IlrBaseline( IlrRuleProject project )
	{
		this.project = project;
	}

	public IlrRuleProject getProject()
	{
		return project;
	}
}
