// Stand-in for the execution server's ruleset MBean: one per <ruleset>/<version> folder of a rule
// app, registered as RES:type=IlrJMXRuleset,name=/app/1.0/rs/1.0.
package ilog.rules.res.model.mbean;

import ilog.rules.res.model.IlrRepositoryFolder;

import java.io.IOException;

public class IlrJMXRuleset extends IlrJMXElement implements IlrJMXRulesetMBean {

	private final String ruleApp;
	private final String ruleAppVersion;

	public IlrJMXRuleset(IlrRepositoryFolder folder, String ruleApp, String ruleAppVersion, String name, String version) {
		super(folder, "/" + ruleApp + "/" + ruleAppVersion + "/" + name + "/" + version, name, version, "ruleset.properties");
		this.ruleApp = ruleApp;
		this.ruleAppVersion = ruleAppVersion;
	}

	public byte[] getRulesetArchive() throws IOException {
		return folder.getArchive(ruleApp, ruleAppVersion, getName(), getVersion());
	}

	public String getCanonicalRulesetPath() {
		return path;
	}
}
