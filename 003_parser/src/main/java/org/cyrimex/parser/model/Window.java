package org.cyrimex.parser.model;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cyrimex.parser.WidgetType;
import org.cyrimex.parser.problems.AmbiguousWidgetException;

/**
 * Class representing a window.
 */
public class Window extends GroupingWidget
{
    private static final String CONTROL_WIN_FLAG = "CONTROL_WINDOW";

    /**
     * Creates a new widget of type window.
     *
     * @param derivedWindow The widget from which this window was derived. May be null.
     * @param module        The module of this window.
     * @param name          The name of this widget.
     */
    public Window(Widget derivedWindow, Module module, String name)
    {
        // Windows never have an alias or a class filter, so they are always addressed by name.
        super(derivedWindow, module, name, null, WidgetType.WINDOW);
    }

    // indirectly added sub widgets of this window
    protected final Multimap<String, Widget> indirectSubWidgetsByName =
            HashMultimap.create();
    protected final Multimap<String, Widget> indirectSubWidgetsByAlias =
            HashMultimap.create();
    private final Set<Widget> indirectSubWidgets = new HashSet<Widget>();

    // flags of the window (control window flag e.g.)
    private List<String> flags;

    // Title of the window
    private String title;

    // -----------------------------------------------------------------------------------------
    // =============================================================== sub widget access
    // -----------------------------------------------------------------------------------------
    public Set<Widget> getAllSubWidgets()
    {
        // Built from the name map, which includes unaddressable widgets keyed by type string, and
        // returned as a fresh copy.
        Set<Widget> returnSet = new HashSet<>();
        returnSet.addAll(indirectSubWidgetsByName.values());
        return returnSet;
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Returns the indirect sub widget of this group with the given alias. If there is no widget
     * with the given alias this method will return null.
     */
    public Widget getIndirectSubWidgetByAlias(String widgetAlias)
    {
        return getWidgetByAlias(widgetAlias, indirectSubWidgetsByAlias);
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Returns all indirectly added sub widgets of this group with the given alias, and those
     * with the given name whose alias matches the given alias.
     */
    public Collection<Widget> getIndirectSubWidgets(String widgetName, String widgetAlias)
    {
        Set<Widget> result = new HashSet<>();

        if (widgetAlias != null)
        {
            Widget tempWidget = getWidgetByAlias(widgetAlias, indirectSubWidgetsByAlias);

            if (tempWidget != null)
                result.add(tempWidget);
        }

        // A name match counts only when its alias equals the requested one, with null matching
        // null. The set removes duplicates from the alias lookup above.
        for (Widget widget : getWidgetsByName(widgetName, indirectSubWidgetsByName))
            if ((widget.getAlias() == null && widgetAlias == null) ||
                    (widget.getAlias() != null && widget.getAlias().equals(widgetAlias)))
                result.add(widget);

        return result;
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Return all indirectly added widgets (see above).
     */
    public Set<Widget> getIndirectSubWidgets()
    {
        return indirectSubWidgets;
    }

    // -----------------------------------------------------------------------------------------
    public void addIndirectSubWidget(Widget widget)
    {
        addWidget(widget, indirectSubWidgetsByName, indirectSubWidgetsByAlias,
                indirectSubWidgets);
    }

    /**
     * The window keeps a reference to the caller's list rather than a copy.
     */
    public void setFlags(List<String> newFlags)
    {
        flags = newFlags;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public Window getWindow()
    {
        return getParent() == null ? this : getParent().getWindow();
    }

    // -----------------------------------------------------------------------------------------
    @Override
    public Window getDerived()
    {
        // Assumes a window derives only from a window; any other derivedWidget fails this cast.
        return (Window)derivedWidget;
    }

    // -----------------------------------------------------------------------------------------
    /**
     * @return True if this windows has the flag "CONTROL_WINDOW", false if not.
     */
    public boolean isControlWin()
    {
        // Throws a NullPointerException if setFlags has never been called.
        return flags.contains(CONTROL_WIN_FLAG);
    }

    // -----------------------------------------------------------------------------------------
    @Override
    public String getWidgetTypeString()
    {
        return "Window";
    }

    // -----------------------------------------------------------------------------------------
    public Widget getIndirectSubWidget(String name, String alias) throws AmbiguousWidgetException
    {
        Collection<Widget> widgets = getIndirectSubWidgets(name, alias);

        if (widgets.isEmpty())
            return null;
        else if (widgets.size() == 1)
            return widgets.iterator().next();
        else
            throw new AmbiguousWidgetException(name, this, null);
    }

    // -----------------------------------------------------------------------------------------
    public Collection<Widget> getIndirectSubWidgetsByName(String widgetName)
    {
        return getWidgetsByName(widgetName, indirectSubWidgetsByName);
    }

    // -----------------------------------------------------------------------------------------
}
