/*
 * Runs the Loan ruleset of the repository under stubs/res-data through the JRules manager, both
 * controllers and a raw engine session, and checks the result maps. assertExecuted holds the
 * expected trace of one run: no rule fires, three are reported as not fired, and only inout
 * parameters come back under their input keys. Each test builds fresh input, whose extra keys show
 * which inputs are dropped from the output. The stateful tests insert objects first and then reach
 * them by path, id or the objects themselves in later calls.
 */
package com.dalrario.rules.jrules;

import static org.junit.Assert.*;

import com.dalrario.rules.IRulesManager;
import com.dalrario.rules.RulesManagerFactory;
import com.dalrario.rules.exception.RulesFormatException;
import com.dalrario.rules.jsr94.JSRDefaultRulesManager;
import com.dalrario.rules.xom.Income;
import com.dalrario.rules.xom.Loan;

import ilog.rules.res.model.IlrPath;
import ilog.rules.res.session.IlrJ2SESessionFactory;
import ilog.rules.res.session.IlrSessionRequest;
import ilog.rules.res.session.IlrSessionResponse;
import ilog.rules.res.session.ruleset.IlrExecutionEvent;
import ilog.rules.res.session.ruleset.IlrRuleEvent;
import ilog.rules.res.session.ruleset.IlrRuleInformation;
import ilog.rules.res.session.ruleset.IlrTaskEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

/** The execution jobs over the sample repository stubs/res-data (read only). */
public class JRulesExecutionTest {

	/**
	 * Full path in the order rule app, app version, ruleset, ruleset version. It names the same
	 * ruleset as the four-argument calls.
	 */
	static final String LOAN = "/stasemployeeruleapp/1.2/loanruleset/1.0";
	final IRulesManager manager = RulesManagerFactory.createInstance("JRules");
	/**
	 * The same Loan instance goes into every input, so assertSame can prove the output is the
	 * object passed in.
	 */
	final Loan loan = new Loan(30000);
	final Income income = new Income(30000);

	Map<String, Object> input() {
		Map<String, Object> input = new HashMap<String, Object>();
		input.put("loan", loan);
		input.put("income", income);
		// Together with income, this key must not reach the output, since only inout parameters
		// are returned.
		input.put("approved", true);
		return input;
	}

	/** The trace entries, and the outputs named by the input keys: inout ones only. */
	static void assertExecuted(Map result, Loan loan) {
		// A UUID in text form has 36 characters: hex digits in groups of 8-4-4-4-12 joined by
		// hyphens.
		assertTrue(result.get("executionID").toString().matches("[0-9a-f-]{36}"));
		assertEquals("", result.get("rulesetExecutionOutput"));
		// The counts are Long values, so the literals are 0L and 3L; an Integer 0 would not be
		// equal.
		assertEquals(0L, result.get("totalRulesFired"));
		assertEquals(3L, result.get("totalRulesNotFired"));
		assertEquals("[eligibility.checkMinimumSalary, eligibility.computeEligibility, messages.explainRefusal]",
				Arrays.toString((Object[]) result.get("rulesNotFiredInfo")));
		assertEquals(0, ((Object[]) result.get("rulesFiredInfo")).length);
		assertEquals(new ArrayList<Object>(), result.get("executionEvents"));
		assertTrue(result.get("executionDuration") instanceof Long);
		assertNotNull(result.get("systemProperties"));
		assertSame(loan, result.get("loan"));
		assertFalse(result.containsKey("income") || result.containsKey("approved"));
	}

	@Test
	public void factoryGivesManagersByName() {
		// Names match ignoring case, so "jrules" and "Jsr94" both resolve.
		assertTrue(RulesManagerFactory.createInstance("jrules") instanceof JRulesManager);
		assertTrue(RulesManagerFactory.createInstance("Jsr94") instanceof JSRDefaultRulesManager);
		// Null, blank and unknown engine names give null rather than an exception.
		for (String name : new String[] { null, " ", "drools" }) {
			assertNull(RulesManagerFactory.createInstance(name));
		}
	}

	@Test
	public void statelessByPartsAndPath() {
		assertExecuted(manager.executeStatelessRuleSet("stasemployeeruleapp", "1.2", "loanruleset", "1.0", input(), false), loan);
		// With the final flag true, the result has no "loan" output, and every call gets a new
		// execution id.
		Map result = manager.executeStatelessRuleSet(LOAN, input(), true);
		assertNotEquals(result.get("executionID"), manager.executeStatelessRuleSet(LOAN, input(), true).get("executionID"));
		assertFalse(result.containsKey("loan"));
		// missing versions are the highest ones
		for (String path : new String[] { "/stasemployeeruleapp/loanruleset", "/stasemployeeruleapp/1.2/loanruleset",
				"/stasemployeeruleapp/loanruleset/1.0" }) {
			// Each path leaves out one or both versions, and each must run exactly like the full
			// LOAN path.
			assertExecuted(manager.executeStatelessRuleSet(path, input(), false), loan);
		}
	}

	@Test
	public void wrongPathsAndUnknownRulesetsFail() {
		// Each path must raise RulesFormatException. The cases are: no leading slash, no ruleset
		// part, too many parts, a non-numeric version, an unknown ruleset and an unknown app
		// version.
		for (String path : new String[] { "stasemployeeruleapp/loanruleset", "/stasemployeeruleapp", "/a/1.0/b/1.0/c",
				"/stasemployeeruleapp/1.2/loanruleset/x", "/stasemployeeruleapp/1.2/nosuch", "/stasemployeeruleapp/9.9/loanruleset" }) {
			try {
				manager.executeStatelessRuleSet(path, input(), false);
				fail(path);
			} catch (RulesFormatException e) {
			}
		}
		try {
			manager.executeStatefulRuleSet("/stasemployeeruleapp/1.2/nosuch/1.0", input(), false);
			fail();
		} catch (RulesFormatException e) {
		}
	}

	@Test
	public void statefulSession() {
		List<Object> objects = Arrays.<Object>asList(loan, income);
		// "uuidObjects" holds one id per inserted object, two here.
		List<UUID> ids = (List<UUID>) manager.initializeAndExecuteStatefulSession(LOAN, "employee", objects).get("uuidObjects");
		assertEquals(2, ids.size());
		assertExecuted(manager.executeStatefulRuleSet("stasemployeeruleapp", "1.2", "loanruleset", "1.0", input(), false), loan);
		assertExecuted(manager.executeStatefulRuleSet(LOAN, input(), false), loan);
		// the ids and objects are in the cached session, also found by a path with spaces
		assertNotNull(manager.executeStatefulRuleSetForUniqueObjects(" " + LOAN + " ", ids, false).get("executionID"));
		assertNotNull(manager.executeStatefulRuleSet(LOAN, objects, false).get("executionID"));
		// A Loan never inserted and a random id are both unknown to the session and fail with
		// RulesFormatException.
		for (List<?> unknown : Arrays.asList(Arrays.asList(new Loan()), Arrays.asList(UUID.randomUUID()))) {
			try {
				manager.executeStatefulRuleSet(LOAN, unknown, false);
				fail();
			} catch (RulesFormatException e) {
			}
		}
	}

	@Test
	public void advanceControllerInEmbeddedMode() {
		// Shared controller driven with the same path forms as the manager, including one with a
		// leading space.
		JRulesAdvanceExecutionController controller = JRulesAdvanceExecutionController.getInstance();
		assertExecuted(controller.executeStatelessRuleSet(LOAN, input(), false), loan);
		List<UUID> ids = (List<UUID>) controller.initializeAndExecuteStatefulSession(LOAN, "employee", Arrays.asList(loan)).get("uuidObjects");
		assertExecuted(controller.executeStatefulRuleset(" " + LOAN, input(), false), loan);
		assertNotNull(controller.executeStatefulRuleSetForUniqueObjects(LOAN, ids, true).get("executionID"));
		assertNotNull(controller.executeStatefulRuleSet(LOAN, Arrays.asList(loan), true).get("executionID"));
	}

	@Test
	public void oldControllerReturnsNamedOrAllOutputs() {
		JRulesExecutionControllerOld controller = new JRulesExecutionControllerOld();
		HashMap<String, Object> input = new HashMap<String, Object>(input());
		// The old controller returns only the outputs named by input keys, here just loan.
		assertEquals(Collections.singletonMap("loan", (Object) loan), controller.executeRuleSet("stasemployeeruleapp", "1.2", "loanruleset", "1.0", input));
		input.remove("loan");
		// Once "loan" is gone from the input the result is null, while a null input yields an
		// empty map.
		assertNull(controller.executeRuleSet(LOAN, input));
		assertEquals(new HashMap<String, Object>(), controller.executeRuleSet(LOAN, null));
	}

	@Test
	public void rulesFiredFollowRuleAndTaskEvents() throws Exception {
		// A raw session with all trace filters on produces the trace that getRulesFired matches
		// the events against.
		IlrJ2SESessionFactory factory = new IlrJ2SESessionFactory();
		IlrSessionRequest request = factory.createRequest();
		request.setRulesetPath(IlrPath.parsePath(LOAN));
		request.setTraceEnabled(true);
		request.getTraceFilter().setInfoAllFilters(true);
		IlrSessionResponse response = factory.createStatelessSession().execute(request);
		BaseExecutionController controller = new BaseExecutionController();
		// A task event holds rule events and nested tasks. The rule "no.such" has no entry in the
		// trace.
		List<IlrExecutionEvent> events = Arrays.<IlrExecutionEvent>asList(
				new IlrTaskEvent("eligibility", Arrays.<IlrExecutionEvent>asList(new IlrRuleEvent("eligibility.computeEligibility"),
						new IlrTaskEvent("messages", Arrays.<IlrExecutionEvent>asList(new IlrRuleEvent("messages.explainRefusal"))))),
				new IlrRuleEvent("no.such"));
		List<IlrRuleInformation> fired = controller.getRulesFired(response.getRulesetExecutionTrace(), events);
		// The tree is walked depth first in list order, and a rule missing from the trace yields
		// null.
		assertEquals("[eligibility.computeEligibility, messages.explainRefusal, null]", fired.toString());
		ODSSRulesResult result = controller.transformResponse(response);
		assertEquals(response.getExecutionId(), result.getExecutionId());
		assertEquals(3, result.getInfoRulesNotFired().length);
		// A null response gives null rather than an exception.
		assertNull(controller.transformResponse(null));
	}
}
