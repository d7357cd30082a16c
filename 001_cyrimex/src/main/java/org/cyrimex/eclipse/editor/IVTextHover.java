/*
 * Supplies hover text for the editor's text area. getHoverRegion returns a zero-length region at
 * the mouse offset, and getHoverInfo widens it to the word of the first syntax subtree that the
 * editor reports for that region. The text is chosen by priority. First comes a matching variable
 * value from a suspended debug frame of the file in the active editor. Next come problem-marker
 * messages at the offset. Last is a description built from the subtree's symbol type (procedure
 * docs and code, parameter docs, widget details) or keyword help.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.base.Joiner;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.Tree;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.model.IVDebugTarget;
import org.cyrimex.eclipse.debug.model.IVStackFrame;
import org.cyrimex.eclipse.debug.model.IVThread;
import org.cyrimex.parser.AbstractCyriMexParser;
import org.cyrimex.parser.DocComment;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.CyriMexTreeAlgorithms;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SourcePosition;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;

public class IVTextHover implements ITextHover {

    /**
     * Supplies the per-module subtrees for a region, the problem markers at an offset, and the
     * current project used to open other files.
     */
    private final CyrimexEditor editor;
    /**
     * Used here only to resolve a provider module by its name for qualified procedure calls.
     */
    private CyriMexModel model;

    public IVTextHover(CyrimexEditor editor, CyriMexModel model) {
        this.editor = editor;
        this.model = model;
    }

    @Override
    public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
        Map<Module, CyriMexTree> subTrees = this.editor.getSubTrees(hoverRegion);

        IDocument document = textViewer.getDocument();

        // Correct hoverRegion
        IRegion region = correctRegion(hoverRegion, subTrees, document);

        String tempString = null;
        try {
            // If this fails, tempString stays null: no debug variable name can equal it, and
            // getASTInformation then falls back to returning null when no symbol applies.
            tempString = document.get(region.getOffset(), region.getLength());
        } catch (BadLocationException e) {
            InstantEditorPlugin.getDefault().log(e);
        }

        // Hover-Information from Debugger
        String debugInfo = getDebugHoverInformation(tempString);
        if (debugInfo != null) {
            return debugInfo;
        }

        // Problems attached to this position
        String problemInfo = getProblemMarkersDescription(hoverRegion);
        if (problemInfo != null) {
            return problemInfo;
        }

        // Information from AST-Nodes
        return getASTInformation(hoverRegion, subTrees, document, region, tempString);
    }

    /**
     * Walks the subtrees in the map's iteration order. The first subtree with a symbol type
     * decides the result, and that can be null when its type produces no label. Subtrees without a
     * symbol type can yield keyword help, or are skipped when the mouse is outside their token.
     * When the loop finishes without a result, the hovered text itself is returned, and the text
     * parameter may be reassigned by some cases.
     */
    private String getASTInformation(IRegion hoverRegion, Map<Module, CyriMexTree> subTrees, IDocument document, IRegion region, String text) {
        if (subTrees != null) {
            for (Module module : subTrees.keySet()) {

                CyriMexTree subTree = subTrees.get(module);
                try {
                    if (subTree == null) {
                        continue;
                    }
                    if (subTree.getSymbolType() != null) {

                        String typeText = "";
                        String descriptionText = "";
                        switch (subTree.getSymbolType()) {
                        case CLASS:
                            typeText = "Class";
                            break;
                        case MESSAGE:
                            typeText = "Message";
                            // Names in the parser's predefined message list are labelled as system
                            // events instead of plain messages.
                            if (AbstractCyriMexParser.getPredefinedMessages().contains(subTree.getText())) {
                                typeText = "System event";
                            }
                            break;
                        case MODULE:
                            typeText = "Module";
                            break;
                        case PROCEDURE:
                            typeText = "Procedure";
                            String procedureName = subTree.getText();
                            
                            // Find right module (of super or provider usage)
                            CyriMexTree procedureImplTree = null;
                            // Default module
                            Module moduleOrProvider = module;
                            
                            // A parent with exactly two children is treated as a qualified call:
                            // child 0 is either a super-module node or the name of a provider
                            // whose module holds the procedure.
                            boolean procedureInProvider = subTree.parent.getChildCount() == 2;
                            
                            if (procedureInProvider) {
                                boolean providerIsSuper = ((CyriMexTree) subTree.parent.getChild(0)).getType() == CyriMexParser.SUPER_MODULE;
                                Module provider;
                                if (!providerIsSuper) {
                                    String providername = subTree.parent.getChild(0).getText();
                                    provider = this.model.getProvider(providername);
                                } else {
                                    provider = module.getParentModule();
                                }
                                
                                if (provider != null) {
                                    moduleOrProvider = provider;
                                } else {
                                    // An unknown provider name leaves no module to search, so the
                                    // hover shows only the label and name, without a description
                                    // or code.
                                    moduleOrProvider = null;
                                }
                            }
                            
                            if (moduleOrProvider != null) {
                                String procedureDescription = moduleOrProvider.getProcedureDescription(procedureName);
                                // A missing description becomes empty; otherwise two newlines
                                // separate it from the code that follows.
                                if (procedureDescription == null) {
                                    procedureDescription = "";
                                } else {
                                    procedureDescription += "\n\n";
                                }

                                Module tempModule = moduleOrProvider;
                                // Find first parent with implementation for procedure
                                procedureImplTree = tempModule.getProcedureDisplayableCode(procedureName);
                                // Climbs the parent-module chain until a module has displayable
                                // code. For example, if the procedure is implemented only in a
                                // grandparent, tempModule ends at that grandparent and its name
                                // appears in the text.
                                while (procedureImplTree == null && tempModule.getParentModule() != null) {
                                    tempModule = tempModule.getParentModule();
                                    procedureImplTree = tempModule.getProcedureDisplayableCode(procedureName);
                                }

                                if (procedureImplTree != null) {
                                    // Produces, for example, a header naming the procedure and its
                                    // implementing module, followed by the doc text and the
                                    // implementation source read from that module's file.
                                    descriptionText = " in module \"" + tempModule.getName() + "\":" + "\n\n" + procedureDescription
                                            + this.getTextForPositionInFile(procedureImplTree.getStartStop());
                                }
                            }
                            break;
                        case PROVIDER_USAGE:
                            // For a provider usage of super, the label becomes " referencing
                            // module " and the name shown is the parent module's name instead of
                            // the word super.
                            if (!subTree.getText().equals("super")) {
                                typeText = "Provider";
                                text = subTree.getText();
                            } else {
                                typeText = " referencing module ";
                                text = module.getParentModule().getName();
                            }
                            break;
                        case VARIABLE:
                            typeText = "Variable";
                            // Only local variables get more detail. Their docs come from the doc
                            // comment of the procedure that encloses the hovered node.
                            if (CyriMexTreeAlgorithms.isLocalVar(text, subTree)) {
                                typeText = "Lokale Variable";
                                String currentProcedureName = CyriMexTreeAlgorithms.getCurrentProcedureName(subTree);
                                if (currentProcedureName == null) {
                                    // Without an enclosing procedure or a doc comment, the label
                                    // stays as the local-variable label and no description is
                                    // added.
                                    break;
                                }
                                DocComment docComment = module.getProcedureComment(currentProcedureName);
                                if (docComment == null) {
                                    break;
                                }
                                
                                DocComment.Parameter parameter = docComment.getParameter(text);
                                if (parameter != null) {
                                    // The index in the parameter list is passed on as the stack
                                    // position, so the first parameter shows as "Top" and the
                                    // third as "Top-2".
                                    int topIndex = docComment.getParameters().indexOf(parameter);
                                    typeText = "Parameter";
                                    if (parameter.isOptional()) {
                                        typeText = "Optional parameter";
                                    }
                                    descriptionText = formatParameter(parameter, topIndex);
                                } else {
                                    DocComment.Parameter returnParameter = docComment.getReturn(text);
                                    if (returnParameter != null) {
                                        // Return values are looked up only when no parameter has
                                        // that name, and they use their own list's index for the
                                        // Top label.
                                        int topIndex = docComment.getReturns().indexOf(returnParameter);
                                        typeText = "Return value";
                                        descriptionText = formatParameter(returnParameter, topIndex);
                                    }
                                }
                            }
                            break;
                        case WIDGET:
                            typeText = "Widget";
                            Collection<Widget> widgets = CyriMexTreeAlgorithms.findWidgets(module, subTree);
                            
                            // Exactly one matching widget gives its own description and type
                            // string. When there are zero or several matches, the name is taken
                            // from the tree instead.
                            if (widgets.size() == 1) {
                                Widget widget = widgets.iterator().next();
                                text = widget.getDescription(false, true);
                                typeText = widget.getWidgetTypeString();
                            } else {
                                // If this is a inline widget, then show the name of the
                                // parent
                                Tree nameTree = subTree;
                                // Climbs through consecutive ancestors whose symbol type is
                                // WIDGET, so an inline widget is shown under the outermost
                                // enclosing widget's name.
                                while (nameTree.getParent() != null && ((CyriMexTree) nameTree.getParent()).getSymbolType() == SymbolType.WIDGET) {
                                    nameTree = nameTree.getParent();
                                }
                                text = nameTree.getText();
                                
                                // When that node sits under a WIDGET parser node, the parent's
                                // first child's text is used as the type label; otherwise the
                                // label stays "Widget".
                                if (nameTree.getParent().getType() == CyriMexParser.WIDGET) {
                                    typeText = nameTree.getParent().getChild(0).getText();
                                }
                            }
                            break;
                        case WIDGET_TYPE:
                            typeText = "Widget-type";
                            text = subTree.getText();
                            break;
                        case WINDOW:
                            typeText = "Window";
                            break;
                        case COMMAND:
                            typeText = "Command";
                            break;
                        default:
                            break;
                        }
                        // An empty label, as in the default branch, returns null and ends the
                        // search without looking at the other modules' subtrees.
                        if (typeText.length() > 0) {
                            return typeText + " \"" + text + "\"" + descriptionText;
                        }
                        return null;
                    } else {
                        // A subtree without a symbol type can still be a keyword; the mouse offset
                        // is converted to a line and column to test whether it lies on the token.
                        SourcePosition sourcePos = null;
                        try {
                            sourcePos = CyriMexWordFinder.getSourcePosFromOffset(hoverRegion.getOffset(), document);
                        } catch (BadLocationException e) {
                            InstantEditorPlugin.getDefault().log(e);
                        }

                        if (sourcePos != null) {
                            String referenceString = "";

                            Token token = subTree.getToken();
                            if (token != null) {
                                // ANTLR token lines are 1-based, so one is subtracted to compare
                                // against the source position computed from the document.
                                int line = token.getLine() - 1;
                                int pos = token.getCharPositionInLine();
                                int length = token.getText().length();

                                // If the mouse lies before the token's start or after its end,
                                // this subtree is skipped and the next module's subtree is tried.
                                if (sourcePos.isLess(new SourcePosition(line, pos)) 
                                        || sourcePos.isLarger(new SourcePosition(line, pos + length)))
                                    continue;
                                if (KeywordHelpInformationProvider.getHelpForToken(token) != null) {
                                    // referenceString is never filled, so the result is just the
                                    // keyword label and the token text.
                                    return "Keyword" + " \"" + token.getText() + "\"" + referenceString;
                                }
                            }
                        }
                    }
                } catch (BadLocationException e) {
                    InstantEditorPlugin.getDefault().log(e);
                } catch (FileNotFoundException e) {
                    InstantEditorPlugin.getDefault().log(e);
                }
            }
        }
        // Reached when no subtree produced a description; the hovered word, or a name substituted
        // above, is returned as is.
        return text;
    }
    
    /**
     * Formats the type and stack position of a documented parameter. For example, types [int,
     * string] with topIndex 2 give " : {int|string} (Top-2)" followed by a newline and the
     * description. A topIndex of 0 or below gives "(Top)", and an empty type list omits the " : "
     * part.
     */
    public String formatParameter(DocComment.Parameter parameter, int topIndex) {
        String result = "";
        List<String> types = parameter.getTypes();
        if (!types.isEmpty()) {
            result += " : ";
            if (types.size() > 1) {
                result += "{" + Joiner.on('|').join(types) + "}";
            } else {
                result += types.get(0);
            }
        }
        result += " (Top";
        if (topIndex > 0) {
            result += "-" + topIndex;
        }
        result += ")\n";
        result += parameter.getDescription();
        return result;
    }

    /**
     * Uses the region of the first subtree whose word region can be computed, in map order. When
     * there are no subtrees or every lookup fails, it keeps the zero-length hover region, whose
     * text is then empty.
     */
    private IRegion correctRegion(IRegion hoverRegion, Map<Module, CyriMexTree> subTrees, IDocument document) {
        IRegion region = null;
        if (subTrees != null) {
            Iterator<CyriMexTree> iterator = subTrees.values().iterator();
            while (region == null && iterator.hasNext()) {
                try {
                    region = CyriMexWordFinder.getRegion(iterator.next(), document);
                } catch (BadLocationException e) {
                    InstantEditorPlugin.getDefault().log(e);
                }
            }
        }

        if (region == null) {
            region = hoverRegion;
        }
        return region;
    }

    private String getProblemMarkersDescription(IRegion hoverRegion) {
        // A length of 0 asks for the markers at the exact offset.
        List<IMarker> markers = this.editor.getProblemMarkers(hoverRegion.getOffset(), 0);
        if (markers.size() == 0) {
            return null;
        }

        String displayString;
        if (markers.size() > 1) {
            displayString = "Multiple Problem-Markers:";
            for (IMarker marker : markers) {
                displayString += "\n\t- " + marker.getAttribute(IMarker.MESSAGE, "");
            }
        } else {
            IMarker marker = markers.get(0);
            // The null default means a single marker without a message returns null, so the hover
            // falls through to the AST information.
            displayString = marker.getAttribute(IMarker.MESSAGE, null);
        }
        return displayString;
    }

    /**
     * Resolves a stack frame from the current debug context, which may be a frame, a thread or a
     * debug target. If no context is selected, it falls back to the current process's debug
     * target. It then returns "name = value" for the first variable of that frame whose name
     * equals the hovered text, or null.
     */
    private String getDebugHoverInformation(String tempString) {
        Object debugContext = null;
        try {
            debugContext = DebugUITools.getDebugContext();
        } catch (Exception e) {
        }
        if (debugContext == null && DebugUITools.getCurrentProcess() != null) {
            debugContext = DebugUITools.getCurrentProcess().getLaunch().getDebugTarget();
        }
        if (debugContext != null) {
            try {
                IVStackFrame frame = null;
                if (debugContext instanceof IVStackFrame) {
                    frame = (IVStackFrame) debugContext;
                } else if (debugContext instanceof IVThread) {
                    IVThread thread = (IVThread) debugContext;
                    frame = extractStackFrame(thread);
                } else if (debugContext instanceof IVDebugTarget) {
                    IVDebugTarget target = (IVDebugTarget) debugContext;
                    IVThread thread = (IVThread) target.getThread();
                    if (thread != null) {
                        frame = extractStackFrame(thread);
                    }
                }

                // Values are shown only while the frame is suspended and belongs to the file in
                // the active editor, so hovering in other files never shows debug values.
                if (frame != null && frame.isSuspended() && isFrameDisplayedSource(frame)) {
                    IVariable[] variables = frame.getVariables();
                    for (int i = 0; i < variables.length; i++) {
                        IVariable variable = variables[i];
                        if (variable.getName().equals(tempString)) {
                            return variable.getName() + " = " + variable.getValue().getValueString();
                        }
                    }
                }
            } catch (DebugException e) {
                InstantEditorPlugin.getDefault().log(e);
            }
        }
        return null;
    }

    /**
     * Opens the named file through the current project and returns the text between the position's
     * begin and end; this supplies the procedure implementation code shown in the hover.
     */
    private String getTextForPositionInFile(PositionInFile pos) throws FileNotFoundException, BadLocationException {
        IFile file = this.editor.currentProject.getFileForFilename(pos.getFilename());
        IDocument document = InstantEditorPlugin.getDocument(file);
        int beginOffset = CyriMexWordFinder.getOffsetForPosInDoc(pos.getBegin(), document);
        int endOffset = CyriMexWordFinder.getOffsetForPosInDoc(pos.getEnd(), document);
        // The end offset is exclusive, so the length is the plain difference of the two offsets.
        return document.get(beginOffset, endOffset - beginOffset);
    }

    /**
     * Returns the first frame, in the order the thread lists them, that is one of this debugger's
     * frames and whose source is the displayed file; otherwise it returns null.
     */
    private IVStackFrame extractStackFrame(IVThread thread) {
        IStackFrame[] frames = thread.getStackFrames();
        for (IStackFrame frame : frames) {
            if (frame instanceof IVStackFrame && isFrameDisplayedSource((IVStackFrame) frame)) {
                return (IVStackFrame) frame;
            }
        }
        return null;
    }

    @Override
    public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
        // Always zero-length at the mouse offset; getHoverInfo widens it to a word using the
        // syntax tree.
        return new Region(offset, 0);
    }

    private boolean isFrameDisplayedSource(IVStackFrame frame) {
        // Takes the active editor of the first page of the first workbench window, not necessarily
        // the editor this hover belongs to.
        IEditorInput editorInput = (InstantEditorPlugin.getDefault().getWorkbench().getWorkbenchWindows()[0].getPages()[0]).getActiveEditor().getEditorInput();
        if (editorInput instanceof FileEditorInput) {
            FileEditorInput fileInput = (FileEditorInput) editorInput;
            // The frame's source name and the editor file's location are compared as File objects,
            // so both must name the same path.
            return new File(frame.getSourceName()).equals(new File(fileInput.getFile().getLocation().toString()));
        }
        // When the active editor has no file input, the resource selected in the debug UI is used
        // for the same path comparison.
        if (DebugUITools.getSelectedResource() != null
                && new File(frame.getSourceName()).equals(new File(DebugUITools.getSelectedResource().getLocation().toString()))) {
            return true;
        }
        return false;
    }

}
