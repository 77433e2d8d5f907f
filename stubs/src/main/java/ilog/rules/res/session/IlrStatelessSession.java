// Stand-in for the execution server's stateless session: executes one request at a time.
package ilog.rules.res.session;

public class IlrStatelessSession {

	private final IlrJ2SESessionFactory factory;

	IlrStatelessSession(IlrJ2SESessionFactory factory) {
		this.factory = factory;
	}

	public IlrSessionResponse execute(IlrSessionRequest request) throws IlrSessionException {
		long start = System.currentTimeMillis();
		if (request.rulesetPath == null) {
			throw new IlrSessionException("The request has no ruleset path");
		}
		return new IlrSessionResponse(factory.loadRuleset(request.rulesetPath), request.inputParameters,
				request.traceEnabled ? request.traceFilter : null, start);
	}
}
