package org.cyrimex.parser;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.cyrimex.parser.problems.AmbiguousWidgetHierarchyException;
import org.cyrimex.parser.problems.UnknownWidgetException;

public abstract class AbstractAttachScanner extends AbstractTreeParser {

	/**
	 * create the parser instance
	 * you MUST provide a tree parser
	 * @param input the source tree stream
	 */
	public AbstractAttachScanner(TreeNodeStream input) {
		this(input, new RecognizerSharedState());
	}

	/**
	 * create the parser instance with a given shared state
	 * you MUST provide a tree parser
	 * @param input the source tree stream
	 * @param state a given shared parser state
	 */
	public AbstractAttachScanner(TreeNodeStream input, RecognizerSharedState state) {
		super(input, state);
	}

	/**
	 * initialize the parser after its creation
	 * @param initialSource the first line used when raising problems
	 * @param moduleName the name of the module to attach the widget to
	 * @param modelListener the listener to attach the widget to
	 */
	public void initialize(String initialSource, String moduleName, IParserAppsWhModelListener modelListener) {
		// Must run before attachWidget, which reads the listener and module name without null
		// checks.
		this.initialSource = initialSource;
		this.moduleName = moduleName;
		this.listener = modelListener;
	}

	/**
	 * the following token ids are used for the visitor pattern used for the recognition of the tree
	 * <ul>
	 *   <li>token ids used in the grammar must be returned here</li>
	 *   <li>never ever change the provided name of the getter</li>
	 * </ul>
	 */
	protected abstract int getFLAG();
	protected abstract int getACCESS_PATH();
	protected abstract int getINT();
	protected abstract int getWINDOW();
	protected abstract int getMODULE_TREE();

	/**
	 * the listener to attach the widget to
	 */
	private IParserAppsWhModelListener listener = null;

	/**
	 * attach this widget and associated spec to the model
	 * @param root the root of the 'widgetToAttach' specification tree
	 */
	protected void attachWidget(CommonTree root) {
		CommonTree temp;
		String firstWidgetID;
		String secondWidgetID;
		List<String> flags;
		int distance;
		int nextChild = 0;

		// 'widgetSpec'
		temp = (CommonTree) root.getChild(nextChild++);
		firstWidgetID = temp.getText();

		// 'accessPath'
		secondWidgetID = null;
		// Child 0 is always the widget spec; the access path, flags and distance are optional and
		// must appear in this order, so nextChild only advances past children that match.
		if ((nextChild < root.getChildCount()) && (root.getChild(nextChild).getType() == getACCESS_PATH())) {
			secondWidgetID = ((CommonTree) root.getChild(nextChild++)).getText();
		}

		// list of 'flag'
		flags = new ArrayList<String>();
		// The bounds check comes first because flags may run to the last child.
		while ((nextChild < root.getChildCount()) && (root.getChild(nextChild).getType() == getFLAG())) {
			flags.add(((CommonTree) root.getChild(nextChild++)).getText());
		}

		// attachDistance
		distance = 0;
		if ((nextChild < root.getChildCount()) && (root.getChild(nextChild).getType() == getINT())) {
			// Without an INT child the distance stays 0; the index is not advanced since nothing
			// follows.
			distance = Integer.parseInt(root.getChild(nextChild).getText());
		}

		tryAttachWidget(root, firstWidgetID, secondWidgetID, flags, distance);
	}

	/**
	 * Table of widgets without implicit data
	 */
	ImmutableSet<String> groupingWidgets = new ImmutableSet.Builder<String>().add(
			"Composite",
			"Group",
			"Header",
			"Toolbar",
			"Window").build();

	/**
	 * is this widget typically grouping others without implicite data
	 * @param widget the widget to test
	 * @return true, if grouping
	 */
	private boolean isGroupingWidget(String widget) {
		return groupingWidgets.contains(widget);
	}

	/**
	 * try to attach this fully analyzed widget to the model
	 * @param root the root of the 'widgetToAttach' specification tree
	 * @param firstWidgetID as given in 'widgetSpec'
	 * @param secondWidgetID as given in 'accessPath'
	 * @param flags
	 * @param distance
	 */
	private void tryAttachWidget(CommonTree root, String firstWidgetID, String secondWidgetID, List<String> flags, int distance) {
		// get correct parent relative to last item is given ID
		Tree parent = root.getParent().getParent();
		String parentName=null;
		String sectionName=null;
		// When the grandparent is not a window, a grouping widget takes its name from child 1; any
		// other widget is a section, and the parent name is then read two levels further up.
		if (parent.getType()!=getWINDOW()) {
			if (isGroupingWidget(parent.getChild(0).getText())) {
				parentName = parent.getChild(1).getText();
			} else {
				sectionName = parent.getChild(0).getText();
				// Child 0 holds the window name, while for other containers the name sits in child
				// 1.
				parent=parent.getParent().getParent();
				if (parent.getType()==getWINDOW()) {
					parentName = parent.getChild(0).getText();
				} else {
					parentName = parent.getChild(1).getText();
				}
			}
		} else {
			parentName = parent.getChild(0).getText();
		}

		// get window co-joined with this panel to get correct windowName-parentName tuple
		// strategy: walk up to the window placed directly below the module tree
		while (parent.getType()!=getWINDOW() || parent.getParent().getType()!=getMODULE_TREE()) {
			parent=parent.getParent();
		}
		String windowName = parent.getChild(0).getText();

		try {
			listener.attach(moduleName, windowName, parentName, sectionName, firstWidgetID, secondWidgetID, flags, distance);
		} catch (UnknownWidgetException ex) {
			// The problem names the section when there is one, else the parent, matching where the
			// widget was looked up.
			String[] parameters = { ex.getWidget(), (sectionName!=null)?sectionName:parentName };
			// unknown widget
			publishProblem(117, root.getToken(), parameters);
		} catch (AmbiguousWidgetHierarchyException ex) {
			// ambiguous widget hierarchy
			publishProblem(196, root.getToken(), ex.parameters());
		}
	}
}
