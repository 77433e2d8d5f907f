/*
 * Starts a JMX server over a temporary copy of the sample repository. It then checks metadata,
 * ruleset paths, rule lists, deployment and jar loading through the manager, the controller and
 * RESAdapter. The server's URI is set as the jmx.remote.uri system property, which
 * AdminConfigUtils prefers over its settings file, so every client reaches this server. Added
 * versions 1.3 and 1.4 exercise filtering: a ruleset with no display name or one that fails
 * parsing is skipped, and the 1.4 version, whose settings can't be read, is left out. Helpers
 * build jars from name/content pairs and find free ports.
 */
package com.dalrario.rules.jrules;

import static org.junit.Assert.*;

import com.dalrario.rules.IRulesManager;
import com.dalrario.rules.RuleUtils;
import com.dalrario.rules.RulesManagerFactory;
import com.dalrario.rules.exception.RulesConnectionException;
import com.dalrario.rules.model.IRuleAppMetaData;
import com.dalrario.rules.model.IRuleset;

import ilog.rules.engine.IlrRulesetParameter;
import ilog.rules.res.model.mbean.IlrJMXServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The metadata and deploy jobs through RESAdapter against the execution-server stand-in over JMX. */
public class RESAdapterTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static final String APP = "stasemployeeruleapp";
	/**
	 * Smallest ruleset block, with one String parameter s. Tests append rule blocks to it, and an
	 * archive without such a block is rejected.
	 */
	private static final String RS = "ruleset rs {\n in java.lang.String s;\n}\n";
	private static File repo;
	private static Closeable server;
	private static final JRulesExecutionController controller = JRulesExecutionController.getInstance();
	private final IRulesManager manager = RulesManagerFactory.createInstance("JRules");

	@BeforeClass
	public static void start() throws Exception {
		// A copy of the sample plus a version 1.3 holding loanruleset, a ruleset without display
		// name and one the parser rejects (no ruleset block), and a version 1.4 whose settings
		// can't be read.
		repo = tmp.newFolder("res");
		Path root = repo.toPath();
		// Relative path, so the tests must run from the project root.
		copy(Paths.get("stubs/res-data"), root);
		copy(root.resolve(APP + "/1.2/loanruleset"), root.resolve(APP + "/1.3/loanruleset"));
		write(root.resolve(APP + "/1.3/nameless/1.0/IRL/rs.irl"), RS);
		write(root.resolve(APP + "/1.3/broken/1.0/ruleset.properties"), "displayName=Broken");
		write(root.resolve(APP + "/1.3/broken/1.0/IRL/a.irl"), "rule p.a {\n}\n");
		copy(root.resolve(APP + "/1.2/loanruleset"), root.resolve(APP + "/1.4/loanruleset"));
		write(root.resolve(APP + "/1.4/ruleapp.properties"), "displayName=\\uZZZZ");
		int port = freePort();
		server = IlrJMXServer.start(port, repo);
		// Set only after the server is up, because AdminConfigUtils consults system properties
		// before its file.
		System.setProperty("jmx.remote.uri", "service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
		// Clearing the property lets later classes use the file's URI again.
		System.clearProperty("jmx.remote.uri");
	}

	@Test
	public void metadataForAllRuleApplications() throws Exception {
		Map<?, ?> apps = (Map<?, ?>) manager.getMetadataForAllRuleApplications();
		// Applications are keyed "app/version".
		IRuleAppMetaData app = (IRuleAppMetaData) apps.get(APP + "/1.2");
		assertEquals("STAS employee rules", app.getDisplayName());
		assertEquals("Loan eligibility and income tax rules for employees", app.getDescription());
		// The created date is taken from the version folder's modification time.
		assertEquals(new File(repo, APP + "/1.2").lastModified(), app.getCreatedDate().getTime());
		assertEquals("{owner=stas}", app.getProperties().toString());
		assertEquals(new HashSet<String>(Arrays.asList("loanruleset", "incomeruleset")), app.getRulesets().keySet());
		IRuleset loan = app.getRuleset("loanruleset");
		assertEquals("/stasemployeeruleapp/1.2/loanruleset/1.0", loan.getPath());
		assertEquals("1.0", loan.getVersion());
		assertEquals("Decides whether an employee's salary allows a loan", loan.getDescription());
		assertEquals("finance", loan.getProperties().getProperty("department"));
		assertEquals(3, loan.getRules().size());
		// The package is the rule name's prefix before the dot, so eligibility.checkMinimumSalary
		// gives eligibility.
		assertEquals("eligibility", loan.getRule("eligibility.checkMinimumSalary").getRulePackage());
		assertEquals("com.dalrario.rules.xom.Loan", loan.getParameter("loan").getType());
		assertEquals(IlrRulesetParameter.INOUT, loan.getParameter("loan").getKind());
		assertEquals(3, loan.getAllParameters().size());
		// The ruleflow entry is kept apart from the rules content.
		assertTrue(loan.getRuleFlow().contains("flow loanflow"));
		assertFalse(loan.getRulesContent().contains("flow loanflow"));
		assertTrue(loan.getRulesContent().contains("rule messages.explainRefusal"));
		// A ruleset without display name and one the parser rejects are left out.
		assertEquals(Arrays.asList("loanruleset"), Arrays.asList(((IRuleAppMetaData) apps.get(APP + "/1.3")).getRulesets().keySet().toArray()));
	}

	@Test
	public void metadataFilteredByNameAndVersion() throws Exception {
		assertEquals(new HashSet<String>(Arrays.asList(APP + "/1.2", APP + "/1.3")),
				manager.getMetadataForRuleApplicationAllVersions("StasEmployeeRuleApp").keySet());
		// An unknown app gives null, not an empty map.
		assertNull(manager.getMetadataForRuleApplicationAllVersions("nosuchapp"));
		assertEquals("1.3", manager.getMetadataForRuleApplicationVersion(APP, "1.3").getVersion());
		assertNull(manager.getMetadataForRuleApplicationVersion(APP, "9.9"));
		assertNull(manager.getMetadataForRuleApplicationVersion("nosuchapp", "1.2"));
	}

	@Test
	public void rulesetPathsAndRules() {
		assertEquals(new HashSet<String>(Arrays.asList("/stasemployeeruleapp/1.2/loanruleset/1.0", "/stasemployeeruleapp/1.2/incomeruleset/1.0")),
				new HashSet<String>(controller.getAllRulesetPathsForApplicationVersion(APP, "1.2")));
		// The ruleset name is trimmed before matching.
		assertEquals("/stasemployeeruleapp/1.2/incomeruleset/1.0", controller.getRulesetPathForApplicationRuleset(APP, "1.2", " incomeruleset "));
		assertNull(controller.getRulesetPathForApplicationRuleset(APP, "1.2", "nosuchruleset"));
		assertEquals(new HashSet<String>(Arrays.asList("exemptLowIncome", "computeTaxSalary")),
				new HashSet<String>(controller.getAllRulesForApplicationRuleset(APP, "1.2", "incomeruleset")));
		// No ruleset: the rules of every ruleset of that version.
		List<String> all = controller.getAllRulesForApplication(APP, "1.2");
		// Five names come from two income rules plus three loan rules, returned without the
		// package prefix.
		assertEquals(5, all.size());
		assertTrue(all.containsAll(Arrays.asList("exemptLowIncome", "checkMinimumSalary", "explainRefusal")));
	}

	@Test
	public void legacyControllerRulesOfAllRulesets() {
		// The legacy controller returns the same five short names.
		assertEquals(new HashSet<String>(Arrays.asList("exemptLowIncome", "computeTaxSalary", "checkMinimumSalary", "computeEligibility", "explainRefusal")),
				new HashSet<String>(new JRulesExecutionControllerOld().getAllRulesForApplication(APP, "1.2")));
	}

	@Test
	public void filteredRulesetsMergeVersions() {
		// Ruleset names are merged across versions without duplicates. loanruleset exists in 1.2
		// and 1.3 but counts once, giving 2.
		Vector<?> names = (Vector<?>) new RuleUtils().getAllRuleApplicationsFilteredRulesets().get(APP);
		assertEquals(2, names.size());
		assertEquals(new HashSet<String>(Arrays.asList("loanruleset", "incomeruleset")), new HashSet<Object>(names));
	}

	@Test
	public void deployRuleapp() throws Exception {
		RESAdapter adapter = new RESAdapter();
		adapter.connect();
		try {
			// Entries follow the repository layout app/version/ruleset/version/.
			String rs = "deployed/1.0/rs/1.0/";
			ObjectName name = adapter.deployRuleapp(jar("app.jar", rs + "ruleset.properties", "displayName=RS", rs + "IRL/rs.irl", RS + "rule p.first {\n}\n"));
			// The MBean name's "name" key is "/app/version".
			assertEquals("/deployed/1.0", name.getKeyProperty("name"));
			// Same name and version: replaced.
			adapter.deployRuleapp(jar("app2.jar", rs + "ruleset.properties", "displayName=RS", rs + "IRL/rs.irl", RS + "rule p.second {\n}\n"));
			IRuleset deployed = manager.getMetadataForRuleApplicationVersion("deployed", "1.0").getRuleset("rs");
			// Only p.second is left, so the second deploy replaced the ruleset rather than adding
			// to it.
			assertEquals("[p.second]", deployed.getRules().keySet().toString());
			// Malformed archives: not a jar, no entry in the repository layout.
			File text = tmp.newFile("app.txt");
			Files.write(text.toPath(), "not a jar".getBytes());
			// Neither a text file nor a jar outside the layout throws; each gives null.
			assertNull(adapter.deployRuleapp(text));
			assertNull(adapter.deployRuleapp(jar("bad.jar", "IRL/rs.irl", RS)));
		} finally {
			adapter.disconnect();
		}
	}

	@Test
	public void loadRulesetFromFile() throws Exception {
		// The text of IRL/wide.irl has a character across the 512-byte read boundary.
		String wide = "rule p.wide {\n" + "x".repeat(497) + "\u00e9\n}\n";
		// Arguments alternate entry name and content, and the jar's file path becomes the ruleset
		// path.
		String path = jar("rs.jar", "IRL/rs.irl", RS + "rule p.inline {\n}\n", "IRL/other.irl", "rule p.other {\n}\n", "IRL/wide.irl", wide).getPath();
		IRuleset ruleset = new RESAdapter().loadRuleset("rs", path, null);
		assertEquals(path, ruleset.getPath());
		assertEquals("java.lang.String", ruleset.getParameter("s").getType());
		// Descriptions come from the entry named for the rule.
		assertEquals("rule p.other {\n}\n", ruleset.getRule("p.other").getDescription());
		// p.inline lives in rs.irl, not in an entry named after it, so it has no description.
		assertNull(ruleset.getRule("p.inline").getDescription());
		// The expected text is the bytes decoded whole, so a split é would differ.
		assertEquals(new String(wide.getBytes()), ruleset.getRule("p.wide").getDescription());
		assertNull(ruleset.getRuleFlow());
		// The parser rejects an archive without ruleset block.
		assertNull(new RESAdapter().loadRuleset("rs", jar("norules.jar", "IRL/a.irl", "rule p.a {\n}\n").getPath(), null));
	}

	/**
	 * The timeout stops the test if a connection attempt hangs.
	 */
	@Test(timeout = 60000)
	public void wrongLoginOrNoServer() throws Exception {
		String uri = System.getProperty("jmx.remote.uri");
		try {
			// Overrides the configured password, so login fails.
			System.setProperty("jmx.remote.password", "d3Jvbmc=");
			assertMetadataFails();
			System.clearProperty("jmx.remote.password");
			// A port that is free right now has no listener, so the connection is refused.
			System.setProperty("jmx.remote.uri", "service:jmx:rmi:///jndi/rmi://localhost:" + freePort() + "/jmxrmi");
			assertMetadataFails();
		} finally {
			System.clearProperty("jmx.remote.password");
			// The original URI was set in start, so it is non-null here.
			System.setProperty("jmx.remote.uri", uri);
		}
	}

	private void assertMetadataFails() throws Exception {
		try {
			manager.getMetadataForAllRuleApplications();
			fail();
		} catch (RulesConnectionException e) {
			// RESAdapter.connect's failure
		}
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system choose a port, and closing the socket frees it for the caller.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static File jar(String name, String... entries) throws Exception {
		File file = new File(tmp.getRoot(), name);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
			// Names and contents come in pairs, so the entry count must be even or the last index
			// overruns.
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes());
			}
		}
		return file;
	}

	private static void write(Path file, String text) throws Exception {
		// Parent folders are created first, so nested repository paths can be written.
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes());
	}

	private static void copy(Path from, Path to) throws Exception {
		for (Path path : (Iterable<Path>) Files.walk(from)::iterator) {
			if (Files.isRegularFile(path)) {
				// relativize keeps each file's place under the source, and the copy re-creates it
				// under the target.
				write(to.resolve(from.relativize(path).toString()), new String(Files.readAllBytes(path)));
			}
		}
	}
}
