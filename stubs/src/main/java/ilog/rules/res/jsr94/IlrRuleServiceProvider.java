// Stand-in for the execution server's JSR-94 provider, registered under "ilog.rules.res.jsr94"
// when loaded. Its stateless sessions execute a ruleset through the embedded session factory,
// with the session properties as input parameters; the output parameters go back into them.
package ilog.rules.res.jsr94;

import ilog.rules.res.model.IlrFormatException;
import ilog.rules.res.model.IlrPath;
import ilog.rules.res.session.IlrJ2SESessionFactory;
import ilog.rules.res.session.IlrSessionCreationException;
import ilog.rules.res.session.IlrSessionException;
import ilog.rules.res.session.IlrSessionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.rules.InvalidRuleSessionException;
import javax.rules.RuleExecutionSetNotFoundException;
import javax.rules.RuleRuntime;
import javax.rules.RuleServiceProvider;
import javax.rules.RuleServiceProviderManager;
import javax.rules.RuleSessionTypeUnsupportedException;
import javax.rules.StatelessRuleSession;
import javax.rules.admin.RuleAdministrator;

public class IlrRuleServiceProvider extends RuleServiceProvider {

	static {
		RuleServiceProviderManager.registerRuleServiceProvider("ilog.rules.res.jsr94", new IlrRuleServiceProvider());
	}

	private final IlrJ2SESessionFactory factory = new IlrJ2SESessionFactory();

	public RuleAdministrator getRuleAdministrator() {
		return new RuleAdministrator() {
		};
	}

	public RuleRuntime getRuleRuntime() {
		return new RuleRuntime() {
			public StatelessRuleSession createRuleSession(String uri, Map properties, int type)
					throws RuleSessionTypeUnsupportedException, RuleExecutionSetNotFoundException {
				if (type != STATELESS_SESSION_TYPE) {
					throw new RuleSessionTypeUnsupportedException("Only stateless sessions, not type " + type);
				}
				try {
					IlrPath path = IlrPath.parsePath(uri);
					factory.loadRuleset(path);
					return new Session(path, properties);
				} catch (IlrFormatException e) {
					throw new RuleExecutionSetNotFoundException(e.getMessage());
				} catch (IlrSessionCreationException e) {
					throw new RuleExecutionSetNotFoundException(e.getMessage());
				}
			}
		};
	}

	private class Session implements StatelessRuleSession {

		private final IlrPath path;
		private final Map properties;
		private boolean released;

		Session(IlrPath path, Map properties) {
			this.path = path;
			this.properties = properties;
		}

		public List executeRules(List objects) throws InvalidRuleSessionException {
			checkOpen();
			IlrSessionRequest request = factory.createRequest();
			request.setRulesetPath(path);
			request.setInputParameters(properties);
			try {
				properties.putAll(factory.createStatelessSession().execute(request).getOutputParameters());
			} catch (IlrSessionException e) {
				throw new InvalidRuleSessionException(e.getMessage());
			}
			// In this stub the given objects never reach the ruleset and come back as an unchanged
			// copy, unlike JSR-94, where a stateless session runs the rules over the objects and
			// returns the objects that result.
			return new ArrayList(objects);
		}

		public void release() throws InvalidRuleSessionException {
			checkOpen();
			released = true;
		}

		private void checkOpen() throws InvalidRuleSessionException {
			if (released) {
				throw new InvalidRuleSessionException("The session on " + path + " is released");
			}
		}
	}
}
