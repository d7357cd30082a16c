package org.cyrimex.eclipse.wizards;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.ui.controls.EditFileControl;
import org.cyrimex.eclipse.ui.controls.IControlUpdateListener;

/**
 * This class represents the page to select the Cyrimex files
 * 
 */
public class SelectCyriMexFilesPage extends WizardPage {
	
	private FileFieldEditor projectFileEditor;
	
	private FileFieldEditor iniFileEditor;

  private FileFieldEditor extFileEditor;
	
	private EditFileControl numFilesEditor;

  public SelectCyriMexFilesPage() {
		super("SelectCyriMexFilesPage"); //$NON-NLS-1$
		setTitle(Messages.SelectCyriMexFilesPage_Title);
		setDescription(Messages.SelectCyriMexFilesPage_Description);
		setPageComplete(false);
	}
	
	public void createControl(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setFont(parent.getFont());
		GridLayout gridLayout = new GridLayout();
		mainComposite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		mainComposite.setLayoutData(gridData);
		setControl(mainComposite);
		// ready for create the wizard page.

		Composite projectFileSelectionArea = new Composite(mainComposite, SWT.NONE);
		GridData fileSelectionData = new GridData(GridData.FILL_HORIZONTAL);
		projectFileSelectionArea.setLayoutData(fileSelectionData);
		GridLayout fileSelectionLayout = new GridLayout();
		fileSelectionLayout.numColumns = 3;
		fileSelectionLayout.makeColumnsEqualWidth=false;
		fileSelectionLayout.marginWidth=0;
		fileSelectionLayout.marginHeight=0;
		projectFileSelectionArea.setLayout(fileSelectionLayout);
		
		ModifyListener pageCompleteListener = new ModifyListener() {
		
			@Override
			public void modifyText(ModifyEvent e) {
				updatePageComplete();
			}
		};
		projectFileEditor = new FileFieldEditor("fileSelect", //$NON-NLS-1$
				Messages.SelectCyriMexFilesPage_Label_SelectProjectFile,
        projectFileSelectionArea);
		projectFileEditor.getTextControl(projectFileSelectionArea).addModifyListener(pageCompleteListener);
		projectFileEditor.setFileExtensions(new String[]{"*.cxp"}); //$NON-NLS-1$
		
		iniFileEditor = new FileFieldEditor("fileSelect", //$NON-NLS-1$
				Messages.SelectCyriMexFilesPage_Label_SelectIniFile, projectFileSelectionArea);
		iniFileEditor.getTextControl(projectFileSelectionArea).addModifyListener(pageCompleteListener);
		iniFileEditor.setFileExtensions(new String[]{"*.ini"}); //$NON-NLS-1$

	  extFileEditor = new FileFieldEditor("fileSelect", //$NON-NLS-1$
        Messages.SelectCyriMexFilesPage_Label_SelectExtFile, projectFileSelectionArea);
    extFileEditor.getTextControl(projectFileSelectionArea).addModifyListener(pageCompleteListener);
    extFileEditor.setFileExtensions(new String[]{"*.ext"}); //$NON-NLS-1$
		
		numFilesEditor = new EditFileControl(mainComposite, Messages.SelectCyriMexFilesPage_Label_SelectNumFiles,
				new String[] { "*.num" }); //$NON-NLS-1$
		numFilesEditor.addListener(new IControlUpdateListener() {
			@Override
			public void controlUpdated() {
				updatePageComplete();
			}
		});
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			IProjectInformationProvider prjWizard = (IProjectInformationProvider)getWizard();
			String rootdir = prjWizard.getRootDirectory();
			String projectName = prjWizard.getProjectName();
			// rootdir ends with the IView project dirs, so the project name is the last part of rootdir
			String projectName2 = new File(rootdir).getName();

			// Try to refresh the cxp file and ini file
			String cxpFile = prjWizard.getCxpFile();
			// An unknown cxpFile is searched under rootdir; a known one (e.g. from an .ipc file) is
			// written into the editor.
			if (cxpFile == null) {
				// Start the file dialog in the projects directory
				projectFileEditor.setFilterPath(new File(rootdir+"\\projects\\")); //$NON-NLS-1$
				File file = new File(rootdir + "\\Projects\\" + projectName + ".cxp");  //$NON-NLS-1$ //$NON-NLS-2$
				// The file named after the wizard's project name is tried first; the fallback is
				// set only if it exists.
				if (file.exists())
					setFileEditorinput(file, projectFileEditor);
				else {
					file = new File(rootdir + "\\Projects\\" + projectName2 + ".cxp"); //$NON-NLS-1$ //$NON-NLS-2$
					setFileEditorinput(file, projectFileEditor);
				}
			}
			else {
				projectFileEditor.setStringValue(cxpFile);
			}
			
			String iniFile = prjWizard.getIniFile();
			if (iniFile == null) {
				iniFileEditor.setFilterPath(new File(rootdir + "\\system\\" + projectName + "\\")); //$NON-NLS-1$ //$NON-NLS-2$
				// Example: rootdir "C:\iv", project "sales" gives "C:\iv\system\sales\sales.ini".
				File file = new File(rootdir + "\\system\\" + projectName + "\\" + projectName + ".ini"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (file.exists())
					setFileEditorinput(file, iniFileEditor);
				else {
					file = new File(rootdir + "\\system\\" + projectName2 + "\\" + projectName2 + ".ini"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					setFileEditorinput(file, iniFileEditor);
				}
			}
			else {
				iniFileEditor.setStringValue(iniFile);
			}
			// an ext file known from an .ipc file is written into its editor, as start and ini file are
			String extFile = ((ImportProjectWizard)getWizard()).getExtFile();
			if (extFile != null)
				extFileEditor.setStringValue(extFile);
		
			fillNumFiles(prjWizard);
		}

		super.setVisible(visible);
		updatePageComplete();
	}
	
	private void fillNumFiles(IProjectInformationProvider prjWizard) {
		List<String> numFiles = prjWizard.getNumFiles();
		// The list from the wizard is filled in place and then handed back, so the wizard and the
		// editor both see the collected paths.
		if (numFiles.isEmpty()) {
			// If no *.num files are known yet, collect the *.num files found in the system paths.
			List<IPath> systemPaths = prjWizard.getSystemPath();
			for (IPath path : systemPaths) {
				String[] files = path.toFile().list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String file) {
						// A name without a dot yields the whole name as the extension, so only
						// names ending in ".num" match, in any letter case.
						String extension = file.substring(file.lastIndexOf('.')+1);
						return extension.toLowerCase().equals("num"); //$NON-NLS-1$
					}});
				String pathName = path.toPortableString();
				// list() returns null for a system path that is not a readable directory; such a
				// path is skipped.
				if (files == null)
					continue;
				for (String file : files) {
					File numFile = new File(pathName+File.separator+file);
					if (numFile.exists()) {
						try {
							// Files whose canonical path cannot be resolved are skipped without
							// notice.
							numFiles.add(numFile.getCanonicalPath());
						}
						catch (IOException IOex) {
						}
					}
				}
			}
			((ImportProjectWizard)getWizard()).setNumFilesAsStrings(numFiles);
		}
		numFilesEditor.setItems(numFiles);
	}
	
	private void setFileEditorinput(File file, FileFieldEditor fileFieldEditor) {
		if (file.exists()) {
			try {
				fileFieldEditor.setStringValue(file.getCanonicalPath());
			}
			catch (IOException IOex) {
				InstantEditorPlugin.getDefault().log(Messages.SelectCyriMexFilesPage_Error_Canonical_Filename + file.toString(), IOex);
			}
		}
	}
	
	protected void updatePageComplete() {
		String projectFileName = projectFileEditor.getStringValue();
		String iniFileName = iniFileEditor.getStringValue();
		String extFileName = extFileEditor.getStringValue();
		// The ext file is optional: it is passed to the wizard without any check, while the cxp
		// file, the ini file and at least one num file are required.
		if (projectFileName == null || iniFileName == null || numFilesEditor.getItems().isEmpty()) {
			setPageComplete(false);
			return;
		}
		File file = new File(projectFileName);
		if (!file.exists()) {
			setPageComplete(false);
			return;
		}
		ImportProjectWizard wizard = (ImportProjectWizard)getWizard();
		// The cxp file is stored in the wizard before the ini check, so it is kept even when the
		// page stays incomplete.
		wizard.setCxpFile(projectFileName);
		file = new File(iniFileName);
		if (!file.exists()) {
			setPageComplete(false);
			return;
		}
		wizard.setIniFile(iniFileName);
		wizard.setExtFile(extFileName);
		wizard.setNumFiles(numFilesEditor.getItems());
		setPageComplete(true);
	}
	
	public List<IPath> getNumFiles() {
		return numFilesEditor.getItems();
	}
	
	/**
	 * @return Name of project file if it could be resolved
	 */
	public String getProjectFileName() {
		try {
			// An empty editor value resolves to the current working directory, not to null.
			return new File(projectFileEditor.getStringValue()).getCanonicalPath();
		} catch (IOException e) {
			setErrorMessage(Messages.SelectCyriMexFilesPage_Error_Resolve_Project_File);
			return null;
		}
	}
	
	/**
	 * @return Name of ini file if it could be resolved
	 */
	public String getIniFileName() {
		try {
			return new File(iniFileEditor.getStringValue()).getCanonicalPath();	
		} catch (IOException e) {
			setErrorMessage(Messages.SelectCyriMexFilesPage_Error_Resolve_Ini_File);
			return null;
		}
	}
	
	/**
	 * @return Path of Instant View project directory
	 */
	public IPath getProjectPath() {
		// The directory containing the project file is returned; if the name cannot be resolved,
		// getProjectFileName returns null and Path.fromOSString fails.
		IPath completePath = Path.fromOSString(getProjectFileName());
		return completePath.removeLastSegments(1);
	}
}
