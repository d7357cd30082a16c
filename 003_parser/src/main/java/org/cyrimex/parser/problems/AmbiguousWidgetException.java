/*
 * Widget exception reporting that a child ID is ambiguous under a named parent. It keeps the child
 * ID and parent name beside the widget held by WidgetException and hands them out as positional
 * parameters.
 */
package org.cyrimex.parser.problems;

import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.WidgetException;

public class AmbiguousWidgetException extends WidgetException {

    private static final long serialVersionUID = 2096872806615986848L;
    private final String childID;
    private final String parentName;

    public AmbiguousWidgetException(String child, Widget widget, String parent) {
        super(widget);
        childID = child;
        parentName = parent;
    }

    public String getChildID() {
        return childID;
    }    

    public String getParentName() {
        return parentName;
    }
    
    /**
     * Child ID comes first, then the parent name.
     */
    @Override
    public String[] parameters() {
        return new String[]{childID, parentName};
    }
    
    
    
}
