/* Stand-in for the team server's client API: connects to a team server and hands out sessions. */
package ilog.rules.teamserver.model;

public interface IlrSessionFactory
{
	void connect( String user, String password, String url, String datasource ) throws IlrConnectException;

	/**
	 * @return a new session, or null before a successful connect.
	 */
	IlrSession getSession();
}
