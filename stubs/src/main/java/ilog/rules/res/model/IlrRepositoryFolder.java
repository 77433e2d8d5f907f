// Stand-in helper for the execution server's repository: reads the repository folder
// <ruleapp>/<version>/<ruleset>/<version>/IRL/*.irl with optional ruleapp.properties / ruleset.properties.
package ilog.rules.res.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

public class IlrRepositoryFolder {

	private final File root;

	public IlrRepositoryFolder(File root) {
		this.root = root;
	}

	public static IlrRepositoryFolder getDefault() {
		return new IlrRepositoryFolder(new File(System.getProperty("res.repository", "stubs/res-data")));
	}

	public File getRoot() {
		return root;
	}

	public List<String[]> getRuleApps() {
		return pairs(root);
	}

	public List<String[]> getRulesets(String app, String appVersion) {
		return pairs(new File(new File(root, app), appVersion));
	}

	public String highestVersion(File dir) {
		List<String> versions = versions(dir);
		return versions.isEmpty() ? null : versions.get(versions.size() - 1);
	}

	public Properties getProperties(File dir, String fileName) {
		Properties props = new Properties();
		File file = new File(dir, fileName);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				throw new IllegalStateException(file + ": " + e.getMessage(), e);
			}
		}
		return props;
	}

	public byte[] getArchive(String app, String appVersion, String ruleset, String rulesetVersion) throws IOException {
		File dir = new File(new File(new File(new File(root, app), appVersion), ruleset), rulesetVersion);
		if (!dir.isDirectory()) {
			throw new IOException("No ruleset folder " + dir);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			addEntries(jar, dir, "");
		}
		return bytes.toByteArray();
	}

	public long getCreationDate(File dir) {
		return dir.lastModified();
	}

	private void addEntries(JarOutputStream jar, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				jar.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
				jar.closeEntry();
				addEntries(jar, file, prefix + file.getName() + "/");
			} else {
				jar.putNextEntry(new ZipEntry(prefix + file.getName()));
				jar.write(Files.readAllBytes(file.toPath()));
				jar.closeEntry();
			}
		}
	}

	/** {name, version} of each sub-folder holding version folders, sorted. */
	private List<String[]> pairs(File dir) {
		List<String[]> result = new ArrayList<String[]>();
		for (String name : subFolders(dir)) {
			for (String version : versions(new File(dir, name))) {
				result.add(new String[] { name, version });
			}
		}
		return result;
	}

	private List<String> versions(File dir) {
		List<String> versions = subFolders(dir);
		versions.sort(VERSION_ORDER);
		return versions;
	}

	private static List<String> subFolders(File dir) {
		List<String> names = new ArrayList<String>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					names.add(file.getName());
				}
			}
		}
		names.sort(null);
		return names;
	}

	private static final Comparator<String> VERSION_ORDER = new Comparator<String>() {
		public int compare(String a, String b) {
			String[] x = a.split("\\."), y = b.split("\\.");
			for (int i = 0; i < Math.min(x.length, y.length); i++) {
				int c = x[i].matches("\\d+") && y[i].matches("\\d+") ? Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i])) : x[i].compareTo(y[i]);
				if (c != 0) {
					return c;
				}
			}
			return x.length - y.length;
		}
	};
}
