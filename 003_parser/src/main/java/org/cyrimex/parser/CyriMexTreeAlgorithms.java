/*
 * Resolves nodes of a parsed CyriMex tree against a Module's model, finding the enclosing window,
 * procedure and scope by walking parent links and turning a widget or window name node into
 * matching Widget objects. findWidgets is the main path: getWidgetNameRoot climbs to the outermost
 * name node, then a command argument goes through findWidgetsInCommand while any other name is
 * looked up in its enclosing top-level window using the class filter, name and alias that
 * getNameAndAliasFromWidget splits out. getWidget and findWindows pick which of these paths to
 * use. The static error listener is shared by all callers and must be registered before ambiguity
 * problems can be reported.
 */
package org.cyrimex.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.Window;
import org.cyrimex.parser.problems.AmbiguousWidgetException;
import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.ProblemObject;

public class CyriMexTreeAlgorithms {
	

	/**
	 * Climbs from t's parent to the node whose parent is MODULE_TREE, the top-level definition
	 * holding t, and returns the window only when that definition is a WIDGET_WINDOW, looked up by
	 * the name in its first child.
	 */
	public static Window getCurrentWindow(Module m, CommonTree t) {
		Tree tree = t.getParent();
		while (tree != null && tree.getParent().getType() != CyriMexParser.MODULE_TREE)
			tree = tree.getParent();
			
		if (tree != null && tree.getType() == CyriMexParser.WIDGET_WINDOW) {
				String winName = tree.getChild(0).getText();
				return m.getWindow(winName);
		}
		return null;
	}

	public static Collection<Widget> findWindows(Module m, CyriMexTree t) {
		// A name whose grandparent is SUBWIDGETS is nested inside another widget, so it is
		// resolved as a widget rather than a window.
		if (t.getParent().getParent().getType() == CyriMexParser.SUBWIDGETS) {
			return findWidgets(m, t);
		}
		
		String name = t.getText();
		Widget window = m.getWindow(name);
		// The module's own window is tried before an inherited one, and a name matching neither
		// falls back to widget lookup.
		if (window == null) {
			window = m.getInheritedWindow(name);
		}
		if (window == null) {
			return findWidgets(m, t);
		} else {
			List<Widget> returnList = new ArrayList<Widget>();
			returnList.add(window);
			return returnList;
		}
	}
	
	public static CyriMexTree getWidgetNameRoot(CyriMexTree t) {
		SymbolType st = t.getSymbolType();
		// Only nodes marked by markTree as WIDGET or WINDOW are climbed; climbing continues while
		// the parent has the same mark, so a name spread over several marked nodes resolves to the
		// outermost one holding all parts.
		if (st != SymbolType.WIDGET && st != SymbolType.WINDOW) {
			return t;
		}
		CyriMexTree nameTree = t;
		while (nameTree.getParent()!=null && 
				((CyriMexTree) nameTree.getParent()).getSymbolType() == st) {
			nameTree = (CyriMexTree) nameTree.getParent();
		}
		return nameTree;
	}
	
	/**
	 * Shared by all callers; while it is null, ambiguity problems from findWidgets are dropped.
	 */
	private static IParserErrorListener errorListener;
	
	public static void registerErrorListener(IParserErrorListener listener) {
		CyriMexTreeAlgorithms.errorListener = listener;
	}
	
	/**
	 * @param m the module the tree belongs to
	 * @param t an CyriMexTree which represents a name in a command OR an CyriMexTree that is a WidgetTree/WindowTree
	 * @return a collection that contains all possible widgets that are represented by this CyriMexTree or an empty collection
	 */
	public static Collection<Widget> findWidgets(Module m, CyriMexTree t) {
		CyriMexTree nameTree = getWidgetNameRoot(t);
		// A name directly under an IV_COMMAND is a command argument, resolved by ID in the
		// command's window instead of by name and alias.
		if (nameTree.getParent().getType() == CyriMexParser.IV_COMMAND) {	
			return findWidgetsInCommand(m, (CyriMexTree) nameTree.getParent(), nameTree.getText());	
		} else {
			List<Widget> widgets = new ArrayList<Widget>();
			String windowName;
			String name;
			String alias;
			String classFilter;
			// Under WIDGET_ATTACH the text is an ID, looked up with getWidgetsForID rather than
			// split into name and alias.
			boolean attach = (nameTree.getParent().getType() == CyriMexParser.WIDGET_ATTACH);
			Tree windowTree = nameTree.getParent().getParent();
			// Skips any WIDGET_WINDOW nested deeper and stops only at the one directly under
			// MODULE_TREE, whose first child holds the window name.
			while (windowTree.getType() != CyriMexParser.WIDGET_WINDOW || windowTree.getParent().getType() != CyriMexParser.MODULE_TREE) {
				windowTree = windowTree.getParent();
			}
			windowName = windowTree.getChild(0).getText();

				if (!attach) {
					NameAliasPair nameAliasPair = getNameAndAliasFromWidget(nameTree);
					classFilter = nameAliasPair.classFilter;
					name = nameAliasPair.name;
					alias = nameAliasPair.alias;
					

					try {
						widgets.add(m.getWidget(windowName, classFilter, name, alias));
					} catch (AmbiguousWidgetException e) {
						// An ambiguous match leaves the list empty and is reported as problem 338
						// with the name in source form and the window name.
						if (errorListener!=null)
							errorListener.problemOccurred(new ProblemObject(338, t.token, new String[] {nameAliasPair.toString(),windowName}));
					}
				} else {
					widgets.addAll(m.getWidgetsForID(windowName, nameTree.getText()));
				}

			return widgets;
		}

	}
	
	public static NameAliasPair getNameAndAliasFromWidget(
			CyriMexTree t) {
		// The child count chooses the layout: 0 or 1 is a plain name, 3 is either class::name or
		// name~alias, and 5 is class::name~alias with parts at indexes 0, 2 and 4; for example
		// children Btn, ::, OK give classFilter Btn and name OK. Any other count leaves all three
		// null.
		int childCount = t.getChildCount();
		String classFilter = null;
		String name = null;
		String alias = null;
		switch (childCount) {
			case 0:
			case 1:
				name = t.getText();
			break;
			case 3:
				if ("::".equals(t.getChild(1).getText())) {
					classFilter = t.getChild(0).getText();
					name = t.getChild(2).getText();
				} else {
					name = t.getChild(0).getText();
					alias = t.getChild(2).getText();
				}
				break;
			case 5:
				classFilter = t.getChild(0).getText();
				name = t.getChild(2).getText();
				alias = t.getChild(4).getText();
				break;
		}
		return new NameAliasPair(classFilter,name,alias);
	}
	/**
	 * tuple of classname,name and alias
	 */
	public static class NameAliasPair {

		public final String name;
		public final String alias;
		public final String classFilter;
		
		NameAliasPair (String classFilter, String name, String alias) {
			this.classFilter = classFilter;
			this.name = name;
			this.alias = alias;
		}
		
		@Override
		public String toString() {
			// Rebuilds the source form, so classFilter Btn, name OK and alias a give Btn::OK~a.
			String result = name;
			if (classFilter!=null) 
				result = classFilter+"::" + result;
			if (alias!=null) 
				result = result + "~" + alias;
			return result;
		}
		
	}

	private static Collection<Widget> findWidgetsInCommand(Module m, CyriMexTree t, String name) {
		Window w = null;
		// Child 1 of a command is its optional window qualifier; NIL means none was written, so
		// the window enclosing the command is used.
		Tree windowNameTree = t.getChild(1);
		if (windowNameTree.getType() != CyriMexParser.NIL) {
			String windowName = windowNameTree.getText();
			w = m.getInheritedWindow(windowName);
		} else {
			w = getCurrentWindow(m,(CommonTree) t.getParent());
		}
		if (w != null) {
			return m.getWidgetsForID(w.getName(), name);
		} else {
			List<Widget> widgets = new ArrayList<Widget>();
			for (Window modulesWindow : m.getWindows()) {
				widgets.addAll(m.getWidgetsForID(modulesWindow.getName(), name));
			}
			return widgets;
			
		}
	}

	public static void markWidget(CyriMexTree t) {
		markTree(t, SymbolType.WIDGET);
	}

	public static void markMacro(CyriMexTree t) {
		markTree(t, SymbolType.PROCEDURE);
	}
	
	public static void markMessage(CyriMexTree t) {
		markTree(t, SymbolType.MESSAGE);
	}
	
	private static void markTree(CyriMexTree t, SymbolType st) {
		// Stops at any node that already has a symbol type, so the first marking wins and that
		// node's subtree is not visited again.
		if (t.getSymbolType()!=null)
			return;
		t.setSymbolType(st);
		if (t.getChildren() != null) {
			for (Object child : t.getChildren())
				markTree((CyriMexTree)child,st);
		}
	}
	
	public static Widget getWidget(CyriMexTree t, Module m) {
		Collection<Widget> widgets = new HashSet<Widget>();
		if (t.getType() == CyriMexParser.WIDGET) {
			Tree tree = t.getChild(1);
			// Child 1 holds the name unless it is missing or is the subwidget or flag list, in
			// which case the name is child 0.
			if (tree == null || tree.getType() == CyriMexParser.SUBWIDGETS || tree.getType() == CyriMexParser.WIDGET_FLAGS) {
				tree = t.getChild(0);
			}
			widgets = CyriMexTreeAlgorithms.findWidgets(m, (CyriMexTree) tree);
		} else if (t.getType() == CyriMexParser.WIDGET_WINDOW) {
			widgets = CyriMexTreeAlgorithms.findWindows(m, (CyriMexTree) t.getChild(0));
		}
		// More than one match is only logged, and the method returns null unless exactly one
		// widget was found.
		if (widgets.size() > 1) {
			ParserLogging.getDefault().log("Ambiguous widget: " + t + " can be " + widgets);
		}
		if (widgets.size() == 1) {
			return widgets.iterator().next();
		}
		return null;
	}
	
	public static String getCurrentProcedureName(CyriMexTree t) {
		CyriMexTree tree = t;
		while (tree != null) {
			// The nearest enclosing DEFINE_MACRO names the procedure in its first child; outside
			// any macro the result is null.
			if (tree.getType() == CyriMexParser.DEFINE_MACRO) {
				return tree.getChild(0).getText();
			}
			tree = (CyriMexTree) tree.getParent();
		}
		return null;
	}
	
	public static boolean isLocalVar(String name, CyriMexTree t) {
		Scope s = getCurrentScope(t);
		if (s != null) {
			// Variables of the module scope never count as local.
			if (s.isModuleScope()) {
				return false;
			}
			return s.resolveLocalVariable(name);
		}
		return false;
	}

	public static Scope getCurrentScope(CyriMexTree t) {
		CyriMexTree tree = t;
		while (tree != null) {
			// The nearest ancestor, including t itself, that carries a scope decides.
			Scope s = tree.getScope();
			if (s!=null) {
				return s;
			}
			tree = (CyriMexTree) tree.getParent();
		}
		return null;
	}
	
	/**
	 * Concatenates the texts of all leaves depth-first without separators, so children a, ::, b
	 * give a::b; children that are not CommonTree are skipped.
	 */
	public static String getText(CommonTree t) {
		if (t.getChildCount()==0) {
			return t.getText();
		}
		StringBuilder returnString = new StringBuilder();
		for (Object c : t.getChildren()) {
			if (c instanceof CommonTree) {
				CommonTree child = (CommonTree) c;
				returnString.append(getText(child));
			}
		}
		return returnString.toString();
	}
	
	
}
