package org.cyrimex.eclipse.ui.controls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Widget;
import org.cyrimex.eclipse.CyriMexProject;

/**
 * Composite that edits an ordered list of directory paths, with a label spanning the top row, the
 * list below on the left and a column of Add, Remove, Up and Down buttons on the right.
 */
public class EditPathControl extends Composite {

	/**
	 * Notified after an add or remove; moving an entry up or down does not notify anyone.
	 */
	protected Collection<IControlUpdateListener>listeners = 
		new ArrayList<IControlUpdateListener>();

	/**
	 * The horizontal spacing, in pixels.
	 */
	protected static final int HORIZONTAL_GAP = 8;

	/**
	 * Cached text label
	 */
	private final String labelText;

	/** 
	 * Label control; <code>null</code> if widget not yet created.
	 */
	private Label label;

	/**
	 * The list widget; <code>null</code> if widget not yet created.
	 */
	protected List pathListWidget;

	/** 
	 * The box for the buttons; <code>null</code> if widget not yet created.
	 */
	private Composite buttonBox;

	/** 
	 * The Add, Remove, Up, and Down button widgets; <code>null</code> if widgets 
	 * not yet created.
	 */
	private Button addButton, removeButton, upButton, downButton;

	/**
	 * The selection listener.
	 */
	private SelectionListener selectionListener;
	private KeyListener keyListener;

	protected String defaultPath;


	/**
	 * Creates a instant view path editor control.
	 *
	 * @param parent the parent widget
	 */
	public EditPathControl(Composite parent, String dir, String labelText, IControlUpdateListener listener) {
		// Layout data is set on this composite, so the parent is expected to use a GridLayout.
		super(parent, SWT.NONE);
		
		defaultPath = dir;
		if (listener != null) {
			listeners.add(listener);
		}

		this.labelText = labelText;
	    GridData data = new GridData();
	    data.verticalAlignment = GridData.FILL;
	    data.horizontalAlignment = GridData.FILL;
	    
		this.setLayoutData(data);
		createContent(this);

	}
	
	public EditPathControl(Composite parent, String dir, String labelText) {
		this(parent, dir, labelText, null);
	}
	   
	protected boolean hasListeners() {
		return (!listeners.isEmpty());
	}


	private void createContent(Composite parent) {
		createControl(parent);
	}


	protected void createControl(Composite parent) {
		GridLayout layout = new GridLayout();
		// Two columns: the list takes numColumns - 1 of them and the button box takes the last
		// one.
		layout.numColumns = getNumberOfControls();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = HORIZONTAL_GAP;
		parent.setLayout(layout);
		doFillIntoGrid(parent, layout.numColumns);
	}

	/**
	 * Returns the number of basic controls this editor consists of.
	 */
	private int getNumberOfControls() {
		return 2;
	}

	/**
	 * Fills this path editor's basic controls into the given parent.
	 * <p>
	 * The default implementation of this framework method creates
	 * the basic control through calls to the framework methods
	 * <code>getLabelControl</code>, <code>getListControl</code>
	 * and <code>getButtonBoxControl</code>. Subclasses may override.
	 * </p>
	 *
	 * @param parent the parent control
	 * @param numColumns the number of columns
	 */
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		Control control = getLabelControl(parent);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = numColumns;
		control.setLayoutData(gd);

		pathListWidget = getListControl(parent);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.verticalAlignment = GridData.FILL;
		// With two columns this is 1, so the list and the button box share the second row side by
		// side.
		gd.horizontalSpan = numColumns - 1;
		gd.grabExcessHorizontalSpace = true;
		pathListWidget.setLayoutData(gd);

		buttonBox = getButtonBoxControl(parent);
		gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		buttonBox.setLayoutData(gd);
	}

	/**
	 * Returns this path editor's label control.
	 * <p>
	 * The label control is created if it does not yet exist.
	 * </p>
	 *
	 * @param parent the parent control
	 * @return the label control
	 */
	public Label getLabelControl(Composite parent) {
		if (label == null) {
			label = new Label(parent, SWT.LEFT);
			label.setFont(parent.getFont());
			String text = getLabelText();
			if (text != null) {
				label.setText(text);
			}
			// Resetting the field on dispose lets a later call to getLabelControl build a fresh
			// label.
			label.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					label = null;
				}
			});
		}
		return label;
	}

	/**
	 * Returns this path editor's list control.
	 * <p>
	 * The list control is created if it does not yet exist.
	 * </p>
	 *
	 * @param parent the parent control
	 * @return the list control
	 */
	public List getListControl(Composite parent) {
		// The list widget must exist before getButtonBoxControl runs, because that method calls
		// selectionChanged, which reads the list.
		if (pathListWidget == null) {
			pathListWidget = new List(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
			pathListWidget.setFont(parent.getFont());
			pathListWidget.addSelectionListener(getSelectionListener());
			pathListWidget.addKeyListener(getKeyListener());
			// After disposal the field is null, so later calls to the list operations would fail
			// unless the control is created again.
			pathListWidget.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					pathListWidget = null;
				}
			});
		}
		return pathListWidget;
	}

	/**
	 * Returns this path editor's button box containing the Add, Remove, Up, and Down
	 * button controls.
	 * <p>
	 * The button box control is created if it does not yet exist.
	 * </p>
	 *
	 * @param parent the parent control
	 * @return the button box
	 */
	public Composite getButtonBoxControl(Composite parent) {
		if (buttonBox == null) {
			buttonBox = new Composite(parent, SWT.NULL);
			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			buttonBox.setLayout(layout);
			createButtons(buttonBox);
			buttonBox.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					addButton = null;
					removeButton = null;
					upButton = null;
					downButton = null;
					buttonBox = null;
				}
			});

		}
		
		// This runs on every call, not only on creation, so Remove, Up and Down are re-enabled to
		// match the current list selection.
		selectionChanged();
		return buttonBox;
	}
	
	private void createButtons(Composite box) {
		// Labels come from the JFace resource bundle under the given keys, so they appear in the
		// platform's own language.
		addButton = createPushButton(box, "ListEditor.add"); //$NON-NLS-1$
		removeButton = createPushButton(box, "ListEditor.remove"); //$NON-NLS-1$
		upButton = createPushButton(box, "ListEditor.up"); //$NON-NLS-1$
		downButton = createPushButton(box, "ListEditor.down"); //$NON-NLS-1$
	}

	/**
	 * Helper method to create a push button.
	 * 
	 * @param parent the parent control
	 * @param key the resource name used to supply the button's label text
	 * @return Button
	 */
	private Button createPushButton(Composite parent, String key) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(JFaceResources.getString(key));
		button.setFont(parent.getFont());
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		int widthHint = convertHorizontalDLUsToPixels(button, IDialogConstants.BUTTON_WIDTH);
		// Each button is at least the standard dialog button width, and wider if its label needs
		// more room.
		data.widthHint = Math.max(widthHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		button.setLayoutData(data);
		button.addSelectionListener(getSelectionListener());
		return button;
	}
	
	/**
	 * Returns this path editor's selection listener.
	 * The listener is created if nessessary.
	 *
	 * @return a selection listener
	 */
	private SelectionListener getSelectionListener() {
		if (selectionListener == null) 
			createSelectionListener();
		return selectionListener;
	}

	/**
	 * Returns this path editor's key listener.
	 * The listener is created if nessessary.
	 *
	 * @return a key listener
	 */
	private KeyListener getKeyListener() {
		if (keyListener == null) 
			createKeyListener();
		return keyListener;
	}

	/**
	 * Creates a selection listener.
	 */
	public void createSelectionListener() {
		// One listener handles every button and the list, telling them apart by the identity of
		// the source widget.
		selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				Widget widget = event.widget;
				if (widget == addButton) {
						addPressed();
				} else if (widget == removeButton) {
					removePressed();
				} else if (widget == upButton) {
					upPressed();
				} else if (widget == downButton) {
					downPressed();
				} else if (widget == pathListWidget) {
					selectionChanged();
				}
			}
		};
	}

	
	/**
	 * Creates a key listener.
	 */
	public void createKeyListener() {
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				// The Delete key behaves like the Remove button and is ignored when nothing is
				// selected.
				if (event.keyCode == SWT.DEL)
					removePressed();
			}
		};
	}


	protected void informListeners() {
		for (IControlUpdateListener listener : listeners) {
			listener.controlUpdated();
		}
	}
	
	public void addListener(IControlUpdateListener listener) {
		if (listener == null) return;
		
		if (!listeners.contains(listener)) {		
			listeners.add(listener);
		}
	}
	
	public void removeListener(IControlUpdateListener listener) {
		listeners.remove(listener);		
	}


	/**
	 * Notifies that the Add button has been pressed.
	 */
	protected void addPressed() {
		DirectoryDialog directoryDlg = new DirectoryDialog(getShell());
		directoryDlg.setFilterPath(defaultPath);

		// The dialog returns null when cancelled, and then the list is left unchanged.
		String path = directoryDlg.open();
		if (path != null) {
			pathListWidget.add(path);
			informListeners();
			selectionChanged();
		}
	}

	/**
	 * Notifies that the Remove button has been pressed.
	 */
	protected void removePressed() {
		int selected = pathListWidget.getSelectionIndex();
		// nothing selected, e.g. Delete key pressed on an empty selection
		if (selected < 0) {
			return;
		}
		pathListWidget.remove(selected);
		// Keeps a selection near the removed entry: the entry that moved into its slot, or the new
		// last entry if the tail was removed.
		if (selected < pathListWidget.getItemCount()) {
			pathListWidget.select(selected);
		} else if (pathListWidget.getItemCount() > 0) {
			pathListWidget.select(pathListWidget.getItemCount() - 1);
		}
		informListeners();
		selectionChanged();
	}

	/**
	 * Notifies that the Up button has been pressed.
	 */
	protected void upPressed() {
		// Relies on the Up button being enabled only when index > 0; if called with index 0 or no
		// selection, getItem fails.
		int selected = pathListWidget.getSelectionIndex();
		String tempString = pathListWidget.getItem(selected - 1);
		// The entry above is taken out and put back just below the selected one, so the selected
		// entry moves up by one. For example, with a selection at 2, item 1 becomes item 2.
		pathListWidget.remove(selected - 1);
		pathListWidget.add(tempString, selected);
		selectionChanged();
	}

	/**
	 * Notifies that the Down button has been pressed.
	 */
	protected void downPressed() {
		// Relies on the Down button being enabled only below the last entry; the entry below is
		// taken out and put back at the selected index.
		int selected = pathListWidget.getSelectionIndex();
		String tempString = pathListWidget.getItem(selected + 1);
		pathListWidget.remove(selected + 1);
		pathListWidget.add(tempString, selected);
		selectionChanged();
	}

	/**
	 * Notifies that the list selection has changed.
	 */
	private void selectionChanged() {
		int index = pathListWidget.getSelectionIndex();
		int size = pathListWidget.getItemCount();

		removeButton.setEnabled(index >= 0);
		upButton.setEnabled(size > 1 && index > 0);
		// Down needs an entry below the selection: for a size of 3, only indices 0 and 1 qualify.
		downButton.setEnabled(size > 1 && index >= 0 && index < size - 1);
	}
	

	/*
	* Returns the list control holding the path entries.
	*/
	protected List getPathList() {
		return pathListWidget;
	}

	
	/**
	 * Sets the default directory.
	 */
	public void setDefaultPath(String path) {
		defaultPath = path;
	}
	
	/*
	* Converts horizontal dialog units to pixels for the given control's font.
	*/
	protected final int convertHorizontalDLUsToPixels(Control control, int dlus) {
		GC gc = new GC(control);
		gc.setFont(control.getFont());
		int averageWidth = gc.getFontMetrics().getAverageCharWidth();
		gc.dispose();

		// One horizontal dialog unit is a quarter of the font's average character width. For
		// example, an average width of 8 px times 0.25 gives 2 px per unit, so 61 units round to
		// 122 px.
		double horizontalDialogUnitSize = averageWidth * 0.25;

		return (int) Math.round(dlus * horizontalDialogUnitSize);
	}


	/**
	 * Returns the label text.
	 *
	 * @return the label text.
	 */
    public String getLabelText() {
        return labelText;
    }
	
	/**
	 * Gets the items of the path list as a list of IPath
	 * 
	 * @return the list of IPath
	 */
	public java.util.List<IPath> getItems() {
		java.util.List<IPath> list = new LinkedList<IPath>();
		for (String s : pathListWidget.getItems()) {
			list.add(new Path(s));
		}
	    return list;
    }

	
	/**
	 * Sets the items for the path.
	 * 
	 * @param entries the path entries as strings
	 */
    public void setItems(Collection<String> entries)
    {
    	// Replaces all entries; it does not notify listeners but updates the button states.
    	pathListWidget.removeAll();
    	for (String entry : entries) {
    		pathListWidget.add(entry);
    	}
    	selectionChanged();
    }
	
	
	public void setItemsAsString(String pathDescription) {
		pathListWidget.removeAll();
		if (pathDescription != null) {
			java.util.List<String> paths = new LinkedList<String>();
			
			// Empty pieces, such as those from doubled separators, are dropped, and quotes are
			// stripped from each piece.
			for (String pathName : pathDescription.split(CyriMexProject.pathSeparator)) {				
				if (!"".equals(pathName)) {
					paths.add(CyriMexProject.stripFilenameOfQuotes(pathName));
				}
			}
			setItems(paths);
		}
		selectionChanged();
	}
	
	/**
	 * Gets the items as a list, i.e. separated by separation symbols
	 * 
	 * @return the items as a list
	 */
	public String getItemsAsString() {
		StringBuilder buffer = new StringBuilder();
		boolean firstElement = true;
		for (String s : pathListWidget.getItems()) {
			if (! firstElement) {
				// Joins with ';' no matter what CyriMexProject.pathSeparator is, so this
				// round-trips with setItemsAsString only when that separator matches ';'.
				buffer.append(';');
			} else {
				firstElement = false;
			}
			buffer.append(s);
		}
		return buffer.toString();
	}


	/**
	 * Insert a string on the last position
     * @param string 
     */
    public void addLastItem(String string) {
    	getPathList().add(string);
    }

}
