/*
 * Checked exception naming a widget not found in a window. It passes no message to Exception and
 * exposes the widget and window names as parameters, widget first.
 */
package org.cyrimex.parser.problems;

public class UnknownWidgetException extends Exception {
    
    private static final long serialVersionUID = -796677284544891695L;
    private final String widget;
    private final String window;
    
    public UnknownWidgetException(String widget, String window) {
        this.widget = widget;
        this.window = window;
    }

    public String[] parameters() {
        final String[] parameters = { widget , window };
        return parameters;
    }

    public String getWidget() {
        return widget;
    }

    public String getWindow() {
        return window;
    }

}
