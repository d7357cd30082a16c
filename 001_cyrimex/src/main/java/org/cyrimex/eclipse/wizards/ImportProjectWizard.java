package org.cyrimex.eclipse.wizards;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.ProjectConfiguration;
import org.cyrimex.eclipse.builder.CyrimexNature;

/**
 * Imports an existing CyriMex project, given by its root dir (optionally prefilled from an .ipc
 * file), as a workspace project: name and root dir, then the AppsWh, system and image paths, then
 * start, ini, ext and num files, then an overview. Finishing creates the project at the root dir,
 * adds the CyriMex nature, stores the settings and writes the .ipc file.
 */
public class ImportProjectWizard extends Wizard implements IImportWizard, IProjectInformationProvider {

	/**
	 * Wizard state that the pages fill in; null means not chosen yet.
	 */
	private String projectName;
	private String rootDir;
	private String cxpFile;
	private String iniFile;
	private String extFile;
	/**
	 * The path lists are never null, and the setters store copies.
	 */
	private List<IPath> appsWhPath = new ArrayList<IPath>();
	private List<IPath> systemPath = new ArrayList<IPath>();
	private List<IPath> imagePath = new ArrayList<IPath>();
	private List<String> numFiles = new ArrayList<String>();

	public ImportProjectWizard() {
		setWindowTitle("Import CyriMex Project"); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		addPage(new ProjectNamePage());
		addPage(new SelectPathPage());
		addPage(new SelectCyriMexFilesPage());
		addPage(new ImportFilesOverviewPage());
	}

	/**
	 * Takes root dir, files and paths from a read .ipc file.
	 */
	public void setProjectConfiguration(ProjectConfiguration config) {
		// A configuration without a root dir keeps the one already entered. Every other setting is
		// replaced, even with null.
		if (config.getRootDir() != null) {
			rootDir = config.getRootDir();
		}
		cxpFile = config.getCxpFile();
		iniFile = config.getIniFile();
		extFile = config.getExtFile();
		appsWhPath = toPaths(config.getAppsWhPathAsStrings());
		systemPath = toPaths(config.getSystemPathAsStrings());
		imagePath = toPaths(config.getImagePathAsStrings());
		// A copy, because pages fill numFiles in place and must not alter the configuration.
		numFiles = new ArrayList<String>(config.getNumFilesAsStrings());
	}

	private static List<IPath> toPaths(Collection<String> names) {
		List<IPath> result = new ArrayList<IPath>();
		for (String name : names) {
			// Paths are parsed with the separators of the running OS.
			result.add(Path.fromOSString(name));
		}
		return result;
	}

	private static List<String> toStrings(List<IPath> paths) {
		List<String> result = new ArrayList<String>();
		for (IPath path : paths) {
			result.add(path.toOSString());
		}
		return result;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	@Override
	public String getProjectName() {
		return projectName;
	}

	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	@Override
	public String getRootDirectory() {
		return rootDir;
	}

	private File getWorkspaceFolder() {
		// Without a project name there is no default workspace folder to fall back on.
		if (projectName == null || projectName.length() == 0) {
			return null;
		}
		return new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), projectName);
	}

	/**
	 * The root dir if one is set, else the workspace folder named like the project if it exists,
	 * else null.
	 */
	public File getCanonicalRootDir() {
		File dir = rootDir != null ? new File(rootDir) : getWorkspaceFolder();
		// An explicit root dir is returned even if it does not exist yet. The workspace fallback
		// is used only when that folder exists.
		if (dir == null || (rootDir == null && !dir.isDirectory())) {
			return null;
		}
		try {
			// Canonical form lets links and ".." compare equal in isRootInWorkspace. If resolving
			// fails, the absolute path is used.
			return dir.getCanonicalFile();
		} catch (IOException e) {
			return dir.getAbsoluteFile();
		}
	}

	@Override
	public boolean isRootInWorkspace() {
		File root = getCanonicalRootDir();
		File workspaceFolder = getWorkspaceFolder();
		if (root == null || workspaceFolder == null) {
			return false;
		}
		try {
			// Both sides are canonical, so a root reached through a link still matches the
			// workspace folder.
			return root.equals(workspaceFolder.getCanonicalFile());
		} catch (IOException e) {
			return root.equals(workspaceFolder.getAbsoluteFile());
		}
	}

	/** A copy; changing it does not change the wizard. */
	@Override
	public List<IPath> getAppsWhPath() {
		return new ArrayList<IPath>(appsWhPath);
	}

	/** A copy; changing it does not change the wizard. */
	@Override
	public List<IPath> getSystemPath() {
		return new ArrayList<IPath>(systemPath);
	}

	/** A copy; changing it does not change the wizard. */
	@Override
	public List<IPath> getImagePath() {
		return new ArrayList<IPath>(imagePath);
	}

	public void setAppsWhPath(List<IPath> paths) {
		appsWhPath = new ArrayList<IPath>(paths);
	}

	public void setSystemPath(List<IPath> paths) {
		systemPath = new ArrayList<IPath>(paths);
	}

	public void setImagePath(List<IPath> paths) {
		imagePath = new ArrayList<IPath>(paths);
	}

	public Collection<String> getAppsWhPathAsStrings() {
		return toStrings(appsWhPath);
	}

	public Collection<String> getSystemPathAsStrings() {
		return toStrings(systemPath);
	}

	public Collection<String> getImagePathAsStrings() {
		return toStrings(imagePath);
	}

	/**
	 * The folder of the start file; the root dir while no start file is chosen.
	 */
	@Override
	public IPath getProjectPath() {
		if (cxpFile == null) {
			return rootDir == null ? null : Path.fromOSString(rootDir);
		}
		// Example: "/p/app/main.cxp" gives "/p/app".
		return Path.fromOSString(cxpFile).removeLastSegments(1);
	}

	@Override
	public String getCxpFile() {
		return cxpFile;
	}

	public void setCxpFile(String cxpFile) {
		this.cxpFile = cxpFile;
	}

	@Override
	public String getIniFile() {
		return iniFile;
	}

	public void setIniFile(String iniFile) {
		this.iniFile = iniFile;
	}

	public String getExtFile() {
		return extFile;
	}

	public void setExtFile(String extFile) {
		this.extFile = extFile;
	}

	/** The wizard's own list: pages fill it in place. */
	@Override
	public List<String> getNumFiles() {
		// Returns the live list, not a copy.
		return numFiles;
	}

	public void setNumFilesAsStrings(List<String> numFiles) {
		this.numFiles = new ArrayList<String>(numFiles);
	}

	public void setNumFiles(List<IPath> numFiles) {
		this.numFiles = toStrings(numFiles);
	}

	/**
	 * Creates and opens the project (at the root dir unless that is the default location), adds
	 * the CyriMex nature and stores the settings, all in one workspace operation, so the nature's
	 * build starts only afterwards; then writes the .ipc file.
	 */
	@Override
	public boolean performFinish() {
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IProject project = workspace.getRoot().getProject(projectName);
		final IProjectDescription description = workspace.newProjectDescription(projectName);
		File root = getCanonicalRootDir();
		// A root in the default workspace folder stays unset in the description, which means the
		// default location. Only a root outside it is validated, and a rejected root stops the
		// wizard with the workspace's message.
		if (root != null && !isRootInWorkspace()) {
			IPath location = Path.fromOSString(root.getPath());
			IStatus status = workspace.validateProjectLocation(project, location);
			if (!status.isOK()) {
				MessageDialog.openError(getShell(), getWindowTitle(), status.getMessage());
				return false;
			}
			description.setLocation(location);
		}
		// A final copy so the operation below can use it.
		final String projectRootDir = root != null ? root.getPath() : null;

		WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor) throws CoreException {
				// An existing project of this name is reused, not recreated. Opening is needed in
				// both cases.
				if (!project.exists()) {
					project.create(description, monitor);
				}
				project.open(monitor);
				IProjectDescription natures = project.getDescription();
				// The nature is added only once, after the existing ones, which keep their order.
				if (!natures.hasNature(CyrimexNature.NATURE_ID)) {
					String[] ids = natures.getNatureIds();
					String[] newIds = new String[ids.length + 1];
					System.arraycopy(ids, 0, newIds, 0, ids.length);
					newIds[ids.length] = CyrimexNature.NATURE_ID;
					natures.setNatureIds(newIds);
					project.setDescription(natures, monitor);
				}
				// The settings are stored in the same operation as creation, so nothing sees the
				// project without them.
				CyriMexProject cyrimexProject = CyriMexProject.getProjectForProjectName(projectName);
				if (projectRootDir != null) {
					cyrimexProject.setRootDir(projectRootDir);
				}
				if (cxpFile != null) {
					cyrimexProject.setStartFile(cxpFile);
				}
				if (iniFile != null) {
					cyrimexProject.setIniFile(iniFile);
				}
				// An unset ext file is stored as an empty string. Start and ini file are left
				// untouched when null.
				cyrimexProject.setExtFile(extFile != null ? extFile : "");
				cyrimexProject.setAppsWhPath(ProjectConfiguration.join(toStrings(appsWhPath)));
				cyrimexProject.setSystemPath(ProjectConfiguration.join(toStrings(systemPath)));
				cyrimexProject.setImagePath(ProjectConfiguration.join(toStrings(imagePath)));
				cyrimexProject.setNumFiles(ProjectConfiguration.join(numFiles));
			}
		};
		try {
			// Forked off the UI thread and not cancelable.
			getContainer().run(true, false, operation);
		} catch (InvocationTargetException e) {
			InstantEditorPlugin.getDefault().log(e.getCause());
			// String.valueOf shows "null" for a cause without a message instead of failing.
			MessageDialog.openError(getShell(), getWindowTitle(), String.valueOf(e.getCause().getMessage()));
			return false;
		} catch (InterruptedException e) {
			// When interrupted, the wizard stays open.
			return false;
		}

		// The .ipc file is written only when a start file is set. A write failure is logged, and
		// the wizard still finishes.
		if (cxpFile != null) {
			try {
				CyriMexProject.getProjectForProjectName(projectName).saveProjectConfiguration(getShell());
			} catch (FileNotFoundException e) {
				InstantEditorPlugin.getDefault().log(e);
			}
		}
		return true;
	}
}
