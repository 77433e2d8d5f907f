// Stand-in for the execution server's ruleset path: /ruleapp[/version]/ruleset[/version],
// versions such as 1.0; a missing version means the highest in the repository.
package ilog.rules.res.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IlrPath {

	private static final Pattern FORM = Pattern.compile("/([A-Za-z_]\\w*)(?:/(\\d+\\.\\d+))?/([A-Za-z_]\\w*)(?:/(\\d+\\.\\d+))?");

	private final String ruleAppName, ruleAppVersion, rulesetName, rulesetVersion;

	private IlrPath(Matcher m) {
		ruleAppName = m.group(1);
		ruleAppVersion = m.group(2);
		rulesetName = m.group(3);
		rulesetVersion = m.group(4);
	}

	public static IlrPath parsePath(String path) throws IlrFormatException {
		Matcher m = FORM.matcher(path == null ? "" : path);
		if (!m.matches()) {
			throw new IlrFormatException("Not a ruleset path /ruleapp[/version]/ruleset[/version]: " + path);
		}
		return new IlrPath(m);
	}

	public String getRuleAppName() {
		return ruleAppName;
	}

	/** The version, null when the path gives none. */
	public String getRuleAppVersion() {
		return ruleAppVersion;
	}

	public String getRulesetName() {
		return rulesetName;
	}

	/** The version, null when the path gives none. */
	public String getRulesetVersion() {
		return rulesetVersion;
	}

	@Override
	public String toString() {
		return "/" + ruleAppName + (ruleAppVersion == null ? "" : "/" + ruleAppVersion) + "/" + rulesetName
				+ (rulesetVersion == null ? "" : "/" + rulesetVersion);
	}
}
