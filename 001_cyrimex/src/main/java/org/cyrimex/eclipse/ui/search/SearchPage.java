/*
 * Builds an Eclipse search dialog page where the user types a string, sets case and
 * regular-expression flags, picks one search type, and then starts a background SearchQuery.
 * createControl reads stored dialog settings first, so isCaseSensitive and the history list are
 * filled before the widgets that show them exist. Widget listeners copy the user's choices into
 * the fields searchString, isCaseSensitive, isRegExp and searchType, and picking a history entry
 * copies that entry's values back into the widgets. performAction turns the current state into a
 * SearchPatternData, moves it to the front of the history and runs the query. dispose writes the
 * case flag and up to HISTORY_SIZE history entries back to the settings.
 */
package org.cyrimex.eclipse.ui.search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.cyrimex.eclipse.InstantEditorPlugin;

/*
 * The page to configure and launch the search
 */
public class SearchPage extends DialogPage implements ISearchPage {

	/**
	 * Array with buttons for different search types.
	 */
	private Button[] searchTypeBtn;
	/**
	 * The combo for the search field.
	 */
	private Combo searchField;

	/**
	 * Kept as fields so the listeners and updateControls can read or change their checked state
	 * after createPattern has built them.
	 */
	Button caseSensitiveButton;
	Button regExpButton;

	@Override
	public void createControl(final Composite parent) {
		Composite control= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout(1, true);
		layout.horizontalSpacing= 10;
		control.setLayout(layout);
		// Must run before createPattern, which sets the check box from isCaseSensitive; reading
		// the settings afterwards would leave the box out of step with the stored value.
		readConfiguration();
		Control patternComposite= createPattern(control);
		patternComposite.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1));
		
		Label disclaimer= new Label(control, SWT.NONE);
		// Disclaimer
		final Color red= new Color(parent.getDisplay(), 255, 102, 102);
		disclaimer.setForeground(red);
		// A Color holds an operating system resource, so it is freed together with the label that
		// uses it.
		disclaimer.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				red.dispose();
			}
		});
		disclaimer.setText("Please note that only parsed modules are searched and\nthat \"Parse Project\" is not sufficient in this case.");
			// Search type
		Control button= createSearchTypeControl(control);
		button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		setControl(control);
		Dialog.applyDialogFont(control);
	}

	@Override
	public void dispose() {
		// History is saved only here, so every entry that performAction added during the page's
		// life is written out once, when the page closes.
		writeConfiguration();
		super.dispose();
	}

	private static final String PAGE_NAME= "CyriMex Search Page";
	private static final String STORE_CASE_SENSITIVE= "caseSensitive";
    private static final String STORE_HISTORY_SIZE= "historySize";
    private static final String STORE_HISTORY= "history";

    private static final int HISTORY_SIZE= 12;

	private void readConfiguration() {
		IDialogSettings s= getDialogSettings();
		// getBoolean yields false for a key that was never stored, so the first use starts
		// case-insensitive.
		isCaseSensitive= s.getBoolean(STORE_CASE_SENSITIVE);
        try {
            // getInt throws NumberFormatException when the key is missing or not a number, as on
            // first use; the catch below then leaves the history empty.
            int historySize= s.getInt(STORE_HISTORY_SIZE);
            for (int i= 0; i < historySize; i++) {
                // Each entry has its own section named history0, history1 and so on, the same
                // names writeConfiguration creates.
                IDialogSettings histSettings= s.getSection(STORE_HISTORY + i);
                if (histSettings != null) {
                    SearchPatternData data= SearchPatternData.create(histSettings);
                    if (data != null)
                        previousSearchPatterns.add(data);
                }
            }
        } catch (NumberFormatException e) {
            // ignore
        }
    }

    private void writeConfiguration() {
		IDialogSettings s= getDialogSettings();
		s.put(STORE_CASE_SENSITIVE, isCaseSensitive);
		
		// The list is newest first, so only the newest entries are kept; with 15 entries, 12 are
		// written as history0 to history11 and the three oldest are dropped.
		int historySize= Math.min(previousSearchPatterns.size(), HISTORY_SIZE);
		s.put(STORE_HISTORY_SIZE, historySize);
		for (int i= 0; i < historySize; i++) {
		    IDialogSettings histSettings= s.addNewSection(STORE_HISTORY + i);
		    SearchPatternData data= previousSearchPatterns.get(i);
		    data.store(histSettings);
		}
	}
	
	private IDialogSettings getDialogSettings() {
		// Looked up once and cached, so readConfiguration and writeConfiguration work on the same
		// section.
		if (dialogSettings == null) {
			dialogSettings= InstantEditorPlugin.getDefault().getDialogSettingsSection(PAGE_NAME);
		}
		return dialogSettings;
	}

	/**
	 *  Create the pattern UI with the search field, combo and flags
	 */
	private Control createPattern(Composite parent) {
		Composite result= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout(2, false);
		layout.marginWidth= 0;
		layout.marginHeight= 0;
		result.setLayout(layout);	
		
		Label label= new Label(result, SWT.LEFT);
		label.setText("Search string");
		label.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 2, 1));
		
		searchField= new Combo(result, SWT.SINGLE | SWT.DROP_DOWN | SWT.BORDER);
		searchField.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Picking an item from the drop-down records its text and also restores that
				// entry's type and flags through updateControls.
				updateOKStatus();
				updateControls();
			}
		});
		
		searchField.addModifyListener(new ModifyListener() {
		    public void modifyText(ModifyEvent e) {
		        // Typing only records the text; the type and flags stay as the user set them.
		        updateOKStatus();
		    }
		});
		GridData data= new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1);
		// Makes the field about 50 characters wide in the dialog font.
		data.widthHint= convertWidthInCharsToPixels(50);
		searchField.setLayoutData(data);

		caseSensitiveButton= new Button(result, SWT.CHECK);
		caseSensitiveButton.setText("Case sensitive");
		caseSensitiveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isCaseSensitive= caseSensitiveButton.getSelection();
			}		
		});
		caseSensitiveButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1));
		// The box starts from the stored value held in isCaseSensitive, so the box and the field
		// agree.
		caseSensitiveButton.setSelection(isCaseSensitive);
		
		regExpButton= new Button(result, SWT.CHECK);
		regExpButton.setText("Regular expression");
		regExpButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isRegExp= regExpButton.getSelection();
			}		
		});
		regExpButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1));

		return result;
	}
	
    private void updateControls() {

        // The combo items come from getPreviousSearchPatterns in list order, so a combo index is
        // also a list index; -1 means the text was typed rather than picked.
        int selectionIndex= searchField.getSelectionIndex();
        if (selectionIndex < 0 || selectionIndex >= previousSearchPatterns.size())
            return;

        SearchPatternData searchData= previousSearchPatterns.get(selectionIndex);
        setSearchType(searchData.getSearchType());
        searchField.setText(searchData.getPattern());
        isCaseSensitive= searchData.isCaseSensitive();
        caseSensitiveButton.setSelection(searchData.isCaseSensitive());
        isRegExp= searchData.isRegExp();
        regExpButton.setSelection(searchData.isRegExp());
    }

    /**
     * Copies the current text into searchString, which getPatternData later reads, and enables the
     * container's search action whatever the text is.
     */
    final void updateOKStatus() {
        searchString= searchField.getText();
        getContainer().setPerformActionEnabled(true);
    }
    
	/*
	 * Currently selected search type
	 */
	protected int searchType= SearchPatternData.MACRO;

	@Override
	public void setContainer(ISearchPageContainer container) {
		// Stored so that updateOKStatus can enable the container's search action.
		this.container= container;
	}
	
	public ISearchPageContainer getContainer() {
		return container;
	}
	
	private ISearchPageContainer container;
	/**
	 * Creates the group with the search type radio buttons.
	 */
	private Control createSearchTypeControl(Composite parent) {
		Group result= new Group(parent, SWT.NULL);
		result.setText("Search For");
		result.setLayout(new GridLayout(6, true));

		// Eight radio buttons in a six-column grid, so the last two wrap to a second row; each
		// button carries its SearchPatternData constant as data, which getSearchType and
		// setSearchType read back.
		searchTypeBtn= new Button[] {
			createButton(result, SWT.RADIO, "Procedure", SearchPatternData.MACRO, true), //$NON-NLS-1$
			createButton(result, SWT.RADIO, "Message", SearchPatternData.MESSAGE, false), //$NON-NLS-1$
			createButton(result, SWT.RADIO, "Class", SearchPatternData.CLASS, false), //$NON-NLS-1$
			createButton(result, SWT.RADIO, "Module", SearchPatternData.MODULE, false), //$NON-NLS-1$
			createButton(result, SWT.RADIO, "Variable", SearchPatternData.VARIABLE, false), //$NON-NLS-1$
			createButton(result, SWT.RADIO, "IV Command", SearchPatternData.COMMAND, false), //$NON-NLS-1$
			createButton(result, SWT.RADIO, "in Dictionaries", SearchPatternData.DICTIONARY, false), //$NON-NLS-1$
			createButton(result, SWT.RADIO, "in Synopsises", SearchPatternData.SYNOPSIS, false) //$NON-NLS-1$
		};
		
		return result;
	}

	/**
	 * Helper method to create the widgets.
	 */
	private Button createButton(Composite parent, int style, String text, int data, boolean isSelected) {
		Button button = new Button(parent, style);
		button.setText(text);
		// The constant is stored on the widget itself, so a checked button maps straight to its
		// search type.
		button.setData(new Integer(data));
		button.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		button.setSelection(isSelected);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Radio listeners also fire for the button being unchecked; scanning every button
				// gives the one now checked either way.
				searchType= getSearchType();
			}		
		});
		return button;
	}
	
	/**
	 * Determines which search type the user selected.
	 */
	int getSearchType() {
		// Returns the data of the first checked button in array order.
		for (int i= 0; i < searchTypeBtn.length; i++) {
			Button button= searchTypeBtn[i];
			if (button.getSelection())
				return getIntData(button);
		}
		Assert.isTrue(false, "no button was selected");
		return -1;
	}

	/**
	 * Sets which search type is selected by the search page.
	 */
	private void setSearchType(int searchType) {
		for (int i = 0; i < searchTypeBtn.length; i++) {
			Button button = searchTypeBtn[i];
			// Checks only the button whose data equals searchType and clears the rest; an unknown
			// type leaves every button unchecked.
			button.setSelection(getIntData(button) == searchType);
		}
	}

    /**
     * Newest first: getPatternData inserts at index 0, and writeConfiguration saves from the
     * front.
     */
    private List<SearchPatternData> previousSearchPatterns= new ArrayList<SearchPatternData>();
    protected String searchString= "";
    protected boolean isCaseSensitive;
	protected boolean isRegExp;
	private IDialogSettings dialogSettings;

    /**
	 * Returns the previous search patterns
	 */
	private String[] getPreviousSearchPatterns() {
		// Keeps list order so that combo indices line up with list indices.
		int patternCount= previousSearchPatterns.size();
		String [] patterns= new String[patternCount];
		for (int i= 0; i < patternCount; i++)
			patterns[i]= previousSearchPatterns.get(i).getPattern();
		return patterns;
	}
	
    private SearchPatternData findInPrevious(String pattern) {
        for (Iterator<SearchPatternData> iter= previousSearchPatterns.iterator(); iter.hasNext();) {
            SearchPatternData element= iter.next();
            // Compares only the pattern text, case-sensitively, so the same text with other flags
            // counts as the same entry.
            if (pattern.equals(element.getPattern()))
                return element;
        }
        return null;
    }

    /**
     * Return search pattern data and update previous searches.
     * An existing entry will be updated.
     * @return the pattern data
     */
    private SearchPatternData getPatternData() {
        String pattern= searchString;
        SearchPatternData match= findInPrevious(pattern);
        if (match != null) {
            // Removing and then inserting at 0 moves a repeated search to the front with its new
            // type and flags; with history [b, a], searching a gives [a, b].
            previousSearchPatterns.remove(match);
        }        
        // The type is read from the buttons at this moment rather than from the searchType field.
        match= new SearchPatternData(getSearchType(), pattern, isCaseSensitive, isRegExp); 
        previousSearchPatterns.add(0, match);  // insert on top
        return match;
    }
	
	private boolean firstTime= true;

	@Override
	public void setVisible(boolean visible) {
		// searchField is null until createControl has run.
		if (visible && searchField != null) {
			if (firstTime) {
				firstTime= false;
				// fill the search history only once
				searchField.setItems(getPreviousSearchPatterns());
			}
			searchField.setFocus();
		}
		updateOKStatus();
		super.setVisible(visible);
	}

	private int getIntData(Button button) {
		// Relies on createButton having stored an Integer as the button's data.
		return ((Integer) button.getData()).intValue();
	}
	public boolean performAction() {
		return performNewSearch();
	}
	
	private boolean performNewSearch() {
		// The query gets its own SearchPatternData; returning true tells the dialog it may close.
		NewSearchUI.runQueryInBackground(new SearchQuery(getPatternData()));
        return true;
    }
}
