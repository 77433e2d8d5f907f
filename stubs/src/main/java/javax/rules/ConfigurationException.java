// Stand-in for the JSR-94 API's ConfigurationException: the rule service provider can't be had or set up.
package javax.rules;

public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}
}
