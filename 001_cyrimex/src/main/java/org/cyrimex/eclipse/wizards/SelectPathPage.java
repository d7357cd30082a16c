/*
 * Wizard page that collects three lists of directories, for AppsWh, System and Image paths, each
 * edited in an EditPathControl whose default path is the wizard's root directory. The button fills
 * the lists from folders found below that root. Each change reported by a control, and each
 * showing of the page, runs updatePageComplete, which copies the lists into the
 * ImportProjectWizard and completes the page once all three are non-empty. setVisible reloads the
 * controls from the wizard, so the lists survive moving between pages. createControl must run
 * before setVisible or the getters, since they use the controls without a null check.
 */
package org.cyrimex.eclipse.wizards;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.ui.controls.EditPathControl;
import org.cyrimex.eclipse.ui.controls.IControlUpdateListener;

public class SelectPathPage extends WizardPage  implements IControlUpdateListener {

	private EditPathControl appswhPathControl;
	private EditPathControl systemPathControl;
	private EditPathControl imagePathControl;



	/**
	 * Creates a new wizard page.
	 */
	public SelectPathPage() {
		super("SelectCyriMexPathPage");
		
		setTitle(Messages.SelectPathsPage_Title);
		setDescription(Messages.SelectPathsPage_Description);
		// Next and Finish stay disabled until updatePageComplete finds a path in each of the three
		// lists.
		setPageComplete(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Create a composite
        Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setFont(parent.getFont());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		mainComposite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		mainComposite.setLayout(gridLayout);
		setControl(mainComposite);

		Button createDefaultPathButton = new Button(mainComposite, SWT.PUSH);
		createDefaultPathButton.setText("Add Default Paths");
		createDefaultPathButton.setToolTipText("This checks whether the typical paths exist " +
				"and adds them to the controls.\n" +
				"Please note that no paths are removed beforehand.");
		createDefaultPathButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// A null root dir makes the click do nothing, not even show an error.
				String rootdir = getRootDir();
				if (rootdir != null) {
					if (new File(rootdir).exists()) {
						setErrorMessage(null);
						IProjectInformationProvider prjWizard = (IProjectInformationProvider) getWizard();
						String projectName = prjWizard.getProjectName();
						// Last name segment of the root dir, used as the fallback subfolder; for a
						// root of /work/Shop it is "Shop".
						String projectName2 = new File(rootdir).getName();

						addFolderAndSubfolder("AppsWh", appswhPathControl,
								rootdir, projectName, projectName2);
						addFolderAndSubfolder("System", systemPathControl, rootdir, projectName, projectName2);
						addFolderAndSubfolder("BMP",imagePathControl, rootdir, projectName, projectName2);
						// Copies the newly added paths into the wizard and recomputes whether the
						// page is complete.
						updatePageComplete();
					} else {
						setErrorMessage("The root-dir could not be resolved.");
					}
				}
			}

			// For root /work/Shop, folder AppsWh and project Demo, this adds
			// /work/Shop/AppsWh/Demo if it exists, otherwise /work/Shop/AppsWh/Shop if that
			// exists, and then /work/Shop/AppsWh, so the specific folder lands before its parent;
			// missing folders are skipped by addPathToPathControl.
			private void addFolderAndSubfolder(String folderName,
					EditPathControl pathControl, String rootdir,
					String projectName, String projectName2) {
				File dir = new File(rootdir+File.separator+folderName
						+File.separator+projectName);
				if (dir.exists()) {
					addPathToPathControl(dir, pathControl);
				} else {
					dir = new File(rootdir+File.separator+folderName
							+File.separator+projectName2);
					addPathToPathControl(dir, pathControl);
				}
				dir = new File(rootdir+File.separator+folderName);
				addPathToPathControl(dir, pathControl);
			}
		});
        
		// Read once here as each control's default path; setVisible sets it again each time the
		// page appears.
		String rootdir = getRootDir();

		// Create the path controls with the default root directory
		appswhPathControl = createEditPathControl(mainComposite, rootdir, "Select AppsWh-Path");
		// The same GridData object is given to all three controls.
		GridData pathControlData = new GridData(GridData.FILL_HORIZONTAL);
		appswhPathControl.setLayoutData(pathControlData);

		systemPathControl = createEditPathControl(mainComposite, rootdir, "Select System-Path");
		systemPathControl.setLayoutData(pathControlData);

		imagePathControl = createEditPathControl(mainComposite, rootdir, "Select Image-Path");
		imagePathControl.setLayoutData(pathControlData);
	}
	
	/**
	 * Adds the canonical form of an existing directory, so relative or linked spellings of one
	 * folder give the same string; a folder that doesn't exist is ignored, and one whose canonical
	 * path fails is logged and skipped.
	 */
	private void addPathToPathControl(File dir, EditPathControl pathControl) {
		if (dir.exists()) {
			try {
				pathControl.addLastItem(dir.getCanonicalPath());
			} catch (IOException e) {
				InstantEditorPlugin.getDefault().log( "Cannot retrieve canonical filename for: " + dir.toString(), e);
			}
		}
	}

	private EditPathControl createEditPathControl(Composite parent, String defaultPath, String header) {
		return new EditPathControl(parent, defaultPath, header, this);
	}

	private String getRootDir() {
		return ((ImportProjectWizard)getWizard()).getRootDirectory();
	}
	
	/**
	 * Passes the selected paths to the wizard and marks the page as
	 * complete when all three path lists are non-empty.
	 */
	protected void updatePageComplete() {
		boolean complete = true;

		// The checks are nested, so the wizard only receives a list when every list before it is
		// non-empty; with AppsWh holding one path and System empty, only setAppsWhPath runs and
		// the page stays incomplete.
		if (appswhPathControl == null || appswhPathControl.getItems().size() == 0) {
			complete = false;
		} else {
			ImportProjectWizard wizard = (ImportProjectWizard)getWizard();
			wizard.setAppsWhPath(appswhPathControl.getItems());
			if (systemPathControl == null || systemPathControl.getItems().size() == 0) {
				complete = false;
			} else {
				wizard.setSystemPath(systemPathControl.getItems());
				if (imagePathControl == null || imagePathControl.getItems().size() == 0) {
					complete = false;
				} else {
					wizard.setImagePath(imagePathControl.getItems());
				}

			}
		}

		setPageComplete(complete);

	}
	
	/**
	 * Refreshes the path controls from the wizard when the page becomes visible.
	 */
	public void setVisible(boolean visible) {
		// Reloads the root dir and the three lists from the wizard before the page is shown, then
		// recomputes completeness.
		if (visible) {
			String rootDir = getRootDir();
			ImportProjectWizard wizard =(ImportProjectWizard)getWizard();
			appswhPathControl.setDefaultPath(rootDir);
			appswhPathControl.setItems(wizard.getAppsWhPathAsStrings());
			systemPathControl.setDefaultPath(rootDir);
			systemPathControl.setItems(wizard.getSystemPathAsStrings());
			imagePathControl.setDefaultPath(rootDir);
			imagePathControl.setItems(wizard.getImagePathAsStrings());
			updatePageComplete();
		}
		super.setVisible(visible);
	}

	/**
	 * @return Returns the appswhPathList.
	 */
	public List<IPath> getAppswhPathList() {
		return appswhPathControl.getItems();
	}

	/**
	 * @return Returns the systemPathList.
	 */
	public List<IPath> getSystemPathList() {
		return systemPathControl.getItems();
	}
	/**
	 * @return Returns the imagePathList.
	 */
	public List<IPath> getImagePathList() {
		return imagePathControl.getItems();
	}
	
	/**
	 * Each EditPathControl gets this page as its listener in createEditPathControl, so any edit
	 * re-runs the completeness check.
	 */
	public void controlUpdated() {
		updatePageComplete();
	}
}
