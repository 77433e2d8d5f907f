// Stand-in for the execution server's management side: an MBean server holding the repository,
// rule-app and ruleset MBeans, with a JMX RMI connector on localhost that checks the login against
// res-server.properties.
// Run: java -cp stubs/target/classes ilog.rules.res.model.mbean.IlrJMXServer [port=9099] [repository=stubs/res-data]
package ilog.rules.res.model.mbean;

import ilog.rules.res.model.IlrRepositoryFolder;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

public class IlrJMXServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9099;
		File repository = args.length > 1 ? new File(args[1]) : IlrRepositoryFolder.getDefault().getRoot();
		start(port, repository);
		System.out.println("Execution server (JMX) at service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi, repository " + repository);
	}

	/** Starts a server on localhost:port over the repository folder; closing it stops it. */
	public static Closeable start(int port, File repository) throws Exception {
		final Properties login = new Properties();
		try (InputStream in = IlrJMXServer.class.getResourceAsStream("/res-server.properties")) {
			login.load(in);
		}
		final MBeanServer server = MBeanServerFactory.newMBeanServer();
		server.registerMBean(new IlrJMXRepository(server, new IlrRepositoryFolder(repository)), new ObjectName(IlrJMXRepository.NAME));
		// The stubs name this host, and the sockets listen on the loopback address only.
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", "localhost");
		}
		RMIServerSocketFactory local = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
		final Registry registry = LocateRegistry.createRegistry(port, null, local);
		Map<String, Object> env = new HashMap<String, Object>();
		env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, local);
		env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
			if (!(credentials instanceof String[]) || !Arrays.equals((String[]) credentials,
					new String[] { login.getProperty("user"), login.getProperty("password") })) {
				throw new SecurityException("Wrong user or password");
			}
			return new Subject();
		});
		// JMX hands an exception thrown by an MBean operation to the client wrapped in an
		// MBeanException. An OperationsException (a refused import) is passed on as the one
		// OperationsException an MBean server's invoke may throw, so that the client's repository
		// proxy, which declares OperationsException, gets it as such.
		InvocationHandler unwrap = (proxy, method, args) -> {
			try {
				return method.invoke(server, args);
			} catch (InvocationTargetException e) {
				Throwable t = e.getCause();
				if (t instanceof MBeanException && t.getCause() instanceof OperationsException) {
					t = new InstanceNotFoundException(t.getCause().getMessage());
				}
				throw t;
			}
		};
		final JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"), env,
				(MBeanServer) Proxy.newProxyInstance(MBeanServer.class.getClassLoader(), new Class[] { MBeanServer.class }, unwrap));
		connector.start();
		return () -> {
			connector.stop();
			UnicastRemoteObject.unexportObject(registry, true);
		};
	}
}
