/*
 * Builds and binds the main page of the project launch dialog. It has text fields for root dir,
 * project name, start file and ini file, each with a button, plus a read-only runtime combo.
 * initializeFrom copies the configuration's attributes into the widgets, using the same defaults
 * as the launch delegate. performApply writes the widget texts back under the same keys, and
 * setDefaults seeds a new configuration. Every text edit and combo selection calls
 * updateLaunchConfigurationDialog so the dialog refreshes from this tab, and both file choosers
 * open in the root dir field's current text.
 */
package org.cyrimex.eclipse.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * Main tab for project launches
 */
public class ProjectMainTab extends AbstractLaunchConfigurationTab implements
		ILaunchConfigurationTab {

	private static final String SELECT_ROOT_DIRECTORY = Messages.ProjectMainTab_Select_Rootdir;

	/**
	 * Shared by all four text fields, so any edit asks the dialog to update from this tab.
	 */
	private final ModifyListener fBasicModifyListener = new ModifyListener() {
		public void modifyText(final ModifyEvent evt) {
			updateLaunchConfigurationDialog();
		}
	};

	private Text rootdirField;

	private Text projectNameField;

	private Text projectFileField;

	private Text iniFileField;

	/**
	 * Holds one of two runtime names. At launch only the exact text "ObjectStore" selects cx_osr,
	 * and any other value selects cx_npr.
	 */
	private Combo runtimeCombo;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(final Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setFont(parent.getFont());
		GridLayout gridLayout = new GridLayout();
		// Three columns: label, input and button. Each row below adds those three widgets in that
		// order, except the runtime row, whose combo spans two columns.
		gridLayout.numColumns = 3;
		mainComposite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		mainComposite.setLayoutData(gridData);
		// Registers the composite as this tab's top-level control, which the dialog displays.
		this.setControl(mainComposite);

		// ROOT DIRECTORY CONTROLS
		Label labelRoot = new Label(mainComposite, SWT.NONE);
		labelRoot.setText(Messages.ProjectMainTab_Label_Rootdir);
		this.rootdirField = new Text(mainComposite, SWT.BORDER);
		this.rootdirField.addModifyListener(fBasicModifyListener);
		Button browseRootButton = new Button(mainComposite, SWT.NONE);
		browseRootButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseForRootDirectory();
			}
		});
		browseRootButton.setText(Messages.ProjectMainTab_Button_Browse);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		// Only the root dir and project name fields grab extra width, while the file fields fill
		// their cell without widening it.
		this.rootdirField.setLayoutData(gridData);

		// PROJECT NAME CONTROLS
		Label labelProjectName = new Label(mainComposite, SWT.NONE);
		// Unlike the other labels, this text and the Default button's text are fixed strings
		// rather than Messages entries.
		labelProjectName.setText("Project name:");
		this.projectNameField = new Text(mainComposite, SWT.BORDER);
		this.projectNameField.addModifyListener(fBasicModifyListener);
		Button defaultNameButton = new Button(mainComposite, SWT.NONE);
		defaultNameButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Takes the text after the last backslash. For example, y:\classix\demo gives
				// demo, the default y:\classix\ with its trailing backslash gives an empty name,
				// and a path with no backslash gives -1 + 1 = 0, so the whole text is used.
				projectNameField.setText(rootdirField.getText().substring(
						rootdirField.getText().lastIndexOf("\\") + 1));
			}
		});
		defaultNameButton.setText("Default");
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		this.projectNameField.setLayoutData(gridData);

		// PROJECT FILE CONTROLS
		Label labelProjectFile = new Label(mainComposite, SWT.NONE);
		labelProjectFile.setText(Messages.ProjectMainTab_Label_ProjectFile);
		this.projectFileField = new Text(mainComposite, SWT.BORDER);
		this.projectFileField.addModifyListener(fBasicModifyListener);
		Button browseProjectFileButton = new Button(mainComposite, SWT.NONE);
		browseProjectFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseForProjectFile();
			}
		});
		browseProjectFileButton.setText(Messages.ProjectMainTab_Button_Browse);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		this.projectFileField.setLayoutData(gridData);

		// INI FILE CONTROLS
		Label labelIniFile = new Label(mainComposite, SWT.NONE);
		labelIniFile.setText(Messages.ProjectMainTab_Label_IniFile);
		this.iniFileField = new Text(mainComposite, SWT.BORDER);
		this.iniFileField.addModifyListener(fBasicModifyListener);
		Button browseIniFileButton = new Button(mainComposite, SWT.NONE);
		browseIniFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseForIniFile();
			}
		});
		browseIniFileButton.setText(Messages.ProjectMainTab_Button_Browse);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		this.iniFileField.setLayoutData(gridData);

		// RUNTIME TYPE CONTROLS
		Label runtimeLabel = new Label(mainComposite, SWT.NONE);
		runtimeLabel.setText(Messages.ProjectMainTab_Label_Runtime);
		// In a read-only combo, setText only selects an item that matches exactly, so an unknown
		// stored runtime does not appear as the selection.
		this.runtimeCombo = new Combo(mainComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		this.runtimeCombo.add("ObjectStore");
		this.runtimeCombo.add("Non-Persistent");
		// Plain and default selection both refresh the dialog, just as text edits do.
		this.runtimeCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		gridData = new GridData();
		// Spans the input and button columns, so this row has no button cell.
		gridData.horizontalSpan = 2;
		this.runtimeCombo.setLayoutData(gridData);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return Messages.ProjectMainTab_Name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(final ILaunchConfiguration configuration) {
		// The fields are set one after another. If reading fails partway, the error is logged,
		// earlier fields keep their new text and later fields keep their old text.
		try {
			this.rootdirField.setText(configuration.getAttribute(
					"ATTR_ROOTDIR", "y:\\classix\\"));
			this.projectNameField.setText(configuration.getAttribute(
					"ATTR_PROJECT_NAME", ""));
			this.projectFileField.setText(configuration.getAttribute(
					"ATTR_PROJECT_FILE", "classix.cxp"));
			this.iniFileField.setText(configuration.getAttribute(
					"ATTR_INI_FILE", "classix.ini"));
			this.runtimeCombo.setText(configuration.getAttribute(
					"ATTR_RUNTIME", "ObjectStore"));
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(final ILaunchConfigurationWorkingCopy configuration) {
		// Texts are stored as typed, with no trimming or validation, so an empty field is saved as
		// an empty string.
		configuration.setAttribute("ATTR_ROOTDIR", this.rootdirField
				.getText());
		configuration.setAttribute("ATTR_PROJECT_NAME",
				this.projectNameField.getText());
		configuration.setAttribute("ATTR_PROJECT_FILE",
				this.projectFileField.getText());
		configuration.setAttribute("ATTR_INI_FILE", this.iniFileField
				.getText());
		// With no item selected, the combo's text is empty, and that empty string is stored.
		configuration.setAttribute("ATTR_RUNTIME", this.runtimeCombo
				.getText());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(final ILaunchConfigurationWorkingCopy configuration) {
		// The project name is not seeded here, while the other values equal the defaults used in
		// initializeFrom.
		configuration.setAttribute("ATTR_ROOTDIR", "y:\\classix\\");
		configuration.setAttribute("ATTR_PROJECT_FILE",
				"classix.cxp");
		configuration.setAttribute("ATTR_INI_FILE", "classix.ini");
		configuration.setAttribute("ATTR_RUNTIME",
			"ObjectStore");
	}

	protected void browseForProjectFile() {
		String selectedFile = this.selectFile(this.projectFileField.getText(),
				Messages.ProjectMainTab_ProjectFiles_Name, "*.cxp"); //$NON-NLS-1$ //$NON-NLS-2$
		// A cancelled dialog returns null, which leaves the current text in place.
		if (selectedFile != null)
			this.projectFileField.setText(selectedFile);
	}

	protected void browseForIniFile() {
		String selectedFile = this.selectFile(this.iniFileField.getText(),
				Messages.ProjectMainTab_IniFiles_Name, "*.ini"); //$NON-NLS-1$ //$NON-NLS-2$
		if (selectedFile != null)
			this.iniFileField.setText(selectedFile);
	}

	private void browseForRootDirectory() {
		// Opens at the current root dir, and a cancelled dialog returns null, which keeps the
		// field unchanged.
		DirectoryDialog dialog = new DirectoryDialog(this.getShell());
		dialog.setMessage(ProjectMainTab.SELECT_ROOT_DIRECTORY);
		dialog.setFilterPath(this.rootdirField.getText());
		String selectedDirectory = dialog.open();
		if (selectedDirectory != null)
			this.rootdirField.setText(selectedDirectory);
	}

	/**
	 * Opens a file selection dialog and returns the selected file.
	 * 
	 * @param defaultFile
	 *            The default (selected) file
	 * @param filterDescription
	 *            A description of the file filter
	 * @param filterString
	 *            A filter string, e.g. "*.log"
	 * @return The name of the selected file, or <code>null</code> if the
	 *         dialog was cancelled
	 */
	protected String selectFile(final String defaultFile,
			final String filterDescription, final String filterString) {
		FileDialog dialog = new FileDialog(this.getShell(), SWT.OPEN);
		// Filter names and extensions pair up by index: the caller's filter first, then all files.
		dialog.setFilterNames(new String[] { filterDescription,
				Messages.ProjectMainTab_AllFiles_Name });
		dialog.setFilterExtensions(new String[] { filterString, "*.*" }); //$NON-NLS-1$
		// The dialog starts in the root dir with the field's current value preselected. It returns
		// an absolute path, so choosing a file replaces a relative name such as classix.cxp with a
		// full path.
		dialog.setFilterPath(this.rootdirField.getText());
		dialog.setFileName(defaultFile);
		String selectedFile = dialog.open();
		return selectedFile;
	}
}
