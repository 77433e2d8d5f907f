/* Stand-in for the team server's client API: project and BOM operations on a session. */
package ilog.rules.teamserver.model;

import ilog.rules.teamserver.brm.IlrBOM;
import ilog.rules.teamserver.brm.IlrBaseline;
import ilog.rules.teamserver.brm.IlrRuleProject;

public class IlrSessionHelper
{
	/**
	 * @return the project, or null if the server has none of that name.
	 */
	public static IlrRuleProject getProjectNamed( IlrSession session, String name ) throws IlrConnectException
	{
		return session.call( "GET", null, null, name ) == 200 ? new IlrRuleProject( name ) : null;
	}

	/**
	 * Creates an empty project; an existing name fails.
	 */
	public static IlrRuleProject createRuleProject( IlrSession session, String name ) throws IlrConnectException,
			IlrApplicationException
	{
		StringBuilder answer = new StringBuilder();
		if ( session.call( "PUT", null, answer, name ) != 200 )
			throw new IlrApplicationException( answer.toString() );
		return new IlrRuleProject( name );
	}

	/**
	 * Projects are not versioned: the current baseline is the project as it is.
	 */
	public static IlrBaseline getCurrentBaseline( IlrSession session, IlrRuleProject project )
	{
		return new IlrBaseline( project );
	}

	/**
	 * @return a BOM of the working baseline's project holding the given text, stored by commit;
	 *         the vocabulary flag is not used.
	 */
	public static IlrBOM createBOM( IlrSession session, String name, String body, boolean usePrivateVocabulary )
			throws IlrApplicationException
	{
		if ( session.getWorkingBaseline() == null )
			throw new IlrApplicationException( "No working baseline for the BOM [" + name + "]" );
		return new IlrBOM( session.getWorkingBaseline().getProject().getName(), name, body );
	}
}
