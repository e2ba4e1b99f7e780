/*
 * Names where data comes from; isSourceType is true only for the same constant and throws on null.
 */
package com.melrelia.common.utils;

public enum SourceType {
	
	undefined,
	preset,
	system,
	test,
	alias,
	file,
	db_bdb,
	db_hsql,
	db_vbc,
	extern,
	http;

	@Override
	public String toString() {
		return this.name().toLowerCase();
	}
	
	public boolean isSourceType(SourceType sourceType){
		return this.name().equals(sourceType.name());
	}
	
}
