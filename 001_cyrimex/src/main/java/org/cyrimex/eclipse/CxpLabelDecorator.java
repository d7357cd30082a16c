/*
 * Adds the start file's name as a suffix to project labels in Eclipse viewers. It reads the
 * project nature from the workspace and the start file from the CyriMex project registered under
 * the same name.
 */
package org.cyrimex.eclipse;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

public class CxpLabelDecorator extends LabelProvider implements
		ILightweightLabelDecorator {
	/**
	 * Only projects carrying the CyriMex nature get a suffix, the file name of the project's
	 * start file, e.g. " <classix.cxp>".
	 */
	public void decorate(Object element, IDecoration decoration) {
		if (element instanceof IProject) {
			IProject project = (IProject) element;
			try {
				if (project.getNature("org.cyrimex.eclipse.cyrimexNature") != null) {
					CyriMexProject ivProject = CyriMexProject
							.getProjectForProjectName(project.getName());
					String cxpFileName = new File(ivProject.getStartFile())
							.getName();
					decoration.addSuffix(" <" + cxpFileName + ">");
				}
			} catch (CoreException e) {
				InstantEditorPlugin.getDefault().log(e);
			}
		}
	}

}
