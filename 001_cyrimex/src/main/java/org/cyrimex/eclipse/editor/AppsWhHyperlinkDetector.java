/*
 * Builds the hyperlinks offered when the mouse hovers over a position in an AppsWh module.
 * detectHyperlinks asks the editor for the parse subtrees under the hovered region, keyed by
 * module, and returns the links of the first module that yields any. Subtrees that carry a symbol
 * type go to collectHyperlinksFromTreeWithSymbol, which picks a private helper by that type.
 * Subtrees without one get keyword help links. The helpers append to one shared list and return a
 * preferred "default" link, which is then moved to the front. They walk module parent chains,
 * child modules, widget derivation chains and overriding widgets.
 */
package org.cyrimex.eclipse.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.Tree;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.AbstractCyriMexParser;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.CyriMexTreeAlgorithms;
import org.cyrimex.parser.SourcePosition;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.call.CallMessage;
import org.cyrimex.parser.call.CallObject;
import org.cyrimex.parser.call.SendMessage;
import org.cyrimex.parser.model.IVClass;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;

/**
 * This class detects and shows all hyperlinks that are reachable when the mouse hovers over a
 * symbol in an AppsWh module.
 * 
 */
public class AppsWhHyperlinkDetector extends CyriMexHyperlinkDetector {

    /**
     * Source of the subtrees under the hovered region and of the file name used in the log message
     * when a file has no modules.
     */
    private final CyrimexEditor editor;

    /**
     * Resolves module, provider and class names to model objects for the MODULE, PROVIDER_USAGE,
     * CLASS and PROCEDURE cases.
     */
    private final CyriMexModel model;


    public AppsWhHyperlinkDetector(CyrimexEditor editor, CyriMexModel model, Map<String, List<String>> searchPath) {
        super(searchPath);
        this.editor = editor;
        this.model = model;
    }

    @Override
    public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks)
    {
        IDocument document = textViewer.getDocument();

        // determine the module on which the mouse hovers over
        Map<Module, CyriMexTree> subTrees = this.editor.getSubTrees(region);
        // Modules are tried in map order, and the first one whose subtree produces at least one
        // link ends the search; later modules are not examined.
        for (Module module : subTrees.keySet())
        {
            CyriMexTree subTree = subTrees.get(module);
            try {
                // The region of the whole subtree is the clickable area for symbol links. A
                // BadLocationException here skips only this module, through the outer catch.
                IRegion newRegion = CyriMexWordFinder.getRegion(subTree, document);
                List<IHyperlink> hyperlinks = new ArrayList<IHyperlink>();
                SymbolType symbolType = subTree.getSymbolType();
                if (symbolType != null) {
                    // The list is empty at this point, so the helpers' Collections.reverse calls
                    // and the later move of the default link act only on this module's links.
                    collectHyperlinksFromTreeWithSymbol(document, module, subTree, newRegion, hyperlinks, symbolType);
                } else { // keywords, etc.
                    // determine where the mouse is over
                    SourcePosition sourcePos = null;
                    try {
                        // If the offset cannot be mapped, the exception is logged and sourcePos
                        // stays null, so no keyword link is offered.
                        sourcePos = CyriMexWordFinder.getSourcePosFromOffset(region.getOffset(), document);
                    } catch (BadLocationException e) {
                        InstantEditorPlugin.getDefault().log(e);
                    }
                    
                    // determine the hovered-over token
                    if (sourcePos != null && subTree.getToken() != null) {
                        Token token = subTree.getToken();
                        int line = token.getLine()-1;
                        int pos = token.getCharPositionInLine();
                        int length = token.getText().length();
                        SourcePosition startPos = new SourcePosition(line, pos);
                        SourcePosition endPos = new SourcePosition(line, pos + length);
                        // Both ends are inclusive, so in the example a mouse position of (4,12),
                        // just after the token, still counts as over it.
                        if (!sourcePos.isLess(startPos) && !sourcePos.isLarger(endPos)) {
                            String helpFile = KeywordHelpInformationProvider.getHelpForToken(token);
                            IRegion keywordRegion = CyriMexWordFinder.getRegion(token, document);
                            if (helpFile != null) {
                                // Two browser links are offered for the same help file; they
                                // differ only in the boolean flag passed to the constructor.
                                hyperlinks.add(new CyriMexBrowserHyperlink(keywordRegion, token.getText(), helpFile, true));
                                hyperlinks.add(new CyriMexBrowserHyperlink(keywordRegion, token.getText(), helpFile, false));
                            }
                        }
                    }
                }
                // A module that yields no links falls through to the next module instead of
                // returning an empty array.
                if (hyperlinks.size() < 1) {
                    continue;
                }
                return hyperlinks.toArray(new IHyperlink[hyperlinks.size()]);
            } catch (BadLocationException e) {
                InstantEditorPlugin.getDefault().log(e);
            }
        }

        // Reaching this point means no module produced a link, so null is returned; only the case
        // of no modules at all is logged.
        if (subTrees.size() == 0) {
            InstantEditorPlugin.getDefault().log("MOD-file without modules: "+this.editor.getCurrentFilename());
        }
        return null;
    }

    /**
     * Collect all referenced hyperlinks based on the symbol at the text region.
     * @param symbolType the type of the hovered-over symbol
     */
    public void collectHyperlinksFromTreeWithSymbol(IDocument document, Module module, CyriMexTree subTree, IRegion newRegion, List<IHyperlink> hyperlinks, SymbolType symbolType) {
        String name = subTree.getText();
        CyriMexHyperlink defaultHyperlink = null;
        // Each case appends links to the shared list and may set defaultHyperlink. Cases that
        // leave it null keep the list order unchanged.
        switch (symbolType) {
            case MESSAGE:
                defaultHyperlink = collectHyperlinksForMessage(module, subTree, newRegion, hyperlinks, name, defaultHyperlink);
                break;
            case PROCEDURE:
                defaultHyperlink = collectHyperlinksForProcedure(module, subTree, newRegion, hyperlinks, name, defaultHyperlink);
                break;
            case WIDGET:
                defaultHyperlink = addHyperlinksForWidget(module, subTree, document, hyperlinks);
                break;
            case WINDOW:
                // Every window found contributes its own inheritance chain of links. The first
                // link returned, from the first window, becomes the default.
                Collection<Widget> windows = CyriMexTreeAlgorithms.findWindows(module, subTree);
                for (Widget window : windows)
                {
                    CyriMexHyperlink hyperlink = addHyperlinksForWidget(hyperlinks, newRegion, window);
                    if (defaultHyperlink == null)
                        defaultHyperlink = hyperlink;
                }
                break;
            case COMMAND:
                // CyriMex commands
                String helpFile = CommandHelpInformationProvider.getHelpForCommand(name);
                if (helpFile != null) {
                    hyperlinks.add(new CyriMexBrowserHyperlink(newRegion, name, helpFile, true));
                    hyperlinks.add(new CyriMexBrowserHyperlink(newRegion, name, helpFile, false));
                }
                break;
            case MODULE:
                // Descendant modules are added first, then the named module and each ancestor.
                // Example: with parent P, module M and child C, the list [C, M, P] is reversed to
                // [P, M, C]. The default is M and is then moved to the front.
                Module tempModule = this.model.getModuleByName(name);
                if (tempModule != null) {
                    hyperlinks.addAll(getChildModulesRecursively(tempModule, newRegion));
                }
                while (tempModule != null) {
                    CyriMexHyperlink hyperlink = new CyriMexHyperlink(newRegion, tempModule);
                    if (defaultHyperlink == null)
                        defaultHyperlink = hyperlink;
                    hyperlinks.add(hyperlink);
                    tempModule = tempModule.getParentModule();
                }
                Collections.reverse(hyperlinks);
                break;
            case PROVIDER_USAGE:
                Module provider;
                // "super" refers to the parent of the module being edited; any other name is
                // looked up as a provider in the model.
                if ("super".equals(name)) {
                    provider = module.getParentModule();
                } else {
                    provider = this.model.getProvider(name);
                }
                hyperlinks.add(new CyriMexHyperlink(newRegion, provider));
                break;
            case CLASS:
                // A known class can give a declaration link, when a declaration position exists,
                // and help links, when documentation is set. An unknown class is only logged, with
                // the 0-based line.
                IVClass ivClass = this.model.getClass(name);
                if (ivClass != null) {
                    if (ivClass.getDeclPos() != null) {
                        hyperlinks.add(new CyriMexHyperlink(newRegion,
                            "Open declaration of class '" + name + "' in odb-file", ivClass.getDeclPos()));
                    }
                    if (ivClass.getDocu() != null) {
                        helpFile = InstantEditorPlugin.getHelpURL("de/CyberEnterprise/ce"+ivClass.getDocu()+".htm");
                        hyperlinks.add(new CyriMexBrowserHyperlink(newRegion, name, helpFile, true));
                        hyperlinks.add(new CyriMexBrowserHyperlink(newRegion, name, helpFile, false));
                    }
                } else {
                    InstantEditorPlugin.getDefault().log(String.format(
                        "Class %s could not be found in Hyperlinking " +
                        "although it was marked as being a class at %s:%s in %s",
                        name, subTree.getLine()-1, subTree.getCharPositionInLine(), subTree.getTopFile()));
                }
                break;
            case WIDGET_TYPE:
                // 157 and 156 are parser token types
                if (subTree.getType() != CyriMexParser.WIDGET_WINDOW && subTree.getParent().getChild(1).getType() != CyriMexParser.WIDGET_NAME) {
                    defaultHyperlink = addHyperlinksForWidget(module, subTree, document, hyperlinks);
                }
                // help
                Token typeToken = subTree.getToken();
                // Help links for the widget type use the type token's own region rather than the
                // region of the whole subtree.
                newRegion = CyriMexWordFinder.getRegion(typeToken, document);
                helpFile = WidgetHelpInformationProvider.getHelpForWidget(name);
                if (helpFile != null) {
                    hyperlinks.add(new CyriMexBrowserHyperlink(newRegion, name, helpFile, true));
                    hyperlinks.add(new CyriMexBrowserHyperlink(newRegion, name, helpFile, false));
                }
                break;
            default:
                break;
        }

        // move default hyperlink (the best hyperlink) to the beginning
        // of the hyperlink list
        if (defaultHyperlink != null) {
            // If the default is already at index 0 nothing moves. Otherwise its former index is
            // stored on the link before it is moved to the front.
            int actualPosition = hyperlinks.indexOf(defaultHyperlink);
            if (actualPosition > 0) {
                hyperlinks.remove(defaultHyperlink);
                defaultHyperlink.setActualPosition(actualPosition);
                hyperlinks.add(0, defaultHyperlink);
            }
        }
    }

    /**
     * Predefined messages first get system-event help links. The method then climbs from module
     * through its parents. If the message is an argument of a SendMsg command, SendMessage
     * resolves the call targets in the current module and the climb stops. Otherwise every
     * implementation of the message in each module is listed. Because the list is reversed at the
     * end, the help links end up last and the outermost module comes first. The default is the
     * first implementation found, so it lies in the nearest module.
     */
    private CyriMexHyperlink collectHyperlinksForMessage(Module module, CyriMexTree subTree, IRegion newRegion, List<IHyperlink> hyperlinks, String name, CyriMexHyperlink defaultHyperlink) {
        String typeName;
        if (AbstractCyriMexParser.getPredefinedMessages().contains(name)) {
            // predefined message 
            hyperlinks.add(new CyriMexBrowserHyperlink(newRegion,
                    "System events",
                    InstantEditorPlugin.getHelpURL("de/CyriMex/iv0314.htm"), true));
            hyperlinks.add(new CyriMexBrowserHyperlink(newRegion,
                    "System events",
                    InstantEditorPlugin.getHelpURL("de/CyriMex/iv0314.htm"), false));
            // further hyperlinks (see below) must be linked to the system event
            typeName = "System event";
        } else {
            typeName = "Message";
        }
        Module tempModule = module;
        while (tempModule != null) {
            // The grandparent of the hovered node decides the branch. It does not depend on
            // tempModule, so every pass takes the same branch.
            Tree potentialSendMsgCommand = subTree.getParent().getParent();
            // 137 is the parser token type of a command
            if (    potentialSendMsgCommand.getType() == CyriMexParser.IV_COMMAND &&
                    "SendMsg".equals(potentialSendMsgCommand.getChild(0).getText()))
            {
                Collection<CallObject> callMessages = new SendMessage(this.model, (CyriMexTree) potentialSendMsgCommand, tempModule).calls();
                for (CallObject callObject : callMessages) {
                    // The cast relies on SendMessage.calls() yielding CallMessage objects.
                    CallMessage callMessage = (CallMessage) callObject;
                    CyriMexHyperlink hyperlink = new CyriMexHyperlink(
                        newRegion,
                        typeName + " '" + callMessage.getName() + "' is implemented in " + callMessage.getDescription(),
                        callMessage.getPosition().getStartStop()
                    );
                    if (defaultHyperlink == null)
                        defaultHyperlink = hyperlink;
                    hyperlinks.add(hyperlink);
                }
                break;
            } else {
                // message implementations of this module, optionally within a widget
                Map<Widget, CyriMexTree> implTrees = tempModule.getMessageImplementations(name);
                if(null != implTrees){
                	for(Widget widget : implTrees.keySet()){
                		String widgetString = "";
                		// A null widget key stands for an implementation at module level.
                		// Otherwise the text names the window, then the widget by alias, by name,
                		// or as unnamed.
                		if (widget != null) {
                		    widgetString = " in window '" + widget.getWidgetsWindow().getName() + "'";
                		    String widgetID = widget.getAlias() != null ? widget.getAlias() : widget.getName();
                		    if (widgetID != null) {
                		    	widgetString += " in "+widget.getWidgetTypeString()+" '" + widgetID + "'";
                		    } else {
                		    	widgetString += " in an unnamed "+widget.getWidgetTypeString();
                		    }
                		}
                		CyriMexHyperlink hyperlink =
                			new CyriMexHyperlink(
                					newRegion,
                					typeName + " '" + name+ "' is implemented in module '" + tempModule.getName() + "'" + widgetString,
                					implTrees.get(widget).getStartStop()
                					);
                		if (defaultHyperlink == null)
                			defaultHyperlink = hyperlink;
                		hyperlinks.add(hyperlink);
                	}
                }
            }
            tempModule = tempModule.getParentModule();
        }
        Collections.reverse(hyperlinks);
        return defaultHyperlink;
    }

    private CyriMexHyperlink collectHyperlinksForProcedure(Module module, CyriMexTree subTree, IRegion newRegion, List<IHyperlink> hyperlinks, String name, CyriMexHyperlink defaultHyperlink) {
        // determine if procedure is in a provider
        boolean procedureInProvider = (subTree.parent.getChildCount() == 2);

        if (!procedureInProvider) {
            // check if there is a local procedure in one of the child modules
            hyperlinks.addAll(getChildMacrosRecursively(module, name, newRegion));
        }

        // jump through the module hierarchy to search for procedure implementations
        Module tempModule = module;
        while (tempModule != null) {
            // procedure is implemented in module
            CyriMexTree implTree = null;

            if (!procedureInProvider) {
                // determine the implementation within the submodule hierarchy
                implTree = tempModule.getProcedureDisplayableCode(name);
                while (implTree == null && tempModule.getParentModule() != null) {
                    tempModule = tempModule.getParentModule();
                    implTree = tempModule.getProcedureDisplayableCode(name);
                }
            } else {
                // procedure is implemented in provider
                int tokenType = ((CyriMexTree) subTree.parent.getChild(0)).getType();
                // 107 is the parser token type of "super"
                boolean providerIsSuper = (tokenType == CyriMexParser.SUPER_MODULE);
                Module provider;
                if (providerIsSuper) {
                    // get the parent module
                    provider = module.getParentModule();
                } else {
                    String providerName = subTree.parent.getChild(0).getText();
                    provider = this.model.getProvider(providerName);
                }
                if (provider != null) {
                    tempModule = provider;
                    implTree = tempModule.getProcedureDisplayableCode(name);
                    while (implTree == null && tempModule.getParentModule() != null) {
                        tempModule = tempModule.getParentModule();
                        implTree = tempModule.getProcedureDisplayableCode(name);
                    }
                }
            }
            // When no module up the chain defines the procedure, the search ends.
            if (implTree == null)
                break;
            CyriMexHyperlink hyperlink = createProcedureHyperlink(newRegion, name, tempModule, implTree);
            if (defaultHyperlink == null) {
                defaultHyperlink = hyperlink;
            }
            // For unqualified calls tempModule now points at the defining module, and the next
            // pass starts searching from its parent.
            hyperlinks.add(hyperlink);
            if (procedureInProvider)
                break;
            tempModule = tempModule.getParentModule();
        }
        Collections.reverse(hyperlinks);
        return defaultHyperlink;
    }

    private static CyriMexHyperlink createProcedureHyperlink(
            IRegion newRegion, String name, Module tempModule,
            CyriMexTree implTree) {
        return new CyriMexHyperlink(newRegion, "Procedure '" + name + "' is implemented in " + tempModule.getName(), implTree.getStartStop());
    }

    /**
     * Post-order: each child's descendants are added before the child itself.
     */
    private static Collection<? extends IHyperlink> getChildModulesRecursively(Module module, IRegion region) {
        List<IHyperlink> children = new ArrayList<IHyperlink>();
        for (Module child : module.getChildren()) {
            children.addAll(getChildModulesRecursively(child, region));
            children.add(new CyriMexHyperlink(region, child));
        }
        return children;
    }

    private static List<IHyperlink> getChildMacrosRecursively(Module module, String macroName,
            IRegion region) {
        List<IHyperlink> children = new ArrayList<IHyperlink>();
        getChildMacrosRecursively2(module, macroName, region, children);
        return children;
    }

    /**
     * Walks descendants in the same post-order and adds a link only for modules that define the
     * named procedure.
     */
    private static void getChildMacrosRecursively2(Module module, String macroName,
            IRegion region, List<IHyperlink> hyperlinks) {
        for (Module child : module.getChildren()) {
            getChildMacrosRecursively2(child, macroName, region, hyperlinks);
            addHyperlinkForMacro(macroName, region, hyperlinks, child);
        }
    }

    private static void addHyperlinkForMacro(String macroName, IRegion region,
            List<IHyperlink> hyperlinks, Module child) {
        // A link is added only if the procedure name is listed and displayable code for it exists.
        if (child.getProcedureNames().contains(macroName)) {
            CyriMexTree implTree = child.getProcedureDisplayableCode(macroName);
            if (implTree != null) {
                hyperlinks.add(createProcedureHyperlink(region, macroName, child, implTree));
            }
        }
    }

    private CyriMexHyperlink addHyperlinksForWidget(Module module, CyriMexTree subTree, IDocument document, List<IHyperlink> hyperlinks) {
        // hyperlinks to all widgets found for the widget name
        CyriMexHyperlink defaultHyperlink = null;
        // The hovered node is mapped to the root of its widget name, and all widgets found for
        // that name are linked. If the region cannot be computed, the error is logged and null is
        // returned, with nothing added.
        CyriMexTree nameTree = CyriMexTreeAlgorithms.getWidgetNameRoot(subTree);
        try {
            IRegion nameRegion = CyriMexWordFinder.getRegion(nameTree, document);
            Collection<Widget> widgets = CyriMexTreeAlgorithms.findWidgets(module, nameTree);
            for (Widget widget : widgets) {
                CyriMexHyperlink hyperlink = addHyperlinksForWidget(hyperlinks, nameRegion, widget);
                if (defaultHyperlink == null)
                    defaultHyperlink = hyperlink;
            }
        } catch (BadLocationException e) {
            InstantEditorPlugin.getDefault().log(e);
        }
        return defaultHyperlink;
    }

    /**
     * Adds some hyperlinks for a widget, also to the inheritance structure.
     */
    private CyriMexHyperlink addHyperlinksForWidget(List<IHyperlink> hyperlinks, IRegion region, Widget widget) {
        CyriMexHyperlink defaultHyperlink = null;
        hyperlinks.addAll(getChildWidgetsRecursively(widget, region));
        Widget tempWidget = widget;
        while (tempWidget != null) {
            CyriMexHyperlink hyperlink = getHyperlinkForWidget(region, tempWidget);
            if (defaultHyperlink == null) 
                defaultHyperlink = hyperlink;
            hyperlinks.add(hyperlink);
            tempWidget = tempWidget.getDerived();
        }
        Collections.reverse(hyperlinks);
        return defaultHyperlink;
    }

    
    private List<IHyperlink> getChildWidgetsRecursively(Widget widget, IRegion region) {
        List<IHyperlink> children = new ArrayList<IHyperlink>();
        // Post-order over overriding widgets: deeper overrides are added before the widget that is
        // overridden.
        for (Widget child : widget.getOverridingWidgets()) {
            children.addAll(getChildWidgetsRecursively(child, region));
            children.add(getHyperlinkForWidget(region, child));
        }
        return children;
    }

    private CyriMexHyperlink getHyperlinkForWidget(IRegion region, Widget tempWidget) {
        // The link text is the widget's descriptive location, and the target is its implementation
        // position.
        return new CyriMexHyperlink(region, tempWidget.getDescriptiveLocation(), tempWidget.getImplPos());
    }
}
