/*
 * Wizard page that collects a new project's name, the directory it is imported from and,
 * optionally, one .ipc file from that directory's projects folder, and passes each accepted value
 * to the ImportProjectWizard. Name suggestions are folders in the workspace location that are
 * neither .metadata nor existing projects. Editing the name runs updateProjectName, editing the
 * directory runs updateRootDir, and choosing an .ipc file loads a ProjectConfiguration into the
 * wizard. Both update paths end in updatePageComplete, which completes the page only when the name
 * is valid and new, the directory exists, and the .ipc choice is either switched off or made.
 */
package org.cyrimex.eclipse.wizards;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.ProjectConfiguration;

/**
 * This class represents the page to enter the project name
 */
public class ProjectNamePage extends WizardPage {
	
	/**
	 * Editable drop-down, so a name not in the suggestion list can also be typed.
	 */
	private Combo projectNameCombo;
	
	protected DirectoryFieldEditor rootEditor;
	
	/**
	 * Holds bare file names only; its listener joins each one to the root directory's projects
	 * folder.
	 */
	private Combo ipcFileCombo;
	
	private Button useIpcImport;
	
	/**
	 * Constructor
	 */
	public ProjectNamePage() {
		super("SelectProjectPage");
		setTitle("Choose project's name");  //$NON-NLS-1$
		setDescription("Choose a name for the project"); //$NON-NLS-1$
		// Runs before createControl, so projectNameCombo is still null; checkProjectName then
		// marks the page incomplete without showing an error message.
		updatePageComplete();
	}

  public void createControl(Composite parent) {
    Composite mainComposite = new Composite(parent, SWT.NONE);
    mainComposite.setFont(parent.getFont());
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 1;
    mainComposite.setLayoutData(gridData);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    mainComposite.setLayout(gridLayout);
    setControl(mainComposite);
    // ready for create the wizard page.
    
    Label label = new Label(mainComposite, SWT.NONE);
    label.setText("Project name: "); //$NON-NLS-1$
    File[] members = new File[0];
    // Lists the entries of the workspace root's location on disk; these are the candidates for the
    // name suggestions.
    members = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().listFiles();
    projectNameCombo = new Combo(mainComposite, SWT.BORDER | SWT.DROP_DOWN);
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    projectNameCombo.setLayoutData(gridData);
    IResource[] projectArray = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    Set<String> projectSet = new HashSet<String>();
    for (IResource project : projectArray) {
		projectSet.add(project.getName());
	}
    for (File member : members) {
		// Skips .metadata and any folder that already has a workspace project of that name,
		// because checkProjectName would reject such a name anyway.
		if (member.isDirectory() && ! member.getName().equals(".metadata") && ! projectSet.contains(member.getName())) {  //$NON-NLS-1$
			projectNameCombo.add(member.getName());
		}
	}
    projectNameCombo.addModifyListener(new ModifyListener() {
	
      @Override
      public void modifyText(ModifyEvent e) {
        updateProjectName();
      }
    });
    
		Composite projectRootDirSelectionArea = new Composite(mainComposite, SWT.NONE);
		GridData fileSelectionData = new GridData(GridData.FILL_HORIZONTAL);
		fileSelectionData.horizontalSpan = 2;
    projectRootDirSelectionArea.setLayoutData(fileSelectionData);
		
		rootEditor = new DirectoryFieldEditor("fileSelect", //$NON-NLS-1$
				Messages.SelectRootdirPage_Label_SelectProjectDir,
        projectRootDirSelectionArea);
		// Typing a path or browsing for one in the directory field runs updateRootDir.
		rootEditor.getTextControl(projectRootDirSelectionArea).addModifyListener(new ModifyListener() {
      
      @Override
      public void modifyText(ModifyEvent e) {
        updateRootDir();
      }
    });
		
		useIpcImport = new Button(mainComposite, SWT.CHECK);
		useIpcImport.addSelectionListener(new SelectionAdapter() {
		  @Override
		  public void widgetSelected(SelectionEvent e) {
		    // Either way completion is re-evaluated, because a ticked box additionally requires a
		    // selected .ipc file.
		    if (useIpcImport.getSelection()) {
		      ipcFileCombo.setEnabled(true);
		      updatePageComplete();
		    }
		    else {
		      ipcFileCombo.setEnabled(false);
          updatePageComplete();
		    }
		  }
		});
		// Stays disabled until updateRootDir finds an existing directory.
		useIpcImport.setEnabled(false);
		
		ipcFileCombo = new Combo(mainComposite, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		ipcFileCombo.setLayoutData(gridData);
		ipcFileCombo.addModifyListener(new ModifyListener() {
      
      @Override
      public void modifyText(ModifyEvent event) {
        // Example: root /data/iv and item a.ipc give /data/iv/projects/a.ipc; the configuration is
        // loaded only when that file exists.
        if (getRootDir() != null) {
          try {
            String fileName = getRootDir().getCanonicalPath() + File.separator + "projects" + //$NON-NLS-1$
                  File.separator + ipcFileCombo.getText();
            if (new File(fileName).exists()) {
              ProjectConfiguration config = ProjectConfiguration.getProjectConfigurationFromFile(fileName);
              ((ImportProjectWizard)getWizard()).setProjectConfiguration(config);
            }
          } catch (IOException e) {
            InstantEditorPlugin.getDefault().log(e);
          }
        }
      }
    });
		ipcFileCombo.setEnabled(false);
	}
	
	/**
	 * Returns null when the entered path does not exist, and also sets the page's error message,
	 * so every caller that checks for null shows that message too.
	 */
	public File getRootDir() {
		File rootDir = new File(rootEditor.getStringValue());
		if (rootDir.exists()) {
			return rootDir;
		}
		setErrorMessage("The root-dir could not be resolved."); //$NON-NLS-1$
		return null;
	}
	
	/**
	 * When the name is invalid, nothing is passed on and the error message set by checkProjectName
	 * stays visible.
	 */
	private void updateProjectName() {
		if (checkProjectName()) {
			((ImportProjectWizard)getWizard()).setProjectName(projectNameCombo.getText());
			// Prefills the directory from the wizard only when the field is empty, so a directory
			// the user already chose is not overwritten.
			if (rootEditor.getStringValue().equals("")) { //$NON-NLS-1$
				File rootdirFile = ((ImportProjectWizard)getWizard()).getCanonicalRootDir();
				if (rootdirFile != null) {
					rootEditor.setStringValue(rootdirFile.getAbsolutePath());
				}
			}
			updatePageComplete();
		}
	}
	
	private void updateRootDir() {
	  // Cleared first so .ipc files from a previously entered directory are not offered.
	  ipcFileCombo.removeAll();
		if (getRootDir() != null) {
			try {
				((ImportProjectWizard)getWizard()).setRootDir(getRootDir().getCanonicalPath());
				// Runs before the .ipc list below is refilled, so it sees the list just cleared.
				updatePageComplete();
				useIpcImport.setEnabled(true);
				
	      File rootDir = getRootDir();
        // listFiles() returns null for a plain file or a folder that cannot be listed; no .ipc
        // file is offered then.
        File[] subFolders = rootDir.listFiles();
        if (subFolders != null) for (File subFolder : subFolders) {
          // Matches projects in any letter case; the .ipc suffix test below is case-sensitive.
          if ("projects".equalsIgnoreCase(subFolder.getName())) { //$NON-NLS-1$
            File[] ipcFiles = subFolder.listFiles(new FileFilter() {
              @Override
              public boolean accept(File file) {
                return file.getName().endsWith(".ipc"); //$NON-NLS-1$
              }
            });
            
            if (ipcFiles != null) for (File file : ipcFiles) {
              ipcFileCombo.add(file.getName());
            }
          }
        }
        
        // Finding any .ipc file ticks the box and preselects the first file.
        if (ipcFileCombo.getItemCount() > 0) {
          useIpcImport.setSelection(true);
          ipcFileCombo.setEnabled(true);
          ipcFileCombo.select(0);
        }
			} catch (IOException e) {
				setErrorMessage("The root-dir could not be resolved."); //$NON-NLS-1$
				useIpcImport.setEnabled(false);
			}
		}
		else {
		  // A directory that does not exist disables the .ipc option and marks the page
		  // incomplete.
		  useIpcImport.setEnabled(false);
		  setPageComplete(false);
		}
	}

	/**
	 * The returned String may not be valid in the sense of a project name!
	 * 
	 * @return
	 */
	public String getProjectName() {
	  // Null until createControl has built the combo.
	  return projectNameCombo == null ? null : projectNameCombo.getText();
	}
	
	/**
	 * Update if the page is complete.
	 */
	private void updatePageComplete() {
	  // This method only ever completes the page; updateRootDir marks it incomplete when the root
	  // dir no longer exists.
	  if (checkProjectName()) {
	  	File rootDir = getRootDir();
		  // Example: box ticked, three files listed, index 0 selected gives complete; box ticked
		  // with no files leaves the completion state unchanged.
		  if (
			  rootDir != null &&
		  	(! useIpcImport.getSelection() ||
			    ipcFileCombo.getItemCount() > 0 && ipcFileCombo.getSelectionIndex() >= 0)
	  		) {
			  setErrorMessage(null);
			  setPageComplete(true);
		  }
	  }
	}

	/**
	 * Check if the project name is valid and the project does not exist.
	 * 
	 * @return
	 */
	private boolean checkProjectName() {
	  IWorkspace workspace = ResourcesPlugin.getWorkspace();
		String projectFieldContents = getProjectName();
		if (projectFieldContents == null) {
			setPageComplete(false);
			return false;
		}
		// An empty name gets its own message, and any info message is cleared, before the
		// workspace validation below runs.
		if (projectFieldContents.equals("")) { //$NON-NLS-1$ 
			setErrorMessage("Projectname is leer"); //$NON-NLS-1$
			setMessage(null);
			setPageComplete(false);
			return false;
		}
		// The workspace checks the name against the rules for a project resource name.
		IStatus nameStatus = workspace.validateName(projectFieldContents, IResource.PROJECT);
		if (!nameStatus.isOK()) {
			setErrorMessage(nameStatus.getMessage());       	
			setPageComplete(false);
			return false;
		}
		IProject handle = getProjectHandle();
		// A project of that name already in the workspace blocks the import.
		if (handle.exists()) {
			setErrorMessage("Project existiert bereits"); //$NON-NLS-1$
			setPageComplete(false);
			return false;
		}
			
		// Returning true does not clear an earlier error message; updatePageComplete clears it
		// once all conditions hold.
		return true;
	}
	
	/**
	 * The project handle for the selected project name.
	 * 
	 * @return
	 */
	public IProject getProjectHandle() {
	  // Returns a handle for the name whether or not the project exists; checkProjectName uses it
	  // to test existence.
	  return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}
}
