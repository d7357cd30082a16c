/*
 * Wraps one parse-tree node found by a search and gives it a readable kind label. The label comes
 * from the node's symbol type and its parent's or grandparent's token type or text, or else from
 * the node's own token type. File name and start line are read once from the node's start/stop
 * position, and toString joins label, node text, line and file.
 */
package org.cyrimex.eclipse.ui.search;

import org.antlr.runtime.tree.Tree;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SymbolType;

public class SearchResultElement {

	private final CyriMexTree tree;
	private final String type;
	private final String filename;
	private final int line;

	public SearchResultElement(final CyriMexTree tree) {
		this.tree = tree;
		if(tree.getSymbolType()!=null) {
			switch (tree.getSymbolType()) {
			case MESSAGE:
				// A message whose grandparent's first child reads SendMsg counts as sent; this
				// needs a grandparent with at least one child.
				if(tree.getParent().getParent().getChild(0).getText().equals("SendMsg"))
					type = "Sent Message";
				else if(tree.getParent().getParent().getType()==CyriMexParser.MESSAGE_IMPL) // parser token type
					type = "Message-implementation";
				else
					type = "Message";
				break;
			case VARIABLE:
				// The literal comes first, so a parent with null text gives Variable-usage instead
				// of failing.
				if("Var".equals(tree.getParent().getText()))
					type = "Variable-declaration";
				else if(tree.getParent().getType()==CyriMexParser.ARROW) // parser token type
					type = "Variable-assignment";
				else
					type = "Variable-usage";
				break;
			case PROCEDURE:
				// parser token types of the parent node
				switch (tree.getParent().getType()) {
				case CyriMexParser.DECLARE_MACRO:
					type = "Procedure-declaration";
					break;
				case CyriMexParser.DEFINE_MACRO:
					type = "Procedure-implementation";
					break;
				case CyriMexParser.MACRO_CALL:
					type = "Procedure-call";
					break;
				default:
					type = "Procedure";
					break;
				}
				break;
			case COMMAND:
				type = "Command";
				break;
			case MODULE:
				type = "Module";
				break;
			case CLASS:
				type = "Class";
				break;
			default:
				type = getTypeFromToken(tree);
				break;
			}
		}else
			type = getTypeFromToken(tree);

		filename = tree.getStartStop().getFilename();
		line = tree.getStartStop().getBeginLine();
	}

	/**
	 * Fallback for nodes without a handled symbol type; any other token type is logged and gives
	 * an empty label, so toString then begins with ": ".
	 */
	private String getTypeFromToken(final Tree tree) {
		final String type;
		// parser token types
		switch (tree.getType()) {
		case CyriMexParser.STRING_LITERAL:
			type = "String";
			break;
		case CyriMexParser.MACRO_CALL:
			type = "Procedure-call";
			break;
		default:
			InstantEditorPlugin.getDefault().log("Unhandled type: " + tree.getText());
			type = "";
			break;
		}
		return type;
	}

	@Override
	public String toString() {
		return type + ": " + SearchQuery.getText(tree) + " in line " + line + " of file " + filename;
	}

	public String getFilename() {
		return filename;
	}

	public int getLine() {
		return line;
	}

	public String getType() {
		return type;
	}

	public String getText() {
		return SearchQuery.getText(tree);
	}

	public PositionInFile getPosition() {
		return tree.getStartStop();
	}
}
