/*
 * A named module in a tree of parse objects; equality and hashing come from ParseObject and use
 * the file name only. A module whose parent module has the same name is logged but still built.
 */
package org.cyrimex.parser;

public class ParseModule extends ParseObject {

	private final String fName;

	
	public ParseModule(String name, String fileName, ParseObject parent) {
		super(fileName, parent);

		
		fName = name;
		if (getParent() instanceof ParseModule && fName.equals(((ParseModule)getParent()).getName())){
			ParserLogging.getDefault().log("Module " + fName + " inherits itself!");
		} 
	}

	public String getName() {
		return fName;
	}

	@Override
	public String toString() {
		return getName();
	}
	
	public ParseModule getParentModule() {
		// Gives null when the parent is missing or is a ParseObject that is not a module.
		return getParent() instanceof ParseModule ? (ParseModule)getParent() : null;
	}

}
