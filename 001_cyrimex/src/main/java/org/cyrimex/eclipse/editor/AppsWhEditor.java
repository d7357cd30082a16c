/*
 * Text editor for CyriMex source. On each file input it sets up annotation indicators and folding,
 * then schedules a background workspace job. That job registers the file with its project's
 * parser, connects the outline page to the model and listens for reparses to refresh annotations
 * and folding. Context-menu building and selection handling share one lookup: selection offsets
 * become source positions, which are mapped to a parse subtree. The subtree's symbol type decides
 * which derivation, call-graph and reference-search actions appear, and its nearest outline-worthy
 * ancestor is highlighted in the editor and selected in the outline. The outline page is created
 * lazily and kept in a field, so the workbench and the registration job share one instance.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.antlr.runtime.tree.Tree;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.actions.InstantToggleBreakpointAction;
import org.cyrimex.eclipse.outline.InstantContentOutlinePage;
import org.cyrimex.eclipse.outline.OutlineManager;
import org.cyrimex.eclipse.ui.AddToCallGraphAction;
import org.cyrimex.eclipse.ui.AddToDerivationViewAction;
import org.cyrimex.eclipse.ui.SearchForReferencesAction;
import org.cyrimex.eclipse.ui.search.SearchPatternData;
import org.cyrimex.parser.BackgroundParsing;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.CyriMexTreeAlgorithms;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SourcePosition;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;

/**
 * This is an enhanced version of the traditional TextEditor-class. Apart from the default behaviour it registers itself
 * on the parser belonging to the project the currently opened file belongs to.
 */
public class AppsWhEditor extends CyrimexEditor {

	/**
	 * Outlinepage for this editor. Is only instantiated, when an outliner is requested from the workbench the
	 * Editor-objects keeps the reference to prevent garbage collection and to ensure only one outlinepage per editor.
	 * See {@link #getAdapter(Class)}.
	 */
	private InstantContentOutlinePage outlinePage;

	/**
	 * Bound to this editor and refreshed together with the annotations: after a new input, after
	 * the part controls are created, and after each background reparse.
	 */
	private FoldingManager folding = new FoldingManager(this);

	/**
	 * Symbol types for which the context menu offers the derivation-view action.
	 */
	private static final Set<SymbolType> DERIVABLE_TYPES = new ImmutableSet.Builder<SymbolType>().add(
			SymbolType.PROCEDURE).add(SymbolType.MODULE).add(SymbolType.CLASS).add(SymbolType.WINDOW).add(
			SymbolType.WIDGET).add(SymbolType.WIDGET_TYPE).build();

	/**
	 * Symbol types for which the context menu offers the call-graph action.
	 */
	private static final Set<SymbolType> CALLABLE_TYPES = new ImmutableSet.Builder<SymbolType>().add(
			SymbolType.PROCEDURE).add(SymbolType.MESSAGE).build(); 

	/**
	 * Symbol types that get the reference-search action; each one needs a case in
	 * getSearchPatternForTree, otherwise the default branch logs and the search code stays -1.
	 */
	public static final Set<SymbolType> REFERRABLE_TYPES = new ImmutableSet.Builder<SymbolType>().add(
			SymbolType.PROCEDURE, SymbolType.MESSAGE, SymbolType.VARIABLE, SymbolType.CLASS,
			SymbolType.COMMAND).build();

	/**
	 * Job to register this file to the backendparser
	 */
	private WorkspaceJob register;

	/**
	 * The configuration is installed in the constructor because the text editor framework reads it
	 * when it builds the source viewer during createPartControl.
	 */
	public AppsWhEditor() {
		super();
		setSourceViewerConfiguration(new AppsWhSourceViewerConfig(this));
	}

	@Override
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);

		// The cast requires the editor's selection to be a text selection.
		TextSelection selection = (TextSelection) doGetSelection();
		InstantToggleBreakpointAction toggleBreakpointAction = new InstantToggleBreakpointAction(this, selection);
		// The separator and the breakpoint action are added even when there is no current file;
		// the symbol actions below need a file and a model.
		menu.add(new Separator("additions"));
		menu.add(toggleBreakpointAction);

		if (getCurrentFile() != null) {
			String fileName = getCurrentFilename();
			IDocument document = getSourceViewer().getDocument();
			CyriMexModel model = getModel();

			try {
				// Start and stop come from the same selection, so for a bare caret (length 0) both
				// positions are equal.
				SourcePosition start = CyriMexWordFinder.getSourcePosFromOffset(selection.getOffset(), document);
				SourcePosition stop = CyriMexWordFinder.getSourcePosFromOffset(
						selection.getOffset() + selection.getLength(), document);

				// A file may belong to several modules. Each module's tree is searched and actions
				// are added per module, so a symbol found in two modules adds its actions twice.
				Set<String> moduleNames = model.getModuleNamesForFilename(fileName);
				// If the model knows no modules for this file, the menu keeps only the breakpoint
				// entries.
				if (moduleNames == null) {
					return;
				}
				for (String moduleName : moduleNames) {
					Module module = model.getModuleByName(moduleName);
					Tree tree = module.getTree();
					CyriMexTree subTree = CyriMexWordFinder.getSubTreeForPosition((CyriMexTree) tree,
							start, stop, fileName);
					// Subtrees without a symbol type get no actions. The sets overlap, so a
					// PROCEDURE node gets all three actions and a MESSAGE node gets call-graph and
					// reference search.
					if (subTree != null && subTree.getSymbolType() != null) {
						if (DERIVABLE_TYPES.contains(subTree.getSymbolType())) {
							AddToDerivationViewAction derivationAction = new AddToDerivationViewAction(subTree, module,
									model, getEditorSite().getPage());
							menu.add(derivationAction);
						}
						if (CALLABLE_TYPES.contains(subTree.getSymbolType())) {
							AddToCallGraphAction callGraphAction = new AddToCallGraphAction(subTree, module, model,
									getEditorSite().getPage());
							menu.add(callGraphAction);
						}
						if (REFERRABLE_TYPES.contains(subTree.getSymbolType())) {
							SearchPatternData data = getSearchPatternForTree(subTree);
							SearchForReferencesAction searchAction = new SearchForReferencesAction(data);
							menu.add(searchAction);
						}
					}
				}
			} catch (BadLocationException e) {
				// An offset outside the document is only logged; entries already added to the menu
				// stay.
				InstantEditorPlugin.getDefault().log(e);
			}
		}
	}

	/**
	 * Maps the subtree's symbol type to a numeric search code for SearchPatternData, using the
	 * node's text as the pattern. Example: a VARIABLE node with text "x" yields code 5 and pattern
	 * "x"; an unlisted type is logged and yields code -1.
	 */
	public static SearchPatternData getSearchPatternForTree(CyriMexTree subTree) {
		int searchType = -1;
		switch (subTree.getSymbolType()) {
		case MESSAGE:
			searchType = 1;
			break;
		case VARIABLE:
			searchType = 5;
			break;
		case PROCEDURE:
			searchType = 0;
			break;
		case COMMAND:
			searchType = 6;
			break;
		case CLASS:
			searchType = 2;
			break;
		default:
			InstantEditorPlugin.getDefault().log(
					"Forgot to include referrable symbol type " + subTree.getSymbolType() + " in reference-context-menu");
		}

		return new SearchPatternData(searchType, subTree.getText(), true, false);
	}

	@Override
	protected void configureWithNewInput(IEditorInput editorInput) {
		// A null input is ignored and leaves the current file as it was.
		if (editorInput != null) {
			if (editorInput instanceof IFileEditorInput) {
				setCurrentFile(((IFileEditorInput) editorInput).getFile());
				if (getCurrentFile() != null) {

					// The annotation model is the one the document provider holds for the current
					// editor input.
					IAnnotationModel annotationModel = getDocumentProvider().getAnnotationModel(getEditorInput());

					// The inherited indicator manager is replaced on every new file input.
					indicatorManager = new IndicatorManager(annotationModel, getModel(), this);
					// On the first input the source viewer may not exist yet; createPartControl
					// then connects the viewer instead.
					if (getSourceViewer() != null) {
						indicatorManager.setViewer(getSourceViewer());

						// Annotations and folding are refreshed here only if the project has
						// already parsed the file; otherwise the reparse listener registered by
						// the job does it later.
						if (isFileParsed()) {
							indicatorManager.updateAnnotations();
							folding.updateFoldingStructure();
						}
					}

					// Hier wird registriert
					register = new RegisteringJob();
					// Registration runs as a long-running background job, off the calling thread.
					register.setPriority(Job.LONG);
					register.schedule();

				}
			} else {
				// Non-file inputs clear the current file, so the file-dependent steps in selection
				// and menu handling are skipped.
				setCurrentFile(null);
			}
		}
	}

	/**
	 * Marks the other occurrences of the selected symbol in the annotation model.
	 */
	OccurrenceManager occurrenceManager = new OccurrenceManager();

	@Override
	protected void selectionChanged() {
		// Without a file there is no model lookup, so selection changes are ignored.
		if (getCurrentFile() != null) {
			highlightCurrentSelectionInOutline(true);
		}
	}

	/**
	 * Invoked from selection-changed from superclasses
	 */
	public void highlightCurrentSelectionInOutline(boolean highlightInEditor) {
		// The subtree under the selection is used for occurrence marking; its outline ancestor is
		// used for highlighting and outline selection.
		CyriMexTree subTree = getSubTreeForCurrentSelection();
		CyriMexTree parentTree = findParentTreeForOutline(subTree);

		if (highlightInEditor) {
			// A module tree can span several files, so the range is highlighted only when the
			// outline node's top file is this editor's file; otherwise the highlight range is
			// cleared.
			if (parentTree != null && getCurrentFilename().equals(parentTree.getTopFile())) {
				hightlightTree(parentTree);
				occurrenceManager.markOccurrences(subTree, getSourceViewer().getDocument(),
						(IAnnotationModelExtension) getDocumentProvider().getAnnotationModel(getEditorInput()),
						getModule());
			} else {
				resetHighlightRange();
			}
		}

		// Outline selection does not depend on highlightInEditor and is controlled only by the
		// "editor_outline_sync" preference.
		if (parentTree != null && isLinkingEnabled()) {
			highlightObjectForTreeInOutline(parentTree);
		}
	}

	/**
	 * Same offset-to-position conversion as the context menu, but only the tree of the first
	 * module found is searched.
	 */
	private CyriMexTree getSubTreeForCurrentSelection() {
		CyriMexTree tree = getModuleTree();
		IDocument document = getSourceViewer().getDocument();
		TextSelection selection = (TextSelection) getSelectionProvider().getSelection();
		try {
			SourcePosition start = CyriMexWordFinder.getSourcePosFromOffset(selection.getOffset(), document);
			SourcePosition stop = CyriMexWordFinder.getSourcePosFromOffset(selection.getOffset()
					+ selection.getLength(), document);
			return CyriMexWordFinder.getSubTreeForPosition(tree, start, stop, getCurrentFilename());
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		return null;
	}

	CyriMexTree getModuleTree() {
		Module module = getModule();
		return module == null ? null : module.getTree();
	}

	Module getModule() {
		// Takes the first module name in the set's iteration order. Returns null when the model
		// knows no modules for the file or the set is empty.
		Set<String> moduleNames = getModel().getModuleNamesForFilename(getCurrentFilename());
		if (moduleNames == null) return null;
		Iterator<String> moduleIterator = moduleNames.iterator();
		if (moduleIterator.hasNext()) {
			return getModel().getModuleByName(moduleIterator.next());
		} else {
			return null;
		}
	}

	protected ISourceViewer getViewer() {
		return getSourceViewer();
	}

	/**
	 * Gets an CyriMexTree and bubbles up to the parent-tree that can be highlighted in the outline. Returns null, if
	 * the tree has no corresponding entry in the outline.
	 */
	private CyriMexTree findParentTreeForOutline(CyriMexTree subTree) {
		// Starting at the node itself, the loop climbs parents until it reaches one of the listed
		// types. For example, a selection inside a widget's property climbs to the enclosing
		// WIDGET node. Passing the root yields null.
		CyriMexTree parentTree = subTree;
		// hochgehen, bis wir im parent-baum eine sinnvolle node finden.
		while (parentTree != null) {
			switch (parentTree.getType()) {
			case CyriMexParser.DEFINE_MACRO:
			case CyriMexParser.MESSAGE_IMPL:
			case CyriMexParser.MODULE_TREE:
			case CyriMexParser.WIDGET:
			case CyriMexParser.WIDGET_WINDOW:
				return parentTree;
			default:
				parentTree = (CyriMexTree) parentTree.getParent();
			}
		}
		return null;
	}

	private void hightlightTree(CyriMexTree subTree) {
		IDocument document = getSourceViewer().getDocument();
		// The tree's start and end positions are converted to document offsets; the highlight
		// length is end offset minus begin offset.
		PositionInFile positionInFile = subTree.getStartStop();
		SourcePosition begin = positionInFile.getBegin();
		SourcePosition end = positionInFile.getEnd();
		try {
			int beginOffset = CyriMexWordFinder.getOffsetForPosInDoc(begin, document);
			int endOffset = CyriMexWordFinder.getOffsetForPosInDoc(end, document);
			// The false flag leaves the caret where it is while the range is highlighted.
			setHighlightRange(beginOffset, endOffset - beginOffset, false);
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	private boolean isLinkingEnabled() {
		return InstantEditorPlugin.getDefault().getPreferenceStore().getBoolean("editor_outline_sync");
	}

	private void highlightObjectForTreeInOutline(CyriMexTree subTree) {
		// Message implementations yield a list, which becomes a multi-element outline selection;
		// every other case yields one object.
		Object object = getObjectFromTree(subTree);
		if (object != null) {
			ISelection treeSelection = object instanceof List ? 
					new StructuredSelection((List)object) : new StructuredSelection(object);
			// The true flag asks the outline to reveal the selected element.
			outlinePage.setSelection(treeSelection, true);
		} else {
			InstantEditorPlugin.getDefault().log(
					"Unable to select object for tree in outline because there was no object " + subTree);
		}
	}

	private Object getObjectFromTree(CyriMexTree subTree) {
		// Finde Module
		Tree tempTree = subTree;
		// Climbs to the enclosing MODULE_TREE, whose text is the module name looked up in the
		// model.
		while (tempTree.getType() != CyriMexParser.MODULE_TREE) {
			tempTree = tempTree.getParent();
		}
		String moduleName = tempTree.getText();
		Module module = getModel().getModuleByName(moduleName);
		if (subTree.getType() == CyriMexParser.MODULE_TREE) {
			return module;
		}

		// A node the widget lookup resolves directly is returned as that widget.
		Widget widget = CyriMexTreeAlgorithms.getWidget(subTree, module);
		if (widget != null) {
			return widget;
		}

		// Look up to four levels upwards for an enclosing widget
		CyriMexTree parentTree = subTree;
		// The loop checks the node itself at i = 0 and then its parents at i = 1, 2 and 3. The
		// first WIDGET or WIDGET_WINDOW found becomes the owning widget of the outline object.
		for (int i = 0; i <= 3; i++) {
			if (parentTree.getType() == CyriMexParser.WIDGET || parentTree.getType() == CyriMexParser.WIDGET_WINDOW) {
				widget = CyriMexTreeAlgorithms.getWidget(parentTree, module);
				break;
			}
			parentTree = (CyriMexTree) parentTree.getParent();
		}

		switch (subTree.getType()) {
		case CyriMexParser.DEFINE_MACRO: {
			// The macro's name is its first child; it is shown in the outline as a PROCEDURE.
			String macroName = subTree.getChild(0).getText();
			OutlineManager.OutlineObject object = new OutlineManager.OutlineObject(subTree.getStartStop(),
					SymbolType.PROCEDURE, macroName, module);
			object.widget = widget;
			return object;
		}
		case CyriMexParser.MESSAGE_IMPL: {
			// collect the names of all leading message children
			List<String> messageNames = new ArrayList<String>();
			// Child 0 is read before the loop and i starts at 1, so each pass fetches the next
			// sibling. The loop stops at the first non-MESSAGE_ID child or past the last child.
			// Example: children MESSAGE_ID a, MESSAGE_ID b, body yields names a and b.
			Tree child = subTree.getChild(0);
			int i = 1;
			while (child != null && child.getType() == CyriMexParser.MESSAGE_ID) {
				messageNames.add(child.getChild(0).getText());
				child = subTree.getChild(i++);
			}
			List<OutlineManager.OutlineObject> objects = new ArrayList<OutlineManager.OutlineObject>();
			for (String messageName : messageNames) {
				OutlineManager.OutlineObject object = new OutlineManager.OutlineObject(subTree.getStartStop(),
						SymbolType.MESSAGE, messageName, module);
				object.widget = widget;
				objects.add(object);
			}
			return objects;
		}
		default:
			InstantEditorPlugin.getDefault().log(
					"Unexpected tree-type when selecting object in outline: " + subTree.getType());
			return null;
		}
	}


	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		// This covers the case where configureWithNewInput ran before the viewer existed. The
		// manager is null when the input was not a file.
		if (indicatorManager != null && getSourceViewer() != null) {
			indicatorManager.setViewer(getSourceViewer());
			if (isFileParsed()) {
				indicatorManager.updateAnnotations();
				folding.updateFoldingStructure();
			}
		}
	}

	private boolean isFileParsed() {
		// Without a current file the file counts as not parsed.
		return getCurrentFile() != null ? CyriMexProject.isParsed(getCurrentFile()) : false;
	}

	private final class RegisteringJob extends WorkspaceJob {
		private RegisteringJob() {
			// The job name is built at construction, so the current file and project must already
			// be set when the job is created.
			super("Registering file \"" + getCurrentFile().getName() + "\" on Parser in Project \""
					+ getCurrentProject().getName() + "\"...");
		}

		public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
			try {
				// Registration, outline input and parse listening apply only to projects carrying
				// the CyriMex nature; other projects are left untouched.
				if (getCurrentFile().getProject().getNature("org.cyrimex.eclipse.cyrimexNature") != null) {
					CyriMexProject project = getCurrentProject();
					// Registration is done first, so the project's parser tracks this file as open
					// before the outline and the listener are attached.
					project.registerOpenFile(getCurrentFile());

					// Reuses the page the workbench may already hold, so both point at the same
					// instance.
					if (outlinePage == null) {
						outlinePage = getOutlinePage();
					}
					outlinePage.setInput(project, getCurrentFile());
					// The outline's listener is added to the model so the outline follows model
					// changes.
					getModel().addModelChangeListener(getOutlinePage().getModelChangeListener());

					BackgroundParsing backgroundParsing = project.getBackgroundParsing();
					// The inherited fields keep the parser and the listener this editor
					// registered.
					fileListenerParsing = backgroundParsing;
					backgroundParsing.addAppsWhFileListener(fileListener = new UpdateCurrentEditorListener(AppsWhEditor.this) {
						@Override
						public void update() {
							// Runs after a background reparse of the file and refreshes the
							// annotations and folding of this editor.
							AppsWhEditor.this.indicatorManager.updateAnnotations();
							AppsWhEditor.this.folding.updateFoldingStructure();
						}
					});

					// Asks the background parser to give this file priority, passing the job's
					// progress monitor.
					backgroundParsing.setPriority(getCurrentFile(), monitor);
				}
			} catch (CoreException e) {
				// getNature throws CoreException when the project does not exist or is closed; the
				// error is logged and the job still reports OK.
				InstantEditorPlugin.getDefault().log("Tried to run a not acessible CyriMex-project", e);
			}
			return Status.OK_STATUS;
		}
	}

	@Override
	public void dispose() {
		if (register != null) {
			// Cancelling has no effect on a job that has already finished.
			register.cancel();
		}
		super.dispose();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class required) {
		// The workbench requests the outline through this adapter; every other type goes to the
		// superclass.
		if (IContentOutlinePage.class.equals(required)) {
			return getOutlinePage();
		}
		return super.getAdapter(required);
	}

	/**
	 * The outlinepage for this editor constructing it when it is not yet constructed.
	 * 
	 * @return the outlinepage for this editor
	 */
	public InstantContentOutlinePage getOutlinePage() {
		if (outlinePage == null) {
			outlinePage = new InstantContentOutlinePage(this);
		}
		return outlinePage;
	}
	
	@Override
	protected void createActions() {
		super.createActions();

		// Content assist is bound to the standard proposals command and registered under
		// "ContentAssistActionID". It is marked state-dependent so its enablement follows the
		// editor's state.
		IAction action = new ContentAssistAction(InstantEditorMessages.getResourceBundle(), "ContentAssistProposal.",
				this);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction("ContentAssistActionID", action); //$NON-NLS-1$
		markAsStateDependentAction("ContentAssistActionID", true); //$NON-NLS-1$
	}
}
