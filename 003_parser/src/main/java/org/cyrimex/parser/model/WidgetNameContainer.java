/*
 * Wraps a widget name as a WidgetNameOrType whose getType always returns null, the mirror of
 * WidgetTypeContainer, where the name is null instead.
 */
package org.cyrimex.parser.model;

import org.cyrimex.parser.WidgetType;

/**
 * Implementation of {@link WidgetNameOrType} for widget names
 */
public class WidgetNameContainer implements WidgetNameOrType
{
    String name;
    
    public WidgetNameContainer(String name)
    {
        this.name = name;
    }
    
    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public WidgetType getType()
    {
        return null;
    }
    
    @Override
    public String toString()
    {
        return "WidgetName:" + name;
    }
}
