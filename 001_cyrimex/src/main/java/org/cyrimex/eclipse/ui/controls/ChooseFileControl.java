/*
 * Preference field editor made of a label, an editable combo of files and a Browse button. The
 * constructor normalises the extension, builds the controls through FieldEditor.createControl,
 * which calls doFillIntoGrid, and then fills the combo with files that sit beside the current path
 * and share its extension. Every text change in the combo, whether typed, set by Browse or set by
 * fillCombo, notifies the registered IFileControlListener instances. The stored preference value
 * is whatever text the combo shows when doStore runs.
 */
package org.cyrimex.eclipse.ui.controls;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ChooseFileControl extends FieldEditor {
	/**
	 * This prefix is stripped from the extension argument, so "*.cxp" and "cxp" both become "cxp".
	 */
	private static final String EXTENSION_STRING = "*.";
	private Label label;
	private Combo filesCombo;
	private Button browseButton;

	private final String labelText;
	private final String extension;
	
	/**
	 * Listeners are notified in registration order, and addFileListener ignores one that is
	 * already present.
	 */
	private final List<IFileControlListener> listeners = new ArrayList<>();
	private String defaultPath;

	public ChooseFileControl(final Composite parent, final String header, final String extension, final String current, final String defaultPath) {
		labelText = header;
		this.defaultPath = defaultPath;
		// labelText, defaultPath and extension are set before createControls because
		// getLabelControl and fillCombo read them.
		if (extension.startsWith(EXTENSION_STRING)) {
			this.extension = extension.substring(2);
		}
		else {
			this.extension = extension;
		}
		
		createControls(parent);
		fillCombo(current);
	}

	public ChooseFileControl(final Composite parent, final String header, final String extension, final String current) {
		this(parent, header, extension, current, null);
	}

	public void addFileListener(final IFileControlListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeFileListener(final IFileControlListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Adds all files with the configured extension from the directory of the given file
	 * and selects the given file.
	 */
	private void fillCombo(final String current) {
		// A null path leaves the combo unchanged. Items are appended to any already present, and
		// setFileName clears the combo first.
		if (current != null) {
			final String path = new File(current).getParent();
			if (path != null) {
				final File searchPath = new File(path);
				if (searchPath.exists()) {
					// For "/a/b/x.cxp" the directory /a/b is listed, and every name ending in
					// ".cxp" is added as a full path.
					final File[] cxpFiles = searchPath.listFiles(new FilenameFilter() {

						@Override
						public boolean accept(final File dir, final String name) {
							return name.endsWith("." + extension);
						} 
					});
					
					// listFiles returns null on an I/O error, in which case nothing is added.
					if (cxpFiles != null) {
						for (final File cxpFile : cxpFiles) {
							filesCombo.add(cxpFile.getPath());
						}
					}
				}
			}
			// The text is set even when the directory is missing or the path has no parent, so it
			// always shows the given value.
			filesCombo.setText(current);
		}
	}

	public void setFileName(final String fileName) {
		// Clearing first replaces the list with the new file's siblings.
		filesCombo.removeAll();
		fillCombo(fileName);
	}
	
	private void createControls(final Composite parent) {
		createControl(parent);
	}
	
	@Override
	protected void doFillIntoGrid(final Composite parent, final int numColumns) {
		label = getLabelControl(parent);
		// The label and the combo each take one column here, and adjustForNumColumns widens the
		// combo afterwards.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		label.setLayoutData(gd);
		
		filesCombo = getComboControl(parent);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		gd.grabExcessHorizontalSpace = true;
		filesCombo.setLayoutData(gd);

		browseButton = getButtonControl(parent);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalAlignment = SWT.BEGINNING;
		browseButton.setLayoutData(gd);	
	}

	@Override
	public Label getLabelControl(final Composite parent) {
		// The label is created once and reused; its dispose listener clears the field so that a
		// later call builds a new one.
		if (label == null) {
			this.label = new Label(parent, SWT.LEFT);
			label.setFont(parent.getFont());
			final String text = labelText;
			if (text != null) {
				label.setText(text);
			}
			label.addDisposeListener(new DisposeListener() {

				@Override
				public void widgetDisposed(final DisposeEvent event) {
					label = null;					
				}
			});
		}
		return label;
	}

	private Combo getComboControl(final Composite parent) {
		if (filesCombo == null) {
			this.filesCombo = new Combo(parent, SWT.NONE);
			filesCombo.setFont(parent.getFont());
			filesCombo.addDisposeListener(new DisposeListener() {

				@Override
				public void widgetDisposed(final DisposeEvent event) {
					filesCombo = null;					
				}
			});
			// Listeners fire on each modification, including programmatic setText calls.
			filesCombo.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(final ModifyEvent event) {
					for (final IFileControlListener listener : listeners) {
						listener.fileChanged();
					}
				}
			});
		}
		return filesCombo;
	}

	/**
	 * Returns this field editor's button control.
	 * 
	 * @param parent
	 *            the parent control
	 * @return the button control
	 */
	private Button getButtonControl(final Composite parent) {
		if (browseButton == null) {
			browseButton = new Button(parent, SWT.PUSH);
			browseButton.setText("Browse...");
			browseButton.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(final DisposeEvent event) {
					browseButton = null;
				}
			});
			browseButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent evt) {
					// A cancelled or blank dialog yields null and leaves the combo untouched, and
					// a file equal to the current text is not set again.
					final File newFile = getFile();
					if (newFile != null) {
						if (!newFile.equals(new File(filesCombo.getText()))) {
							filesCombo.setText(newFile.getPath());
						}
					}
				}
			});
		}
		return browseButton;
	}
	
	private File getFile() {
		final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		// With items in the combo the dialog starts at the current text. An empty combo falls back
		// to defaultPath, which the four-argument constructor leaves null.
		if (filesCombo.getItemCount() > 0) {
			dialog.setFileName(filesCombo.getText());
		}
		else {
			dialog.setFileName(defaultPath);
		}
		final String[] extensions = new String[1];
		// A single filter is built from the stripped extension, for example "*.cxp".
		extensions[0] = "*." + extension;
		dialog.setFilterExtensions(extensions);
		String file = dialog.open();
		if (file != null) {
			file = file.trim();
			if (file.length() > 0) {
				return new File(file);
			}
		}
		return null;
	}

	/**
	 * Returns this field editor's shell.
	 * 
	 * @return the shell
	 */
	private Shell getShell() {
		// Returns null before the button exists or after it is disposed.
		if (browseButton == null) {
			return null;
		}
		return browseButton.getShell();
	}
	
	public String getStringValue() {
		return filesCombo.getText();
	}

	@Override
	protected void adjustForNumColumns(final int numColumns) {
		final GridData gd = (GridData)filesCombo.getLayoutData();
		// The label and the button take one column each and the combo takes the rest. Four columns
		// give the combo a span of two and let it grab extra space; three give it a span of one.
		gd.horizontalSpan = numColumns - 2;
		gd.grabExcessHorizontalSpace = gd.horizontalSpan == 2;
 	}

	@Override
	protected void doLoad() {
		// Skipped until doFillIntoGrid has created the combo.
		if (filesCombo != null) {
			final String value = getPreferenceStore().getString(getPreferenceName());
			fillCombo(value);
		}
	}

	@Override
	protected void doLoadDefault() {
		if (filesCombo != null) {
			final String value = getPreferenceStore().getDefaultString(getPreferenceName());
			fillCombo(value);
		}
	}

	@Override
	protected void doStore() {
		// Stores the combo text as shown, whether typed or chosen, without checking that the file
		// exists.
		getPreferenceStore().setValue(getPreferenceName(), filesCombo.getText());		
	}

	@Override
	public int getNumberOfControls() {
		// Counts the label, the combo and the button.
		return 3;
	}
}
