package org.cyrimex.eclipse.debug.ui;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;

/**
 * Chooses where sources of a launch are searched.
 */
public class IVSourcePathComputerDelegate implements ISourcePathComputerDelegate {

    /**
     * A configured project name limits the search to that project without its referenced projects;
     * without one the whole workspace is searched. Exactly one container is always returned.
     */
    public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration, IProgressMonitor monitor)
            throws CoreException {
        
        //try to find the project name
        String projectName = configuration.getAttribute("ATTR_PROJECT_NAME", (String)null);
                
        //try to find the project with the name
        ISourceContainer sourceLocation = null;
        if (projectName != null) {
            // getProject returns a handle even for a name with no existing project, so
            // sourceLocation is set whenever a name is configured.
            IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            sourceLocation = new ProjectSourceContainer(project, false);
        }
        
        //no project found? Then search the complete workspace.
        if (sourceLocation == null) {
            sourceLocation = new WorkspaceSourceContainer();
        }
        
        //return just the one (only) source container
        return new ISourceContainer[]{sourceLocation};
    }
}
