/*
 * A RecognitionException for a module that inherits from a module that isn't valid, keeping both
 * module names and taking line and column from the given token so standard ANTLR error reporting
 * can place it.
 */
package org.cyrimex.parser;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;

public class ModuleInheritanceException extends RecognitionException {

	private static final long serialVersionUID = 5683958876828318006L;
	private String moduleName;
	private String parentName;

	
	public ModuleInheritanceException(String moduleName, String parentName,
			Token token) {
		this.moduleName = moduleName;
		this.parentName = parentName;
		this.token = token;
		// The token must not be null because its line and column are read here.
		this.line = token.getLine();
		this.charPositionInLine = token.getCharPositionInLine();
		
	}


	/**
	 * @return the moduleName
	 */
	public String getModuleName() {
		return moduleName;
	}


	/**
	 * @return the parentName
	 */
	public String getParentName() {
		return parentName;
	}
	
	/* (non-Javadoc)
	 * @see org.antlr.runtime.RecognitionException#getMessage()
	 */
	@Override
	public String getMessage() {
		return moduleName+" inherits the nonvalid module "+parentName;
	}
	
}
