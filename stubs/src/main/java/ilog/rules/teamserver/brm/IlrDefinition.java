/* Stand-in for the team server's client API: an element's definition, its XML body. */
package ilog.rules.teamserver.brm;

public class IlrDefinition
{
	private final String body;

	public IlrDefinition( String body )
	{
		this.body = body;
	}

	public String getBody()
	{
		return body;
	}
}
