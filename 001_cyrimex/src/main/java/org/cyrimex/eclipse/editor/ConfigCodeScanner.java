/*
 * Supplies the configuration-file keyword list to KeywordCodeScanner through the getKeywords
 * override. One shared instance, built with the default colour provider when the class loads, is
 * handed out by getDefault. The private constructor keeps it the only instance.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.collect.ImmutableSet;

import java.util.Collection;

public final class ConfigCodeScanner extends KeywordCodeScanner {
	/**
	 * Immutable, so the same set can be returned to every caller of getKeywords without a copy.
	 */
	private static final Collection<String> KEYWORDS = new ImmutableSet.Builder<String>()
		.add("Dictionary")
		.add("MetaInfo")
		.add("Class")
		.add("Cluster")
		.add("Database")
		.add("File")
		.add("Index")
		.add("Member")
		.add("PseudoClass")
		.add("Retrieve")
		.add("Segment")
		.add("Size")
		.add("Slot")
		.add("Specifier")
		.add("Storage")
		.add("ARRAY")
		.add("AUTO")
		.add("CSeg")
		.add("DB")
		.add("DEFAULT")
		.add("EP")
		.add("LIST")
		.add("SET")
		.add("EXTERN")
		.add("returns")
		.add("AutoLayer")
		.add("CheckIllegalPointers")
		.add("DEEP")
		.add("DLLs")
		.add("FLAT")
		.add("FormulaCppDLLs")
		.add("Garbage")
		.add("Icon")
		.add("IndexCopy")
		.add("ISO8859_1")
		.add("Schema")
		.add("SystemDB")
		.add("WinEditor")
		.build();

	/**
	 * Built eagerly during class initialisation, so CyriMexColorProvider.getDefault is called the
	 * first time this class is touched.
	 */
	private static ConfigCodeScanner singletonScanner = new ConfigCodeScanner(CyriMexColorProvider.getDefault());
	
	private ConfigCodeScanner(CyriMexColorProvider colorProvider) {
		super(colorProvider);
	}
	
	public static ConfigCodeScanner getDefault(){
		return singletonScanner;
	}

	@Override
	protected Collection<String> getKeywords() {
		return KEYWORDS;
	}
}
