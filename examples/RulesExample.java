// Executes the sample Loan ruleset of the execution repository (stubs/res-data) through the rules
// manager and prints the result map. From the project root, after the build (see README):
//   java -cp target/classes:stubs/target/classes examples/RulesExample.java
import com.dalrario.rules.IRulesManager;
import com.dalrario.rules.RulesManagerFactory;
import com.dalrario.rules.xom.Income;
import com.dalrario.rules.xom.Loan;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RulesExample {

	public static void main(String[] args) throws Exception {
		IRulesManager manager = RulesManagerFactory.createInstance("JRules");
		Map<String, Object> input = new HashMap<String, Object>();
		input.put("loan", new Loan(30000));
		input.put("income", new Income(30000));
		Map<?, ?> result = manager.executeStatelessRuleSet("stasemployeeruleapp", "1.2", "loanruleset", "1.0", input, false);
		for (Map.Entry<?, ?> entry : result.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Object[]) {
				value = Arrays.toString((Object[]) value);
			} else if (value instanceof Properties) {
				value = ((Properties) value).size() + " system properties";
			}
			System.out.println(entry.getKey() + " = " + value);
		}
	}
}
