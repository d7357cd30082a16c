package org.cyrimex.parser.model;

import org.cyrimex.parser.WidgetType;

/**
 * An interface which represents either a Name or a Type for Widgets.
 *
 */
public interface WidgetNameOrType
{
    /**
     * Exactly one of the two methods returns a non-null value in the two container classes.
     */
    public String getName();
    public WidgetType getType();
}
