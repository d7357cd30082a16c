/*
 * Presents a SearchQuery's results in the Eclipse search view. The label combines the query's
 * object type and search string with a match count, and the two adapters relate matches to open
 * editors and workspace files. Match elements are either CyriMexTree nodes or SearchResultElement
 * objects; each one is resolved to a filename, which is then compared with an editor's current
 * filename or mapped to an IFile through CyriMexWordFinder. The icon descriptor is built once per
 * class load and shared by every result instance.
 */
package org.cyrimex.eclipse.ui.search;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.IEditorMatchAdapter;
import org.eclipse.search.ui.text.IFileMatchAdapter;
import org.eclipse.search.ui.text.Match;
import org.eclipse.ui.IEditorPart;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.editor.CyriMexWordFinder;
import org.cyrimex.eclipse.editor.CyrimexEditor;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.PositionInFile;

/**
 * 
 * Cyrimex Search Results
 *
 */

final class CyriMexSearchResult extends AbstractTextSearchResult {

	final static ImageDescriptor ivSearchImage;

	static {
		URL url = null;
		try {
			// Resolves icons/search.gif relative to the root entry of the plugin's bundle.
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/search.gif");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log( e );
		}
		ivSearchImage = ImageDescriptor.createFromURL(url);
	} 
	
	private final SearchQuery searchQuery;
	
	CyriMexSearchResult(SearchQuery searchQuery) {
		this.searchQuery = searchQuery;
	}

	/*
	 * @see org.eclipse.search.ui.ISearchResult#getLabel()
	 */
	public String getLabel() {
		int matchCount= getMatchCount();
		// The noun is pluralised unless the count is exactly one, so a count of 1 ends in "- 1
		// match" while 0 or 3 end in "- 0 matches" or "- 3 matches".
		return searchQuery.getSearchObjectType() + " '" + searchQuery.getSearchString() + "' - " + matchCount + " match" + (matchCount != 1 ? "es" : "");
	}


	/*
	 * @see org.eclipse.search.ui.ISearchResult#getTooltip()
	 */
	public String getTooltip() {
		return null;		
	}
	
	/*
	 * @see org.eclipse.search.ui.ISearchResult#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return ivSearchImage;
	}
	
	/*
	 * @see org.eclipse.search.ui.ISearchResult#getQuery()
	 */
	public ISearchQuery getQuery() {
		return searchQuery;
	}
	
	/*
	 * @see org.eclipse.search.ui.text.AbstractTextSearchResult#getEditorMatchAdapter()
	 */
	public IEditorMatchAdapter getEditorMatchAdapter() {
		return new IEditorMatchAdapter() {
			// Only CyrimexEditor instances can show a match; any other editor, or an element of
			// another type, yields false.
			public boolean isShownInEditor(Match match, IEditorPart editor) {
				if (editor instanceof CyrimexEditor) {
					CyrimexEditor ivEditor = (CyrimexEditor) editor;
					Object element = match.getElement();
					String editorFilename = ivEditor.getCurrentFilename();

					// Find the filename of the match
					PositionInFile position = null;
					if (element instanceof CyriMexTree) {
						position = (((CyriMexTree)element).getStartStop());
					} else
					if (element instanceof SearchResultElement) {
						position = (((SearchResultElement)element).getPosition());		
					}
					// Check if the filename of the match corresponds to
					// the filename of the editor
					if (position != null) {
						// This is a plain string comparison, so the two filenames must be spelled
						// identically to count as the same file.
						return editorFilename.equals(position.getFilename());
					}
				}
				return false;
			}

			// Walks every element and every match of the whole result, keeping those the editor
			// shows, so the work grows with the total match count.
			public Match[] computeContainedMatches(AbstractTextSearchResult result, IEditorPart editor) {
				List<Match> containedMatches = new ArrayList<Match>();
				for (Object element : result.getElements()) {
					for (Match match : result.getMatches(element)) {
						if (isShownInEditor(match, editor)) {
							containedMatches.add(match);
						}
					}
				}
				return containedMatches.toArray(new Match[0]);
			}
		};
	}
	
	/*
	 * @see org.eclipse.search.ui.text.AbstractTextSearchResult#getFileMatchAdapter()
	 */
	public IFileMatchAdapter getFileMatchAdapter() {
		return new IFileMatchAdapter() {
			public Match[] computeContainedMatches(AbstractTextSearchResult result, IFile file) {
				List<Match> containedMatches = new ArrayList<Match>();
				for (Object element : result.getElements()) {
					for (Match match : result.getMatches(element)) {
						// A match is kept when its element resolves to this file; an element that
						// resolves to null never equals the file and is skipped.
						if (file.equals(getFile(element))) {
							containedMatches.add(match);
						}
					}
				}
				return containedMatches.toArray(new Match[0]);
			}	

			public IFile getFile(Object element) {
				if (element instanceof CyriMexTree) {
					String filename = ((CyriMexTree)element).getStartStop().getFilename();
					return getIFileForFilename(filename);
				} else 
				if (element instanceof SearchResultElement) {
					String filename = ((SearchResultElement)element).getFilename();
					return getIFileForFilename(filename);					
				}
				// Elements that are neither tree nodes nor SearchResultElement objects have no
				// file.
				return null;
			}

			private IFile getIFileForFilename(String filename) {
				return CyriMexWordFinder.getIFileForFilename(filename);				
			}
			
		};
	}
}
