/*
 * Expands ${name} and $type{name} placeholders in a string: bare names come from variablesMap,
 * typed ones from the Properties stored under that type in propertiesMap. Text without a matching
 * brace pair is copied through with its $.
 */
package com.melrelia.common.system.provider;

import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemHelper {
	private static final Logger LOGGER = LoggerFactory.getLogger(SystemHelper.class);

	public static String convertStringWithVariables(String input, Map<String, Properties> propertiesMap,
			Map<String, String> variablesMap) {
		StringBuffer output = new StringBuffer();
		String varType = "";
		String value = "";
		// parse variables
		String[] parts = input.split("[$]", -1);
		int partCount = parts.length;
		for (int c = 0; c < partCount; c++) {
			int indexOfLeftParenthesis = parts[c].indexOf("{");
			int indexOfRightParenthesis = parts[c].indexOf("}");
			// The text before the first "$", and a part without "{" before its first "}", is plain
			// text.
			if (c > 0 && indexOfLeftParenthesis >= 0 && indexOfRightParenthesis > indexOfLeftParenthesis) {
				// Example: part "env{home}/x" gives type env, variable home and rest /x.
				varType = parts[c].substring(0, indexOfLeftParenthesis);
				String variable = parts[c].substring(indexOfLeftParenthesis + 1, indexOfRightParenthesis);
				String rest = parts[c].substring(indexOfRightParenthesis + 1, parts[c].length());
				if (!varType.equals("") && propertiesMap.containsKey(varType)) {
					Properties properties = propertiesMap.get(varType);
					if (properties != null) {
						value = (String) properties.get(variable);
						if (value == null) {
							// continue drops the whole part, including the rest text after the
							// brace.
							continue;
						}
					}
				} else if (varType.equals("") && variablesMap != null) {
					value = variablesMap.get(variable);
					if (value == null) {
						LOGGER.warn("no value for variable: " + variable);
						continue;
					}
				} else {
					// A type not in propertiesMap, or a bare name with no variablesMap, yields
					// empty text followed by the rest.
					LOGGER.warn("something wrong! variable: " + variable);
					value = "";
				}
				value = value + rest;
			} else {
				// plain text keeps the "$" that split it off
				value = (c > 0 ? "$" : "") + parts[c];
			}
			output.append(value);
		}
		return output.toString();

	}
}
