package org.cyrimex.parser;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.BaseTree;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.cyrimex.parser.internal.ParameterCollectionInformation;
import org.cyrimex.parser.internal.ParameterInformation;
import org.cyrimex.parser.internal.ParameterList;
import org.cyrimex.parser.internal.WidgetInformationProvider;
import org.cyrimex.parser.model.IModelInformationProvider;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.Window;

public class AbstractWidgetInspector extends AbstractTreeParser {

    /**
     * The different environments for window and widget commands: Outside window
     * or widget, in a widget with a fixed position, in a widget with an automatic 
     * layout.
     */
    public static enum LayoutEnvironment {
        /** We are outside of widgets. */
        OUTSIDE(-1),
        /** We are in a widget environment with positioned elements. */
        POSITIONED(232),
        /** We are in a widget environment with automatically positioned elements. */
        LAYOUTED(233);

        private int problem;

        private LayoutEnvironment(int problem) {
            this.problem = problem;
        }

        /**
         * @return A constant indicating the problem which tells 
         * 	that elements from a different layout environment were used.
         */
        public int getWrongLayoutTypeProblem() {
            return problem;
        }
    }

    /** The layout environment we are in currently. */
    private LayoutEnvironment inLayoutEnv = LayoutEnvironment.OUTSIDE;
    /** The depth of the widgets we are in currently. */
    private int widgetHierarchyDepth = 0;

    /**
     * Only the outermost widget fixes the environment; nested widgets keep the one set by their
     * top-level ancestor.
     */
    protected void enterWidgetEnv(LayoutEnvironment env) {
        widgetHierarchyDepth++;

        if(inLayoutEnv == LayoutEnvironment.OUTSIDE) {
            inLayoutEnv = env;
        }
    }

    /**
     * Depth must return to zero before the environment resets, so enter and exit calls must stay
     * balanced.
     */
    protected void exitWidgetEnv() {
        widgetHierarchyDepth--;

        if(widgetHierarchyDepth == 0) {
            inLayoutEnv = LayoutEnvironment.OUTSIDE;
        }
    }

    /**
     * Checks the current layout environment and publishes a problem if the
     * top-level widget is in the wrong environment.
     * 
     * @param expectedEnv	The environment in which we are expected to be.
     * @param widgetroot The root node of the top level widget.
     */
    protected void validateLayoutEnv(LayoutEnvironment expectedEnv, CommonTree widgetroot) {
        // Problem numbers mirror the constants of the enum; OUTSIDE leaves the constant at 0 and
        // publishes nothing.
        if(inLayoutEnv == expectedEnv) return;

        int problemConstant = 0;
        switch(expectedEnv) {
        case LAYOUTED:
            problemConstant = 233;
            break;
        case POSITIONED:
            problemConstant = 232;
            break;
        }

        if(problemConstant != 0) {
            // The message names the first child of the widget's parent, so widgetroot must have a
            // parent.
            publishProblem(problemConstant, widgetroot.token, new String [] {widgetroot.parent.getChild(0).getText()});
        }
    }

    public AbstractWidgetInspector(TreeNodeStream input) {
        this(input, new RecognizerSharedState());
    }

    public AbstractWidgetInspector(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /**
     * The table is shared by all instances and loaded once with the class; widget type names not
     * in it skip the parameter checks.
     */
    private static final Map<String, ParameterCollectionInformation> possibleParametersForWidgets = WidgetInformationProvider.getInformationForWidgets();

    private Module module = null;

    public void initialize(String initialSource, String moduleName, IModelInformationProvider model) {
        this.module = model.getModuleByName(moduleName);
        this.moduleName = moduleName;
        this.initialSource = initialSource;
    }

    //Pattern to check if a mask expression might be a mask expression.
    private static final Pattern MASK_PATTERN = Pattern.compile("\"[0#lLkKaAcCnNxX]*\"");

    private static final ImmutableSet<WidgetType> OBJECT_BOX_TYPES = new ImmutableSet.Builder<WidgetType>()
    .add(WidgetType.OBJECTCOMBOBOX).add(WidgetType.OBJECTLIST)
    .add(WidgetType.OBJECTLISTVIEW).add(WidgetType.OBJECTTREE)
    .add(WidgetType.OLEBOX)
    .build();

    /**
     * Height taken from a parent window so an inner window sits below the tab row.
     */
    private static final int TAB_HEIGHT = 10;
    public static final String NON_SELECTABLE = "NON_SELECTABLE";
    public static final String VIEW_ONLY = "VIEW_ONLY";


    /** Representation to use when there is no given or expected string. */
    public static final String NOTHING = "nothing";

    protected void inspectWindow(CommonTree windowRoot) {
        //getChild(0) should be the name.
        //The position information is the first 4 values after the name
        int i;
        // Children before the first INT node of type 64 are skipped; the following up to four INT
        // nodes are x, y, width and height in that order.
        for(i = 1; i < windowRoot.getChildCount() && windowRoot.getChild(i).getType() != CyriMexParser.INT; i++) {
            //skip the obj-type.
        }
        List<Integer> positionInfo = new ArrayList<Integer>();
        // Fewer than four numbers stop the loop early; the get(2) and get(3) below then throw, so
        // windows are expected to carry all four values.
        for(; i < windowRoot.getChildCount() && positionInfo.size() < 4 && windowRoot.getChild(i).getType() == CyriMexParser.INT; i++) {
            positionInfo.add(Integer.parseInt(windowRoot.getChild(i).getText()));
        }
        Collection<Widget> windows = CyriMexTreeAlgorithms.findWindows(module, (CyriMexTree) windowRoot.getChild(0));
        for(Widget window : windows) {
            if(window != null) {
                //A window without size inside a parent takes the position of the widget's window.
                if(positionInfo.get(2) == 0 && positionInfo.get(3) == 0 && window.getParent() != null) {
                    //Move it down and shorten it by the tab height.
                    positionInfo = new ArrayList<Integer>(
                            Arrays.asList(window.getWidgetsWindow().getPositionInformation()));
                    positionInfo.set(1, positionInfo.get(1)+TAB_HEIGHT);
                    positionInfo.set(3, positionInfo.get(3)-TAB_HEIGHT);
                }
                window.setPositionInformation(positionInfo.toArray(new Integer[positionInfo.size()]));
                // a window may end with its position (window(name, flags, x, y, w, h))
                if (i < windowRoot.getChildCount()) {
                    ((Window) window).setTitle(CyriMexTreeAlgorithms.getText((CommonTree) windowRoot.getChild(i)));
                }
            } else {
                // Null entries are only logged; other windows of the same name still get the
                // position.
                ParserLogging.getDefault().log("A null-widget was found in " + module.getName() + " at " + ((CyriMexTree) windowRoot.getChild(0)).getStartStop());
            }

        }
    }

    protected void inspectWidget(CommonTree widgetRoot) {
        // Position data is stored before the parameter checks so the model already holds it when
        // they run.
        addPositionInformationToWidget(widgetRoot);
        checkWidgetDrainable(widgetRoot);
        inspectWidgetParameters(widgetRoot, inLayoutEnv);
        inspectWidgetFlags(widgetRoot);
    }

    private void checkWidgetDrainable(CommonTree widgetRoot) {
        // Only named widgets, with a type 156 node at index 1, are checked; a name containing
        // call( needs a NO_DRAIN flag at index 2 or problem 240 is published.
        if(widgetRoot.getChildCount() >= 2 && widgetRoot.getChild(1).getType() == CyriMexParser.WIDGET_NAME) {
            CyriMexTreeAlgorithms.NameAliasPair nameAliasPair = CyriMexTreeAlgorithms.getNameAndAliasFromWidget((CyriMexTree) widgetRoot.getChild(1));
            if(nameAliasPair.name.contains("call(")) {
                boolean drained = true;

                if(widgetRoot.getChildCount() >= 3 && widgetRoot.getChild(2).getType() == CyriMexParser.WIDGET_FLAGS) {
                    BaseTree flags = (BaseTree) widgetRoot.getChild(2);

                    if(flags.getChildCount() > 0) {
                        for(Object flag: flags.getChildren()) {
                            if("NO_DRAIN".equals(((CyriMexTree) flag).getText())) {
                                drained = false;
                                break;
                            }
                        }
                    }
                }
                if(drained) {
                    publishProblem(240, ((CommonTree) widgetRoot.getChild(1)).getToken());
                }
            }
        }
    }

    /**
     * Checks the widgets flags. Also sets them in the model.
     * @param widgetRoot The root node of the widget to check.
     */
    private void inspectWidgetFlags(CommonTree widgetRoot) {
        Widget widget = CyriMexTreeAlgorithms.getWidget((CyriMexTree) widgetRoot, module);
        if(widget == null) return;

        // getChild returns null when there is no third child; flags of another type at that index
        // are still recorded as flags.
        Tree flags = widgetRoot.getChild(2);
        if(flags == null) return;

        Token nonSelectable = null;
        Token viewOnly = null;
        for(int i=0; i<flags.getChildCount(); i++) {
            Tree flag = flags.getChild(i);
            //TODO: checkType
            //TODO: For CONTEXT_MENU look up the item's in the flags.
            List<String> parameters = new ArrayList<String>();
            for(int j=0; j<flag.getChildCount(); j++) {
                parameters.add(flag.getChild(j).getText());
            }
            // Every flag is stored with the texts of its child nodes, including flags repeated
            // more than once.
            widget.addFlag(flag.getText(), parameters);

            if(NON_SELECTABLE.equals(flag.getText())) {
                nonSelectable = ((CommonTree) flag).getToken();
            } else if(VIEW_ONLY.equals(flag.getText())) {
                viewOnly = ((CommonTree) flag).getToken();
            }
        }

        //NON_SELECTABLE and VIEW_ONLY must not be used together.
        if(nonSelectable != null && viewOnly != null) {
            publishProblem(337, nonSelectable, new String[] {NON_SELECTABLE, VIEW_ONLY});
            publishProblem(337, viewOnly, new String[] {NON_SELECTABLE, VIEW_ONLY});
        }
    }

    /**
     * Checks the widget's parameters and publishes problems if they do a 
     * different structure.
     * @param widgetRoot The root node of the widget, where to look at.
     * @param layoutEnv The layout environment the widget is in.
     */
    private void inspectWidgetParameters(CommonTree widgetRoot, LayoutEnvironment layoutEnv) {
        String widgetTypeName = widgetRoot.getChild(0).getText();

        ParameterCollectionInformation parameterInformation = possibleParametersForWidgets.get(widgetTypeName);

        if(parameterInformation != null) {
            inspectParameters(widgetRoot, parameterInformation, layoutEnv);

            inspectContextMenuAndToolbar(widgetRoot, parameterInformation);
        }
        inspectContextMenuFlag(widgetRoot);
    }

    /**
     * Gets the position information for one widget. It has to be the first 4
     * int`s after the name element.
     * @param widgetRoot Root of the widget.
     */
    private void addPositionInformationToWidget(CommonTree widgetRoot) {
        //getChild(0) should be the name.
        //The position information is the first 4 values after the name
        int i;
        for(i = 1; i < widgetRoot.getChildCount() && widgetRoot.getChild(i).getType() != CyriMexParser.INT; i++) {
            //skip the obj-type.
        }
        List<Integer> positionInfo = new ArrayList<Integer>();
        for(; i < widgetRoot.getChildCount() && positionInfo.size() < 4 && widgetRoot.getChild(i).getType() == CyriMexParser.INT; i++) {
            positionInfo.add(Integer.parseInt(widgetRoot.getChild(i).getText()));
        }
        // Position data is stored only for named widgets, with a type 156 node at index 1; unnamed
        // widgets are skipped even when numbers were found.
        if(positionInfo.isEmpty() || widgetRoot.getChildCount() <= 1 || widgetRoot.getChild(1).getType() != CyriMexParser.WIDGET_NAME) {
            return; //Cannot add the position information.
        }
        Collection<Widget> widgets = CyriMexTreeAlgorithms.findWidgets(module, (CyriMexTree) widgetRoot.getChild(1));
        for(Widget widget: widgets) {
            if(widget != null) {
                widget.setPositionInformation(positionInfo.toArray(new Integer[positionInfo.size()]));
            } else {
                ParserLogging.getDefault().log("A null-widget was found in " + module.getName() + " at " + ((CyriMexTree) widgetRoot.getChild(1)).getStartStop());
            }
        }
    }

    /**
     * Checks, whether the context menu ('Kontext-Menu') is used correctly.
     * @param widgetRoot The root node of the widget, where to check at.
     */
    private void inspectContextMenuFlag(CommonTree widgetRoot) {
        CyriMexTree flags = null;
        try {
            flags = (CyriMexTree) widgetRoot.getChild(0);
            // The flags node is searched among the first three children, indexes 0 to 2, stopping
            // at the first of type 155.
            for(int i=1; i<3 && flags != null && flags.getType() != CyriMexParser.WIDGET_FLAGS; i++) {
                flags = (CyriMexTree) widgetRoot.getChild(i);
            }
            if(flags != null && flags.getType() == CyriMexParser.WIDGET_FLAGS) {
                if(flags.getChildCount() > 0) {
                    for(Object obj : flags.getChildren()) {
                        CyriMexTree flag = (CyriMexTree) obj;
                        // Flags of type 40 name a menu item that must be found among the window's
                        // indirect sub-widgets.
                        if(flag.getType() == CyriMexParser.FLAG_CONTEXTMENU) {
                            CyriMexTree itemName = (CyriMexTree) flag.getChild(0);
                            Window currentWindow = getCurrentWindow(widgetRoot);
                            String windowName = currentWindow.getName();
                            Module tempModule = module;
                            // The lookup climbs through parent modules, using the inherited window
                            // of the same name each time, until a module has no parent or no such
                            // window.
                            while(tempModule != null && currentWindow != null) {
                                Collection<Widget> possibleItems = currentWindow.getIndirectSubWidgetsByName(itemName.getText());
                                if(!possibleItems.isEmpty()) {
                                    itemName.setSymbolType(SymbolType.WIDGET);
                                    boolean isItem = false;
                                    for(Widget possibleItem : possibleItems) {
                                        if(possibleItem.getWidgetType() == WidgetType.ITEM
                                                || possibleItem.getWidgetType() == WidgetType.IMPORT) {
                                            isItem = true;
                                            break;
                                        }
                                    }
                                    // A name that is found but never resolves to an ITEM or IMPORT
                                    // publishes 171; the check ends the whole method after the
                                    // first resolved flag.
                                    if(!isItem) {
                                        publishProblem(171, itemName.getToken());
                                    }
                                    return;
                                }
                                tempModule = currentWindow.getModule().getParentModule();
                                if(tempModule != null) {
                                    currentWindow = tempModule.getInheritedWindow(windowName);
                                }
                            }
                            // Reached only when no module in the chain knows the name, so 117
                            // reports the name and the starting window.
                            String [] parameters = new String [] {itemName.getText(), windowName};
                            publishProblem(117, itemName.getToken(), parameters);
                        }
                    }
                }
            }
        } catch(ClassCastException e) {
            //The nodes at the flags position may not be real FLAGS;
            //no error is produced in that case.
            return;
        }
    }

    /**
     * Checks the usage of the context menu and toolbar.
     * Publishes a problem if a CONTEXTMENULIST comes after a TOOLBAR
     * among its siblings.
     * 
     * @param widgetRoot The root node of the widget to check.
     * @param parameterInformation A collection of possible parameters.
     */
    private void inspectContextMenuAndToolbar(CommonTree widgetRoot, ParameterCollectionInformation parameterInformation) {
        if(parameterInformation.getWidgetType() == WidgetType.CONTEXTMENULIST) {
            //search one brother, which could be toolbar
            int childIndex = widgetRoot.getChildIndex();
            // Only siblings before this widget are scanned, so a TOOLBAR given after the context
            // menu list is not reported.
            Tree parent = widgetRoot.getParent();
            for(int i=0; i<childIndex; i++) {
                CommonTree child = (CommonTree) parent.getChild(i);

                if(child.getToken().getType() == CyriMexParser.WIDGET) {
                    String childType = ((CommonTree) child.getChild(0)).getText();

                    // A sibling of type 153 whose name is not a known widget type makes get return
                    // null, and that sibling is not treated as a toolbar.
                    ParameterCollectionInformation childInformation = possibleParametersForWidgets.get(childType);
                    WidgetType widgetType = childInformation == null ? null : childInformation.getWidgetType();
                    if(widgetType == WidgetType.TOOLBAR) {
                        // the error is placed on the context-menu-list.
                        publishProblem(167, ((CommonTree) widgetRoot.getChild(0)).getToken());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Checks, if the children 'child' already out of the parameters of a
     * widget or not. (Looks ahead for flags, too)
     * 
     * @param widgetChild Which child to check.
     * @return	<code>true</code> if the parameters for sure ended, <code>false</code>
     * 		else.
     */
    public static boolean isAfterParameters(CommonTree widgetChild) {
        return isAfterParameters(widgetChild, false);
    }

    /**
     * Checks, if the children 'child' already out of the parameters of a
     * widget or not.
     * 
     * @param widgetChild Which child to check.
     * @param couldBeFlags If empty flags could occur at this position.
     * @return	<code>true</code> if the parameters for sure ended, <code>false</code>
     * 		else.
     */
    public static boolean isAfterParameters(CommonTree widgetChild, boolean couldBeFlags) {
        if(widgetChild == null) return true;
        switch (widgetChild.getType()) {
        //A widget/window has ended or is executed.
        case CyriMexParser.SUBWIDGETS:
        case CyriMexParser.SUBWIDGETSLAYOUTED:
        case CyriMexParser.WIDGET_ACTION_LIST:
            return true;
        default:
            //empty flags.
            return !couldBeFlags && isEmptyFlags(widgetChild) && isAfterParameters((CommonTree) widgetChild.getParent().getChild(widgetChild.getChildIndex() + 1));
        }
    }

    /**
     * Checks, if the <code>widgetChildNo</code>th child is 
     * out of the parameters of a widget or not.
     * 
     * @param widgetRoot The root node of the widget.
     * @param widgetChildNo Which child to check.
     * @param couldBeFlags If empty flags could occur at this position.
     * @return	<code>true</code> if the parameters for sure ended, <code>false</code>
     * 		else.
     */
    public static boolean isAfterParameters(CommonTree widgetRoot, int widgetChildNo, boolean couldBeFlags) {
        // A child index past the last child means the widget has no more parameters.
        return widgetRoot.getChildCount() <= widgetChildNo || isAfterParameters((CommonTree) widgetRoot.getChild(widgetChildNo), couldBeFlags);
    }

    /**
     * Checks, if the <code>child</code> is an empty set of flags.
     * @param child Which possible flag should be checked.
     * @return True, if the node is a empty set of flags.
     */
    private static boolean isEmptyFlags(CommonTree child) {
        return child != null && child.getType() == CyriMexParser.WIDGET_FLAGS && child.getChildCount() == 0;
    }

    /**
     * Checks, if the parameters of <code>widgetRoot</code> are contained in
     * <code>possibleParameters</code> (relaxed checking of the latter ones).
     * 
     * @param possibleParameters A list of possible list of parameters to check.
     * @param widgetRoot The root node of the widget, which should be checked.
     * @return An array with the correct expected and given parameters or
     * 	<code>null</code>, if widgetRoot was acceptable.
     */
    private String [] matchParameterList(List<ParameterList> possibleParameters, CommonTree widgetRoot) {
        boolean failed = true;
        //To produce good error messages save the largest number of found parameters (and the things they were compared with)
        //as the most probable problem is the error here.
        int succParameter = 0;
        Set<String> expectedParametersNotThere = new HashSet<String>();
        String givenParams = null;

        // Each candidate list is tried in order; the first list that consumes all its parameters
        // and then reaches the end of the parameters wins, and any failure jumps to the next list.
        outer:
            for(ParameterList parameterInformations : possibleParameters) {
                int parameterCount = parameterInformations.size();

                if(parameterCount == 0) {
                    if(widgetRoot.getChildCount() == 1 || isAfterParameters((CommonTree) widgetRoot.getChild(1))) {
                        failed = false;
                        break;
                    }
                } else {
                    //Check the parameters, which could be given.
                    //As the widget could have been used correctly for a different parameter - list, all lists have to checked.
                    int parameterInformationTypeNo = 0;
                    int widgetChildNo = 1;
                    while(parameterInformationTypeNo < parameterCount) {
                        ParameterInformation information = parameterInformations.get(parameterInformationTypeNo);

                        if(!isAfterParameters(widgetRoot, widgetChildNo, information.type == SymbolType.FLAGS)) {
                            CommonTree childToCompare = (CommonTree) widgetRoot.getChild(widgetChildNo);
                            if(checkParameter(widgetRoot, childToCompare, information)) {
                                // Only the furthest progress over all lists is kept for the
                                // message, so the reported expectation is the one from the list
                                // that matched longest; a deeper match clears the set of
                                // expectations collected at shallower depths.
                                if(succParameter <= parameterInformationTypeNo) {
                                    succParameter = parameterInformationTypeNo + 1;
                                    expectedParametersNotThere.clear();
                                }
                                parameterInformationTypeNo++;
                                widgetChildNo++;
                                //Check the next parameter.
                            } else if(isEmptyFlags(childToCompare)) {
                                //Empty flags: compare the same parameter with the next child.
                                widgetChildNo++;
                            } else {
                                //The parameter was wrong, try the next list.
                                if(parameterInformationTypeNo == succParameter) {
                                    expectedParametersNotThere.add(information.toElaborativeString());
                                    givenParams = CyriMexTreeAlgorithms.getText(childToCompare);
                                }
                                continue outer;
                            }
                        } else {
                            //The widget ended before the full list could be
                            //processed: try another possible list.
                            if(parameterInformationTypeNo == succParameter) {
                                expectedParametersNotThere.add(information.toElaborativeString());
                            }
                            continue outer;
                        }
                    }
                    //all parameters were accepted
                    if(isAfterParameters(widgetRoot, widgetChildNo, false)) {
                        //The list is processed and there should only follow a transition or the flags.
                        //even flags could be given, when there is a
                        //	trailing comma
                        failed = false;
                        break;
                    }
                    else {
                        // This child is left over after a full list, so it becomes the given text
                        // in the message; it may be overwritten by a later list.
                        givenParams = CyriMexTreeAlgorithms.getText((CommonTree) widgetRoot.getChild(widgetChildNo));
                    }
                }
            }
        if(failed) {
            //The parameters didn't match with the expectation -> error.
            if(givenParams == null) {
                givenParams = NOTHING;
            }
            else {
                // Given text is quoted so it stands apart from the NOTHING placeholder, for
                // example a leftover 5 becomes "5".
                givenParams = "\"" + givenParams + "\"";
            }
            String expectedParamString;

            if(expectedParametersNotThere.isEmpty()) {
                expectedParamString = NOTHING;
            } else if(expectedParametersNotThere.size() == 1) {
                expectedParamString = expectedParametersNotThere.iterator().next();
            } else {
                // Several competing expectations are joined in set order, which is not guaranteed
                // to be stable between runs.
                expectedParamString = "any of " + expectedParametersNotThere.toString();
            }

            return new String[] {
                    widgetRoot.getChild(0).getText(),
                    expectedParamString,
                    givenParams
            };
        } else {
            return null;
        }
    }

    private void inspectParameters(CommonTree widgetRoot, ParameterCollectionInformation parameterInformation, LayoutEnvironment layoutEnv) {
        List<ParameterList> possibleParameters;
        List<ParameterList> alternativeParameters;
        switch(layoutEnv) {
        case LAYOUTED:
            possibleParameters = parameterInformation.getPossibleLayoutParameters();
            alternativeParameters = parameterInformation.getPossiblePositionParameters();
            break;
        // POSITIONED swaps the two lists relative to LAYOUTED, so a widget that fails here but
        // fits the other environment is reported as a wrong layout type.
        case POSITIONED:
            possibleParameters = parameterInformation.getPossiblePositionParameters();
            alternativeParameters = parameterInformation.getPossibleLayoutParameters();
            break;
        default: 
            possibleParameters = parameterInformation.getPossibleParameters();
            alternativeParameters = null;
            break;
        }
        
        String[] parameters = matchParameterList(possibleParameters, widgetRoot);
        if(parameters != null) {
            // A second match is tried only when an environment is known; a hit there means the
            // parameters are valid but belong to the other layout, so the layout problem replaces
            // the generic parameter problem 166.
            if(alternativeParameters != null && matchParameterList(alternativeParameters, widgetRoot) == null) {
                publishProblem(layoutEnv.getWrongLayoutTypeProblem(), ((CommonTree) widgetRoot.getChild(0)).getToken());
            } else {
                publishProblem(166, ((CommonTree) widgetRoot.getChild(0)).getToken(), parameters);
            }
        }
    }

    /**
     * Checks the actual treated parameter. In the case of a parameter of the type
     * OBJ_BOX this method tries also to find the referenced widget.
     * 
     * @param widgetRoot The widget which contains this parameter.
     * @param child The actual sub-tree, which should be this parameter of
     * 	<code>widgetRoot</code>
     * @param information Should contain the information which type the child
     * 	should have.
     * @return <code>true</code> if the <code>child</code> satisfies the 
     * 	<code>information</code>, <code>false</code> otherwise.
     */
    private boolean checkParameter(CommonTree widgetRoot, CommonTree child, ParameterInformation information) {
        //Ask the parameter information, which type is wanted.
        switch(information.type) {
        case NAME:
            //e.g. @@-modifier
            if(child.getChildCount() >= 2 
                    && child.getChild(child.getChildCount() - 2).getType() == CyriMexParser.TILDE) {
                return false;
            }
        case ALIAS:
            if(child.getType() != CyriMexParser.WIDGET_NAME)
                return false;
            break;
        case FLAG:
            //There is no '!' within !flags! .
        case FLAGS:
            if(child.getType() != CyriMexParser.WIDGET_FLAGS) {
                return false;
            }
            if(information.type == SymbolType.FLAG && information.value != null) {
                //Specific Flag required
                if(child.getChildCount() == 0 || !information.value.equals(child.getChild(0).getText())) {
                    return false;
                }
            }
            break;
        case INT:
            if(child.getType() != CyriMexParser.INT)
                return false;
            break;
        case TEXT:
            if(child.getType() != CyriMexParser.STRING_LITERAL 
                    && child.getType() != CyriMexParser.MLTEXT 
                    && child.getType() != CyriMexParser.ID) {
                return false;
            }
            break;
        case FILENAME:
        case TRANSFORM_TABLE:
            //Not checked.
            break;
        case MASK: 
            if(!MASK_PATTERN.matcher(child.getText()).matches()) {
                return false;
            }
            break;
        case OBJ_BOX: {
            String windowName = getCurrentWindow(widgetRoot).getName();

            //get ID-String
            String widgetID = child.getText();
            // A quoted ID loses its first and last character, so "\"box1\"" is looked up as box1.
            if(widgetID.startsWith("\"")) {
                widgetID = widgetID.substring(1, widgetID.length()-1);
            }
            //get the widgets with this ID in the window
            Collection<Widget> objectBoxes = module.getWidgetsForID(windowName, widgetID);
            // An unknown ID publishes problem 117 itself and also returns false, so the caller may
            // publish a parameter problem for the same child as well.
            if(objectBoxes.isEmpty()) {
                String [] params = new String [] {widgetID, windowName};
                publishProblem(117, child.getToken(), params);
                return false;
            }
            // When several widgets share the ID only the first one returned is type-checked.
            Widget objectBox = objectBoxes.iterator().next();

            //check the widget type
            if(!OBJECT_BOX_TYPES.contains(objectBox.getWidgetType())) {
                String[] parameters = new String[] { child.getText(), OBJECT_BOX_TYPES.toString(),
                        objectBox.getWidgetTypeString() };
                publishProblem(172,
                        child.getToken(), parameters);
                return false;
            } else {
                if(objectBox.getWidgetType() == WidgetType.OBJECTLISTVIEW) {
                    //Using ObjectListView only Header is used
                    publishProblem(307, ((CommonTree) widgetRoot.getChild(0)).getToken(),
                            new String[] {"Header with ObjectListView"});
                }
                //Give information, that it was used as a widget.
                ((CyriMexTree) child).setSymbolType(SymbolType.WIDGET);
            }

        }
        break;
        case OLE_TYP:
            //OLE types are not accepted.
            return false;
        default:
            ParserLogging.getDefault().log("Unsupported SymbolType: "+information.type);
            return false;
        }
        return true;
    }

    /**
     * Gets the <tt>Window</tt> which is currently treated.
     * 
     * @param commandRoot Buttom of the tree, where the window should be looked for.
     * @return The current <tt>Window</tt> corresponding to <tt>commandRoot</tt>,
     * 	or <code>null</code> if none was found.
     */
    private Window getCurrentWindow(CommonTree commandRoot) {
        //Walk up to the top-level command and take the window it names.
        Tree parent = commandRoot.getParent();
        // The loop stops at the node whose parent has type 142, so parent ends as the top-level
        // command directly under that node; parent.getParent() must not be null before that type
        // is found.
        while(parent != null && parent.getParent().getType() != CyriMexParser.MODULE_TREE) {
            parent = parent.getParent();
        }
        // Only a top-level node of type 157 names a window; any other command yields null, and the
        // callers that read getName() on the result need a window here.
        if(parent != null && parent.getType() == CyriMexParser.WIDGET_WINDOW) {
            String windowName = parent.getChild(0).getText();
            return module.getWindow(windowName);
        }
        return null;
    }
}
