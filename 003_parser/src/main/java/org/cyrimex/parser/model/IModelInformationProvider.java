/*
 * Lookup interface that the parser queries for modules, providers, global variables, class and
 * segment names, slots and specifiers. Slots and specifiers each map both ways between a name and
 * an int index.
 */
package org.cyrimex.parser.model;

import java.util.Set;

public interface IModelInformationProvider {

	Set<String> getExternalMessages();
	
	Module getModuleByName(String name);
	
	/**
	 * All defined global variables
	 * @return a <Set> which contains all variable names
	 */
	Set<String> getGlobalVariables();
	
	boolean isClassname(String name);
	
	boolean isSegment(String name);
	
	boolean isSlot(String name);
	
	boolean isSlot(int index);
	
	/**
	 * Declared to throw IllegalArgumentException; the same holds for the other name and index
	 * lookups below.
	 */
	int getSlotNumber(String name) throws IllegalArgumentException;
	
	String getSlotName(int index) throws IllegalArgumentException;
	
	boolean isSpecifier(String name);
	
	boolean isSpecifier(int index);
	
	int getSpecifierNumber(String name) throws IllegalArgumentException;
	
	String getSpecifierName(int index) throws IllegalArgumentException;
	
	Set<String> getModuleNamesForFilename(String filename);
	
	Module getProvider(String name);
	
	boolean isProviderInModule(String providerName, String moduleName);

	/**
	 * Both the provider and its module are needed to answer whether a macro belongs to a provider.
	 */
	boolean isMacroInProvider(String macroName, String providerName, String moduleName);
	
}
