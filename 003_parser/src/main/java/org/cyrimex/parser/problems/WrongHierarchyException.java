/*
 * Widget exception carrying a name, a window and two parent and module pairs, all exposed as
 * positional parameters.
 */
package org.cyrimex.parser.problems;

import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.WidgetException;

public class WrongHierarchyException extends WidgetException {
    
    private static final long serialVersionUID = -8501738334951390737L;
    private final String window;
    private final String name;
    private final String parent1;
    private final String parent2;
    private final String mod1;
    private final String mod2;
    
    public WrongHierarchyException(Widget widget, String name,
            String window, String parent1, String parent2,
            String mod1, String mod2) {
        super(widget);
        this.name = name;
        this.window = window;
        this.parent1 = parent1;
        this.parent2 = parent2;
        this.mod1 = mod1;
        this.mod2 = mod2;
    }

    /**
     * The parameters pair each parent with its module (name, window, parent1, mod1, parent2,
     * mod2), unlike the constructor, which takes both parents before both modules.
     */
    @Override
    public String[] parameters() {
        final String [] parameters = { name, window, parent1, mod1, parent2, mod2}; 
        return parameters;
    }
}
