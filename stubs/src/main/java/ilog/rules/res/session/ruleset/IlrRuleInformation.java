// Stand-in for the execution server's rule information: a rule of the executed ruleset.
package ilog.rules.res.session.ruleset;

public class IlrRuleInformation {

	private final String name;

	IlrRuleInformation(String name) {
		this.name = name;
	}

	/** The full name, PACKAGE.NAME. */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
