/*
 * Subclass of AmbiguousWidgetException with a fixed code constant. It can be built directly, or by
 * copying the child ID, widget and parent name out of an existing ambiguity exception.
 */
package org.cyrimex.parser.problems;

import org.cyrimex.parser.model.Widget;

public class AmbiguousWidgetHierarchyException extends AmbiguousWidgetException {
    
    private static final long serialVersionUID = 4105113214940072654L;
    public static final int ERROR_CONSTANT = 196;

    /**
     * Only these three values are carried over.
     */
    public AmbiguousWidgetHierarchyException(AmbiguousWidgetException e) {
        super(e.getChildID(), e.getWidget(), e.getParentName());
    }
    
    public AmbiguousWidgetHierarchyException(String childID, Widget widget, String parentName) {
        super(childID, widget, parentName);
    }
    
    @Override
    public String[] parameters() {
        String[] paraReturn = {getChildID(), getParentName()};
        return paraReturn;
    }
}
