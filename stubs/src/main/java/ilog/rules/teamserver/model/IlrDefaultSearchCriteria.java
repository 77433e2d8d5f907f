/* Stand-in for the team server's client API: searches the elements of one type. */
package ilog.rules.teamserver.model;

public class IlrDefaultSearchCriteria
{
	private final Class<?> type;

	public IlrDefaultSearchCriteria( Class<?> type )
	{
		this.type = type;
	}

	public Class<?> getType()
	{
		return type;
	}
}
