/*
 * Widget that groups others and can create child section widgets.
 */
package org.cyrimex.parser.model;

import org.cyrimex.parser.WidgetType;
import org.cyrimex.parser.problems.AmbiguousWidgetException;
import org.cyrimex.parser.problems.AmbiguousWidgetHierarchyException;

public class GroupingWidget extends Widget {

	public GroupingWidget(Widget derived, Module module, String name, String alias, WidgetType type) {
		super(derived, module, name, alias, null, type);
	}

	@Deprecated
	public Widget addSectionWidget(WidgetType widgetType) throws DoubleWidgetException,
			AmbiguousWidgetHierarchyException {
		String typeText = widgetType.getTypeString();
		Widget derived;
		try {
			// The child inherits from the derived widget's sub-widget of the same type, and an
			// ambiguous match is rethrown as a hierarchy error.
			derived = derivedWidget != null ? derivedWidget.getSubWidget(typeText) : null;
		} catch (AmbiguousWidgetException e) {
			throw new AmbiguousWidgetHierarchyException(e);
		}

		Widget widget = createWidget(derived, module, typeText, null, null, widgetType);
		// The parent is set first, then the child is added to this widget's sub-widgets under its
		// type string, with no alias.
		widget.setParent(this);

		addSubWidget(widget);

		return widget;
	}
}
