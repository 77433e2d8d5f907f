// Stand-in for the execution server's repository MBean (RES:type=IlrJMXRepository,name=repository):
// registers one MBean per rule app and ruleset of the repository folder and imports rule-app
// archives laid out like the folder.
package ilog.rules.res.model.mbean;

import ilog.rules.res.model.IlrRepositoryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.OperationsException;

public class IlrJMXRepository implements IlrJMXRepositoryMBean {

	public static final String NAME = "RES:type=IlrJMXRepository,name=repository";

	private final MBeanServer server;
	private final IlrRepositoryFolder folder;

	public IlrJMXRepository(MBeanServer server, IlrRepositoryFolder folder) throws JMException {
		this.server = server;
		this.folder = folder;
		for (String[] app : folder.getRuleApps()) {
			register(app[0], app[1]);
		}
	}

	public Set<ObjectName> getRuleAppObjectNames() {
		Set<ObjectName> names = new LinkedHashSet<ObjectName>();
		for (String[] app : folder.getRuleApps()) {
			names.add(new IlrJMXRuleApp(folder, app[0], app[1]).objectName());
		}
		return names;
	}

	/**
	 * Takes a jar of <ruleapp>/<version>/<ruleset>/<version>/... entries (plus files such as
	 * <ruleapp>/<version>/ruleapp.properties). Each rule app version it holds replaces the one in
	 * the repository; the merging and versioning policies are not looked at.
	 */
	public synchronized Set<ObjectName> importRuleApps(byte[] bytes, String merging, String versioning) throws OperationsException {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		Set<String> apps = new LinkedHashSet<String>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				String[] parts = entry.getName().split("/");
				if (!entry.isDirectory() && parts.length >= 3 && !entry.getName().contains("..")) {
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						content.write(buffer, 0, n);
					}
					files.put(entry.getName(), content.toByteArray());
					if (parts.length >= 5) {
						apps.add(parts[0] + "/" + parts[1]);
					}
				}
			}
		} catch (IOException e) {
			throw new OperationsException("Not a rule app archive: " + e);
		}
		if (apps.isEmpty()) {
			throw new OperationsException("No <ruleapp>/<version>/<ruleset>/<version>/ entry in the rule app archive");
		}
		Set<ObjectName> names = new LinkedHashSet<ObjectName>();
		try {
			for (String app : apps) {
				String[] parts = app.split("/");
				unregister(parts[0], parts[1]);
				delete(new File(folder.getRoot(), app).toPath());
				for (Map.Entry<String, byte[]> file : files.entrySet()) {
					if (file.getKey().startsWith(app + "/")) {
						Path target = new File(folder.getRoot(), file.getKey()).toPath();
						Files.createDirectories(target.getParent());
						Files.write(target, file.getValue());
					}
				}
				names.add(register(parts[0], parts[1]));
			}
		} catch (IOException | JMException e) {
			throw new OperationsException("Rule app import failed: " + e);
		}
		return names;
	}

	private ObjectName register(String name, String version) throws JMException {
		IlrJMXRuleApp ruleApp = new IlrJMXRuleApp(folder, name, version);
		for (String[] ruleset : ruleApp.rulesets()) {
			IlrJMXRuleset mbean = ruleApp.ruleset(ruleset);
			server.registerMBean(mbean, mbean.objectName());
		}
		return server.registerMBean(ruleApp, ruleApp.objectName()).getObjectName();
	}

	private void unregister(String name, String version) throws JMException {
		IlrJMXRuleApp ruleApp = new IlrJMXRuleApp(folder, name, version);
		if (server.isRegistered(ruleApp.objectName())) {
			for (ObjectName ruleset : ruleApp.getRulesetObjectNames()) {
				server.unregisterMBean(ruleset);
			}
			server.unregisterMBean(ruleApp.objectName());
		}
	}

	private static void delete(Path dir) throws IOException {
		if (Files.exists(dir)) {
			try (Stream<Path> paths = Files.walk(dir)) {
				for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(path);
				}
			}
		}
	}
}
