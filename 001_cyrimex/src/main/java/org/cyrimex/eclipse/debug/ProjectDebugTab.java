/*
 * Launch tab for choosing a Cyrimex project and a running process to attach the debugger to.
 * initializeFrom registers the tab with a UDP connection provider and pings on the port from the
 * preferences. Each connection found is appended both to the visible process list and to
 * fIORConnections, so item i of the list always matches settings i. performApply writes the
 * project name, its root directory and the selected connection's IOR into the launch
 * configuration. Refresh clears both lists and pings again, and dispose unregisters the tab from
 * the provider.
 */
package org.cyrimex.eclipse.debug;

import java.net.SocketException;
import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.debug.model.DebugConnection;
import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;

/**
 * Project debug tab for launching projects. Selects the correct project, and
 * correct process. Looks for connections via UDP and parses new connections as
 * they come in to the tab
 */
public class ProjectDebugTab extends AbstractLaunchConfigurationTab implements
		ILaunchConfigurationTab, IDebugConnectionListener {

	/**
	 * Key under which performApply stores the chosen process IOR; ProjectDebugDelegate reads it
	 * back when it launches.
	 */
	public static final String ATTR_PROCESS_IOR = ("ATTR_PROCESS_IOR");

	public static final String DEFAULT_ATTR_PROCESS_IOR = null;

	/**
	 * Shared by the project combo so that any change makes the dialog re-read this tab's state.
	 */
	private final ModifyListener fBasicModifyListener = new ModifyListener() {

		public void modifyText(ModifyEvent evt) {
			updateLaunchConfigurationDialog();
		}

	};
	
	/**
	 * Entry i describes the connection stored at index i of fIORConnections.
	 */
	private List processIORList;

	private Combo projectCombo;

	private final DebugConnectionProvider connectionProvider = new UDPDebugConnectionProvider();

	/**
	 * Kept parallel to processIORList: every addition and clear happens on both, in the same
	 * order.
	 */
	private final ArrayList<IConnectionSettings> fIORConnections = new ArrayList<IConnectionSettings>();

	/**
	 * Stays 0 until initializeFrom reads the "debug_port" preference.
	 */
	private int fPort = 0;

	/**
	 * Captured in initializeFrom and used to move provider callbacks, which need not run on the UI
	 * thread, onto it before any widget is touched.
	 */
	private Display display;

	/**
	 * Base constructor
	 */
	public ProjectDebugTab() {

	}

	/**
	 * Creates the basic tab GUI here
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// top composite
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setFont(parent.getFont());

		GridLayout gridLayout = new GridLayout();
		// Three columns: the project row has a label and a combo spanning two; the process row has
		// a label, the list and the Refresh button.
		gridLayout.numColumns = 3;
		mainComposite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		mainComposite.setLayoutData(gridData);

		setControl(mainComposite);

		Label labelProject = new Label(mainComposite, SWT.NONE);
		labelProject.setText("Select Project:");

		// Because the combo is read-only, a saved project name that is not among its items cannot
		// be shown.
		projectCombo = new Combo(mainComposite, SWT.BORDER | SWT.READ_ONLY);
		projectCombo.addModifyListener(this.fBasicModifyListener);

		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		projectCombo.setLayoutData(gridData);

		// The combo is filled only once, when the control is created.
		java.util.List<String> projectNames = CyriMexProject
				.getProjectNames();
		for (String projectName : projectNames) {
			projectCombo.add(projectName);
		}

		Label processIDLabel = new Label(mainComposite, SWT.LEFT);
		processIDLabel.setText("Choose Process:");

		// SWT.SINGLE allows at most one selection, so getSelectionIndex in performApply names a
		// single connection.
		processIORList = new List(mainComposite, SWT.SINGLE);
		processIORList.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}


			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
			
		});
		
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		processIORList.setLayoutData(gridData);
		
		Button refreshButton = new Button(mainComposite, SWT.RIGHT);
		refreshButton.setText("Refresh");
		refreshButton.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				refreshProcessList();
			}

			public void widgetSelected(SelectionEvent e) {
				refreshProcessList();
			}
			
		});

	}

	/**
	 * Returns the name of the tab
	 * 
	 * @see AbstractLaunchConfigurationTab#getName()
	 */
	public String getName() {
		return "Process settings";
	}

	/**
	 * Initializes the launch configuration
	 * 
	 * @see AbstractLaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		// The display must be set before the tab registers as a listener below, because callbacks
		// use it at once.
		display = getShell().getDisplay();

		try {
			// When the attribute is missing, the empty default leaves the combo blank.
			projectCombo.setText(configuration.getAttribute(
					"ATTR_PROJECT_NAME", ""));
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		// The provider skips a listener it already holds, so calling initializeFrom again does not
		// register the tab twice.
		connectionProvider.addDebugConnectionListener(this);
		fPort = InstantEditorPlugin.getDefault().getPreferenceStore().getInt("debug_port");
		try {
			// If the ping fails, the error is shown in the tab and the list stays empty; Refresh
			// retries.
			connectionProvider.pingForConnections(fPort);
		} catch (SocketException e) {
			setErrorMessage("Could not ping for connections.");
			InstantEditorPlugin.getDefault().log(e);
		}
	}
	
	
	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		String projectName = projectCombo.getText();
		// If no project is chosen, the project attributes already in the working copy are left
		// unchanged.
		if(projectName != null && projectName.length() != 0) {
			String path = CyriMexProject.getProjectForProjectName(projectName).getRootDir();
			configuration.setAttribute("ATTR_PROJECT_NAME", projectName);
			configuration.setAttribute("ATTR_ROOTDIR", path);
		}
		
		// A lone process is selected automatically, so a single found connection is applied
		// without a click; index 0 then reads fIORConnections.get(0).
		if(processIORList.getItemCount() == 1) {
			processIORList.setSelection(0);
		}
		
		if(processIORList.getSelectionIndex() != -1) {
			// The list index picks the matching settings, which are cast to DebugConnection to get
			// the IOR.
			configuration.setAttribute(ATTR_PROCESS_IOR, ((DebugConnection) fIORConnections.get(processIORList.getSelectionIndex())).getIOR());
		}
	}



	/**
	 * Sets up the default for the configuration again
	 * 
	 * @see ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// The defaults set only the root directory; the project and the process still have to be
		// picked in the tab.
		configuration.setAttribute("ATTR_ROOTDIR",
				"y:\\classix\\");
	}

	/**
	 * A new ior connection has been found
	 * 
	 * @see org.cyrimex.eclipse.debug.IDebugConnectionListener#debugConnectionFound(java.lang.String,
	 *      java.lang.String, long, org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings)
	 */
	public void debugConnectionFound(final String name, final String hostName,
			final long processId, final IConnectionSettings settings) {
		// The label and the settings are appended in one UI-thread runnable, which keeps both
		// lists aligned.
		display.asyncExec(new Runnable() {

			public void run() {
				processIORList.add(name + " at " + hostName + " (PID: "
						+ processId + ")");
				fIORConnections.add(settings);
			}

		});
	}

	/**
	 * Resets debug connections parsed so far
	 * 
	 * @see org.cyrimex.eclipse.debug.IDebugConnectionListener#resetDebugConnections()
	 */
	public void resetDebugConnections() {
		// Queued like the additions, so a reset takes effect in order with any additions already
		// posted.
		display.asyncExec(new Runnable() {
			
			public void run() {
				processIORList.removeAll();
				fIORConnections.clear();
			}
		});
				
	}

	/**
	 * Unregisters from the debug connection provider.
	 * 
	 * @see org.eclipse.debug.ui.AbstractLaunchConfigurationTab#dispose()
	 */
	@Override
	public void dispose() {
		// Unregisters so the provider stops posting updates to widgets that are being disposed.
		this.connectionProvider.removeDebugConnectionListener(this);
		super.dispose();
	}

	protected void refreshProcessList() {
		// clear debug connections and ping for a new host list
		fIORConnections.clear();
		processIORList.removeAll();
		try {
			connectionProvider.pingForConnections(fPort);
		} catch (SocketException e) {
			setErrorMessage("Could not ping for connections.");
			InstantEditorPlugin.getDefault().log(e);
		}
	}

}
