package org.cyrimex.parser.model;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.cyrimex.parser.AbstractCyriMexParser;
import org.cyrimex.parser.DocComment;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.ParserLogging;
import org.cyrimex.parser.WidgetType;
import org.cyrimex.parser.problems.AmbiguousWidgetException;
import org.cyrimex.parser.problems.AmbiguousWidgetHierarchyException;
import org.cyrimex.parser.problems.UnknownWidgetException;
import org.cyrimex.parser.problems.WrongHierarchyException;
import org.cyrimex.util.Optional;

/**
 * Invariants:
 *  - a module can't have same name and parent name
 */
public class Module extends AbstractImplementableSourceObject {

    // is this module derived from another module
    private Module fParentModule = null;
    /**
     * Cache pair: fParentName is the recorded parent, fParentModule the object looked up for it;
     * setParent rewrites both, and getParentModule repeats the lookup on every call while the
     * cached object is still null.
     */
    private String fParentName = null;

    // module names only
    private final Set<String> fChildren = new HashSet<>();
    /**
     * Only top-level windows are keyed here; a window declared inside another widget is attached
     * to that widget by windowAdded instead.
     */
    private final Map<String, Window> windows = new HashMap<>();
    /** can be multiple (proc "Yellow"/3 and proc "Yellow"/4 and proc "Yellow") */
    private final Multimap<String, Token> procedureDeclarations = HashMultimap.create();
    /**
     * Several trees per name are allowed, but getProcedureImplementation and
     * getProcedureDisplayableCode only answer when exactly one tree is stored for the name.
     */
    private final Multimap<String, CyriMexTree> procedureImplementations = HashMultimap.create();
    /**
     * One comment per name; a later add for the same name replaces the earlier one.
     */
    private final Map<String, DocComment> procedureComments = new HashMap<>();
    private final Map<String, DocComment> messageComments = new HashMap<>();
    private DocComment moduleComment = null;

    /**
     * Keyed by the token text, so every declaration of the same name is collected under one key.
     */
    private final Multimap<String, Token> variables = HashMultimap.create();
    /**
     * Keyed by declaration token; it also covers local declarations, which addLocalVariable never
     * puts into variables.
     */
    private final Map<Token, VAR_TYPE> variableTypeMap = new HashMap<>();

    public static enum VAR_TYPE {
        MODULE, STATIC, LOCAL;
    }

    /**
     * A name enters this set when any of its declarations is static and stays until
     * prepareForReparse; isVariableDecl compares against it.
     */
    private final Set<String> staticVars = new HashSet<>();


    // <name, <most-specific-window, implementation>>
    // a message declared without an implementation is stored with an empty map.
    // A module-level implementation is stored with the key null.
    private final Map<String, Map<Widget, CyriMexTree>> messages = new HashMap<>();
    /**
     * Every message send recorded for a name, each with its own tree.
     */
    private final Multimap<String, CyriMexTree> outgoingMessages = HashMultimap.create();
    private final IModelInformationProvider model;
    public static final String GLOBAL = "GLOBAL";
    /**
     * The set given to the constructor is kept as it is and grown by addExternMessages;
     * isTriggered only checks whether it is empty.
     */
    private final Set<String> triggeredMessages;
    private CyriMexTree moduleTree;

    /**
     * Keyed by the token text, so a second token with the same text replaces the first.
     */
    private Map<String, Token> providers = new HashMap<>();
    private String helpId;
    /**
     * Starts as an empty array, so getSynopsis returns a non-null array until addSynopsis stores
     * something else.
     */
    private String[] synopsisString = {};

    /**
     * Stores the model and the triggered set without copying them.
     */
    protected Module(IModelInformationProvider model, String name, Set<String> triggeredBy) {
        super(name, null);
        this.model = model;
        this.triggeredMessages = triggeredBy;
    }

    protected Module(IModelInformationProvider model, String name) {
        this(model, name, new HashSet<>());
    }

    @Override
    public String toString() {
        // A null name is only logged; string concatenation then goes on and yields text starting
        // with "null".
        if (getName() == null) {
            ParserLogging.getDefault().log("The name of a module in " + getFileName() + " is null!");
        }
        String result = getName();
        // Module "A" with parent name "B" prints as "A:B"; without a parent name only "A".
        if (fParentName != null) {
            result += ":";
            result += fParentName;
        }
        return result;
    }

    /**
     * Returns the parent module, looked up through the model. A module other than GLOBAL
     * without an explicit parent gets GLOBAL as its parent.
     * If the model does not know the parent, null is reported.
     * @return {@link Module}
     */
    public Module getParentModule() {
        if (fParentModule == null) {
            // The fallback writes GLOBAL into fParentName, so getParentsName and toString report
            // GLOBAL from then on; GLOBAL itself keeps no parent name.
            if (fParentName == null && !fName.equals(GLOBAL)) {
                fParentName = GLOBAL;
            }
            fParentModule = model.getModuleByName(fParentName);
        }
        return fParentModule;
    }

    /**
     * Walks the chain by recorded parent names, so it needs no parsed parent object for the last
     * step.
     */
    public boolean isModuleOrIsInheritedFromModule(String moduleName) {
        if (getName().equals(moduleName)) {
            return true;
        } else if (fParentName == null || fParentName.isEmpty()) {
            return false;
        } else {
            //check the parent model
            Module parent = getParentModule();
            // When the model does not know the parent yet, the recorded parent name itself is
            // compared, so "B" still matches for a module declared as "A:B".
            if (parent == null) {
                if (fParentName == null) {
                    return false;
                } else {
                    return fParentName.equals(moduleName);
                }
            } else {
                return parent.isModuleOrIsInheritedFromModule(moduleName);
            }
        }
    }

    public String getParentsName() {
        return fParentName;
    }

    public void setParent(String parent) {
        // Enforces the class invariant that a module can't name itself as parent, but only when
        // assertions are enabled.
        assert parent == null || !parent.equals(getName());
        // On a change of parent the module removes itself from the old parent's children;
        // registering with the new parent is left to addChild.
        if (fParentName != null && !fParentName.equals(parent)) {
            Module parentModule = model.getModuleByName(fParentName);
            if(parentModule != null){
                parentModule.removeChild(fName);
            }
        }
        fParentName = parent;
        // May store null when the model does not know the parent yet; getParentModule then retries
        // the lookup later.
        fParentModule = (parent == null) ? null : model.getModuleByName(fParentName);
    }

    public void addChild(String child) {
        fChildren.add(child);
    }

    /**
     * Removes the name from the set of children.
     * @param child name of the child module
     */
    public void removeChild(String child){
        fChildren.remove(child);
    }

    public Set<String> getChildrenNames() {
        // Returns the live set, so changes by the caller alter this module's children.
        return fChildren;
    }

    /**
     * Returns all children modules of this module
     * A module without parent is "child" of the module global
     * @return Set<Module>
     */
    public Set<Module> getChildren() {
        // Child names the model can't resolve are skipped, so the result can be smaller than
        // getChildrenNames.
        Set<Module> returnSet = new HashSet<>();
        for (String childName : getChildrenNames()) {
            Module childModule = model.getModuleByName(childName);
            if (childModule != null) {
                returnSet.add(childModule);
            }
        }
        return returnSet;
    }

    public boolean isGlobalModule() {
        return GLOBAL.equals(getName());
    }

    /**
     * Returns the names of all procedures declared and
     * implemented in this module
     *
     * @return {@link Set}<String>
     */
    public Set<String> getProcedureNames() {
        // Union of both key sets, so a name counts once whether it was declared, implemented or
        // both.
        final HashSet<String> allProcedureNames = new HashSet<String>();
        allProcedureNames.addAll(procedureImplementations.keySet());
        allProcedureNames.addAll(procedureDeclarations.keySet());
        return allProcedureNames;
    }


    /**
     * Adds the names of every module up the parent chain, so a procedure inherited from GLOBAL is
     * listed for each module below it.
     */
    public Set<String> getMergedProcedureNames() {
        final Set<String> resultSet = new HashSet<String>();
        resultSet.addAll(getProcedureNames());

        Module tempModule = this;
        while(tempModule.getParentModule() != null) {
            tempModule = tempModule.getParentModule();
            Set<String> tempSet = tempModule.getProcedureNames();
            resultSet.addAll(tempSet);
        }
        return resultSet;
    }

    public void addProcedureDecl(String name, Token token) {
    	if(!procedureDeclarations.containsEntry(name, token)) {
    		this.procedureDeclarations.put(name, token);
    	}
    }

    public void addProcedureImpl(String name, CyriMexTree codeTree) {
        procedureImplementations.put(name, codeTree);
    }

    /**
     * Returns the token of the implementation tree's first child; for overloaded names such as
     * "Yellow"/3 and "Yellow"/4 two trees are stored and null is returned.
     */
    public Token getProcedureImplementation(String name) {
        if (procedureImplementations.containsKey(name) && procedureImplementations.get(name).size() == 1) {
            final CommonTree childOfImplementationNode = (CommonTree) procedureImplementations.get(name).iterator().next().getChild(0);
            final Token procedureImplementationToken = childOfImplementationNode.getToken();
            return procedureImplementationToken;
        }
        return null;
    }

    /**
     * Any null from this module falls through to the parent, including the case of several
     * implementations here, so an overloaded name may resolve to a parent's single implementation.
     */
    public Token resolveProcedureImplementation(String name) {
        Token procImpl = getProcedureImplementation(name);
        if (procImpl != null) {
            return procImpl;
        } else {
            if (getParentModule() != null) {
                return getParentModule().resolveProcedureImplementation(name);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds a fresh multimap on each call: the token is taken from the tree's first child, or
     * from the tree node itself when it has no children.
     */
    public Multimap<String, Token> getProcedureImplementations() {
        final Multimap<String, Token> tokenMultiMap = HashMultimap.create();

        for (String procedureName : procedureImplementations.keySet()) {
            for (CyriMexTree implementation : procedureImplementations.get(procedureName)) {
                Token procedureToken;
                if (implementation.getChild(0) != null) {
                    procedureToken = ((CommonTree)implementation.getChild(0)).getToken();
                } else {
                    procedureToken = implementation.getToken();
                }
                tokenMultiMap.put(procedureName, procedureToken);
            }
        }
        return tokenMultiMap;
    }

    public Multimap<String, Token> getProcedureDeclarations() {
        // Returns the live multimap, not a copy.
        return procedureDeclarations;
    }

    /**
     * Same uniqueness rule as getProcedureImplementation: zero or several declarations of the name
     * give null.
     */
    public Token getProcedureDecl(String name) {
        if (procedureDeclarations.containsKey(name) && procedureDeclarations.get(name).size() == 1) {
                return procedureDeclarations.get(name).iterator().next();
        }
        return null;
    }

    public Token resolveProcedureDecl(String name) {
        Token procDecl = getProcedureDecl(name);
        if (procDecl != null) {
            return procDecl;
        } else {
            if (getParentModule() != null) {
                return getParentModule().resolveProcedureDecl(name);
            } else {
                return null;
            }
        }
    }

    /**
     * Returns a copy of the procedure implementation if it is unique in this module.
     *
     * @param name
     * @return the procedure implementation or null
     */
    public CyriMexTree getProcedureDisplayableCode(String name) {
        if(procedureImplementations.containsKey(name)) {
            if(procedureImplementations.get(name).size() == 1) {
                CommonTree all = procedureImplementations.get(name).iterator().next();
                // Builds a new CyriMexTree from the stored node, so the caller receives a
                // different tree object than the one kept in procedureImplementations.
                CyriMexTree copy = new CyriMexTree(all);
                return copy;
            }
        }
        return null;
    }

    /**
     * A null here, because the name is unknown or has several implementations, makes the search
     * continue in the parent module.
     */
    public CyriMexTree resolveProcedureDisplayableCode(String name) {
        CyriMexTree procCode = getProcedureDisplayableCode(name);
        if (procCode != null) {
            return procCode;
        } else {
            if (getParentModule() != null) {
                return getParentModule().resolveProcedureDisplayableCode(name);
            } else {
                return null;
            }
        }
    }

    public Set<String> getMessageNames() {
        // Includes messages that were only declared, whose widget maps are empty.
        return messages.keySet();
    }

    public Set<String> getMergedMessages() {
        Set<String> resultSet = new HashSet<String>();
        resultSet.addAll(getMessageNames());
        Module tempModule = this;
        while (tempModule.getParentModule() != null) {
            tempModule = tempModule.getParentModule();
            resultSet.addAll(tempModule.getMessageNames());
        }
        return resultSet;
    }

    public void addMessage(String name) {
        // Only a declaration: an existing map with implementations is left untouched.
        if (messages.get(name) == null) {
            messages.put(name, new HashMap<Widget, CyriMexTree>(1));
        }
    }

    /**
     * A null parentWidget stores a module-level implementation. Adding "Click" for widget W twice
     * throws DoubleMessageException on the second call, while W and then V keep both entries.
     */
    public void addMessage(String name, Widget parentWidget, CyriMexTree treeNode) throws DoubleMessageException {
        Map<Widget, CyriMexTree> messageMap = messages.get(name);
        if (messageMap == null) {
            HashMap<Widget, CyriMexTree> tempMap = new HashMap<Widget, CyriMexTree>(1);
            tempMap.put(parentWidget, treeNode);
            messages.put(name, tempMap);
        } else {
            // The check tests the stored value, so an entry stored with a null tree counts as free
            // and is overwritten.
            if (messageMap.get(parentWidget) == null) {
                messageMap.put(parentWidget, treeNode);
            } else {
                throw new DoubleMessageException();
            }
        }
    }

    public CyriMexTree getMessageImplementation(String name, Widget parentWidget) {
        // Returns null both for an unknown message and for a known message with no implementation
        // on that widget.
        return messages.get(name) == null ? null : messages.get(name).get(parentWidget);
    }

    /**
     * @param name name of the message
     * @return the implementations of the message per widget, or null
     */
    public Map<Widget, CyriMexTree> getMessageImplementations(String name) {
        return messages.get(name);
    }

    /**
     * Returns the module-level implementation of a message, i.e. the one not bound to a widget.
     * @param name
     * @return the found message implementation or null
     */
    public CyriMexTree getMessageModuleImplementation(String name) {
        // Searches the widget map for the entry whose key is null, the one addMessage stores for a
        // module-level implementation, and returns its tree; an unknown name or no such entry
        // gives null.
        return Optional.ofNullable(messages.get(name))
                .flatMap2(map -> map.entrySet().stream()
                        .filter(entry -> entry.getKey() == null).findFirst())
                .map(entry -> entry.getValue())
                .orElse(null);
    }

    /**
     * Stops at the first module up the chain that has a module-level implementation, so a child's
     * implementation hides a parent's.
     */
    public CyriMexTree resolveMessageModuleImplementation(String name) {
        CyriMexTree messageImpl = getMessageModuleImplementation(name);
        if (messageImpl != null) {
            return messageImpl;
        } else {
            if (getParentModule() != null) {
                return getParentModule().resolveMessageModuleImplementation(name);
            } else {
                return null;
            }
        }
    }

    /**
     * Predefined and external messages are checked only at the top of the chain, in the module
     * whose getParentModule is null.
     */
    public boolean isMessage(String msg) {
        if(getMessageNames().contains(msg)) {
            return true;
        } else {
            Module parentModule = getParentModule();
            if (parentModule != null) {
                return parentModule.isMessage(msg);
            } else {
                // The null check on model lets a module built without a model still answer for
                // predefined messages.
                return AbstractCyriMexParser.isPredefinedMessage(msg) ||
                        (model != null && model.getExternalMessages().contains(msg));
            }
        }
    }

    public Set<String> getVariableNames() {
        return variables.keySet();
    }

    /**
     * Tries to return the type of the declared variable.
     * @param varDeclaration
     */
    public Optional<VAR_TYPE> getVariableType(Token varDeclaration) {
        // Absent when the token was never registered through addVariable or addLocalVariable.
        return Optional.ofNullable(variableTypeMap.get(varDeclaration));
    }

    public Optional<String> getVariableTypeString(Token varDeclaration) {
        return getVariableType(varDeclaration)
                .map(type -> {
                    switch (type) {
                        case LOCAL: return "local";
                        case STATIC: return "static";
                        // MODULE is reported as "global" in the GLOBAL module and as "module"
                        // everywhere else.
                        default: return GLOBAL.equals(getName()) ? "global" : "module";
                    }
                });
    }

    /**
     * Text "x" declared static once puts "x" into staticVars, and a later non-static declaration
     * of "x" does not take it out again.
     */
    public void addVariable(Token varToken, boolean isStatic) {
        variables.put(varToken.getText(), varToken);
        if (isStatic) {
            staticVars.add(varToken.getText());
            variableTypeMap.put(varToken, VAR_TYPE.STATIC);
        } else {
            variableTypeMap.put(varToken, VAR_TYPE.MODULE);
        }

    }

    public void addLocalVariable(Token varDeclaration) {
        // Only the kind is recorded, so local variables appear neither in getVariableNames nor in
        // the resolve or merged lookups.
        variableTypeMap.put(varDeclaration, VAR_TYPE.LOCAL);
    }

    public Set<String> getMergedVariableNames(){
        final Set<String> mergedSet = new HashSet<String>();
        mergedSet.addAll(getVariableNames());
        Module tempModule = this;
        while(tempModule.getParentModule() != null) {
            tempModule = tempModule.getParentModule();
            mergedSet.addAll(tempModule.getVariableNames());
        }
        return mergedSet;
    }

    public Collection<Token> getVariableDecl(String varName) {
        return variables.get(varName);
    }

    /**
     * Recursion collects the declarations of every module up the chain into one set.
     */
    public Collection<Token> getMergedVariableDecl(String varName) {
        final Set<Token> mergedDecl = new HashSet<Token>();
        mergedDecl.addAll(getVariableDecl(varName));
        if (getParentModule() != null) {
            mergedDecl.addAll(getParentModule().getMergedVariableDecl(varName));
        }
        return mergedDecl;
    }

    /**
     * HashMultimap keeps no insertion order per key, so with several declarations of the name here
     * the returned one is not necessarily the first in the source.
     */
    public Token resolveFirstVariableDecl(String varName) {
        Collection<Token> varDecls = variables.get(varName);
        if (varDecls != null && !varDecls.isEmpty()) {
            return varDecls.stream().findFirst().get();
        } else {
            if (getParentModule() != null) {
                return getParentModule().resolveFirstVariableDecl(varName);
            } else {
                return null;
            }
        }
    }

    public Set<String> getWindowNames() {
        return windows.keySet();
    }

    /**
     * Returns a copy, unlike getWindowNames, which returns the live key set.
     */
    public Set<Window> getWindows() {
        final Set<Window> windowSet = new HashSet<Window>();
        for(Window tempWindow : windows.values()) {
            windowSet.add(tempWindow);
        }
        return windowSet;
    }

    /**
     * GLOBAL returns its own windows; other modules collect window names from themselves and their
     * parents, stopping before GLOBAL.
     */
    public Set<Window> getMergedWindows() {
        if(isGlobalModule()) {
            return new HashSet<>(windows.values());
        } else {
            final Set<String> mergedSet = new HashSet<>();
            Module currentModule = this;
            while(currentModule != null && !currentModule.isGlobalModule()) {
                mergedSet.addAll(currentModule.getWindowNames());
                currentModule = currentModule.getParentModule();
            }

            final Set<Window> resultSet = new HashSet<>();
            for (String windowsName : mergedSet) {
                // Each name is resolved from this module, so when A and its parent B both declare
                // W only A's W ends up in the result.
                resultSet.add(getInheritedWindow(windowsName));
            }
            return resultSet;
        }
    }

    /**
     * Returns only windows declared in this module, never inherited ones.
     * @param windowID
     */
    public Window getWindow(String windowID) {
        return windows.get(windowID);
    }

    /**
     * Returns the window declared in this module or inherited from a parent module.
     * In a module without parent only a control window is returned.
     * @param name
     */
    public Window getInheritedWindow(String name){
        Window window = getWindow(name);
        // In a module without a parent module, a window that is not a control window is not
        // returned, and neither is a missing one.
        if (getParentModule() == null && (window == null || !window.isControlWin())) {
            return null;
        }
        // A name missing here is looked up in the parent, which applies the same rules
        // recursively.
        if(window == null && getParentModule() != null){
            return getParentModule().getInheritedWindow(name);
        }
        return window;
    }

    /**
     * throws DoubleWindowException if same window is added twice
     */
    public Window windowAdded(String windowName, Deque<Widget> widgetHierarchy) throws DoubleWindowException{
        Widget derivedWindow = null;
        if (getParentModule() != null) { //if no parent possible just create and return new window
            if (widgetHierarchy.isEmpty()) {
                // A top-level window derives from the window of the same name inherited from the
                // parent module.
                derivedWindow = getParentModule().getInheritedWindow(windowName);
            } else {
                try {
                    derivedWindow = Widget.findDerived(WidgetType.WINDOW, null, windowName, null, widgetHierarchy.getFirst());
                } catch (AmbiguousWidgetException e) {
                    // On ambiguity the widget carried by the exception is used as the derived
                    // window, so declaration goes on.
                    derivedWindow = e.getWidget();
                }
            }
        }
        // The window is created before the duplicate check, so a duplicate name throws with the
        // stored window and the new object is dropped.
        Window newWindow = new Window(derivedWindow, this, windowName);
        if (widgetHierarchy.isEmpty()) {
            if (windows.containsKey(windowName)) {
                throw new DoubleWindowException(windows.get(windowName));
            }
            windows.put(windowName, newWindow);
        } else {
            // A nested window is registered with the outermost window for indirect lookups and
            // added as a sub-widget of its innermost parent.
            Window topWindow = (Window) widgetHierarchy.getLast();
            topWindow.addIndirectSubWidget(newWindow);
            Widget parent = widgetHierarchy.getFirst();
            parent.addSubWidget(newWindow);
            newWindow.setParent(parent);
        }
        return newWindow;
    }

    /**
     * Finds the declared window, creating it when none is known yet, and then records where and
     * with which flags it is implemented.
     */
    public void windowImplementedAt(String name, Deque<Widget> widgetHierarchy, String uniqueFileName, List<String> flags, int beginLine, int beginPos, int endLine, int endPos) {
        Window window = null;
        if (widgetHierarchy.isEmpty()) {
            window = windows.get(name);
        } else {
            try {
                window = (Window) widgetHierarchy.getFirst().getSubWidget(name);
            } catch (AmbiguousWidgetException e) {
                // On ambiguity the window stays null, so a new window is created below.
                ParserLogging.getDefault().log("This should not have happened, as " + e.getChildID() + " should be a grouping widget.", e);
            }
        }
        if (window == null) {
            // A window created here always derives from the parent module's top-level window of
            // that name, even when it is nested.
            Window derived = getParentModule() == null ? null : getParentModule().getInheritedWindow(name);
            window = new Window(derived, this, name);
            if (widgetHierarchy.isEmpty()) {
                windows.put(name, window);
            } else {
                // Unlike windowAdded, a nested window created here is not registered with the
                // outermost window for indirect lookups.
                widgetHierarchy.getFirst().addSubWidget(window);
            }
        }

        window.setFileName(uniqueFileName);
        window.setImplPos(beginLine, beginPos, endLine, endPos);
        window.setFlags(flags);
    }

    /**
     * get the most specific Widget for a specified name and return it, null if unknown widget
     * if two declarations for some inherited reason are valid throws AmbiguousWidgetException
     */
    public Widget getWidget(String windowName, String classFilter, String widgetName, String widgetAlias) throws AmbiguousWidgetException {
        // Only this module's window is searched here; inherited declarations are reached through
        // the recursion at the end.
        Window window = getWindow(windowName);
        Widget widget = null;
        if (window != null) {
            Collection<Widget> widgets = window.getIndirectSubWidgets(widgetName, widgetAlias);
            // With a filter, candidates that have no class filter of their own are kept, and those
            // that do must inherit from the requested filter.
            if (classFilter != null) {
                Iterator<Widget> iterator = widgets.iterator();
                while (iterator.hasNext()) {
                    Widget nextWidget = iterator.next();
                    if (nextWidget.getClassFilter() != null) {
                        if (!nextWidget.getClassFilter().isInheritedFrom(classFilter)) {
                            iterator.remove();
                        }
                    }
                }
            }
            // Two remaining candidates throw AmbiguousWidgetException; none makes the lookup
            // continue in the parent module.
            if (widgets.size() > 1) {
                throw new AmbiguousWidgetException(widgetName, window, windowName);
            } else if (widgets.size() == 1) {
                widget = widgets.iterator().next();
            }
        }
        if (widget == null && getParentModule() != null) {
            return getParentModule().getWidget(windowName, classFilter, widgetName, widgetAlias);
        }
        return widget;
    }

    /**
     * Collects widgets matching the ID by name or alias in this module's window, then appends the
     * matches of every parent module, so nearer modules come first and duplicates are possible.
     */
    public List<Widget> getWidgetsForID(String windowName, String widgetID) {
        List<Widget> resultSet = new ArrayList<Widget>();
        Window window = getWindow(windowName);
        if (window != null) {
            resultSet.addAll(window.getIndirectSubWidgetsByName(widgetID));
            if (window.getIndirectSubWidgetByAlias(widgetID) != null) {
                resultSet.add(window.getIndirectSubWidgetByAlias(widgetID));
            }
        }
        if (getParentModule() != null) {
            resultSet.addAll(getParentModule().getWidgetsForID(windowName, widgetID));
        }
        return resultSet;
    }

    /**
     * The first element, in the deque's iteration order, must name a top-level window of this
     * module; each later element selects a sub-widget by name or, when the name is null, by type.
     */
    public Widget getWidgetFromHierarchy(Deque<WidgetNameOrType> hierarchy) throws AmbiguousWidgetHierarchyException {
        List<WidgetNameOrType> reverseList = new LinkedList<WidgetNameOrType>();
        for (WidgetNameOrType widgetName : hierarchy) {
            reverseList.add(widgetName);
        }
        Widget widget = null;
        for (WidgetNameOrType widgetIdentifier : reverseList) {
            if (widget == null) {
                widget = windows.get(widgetIdentifier.getName());
            } else {
                try {
                    if(widgetIdentifier.getName() != null) {
                        widget = widget.getSubWidget(widgetIdentifier.getName());
                    } else {
                        widget = widget.getSubWidget(widgetIdentifier.getType());
                    }
                } catch (AmbiguousWidgetException e) {
                    throw new AmbiguousWidgetHierarchyException(e);
                }
            }
            if (widget == null) {
                // A miss at any level restarts the whole hierarchy in the parent module, not just
                // the missing step.
                return getParentModule() != null ? getParentModule().getWidgetFromHierarchy(hierarchy) : null;
            }
        }
        // Reached with null only when the hierarchy is empty.
        if (widget == null) {
            return getParentModule() != null ? getParentModule().getWidgetFromHierarchy(hierarchy) : null;
        } else {
            return widget;
        }
    }

    /**
     * @return widget you added
     * @throws WidgetException if the new widget conflicts with a derived or inherited one
     */
    public Widget widgetAdded(String name, String alias, IVClass classFilter, Widget parent, WidgetType type) throws WidgetException {
        // add first, then check, so that a thrown exception can carry the new widget

        Widget derived = Widget.findDerived(type, classFilter, name, alias, parent);
        // The widget derives from whatever findDerived located, so it is linked into the
        // inheritance chain before any check runs.
        Widget widget = Widget.createWidget(derived, this, name, alias, classFilter, type);

        widget.setParent(parent);
        if (parent != null) {
            parent.addSubWidget(widget);
            
            // Registering with the enclosing window makes the widget reachable through the
            // window's indirect name and alias lookups.
            Window window = parent.getWidgetsWindow();
            window.addIndirectSubWidget(widget);
        }
        else {
            ParserLogging.getDefault().log("Could not find "+parent+" in "+getFileName());
        }

        try {
            checkDerivedForErrors(derived, classFilter, name, alias, parent, type);
            checkForDoubleAccessPaths(widget);
            return widget;
        } catch (WidgetException e) {
            // The widget stays linked to its parent and window even though the call fails; the
            // exception carries it to the caller.
            e.setWidget(widget);
            throw e;
        }
    }

    /**
     * Checks the new widget against the widget it derives from: class filters must be related in
     * one direction or the other, the parent hierarchies must match, and a derived widget with an
     * alias needs an alias here too.
     */
    private void checkDerivedForErrors(Widget derived, IVClass classFilter, String name, String alias, Widget parent, WidgetType type)
            throws WidgetException {
        if (derived != null) {
            if (classFilter != null
                            && !classFilter.isInheritedFrom(derived.getClassFilter())
                            && !derived.getClassFilter().isInheritedFrom(classFilter)) {
                throw new WrongClassFilterException(null, classFilter.toString(), derived.getClassFilter().toString());
            }
            if (type != derived.getWidgetType()) {
                // a different widget type is not reported
            } 
            // Example: a derived widget declared under a panel in the parent module but redeclared
            // directly under the window here throws WrongHierarchyException.
            if (!checkIfSameHierarchy(derived.getParent(), parent)) {
                throw new WrongHierarchyException(null, name, parent.getWidgetsWindow().getName(),
                                parent.getHierarchyString(), derived.getParent().getHierarchyString(),
                                getName(), derived.getParent().getModule().getName());
            }
            if (alias == null && derived.getAlias() != null) {
                throw new ParentAliasException(null, derived.getAlias());
            }
        }
    }

    /**
     * Compares two parent chains level by level up to their roots; both must end at the same
     * depth.
     */
    private static boolean checkIfSameHierarchy(Widget w1, Widget w2) {
        if (w1 == null) {
            return w2 == null;
        }
        if (w2 == null) {
            return false;
        }

        // && binds tighter than ||, so a level matches when the hierarchy strings are equal, or
        // when one side is unnamed and the widget types are equal.
        if (w1.getHierarchyString().equals(w2.getHierarchyString())
                        || (w1.getName() == null || w2.getName() == null)
                        && w1.getWidgetType() == w2.getWidgetType()) {
            return checkIfSameHierarchy(w1.getParent(), w2.getParent());
        } else {
            return false;
        }
    }

    /**
     * After the widget's own check, any widget with the same name in the inherited window or its
     * derived windows that is not in this widget's derivation chain throws DoubleWidgetException,
     * unless the new widget has an alias.
     */
    private void checkForDoubleAccessPaths(Widget widget) throws DoubleWidgetException {
        widget.checkForDoubleAccessPath();
        Set<Widget> derivedWidgets = new HashSet<Widget>();
        Widget derived = widget.getDerived();
        // Collects the whole derivation chain so that widgets this one legitimately overrides are
        // not counted as duplicates.
        while (derived != null) {
            derivedWidgets.add(derived);
            derived = derived.getDerived();
        }
        Module parentModule = getParentModule();
        if (parentModule != null) {
            String windowName = widget.getWidgetsWindow().getName();
            Window inheritedWindow = parentModule.getInheritedWindow(windowName);
            while (inheritedWindow != null) {
                Collection<Widget> indirectSubWidgetsByName = inheritedWindow.getIndirectSubWidgetsByName(widget.getName());
                for (Widget widgetInParentModule : indirectSubWidgetsByName) {
                    if (!derivedWidgets.contains(widgetInParentModule) && widget.getAlias() == null) {
                        throw new DoubleWidgetException(widget.getName(), widgetInParentModule, windowName);
                    }
                }
                inheritedWindow = inheritedWindow.getDerived();
            }
        }
    }

    /**
     * Records where the widget is implemented and adds it again to its parent and window; a widget
     * without a parent is only logged and returned unchanged.
     */
    public Widget widgetImplementedAt(Widget widget, String uniqueFileName, int beginLine, int beginPos, int endLine, int endPos) {
        Widget parent = null;
        Window window = null;
        Widget derived = null;
        if(widget.getParent() == null) {
            ParserLogging.getDefault().log("Widget without hierarchy: " + widget);
        }else{
            parent = widget.getParent();
            window = widget.getWidgetsWindow();
        }

        widget.setFileName(uniqueFileName);
        widget.setImplPos(beginLine, beginPos, endLine, endPos);
        if (parent != null) {
            // window is set together with parent, so it is non-null whenever this branch runs.
            window.addIndirectSubWidget(widget);
            parent.addSubWidget(widget);
        } else {
            ParserLogging.getDefault().log("Widget without parent: " + widget);
        }
        return widget;
    }

    /**
     * can throw Exception if the widget is unknown
     * @param windowName
     * @param parentName
     * @param sectionName
     * @param firstWidgetID
     * @param secondWidgetID
     * @throws UnknownWidgetException 
     * @throws AmbiguousWidgetHierarchyException 
     */
    public void attach(String windowName, String parentName, String sectionName, String firstWidgetID, String secondWidgetID, 
                    List<String> flags, int distance) throws UnknownWidgetException, AmbiguousWidgetHierarchyException{
        Window window = getWindow(windowName);
        if(window != null) {
            Widget parent = null;
            try {
                if(windowName.equals(parentName)) {
                    parent = window;
                }else{
                    Collection<Widget> parents = window.getIndirectSubWidgetsByName(parentName);
                    // Zero or several widgets with the parent name are both reported as an unknown
                    // widget.
                    if(parents.size() != 1) {
                        throw new UnknownWidgetException(parentName, windowName);
                    }else{
                        parent = parents.iterator().next();
                    }
                }
                if(sectionName != null) {
                    // A missing section yields null and ends in the UnknownWidgetException thrown
                    // below.
                    parent = parent.getSubWidget(sectionName);
                }
            } catch (AmbiguousWidgetException e) {
                ParserLogging.getDefault().log("This should not have happened, as " + e.getChildID() + " should be a grouping widget." , e);
            }
            if (parent != null) {
                try {
                    Widget firstWidget = checkAttachableWidget(windowName, firstWidgetID, parent);
                    if(secondWidgetID != null) {
                        checkAttachableWidget(windowName, secondWidgetID, parent);
                    }
                    firstWidget.attach(secondWidgetID, flags, distance);
                } catch (AmbiguousWidgetException e) {
                    throw new AmbiguousWidgetHierarchyException(e);
                }
            }else{
                ParserLogging.getDefault().log("Unexpected exception in Module.attach()!");
                throw new UnknownWidgetException(parentName, windowName);
            }
        }else{
            throw new UnknownWidgetException(parentName, windowName);
        }
    }

    /**
     * Searches this and the parent modules for widgets with the ID and keeps the first whose
     * parent equals the given parent; none found throws UnknownWidgetException.
     */
    private Widget checkAttachableWidget(String windowName, String widgetID, Widget parent) throws AmbiguousWidgetException, UnknownWidgetException {
        List<Widget> widgets = getWidgetsForID(windowName, widgetID);
        Widget widget = null;
        for(Widget tempWidget : widgets) {
            if (tempWidget != null && parent != null) {
                if(parent.equalsWidget(tempWidget.getParent())) {
                    widget = tempWidget;
                    break;
                }
            }
        }
        if(widget == null) {
            throw new UnknownWidgetException(widgetID, windowName);
        }
        /*
         * if the widget has been declared but never added (maybe because the module it is declared in has not
         * been parsed) add it now; widget exceptions from adding it are only logged
         */
        if(!widget.equals(parent.getSubWidget(widgetID))) {
            try {
                widgetAdded(widget.getName(), widget.getAlias(), widget.getClassFilter(), parent, widget.getWidgetType());
            } catch (DoubleWidgetException e) {
                // Only a duplicate whose first parameter is this ID is logged; other
                // DoubleWidgetExceptions are dropped silently.
                if(widgetID.equals(e.parameters()[0])) {
                    ParserLogging.getDefault().log("unexpected widget-exception: widget could not be found, " +
                                    "was added and was then found twice: " + widgetID + " in module " + this, e);
                }
            } catch (WidgetException e) {
                ParserLogging.getDefault().log(e);
            }
        }
        return widget;
    }

    /**
     * Removes procedures, messages, variables and windows. Providers, comments, help and synopsis are kept.
     */
    public void prepareForReparse() {
        procedureImplementations.clear();
        procedureDeclarations.clear();
        messages.clear();
        outgoingMessages.clear();

        variables.clear();
        variableTypeMap.clear();
        staticVars.clear();

        windows.clear();

        // Only a CyriMexModel is told to drop the call objects it holds for this module.
        if(model instanceof CyriMexModel) {
            ((CyriMexModel)model).removeCallObjectsForModule(this);
        }
    }

    public boolean isTriggered() {
        // True once at least one triggering message was given to the constructor or added.
        return triggeredMessages.isEmpty() ? false : true;
    }

    public void addExternMessages(Set<String> messages) {
        triggeredMessages.addAll(messages);
    }

    public void setTree(CyriMexTree tree) {
        moduleTree = tree;
    }

    public CyriMexTree getTree() {
        return moduleTree;
    }

    public void addOutgoingMessage(String msgName, CyriMexTree tree) {
        outgoingMessages.put(msgName, tree);
    }

    public Set<String> getOutgoingMessageNames() {
        return outgoingMessages.keySet();
    }

    public Collection<CyriMexTree> getOutgoingMessages(String msgName) {
        return outgoingMessages.get(msgName);
    }

    public void addProvider(Token providerID) {
        providers.put(providerID.getText(), providerID);
    }

    /**
     * @param providerID
     * @returns true if the module itself or one of its parents uses this provider
     */
    public boolean isProvider(String providerID) {
        // Recursion makes a provider used by any ancestor count for this module.
        return providers.keySet().contains(providerID) ||
                        (getParentModule() != null && getParentModule().isProvider(providerID));
    }

    public Set<String> getProvidersUsed() {
        return providers.keySet();
    }

    public Token getProviderDecl(String providerID) {
        return providers.get(providerID);
    }

    /**
     * A provider module that is not implemented accepts every macro name; an implemented one must
     * list the macro among its merged procedure names, and an unknown provider module gives false.
     */
    public boolean isProviderForMacro(String providerID, String macroName) {
        if (isProvider(providerID)) {
            Module providerModule = model.getProvider(providerID);
            if (providerModule != null) {
                if (!providerModule.isImplemented()) {
                    return true;
                } else {
                    if (providerModule.getMergedProcedureNames().contains(macroName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The nearest module declaring the name decides: with x static in the parent but non-static
     * here, isVariableDecl("x", true) is false without asking the parent.
     */
    public boolean isVariableDecl(String varName, boolean isStatic) {
        if (variables.containsKey(varName)) {
            return staticVars.contains(varName) == isStatic;
        } else {
            if (getParentModule() != null) {
                return getParentModule().isVariableDecl(varName, isStatic);
            } else {
                return false;
            }
        }
    }

    /**
     * @param procedureName Name of the procedure
     * @param docComment Documentation comment of the procedure
     */
    public void addProcedureComment(String procedureName, DocComment docComment) {
        procedureComments.put(procedureName, docComment);
    }

    /**
     * @param procedureName
     * @returns {@link DocComment} or null if the comment is not found
     */
    public DocComment getProcedureComment(String procedureName) {
        // A missing comment falls back to the parent chain, so a procedure inherited unchanged
        // shows its ancestor's documentation.
        final DocComment comment = procedureComments.get(procedureName);
        if (comment != null) {
            return comment;
        } else {
            if (getParentModule() != null) {
                return getParentModule().getProcedureComment(procedureName);
            } else {
                return null;
            }
        }
    }

    /**
     * @param procedureName
     * @return procedure-description in html or null if doc comment not found
     */
    public String getProcedureDescription(String procedureName) {
        // Uses the inherited lookup, so the HTML may come from a parent module's comment.
        final DocComment comment = getProcedureComment(procedureName);
        if (comment != null) {
            return comment.toHtml();
        } else {
            return null;
        }
    }

    public void addMessageComment(String messageName, DocComment docComment) {
        messageComments.put(messageName, docComment);
    }

    /**
     * @param messageName
     * @return DocComment or null if comment is not found
     */
    public DocComment getMessageComment(String messageName) {
        // Same parent fallback as getProcedureComment, for message comments.
        final DocComment comment = messageComments.get(messageName);
        if (comment != null) {
            return comment;
        } else {
            if (getParentModule() != null) {
                return getParentModule().getMessageComment(messageName);
            } else {
                return null;
            }
        }
    }

    public void setModuleComment(DocComment docComment) {
        moduleComment = docComment;
    }

    public DocComment getModuleComment() {
        return moduleComment;
    }

    /**
     * @param helpId
     */
    public void setHelp(String helpId) {
        this.helpId = helpId;
    }

    public String getHelp() {
        return helpId;
    }

    /**
     * Stores the given array itself, so later changes to it by the caller show through
     * getSynopsis.
     */
    public void addSynopsis(String[] synopsisString) {
        this.synopsisString = synopsisString;
    }

    public String[] getSynopsis() {
        return synopsisString;
    }
}
