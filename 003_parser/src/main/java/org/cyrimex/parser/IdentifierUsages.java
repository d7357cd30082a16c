/*
 * Records, for each identifier text, the symbol types it was used as and the tokens of those uses,
 * and then reports identifiers used as more than one type. addUsage fills the map. getConflicts
 * checks each identifier and, for each conflicting one, builds per-token messages using
 * getConflictingTypeDescription and getLineInfo. A usage added by name alone carries a null token,
 * so it counts toward a conflict but never gets its own entry or line number.
 */
package org.cyrimex.parser;

import com.google.common.base.Joiner;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.Token;

class IdentifierUsages {
	private class IdentifierUsage {

		/**
		 * HashMultimap stores each (type, token) pair only once, so adding the same token twice
		 * under one type has no effect.
		 */
		private final Multimap<SymbolType,Token> occurencesForType = HashMultimap.create();

		public void addUsageType(final SymbolType type, final Token instance) {
			occurencesForType.put(type, instance);
		}

		// return the set of types this identifier occurs as
		public Set<SymbolType> getUsageTypes() {
			return occurencesForType.keySet();
		}

		public Collection<Token> getUsageTokens(final SymbolType symbolType) {
			return occurencesForType.get(symbolType);
		}
	}

	final Map<String,IdentifierUsage> usages = new HashMap<String,IdentifierUsage>();

	/**
	 * Groups uses by token text, so distinct tokens that spell the same identifier share one
	 * entry.
	 */
	public void addUsage(final SymbolType type, final Token token) {
		if(!usages.containsKey(token.getText())) {
			usages.put(token.getText(), new IdentifierUsage());
		}

		usages.get(token.getText()).addUsageType(type, token);
	}

	public void addUsage(final SymbolType type, final String identifer) {
		if(!usages.containsKey(identifer)) {
			usages.put(identifer, new IdentifierUsage());
		}

		// The null token marks a use with no source position; getConflictsForIdentifer and
		// getLineInfo skip it.
		usages.get(identifer).addUsageType(type, null);
	}


	Set<String> Identifiers() {
		return usages.keySet();
	}

	// entry is a conflict, if the same identifer is used as more than
	// one type
	private boolean hasConflictingUsage(final String identifier) {
		// Returns false for identifiers that were never added, and for identifiers used as only
		// one type, however often.
		return usages.get(identifier) != null &&
			   usages.get(identifier).getUsageTypes().size() > 1;
	}

	private Map<Token,String[]> getConflictsForIdentifer(final String identifier) {
		// Report a conflict for every occurence that has a token:
		// Map( token of the occurence, [identifier, description of the conflicting usages] )
		final Map<Token,String[]> errorInfo = new HashMap<Token,String[]>();

		for(final SymbolType thisUsageType : usages.get(identifier).getUsageTypes()) {
			for(final Token thisToken : usages.get(identifier).getUsageTokens(thisUsageType)) {
				if(thisToken != null) {
					final String[] errorDescription = new String[2];
					errorDescription[0] = identifier;
					errorDescription[1] = getConflictingTypeDescription(identifier, thisUsageType);
					errorInfo.put(thisToken, errorDescription);
				}
			}
		}

		return errorInfo;
	}

	private String getConflictingTypeDescription(final String identifier, final SymbolType thisUsageType) {
		final List<String> descriptions = new ArrayList<String>();

		for(final SymbolType conflictingUsageType : usages.get(identifier).getUsageTypes()) {
			if(thisUsageType != conflictingUsageType) {

				final String description = "a " + conflictingUsageType.name().toLowerCase() +
					getLineInfo(identifier, usages.get(identifier).getUsageTokens(conflictingUsageType));

				descriptions.add(description);
			}
		}

		// Sorting keeps the text independent of the multimap's iteration order. With three types,
		// the two other types are joined by " and ".
		Collections.sort(descriptions);
		return Joiner.on(" and ").join(descriptions);
	}

	public static String getLineInfo(final String identifier, final Collection<Token> conflictingTokens) {
		final List<String> lineInfos = new ArrayList<String>();
		for(final Token conflictingToken : conflictingTokens) {
			if(conflictingToken != null) {
				lineInfos.add("L" + conflictingToken.getLine());
			}
		}

		if(!lineInfos.isEmpty()) {
			// The sort compares strings, so L12 comes before L5.
			Collections.sort(lineInfos);
			return " (" + Joiner.on(" ").join(lineInfos) + ")";
		} else {
			return "";
		}
	}

	public Map<Token,String[]> getConflicts() {
		final Map<Token,String[]> errorInfo = new HashMap<Token,String[]>();

		for(final String identifier : usages.keySet()) {
			if(hasConflictingUsage(identifier)) {
				errorInfo.putAll(getConflictsForIdentifer(identifier));
			}
		}

		return errorInfo;
	}
}
