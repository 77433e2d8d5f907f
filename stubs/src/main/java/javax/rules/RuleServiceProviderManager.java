// Stand-in for the JSR-94 API's rule service provider manager: the registry of providers by URI.
package javax.rules;

import java.util.HashMap;
import java.util.Map;

public class RuleServiceProviderManager {

	private static final Map<String, RuleServiceProvider> PROVIDERS = new HashMap<String, RuleServiceProvider>();

	public static synchronized void registerRuleServiceProvider(String uri, RuleServiceProvider provider) {
		PROVIDERS.put(uri, provider);
	}

	public static synchronized RuleServiceProvider getRuleServiceProvider(String uri) throws ConfigurationException {
		RuleServiceProvider provider = PROVIDERS.get(uri);
		if (provider == null) {
			throw new ConfigurationException("No rule service provider registered under " + uri);
		}
		return provider;
	}
}
