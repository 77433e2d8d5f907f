// Stand-in for the execution server's session factory: gives sessions and requests.
package ilog.rules.res.session;

import ilog.rules.res.model.IlrPath;

import java.util.Map;

public interface IlrSessionFactory {

	IlrStatelessSession createStatelessSession() throws IlrSessionCreationException;

	/**
	 * A session on the ruleset at the path, its input parameters starting from initialParameters
	 * (may be null); forceUptodate rereads the ruleset before each execution.
	 */
	IlrStatefulSession createStatefulSession(IlrPath path, String sessionId, Map<String, Object> initialParameters,
			boolean forceUptodate) throws IlrSessionCreationException;

	IlrSessionRequest createRequest();
}
