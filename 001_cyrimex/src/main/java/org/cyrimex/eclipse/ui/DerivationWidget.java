/*
 * Presents a parser Widget as a DependencyObject so that a dependency view can walk its
 * derivation. The parent is the widget it derives from, and the children are the widgets that
 * override it. Each navigation call builds fresh wrappers, so identity comes from the wrapped
 * widget.
 */
package org.cyrimex.eclipse.ui;

import java.util.ArrayList;
import java.util.Collection;

import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.WidgetType;
import org.cyrimex.parser.model.Widget;

public class DerivationWidget implements DependencyObject {
	private final Widget widget;

	public DerivationWidget(final Widget widget) {
		this.widget = widget;
	}

	public WidgetType getWidgetType() {
		return widget.getWidgetType();
	}
	
	@Override
	public DependencyObject getParentObject() {
		// A widget with no derived widget is a root, and null then marks the top of the chain.
		if (widget.getDerived() != null) {
			return new DerivationWidget(widget.getDerived());
		}
		return null;
	}

	@Override
	public Collection<DependencyObject> getChildren() {
		final Collection<Widget> childWidgets = widget.getOverridingWidgets();
		final Collection<DependencyObject> children = new ArrayList<>();
		for (final Widget childWidget : childWidgets) {
			children.add(new DerivationWidget(childWidget));
		}
		return children;
	}

	@Override
	public PositionInFile getPosition() {
		return widget.getImplPos();
	}
	
	@Override
	public SymbolType getType() {
		return SymbolType.WIDGET;
	}

	/**
	 * Wrappers are recreated on each call, so equality and hashing defer to the wrapped widget and
	 * two wrappers of one widget match.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof DerivationWidget)) {
			return false;
		}
		return widget.equals(((DerivationWidget)obj).widget);
	}
	
	@Override
	public int hashCode() {
		return widget.hashCode();
	}
	
	@Override
	public String toString() {
		return widget.getShortLocation();
	}
}
