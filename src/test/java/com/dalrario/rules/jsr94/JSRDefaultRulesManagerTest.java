/*
 * Executes a ruleset through the JSR94 manager made by RulesManagerFactory and expects back the
 * very map passed in, with income unchanged. An unknown ruleset, a malformed or null path, or a
 * null map yields null instead.
 */
package com.dalrario.rules.jsr94;

import static org.junit.Assert.*;

import com.dalrario.rules.RulesManagerFactory;
import com.dalrario.rules.xom.Income;
import com.dalrario.rules.xom.Loan;

import java.util.HashMap;

import org.junit.Test;

/** The JSR-94 execution job over the sample repository stubs/res-data (read only). */
public class JSRDefaultRulesManagerTest {

	@Test
	public void executeRuleSetPutsOutputsIntoTheMap() {
		JSRDefaultRulesManager manager = (JSRDefaultRulesManager) RulesManagerFactory.createInstance("JSR94");
		HashMap<String, Object> map = new HashMap<String, Object>();
		Income income = new Income(12000);
		map.put("income", income);
		map.put("tax", 1.0);
		assertSame(map, manager.executeRuleSet("/stasemployeeruleapp/1.2/incomeruleset/1.0", map));
		assertSame(income, map.get("income"));
		// No key beyond the two inputs is added.
		assertEquals(2, map.size());
		HashMap<String, Object> loan = new HashMap<String, Object>();
		loan.put("loan", new Loan(5000));
		// A missing ruleset, a path without its leading slash, and a null path.
		for (String uri : new String[] { "/stasemployeeruleapp/1.2/nosuch/1.0", "stasemployeeruleapp/incomeruleset", null }) {
			assertNull(uri, manager.executeRuleSet(uri, loan));
		}
		assertNull(manager.executeRuleSet("/stasemployeeruleapp/incomeruleset", null));
	}
}
