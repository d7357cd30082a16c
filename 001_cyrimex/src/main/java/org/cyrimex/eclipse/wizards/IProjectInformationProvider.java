/*
 * Supplies the project details a wizard has gathered, such as root directory, name, search paths
 * and file names, so its pages can read them.
 */
package org.cyrimex.eclipse.wizards;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public interface IProjectInformationProvider {

	
	public String getRootDirectory();
	
	public String getProjectName();
	
	public List<IPath> getAppsWhPath();
	
	public List<IPath> getSystemPath();

	public IPath getProjectPath();

	public List<IPath> getImagePath();
	
	public boolean isRootInWorkspace();
	
	public String getCxpFile();
	
	public String getIniFile();
	
	public List<String> getNumFiles();
}
