/*
 * Computes the indicators shown in one editor's file: override and overridden markers, hide and
 * hidden markers, and procedure level markers. updateAnnotations drives the work through
 * findAnnotations, which collects annotation-to-position pairs in a map. It walks each module
 * mapped to this file (procedures first, then windows and their nested widgets recursively) and
 * then every slot and specifier of the file. Under the annotation model's lock, the previous batch
 * is removed, the new one is added, and the added annotations are kept for the next removal. Until
 * setViewer supplies a viewer with a document, an update only clears the old annotations.
 */
package org.cyrimex.eclipse.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.tree.Tree;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ISynchronizable;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.editor.indicators.HiddenMarker;
import org.cyrimex.eclipse.editor.indicators.HideIndicator;
import org.cyrimex.eclipse.editor.indicators.HideMarker;
import org.cyrimex.eclipse.editor.indicators.LevelIndicator;
import org.cyrimex.eclipse.editor.indicators.OverriddenMarker;
import org.cyrimex.eclipse.editor.indicators.OverrideIndicator;
import org.cyrimex.eclipse.editor.indicators.OverrideMarker;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.call.CallMacro;
import org.cyrimex.parser.call.LevelType;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.CyriMexModel.DictEntry;
import org.cyrimex.parser.model.CyriMexModel.Slot;
import org.cyrimex.parser.model.CyriMexModel.Specifier;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.Window;
import org.cyrimex.parser.problems.AmbiguousWidgetException;

/**
 * Builds the override, hide and level annotations for one editor's file from the CyriMexModel
 * and swaps them into the annotation model as a single batch.
 */
class IndicatorManager {
  // The name of this file and the file names of the child modules visited
  private Set<String> fileNames = new HashSet<String>();
  // name of the file associated with this EditorPart
  private final String fileName;
  // TODO instead of using the model, we could constantly update the indicators created on this
  // file and use these for calculations, updated when the dictionary is saved
  private final CyriMexModel cyriMexModel;

  /**
   * The editor input must be a FileEditorInput, because its absolute file location becomes the key
   * for every model lookup and for the top-file checks on tree nodes. The lock object is resolved
   * once here and reused for every later add and remove.
   */
  public IndicatorManager(IAnnotationModel annotationModel, CyriMexModel cyriMexModel,
      EditorPart editor) {
    Assert.isNotNull(annotationModel);
    Assert.isNotNull(cyriMexModel);
    Assert.isNotNull(editor);

    this.fileName =
        ((FileEditorInput) editor.getEditorInput()).getFile().getLocation().toString();
    this.fileNames.add(this.fileName);
    this.cyriMexModel = cyriMexModel;
    this.annotationModel = annotationModel;
    this.annotationModelLockObject = getLockObject(annotationModel);
  }

  /**
   * sets the associated viewer
   * 
   * @param viewer
   */
  protected void setViewer(ITextViewer viewer) {
    this.viewer = viewer;
  }

  private ITextViewer viewer;

  private IAnnotationModel annotationModel;
  private Object annotationModelLockObject;

  /**
   * Uses the model's own lock when it is synchronizable and supplies one; otherwise the model
   * itself serves as the monitor.
   */
  private Object getLockObject(IAnnotationModel annotationModel) {
    if (annotationModel instanceof ISynchronizable) {
      Object lock = ((ISynchronizable) annotationModel).getLockObject();
      if (lock != null) return lock;
    }
    return annotationModel;
  }

  private Annotation[] oldAnnotations;

  // Positions registered on the document by the last search, removed before the next one
  private final List<Position> documentPositions = new ArrayList<Position>();
  private IDocument positionDocument;

  /**
   * Removes the positions from the document they were registered on, even if the viewer now shows
   * a different document. The list is cleared either way.
   */
  private void releaseDocumentPositions() {
    if (this.positionDocument != null) for (Position position : this.documentPositions)
      this.positionDocument.removePosition(position);
    this.documentPositions.clear();
    this.positionDocument = null;
  }

  // TODO this method needs to handle configuration and preference options so that we can update
  // the annotations when preferences have changed
  protected void updateAnnotations() {
    // The map is built outside the lock, so document and tree walking do not block other users of
    // the annotation model.
    Map<Annotation, Position> annotationMap = new HashMap<Annotation, Position>();
    findAnnotations(annotationMap);

    synchronized (this.annotationModelLockObject) {
      // This runs inside the same monitor that removeAnnotations takes again; Java monitors are
      // reentrant, so there is no self-deadlock.
      removeAnnotations();
      for (Map.Entry<Annotation, Position> mapEntry : annotationMap.entrySet()) {
        Position position = mapEntry.getValue();
        // Each annotation gets a fresh copy of its position, so the annotation model never shares
        // a Position object with the ones registered on the document by findAnnotations.
        this.annotationModel.addAnnotation(mapEntry.getKey(), new Position(position.offset,
            position.length));
      }

      this.oldAnnotations =
          annotationMap.keySet().toArray(new Annotation[annotationMap.keySet().size()]);
    }
  }

  /**
   * Sentinel compared by identity in getProcedureOverride to mean that more than one descendant
   * implements a procedure, so no single jump target exists.
   */
  private static final PositionInFile DOUBLE_POSITION = new PositionInFile(null, null, null);

  /**
   * Starts by dropping the previous run's document positions. With no viewer or document it
   * returns with the map empty, and the caller then just clears the old annotations.
   */
  private void findAnnotations(Map<Annotation, Position> annotationMap) {
    releaseDocumentPositions();
    if (this.viewer == null) return;
    IDocument document = this.viewer.getDocument();
    if (document == null) return;
    this.positionDocument = document;

    Set<String> moduleNames = this.cyriMexModel.getModuleNamesForFilename(this.fileName);
    if (moduleNames != null) for (String moduleName : moduleNames) {
      Module module = this.cyriMexModel.getModuleByName(moduleName);
      // Clobber the memo if we need to reset on it again
      this.procedureImplInChildMemo.remove(module);
      CyriMexTree tree = module.getTree();
      if (tree != null) {
        // The procedure list is child 0 of the module action list (type 141), which follows the
        // declarations; markProcedures ignores a null list and logs any node that is not type 129.
        Tree moduleActions = tree.getFirstChildWithType(CyriMexParser.MODULE_ACTION_LIST);
        markProcedures(annotationMap, document, module, moduleActions == null ? null : moduleActions.getChild(0));
        // then windows, then widgets
        markWidgets(annotationMap, document, module, tree);
      }
    }

    for (Slot slot : this.cyriMexModel.getSlotsByFile(this.fileName)) {
      addEntryOverrides(annotationMap, document, slot);
      addEntryHides(annotationMap, document, slot);
    }
    for (Specifier spec : this.cyriMexModel.getSpecifiersByFile(this.fileName)) {
      addEntryOverrides(annotationMap, document, spec);
      addEntryHides(annotationMap, document, spec);
    }
  }

  // TODO A single reference converter could be done cleanly eventually
  @SuppressWarnings("unchecked")
  private <T extends DictEntry> T getOverwrites(T entry) {
    // Precondition: the entry is a Slot or a Specifier. Any entry that is not a Slot is cast to
    // Specifier.
    if (entry instanceof Slot) return (T) ((Slot) entry).overwrites;
    return (T) ((Specifier) entry).overwrites;
  }

  @SuppressWarnings("unchecked")
  private <T extends DictEntry> T getOverwrittenBy(T entry) {
    if (entry instanceof Slot) return (T) ((Slot) entry).overwrittenBy;
    return (T) ((Specifier) entry).overwrittenBy;
  }

  private <T extends DictEntry> void addEntryOverrides(Map<Annotation, Position> annotationMap,
      IDocument document, T entry) {
    // Nothing is added unless the entry overrides or is overridden. Each marker targets the
    // position of the other entry, and the indicator itself sits on the region of this entry's
    // tree. This position is not added to the document, so it does not shift with later edits.
    if (getOverwrittenBy(entry) != null || getOverwrites(entry) != null) {
      OverrideMarker override = null;
      OverriddenMarker overridden = null;

      if (getOverwrites(entry) != null) override =
          new OverrideMarker(getOverwrites(entry).getPosition(), null);

      if (getOverwrittenBy(entry) != null) overridden =
          new OverriddenMarker(getOverwrittenBy(entry).getPosition(), null);
      try {
        IRegion region = CyriMexWordFinder.getRegion(entry.getTree(), document);
        Position position = new Position(region.getOffset(), region.getLength());
        addAnnotation(annotationMap, new OverrideIndicator(entry.name, override, overridden),
            position);
      } catch (BadLocationException e) {
        InstantEditorPlugin.getDefault().log(
            String.format("When trying to get the region of %s with position: %s\n"
                + "The document has %s lines.", entry.getTree(), entry.getPosition(),
                document.getNumberOfLines()), e);
      }
    }
  }

  private void addEntryHides(Map<Annotation, Position> annotationMap, IDocument document,
      DictEntry entry) {
    // Same pattern as addEntryOverrides, but for the hides and hiddenBy links. Here the markers
    // also carry the linked entry's toString text as their description.
    if (entry.hides != null || entry.hiddenBy != null) {
      HideMarker hides = null;
      HiddenMarker hiddenBy = null;

      if (entry.hides != null)
        hides = new HideMarker(entry.hides.getPosition(), entry.hides.toString());

      if (entry.hiddenBy != null)
        hiddenBy = new HiddenMarker(entry.hiddenBy.getPosition(), entry.hiddenBy.toString());

      try {
        IRegion region = CyriMexWordFinder.getRegion(entry.getTree(), document);
        Position position = new Position(region.getOffset(), region.getLength());
        addAnnotation(annotationMap, new HideIndicator(entry.name, hides, hiddenBy), position);
      } catch (BadLocationException e) {
        InstantEditorPlugin.getDefault().log(
            String.format("When trying to get the region of %s with position: %s\n"
                + "The document has %s lines.", entry.getTree(), entry.getPosition(),
                document.getNumberOfLines()), e);
      }
    }
  }

  private void markWidgets(Map<Annotation, Position> annotationMap, IDocument document,
      Module module, CyriMexTree moduleTree) {
    Tree windowTree;
    // Children 0 and 1 of the module tree are skipped. The window name is the text of each window
    // node's first child, and that name resolves the Window in the module.
    for (int i = 2; i < moduleTree.getChildCount(); i++) {
      windowTree = moduleTree.getChild(i);
      // only window nodes (token type 157) are inspected
      if (windowTree.getType() == CyriMexParser.WIDGET_WINDOW) {
        String windowName = windowTree.getChild(0).getText();
        Window windowWidget = module.getWindow(windowName);
        inspectWidget(annotationMap, document, module, windowTree, windowName, windowWidget);
      }
    }
  }

  private void inspectWidget(Map<Annotation, Position> annotationMap, IDocument document,
      Module module, Tree widgetTree, String windowName, Widget widget) {
    // Only a widget whose tree node came from this file gets an indicator. The actions and
    // sub-widgets are still visited either way, because included code can nest this file's
    // widgets.
    if (this.fileName.equals(((CyriMexTree) widgetTree).getTopFile())) {
      markWidget(annotationMap, document, widgetTree, widget);
    }
    // here we check if there is an actionlist, and iterate over the statements in
    // it, if they are procedure calls then we mark them as necessary with the modulename
    // TODO highlight the widget in the array (on and off), and there actions, otherwise
    // TODO highlight the inherited actions
    try {
      // In case there are no options
      Tree actionList = widgetTree.getChild(widgetTree.getChildCount() - 2);
      if (actionList.getType() == CyriMexParser.WIDGET_ACTION_LIST)
        markProcedures(annotationMap, document, module, actionList.getChild(0));
    } catch (IndexOutOfBoundsException aioobe) {
      // Do nothing
    }

    // The last child holds nested widgets only when it has the SUBWIDGETS type; each such child is
    // visited in turn.
    Tree subWidgets = widgetTree.getChild(widgetTree.getChildCount() - 1);
    if (subWidgets.getType() != CyriMexParser.SUBWIDGETS) return;
    for (int j = 0; j < subWidgets.getChildCount(); j++)
      inspectSubWidget(annotationMap, document, module, windowName, widget, subWidgets.getChild(j));
  }

  private void inspectSubWidget(Map<Annotation, Position> annotationMap, IDocument document,
      Module module, String windowName, Widget widget, Tree subWidgetTree) {
    // Attach nodes and nodes that are not CyriMexTree are skipped.
    if (!(subWidgetTree instanceof CyriMexTree)) return;
    if (subWidgetTree.getType() == CyriMexParser.WIDGET_ATTACH) return;

    Tree possiblyName = subWidgetTree.getChild(1);
    // Child 1 is used as the name if it is a WIDGET_NAME or ID node and this node is not a window.
    // Otherwise child 0 is used.
    if (possiblyName == null || possiblyName.getType() != CyriMexParser.WIDGET_NAME
        && possiblyName.getType() != CyriMexParser.ID
        || subWidgetTree.getType() == CyriMexParser.WIDGET_WINDOW) possiblyName =
        subWidgetTree.getChild(0);

    try {
      String childID = possiblyName.getText();
      // For a name node with several children, the last child's text is the identifier, e.g.
      // children a, b, c give "c".
      if (possiblyName.getChildCount() > 1)
        childID = possiblyName.getChild(possiblyName.getChildCount() - 1).getText();
      // An unknown name (null) or an ambiguous one ends the descent into that branch silently.
      Widget subWidget = widget.getSubWidget(childID);
      if (subWidget != null) {
        inspectWidget(annotationMap, document, module, subWidgetTree, windowName, subWidget);
        return;
      }
    } catch (AmbiguousWidgetException awe) {
    }

  }

  private void markWidget(Map<Annotation, Position> annotationMap, IDocument document,
      Tree widgetTree, Widget widget) {
    // The derived widget gives the override target. The overriding widgets give the overridden
    // target, which is set only when exactly one exists; with two or more, the marker has a null
    // destination.
    Widget parentWidget = widget.getDerived();
    Collection<Widget> childWidgets = widget.getOverridingWidgets();

    IRegion region = null;
    try {
      // The indicator sits on the widget's first child. If that region cannot be computed, the
      // failure is logged and no annotation is made.
      region = CyriMexWordFinder.getRegion((CyriMexTree) widgetTree.getChild(0), document);
    } catch (BadLocationException e) {
      Tree child = widgetTree.getChild(0);
      InstantEditorPlugin.getDefault().log(
          String.format("When trying to get the region of %s with position: %s\n"
              + "The document has %s lines.", child, ((CyriMexTree) child).getStartStop(),
              document.getNumberOfLines()), e);
    }
    if (region != null) {
      Position position = new Position(region.getOffset(), region.getLength());
      OverrideMarker override = null;
      OverriddenMarker overridden = null;

      if (parentWidget != null) override = new OverrideMarker(parentWidget.getImplPos(), null);

      if (!childWidgets.isEmpty()) {
        PositionInFile destination = null;
        if (childWidgets.size() == 1)
          destination = childWidgets.iterator().next().getImplPos();
        overridden = new OverriddenMarker(destination, null);
      }
      if (override != null || overridden != null) {
        addAnnotation(annotationMap, new OverrideIndicator(widget.getDescription(false, false),
            override, overridden), position);

        try {
          // Registering the position on the document lets it move with edits until
          // releaseDocumentPositions removes it on the next search.
          document.addPosition(position);
          this.documentPositions.add(position);
        } catch (BadLocationException e) {
          InstantEditorPlugin.getDefault().log(e);
        }
      }
    }
  }

  private void markProcedures(Map<Annotation, Position> annotationMap, IDocument document,
      Module module, Tree actionList) {
    // A null list is ignored, and a node of any type other than ACTION_LIST is logged and skipped.
    if (actionList == null) return;
    if (actionList.getType() != CyriMexParser.ACTION_LIST) {
      InstantEditorPlugin.getDefault().log(
          new StringBuilder("Unsuitable action-list: ").append(actionList).toString());
      return;
    }
    for (int i = 0; i < actionList.getChildCount(); i++) {
      Tree statement = actionList.getChild(i);
      // procedure statements (token type 26) defined in this file
      if (statement.getType() == CyriMexParser.DEFINE_MACRO
          && this.fileName.equals(((CyriMexTree) statement).getTopFile()))
        try {
          IRegion region =
              CyriMexWordFinder.getRegion((CyriMexTree) statement.getChild(0), document);
          if (region != null) {
            String procedureName = statement.getChild(0).getText();
            // One position, registered on the document, is shared by the override indicator (added
            // only when one exists) and the level indicator (added for every marked procedure).
            Position procedurePosition = getPositionFromRegion(document, region);
            OverrideIndicator overrideIndicator = getProcedureOverride(module, procedureName);
            if (overrideIndicator != null)
              addAnnotation(annotationMap, overrideIndicator, procedurePosition);

            LevelType levelType = getMacroLevel(module.getName(), procedureName, cyriMexModel);
            addAnnotation(annotationMap, new LevelIndicator(levelType, procedureName),
                procedurePosition);
          }
        } catch (BadLocationException e) {
          InstantEditorPlugin.getDefault().log(e);
        }
    }
  }

  private void addAnnotation(Map<Annotation, Position> annotationMap, Annotation annotation,
      Position position) {
    // The map is keyed by annotation, so several annotations can share one position.
    annotationMap.put(annotation, position);
  }

  /**
   * Registers the position so it tracks edits. If registration fails, the unregistered position is
   * still returned and used.
   */
  private Position getPositionFromRegion(IDocument document, IRegion region) {
    Position position = new Position(region.getOffset(), region.getLength());
    try {
      document.addPosition(position);
      this.documentPositions.add(position);
    } catch (BadLocationException e) {
      InstantEditorPlugin.getDefault().log(e);
    }
    return position;
  }

  /**
   * Public and static so the level can be computed without an instance. It builds a CallMacro for
   * the procedure in that module and returns its level.
   */
  public static LevelType getMacroLevel(String moduleName, String procedureName,
      CyriMexModel model) {
    CallMacro callMacro = new CallMacro(procedureName, moduleName, model);
    return callMacro.getLevel();
  }

  /**
   * Per-module cache for getProcedureImplInChild. It is filled lazily, and findAnnotations clears
   * one module's entry before that module is processed.
   */
  private final Map<Module, Map<String, PositionInFile>> procedureImplInChildMemo =
      new HashMap<Module, Map<String, PositionInFile>>();

  /**
   * This method builds (and caches) a mapping from each procedure name of the module that is
   * implemented in a descendant module to the {@linkplain PositionInFile} of that implementation's
   * displayable code, or to {@code null} if it has none. When a further implementation is found
   * after one with a position, the mapped {@linkplain PositionInFile} is {@link #DOUBLE_POSITION}.
   */
  private Map<String, PositionInFile> getProcedureImplInChild(Module module) {
    if (this.procedureImplInChildMemo.containsKey(module))
      return this.procedureImplInChildMemo.get(module);
    Map<String, PositionInFile> procedureImplInChild = new HashMap<String, PositionInFile>();

    // TODO not entirely efficient if we are interested in a large number of procedures

    for (String procedureName : module.getProcedureNames()) {
      Set<Module> children = module.getChildren();
      while (!children.isEmpty()) {
        Module child = children.iterator().next();

        if (child.getProcedureImplementation(procedureName) != null) {
          // A second implementation is turned into DOUBLE_POSITION only if the first had a
          // non-null position. If the first had no displayable code (null), a later one replaces
          // it with its own position.
          if (procedureImplInChild.get(procedureName) != null) procedureImplInChild.put(
              procedureName, DOUBLE_POSITION);
          else {
            CyriMexTree procedureImpl = child.getProcedureDisplayableCode(procedureName);
            PositionInFile implPos = procedureImpl != null ? procedureImpl.getStartStop() : null;
            procedureImplInChild.put(procedureName, implPos);
          }
        } else children.addAll(child.getChildren());

        this.fileNames.add(child.getFileName());
        children.remove(child);
      }
    }

    this.procedureImplInChildMemo.put(module, procedureImplInChild);
    return procedureImplInChild;
  }

  /**
   * Checks two directions. Upwards, the procedure overrides a parent when the parent's merged
   * procedure names include it. Downwards, it is overridden when the memo has a key for it.
   */
  private OverrideIndicator getProcedureOverride(Module module, String procedureName) {
    Map<String, PositionInFile> procedureImplInChild = getProcedureImplInChild(module);

    Module parentModule = module.getParentModule();
    Set<String> parentProcedureNames =
        parentModule != null ? parentModule.getMergedProcedureNames() : new HashSet<String>();
    OverrideMarker overrides = null;
    OverriddenMarker overridden = null;

    if (parentProcedureNames.contains(procedureName)) {
      PositionInFile destination = null;
      String destinationDescription = null;

      Module parent = parentModule;
      // Climbs ancestors to the first one that declares the procedure and stops there. A target
      // and description such as "foo in Base" are set only if that ancestor has displayable code;
      // otherwise the marker has a null destination.
      while (parent != null) {
        if (parent.getProcedureNames().contains(procedureName)) {
          CyriMexTree implTree = parent.getProcedureDisplayableCode(procedureName);
          if (implTree != null) {
            // Only care about impl if procedure is defined in parent
            destination = implTree.getStartStop();
            destinationDescription =
                new StringBuilder(String.valueOf(procedureName)).append(" in ")
                    .append(parent.getName()).toString();
          }
          break;
        } else parent = parent.getParentModule();
      }

      overrides = new OverrideMarker(destination, destinationDescription);
    }
    if (procedureImplInChild.containsKey(procedureName)) {
      PositionInFile destination = null;
      String destinationDescription = null;

      PositionInFile implPos = procedureImplInChild.get(procedureName);

      // Sentinel or null entries both give a null destination. The overridden marker never gets a
      // description here.
      if (implPos != DOUBLE_POSITION) destination = implPos;

      overridden = new OverriddenMarker(destination, destinationDescription);
    }

    // Returns null when neither direction applies, so the caller adds no override indicator.
    if (overrides == null && overridden == null) return null;
    return new OverrideIndicator(procedureName, overrides, overridden);
  }

  void removeAnnotations() {
    // Returns early before the first update and after a removal, when no annotations are kept.
    if (this.oldAnnotations == null) return;

    synchronized (this.annotationModelLockObject) {
      // Models with IAnnotationModelExtension get one batch replaceAnnotations call with nothing
      // added. Other models have the annotations removed one by one.
      if (!(this.annotationModel instanceof IAnnotationModelExtension)) {
        int length = this.oldAnnotations.length;
        for (int i = 0; i < length; i++)
          this.annotationModel.removeAnnotation(this.oldAnnotations[i]);
      } else {
        ((IAnnotationModelExtension) this.annotationModel).replaceAnnotations(this.oldAnnotations,
            null);
      }
      this.oldAnnotations = null;
    }
  }
}
