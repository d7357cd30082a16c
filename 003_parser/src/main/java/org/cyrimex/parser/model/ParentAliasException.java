/*
 * Widget exception that reports one alias as its only parameter.
 */
package org.cyrimex.parser.model;

public class ParentAliasException extends WidgetException {

	private static final long serialVersionUID = -4182927733979998702L;
	
	private final String alias;

	public ParentAliasException(Widget widget, String alias) {
		super(widget);
		this.alias=alias;
	}

	public String[] parameters() {
		return new String[] { alias };
	}

}
