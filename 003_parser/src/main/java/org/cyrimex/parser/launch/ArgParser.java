package org.cyrimex.parser.launch;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArgParser {

	/**
	 * Any number of leading dashes marks a parameter name, so "-out" and "--out" both yield "out".
	 */
	static final Pattern paramPattern = Pattern.compile("^\\-+(.*)");

	/**
	 * Return a Map<String, String> with param and value (one possible).<br/>
	 * For example return :
	 * - {out=nameFile, nologo=null} for "-out nameFile -nologo".<br/>
	 * - {nologo=null} for "-nologo".<br/>
	 * 
	 * 
	 * 
	 * @param commandArgs a commands Arguments
	 * @return Map<String, String> param=values
	 */
	public static Map<String, String> getParamValues(String[] commandArgs) {
		// Linked map keeps parameters in command-line order; a repeated name keeps its first
		// position but its last value.
		Map<String, String> paramValues = Maps.newLinkedHashMap();

		String lastParam = null;
		// Background : don't make a preference if exists param1 and param2 :
		// "-param1 -param2 param3" ==> param1 = null, but not param1 = param 3
		for (String param : commandArgs) {
			Matcher matcher = paramPattern.matcher(param);
			if (matcher.find()) {

				// A name directly followed by another name gets a null value.
				if (lastParam != null)
					paramValues.put(lastParam, null);

				lastParam = matcher.group(1);
			} else if (lastParam != null) {

				// Only the first plain word after a name is its value; later plain words are
				// dropped.
				paramValues.put(lastParam, param);
				lastParam = null;
			}
		}
		// A trailing name with no value is still recorded, with null.
		if (lastParam != null)
			paramValues.put(lastParam, null);

		return paramValues;
	}

}
