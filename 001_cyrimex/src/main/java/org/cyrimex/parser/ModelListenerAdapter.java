/*
 * Implements IParserAppsWhModelListener with an empty body for every callback, and returns null
 * from sectionWidgetAdded, widgetAdded and windowAdded. A subclass can therefore override only the
 * parser events it cares about and inherit a no-op for the rest.
 */
package org.cyrimex.parser;

import java.util.Deque;
import java.util.List;

import org.antlr.runtime.Token;
import org.cyrimex.parser.model.DoubleMessageException;
import org.cyrimex.parser.model.DoubleWidgetException;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.WidgetException;
import org.cyrimex.parser.problems.AmbiguousWidgetHierarchyException;
import org.cyrimex.parser.problems.UnknownWidgetException;

public class ModelListenerAdapter implements IParserAppsWhModelListener {

	public void addMessage(String module, String message) {
	}

	/**
	 * Overload receiving the widget and block tree; it is separate from the two-argument
	 * addMessage, so a subclass must override each form it wants to handle.
	 */
	public void addMessage(String module, String message, Widget widget,
			CyriMexTree blockTree) throws DoubleMessageException {
	}

	public void addProcedureDecl(String module, String widget, Token procName) {
	}

	public void addProcedureImpl(String module, String procName,
			CyriMexTree fileName) {
	}

	public void addVariable(String module, Token variableDeclaration,
			boolean isStatic) {
	}
	public void addLocalVariable(String module, Token variableDeclaration) {
	}

	/**
	 * None of the declared exceptions are thrown here; they are declared so that overriding
	 * methods may throw them.
	 */
	public void attach(String module, String providerName, String menu, String message,
			String variant, String myWidget, List<String> scaleUsages, int line) 
			throws UnknownWidgetException, AmbiguousWidgetHierarchyException {
	}

	public void globalVariableAdded(String inModule,
			Token variableDeclaration) {
	}

	public void moduleImplementationAdded(String module,
			PositionInFile position) {
	}

	public void moduleRemoved(String module) {
	}

	public void modulesParentSet(String modulename, String parentName,
			boolean isImplicit) {
	}

	public void multilineCommentAdded(int startLine, int startColumn,
			int endLine, int endColumn) {
	}

	public void providerAdded(String module, Token providerToken) {
	}

	public Widget sectionWidgetAdded(String module, Widget parent,
			WidgetType type) throws DoubleWidgetException, AmbiguousWidgetHierarchyException {
		// No widget is built, so callers receive null from this adapter unless a subclass returns
		// one.
		return null;
	}

	public Widget widgetAdded(String module, Widget parent, String windowName,
			String attachIds, String widgetName, WidgetType type) throws WidgetException {
		return null;
	}

	public void widgetImplementationAdded(String module, Widget widget,
			PositionInFile position) throws DoubleWidgetException, AmbiguousWidgetHierarchyException {
	}

	public void widgetRemoved(String module, String widget) {
	}

	/**
	 * Like the other widget callbacks, this yields null and ignores the scope list.
	 */
	public Widget windowAdded(String module, String windowName, Deque<Widget> scopeList) throws WidgetException {
		return null;
	}

	public void windowImplementationAdded(String module, String windowName,
			Deque<Widget> scopeList, List<String> parameterList, PositionInFile position) {
	}
}
