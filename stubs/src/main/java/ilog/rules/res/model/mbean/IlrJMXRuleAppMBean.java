// Stand-in for the execution server's rule-app management interface. Over JMX a rule app that is
// no longer registered gives an InstanceNotFoundException, an OperationsException.
package ilog.rules.res.model.mbean;

import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;
import javax.management.OperationsException;

public interface IlrJMXRuleAppMBean {

	String getName();

	String getVersion();

	String getDisplayName();

	String getDescription();

	long getCreationDate();

	Properties getProperties();

	Set<ObjectName> getRulesetObjectNames() throws OperationsException;
}
