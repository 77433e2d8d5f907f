// Stand-in for the rule engine's rule: a rule read from a ruleset archive, named PACKAGE.NAME.
package ilog.rules.engine;

public class IlrRule {

	private final String name;
	private final Package rulePackage;

	IlrRule(String packageName, String shortName) {
		this.name = packageName + "." + shortName;
		this.rulePackage = new Package(packageName);
	}

	/** The full name, PACKAGE.NAME. */
	public String getName() {
		return name;
	}

	public String getShortName() {
		return name.substring(rulePackage.getName().length() + 1);
	}

	public Package getPackage() {
		return rulePackage;
	}

	/** The package a rule belongs to. */
	public static class Package {

		private final String name;

		Package(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
