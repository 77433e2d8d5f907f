// Stand-in helper for the execution server's MBeans: what a rule app and a ruleset share, read from
// the repository folder (displayName and description from the properties file, the other keys as
// properties).
package ilog.rules.res.model.mbean;

import ilog.rules.res.model.IlrRepositoryFolder;

import java.io.File;
import java.util.Properties;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

abstract class IlrJMXElement {

	final IlrRepositoryFolder folder;
	final String path;
	private final String name;
	private final String version;
	private final String propertiesFile;

	IlrJMXElement(IlrRepositoryFolder folder, String path, String name, String version, String propertiesFile) {
		this.folder = folder;
		this.path = path;
		this.name = name;
		this.version = version;
		this.propertiesFile = propertiesFile;
	}

	ObjectName objectName() {
		try {
			return new ObjectName("RES:type=" + getClass().getSimpleName() + ",name=" + path);
		} catch (MalformedObjectNameException e) {
			throw new IllegalArgumentException(e);
		}
	}

	File dir() {
		return new File(folder.getRoot(), path);
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getDisplayName() {
		return folder.getProperties(dir(), propertiesFile).getProperty("displayName");
	}

	public String getDescription() {
		return folder.getProperties(dir(), propertiesFile).getProperty("description");
	}

	public long getCreationDate() {
		return folder.getCreationDate(dir());
	}

	public Properties getProperties() {
		Properties properties = folder.getProperties(dir(), propertiesFile);
		properties.remove("displayName");
		properties.remove("description");
		return properties;
	}
}
