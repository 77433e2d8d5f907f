/* Stand-in for the team server's client API: a business object model of a rule project, kept as text. */
package ilog.rules.teamserver.brm;

import ilog.rules.teamserver.model.IlrElementHandle;

public class IlrBOM extends IlrElementHandle
{
	private final String project;
	private final String body;

	public IlrBOM( String project, String name, String body )
	{
		super( name );
		this.project = project;
		this.body = body;
	}

	public String getProject()
	{
		return project;
	}

	public String getBody()
	{
		return body;
	}
}
