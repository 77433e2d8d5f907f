// Stand-in for the JSR-94 API's rule administrator; the sources only hold on to it.
package javax.rules.admin;

public interface RuleAdministrator {
}
