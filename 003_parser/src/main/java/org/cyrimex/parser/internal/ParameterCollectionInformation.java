/*
 * Collects alternative parameter lists for a widget, kept apart as position and layout candidates,
 * along with an optional help file and a widget type. Each list is stored under its Hash(), so
 * candidates with equal hashes collapse into one entry. The getters never expose the maps; they
 * return a fresh list of clones.
 */
package org.cyrimex.parser.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyrimex.parser.WidgetType;

public class ParameterCollectionInformation {
	private final Map<String, ParameterList> possiblePositionParameters = new HashMap<>();
	private final Map<String, ParameterList> possibleLayoutParameters = new HashMap<>();
	/**
	 * Stays null until setHelpFile is called.
	 */
	private String helpFile = null;

	private WidgetType widgetType;

	public void addPossiblePositionParameter(ParameterList parameters) {
		// A list whose Hash() matches an existing entry replaces it rather than being added twice.
		possiblePositionParameters.put(parameters.Hash(), parameters);
	}
	
	public void addPossibleLayoutParameter(ParameterList parameters) {
		possibleLayoutParameters.put(parameters.Hash(), parameters);
	}

	/**
	 * Each call builds a new list of clone() results, so adding to or removing from it leaves the
	 * map untouched; order follows HashMap iteration rather than insertion, and an empty map
	 * yields an empty list.
	 */
	private List<ParameterList> convertParamInfo(Map<String, ParameterList> possibleParameters) {
		List<ParameterList> parameterlist = new ArrayList<>();
		for (String paramHash : possibleParameters.keySet())
		{
			ParameterList paramList = possibleParameters.get(paramHash);
			parameterlist.add(paramList.clone());
		}
		return parameterlist;
	}
	
	public List<ParameterList> getPossiblePositionParameters() {
		return convertParamInfo(possiblePositionParameters);
	}
	
	/**
	 * Returns only the position candidates; layout candidates are not included.
	 */
	public List<ParameterList> getPossibleParameters() {
		return getPossiblePositionParameters();
	}

	public List<ParameterList> getPossibleLayoutParameters() {
		return convertParamInfo(possibleLayoutParameters);
	}
	
	public void setHelpFile(String file) {
		helpFile = file;
	}
	
	public String getHelpFile() {
		return helpFile;
	}

	public void setWidgetType(WidgetType type) {
		widgetType = type;
	}

	public WidgetType getWidgetType() {
		return widgetType;
	}
}
