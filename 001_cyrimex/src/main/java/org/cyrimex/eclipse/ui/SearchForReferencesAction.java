/*
 * Menu action titled "Search for References". When run, it gives the Eclipse search UI a
 * SearchQuery built from the pattern passed in at construction and runs it in the background.
 */
package org.cyrimex.eclipse.ui;

import org.eclipse.jface.action.Action;
import org.eclipse.search.ui.NewSearchUI;
import org.cyrimex.eclipse.ui.search.SearchPatternData;
import org.cyrimex.eclipse.ui.search.SearchQuery;

public class SearchForReferencesAction extends Action {
	
	private SearchPatternData patternData;
	
	public SearchForReferencesAction(final SearchPatternData patternData) {
		super("Search for References");
		this.patternData = patternData;
	}
	
	@Override
	public void run() {
		NewSearchUI.runQueryInBackground(new SearchQuery(patternData));
	}
}
