/*
 * Supplies the tabs that the launch configuration dialog shows for project launches: the project
 * main tab, then the standard environment and common tabs.
 */
package org.cyrimex.eclipse.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * Tab group for project launches
 */
public class ProjectLaunchConfigurationTabGroup extends
		AbstractLaunchConfigurationTabGroup {

	/**
	 * Constructor for ProjectLaunchConfigurationTabGroup.
	 */
	public ProjectLaunchConfigurationTabGroup() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog
	 *      , java.lang.String)
	 */
	public void createTabs(final ILaunchConfigurationDialog dialog,
			final String mode) {
		// The array order is the tab order in the dialog, and mode is ignored, so run and debug
		// launches get the same three tabs.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
				new ProjectMainTab(), new EnvironmentTab(), new CommonTab() };
		setTabs(tabs);

	}
}
