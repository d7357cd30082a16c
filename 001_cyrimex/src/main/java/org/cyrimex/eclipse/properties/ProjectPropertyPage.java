package org.cyrimex.eclipse.properties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.ProjectConfiguration;
import org.cyrimex.eclipse.ui.controls.ChooseFileControl;
import org.cyrimex.eclipse.ui.controls.EditFileControl;
import org.cyrimex.eclipse.ui.controls.EditPathControl;
import org.cyrimex.eclipse.ui.controls.IFileControlListener;

public class ProjectPropertyPage extends PropertyPage {

	private static final String SELECT_APPSWH_PATH = "Select search-path for modules:";	 //$NON-NLS-1$
	private static final String SELECT_SYSTEM_PATH ="Select search-path for system-files:"; //$NON-NLS-1$
	private static final String SELECT_IMAGE_PATH = "Select search-path for image-files:"; //$NON-NLS-1$
	private static final String SELECT_NUM_FILES = "Select num-files for this project:"; //$NON-NLS-1$
	private static final String START_FILE = "Start file:"; //$NON-NLS-1$
	private static final String INI_FILE = "Ini file:"; //$NON-NLS-1$
	private static final String EXT_FILE = "Extern file:"; //$NON-NLS-1$
	
	private CyriMexProject project =  null;
	private String currentStartFile;

	private ChooseFileControl startFileChooseControl;
	private ChooseFileControl iniFileChooseControl;
	private ChooseFileControl extFileChooseControl;
	private EditPathControl appswhPathEditor;
	private EditPathControl systemPathEditor;
	private EditPathControl imagePathEditor;
	private EditPathControl numFilesEditor;



	// Returns the value that will be saved as the "start file" project-property.
	// The method should only be used when the page is created, since the file that this function refered to is changed by the property-page.
	protected String getProjectStartFile() {
		return getProject().getStartFile();
	}

	// Returns the value that will be saved as the "ini file" project-property.
	// The method should only be used when the page is created, since the file that this function refered to is changed by the property-page.	
	protected String getProjectIniFilePropertyValue() {
		return getProject().getIniFile();
	}

	// Returns the value that will be saved as the "ext file" project-property.
	// The method should only be used when the page is created, since the file that this function refered to is changed by the property-page.	
	protected String getProjectExtFilePropertyValue() {
		return getProject().getExtFile();
	}

	// Returns the value that will be saved as the "directory of projects" project-property.
	protected String getProjectsPath() {		
		String projectsPath = getProject().getRootDir().concat("\\projects"); //$NON-NLS-1$
		return projectsPath;
	}
	

	// Returns the value that will be saved as the "apps-WH-paths" project-property.
	protected String getAppsWhPaths() {
		return combinePaths(getProject().getAppsWhPath());
	}

	// Saves the value for the property.
	protected void setAppsWhPaths(String path) {
		getProject().setAppsWhPath(path);
	}

	// Returns the value that will be saved as the "system paths" project-property.
	protected String getSystemPaths() {
		return combinePaths(getProject().getSystemPath());
	}
	
	// Saves the value for this property.
	protected void setSystemPaths(String value) {
		getProject().setSystemPath(value);
	}

	
	// Returns the value that will be saved as the "image path" project-property.
	private String getImagePaths() {
		return combinePaths(getProject().getImagePath());
	}


	// Saves the value for this property.
	private void setImagePaths(String imagePaths) {
		getProject().setImagePath(imagePaths);
	}

	
	// Joins the paths with the path separator.
	private String combinePaths(String[] paths) {
		String pathString = ""; //$NON-NLS-1$
		for (String path : paths) {
			pathString += path + CyriMexProject.pathSeparator;
		}
		// Drops the trailing separator, e.g. {"a","b"} gives "a;b;" then "a;b" when the separator
		// is ";". An empty array leaves "".
		pathString = pathString.substring(0, Math.max(0, pathString.length() -1));
		return pathString;
	}
	

	// Returns the value that will be saved as the "num files" project-property.
	protected String getNumFiles() {
		String[] files = getProject().getNumFiles();
		String fileString = ""; //$NON-NLS-1$
		for (String file : files) {
			fileString += file + CyriMexProject.pathSeparator;
		}
		// Same trailing-separator trim as combinePaths; an empty num-files array gives "".
		return fileString.substring(0, Math.max(0, fileString.length() -1));
	}
	
	// Saves the value for this property.
	protected void setNumFiles(String files) {
		getProject().setNumFiles(files);
	}

	// Creates the property page.
	protected Control createContents(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		composite.setLayoutData(data);

		// getProject returns null when no project is found for the element's name; then only a
		// message label is shown and no controls are created.
		if (getProject() != null) {	
			// Create the section for files
			addFilesSection(composite);
			// Create the separator
			addSeparator(composite);
			// Create the section for paths
			addPathsSection(composite);
			
			// Fills every control from the project; it must run after both sections are built
			// because it touches all controls.
			performDefaults();
			
		} else {
			Label errorMessage = new Label(composite, SWT.NONE);
			errorMessage.setText("The project could not be found. It might be closed."); //$NON-NLS-1$
		}

		return composite;
	}
	
	// adds the list with files to search
	private void addFilesSection(Composite parent) {
		Composite composite = createDefaultComposite(parent);
		startFileChooseControl = new ChooseFileControl(composite, START_FILE, "cxp", getProjectStartFile());	 //$NON-NLS-1$
		startFileChooseControl.addFileListener(new IFileControlListener() {
			@Override
			public void fileChanged() {
				// load the project-configuration
				String fileName = project.getConfigurationFileName(startFileChooseControl.getStringValue());
				// Only a start file that differs from the last accepted one reloads the
				// configuration, so repeated events for the same value don't overwrite edits in
				// the other controls.
				if (!startFileChooseControl.getStringValue().equals(currentStartFile)) {
					// A path that doesn't exist yet (e.g. while typing) is not accepted as current
					// and loads nothing, but validity is still rechecked so the page shows the
					// error.
					if	(new File(startFileChooseControl.getStringValue()).exists()) {
						currentStartFile = startFileChooseControl.getStringValue(); 
						loadProjectConfiguration(fileName);				
					}
					updateValidity();
				}
			}
		});
		
		// Seeds the comparison value with the initial start file so the first change event isn't
		// treated as a new file.
		currentStartFile = startFileChooseControl.getStringValue();
		iniFileChooseControl = new ChooseFileControl(composite, INI_FILE, "ini", getProjectIniFilePropertyValue()); //$NON-NLS-1$
		iniFileChooseControl.addFileListener(new IFileControlListener() {
			@Override
			public void fileChanged() {
				updateValidity();
			}
		});
				
		// The default ext file sits in the first system path and is named after the project, e.g.
		// "sys" and "demo" give "sys\demo.ext"; with no system path it is the bare "demo.ext".
		String[] systemPaths = getProject().getSystemPath();
		String extFileName = (systemPaths.length > 0 ? systemPaths[0] + File.separator : "") + getProject().getName() + ".ext";		 //$NON-NLS-1$
		extFileChooseControl = new ChooseFileControl(composite, EXT_FILE, "ext", getProjectExtFilePropertyValue(), extFileName); //$NON-NLS-1$
		extFileChooseControl.addFileListener(new IFileControlListener() {
			@Override
			public void fileChanged() {
				updateValidity();
			}
		});
				// Runs once after all three controls exist, since updateValidity reads the start
				// and ini controls.
				updateValidity();
	}
	
	/**
	 * Only the start and ini files must exist; the ext file is never checked, so an empty or
	 * missing ext file leaves the page valid.
	 */
	private void updateValidity () {
		// Clears any earlier message first, so a fixed error disappears once both files exist.
		setErrorMessage(null);
		if (!new File(startFileChooseControl.getStringValue()).exists()) {			
			setErrorMessage("The start-file could not be resolved.");
			setValid(false);
			return;
		}
		if (!new File(iniFileChooseControl.getStringValue()).exists()) {			
			setErrorMessage("The ini-file could not be resolved.");
			setValid(false);
			return;
		}
		setValid(true);
	};

	private void addSeparator(Composite parent) {
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		separator.setLayoutData(gridData);
	}

	// adds the list with libs to search
	private void addPathsSection(Composite parent) {
		Composite composite = createDefaultComposite(parent);

		String[] extensions = { "*.num" }; //$NON-NLS-1$
		numFilesEditor = new EditFileControl(composite, this.project.getRootDir(), SELECT_NUM_FILES, extensions);
		appswhPathEditor = new EditPathControl(composite, this.project.getRootDir(), SELECT_APPSWH_PATH);
		systemPathEditor = new EditPathControl(composite, this.project.getRootDir(), SELECT_SYSTEM_PATH);
		imagePathEditor = new EditPathControl(composite, this.project.getRootDir(), SELECT_IMAGE_PATH);
	}

	private Composite createDefaultComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);

		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		layout.numColumns = 1;
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);

		return composite;
	}

	/**
	 * Resolved lazily once from the selected IProject's name and cached; later calls return the
	 * same instance even if it was null-free before.
	 */
	protected CyriMexProject getProject() {
		if (project==null) {
			project = CyriMexProject.getProjectForProjectName(((IProject) getElement()).getName());	
		}
		return project;
	}


	// Handles the "restore defaults"-button.
	@Override
	protected void performDefaults() {
		super.performDefaults();

		// The start file restores through the control's own default, while the other controls are
		// reloaded from the project's stored values.
		startFileChooseControl.loadDefault();
		iniFileChooseControl.setFileName(getProjectIniFilePropertyValue());
		appswhPathEditor.setItemsAsString(getAppsWhPaths());
		systemPathEditor.setItemsAsString(getSystemPaths());
		imagePathEditor.setItemsAsString(getImagePaths());
		numFilesEditor.setItemsAsString(getNumFiles());
	}

	// Handles the "ok"-button.
	public boolean performOk() {

		try {
			// Canonical paths make the stored values independent of how the user typed them;
			// getCanonicalPath can throw IOException, handled below.
			String startFile = new File(startFileChooseControl.getStringValue()).getCanonicalPath();
			String iniFile = new File(iniFileChooseControl.getStringValue()).getCanonicalPath();
			String extFile;			
			String userExtFile = extFileChooseControl.getStringValue();
			// An empty ext file stays empty instead of being canonicalized, because new File("")
			// would resolve to the working directory.
			if (userExtFile.isEmpty()) {
				extFile = userExtFile;
			} else {
				extFile = new File(userExtFile).getCanonicalPath();
			}
			
			String systemPaths = systemPathEditor.getItemsAsString();
			String appsWhPaths = appswhPathEditor.getItemsAsString();
			String imagePaths = imagePathEditor.getItemsAsString();
			String numFiles = numFilesEditor.getItemsAsString(); 

			// Records the saved start file so a later change event for the same path doesn't
			// reload the configuration.
			currentStartFile = startFile; 
			
			setStartFile(startFile);
			setIniFile(iniFile);
			setExtFile(extFile);
			setSystemPaths(systemPaths);
			setAppsWhPaths(appsWhPaths);
			setImagePaths(imagePaths);
			setNumFiles(numFiles);

			try {
				project.saveProjectConfiguration(getShell());
			} catch (FileNotFoundException e) {
				setErrorMessage("A file could not be found:" + e.getLocalizedMessage()); //$NON-NLS-1$
				setValid(false);
				return false;
			}
		} catch (IOException e) {
			setErrorMessage("A file could not be found:" + e.getLocalizedMessage()); //$NON-NLS-1$
			setValid(false);
			return false;
		}
		// Returns true only when the values were saved; after an IOException the dialog stays open
		// with the error message set.
		return true;
	}

	private void setStartFile(String startFile) {
		CyriMexProject project = getProject();
		String oldStartFile = project.getStartFile();
		// File equality lets the project skip reset(true) when the value is unchanged; only a real
		// change resets the project.
		if (new File(oldStartFile).equals(new File(startFile)))
			return;
		project.setStartFile(startFile);
		project.reset(true);
	}

	private void setIniFile(String iniFile) {
		CyriMexProject project = getProject();
		String oldIniFile = project.getIniFile();
		if (new File(oldIniFile).equals(new File(iniFile)))
			return;
		project.setIniFile(iniFile);
		project.reset(true);
	}
	
	private void setExtFile(String extFile) {
		CyriMexProject project = getProject();
		String oldFile = project.getExtFile();
		if (new File(oldFile).equals(new File(extFile)))
			return;
		project.setExtFile(extFile);
		project.reset(true);
	}


	/**
	 * Replaces the ini file, ext file and all path lists with those from the configuration file
	 * that belongs to the chosen start file.
	 */
	public void loadProjectConfiguration(String configFile) {
		ProjectConfiguration config = ProjectConfiguration.getProjectConfigurationFromFile(configFile);
		iniFileChooseControl.setFileName(config.iniFileName);
		systemPathEditor.setItems(config.systemPath);
		appswhPathEditor.setItems(config.appsWhPath);
		imagePathEditor.setItems(config.imagePath);
		numFilesEditor.setItems(config.numFiles);
		extFileChooseControl.setFileName(config.extFileName);		
	}
}
