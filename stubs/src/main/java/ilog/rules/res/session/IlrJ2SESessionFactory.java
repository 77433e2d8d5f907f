// Stand-in for the execution server's embedded session factory: sessions over the repository
// folder (IlrRepositoryFolder.getDefault(), read afresh on each load).
package ilog.rules.res.session;

import ilog.rules.archive.IlrJarArchiveLoader;
import ilog.rules.engine.IlrRuleset;
import ilog.rules.engine.IlrRulesetArchiveParser;
import ilog.rules.res.model.IlrPath;
import ilog.rules.res.model.IlrRepositoryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.jar.JarInputStream;

public class IlrJ2SESessionFactory implements IlrSessionFactory {

	public IlrStatelessSession createStatelessSession() {
		return new IlrStatelessSession(this);
	}

	public IlrStatefulSession createStatefulSession(IlrPath path, String sessionId, Map<String, Object> initialParameters,
			boolean forceUptodate) throws IlrSessionCreationException {
		return new IlrStatefulSession(this, path, sessionId, initialParameters, forceUptodate);
	}

	public IlrSessionRequest createRequest() {
		return new IlrSessionRequest();
	}

	/** Parses the ruleset at the path, missing versions being the highest in the repository. */
	public IlrRuleset loadRuleset(IlrPath path) throws IlrSessionCreationException {
		// Each call reads the archive from the repository folder and parses it again, so a
		// stateless request or a forceUptodate execution always sees the current files; this stub
		// keeps no cache of parsed rulesets, unlike an execution server.
		IlrRepositoryFolder repository = IlrRepositoryFolder.getDefault();
		File app = new File(repository.getRoot(), path.getRuleAppName());
		String appVersion = path.getRuleAppVersion() != null ? path.getRuleAppVersion() : repository.highestVersion(app);
		String version = path.getRulesetVersion();
		if (version == null && appVersion != null) {
			version = repository.highestVersion(new File(new File(app, appVersion), path.getRulesetName()));
		}
		try {
			if (version == null) {
				throw new IOException("not in the repository " + repository.getRoot());
			}
			byte[] archive = repository.getArchive(path.getRuleAppName(), appVersion, path.getRulesetName(), version);
			IlrRulesetArchiveParser parser = new IlrRulesetArchiveParser();
			parser.setRuleset(new IlrRuleset());
			if (!parser.parseArchive(new IlrJarArchiveLoader(new JarInputStream(new ByteArrayInputStream(archive))))) {
				throw new IOException(Arrays.toString(parser.getErrors()));
			}
			return parser.getRuleset();
		} catch (IOException e) {
			throw new IlrSessionCreationException("Can't open the ruleset " + path + ": " + e.getMessage(), e);
		}
	}
}
