/*
 * Reads rule applications from a Rule Execution Server over JMX and deploys new ones, converting
 * what it finds into the application's own rule model. Subclasses supply two hooks: the lookup of
 * the repository model MBean and the InvocationHandler. Every MBean here is a dynamic proxy whose
 * calls go through that handler, so the repository, rule-app and ruleset views all share whatever
 * connection the subclass holds. Listing starts at the repository and walks each rule app's
 * ruleset object names. For each ruleset it downloads the archive bytes and rebuilds the rules,
 * ruleflow text, parameters and descriptions with loadRuleset. Deployment reads a local archive
 * file fully into memory and imports it through the same repository proxy.
 */
package com.dalrario.rules.jrules;

import com.enterprisehorizons.exception.EHRuntimeException;
import com.enterprisehorizons.util.FileUtils;
import com.enterprisehorizons.util.Logger;
import com.enterprisehorizons.util.OsUtils;
import com.enterprisehorizons.util.URLUtils;
import com.dalrario.rules.IRuleConstants;
import com.dalrario.rules.model.BaseRule;
import com.dalrario.rules.model.BaseRuleAppMetadata;
import com.dalrario.rules.model.BaseRuleset;
import com.dalrario.rules.model.BaseRulesetParameter;
import com.dalrario.rules.model.IRule;
import com.dalrario.rules.model.IRuleAppMetaData;
import com.dalrario.rules.model.IRuleset;
import com.dalrario.rules.model.IRulesetParameter;

import ilog.rules.archive.IlrJarArchiveLoader;
import ilog.rules.engine.IlrRule;
import ilog.rules.engine.IlrRuleset;
import ilog.rules.engine.IlrRulesetArchiveParser;
import ilog.rules.engine.IlrRulesetParameter;
import ilog.rules.res.model.mbean.IlrJMXRepositoryMBean;
import ilog.rules.res.model.mbean.IlrJMXRuleAppMBean;
import ilog.rules.res.model.mbean.IlrJMXRulesetMBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.management.ObjectName;
import javax.management.OperationsException;

/**
 * Abstract because the transport is left open: only createHandler and getModelMBeanName depend on
 * the connection, and every other method is built on those two.
 */
public abstract class JmxRemoteImpl {
    
    
    /**
     * create JMX Remote Invocation Handler
     * 
     * @param name
     * @return the createHandler
     */
    public abstract InvocationHandler createHandler(ObjectName name);

    /**
     * getting the Model MBean Name
     * 
     * @return the ModelMBean
     */
    public abstract ObjectName getModelMBeanName();

    /**
     * Get the RES JMX Repository Instance
     * 
     * @return the JMXRepository
     */

    public IlrJMXRepositoryMBean createJMXRepository() {
        try {
            if (Logger.isInfoEnabled(getClass())) {
                Logger.info("Creating the JMX Repository ", getClass());
            }
            // The subclass lookup may itself fail. Any Throwable from it or from createHandler is
            // caught below and rethrown wrapped, while a plain null result gives a logged error
            // and a null repository.
            ObjectName modelMbeanName = getModelMBeanName();
            if (modelMbeanName == null) {
                Logger.error(
                        "Couldn't find the Execution Server Model MBean. Verify you have deployed correctly the Execution server console",
                        JmxRemoteImpl.class);
                return null;
            } else {
                // The proxy implements only IlrJMXRepositoryMBean. Each method called on it is
                // passed to the handler bound to the model MBean's name, so nothing is invoked
                // remotely until a method is used.
                return (IlrJMXRepositoryMBean) Proxy
                        .newProxyInstance(
                                IlrJMXRepositoryMBean.class.getClassLoader(),
                                new Class[] { IlrJMXRepositoryMBean.class },
                                createHandler(modelMbeanName));
            }
        } catch (Throwable e) {
            Logger.error(
                    "Couldn't find the Execution Server Model MBean. Verify you have deployed correctly the Execution server console",
                    JmxRemoteImpl.class);
            // Callers that check for null, such as deployRuleapp, still receive this unchecked
            // exception when the lookup throws.
            throw new EHRuntimeException(
                    "Couldn't find the Execution Server Model MBean. Verify you have deployed correctly the Execution server  ",
                    e);
        }
    }

    /**
     * Get RuleApplicationMBean
     * 
     * @param objName
     * @return the RuleApplicationMBean
     */
    public IlrJMXRuleAppMBean getRuleAppMBean(ObjectName objName) {
        if (Logger.isInfoEnabled(getClass())) {
            Logger.info("Executing the method getRuleAppMBean ", getClass());
        }
        // Same proxy pattern as the repository, bound to the given rule-app name. Nothing checks
        // here that the name exists on the server.
        return (IlrJMXRuleAppMBean) Proxy.newProxyInstance(
                IlrJMXRuleAppMBean.class.getClassLoader(),
                new Class[] { IlrJMXRuleAppMBean.class },
                createHandler(objName));
    }

    /**
     * Get RulesetMBean
     * 
     * @param objName
     * @return the RulesetMBean Instance
     */
    public IlrJMXRulesetMBean getRulesetMBean(ObjectName objName) {
        if (Logger.isInfoEnabled(getClass())) {
            Logger.info("Executing the method getRulesetMBean ", getClass());
        }
        // Same proxy pattern again, bound to a ruleset object name taken from a rule app's ruleset
        // list.
        return (IlrJMXRulesetMBean) Proxy.newProxyInstance(
                IlrJMXRulesetMBean.class.getClassLoader(),
                new Class[] { IlrJMXRulesetMBean.class },
                createHandler(objName));
    }

    /**
     * Deploy the ruleapp
     * 
     * @param ruleapp
     * @return the object name of the first imported ruleapp, or null
     */
    public ObjectName deployRuleapp(File ruleapp) {
        if (Logger.isInfoEnabled(getClass())) {
            Logger.info("Executing the method deployRuleapp ", getClass());
        }

        // A null repository means no model MBean was found. That returns null, the same value as
        // an empty import or a failed read.
        IlrJMXRepositoryMBean repositoryMBean = createJMXRepository();
        if (repositoryMBean == null)
            return null;
        try {
            // replace the ruleapp if previously deployed.
            Iterator iter = repositoryMBean.importRuleApps(
                    getContentOfRuleAppArchive(ruleapp), IRuleConstants.REPLACE_MERGING_POLICY,
                    IRuleConstants.MAJOR_VERSION_POLICY).iterator();
            // Only the first object name of the import result is returned and any further entries
            // are ignored. An empty result falls through to null.
            while (iter.hasNext()) {
                ObjectName objName = (ObjectName) iter.next();
                return objName;
            }
        } catch (OperationsException op) {
            // Errors are logged and swallowed, so a null return is the only failure signal this
            // method gives.
            Logger.error(
                    "Error while deploying RuleApplication " + op.getMessage(),
                    JmxRemoteImpl.class, op);
        } catch (IOException io) {
            Logger.error(
                    "Error while deploying RuleApplication " + io.getMessage(),
                    JmxRemoteImpl.class, io);
        }
        return null;
    }

    /**
     * Retrieve RESReleasedRules
     * 
     * @param ruleAppName
     *            , ruleAppVersion
     * @return the rule applications keyed by name and version
     */
    public HashMap<String, IRuleAppMetaData> getRESRulesApplications(
            String ruleAppName, String ruleAppVersion) {
        if (Logger.isInfoEnabled(getClass())) {
            Logger.info("Executing the method getRESRulesApplications ",
                    getClass());
        }
        IRuleAppMetaData ruleApp = null;
        // Stays null until a first match, so callers get null rather than an empty map when
        // nothing matches or the repository is missing.
        HashMap<String, IRuleAppMetaData> ruleApps = null;
        IlrJMXRepositoryMBean repositoryMBean = createJMXRepository();

        if (Logger.isInfoEnabled(getClass())) {
            Logger.info("Created successfully JMX Repository ", getClass());
        }
        if (repositoryMBean != null) {
            Iterator iter = repositoryMBean.getRuleAppObjectNames().iterator();
            while (iter.hasNext()) {
                // Reset on each pass so a rule app that fails the filter is not stored again under
                // the previous rule app's key.
                ruleApp = null;
                ObjectName objName = (ObjectName) iter.next();
                IlrJMXRuleAppMBean ruleAppMBean = getRuleAppMBean(objName);
                // Filter rules: a null name takes every rule app. Otherwise the name must match
                // ignoring case, and a non-blank version must equal the MBean's trimmed version
                // ignoring case. A null or blank version accepts every version of that name.
                if (ruleAppName != null) {
                    if (ruleAppMBean.getName()
                            .equalsIgnoreCase(ruleAppName)) {
                        if (ruleAppVersion != null
                                && ruleAppVersion.trim().length() > 0) {
                            if (ruleAppVersion.equalsIgnoreCase(ruleAppMBean
                                    .getVersion().trim())) {
                                ruleApp = getRuleAppDetails(ruleAppMBean);
                            }
                        } else
                            ruleApp = getRuleAppDetails(ruleAppMBean);
                    }
                } else {
                    ruleApp = getRuleAppDetails(ruleAppMBean);
                }
                if (ruleApp != null) {
                    if (ruleApps == null) {
                        ruleApps = new HashMap<String, IRuleAppMetaData>();
                    }
                    // on the basis of unique ruleapp+version
                    ruleApps.put(ruleApp.getName() + OsUtils.getFileSeparator()
                            + ruleApp.getVersion(), ruleApp);
                }
            }
        }
        return ruleApps;
    }

    /**
     * Get the detail of RuleAPplication
     * 
     * @param ruleAppMBean
     * @return the IRuleAppMetaData
     */
    public IRuleAppMetaData getRuleAppDetails(IlrJMXRuleAppMBean ruleAppMBean) {
        if (Logger.isInfoEnabled(getClass())) {
            Logger.info("Executing the method getRuleAppDetails ", getClass());
        }
        // Created before any remote call; on error null is returned, not the part filled so far.
        IRuleAppMetaData ruleApp = new BaseRuleAppMetadata();
        try {

            ruleApp.setName(ruleAppMBean.getName());
            ruleApp.setVersion(ruleAppMBean.getVersion());
            if (Logger.isInfoEnabled(getClass())) {
                Logger.info(
                        this.getClass().getName() + " @getRuleAppDetails ",
                        getClass());
                Logger.info("Rule Application : [" + ruleAppMBean.getName()
                        + "] & Display Name: [" + ruleAppMBean.getDisplayName()
                        + "] ", getClass());
            }
            ruleApp.setDescription(ruleAppMBean.getDescription());
            ruleApp.setDisplayName(ruleAppMBean.getDisplayName());
            // The creation date reported by the MBean is wrapped in a java.util.Date.
            ruleApp.setCreatedDate(new Date(ruleAppMBean.getCreationDate()));
            ruleApp.setProperties(ruleAppMBean.getProperties());

            IRuleset ruleset = null;
            Set setIlrMBeanRuleset = ruleAppMBean.getRulesetObjectNames();
            Iterator iterIlrMBeanRuleset = setIlrMBeanRuleset.iterator();
            while (iterIlrMBeanRuleset.hasNext()) {
                ObjectName rulesetMBeanHandle = (ObjectName) iterIlrMBeanRuleset
                        .next();

                IlrJMXRulesetMBean ilrJmxRuleset = getRulesetMBean(rulesetMBeanHandle);

                // getRulesetDetails returns null for a ruleset without a display name or when
                // reading fails. Such rulesets are skipped and not added.
                ruleset = getRulesetDetails(ilrJmxRuleset);
                if (ruleset != null) {
                    if (Logger.isInfoEnabled(getClass())) {
                        Logger.info("Rule Application : ["
                                + ruleAppMBean.getName() + "] & Ruleset Name: ["
                                + ilrJmxRuleset.getName() + "] ", getClass());
                    }
                    // These setters run after loadRuleset and overwrite its values with what the
                    // ruleset MBean reports.
                    ruleset.setName(ilrJmxRuleset.getName());
                    ruleset.setDescription(ilrJmxRuleset.getDescription());
                    ruleset.setCreatedDate(new Date(ilrJmxRuleset
                            .getCreationDate()));
                    ruleset.setProperties(ilrJmxRuleset.getProperties());
                    ruleset.setVersion(ilrJmxRuleset.getVersion());

                    ruleApp.addRuleset(ruleset);
                }
            }

        } catch (OperationsException op) {
            Logger.error(
                    "Error while retrieving RuleApplication " + op.getMessage(),
                    JmxRemoteImpl.class, op);
            ruleApp = null;

        } catch (Exception e) {
            // Any exception ends the ruleset loop early, and the half-read rule app is dropped.
            Logger.error(
                    "Error while retrieving RuleApplication " + e.getMessage(),
                    JmxRemoteImpl.class, e);
            ruleApp = null;
        }
        return ruleApp;
    }

    /**
     * get Ruleset details
     * 
     * @param ilrJmxRset
     * @return the IRuleset
     */
    public IRuleset getRulesetDetails(IlrJMXRulesetMBean ilrJmxRset) {
        if (Logger.isInfoEnabled(getClass())) {
            Logger.info("Executing the method getRuleAppDetails ", getClass());
        }
        IRuleset ruleset = null;
        try {
            // The archive bytes are fetched before the name check, so a ruleset with no display
            // name is still downloaded.
            byte[] rulesetContent = ilrJmxRset.getRulesetArchive();
            if (ilrJmxRset.getDisplayName() == null)
                return ruleset; // ignore ruleset which has no name.
            // The canonical ruleset path becomes the archive name used in log messages and the
            // path stored on the returned ruleset.
            ruleset = loadRuleset(rulesetContent,
                    ilrJmxRset.getCanonicalRulesetPath());

        } catch (OperationsException op) {
            Logger.error(
                    "Error while retrieving Ruleset for Rule Application "
                            + op.getMessage(), JmxRemoteImpl.class, op);

        } catch (Exception e) {
            Logger.error(
                    "Error while retrieving Ruleset for Rule Application "
                            + e.getMessage(), JmxRemoteImpl.class, e);
        }
        return ruleset;
    }

    /**
     * write the archive content to some location
     * 
     * @param input
     * @param outputFileName
     */
    private void writeArchive(byte[] input, String outputFileName) {
        if (Logger.isInfoEnabled(getClass())) {
            Logger.info("Executing the method writeArchive ", getClass());
        }
        try {
            FileOutputStream arcstream = new FileOutputStream(outputFileName);
            arcstream.write(input);
            arcstream.flush();
            arcstream.close();
        } catch (Exception e) {
            Logger.error("Error while writing the archieve[" + e.getMessage()
                    + "] ", JmxRemoteImpl.class, e);
        }
    }

    /**
     * load the ruleset from the archive file at the given location
     * 
     * @param name
     * @param location
     *            location of the ruleset archive
     * @param versionType
     * 
     * @return MagmaRuleset object
     */
    public IRuleset loadRuleset(String name, String location, String versionType) {
        // The location is turned into a file URL whose bytes are read, and it is also passed on
        // as the archive name.
        byte[] data = FileUtils.readBytes(URLUtils.getFileURL(location));
        return loadRuleset(data, location);
    }

    /**
     * Loads the ruleset from the provided archive content.
     * 
     * @param input
     * @param archiveName
     * @return MagmaRuleset object
     */
    public IRuleset loadRuleset(byte[] input, String archiveName) {
        // Reads the same archive bytes in three separate passes, each with a fresh JarInputStream:
        // first the IRL entry texts, then a full parse by IlrRulesetArchiveParser, then once per
        // parsed rule to find its description. Returns null only when the parser rejects the
        // archive.
        if (Logger.isInfoEnabled(getClass())) {
            Logger.info(
                    "Loads the ruleset from the provided file Sets a PrintWriter to send",
                    getClass());
        }
        JarInputStream jarIn = null;
        try {
            jarIn = new JarInputStream(new ByteArrayInputStream(input));
        } catch (Exception e) {
            Logger.error("Error while reading the jar input stream for  ["
                    + archiveName + "] ", JmxRemoteImpl.class, e);
        }
        IRuleset magmaRuleset = new BaseRuleset();
        JarEntry jarrentry = null;
        StringBuffer buffer = new StringBuffer();
        try {
            // First pass: the text of every entry whose name starts with IRL is read. Each
            // ruleflow entry replaces the ruleflow text, so the last one wins. All other entries
            // are concatenated in archive order into the rules content.
            while ((jarrentry = jarIn.getNextJarEntry()) != null) {
                if (jarrentry.getName().startsWith(IRuleConstants.RULES_IRL)) {
                    String tmp = extract(jarIn);
                    if (tmp != null) {
                        if (isRuleFlow(jarrentry.getName()))
                            magmaRuleset.setRuleFlow(tmp);
                        else
                            buffer.append(tmp);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error("Error while reading the jarentry from "
                    + " input stream  [" + archiveName + "] ",
                    JmxRemoteImpl.class, e);
        }
        JarInputStream jarInBOM = null;
        try {
            // A new stream is needed because the first pass read the previous one to its end.
            jarInBOM = new JarInputStream(new ByteArrayInputStream(input));
        } catch (Exception e) {
            Logger.error(
                    "Error while reading the jar  input stream  [" + archiveName
                            + "] ", JmxRemoteImpl.class, e);
        }

        IlrRulesetArchiveParser parser = new IlrRulesetArchiveParser();
        IlrRuleset ruleset = new IlrRuleset();
        if (jarInBOM != null) {
            IlrJarArchiveLoader archive = new IlrJarArchiveLoader(jarInBOM);
            parser.setRuleset(ruleset);
            // A failed parse closes both streams and returns null before any rule or parameter is
            // copied into the result.
            if (!parser.parseArchive(archive)) {
                try {
                    if (jarIn != null) {
                        jarIn.close();
                    }
                    jarInBOM.close();
                } catch (IOException e) {
                    Logger.error("Error [" + e.getLocalizedMessage() + "]occured  ",
                            JmxRemoteImpl.class, e);
                }
                return null;
            }
        }
        ruleset = parser.getRuleset();
        magmaRuleset.setRulesContent(buffer.toString());
        magmaRuleset.setPath(archiveName);
        // Third pass: each parsed rule rescans the whole archive, so the work grows with the
        // number of rules times the number of entries.
        IlrRule[] rules = ruleset.getAllRules();
        String entryName = null;
        StringBuffer rulesText = null;
        for (int i = 0; i < rules.length; i++) {
            rulesText = null;
            JarInputStream jarInRule = null;
            try {
                jarInRule = new JarInputStream(new ByteArrayInputStream(input));
            } catch (Exception ioe) {
                Logger.error("Error [" + ioe.getLocalizedMessage()
                        + "]occured  ", JmxRemoteImpl.class, ioe);
            }
            IlrRule rule = rules[i];
            IRule magmaRule = new BaseRule();
            magmaRule.setName(rule.getName());
            magmaRule.setRulePackage(rule.getPackage().getName());

            try {
                while ((jarrentry = jarInRule.getNextJarEntry()) != null) {
                    entryName = jarrentry.getName();
                    if (jarrentry.getName().startsWith(IRuleConstants.RULES_IRL)) {
                        // An IRL entry matches when its file name is the rule's short name and an
                        // extension, so Check does not match an entry named for CheckAge. If several
                        // entries match, the description comes from the last one; a rule with no
                        // match gets no description.
                        if (entryName.substring(entryName.lastIndexOf('/') + 1).startsWith(rule.getShortName() + ".")) {
                            ruleset.getRule(rule.getName());
                            magmaRule.setDescription(extract(jarInRule));
                        }
                    }
                }
            } catch (IOException e) {
                Logger.error("Error [" + e.getLocalizedMessage() + "]occured  ",
                        JmxRemoteImpl.class, e);
            }
            // Every parsed rule is added, whether or not a description was found.
            magmaRuleset.addRule(magmaRule);
            try {
                if (jarInRule != null) {
                    jarInRule.close();
                }
            } catch (IOException e1) {
                Logger.error("Error [" + e1.getLocalizedMessage()
                        + "]occured  ", JmxRemoteImpl.class, e1);
            }
        }

        IlrRulesetParameter[] rulesetParams = null;
        IlrRulesetParameter enterparam;
        // Each signature parameter is copied with its type as a fully qualified name, and
        // setParameter is called once per parameter.
        rulesetParams = ruleset.getRulesetSignature();
        IRulesetParameter magmaRuleSetParam;

        for (int m = 0; m < rulesetParams.length; m++) {
            enterparam = rulesetParams[m];
            magmaRuleSetParam = new BaseRulesetParameter();
            magmaRuleSetParam.setName(enterparam.getName());
            magmaRuleSetParam.setType(enterparam.getType()
                    .getFullyQualifiedName());
            magmaRuleSetParam.setKind(enterparam.getKind());
            magmaRuleSetParam.setModifier(enterparam.getModifier());
            magmaRuleset.setParameter(magmaRuleSetParam);
        }
        // Collects the parser's validation messages

        String[] validtnMsgs = parser.getErrors();
        int size = 0;
        StringBuffer errorMsg = null;
        if (validtnMsgs != null) {
            size = validtnMsgs.length;
            errorMsg = new StringBuffer();
            for (int j = 0; j < size; j++) {
                errorMsg = errorMsg.append(validtnMsgs[j]).append('\n');
            }
        }
        try {
            // Both shared streams are closed at the end, and close failures are only logged.
            if (jarIn != null) {
                jarIn.close();
            }
        } catch (IOException e) {
            Logger.error("Error [" + e.getLocalizedMessage() + "]occured  ",
                    JmxRemoteImpl.class, e);
        }
        jarrentry = null;
        try {
            if (jarInBOM != null) {
                jarInBOM.close();
            }
        } catch (IOException e) {
            Logger.error("Error [" + e.getLocalizedMessage() + "]occured  ",
                    JmxRemoteImpl.class, e);
        }
        return magmaRuleset;
    }

    /**
     * Checks the three characters just before the first dot in the entry name, ignoring case, not
     * the text after the dot. For example, IRL/a_rfl.x has its first dot at index 9, giving rfl
     * and true. Names whose first dot is at index 4 or less never count as ruleflows.
     */
    private boolean isRuleFlow(String rulename) {
        if (rulename != null) {
            int pos;
            if ((pos = rulename.indexOf(".")) > 4) {
                String type = rulename.substring(pos - 3, pos);
                if (type.equalsIgnoreCase(IRuleConstants.RULES_FLOW))
                    return true;
            }
        }
        return false;
    }

    /**
     * Reads the rest of the current entry in 512-byte chunks and decodes it as a whole with the
     * platform default charset. It then closes the entry so the next getNextJarEntry call starts
     * at the following entry. Read errors propagate to the caller.
     */
    private String extract(JarInputStream jarIn) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] b = new byte[512];
        int n;
        while ((n = jarIn.read(b, 0, b.length)) != -1) {
            buffer.write(b, 0, n);
        }
        jarIn.closeEntry();
        return buffer.toString();
    }

    private byte[] getContentOfRuleAppArchive(File importFile) throws IOException {

        // Copies the whole file into memory in 1 KB reads. The finally block closes the file even
        // if a read throws, and the IOException still reaches deployRuleapp.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        FileInputStream is = null;
        try {
            is = new FileInputStream(importFile);
            byte[] array = new byte[1024];
            int nbRead = 0;
            while ((nbRead = is.read(array)) != -1) {
                buffer.write(array, 0, nbRead);
            }

        } finally {
            if (is != null) {
                is.close();
            }
        }
        return buffer.toByteArray();
    }
}
