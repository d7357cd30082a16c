package org.cyrimex.parser.model;

/**
 * A IModelChangeListener listen for changes in the model.
 * 
 *
 */
public interface IModelChangeListener {

	/**
	 *	The module is changed.
	 *  This happen if a modul will be reParse.
	 * 
	 * 	@param moduleName
	 */
	public void moduleChanged(String moduleName);
	
	
	/**
	 *	Thie is a change for a new Modul
	 * 
	 * 	@param moduleName
	 * 	@param fileName
	 */
	public void newModuleInFile(String moduleName, String fileName);
	
	
	/**
	 * The modul of this name is done and available.
	 * 
	 * @param moduleName
	 */
	public void moduleFinished(String moduleName);
	
}
