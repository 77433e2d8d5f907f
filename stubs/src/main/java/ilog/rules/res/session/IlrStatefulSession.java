// Stand-in for the execution server's stateful session: a working memory of inserted objects
// (one UUID each) and input parameters kept between executions until the session is closed.
package ilog.rules.res.session;

import ilog.rules.engine.IlrRuleset;
import ilog.rules.res.model.IlrPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IlrStatefulSession {

	private final IlrJ2SESessionFactory factory;
	private final IlrPath path;
	private final String sessionId;
	private final boolean forceUptodate;
	private IlrRuleset ruleset;
	private final Map<String, Object> parameters = new HashMap<String, Object>();
	private final Map<UUID, Object> workingMemory = new LinkedHashMap<UUID, Object>();
	private final IlrTraceFilter traceFilter = new IlrTraceFilter();
	private boolean traceEnabled;
	private boolean closed;

	IlrStatefulSession(IlrJ2SESessionFactory factory, IlrPath path, String sessionId, Map<String, Object> initialParameters,
			boolean forceUptodate) throws IlrSessionCreationException {
		this.factory = factory;
		this.path = path;
		this.sessionId = sessionId;
		this.forceUptodate = forceUptodate;
		this.ruleset = factory.loadRuleset(path);
		if (initialParameters != null) {
			parameters.putAll(initialParameters);
		}
	}

	public void setTraceEnabled(boolean traceEnabled) {
		this.traceEnabled = traceEnabled;
	}

	public IlrTraceFilter getTraceFilter() {
		return traceFilter;
	}

	/** Puts the objects into working memory; one new UUID per object, in order. */
	public List<UUID> insertJavaObjects(List objects) throws IlrSessionException {
		checkOpen();
		List<UUID> ids = new ArrayList<UUID>();
		for (Object object : objects) {
			UUID id = UUID.randomUUID();
			workingMemory.put(id, object);
			ids.add(id);
		}
		return ids;
	}

	public List getWorkingMemory() throws IlrSessionException {
		checkOpen();
		return new ArrayList<Object>(workingMemory.values());
	}

	/** Marks objects as changed: each must be the UUID of, or an object in, the working memory. */
	public void update(List objects) throws IlrSessionException {
		checkOpen();
		for (Object object : objects) {
			if (!workingMemory.containsKey(object) && !workingMemory.containsValue(object)) {
				throw new IlrSessionException("Not in the working memory of session " + sessionId + ": " + object);
			}
		}
	}

	/** The ruleflow starts again at the next execution; no rule runs, so it keeps no state. */
	public void resetRuleflow() throws IlrSessionException {
		checkOpen();
	}

	public IlrSessionResponse execute() throws IlrSessionException {
		return execute(null);
	}

	/** Executes with these input parameters added to the session's. */
	public IlrSessionResponse execute(Map<String, Object> input) throws IlrSessionException {
		checkOpen();
		long start = System.currentTimeMillis();
		if (input != null) {
			parameters.putAll(input);
		}
		if (forceUptodate) {
			ruleset = factory.loadRuleset(path);
		}
		return new IlrSessionResponse(ruleset, parameters, traceEnabled ? traceFilter : null, start);
	}

	public void close() throws IlrSessionException {
		checkOpen();
		closed = true;
		workingMemory.clear();
	}

	private void checkOpen() throws IlrSessionException {
		if (closed) {
			throw new IlrSessionException("Session " + sessionId + " on " + path + " is closed");
		}
	}
}
