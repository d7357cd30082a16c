/*
 * Holds one search as an immutable value: its type constant, its pattern text, and its case and
 * regular-expression flags. store writes the four values under fixed keys into a dialog settings
 * section, and create reads them back from such a section, so both must use the same keys. The
 * integer constants are the search types shared by the page's radio buttons and SearchQuery.
 */
package org.cyrimex.eclipse.ui.search;

import org.eclipse.jface.dialogs.IDialogSettings;

public class SearchPatternData {
    private final int searchType;
    private static final String SEARCH_TYPE_STRING= "searchType";

    private final String pattern;
    private static final String PATTERN_STRING= "pattern";

    private final boolean isCaseSensitive;
    private static final String CASE_STRING= "isCaseSensitive";

    private final boolean isRegExp;

    /*
     * Type of predefined search to be executed
     */
    // constants
	public final static int MACRO= 0;
	/**
	 * store writes these numbers into saved history, so renumbering them changes what entries
	 * saved earlier mean.
	 */
	public final static int MESSAGE= 1;
	public final static int CLASS= 2;
	public final static int MODULE= 3;
	public final static int WIDGET= 4;
	public final static int VARIABLE= 5;
	public final static int COMMAND= 6;
	public final static int DICTIONARY= 7;
	public final static int SYNOPSIS= 8;
    
    private static final String REG_EXP_STRING= "isRegExp";

    public SearchPatternData(int searchType, String pattern, boolean caseSensitive, boolean regExp) {
        this.searchType= searchType;
        this.pattern= pattern;
        this.isCaseSensitive= caseSensitive;
        this.isRegExp= regExp;
    }

    public int getSearchType() {
        return searchType;
    }
    
    public String getPattern() {
        return pattern;
    }

    public boolean isCaseSensitive() {
        return isCaseSensitive;
    }

    public boolean isRegExp() {
        return isRegExp;
    }

    public void store(IDialogSettings settings) {
        // The int and the booleans are stored in string form, which create parses back.
        settings.put(SEARCH_TYPE_STRING, searchType);
        settings.put(PATTERN_STRING, pattern);
        settings.put(CASE_STRING, isCaseSensitive);
        settings.put(REG_EXP_STRING, isRegExp);
    }

    public static SearchPatternData create(IDialogSettings settings) {
        String pattern= settings.get(PATTERN_STRING);
        // An empty pattern gives null, so readConfiguration skips that entry.
        if (pattern.length() == 0)
            return null;
        try {
            // getInt throws NumberFormatException for a missing or non-numeric type; only this
            // entry then becomes null, and the rest of the load goes on.
            int searchType= settings.getInt(SEARCH_TYPE_STRING);
            boolean isCaseSensitive= settings.getBoolean(CASE_STRING);
            boolean isRegExp= settings.getBoolean(REG_EXP_STRING);
            return new SearchPatternData(searchType, pattern, isCaseSensitive, isRegExp);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
