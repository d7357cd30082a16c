/*
 * Checked exception that carries the names of two differing class filters found for one widget;
 * parameters() hands both back in constructor order to build the summary text.
 */
package org.cyrimex.parser.model;

/**
 * Thrown if a widget has two different class filters.
 */
public class WrongClassFilterException extends WidgetException
{
    private static final long serialVersionUID = 2968691069278646949L;
    private final String classFilter1;
    private final String classFilter2;

    // -----------------------------------------------------------------------------------------
    public WrongClassFilterException(Widget widget, String classFilter1, String classFilter2)
    {
        super(widget);
        this.classFilter1 = classFilter1;
        this.classFilter2 = classFilter2;
    }

    // -----------------------------------------------------------------------------------------
    @Override
    public String[] parameters()
    {
        // A fresh array is built on each call, so a caller that changes it leaves the stored
        // filter names as they were.
        return new String[] { classFilter1, classFilter2 };
    }
}
