/* Stand-in for the team server's client API: a named element of the repository. */
package ilog.rules.teamserver.model;

public class IlrElementHandle
{
	private final String name;

	public IlrElementHandle( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
