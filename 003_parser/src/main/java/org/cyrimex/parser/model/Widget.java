package org.cyrimex.parser.model;

import com.google.common.base.Predicate;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Stream;

import org.cyrimex.parser.ParserLogging;
import org.cyrimex.parser.WidgetType;
import org.cyrimex.parser.problems.AmbiguousWidgetException;
import org.cyrimex.parser.problems.AmbiguousWidgetHierarchyException;

/**
 * Class representing a widget.
 */
public class Widget extends AbstractImplementableSourceObject
{
    /**
     * All attach flags which can be used to align widgets together.
     */
    public enum AttachFlag
    {
        OPPOSITE, STRETCH, BOTTOM, LEFT, RIGHT, TOP, OFF;

        /**
         * Lookup table from the exact, case-sensitive flag spelling to its constant; any other
         * spelling is absent from the map.
         */
        private static final Map<String, AttachFlag> FLAG_FOR_STRING =
                new ImmutableMap.Builder<String, AttachFlag>().put("OPPOSITE", OPPOSITE).put("STRETCH",
                        STRETCH).put("BOTTOM", BOTTOM).put("LEFT", LEFT).put("RIGHT", RIGHT).put("TOP",
                                TOP).put("OFF", OFF).build();

        /**
         * Returns null for an unknown or differently cased string; callers must handle that rather
         * than expect an exception.
         */
        public static final AttachFlag get(String string)
        {
            return FLAG_FOR_STRING.get(string);
        }
    }

    /**
     * Class handling attaches of one widget to another.
     */
    @SuppressWarnings("unused")
    private class Attach
    {
        private final String otherWidgetsName;
        private final List<AttachFlag> flags = new ArrayList<AttachFlag>();
        private final int distance;

        /**
         * Unknown flag strings are logged and dropped, so the stored flag list can be shorter than
         * flagStrings. The other widget is kept by name only, and nothing here checks that it
         * exists.
         */
        public Attach(String widgetName, List<String> flagStrings, int distance)
        {
            this.otherWidgetsName = widgetName;
            this.distance = distance;

            for (String flagString : flagStrings)
            {
                AttachFlag flag = AttachFlag.get(flagString);

                if (flag == null)
                    ParserLogging.getDefault().log("Unknown flag: " + flagString);
                else
                    flags.add(flag);
            }
        }
    }

    /**
     * Internal class for handling widget flags.
     */
    private class Flag
    {
        final String name;
        final ImmutableList<String> parameters;

        // -----------------------------------------------------------------------------------------
        public Flag(String name, List<String> parameters)
        {
            this.name = name;
            // Copies the parameters into an immutable list, so later changes to the caller's list
            // do not reach this flag.
            this.parameters = new ImmutableList.Builder<String>().addAll(parameters).build();
        }

        // -----------------------------------------------------------------------------------------
        public String getName()
        {
            return name;
        }
    }

    // sub widgets of this group
    protected final Multimap<String, Widget> subWidgetsByName = HashMultimap.create();
    /**
     * Only widgets with a non-null alias are entered here; several widgets may share one alias.
     */
    protected final Multimap<String, Widget> subWidgetsByAlias = HashMultimap.create();
    /**
     * Holds every sub widget, including unaddressable ones that are keyed only by type string in
     * the name map.
     */
    protected final Set<Widget> allSubWidgets = new HashSet<Widget>();
    /**
     * Lazily built cache of getMergedChildren; it stays null until first use and is never cleared
     * afterwards.
     */
    protected Collection<Widget> mergedSubWidgets;

    // alias of the widget
    protected final String alias;

    // class filter if any is given or null if not
    private final IVClass classFilter;

    // list of ids, this widget is attached to
    private final List<Attach> attaches = new ArrayList<Attach>();

    // mapping of flag names to the flags of this widget
    private final Map<String, Flag> flags = new HashMap<String, Flag>();

    /**
     * The widget from which we derived. Is null if we don't derive from anybody.
     */
    protected final Widget derivedWidget;

    private final WidgetType widgetType;

    /**
     * Widgets whose derivedWidget is this one; each fills this set from its own constructor.
     */
    private final Collection<Widget> overridingWidgets = new HashSet<Widget>();

    // the parent of this widget or null if this widget is a window
    private Widget parent;

    private Integer[] positionInformation;

    private String iconName = null;

    // -----------------------------------------------------------------------------------------
    protected Widget(Widget derived, Module module, String name, String alias, IVClass filter,
            WidgetType type)
    {
        // The derived widget learns of this widget during construction, so the back reference
        // exists as soon as the object does.
        super(name, module);
        widgetType = type;

        classFilter = filter;
        this.alias = alias;

        derivedWidget = derived;

        if (derivedWidget != null)
            derivedWidget.addOverridingWidget(this);
    }

    // -----------------------------------------------------------------------------------------
    private void addOverridingWidget(Widget widget)
    {
        overridingWidgets.add(widget);
    }

    // -----------------------------------------------------------------------------------------
    public Collection<Widget> getOverridingWidgets()
    {
        return overridingWidgets;
    }

    // -----------------------------------------------------------------------------------------
    // Factory method
    public static Widget createWidget(Widget derived, Module module, String name, String alias,
            IVClass classFilter, WidgetType type)
    {
        // GROUP widgets become GroupingWidget, and the class filter is not passed to that
        // constructor.
        switch (type)
        {
            case GROUP:
                return new GroupingWidget(derived, module, name, alias, type);
            default:
                return new Widget(derived, module, name, alias, classFilter, type);
        }
    }

    // -----------------------------------------------------------------------------------------
    public String getAlias()
    {
        return alias;
    }

    // -----------------------------------------------------------------------------------------
    public WidgetType getWidgetType()
    {
        return widgetType;
    }

    // -----------------------------------------------------------------------------------------
    public void setPositionInformation(Integer[] posInfo)
    {
        positionInformation = posInfo;
    }

    // -----------------------------------------------------------------------------------------
    public Integer[] getPositionInformation()
    {
        return positionInformation;
    }

    // -----------------------------------------------------------------------------------------
    // ====================================================================== Flags
    // -----------------------------------------------------------------------------------------
    public void addFlag(String name, List<String> parameters)
    {
        // Adding a flag with a name already present replaces the earlier flag and its parameters.
        flags.put(name, new Flag(name, parameters));
    }

    // -----------------------------------------------------------------------------------------
    public boolean hasFlag(String flagName)
    {
        return flags.containsKey(flagName);
    }

    // -----------------------------------------------------------------------------------------
    // ================================================================= Access to sub-widgets
    // -----------------------------------------------------------------------------------------
    /**
     * Adds the input widget as sub widget to this group
     * 
     * @param child
     */
    public void addSubWidget(Widget child)
    {
        addWidget(child, subWidgetsByName, subWidgetsByAlias, allSubWidgets);
    }

    // -----------------------------------------------------------------------------------------
    public void removeSubWidget(Widget child)
    {
        removeWidget(child, subWidgetsByName, subWidgetsByAlias, allSubWidgets);
    }

    // -----------------------------------------------------------------------------------------
    /**
     * @return Sub widgets of this group
     */
    public Set<Widget> getSubWidgets()
    {
        return allSubWidgets;
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Returns the sub widget of this group with the given alias. If there is no widget with the
     * given alias this method will return null.
     * 
     * @param widgetAlias The alias of the widget to be returned.
     * @return The sub widget with the given alias or null.
     */
    public Widget getSubWidgetByAlias(String widgetAlias)
    {
        return getWidgetByAlias(widgetAlias, subWidgetsByAlias);
    }

    // -----------------------------------------------------------------------------------------
    public Collection<Widget> getSubWidgetsByName(String widgetName)
    {
        return getWidgetsByName(widgetName, subWidgetsByName);
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Returns sub widget of this group with given name. This can be either the name or alias of
     * the Widget
     * 
     * @param widgetID The name or alias of the Widget
     * @return The child Widget with the given name or the given alias, or null, if non exists
     * @throws AmbiguousWidgetException
     */
    public Widget getSubWidget(String widgetID) throws AmbiguousWidgetException
    {
        return getWidget(widgetID, subWidgetsByName, this.subWidgetsByAlias);
    }

    // -----------------------------------------------------------------------------------------
    public Iterable<Widget> getSubWidgets(Predicate<Widget> predicate)
    {
        return Iterables.filter(allSubWidgets, predicate);
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Returns the subwidget of this group with the given type. If more than one sub widget has
     * the given type, an exception is thrown.
     * 
     * @param type The type of the widget to be returned
     * @return The sub widget with the given type or null, if non exists
     * @throws AmbiguousWidgetException
     */
    public Widget getSubWidget(WidgetType type) throws AmbiguousWidgetException
    {
        Widget foundWidget = null;
        // Scans the name map, so the type is compared against every sub widget, including those
        // keyed by type string.
        for (Widget widget : subWidgetsByName.values())
            if (widget.getWidgetType() == type)
            {
                // A second widget of the same type makes the lookup ambiguous even when the first
                // one would have matched exactly.
                if (foundWidget != null)
                    throw new AmbiguousWidgetException(this.alias, widget, this.alias);

                foundWidget = widget;
            }

        return foundWidget;
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Returns the only sub widget with the given name.
     * 
     * @param widgetHierarchyString Name of the searched Widget.
     * @return The searched Widget or null, if no matching Widget exists.
     * @throws AmbiguousWidgetHierarchyException if more than one sub widget has the given name
     */
    public Widget getUniqueSubWidgetByName(String widgetHierarchyString)
            throws AmbiguousWidgetHierarchyException
    {
        Collection<Widget> subWidgets = this.getSubWidgetsByName(widgetHierarchyString);

        // An empty result gives null, one match gives that widget, and two or more throw instead
        // of picking one.
        if (subWidgets.isEmpty())
            return null;
        else if (subWidgets.size() == 1)
            return subWidgets.iterator().next();
        else
            throw new AmbiguousWidgetHierarchyException(widgetHierarchyString, this, getName());
    }

    // -----------------------------------------------------------------------------------------
    // ========================================================= Helper for adding sub widgets
    // -----------------------------------------------------------------------------------------
    protected void addWidget(Widget widget, Multimap<String, Widget> nameMap,
            Multimap<String, Widget> aliasMap, Set<Widget> widgetSet)
    {
        // The set always receives the widget, even when neither map does.
        widgetSet.add(widget);

        // A widget with an alias but no name is entered in the name map under a null key.
        if (isAddressable(widget))
        {
            // add to the mapping of sub-widgets, allows to get quickly
            // each sub-widget by its name
            nameMap.put(widget.getName(), widget);

            // add it to the mapping of sub-widgets, allows to get quickly
            // each sub-widget by its alias
            if (widget.getAlias() != null)
                aliasMap.put(widget.getAlias(), widget);
        }
        else
            // not addressable ==> add with type string instead of the name
            nameMap.put(widget.getWidgetTypeString(), widget);
    }

    // -----------------------------------------------------------------------------------------
    protected void checkForDoubleAccessPath() throws DoubleWidgetException
    {
        // Duplicates are checked across the whole window's indirect maps, not just among siblings;
        // this assumes the root is a Window, and the cast fails otherwise.
        Window window = getWidgetsWindow();
        Multimap<String, Widget> nameMap = window.indirectSubWidgetsByName;
        Multimap<String, Widget> aliasMap = window.indirectSubWidgetsByAlias;

        Collection<Widget> widgetsWithName = nameMap.get(getName());

        // A single entry is this widget itself, so more than one entry means another widget shares
        // the name.
        if (widgetsWithName.size() > 1)
        {
            // if derived widget (this) has cfl --> only throw an exception,
            // if widget has same cfl listed more than once
            if (this.getClassFilter() != null)
            {
                IVClass widgetsClass = this.getClassFilter();

                // The same-name list includes this widget itself, which is skipped.
                for (Widget sameNameWidget : widgetsWithName)
                {
                    if (sameNameWidget == this)
                        continue;
                    IVClass testClass = sameNameWidget.getClassFilter();
                    if (testClass == null || // own cfl is not null and other cfl is inherited ==>
                                             // test
                        widgetsClass.isInheritedFrom(testClass) || // both cfls are inherited (if
                                                                   // they are different -> error)
                                                                   // ==> test
                        testClass.isInheritedFrom(widgetsClass))
                    {
                        // Two widgets with the same name and related class filters are told apart
                        // only by alias; without an alias there is no distinct access path.
                        if (this.getAlias() == null)
                            throw new DoubleWidgetException(this.getName(), this, window.getName());
                        else
                        {
                            // in this case both names and cfls are equal, so try the alias
                            // route ==> name can only be equal, alias has to be different
                            if (getAlias().equals(sameNameWidget.getAlias()))
                                throw new DoubleWidgetException(this.getName(), this, window.getName());
                        }
                    }
                }
            }
            else
            {
                // Without a class filter, a clash on name is allowed only when every same-name
                // widget, this one included, has an alias.
                if (this.getAlias() == null)
                    throw new DoubleWidgetException(this.getName(), this, window.getName());
                else
                    // have different names. Because this is the only widget without cfl,
                    // all other widgets with same name must have aliases, too
                    checkNameOfOtherWidgets(this, aliasMap, widgetsWithName);
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    public Window getWindow()
    {
        // Walks up to the root. A root Window overrides this to return itself; any other
        // parentless widget throws.
        if (getParent() != null)
            return getParent().getWindow();

        throw new IllegalStateException("Widget root is not a Window!");
    }

    // -----------------------------------------------------------------------------------------
    public int getWidgetDepth()
    {
        // A window has depth 0 and its direct children have depth 1.
        return getParent() != null ? getParent().getWidgetDepth() + 1 : 0;
    }

    // -----------------------------------------------------------------------------------------
    private static void checkNameOfOtherWidgets(Widget widget, Multimap<String, Widget> aliasMap,
            Collection<Widget> beforeName) throws DoubleWidgetException
    {
        // Fails as soon as any widget in the collection lacks an alias, because it could then only
        // be reached by name.
        for (Widget otherWidget : beforeName)
            if (otherWidget.getAlias() == null)
                throw new DoubleWidgetException(widget.getName(), widget,
                        widget.getWidgetsWindow().getName());
    }

    // -----------------------------------------------------------------------------------------
    // A widget is addressable if it has a name or an alias
    private static boolean isAddressable(Widget widget)
    {
        // Widgets with neither a name nor an alias are keyed by type string in addWidget.
        return widget.getName() != null || widget.getAlias() != null;
    }

    // -----------------------------------------------------------------------------------------
    protected void removeWidget(Widget child, Multimap<String, Widget> nameMap,
            Multimap<String, Widget> aliasMap, Set<Widget> widgetSet)
    {
        // Removes only this child under its name. Unaddressable widgets were keyed by type string,
        // so their entry is removed under that key.
        nameMap.remove(isAddressable(child) ? child.getName() : child.getWidgetTypeString(), child);
        // Removes every widget sharing this child's alias, not just the child.
        aliasMap.removeAll(child.getAlias());
        widgetSet.remove(child);
    }

    // -----------------------------------------------------------------------------------------
    protected Set<Widget> getWidgets(Multimap<String, Widget> nameMap)
    {
        return new HashSet<Widget>(nameMap.values());
    }

    // -----------------------------------------------------------------------------------------
    protected Widget getWidgetByAlias(String widgetAlias, Multimap<String, Widget> aliasMap)
    {
        Collection<Widget> widgetsWithAlias = aliasMap.get(widgetAlias);

        // With several widgets under one alias, the one returned depends on hash order.
        return widgetsWithAlias.isEmpty() ? null : widgetsWithAlias.iterator().next();
    }

    // -----------------------------------------------------------------------------------------
    protected Collection<Widget> getWidgetsByName(String widgetName, Multimap<String, Widget> nameMap)
    {
        return nameMap.get(widgetName);
    }

    // -----------------------------------------------------------------------------------------
    protected Widget getWidget(String widgetID, Multimap<String, Widget> nameMap,
            Multimap<String, Widget> aliasMap) throws AmbiguousWidgetException
    {
        Set<Widget> returnSet = new HashSet<Widget>();

        // The id is tried both as a name and as an alias; one widget found both ways appears only
        // once in the set.
        returnSet.addAll(getWidgetsByName(widgetID, nameMap));

        returnSet.add(getWidgetByAlias(widgetID, aliasMap));

        // because the widget alias can be null, return set may contain null now. Remove it
        returnSet.remove(null);

        // For a parentless group, ambiguity is only logged and null is returned, because the final
        // check requires exactly one match.
        if (returnSet.size() > 1)
        {
            if (getParent() != null)
                throw new AmbiguousWidgetException(widgetID, this, getParent().getName());
            else
                ParserLogging.getDefault().log(
                        String.format("Window with ambiguous widget: window = %s in %s", this,
                                getModule().getFileName()));
        }

        return returnSet.size() == 1 ? returnSet.iterator().next() : null;
    }

    // -----------------------------------------------------------------------------------------
    public IVClass getClassFilter()
    {
        return classFilter;
    }

    // -----------------------------------------------------------------------------------------
    public void setParent(Widget parent)
    {
        this.parent = parent;
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Helper method for providing the type string of this widget
     * 
     * @return the type string of the widget type
     */
    public String getWidgetTypeString()
    {
        return getWidgetType().getTypeString();
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Helper method for providing a single name in a map even for objects with null name
     * Use name if present, otherwise objectType
     * 
     * @return the name or objectType
     */
    public String getHierarchyString()
    {
        return getHierarchyString(getName(), getWidgetType());
    }

    // -----------------------------------------------------------------------------------------
    public static String getHierarchyString(String name, WidgetType type)
    {
        return name != null ? name : type.getTypeString();
    }

    // -----------------------------------------------------------------------------------------
    public static Stack<String> retrieveHierarchy(Widget widget)
    {
        Stack<String> hierarchy = new Stack<String>();

        // The widget's own entry goes in first and the window's last, so the window is on top of
        // the stack.
        for (Widget temp = widget; temp != null; temp = temp.getParent())
            hierarchy.add(temp.getHierarchyString());

        return hierarchy;
    }

    // -----------------------------------------------------------------------------------------
    public static Widget findDerived(final WidgetType type, final IVClass classFilter,
            final String name, final String alias, Widget parent) throws AmbiguousWidgetException
    {
        Widget derived = null;
        // search the windows up the derivation chain for a matching widget
        for (Window inheritedWindow = parent.getWidgetsWindow().getDerived(); inheritedWindow != null; inheritedWindow =
                inheritedWindow.getDerived())
        {
            // An exact name-and-alias match wins; an ambiguous match throws instead of falling
            // back to the filtered search.
            derived = inheritedWindow.getIndirectSubWidget(name, alias);

            if (derived != null)
                break;

            Predicate<Widget> suitsClass = new Predicate<Widget>()
            {
                @Override
                public boolean apply(Widget input)
                {
                    // A null filter or null alias matches anything. Class filters are compared by
                    // reference, not by equals.
                    return (classFilter == null ? true : input.getClassFilter() == classFilter)
                            &&
                            // if a derived widget has an alias, it has a direct access
                            // path to it. Therefore we search for a widget with the same
                            // alias.
                            (alias == null ? true : alias.equals(input.getAlias()));
                }
            };

            // If several widgets pass the filter, the first in hash order is taken.
            Iterator<Widget> subWidgetsIterator = Iterables.filter(
                    inheritedWindow.getIndirectSubWidgetsByName(name), suitsClass).iterator();

            if (subWidgetsIterator.hasNext())
            {
                derived = subWidgetsIterator.next();
                break;
            }
        }
        return derived;
    }

    // -----------------------------------------------------------------------------------------
    public Widget getDerived()
    {
        return derivedWidget;
    }

    // -----------------------------------------------------------------------------------------
    public Widget getParent()
    {
        return parent;
    }

    // -----------------------------------------------------------------------------------------
    public Window getWidgetsWindow()
    {
        Widget tempWidget = this;

        while (tempWidget.getParent() != null)
            tempWidget = tempWidget.getParent();

        // A parentless widget that is not a Window causes a ClassCastException here.
        return (Window) tempWidget;
    }

    // -----------------------------------------------------------------------------------------
    // ================================================================ Construction functions
    // -----------------------------------------------------------------------------------------
    public void attach(String widgetName, List<String> flags, int distance)
    {
        attaches.add(new Attach(widgetName, flags, distance));
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Returns all sub-widgets of this group and of the widgets it derives from. For each chain
     * of derived sub-widgets only one widget is returned, preferring an implemented one. The
     * result is cached for later usage.
     * 
     * @return the merged sub-widgets
     */
    public Collection<Widget> getMergedChildren()
    {
        if (mergedSubWidgets == null)
        {
            mergedSubWidgets = new HashSet<Widget>();
            // Shared across the whole derivation chain, so a widget already reached through an
            // overriding widget is not listed again.
            Set<Widget> alreadyChecked = new HashSet<Widget>();
            // Walks this group and then each group it derives from, so the current level's sub
            // widgets come before inherited ones.
            Widget parentWidget = this;
            // Loop over the parents
            while (parentWidget != null)
            {
                parentWidget.getSubWidgets().stream().filter(w -> !alreadyChecked.contains(w))
                        .forEach(widget ->
                        {
                            // Found sub widget

                            // If it is not implemented, cycle through its derived widgets,
                            // until we find an implementation
                            Widget implementingWidget = widget;
                            Widget currentWidget = widget;
                            while (currentWidget != null)
                            {
                                alreadyChecked.add(currentWidget);
                                // Keeps the first implemented widget along the derivation chain,
                                // or the starting widget if none is implemented.
                                if (!implementingWidget.isImplemented() && currentWidget.isImplemented())
                                    implementingWidget = currentWidget;
                                currentWidget = currentWidget.derivedWidget;
                            }

                            mergedSubWidgets.add(implementingWidget);
                        });
                parentWidget = parentWidget.getDerived();
            }
        }
        return mergedSubWidgets;
    }

    /**
     * Getter for all subwidgets and subwidgets of subwidgets
     * 
     * @return stream containing subwidgets and their subwidgets recursively
     */
    public Stream<Widget> getMergedChildrenRecursive()
    {
        // Every descendant is produced once, and the children are merged again on each level; a
        // cycle in the hierarchy would recurse without end.
        return Stream.concat(getMergedChildren().stream(),
                getMergedChildren().stream().flatMap(Widget::getMergedChildrenRecursive));
    }

    // -----------------------------------------------------------------------------------------
    // ==================================================================== Low level functions
    // -----------------------------------------------------------------------------------------
    public String getDescription(boolean type, boolean filter)
    {
        // The class filter prefix is added only when requested and present, as in
        // "Filter::name~alias".
        String filterString = !filter || getClassFilter() == null ? "" : getClassFilter() + "::";
        String aliasString = getAlias() != null ? "~" + getAlias() : "";
        String description = getName() != null ? filterString + getName() + aliasString : "";

        // An unnamed widget is described by its type string alone, and its alias and filter are
        // dropped.
        if ("".equals(description))
            description = getWidgetTypeString();
        else if (type)
            description = getWidgetTypeString() + ": " + description;

        return description;
    }

    // -----------------------------------------------------------------------------------------
    public String getShortLocation()
    {
        String description = getDescription(false, false);
        // Top-level widgets carry no window part, giving "module::desc"; nested ones give
        // "module::window::desc".
        String windowString =
                getParent() != null ? getWidgetsWindow().getDescription(false, false) + "::" : "";

        return getModule().getName() + "::" + windowString + description;
    }

    // -----------------------------------------------------------------------------------------
    public String getDescriptiveLocation()
    {
        String description = getDescription(true, true);
        String windowString =
                getParent() != null ? " in " + getWidgetsWindow().getDescription(false, false) : "";

        return description + windowString + " in " + getModule().getName();
    }

    // -----------------------------------------------------------------------------------------
    @Override
    public String toString()
    {
        return getDescription(true, true);
    }

    // -----------------------------------------------------------------------------------------
    /**
     * Differs from {@link #equals(Object)} in that it is more sensible to contextual properties.
     * Whereas {@link #equals(Object)} refers to two widgets being the same compared by reference,
     * this method compares the widgets by their descriptions and recursively through all parents
     * until it reaches the window level.
     * 
     * @param otherWidget the widget to compare with
     * @return true if both widgets are considered equal
     */
    public boolean equalsWidget(Widget otherWidget)
    {
        // Reference equality short-circuits; otherwise the descriptions must match at every level
        // up to the parentless root.
        if (equals(otherWidget))
            return true;

        if (otherWidget == null)
            return false;

        if (!toString().equals(otherWidget.toString()))
            return false;

        // Both widgets must reach a root at the same depth; if only one side has a parent they
        // differ.
        if (getParent() == null)
        {
            if (otherWidget.getParent() != null)
                return false;
        }
        else
            return getParent().equalsWidget(otherWidget.getParent());

        return true;
    }

    // -----------------------------------------------------------------------------------------
    public String getWidgetString()
    {
        return getWidgetsWindow().getName() + "::" + getName();
    }

    // -----------------------------------------------------------------------------------------
    public void setIconName(String iconName)
    {
        this.iconName = iconName;
    }

    // -----------------------------------------------------------------------------------------
    public String getIconName()
    {
        return iconName;
    }
}
