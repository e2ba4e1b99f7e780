/*
 * Describes a node type by namespace, name, version, description and class paths, static config
 * file and image; node types compare to one another.
 */
package com.melrelia.common.utils;

public interface NodeType extends Comparable<NodeType> {

	public String getNamespace();
	
	public String getName();
		
	public String getDescriptionPath();
	
	public String getClassPath();
	
	public Version getVersion();
	
	public String getStaticConfigFile();
	
	public boolean hasStaticConfigs();

	public String getTypeImageName();
	
	public String getType();

}
