// Stand-in for the rule engine's ruleset archive loader: reads the entries of a ruleset jar.
package ilog.rules.archive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class IlrJarArchiveLoader {

	private final JarInputStream jar;

	public IlrJarArchiveLoader(JarInputStream jar) {
		this.jar = jar;
	}

	/** The text of each file entry by entry name, in archive order. */
	public Map<String, String> readEntries() throws IOException {
		Map<String, String> entries = new LinkedHashMap<String, String>();
		JarEntry entry;
		byte[] buffer = new byte[4096];
		while ((entry = jar.getNextJarEntry()) != null) {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			for (int n; (n = jar.read(buffer)) != -1;) {
				text.write(buffer, 0, n);
			}
			if (!entry.isDirectory()) {
				entries.put(entry.getName(), text.toString("UTF-8"));
			}
		}
		return entries;
	}
}
