// Stand-in for the JSR-94 API's stateless rule session: each execution starts afresh.
package javax.rules;

import java.rmi.RemoteException;
import java.util.List;

public interface StatelessRuleSession {

	/** Executes the rules on the objects and gives the objects back. */
	List executeRules(List objects) throws InvalidRuleSessionException, RemoteException;

	/** Frees the session; it can't be used afterwards. */
	void release() throws InvalidRuleSessionException, RemoteException;
}
