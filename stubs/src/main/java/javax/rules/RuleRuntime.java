// Stand-in for the JSR-94 API's rule runtime: opens rule sessions on rule execution sets.
package javax.rules;

import java.rmi.RemoteException;
import java.util.Map;

public interface RuleRuntime {

	int STATELESS_SESSION_TYPE = 1;

	/** A session of that type on the rule execution set at the URI, with these properties. */
	StatelessRuleSession createRuleSession(String uri, Map properties, int ruleSessionType)
			throws RuleSessionTypeUnsupportedException, RuleSessionCreateException, RuleExecutionSetNotFoundException,
			RemoteException;
}
