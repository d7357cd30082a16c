/*
 * Widget exception that reports a widget id and a window name. parameters returns them in that
 * order.
 */
package org.cyrimex.parser.model;

public class DoubleWidgetException extends WidgetException {
	
	private static final long serialVersionUID = -4490786660622238443L;
	
	public static final int ERROR_CONSTANT = 201;
	
	private final String id;
	private final String window;
	
	public DoubleWidgetException(String widgetName, Widget widget, String window) {
		super(widget);
		id = widgetName;
		this.window=window;
	}
	
	@Override
	public String[] parameters() {
		// The order is fixed: the id first, then the window.
		String[] parameters =  {id,window};
		return parameters;
	}

}
