// Stand-in for the execution server's repository management interface: lists the deployed rule
// apps and imports rule-app archives (see IlrJMXRepository).
package ilog.rules.res.model.mbean;

import java.util.Set;

import javax.management.ObjectName;
import javax.management.OperationsException;

public interface IlrJMXRepositoryMBean {

	Set<ObjectName> getRuleAppObjectNames();

	Set<ObjectName> importRuleApps(byte[] bytes, String merging, String versioning) throws OperationsException;
}
