/*
 * Abstract base for checked exceptions tied to one Widget: subclasses supply the strings that
 * build the summary text, and the widget given at construction can be replaced later through
 * setWidget.
 */
package org.cyrimex.parser.model;

/**
 * Basic class for exceptions that relate to a Widget.
 */
public abstract class WidgetException extends Exception
{
    private static final long serialVersionUID = 2475163636164853304L;
    protected Widget widget;

    protected static final int ERROR_CONSTANT = 0;

    // -----------------------------------------------------------------------------------
    public WidgetException(Widget widget)
    {
        this.widget = widget;
    }

    // -----------------------------------------------------------------------------------
    public void setWidget(Widget widget)
    {
        this.widget = widget;
    }

    // -----------------------------------------------------------------------------------
    public Widget getWidget()
    {
        return widget;
    }

    // -----------------------------------------------------------------------------------
    public int getErrorConstant()
    {
        // ERROR_CONSTANT is static and set to 0, so every subclass reports 0 here unless it
        // overrides this method.
        return ERROR_CONSTANT;
    }

    // -----------------------------------------------------------------------------------
    /**
     * @return All parameters used for creating the summary text of this exception
     */
    abstract public String[] parameters();
}
