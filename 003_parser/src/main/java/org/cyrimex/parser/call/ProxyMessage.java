package org.cyrimex.parser.call;

import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.ParserLogging;
import org.cyrimex.parser.model.CyriMexModel;

/**
 * Stands in for a message while the tree is first walked; two proxies with the same description
 * are equal, whatever model they were built with.
 */
public class ProxyMessage extends AbstractCallObject {

    /**
     * the description of the message
     */
    private final String description;

    /**
     * Creates a proxy message object that is used in the tree, while the initial tree is walked through
     * but needs to be resolved in two steps.
     *
     * @param description the description of the message by specification
     * @param model the model containing the modules
     */
    public ProxyMessage(String description, CyriMexModel model) {
        super(model);
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * This method will always return {@code null} as proxy messages only exist in the tree and are resolved later on
     * and should no longer be accessed.
     */
    @Override
    public CyriMexTree getPosition() {
        // Reaching this is logged rather than thrown, so callers get null and must handle it.
        ParserLogging.getDefault().log("Position of ProxyMessage requested.");
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both use only the description, so a proxy must not be built with a
        // null description.
        return (obj instanceof ProxyMessage && this.description.equals(((ProxyMessage)obj).description));
    }

    @Override
    public int hashCode() {
        return description.hashCode();
    }
}
