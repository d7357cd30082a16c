/*
 * Reports the classes of the ini file to the model: ^(CLASS name ... ) with the class number (the
 * INT argument), the parent class (a second name) and the documentation number ^(DOCU INT).
 * "PseudoClass" is lexed as CLASS and told apart by its text.
 */
tree grammar ConfigClassNameCollector;

options {
	tokenVocab=ConfigVocab;
	ASTLabelType=CommonTree;
	filter=true;
	superClass=AbstractTreeParser;
}

@header {
package org.cyrimex.parser;

import org.cyrimex.parser.problems.ClassDefinitionException;
}

@members {
	private IParserConfigModelListener modelListener = null;

	public void setModelListener(IParserConfigModelListener listener) {
		modelListener = listener;
	}

	private void classFound(CommonTree classRoot) {
		if (modelListener == null || classRoot.getChildCount() == 0) {
			return;
		}
		Token nameToken = ((CommonTree) classRoot.getChild(0)).getToken();
		Token numberToken = null;
		String parentName = null;
		String docu = null;
		for (int i = 1; i < classRoot.getChildCount(); i++) {
			CommonTree child = (CommonTree) classRoot.getChild(i);
			if (child.getType() == INT && numberToken == null) {
				numberToken = child.getToken();
			} else if (child.getType() == ID && parentName == null) {
				parentName = child.getText();
			} else if (child.getType() == DOCU && child.getChildCount() > 0) {
				docu = child.getChild(0).getText();
			}
		}
		try {
			modelListener.classAdded(nameToken, numberToken, parentName, docu, "PseudoClass".equals(classRoot.getText()));
		} catch (ClassDefinitionException e) {
			publishProblem(e.getErrorID(), e.getToken(), e.getParameters());
		}
	}
}

topdown
	:	^(c=CLASS .*) { classFound($c); }
	;
