/*
 * Runs a symbol or string search over the parsed syntax trees of every module in the active
 * projects and reports the matches to the Eclipse search view. The constructor fixes the type,
 * text and flags and compiles a regular expression when one is needed. run clears earlier results,
 * then searchInModule either scans header strings for the dictionary and synopsis types or walks
 * the whole tree, filtered by symbol and token types. Each hit must pass matchesSearch and then
 * goes to foundMatch, which skips positions already reported in this run and turns the tree's
 * start and end into a document offset and length for a Match.
 */
package org.cyrimex.eclipse.ui.search;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.antlr.runtime.tree.Tree;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.text.Match;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.editor.CyriMexWordFinder;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.model.Module;

public final class SearchQuery implements ISearchQuery {

	/**
	 * One of the search type constants of SearchPatternData.
	 */
	private final int searchType;
    private final boolean isCaseSensitive;
    private final String searchString;
    private final boolean isRegExp;

	public SearchQuery(int searchType, boolean isCaseSensitive, boolean isRegExp, String searchString) {
		this.searchType= searchType;
		this.isCaseSensitive= isCaseSensitive;
		this.isRegExp= isRegExp;
		this.searchString= searchString;
		// Compiled once here so that matchesSearch can reuse it; an invalid expression makes
		// Pattern.compile throw PatternSyntaxException from this constructor, before any search
		// runs.
		if(isRegExp) {
	        if (isCaseSensitive)
	            pattern= Pattern.compile(searchString);
	        else
	            pattern= Pattern.compile(searchString, Pattern.CASE_INSENSITIVE);
		}
	}
	
    public SearchQuery(SearchPatternData patternData) {
		this(patternData.getSearchType(),
				patternData.isCaseSensitive(), patternData.isRegExp(),
				patternData.getPattern());
	}

	/**
	 * Matches collect in this single result, which is cleared at the start of each run.
	 */
	CyriMexSearchResult result= new CyriMexSearchResult(this);

	public IStatus run(IProgressMonitor monitor) throws OperationCanceledException {
		// Both are cleared so that a rerun starts empty and positions from the previous run do not
		// hide new matches.
		foundPositions.clear();
		result.removeAll();
		// searchInModule skips modules that have no tree, so only parsed modules can yield
		// matches.
		for (CyriMexProject project : CyriMexProject.getActiveProjects()) {
			Map<String, Module> modules= project.getCyriMexModel().getModules();
			for (Module module : modules.values()) {
				searchInModule(module);
			}
		}
		return Status.OK_STATUS;
	}

	/**
	 * Search for something within the module.
	 * @param module
	 */
	public void searchInModule(Module module) {
		CyriMexTree tree= module.getTree();
		if(tree == null)
			return;
		switch(searchType) {
			case SearchPatternData.DICTIONARY: {
				// token type of the dictionary include header
				int headerType= CyriMexParser.DICTIONARY;
				searchStringsInHeaderOfType(tree, headerType);
				break;
			}
			case SearchPatternData.SYNOPSIS: {
				// token type of the additional synopsis header
				int headerType= CyriMexParser.SYNOPSIS;
				searchStringsInHeaderOfType(tree, headerType);
				break;
			}
			default: {
				// Token types are compared with a node's raw type and symbol types with its symbol
				// type; a node counts if either set holds its value.
				Set<Integer> tokenTypes= new HashSet<Integer>();
				Set<SymbolType> symbolTypes= new HashSet<SymbolType>();
				switch(searchType) {
					case SearchPatternData.MACRO:
						symbolTypes.add(SymbolType.PROCEDURE);
						tokenTypes.add(CyriMexParser.MACRO_CALL); // token type of procedure calls
						break;
					case SearchPatternData.MESSAGE:
						symbolTypes.add(SymbolType.MESSAGE);
						break;
					case SearchPatternData.CLASS:
						symbolTypes.add(SymbolType.CLASS);
						break;
					case SearchPatternData.MODULE:
						symbolTypes.add(SymbolType.MODULE);
						break;
					case SearchPatternData.WIDGET:
						symbolTypes.add(SymbolType.WIDGET);
						symbolTypes.add(SymbolType.WIDGET_CLASS_AWARE);
						symbolTypes.add(SymbolType.WIDGET_TYPE);
						symbolTypes.add(SymbolType.WINDOW);
						break;
					case SearchPatternData.VARIABLE:
						symbolTypes.add(SymbolType.VARIABLE);
						break;
					case SearchPatternData.COMMAND:
						symbolTypes.add(SymbolType.COMMAND);
						break;
					// An unknown type is logged and leaves both sets empty, so the walk below
					// finds nothing.
					default:
						InstantEditorPlugin.getDefault().log("Unsupported type: " + searchType);
				}
				searchThroughTree(tree, symbolTypes, tokenTypes);
			}
		}
	}

	/**
	 * Search for a string within a header in the module.
	 * @param tree
	 * @param headerType
	 */
	private void searchStringsInHeaderOfType(CyriMexTree tree,
			int headerType) {
		// The first child of the module tree is taken as the module declaration, and only its
		// first child of the wanted header type is searched.
		Tree moduleDeclaration= tree.getChild(0);
		Tree header= null;
		for(int i= 0; i < moduleDeclaration.getChildCount(); i++) {
			if(moduleDeclaration.getChild(i).getType() == headerType) {
				header= moduleDeclaration.getChild(i);
				break;
			}
		}
		if(header == null)
			return;
		// Non-literal children are searched only one level down; strings nested more deeply are
		// not visited.
		for (int i= 0; i < header.getChildCount(); i++) {
			Tree child= header.getChild(i);
			// 106 is the token type of a string literal
			if(child.getType() != CyriMexParser.STRING_LITERAL) {
				// Descend into nested entries
				for (int j= 0; j < child.getChildCount(); j++) {
					Tree stringTree= child.getChild(j);
					checkString(stringTree);
				}
			} else {
				// A string directly below the header
				checkString(child);
			}
		}
	}

	/**
	 * Check the string inside of the tree.
	 * @param stringTree
	 */
	private void checkString(Tree stringTree) {
		String text= stringTree.getText();
		// Drops the first and last character, the literal's quotes; a token text of "core" in
		// quotes becomes core.
		text= text.substring(1, text.length() - 1);
		if(matchesSearch(text))
			foundMatch((CyriMexTree) stringTree);
	}

	private void searchThroughTree(CyriMexTree tree, Collection<SymbolType> symbolTypes, Collection<Integer> tokenTypes) {
		// check the id of the tree
		if((tokenTypes.contains(tree.getType()) || symbolTypes.contains(tree.getSymbolType())) && matchesSearch(tree)) {
			foundMatch(tree);
		}

    	// Children that are not CyriMexTree are skipped along with their subtrees.
    	for (int i = 0; i < tree.getChildCount(); i++) {
    		Tree child = tree.getChild(i);	
    		if (child instanceof CyriMexTree)
    			searchThroughTree((CyriMexTree) child, symbolTypes, tokenTypes);
    	}
    }

	/**
	 * Found a match in the specified tree.
	 * @param tree
	 */
	private void foundMatch(CyriMexTree tree) {
		// Positions are remembered across modules within one run; the set is cleared at the start
		// of each run.
		PositionInFile position = tree.getStartStop();
		// Duplicates would simply display two times the same entry.
		if(foundPositions.contains(position))
			return;
		SearchResultElement resultElement= new SearchResultElement(tree);
		String topFile = tree.getTopFile();
		IDocument document = InstantEditorPlugin.getDocument(CyriMexWordFinder.getIFileForFilename(topFile));
		// If a conversion throws, the match is still added with length 0, and with offset 0 unless
		// the begin position converted.
		int offset = 0;
		int length = 0;
		try {
			offset= CyriMexWordFinder.getOffsetForPosInDoc(position.getBegin(), document);
			// Length is the end offset minus the begin offset; a begin at 120 and an end at 127
			// give a length of 7.
			length= CyriMexWordFinder.getOffsetForPosInDoc(position.getEnd(), document) - offset;
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		result.addMatch(new Match(resultElement, offset, length));
		foundPositions.add(position);
	}
	
	private Set<PositionInFile> foundPositions= new HashSet<PositionInFile>();
	
	private Pattern pattern;
	/**
	 * Check if a tree matches the search pattern.
	 * @param tree
	 */
	private boolean matchesSearch(CyriMexTree tree) {
		String objectsName = getText(tree);
		return matchesSearch(objectsName);
	}
	
	/**
	 * For windows and procedure calls the name is the first child's text rather than the node's
	 * own text.
	 */
	public static String getText(CyriMexTree tree) {
		String objectsName = tree.getText();

		if(tree.getSymbolType() == SymbolType.WINDOW)
			objectsName = tree.getChild(0).getText();
		else if (tree.getType() == CyriMexParser.MACRO_CALL)
			objectsName = tree.getChild(0).getText(); // to cut off parameters
		return objectsName;
	}
	
	private boolean matchesSearch(String objectsName) {
		// Every mode compares the whole name: the expression must match all of it, and plain text
		// must equal it, so foo never matches foobar.
		if(isRegExp)
			return pattern.matcher(objectsName).matches();
		else if (isCaseSensitive)
            return searchString.equals(objectsName);
        else
        	return searchString.equalsIgnoreCase(objectsName);
	}

	public ISearchResult getSearchResult() {
		return result;
	}

	public String getLabel() {
		return "CyriMex Search Query";
	}

	public boolean canRunInBackground() {
		return true;
	}

	public boolean canRerun() {
		return true;
	}

	public String getSearchString() {
		return searchString;
	}

	/**
	 * Gives a display name for the type constant, and null for a value that has no case.
	 */
	public String getSearchObjectType() {
		switch (searchType) {
		case SearchPatternData.MACRO:
			return "Procedure";
		case SearchPatternData.MESSAGE:
			return "Message";
		case SearchPatternData.CLASS:
			return "Class";
		case SearchPatternData.MODULE:
			return "Module";
		case SearchPatternData.WIDGET:
			return "Widget";
		case SearchPatternData.VARIABLE:
			return "Variable";
		case SearchPatternData.COMMAND:
			return "Command";
		case SearchPatternData.DICTIONARY:
			return "Dictionary";
		case SearchPatternData.SYNOPSIS:
			return "Synopsis";
		default:
			return null;
		}
	}

}
