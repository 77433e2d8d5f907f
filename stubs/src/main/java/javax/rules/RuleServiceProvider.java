// Stand-in for the JSR-94 API's rule service provider: gives the rule runtime and administrator.
package javax.rules;

import javax.rules.admin.RuleAdministrator;

public abstract class RuleServiceProvider {

	public abstract RuleRuntime getRuleRuntime() throws ConfigurationException;

	public abstract RuleAdministrator getRuleAdministrator() throws ConfigurationException;
}
