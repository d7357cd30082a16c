package org.cyrimex.parser;

import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;

public abstract class AbstractEmptyCaseInspector extends AbstractTreeParser {

	/**
	 * create the parser instance
	 * you MUST provide a tree parser
	 * @param input the source tree stream
	 */
	public AbstractEmptyCaseInspector(TreeNodeStream input) {
		super(input);
	}

	/**
	 * create the parser instance with a given shared state
	 * you MUST provide a tree parser
	 * @param input the source tree stream
	 * @param state a given shared parser state
	 */
	public AbstractEmptyCaseInspector(TreeNodeStream input, RecognizerSharedState state) {
		super(input, state);
	}

	/**
	 * ensure no 'empty' case conditions are used
	 * the visitor pattern for this tree walker handles the structure implicit
	 * @param caseTree the current 'caseStmnt' tree
	 */
	protected void inspectCaseStmnt(CommonTree caseTree) {
		int childCount = caseTree.getChildCount();
		// A case tree without children has no condition at all and is reported on the case token
		// itself.
		if (childCount >= 1) {
			CommonTree lastCondition = (CommonTree)caseTree.getChild(childCount-1);
			// Only the last condition group is checked; when its final child is an unexpanded
			// condition, each child of that group is reported at its first child's token.
			if ((0<lastCondition.getChildCount()) && lastCondition.getChild(lastCondition.getChildCount()-1).getType()== getCASE_CONDITION()) {
				// empty case condition found
				for (int i=0 ; i<lastCondition.getChildCount() ; i++) {
					publishProblem(221, ((CommonTree)lastCondition.getChild(i).getChild(0)).getToken());
				}
			}
		} else {
			// no condition
			publishProblem(223, caseTree.getToken());
		}
	}

	/**
	 * return the value to identify a non-expanded condition in the case tree
	 * @return the int value to use
	 */
	protected abstract int getCASE_CONDITION();

}
