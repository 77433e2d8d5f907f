/* Stand-in for the team server's client API: an element to be committed by IlrSession.commit. */
package ilog.rules.teamserver.model;

public class IlrCommitableObject
{
	private final IlrElementHandle element;

	public IlrCommitableObject( IlrElementHandle element )
	{
		this.element = element;
	}

	public IlrElementHandle getElement()
	{
		return element;
	}
}
