// Stand-in for the rule engine's ruleset archive parser. It reads from the IRL/ entries only the
// "ruleset NAME { in|out|inout TYPE NAME; ... }" signature and the "rule PACKAGE.NAME {" lines;
// no rule body is compiled or evaluated.
package ilog.rules.engine;

import ilog.rules.archive.IlrJarArchiveLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IlrRulesetArchiveParser {

	private static final Pattern SIGNATURE = Pattern.compile("(?m)^\\s*ruleset\\s+\\w+\\s*\\{([^}]*)\\}");
	private static final Pattern PARAMETER = Pattern.compile("\\s*(in|out|inout)\\s+([\\w.$]+)\\s+(\\w+)\\s*;\\s*");
	private static final Pattern RULE = Pattern.compile("(?m)^\\s*rule\\s+([\\w.]+)\\.(\\w+)\\s*\\{");

	private IlrRuleset ruleset;
	private final List<String> errors = new ArrayList<String>();

	public void setRuleset(IlrRuleset ruleset) {
		this.ruleset = ruleset;
	}

	public IlrRuleset getRuleset() {
		return ruleset;
	}

	/** The reasons of the last failed parse; empty after a good one. */
	public String[] getErrors() {
		return errors.toArray(new String[errors.size()]);
	}

	/** Fills the ruleset from the archive's IRL/ entries; false with the errors when it can't. */
	public boolean parseArchive(IlrJarArchiveLoader archive) {
		errors.clear();
		if (ruleset == null) {
			ruleset = new IlrRuleset();
		}
		StringBuilder irl = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : archive.readEntries().entrySet()) {
				if (entry.getKey().startsWith("IRL/")) {
					irl.append(entry.getValue()).append('\n');
				}
			}
		} catch (IOException e) {
			errors.add("Unreadable archive: " + e.getMessage());
			return false;
		}
		if (irl.length() == 0) {
			errors.add("The archive has no IRL/ entry");
			return false;
		}
		Matcher signature = SIGNATURE.matcher(irl);
		if (!signature.find()) {
			errors.add("No ruleset block in the IRL entries");
			return false;
		}
		for (String line : signature.group(1).split(";")) {
			if (line.trim().length() > 0) {
				Matcher p = PARAMETER.matcher(line + ";");
				if (!p.matches()) {
					errors.add("Bad ruleset parameter: " + line.trim());
					return false;
				}
				int kind = Arrays.asList("in", "out", "inout").indexOf(p.group(1)) + 1;
				ruleset.signature.add(new IlrRulesetParameter(kind, p.group(2), p.group(3)));
			}
		}
		Matcher rule = RULE.matcher(irl);
		while (rule.find()) {
			ruleset.rules.add(new IlrRule(rule.group(1), rule.group(2)));
		}
		return true;
	}
}
