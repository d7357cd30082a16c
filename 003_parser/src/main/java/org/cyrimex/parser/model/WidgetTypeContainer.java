/*
 * Wraps a WidgetType as a WidgetNameOrType whose getName always returns null, the counterpart of
 * WidgetNameContainer.
 */
package org.cyrimex.parser.model;

import org.cyrimex.parser.WidgetType;

/**
 * Implementation of {@link WidgetNameOrType} for widget types
 */
public class WidgetTypeContainer implements WidgetNameOrType
{
    WidgetType wtype;
    
    public WidgetTypeContainer(WidgetType wtype)
    {
        this.wtype = wtype;
    }
    
    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public WidgetType getType()
    {
        return wtype;
    }
    
    @Override
    public String toString()
    {
        // Needs a non-null wtype; if the constructor was given null, this call throws
        // NullPointerException.
        return "WidgetType:" + wtype.toString();
    }
}
