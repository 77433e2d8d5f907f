/*
 * Console driver that queries the JRulesExecutionController singleton and prints rule application
 * metadata. main prints every application and then prints a map of application names to their
 * distinct ruleset names. The printing methods nest: an application prints each of its rulesets,
 * and each ruleset prints its rules and parameters. The printFor methods query one fixed
 * application name and version, and main does not call them.
 */
package com.dalrario.rules.testcase;

import com.dalrario.rules.jrules.JRulesExecutionController;
import com.dalrario.rules.model.IRule;
import com.dalrario.rules.model.IRuleAppMetaData;
import com.dalrario.rules.model.IRuleset;
import com.dalrario.rules.model.IRulesetParameter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Test_JRules
{

    public Test_JRules()
    {
        super();
    }

    public static void main(String[] args)
    {
      Test_JRules test = new Test_JRules();

      System.out.println(" ---- ----  ------ ----- ----- ---- ----- ----- ----- ---- ");
      // Each step has its own try block, so an IOException while listing applications still lets
      // the filtered map be built and printed.
      try
      {
          test.printAllRuleApplications();
      }
      catch(IOException err)
      {
          err.printStackTrace();
      }

      System.out.println(" ---- ----  ------ ----- ----- ---- ----- ----- ----- ---- ");
      System.out.println(" ---- ----  ------ ----- ----- ---- ----- ----- ----- ---- ");
      System.out.println(" ---- ----  ------ ----- ----- ---- ----- ----- ----- ---- ");
      System.out.println(" ---- ----  ------ ----- ----- ---- ----- ----- ----- ---- ");
      
      try
      {
        // The map prints through HashMap.toString, e.g. {appA=[rs1, rs2]}. It prints null when the
        // controller returns no application map.
        System.out.println("=====> "+test.getAllRuleApplicationsFilteredRulesets());
      }
      catch(IOException err)
      {
          err.printStackTrace();
      }
        

    }

  public void printForRulesForApplicationVersion() throws IOException
  {
    String appName = "stasemployeeruleapp";
    String version = "1.2";
    JRulesExecutionController controller = JRulesExecutionController.getInstance();
    List rules = controller.getAllRulesForApplicationRuleset(appName, version, null);
    // A null result is treated as an empty list, so nothing is printed.
    int size = rules == null ? 0 : rules.size();
    for(int index = 0; index < size; index++)
    {
      System.out.println("===> "+rules.get(index));
    }
  }
  
  public void printForRulesetPathsForApplicationVersion() throws IOException
  {
    String appName = "stasemployeeruleapp";
    String version = "1.2";
    JRulesExecutionController controller = JRulesExecutionController.getInstance();
    List paths = controller.getAllRulesetPathsForApplicationVersion(appName, version);
    int size = paths == null ? 0 : paths.size();
    for(int index = 0; index < size; index++)
    {
      System.out.println("===> "+paths.get(index));
    }
  }
  
  public void printForRuleApplicationVersion() throws IOException
  {
    String appName = "stasemployeeruleapp";
    String version = "1.2";
    JRulesExecutionController controller = JRulesExecutionController.getInstance();
    IRuleAppMetaData ruleApp = controller.getMetadataForRuleApplicationVersion(appName, version);
    if(ruleApp != null)
      printRuleApp(ruleApp);
  }
  
  public void printForRuleApplication() throws IOException
  {
    String appName = "stasemployeeruleapp";
    JRulesExecutionController controller = JRulesExecutionController.getInstance();
    // Values are printed in the HashMap's iteration order, which is not sorted by version.
    HashMap ruleApps = controller.getMetadataForRuleApplicationAllVersions(appName);
    if(ruleApps != null)
    {
      Iterator itr = ruleApps.values().iterator();
      while(itr.hasNext())
      {
        printRuleApp((IRuleAppMetaData)itr.next());
      }
    }
  }

    public void printAllRuleApplications() throws IOException
    {
        JRulesExecutionController controller = JRulesExecutionController.getInstance();
        HashMap ruleApps = controller.getMetadataForAllRuleApplications();
        if(ruleApps != null)
        {
            Iterator itr = ruleApps.values().iterator();
            while(itr.hasNext())
            {
                printRuleApp((IRuleAppMetaData)itr.next());
            }
        }
    }
    
    /**
     * Returns null when the controller returns null. Otherwise it returns a map from application
     * name to a Vector of ruleset names with duplicates removed, built by getRuleApp for every
     * application version.
     */
    public HashMap getAllRuleApplicationsFilteredRulesets() throws IOException
    {
        JRulesExecutionController controller = JRulesExecutionController.getInstance();
        HashMap ruleApps = controller.getMetadataForAllRuleApplications();
        HashMap ruleAppMap = null;
        if(ruleApps != null)
        {
          ruleAppMap = new HashMap();
            Iterator itr = ruleApps.values().iterator();
            IRuleAppMetaData currentRuleApp = null;
            while(itr.hasNext())
            {
              currentRuleApp = (IRuleAppMetaData)itr.next();
              getRuleApp(currentRuleApp, ruleAppMap);
            }
        }
        return ruleAppMap;
    }
    
    /**
     * Merges into any Vector already stored for the same application name, so all versions of one
     * application share a single list. For example, version 1.0 with rulesets {a, b} and version
     * 1.1 with {b, c} give [a, b, c], with the order inside each version following HashMap
     * iteration.
     */
    public void getRuleApp(IRuleAppMetaData metaData, HashMap ruleAppMap)
    {
      String ruleAppName = metaData.getName();
      metaData.getVersion();
      
      HashMap rulesets = null;
      Vector rulesetNameList = null;
      
      if(ruleAppMap.containsKey(ruleAppName))
      {
        rulesetNameList = (Vector)ruleAppMap.get(ruleAppName);
      }
      if(rulesetNameList == null)
        rulesetNameList = new Vector();
      
      rulesets = metaData.getRulesets();
      if(rulesets != null)
      {
        Iterator itr = rulesets.values().iterator();
        IRuleset currentRuleset = null;
        while (itr.hasNext())
        {
            currentRuleset = (IRuleset) itr.next();
            String currentName = currentRuleset.getName();
              // This contains check is what drops a ruleset name already gathered from an earlier
              // version.
              if(rulesetNameList.contains(currentName))
                continue;
            rulesetNameList.add(currentName);
        }
      }
      // Applications that contribute no ruleset names get no entry, so the map never holds an
      // empty Vector.
      if(rulesetNameList != null && rulesetNameList.size() > 0)
      {
        ruleAppMap.put(ruleAppName, rulesetNameList);
      }
    }

    /**
     * Prints a blank-line separator and a name/version header, then every ruleset of the
     * application through printRuleset.
     */
    public void printRuleApp(IRuleAppMetaData metaData)
    {
      System.out.println("");
      System.out.println("");
      System.out.println("");
      System.out.println("**** **** ****** ");
      System.out.println();
      System.out.println("APPLICATION NAME: "+metaData.getName()+"/"+metaData.getVersion());
      HashMap rulesets = metaData.getRulesets();
      if(rulesets != null)
      {
        Iterator itr = rulesets.values().iterator();
        IRuleset currentRuleset = null;
        while (itr.hasNext())
        {
            currentRuleset = (IRuleset) itr.next();
            printRuleset(currentRuleset);
        }
      }
    }

    /**
     * Prints the ruleset header, then the rules section, then the parameters section. Each section
     * is skipped entirely when its map is null.
     */
    public void printRuleset(IRuleset ruleset)
    {
      Iterator itr = null;
      System.out.println("");
      System.out.println("");
      System.out.println("RULESET NAME: "+ruleset.getName()+"/"+ruleset.getVersion()+"  && PATH= "+ruleset.getPath());
      HashMap rules = ruleset.getRules();

      if(rules != null)
      {
        itr = rules.values().iterator();
        IRule currentRule = null;
        System.out.println("");
        System.out.println("RULES-->");
        while (itr.hasNext())
        {
            currentRule = (IRule) itr.next();
            printRule(currentRule);
        }
      }
      
      if(ruleset.getAllParameters() != null)
      {
        itr = ruleset.getAllParameters().values().iterator();
        IRulesetParameter currentParam = null;
        System.out.println("");
        System.out.println("PARAMETERS-->");
        while (itr.hasNext())
        {
            currentParam = (IRulesetParameter) itr.next();
            printParameter(currentParam);
        }
      }
    }
    
    public void printRule(IRule rule)
    {
        System.out.println("RULE NAME: " + rule.getName() + " PACKAGE: " + rule.getRulePackage());
    }
    
    public void printParameter(IRulesetParameter param)
    {
        System.out.println("PARAMETER NAME: " + param.getName() + " PACKAGE: " + param.getType()+" : "+param.getModifier()+" : "+param.getKind());
    }

}
