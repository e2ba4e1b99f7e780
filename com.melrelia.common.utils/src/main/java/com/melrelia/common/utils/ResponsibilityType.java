/*
 * Names responsibility kinds; toString prints the constant name, and isSourceType matches two
 * constants by name.
 */
package com.melrelia.common.utils;

public enum ResponsibilityType {

	system,
	config,
	live,
	message,
	test;
	
	@Override
	public String toString(){
		return this.name().toLowerCase();
	}
	
	public boolean isSourceType(ResponsibilityType sourceType){
		return this.name().equals(sourceType.name());
	}
}
