// Stand-in for the execution server's rule-app MBean: one per <ruleapp>/<version> folder of the
// repository, registered as RES:type=IlrJMXRuleApp,name=/app/1.0.
package ilog.rules.res.model.mbean;

import ilog.rules.res.model.IlrRepositoryFolder;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.management.ObjectName;

public class IlrJMXRuleApp extends IlrJMXElement implements IlrJMXRuleAppMBean {

	public IlrJMXRuleApp(IlrRepositoryFolder folder, String name, String version) {
		super(folder, "/" + name + "/" + version, name, version, "ruleapp.properties");
	}

	public Set<ObjectName> getRulesetObjectNames() {
		Set<ObjectName> names = new LinkedHashSet<ObjectName>();
		for (String[] ruleset : rulesets()) {
			names.add(ruleset(ruleset).objectName());
		}
		return names;
	}

	Iterable<String[]> rulesets() {
		return folder.getRulesets(getName(), getVersion());
	}

	IlrJMXRuleset ruleset(String[] ruleset) {
		return new IlrJMXRuleset(folder, getName(), getVersion(), ruleset[0], ruleset[1]);
	}
}
