// Stand-in for the execution server's ruleset management interface: a ruleset's details, its
// archive (the ruleset folder jarred) and its canonical path /app/1.0/rs/1.0.
package ilog.rules.res.model.mbean;

import java.io.IOException;
import java.util.Properties;

import javax.management.OperationsException;

public interface IlrJMXRulesetMBean {

	String getName();

	String getVersion();

	String getDisplayName();

	String getDescription();

	long getCreationDate();

	Properties getProperties();

	byte[] getRulesetArchive() throws OperationsException, IOException;

	String getCanonicalRulesetPath();
}
