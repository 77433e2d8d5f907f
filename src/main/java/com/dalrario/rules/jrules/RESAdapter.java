/*
 * Connects to a Rule Execution Server through a standard JMX remote connector and supplies the two
 * hooks JmxRemoteImpl needs: finding the repository model MBean, and a handler that forwards proxy
 * calls over the connection. connect must run before any inherited method, because the connection
 * field stays null until then. Each handler captures the connection current when it is created.
 * disconnect closes the connector afterwards.
 */
package com.dalrario.rules.jrules;

import com.enterprisehorizons.magma.server.admin.AdminConfigUtils;
import com.enterprisehorizons.util.Logger;
import com.enterprisehorizons.util.StringUtils;
import com.dalrario.db.model.util.SecurityDBUtils;
import com.dalrario.rules.exception.RulesConnectionException;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class RESAdapter extends JmxRemoteImpl {

    /**
     * An ObjectName pattern: the trailing wildcard matches a repository MBean of this type in the
     * RES domain whatever its other key properties are.
     */
    private static final String RES_MODEL_NAME = "RES:type=IlrJMXRepository,*";
    private JMXConnector connector = null;
    private MBeanServerConnection connection = null;

    @Override
    public InvocationHandler createHandler(ObjectName name) {
        return new TomcatHandler(connection, name);
    }

    @Override
    public ObjectName getModelMBeanName() {
    	
        try {
            // queryNames returns a Set, so when several MBeans match, which one is returned is not
            // fixed. No match gives null, which createJMXRepository reports as a missing model
            // MBean.
            Set names = connection.queryNames(
                    new ObjectName(RESAdapter.RES_MODEL_NAME), null);
            Iterator iter = names.iterator();
            if (!iter.hasNext()) {
                return null;
            } else {
                return (ObjectName) iter.next();
            }
        } catch (MalformedObjectNameException e) {
            Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while fetching the ModelMBeanName ["+RESAdapter.RES_MODEL_NAME+"]", getClass(),e);
            return null;
        } catch (IOException e) {
            Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while fetching the ModelMBeanName ["+RESAdapter.RES_MODEL_NAME+"]", getClass(),e);
            return null;
        }
    }

    /**
     * Connect to Rule Execution Server
     */
    public void connect() {
    	
        if (Logger.isInfoEnabled(getClass())) {
            Logger.info("Connecting to Rule Execution Server..@ ["+AdminConfigUtils.getJMXRemoteURI()+"]", getClass());
        }
        Map env = null;
        try {
            String userName = AdminConfigUtils.getJMXRemoteUserId();
            String password = AdminConfigUtils.getJMXRemotePassword();
            // Only a password that StringUtils reports as non-null is decrypted before use.
            if(!StringUtils.isNull(password))
            	password = SecurityDBUtils.getDecreptedPassword(password);
			// Credentials are sent when either the user or the password is set, as a two-element
			// array of user then password. Otherwise env stays null and the connector is given no
			// environment.
			if (!StringUtils.isNull(userName)
					|| !StringUtils.isNull(password)) {
				env = new HashMap();

				/*
				 * userName and password are uses for authorization of RES Server
				 */
				String[] creds = new String[] { userName, password };
				env.put(JMXConnector.CREDENTIALS, creds);
			}
            final JMXServiceURL jmxServerUrl = new JMXServiceURL(AdminConfigUtils
                    .getJMXRemoteURI());
            connector = JMXConnectorFactory.connect(jmxServerUrl, env);
            connection = connector.getMBeanServerConnection();
            if (Logger.isInfoEnabled(getClass())) {
                Logger.info("Connected to Rule Execution Server..@ ["+AdminConfigUtils.getJMXRemoteURI()+"]", getClass());
            }
        } catch (Throwable t) {
            // Any failure, such as a malformed URL or a refused login, is logged and reported to
            // the caller.
            Logger.error("Error ["+t.getLocalizedMessage()+"]occurred while connecting to  ["
                    + AdminConfigUtils.getJMXRemoteURI()+"]", getClass(),t);
            throw new RulesConnectionException("Error ["+t.getLocalizedMessage()+"]occurred while connecting to  ["
                    + AdminConfigUtils.getJMXRemoteURI()+"]", t);
        }
    }

    /**
     * Disconnect from Rule Execution server
     */
    public void disconnect() {
    	
        try {
            if (connector != null)
                connector.close();
        } catch (IOException io) {
            Logger.error("Error ["+io.getLocalizedMessage()+"]occurred while disconnecting to  ["
                    + AdminConfigUtils.getJMXRemoteURI()+"]", getClass(),io);
        }
    }

    /**
     * Binds one MBean object name to one server connection. Its overrides forward attribute reads,
     * attribute writes and operation calls to that MBean over the connection.
     */
    public static class TomcatHandler extends CommonHandler {
        private ObjectName objName = null;
        private MBeanServerConnection client = null;
        
        public TomcatHandler(MBeanServerConnection client, ObjectName name) {
            objName = name;
            this.client = client;
        }
        
        @Override
		public Object getAttribute(String attr) throws Exception {
            return this.client.getAttribute(objName, attr);
        }
        
        @Override
		public void setAttribute(Attribute attr) throws Exception {
            this.client.setAttribute(objName, attr);
        }
        
        @Override
		public Object invoke(String operation, Object[] args, String[] signature) throws Exception {
            return this.client.invoke(objName, operation, args, signature);
        }
        
    }
}
