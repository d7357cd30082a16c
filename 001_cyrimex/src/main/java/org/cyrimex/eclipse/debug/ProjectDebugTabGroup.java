package org.cyrimex.eclipse.debug;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * Tab group for project debugging: the project and process tab,
 * followed by the environment tab and the common tab.
 */
public class ProjectDebugTabGroup extends AbstractLaunchConfigurationTabGroup {

	/**
	 * Base constructor
	 */
	public ProjectDebugTabGroup() {
	}

	/**
	 * Creates the tabs for the tab group.
	 * First tab covers project and process setting.
	 * Second tab is environment tab
	 * Third tab (common tab) covers file settings like favoritting and sharing n so on
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, java.lang.String)
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// Tab order: process settings, environment, then the common tab.
		ILaunchConfigurationTab[] alct= new ILaunchConfigurationTab[] {
			new ProjectDebugTab(),
			new EnvironmentTab(),
			new CommonTab()
		};
		setTabs(alct);
	}

}
