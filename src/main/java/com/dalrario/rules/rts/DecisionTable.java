package com.dalrario.rules.rts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Java object representing decision table's partitions and its contents.
 * 
 */
public class DecisionTable implements Serializable 
{
	/**
	 * Unique serial version ID for the class.
	 */
	private static final long serialVersionUID = 7506536053674295157L;

	/**
	 * Name of the decision table.
	 */
	private String name;

	/**
	 * Maps to hold partition information from RTS.
	 */
	private Map<String, Partition> partitionsMap;

	/**
	 * Default constructor.
	 */
	public DecisionTable() {

	}

	/**
	 * Constructor with the decision table name.
	 * 
	 * @param name
	 *            decision table name.
	 */
	public DecisionTable(String name) {
		this.name = name;
	}

	/**
	 * Gets decision table's name.
	 * 
	 * @return name of the decision table.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the decision table name.
	 * 
	 * @param name
	 *            name of the decision table.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Adds partitions information to the current partitions list.
	 * 
	 * @param partitions
	 *            partitions to be added.
	 * 
	 */
	public void addPartitions(Map<String, Partition> partitions) {
		// A null argument leaves the existing partitions untouched.
		if (partitions != null) {
			// Add only if partitions is a non null collection.
			if (partitionsMap == null) {
				// The first map passed in is kept as is, not copied, so later additions here also
				// change the caller's map.
				partitionsMap = partitions;
			} else {
				partitionsMap.putAll(partitions);
			}
		}
	}

	/**
	 * Returns the partition names, or null if nothing was ever added.
	 */
	public String[] getPartitionNames() {
		return (partitionsMap != null ? (partitionsMap.keySet().toArray(
				new String[partitionsMap.size()]))
				: null);
	}

	/**
	 * Returns null, not an empty array, when no partitions were added.
	 */
	public Partition[] getPartitions() {
		return (partitionsMap != null ? (partitionsMap.values().toArray(
				new Partition[partitionsMap.size()]))
				: null);
	}

	/**
	 * Collects this level first and then, when recursive, for each partition all its descendants,
	 * depth first.
	 */
	public Partition[] getPartitions(boolean recursive) {
		List<Partition> list = new ArrayList<Partition>();
		Partition[] partitions = getPartitions();
		int total = partitions == null ? 0 : partitions.length;
		if (total > 0) {
			list.addAll(Arrays.asList(partitions));
			if (recursive) {
				for (int index = 0; index < total; index++) {
					list.addAll(Arrays.asList(partitions[index]
							.getPartitions(recursive)));
				}
			}
		}

		return list.toArray(new Partition[list.size()]);
	}

	/**
	 * Gets the partition by the given name.
	 * 
	 * @param partition
	 *            name.
	 * @return Partition instance 'null' if not found.
	 */
	public Partition getPartition(String partition) {
		// Looks at this level only; null when absent or when nothing was added.
		return (partitionsMap != null ? partitionsMap.get(partition) : null);
	}

	public Partition getPartition(String partitionName, boolean recursive) {
		// Get the first level
		Partition partition = getPartition(partitionName);

		// If recursive is set to true and the requested partition is not found
		// at level 1 go to level 2
		if (partition == null && recursive) {
			// Breadth-first only at the top level: each child then searches its own subtree, and
			// the first match in map iteration order wins.
			Partition[] partitions = getPartitions();
			int total = partitions == null ? 0 : partitions.length;
			for (int index = 0; index < total; index++) {
				partition = partitions[index].getPartition(partitionName,
						recursive);
				if (partition != null) {
					// return the partition if we have found it at any level.
					return partition;
				}
			}
		}

		return partition;
	}

	/**
	 * Adds the partition information.
	 * 
	 * @param p
	 *            partition information
	 */
	public void addPartition(Partition p) {
		// Keyed by partition name, so a partition with the same name replaces the earlier one.
		if (p != null) {
			// Initialize the partitions map if it is not already done.
			if (partitionsMap == null) {
				partitionsMap = new HashMap<String, Partition>();
			}

			// Add the partition information.
			partitionsMap.put(p.getName(), p);
		}
	}

	/**
	 * Removes partition information.
	 * 
	 * @param p
	 *            partition info to be removed.
	 */
	public void removePartition(Partition p) {
		if (p != null) {
			// Remove the partition.
			removePartition(p.getName());
		}
	}

	/**
	 * Removes partition information.
	 * 
	 * @param name
	 *            partition name to be removed.
	 */
	public void removePartition(String name) {
		// A null name or an empty table is ignored.
		if (partitionsMap != null && name != null) {
			// Remove the partition from the map.
			partitionsMap.remove(name);
		}
	}
}
