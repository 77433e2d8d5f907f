/*
 * Builds a tree of named partitions, where each node holds a map of child partitions keyed by name
 * and a map of string data values. Both maps are created only when something is first added, so
 * the getters return null rather than an empty array until then. The recursive lookups,
 * getPartitions(true) and getPartition(name, true), walk down through children obtained from
 * getPartitions(). Keys come from each child's getName() at the time it is added, and setName
 * trims that name.
 */
package com.dalrario.rules.rts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A Partition contains hierarchy of partition that can be used to partition a Ruleset
 */
public class Partition implements Serializable
{
  /**
   * Fixed so that serialized Partition trees stay readable as long as the field layout is
   * unchanged.
   */
  private static final long serialVersionUID = 5646791208509153689L;

  private String name;
  private String type;
  /**
   * Stays null until addPartition or addPartitions runs. When addPartitions runs first, this field
   * becomes the caller's own map object, so later changes through either reference are seen by
   * both.
   */
  private Map<String, Partition> childPartitionsMap;
  private Map<String, String> dataMap;

  /**
   * Transparent constructor.<br>
   */
  public Partition()
  {
  }

  /**
   * Retrieves the name
   * 
   * @return The name of this Partition
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name
   * @param value the new name
   */
  public void setName(String value) {
    // Trimming here means the key later used by addPartition is the trimmed name, e.g. " east " is
    // stored under "east".
    this.name = value != null ? value.trim() : null;
  }
  
  /**
   * Retrieves the type
   * 
   * @return The type of this Partition
   */
  public String getType() {
    return type;
  }

  /**
   * Sets the type
   * @param type the new type
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Retrieves the names of all of the data stored at this partition
   * @return All of the data names that are associated with this partition
   */
  public String[] getDataNames()
  {
    // Returns null, not an empty array, when addData has never stored a value.
    return dataMap != null ? dataMap.keySet().toArray(new String[dataMap.size()]) : null;
  }

  /**
   * Given a data name we'll retrieve the value from the dataMap<br>
   * @param dataName the name of the data
   * @return value of the data name passed in
   */
  public String getDataValue(String dataName)
  {
    return dataMap != null && dataName != null ? dataMap.get(dataName.trim()) : null;
  }
  /**
   * Retrieves all of the Partitions that are available
   * for this partition
   * @return Child Partitions
   */
  public String[] getPartitionNames()
  {
    return childPartitionsMap != null ? childPartitionsMap.keySet().toArray(new String[childPartitionsMap.size()]) : null;
  }  
  /**
   * Retrieves the direct child partitions
   * @return child Partitions
   */
  public Partition[] getPartitions()
  {
    return childPartitionsMap != null ? childPartitionsMap.values().toArray(new Partition[childPartitionsMap.size()]) : null;
  }

  /**
   * Returns ALL of the child partitions within this partition
   * @param outwardFlag true will give you all child partitions and their leaf partitions
   * @return all of the partitions
   */
  public Partition[] getPartitions(boolean outwardFlag)
  {
    // The recursive call below always returns an array, never null, so addAll never receives null
    // even at leaf nodes.
    Partition currentPartition = null;
    ArrayList<Partition> partitions = new ArrayList<Partition>();
    // With outwardFlag false the result is the direct children only.
    Partition[] allParitions = getPartitions();
    int totalPartitions = allParitions == null ? 0 : allParitions.length;
    if(totalPartitions > 0)
    {
      // Direct children come first, then each child's descendants in turn. For example, if A has
      // children B and C and B has child D, A returns B and C (in map order) followed by D.
      partitions.addAll(Arrays.asList(allParitions));
      if(outwardFlag)
      {
        for(int index = 0; index < totalPartitions; ++index)
        {
          currentPartition = allParitions[index];
          partitions.addAll(Arrays.asList(currentPartition.getPartitions(outwardFlag)));
        }
      }
    }
    return partitions.toArray(new Partition[partitions.size()]);
  }

  /**
   * Retrieves the child NAMED Partition (REMAINS only at this level)
   * @param name Name of the child
   * @return the matching child partition, or null
   */
  public Partition getPartition(String name)
  {
    return childPartitionsMap != null ? childPartitionsMap.get(name) : null;
  }
  
  /**
   * Retrieves the child NAMED Partition
   * @param name Name of the child
   * @param outwardFlag true will also search the child partitions and their leaf partitions
   * @return the first matching partition, or null
   */
  public Partition getPartition(String name, boolean outwardFlag)
  {
    // The direct children are checked first, so a match at this level beats any deeper node with
    // the same name.
    Partition retrieved = getPartition(name);
    if(retrieved == null)
    {
      if(outwardFlag)
      {
        // Searches each child's whole subtree in map iteration order and stops at the first match,
        // so with duplicate names deeper in the tree the result depends on HashMap ordering.
        Partition[] allParitions = getPartitions();
        int totalPartitions = allParitions == null ? 0 : allParitions.length;
        for(int index = 0; index < totalPartitions; ++index)
        {
          retrieved = allParitions[index].getPartition(name, outwardFlag);
          if(retrieved != null)
          {
            break;
          }
        }
      }
    }
    return retrieved;
  }

  /**
   * Add the following Mapping of child partitions to the partition
   * @param childToAdd map of the partitions
   */
  public void addPartitions(Map<String, Partition> childToAdd)
  {
    // A null map is ignored. When this node already has children, entries with the same key are
    // replaced by the incoming ones.
    if(childToAdd != null)
    {
      if(childPartitionsMap == null)
      {
        childPartitionsMap = childToAdd;
      }
      else
      {
        childPartitionsMap.putAll(childToAdd);  
      }
    }
  }
  
  /**
   * Add the following Partition
   * @param partition the partition to add
   */
  public void addPartition(Partition partition)
  {
    if(partition != null)
    {
      if(childPartitionsMap == null)
      {
        childPartitionsMap = new HashMap<String, Partition>();  
      }
      // A child whose name matches an existing key replaces that child. A null name is allowed as
      // a HashMap key.
      childPartitionsMap.put(partition.getName(), partition);
    }
  }
  
  /**
   * Removes the following Partition
   * @param partition the partition to remove
   */
  public void removePartition(Partition partition)
  {
    if(partition != null)
    {
      // Removal uses the child's current getName() as the key, so it only finds the entry if that
      // name matches the key it was stored under.
      removePartition(partition.getName());
    }
  }

  /**
   * Removes the named Partition
   * @param name the partition to remove
   */
  public void removePartition(String name)
  {
    if(childPartitionsMap != null && name != null)
        {
      childPartitionsMap.remove(name);
    }
  }

  
  /**
   * This is NOT RECURSIVE
   * @param dataName
   * @param value
   */
  public void addData(String dataName, String value)
  {
    //This will add the dataMap value only at this Partition
    if(dataName != null && value != null)
    {
      if(dataMap == null)
      {
        dataMap = new HashMap<String, String>();
      }
      // The key is stored trimmed, and getDataValue and removeData trim the name they look up.
      dataMap.put(dataName.trim(), value);
    }
  }
  
  /**
   * This is NOT RECURSIVE
   * @param dataName
   */
  public void removeData(String dataName)
  {
    //This will remove the dataMap value only at this Partition
    if(dataMap != null && dataName != null)
    {
      // Removing a name that is absent leaves the map unchanged.
      dataMap.remove(dataName.trim());
    }
  }
}
