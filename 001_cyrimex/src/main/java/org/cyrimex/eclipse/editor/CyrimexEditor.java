package org.cyrimex.eclipse.editor;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.tree.Tree;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.text.undo.DocumentUndoManagerRegistry;
import org.eclipse.text.undo.IDocumentUndoManager;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.texteditor.TextNavigationAction;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.actions.InstantMatchBraceAction;
import org.cyrimex.eclipse.actions.InstantShiftAction;
import org.cyrimex.parser.BackgroundParsing;
import org.cyrimex.parser.IParserFileListener;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.SourcePosition;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.ProblemObject;
import org.eclipse.core.runtime.Assert;

/**
 * CyrimexEditor is the main Text Editor for all cyrimex files. It
 * performs the usual tasks for a Plugin (see the class constructed via
 * UI-editor-extension)
 */
public class CyrimexEditor extends TextEditor implements IParserErrorListener, IProblemMarkerProvider {

	/** For the project nature */
	protected CyriMexProject currentProject;

	/** The listener this editor added to a background parsing, removed again at dispose */
	protected IParserFileListener fileListener;
	protected BackgroundParsing fileListenerParsing;

	/** The project nature is computed with the currentFile */
	public IFile getCurrentFile() {
		return currentFile;
	}

	/** Sets the current file and also computing the current project */
	protected void setCurrentFile(IFile currentFile) {
		if (currentProject != null && this.currentFile != null) {
			// The previous file is unregistered before it is replaced, so the project's open-file
			// list drops it.
			currentProject.unregisterOpenFile(this.currentFile);
		}
		this.currentFile = currentFile;
		if (this.currentFile != null) {
			// The project is looked up by name each time the file changes; a null file keeps the
			// old project.
			currentProject = CyriMexProject.getProjectForProjectName(this.currentFile.getProject().getName());
		}
	}

	/** The file currently being edited */
	private IFile currentFile;

	/** Returns the file name for the current edited file */
	public String getCurrentFilename() {
		if (getCurrentFile() != null) {
			return getCurrentFile().getLocation().toString();
		}
		if (getEditorInput() instanceof FileStoreEditorInput) {
			URI uri = ((FileStoreEditorInput)getEditorInput()).getURI();
			return new File(uri).getPath();
		}
		return null;
	}

	/**
	 * Finds subtrees at current region and returns them along with their
	 * moduleNames
	 */
	public Map<Module, CyriMexTree> getSubTrees(IRegion region) {
		Map<Module, CyriMexTree> resultMap = new HashMap<Module, CyriMexTree>();
		if (getCurrentFile() != null) {
			String fileName = getCurrentFilename();
			IDocument document = getSourceViewer().getDocument();
			SourcePosition start = null, stop = null;
			try {
				// If the offsets cannot be converted, start and stop stay null and the search
				// still runs with them.
				start = CyriMexWordFinder.getSourcePosFromOffset(region.getOffset(), document);
				stop = CyriMexWordFinder.getSourcePosFromOffset(region.getOffset() + region.getLength(), document);
			} catch (BadLocationException e) {
				InstantEditorPlugin.getDefault().log(e);
			}

			CyriMexModel model = getModel();
			Set<String> moduleNames = model.getModuleNamesForFilename(fileName);
			if (moduleNames != null) {
				for (String moduleName : moduleNames) {
					Module module = model.getModuleByName(moduleName);
					if (module != null) {
						Tree tree = module.getTree();
						if (tree != null) {
							CyriMexTree subTree = CyriMexWordFinder.getSubTreeForPosition(
								(CyriMexTree)tree, start, stop, fileName);
							// When the position is not found in the module tree, the search is
							// repeated from the tree's parent.
							if (subTree == null) {
								subTree = CyriMexWordFinder.getSubTreeForPosition(
									(CyriMexTree)tree.getParent(), start, stop, fileName);
							}
							if (subTree != null) {
								resultMap.put(module, subTree);
							}
						}
					}
				}

				return resultMap;
			}
		}
		return resultMap;
	}

	protected CyriMexModel getModel() {
		return getCurrentProject().getCyriMexModel();
	}

	protected CyriMexProject getCurrentProject() {
		if (currentProject == null && currentFile != null) {
			currentProject = CyriMexProject.getProjectForProjectName(currentFile.getProject().getName());
		}
		return currentProject;
	}

	/** The store for accessing the plugin preferences with get()/put() */
	private final IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();

	public CyrimexEditor() {
		super();
		setSourceViewerConfiguration(new CyriMexSourceViewerConfiguration(this));
	}

	private ProjectionSupport projectionSupport;

	protected EditorSelectionChangedListener selectionChangedListener;

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		ProjectionViewer projectionViewer = (ProjectionViewer)getSourceViewer();
		projectionSupport = new ProjectionSupport(projectionViewer, getAnnotationAccess(), getSharedColors());
		projectionSupport.addSummarizableAnnotationType("org.cyrimex.eclipse.overrideIndicator");
		projectionSupport.addSummarizableAnnotationType("org.cyrimex.eclipse.hideIndicator");
		projectionSupport.addSummarizableAnnotationType("org.cyrimex.eclipse.levelIndicator");
		projectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.error");
		projectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.warning");

		projectionSupport.install();

		// turn projection mode on
		projectionViewer.doOperation(ProjectionViewer.TOGGLE);
		projectionViewer.enableProjection();

		selectionChangedListener = new EditorSelectionChangedListener(this);
		selectionChangedListener.install(getSelectionProvider());

		if (getSourceViewer() != null) {
    		// Without an CyriMex project there is no model, so no annotations are created.
    		if(getCurrentProject() == null){
    		    return;
    		}
    		updateAnnotations();
		}
	}

	private ToggleCommentAction toggleCommentAction;

	protected void createActions() {
		toggleCommentAction = new ToggleCommentAction();
		toggleCommentAction.setActionDefinitionId("org.cyrimex.eclipse.commands.toggleComment");
		// The comment action is registered for its key binding before the inherited actions are
		// created.
		getSite().getKeyBindingService().registerAction(toggleCommentAction);
		super.createActions();
	}

	protected class SmartLineStartAction extends LineStartAction {
		public SmartLineStartAction(StyledText textWidget, boolean doSelect) {
			super(textWidget, doSelect);
		}

		protected int getLineStartPosition(IDocument document, String line, int length, int offset) {
			int i = super.getLineStartPosition(document, line, length, offset);

			if (i < length - 1 && line.charAt(i) == '/'
				&& (line.charAt(i + 1) == '/' || line.charAt(i + 1) == '*')) {
				i++;
				// The pre-increment first steps over the second marker character; the loop then
				// stops at the first non-blank or at the line length.
				while (++i < length && Character.isWhitespace(line.charAt(i))) {
					;
				}
			}
			return i;
		}
	}

	/**
	 * The providing action for toggling one or more comments at the selected
	 * region
	 */
	private class ToggleCommentAction extends Action {

		private static final String COMMENT = "//";

		public ToggleCommentAction() {
			super("Toggle comments");
		}

		// Do the comment toggling
		public void run() {
			if (!validateEditorInputState()) {
				return;
			}
			Point selection = getSourceViewer().getTextWidget().getSelectionRange();
			int beginSelection = widgetOffset2ModelOffset(getSourceViewer(), selection.x);
			// The selection end is converted as an offset and the length is taken in model
			// coordinates, so folded regions before it do not change it.
			int numberOfSelectedChars = widgetOffset2ModelOffset(getSourceViewer(), selection.x + selection.y)
				- beginSelection;
			int endSelection = beginSelection + numberOfSelectedChars;
			int whitespacesAdded = 0;

			IDocument document;
			try {
				document = getSourceViewer().getDocument();

				IDocumentUndoManager undoManager = DocumentUndoManagerRegistry
					.getDocumentUndoManager(document);
				// All line toggles form a single undo step. The finally block closes the compound
				// change even when a BadLocationException occurs.
				undoManager.beginCompoundChange();
				try {
					int beginLine = document.getLineOfOffset(beginSelection);
					int endLine = document.getLineOfOffset(endSelection);

					for (int line = beginLine; line <= endLine; line++) {
						whitespacesAdded += toggleCommentInLine(document, line);
					}
				} finally {
					undoManager.endCompoundChange();
				}
			} catch (BadLocationException e) {
				InstantEditorPlugin.getDefault().log("Error occurred while toggling a comment.", e);
			}

			// Preserve the selection that was set before the first comment was
			// toggled.
			getSourceViewer().getTextWidget().setSelection(
				new Point(modelOffset2WidgetOffset(getSourceViewer(), beginSelection),
					modelOffset2WidgetOffset(getSourceViewer(), endSelection + whitespacesAdded)));
		}

		/**
		 * In the line after the number of the selected line (lineNumber)
		 * inserts a comment-symbol or deletes this symbol. The decision is made
		 * depending of whether the same comment-symbol already exists ahead of
		 * the number of the current line.
		 * 
		 * @param document
		 * @param lineNumber
		 * @return Number of whitespaces that have been added by that method
		 * @throws BadLocationException
		 */
		private int toggleCommentInLine(IDocument document, int lineNumber) throws BadLocationException {
			final int commentLength = COMMENT.length();
			int whitespacesAdded = 0;

			int insertPosition = document.getLineOffset(lineNumber);
			// A line counts as commented only when "//" stands at its very first column; indented
			// comments are not recognised and get a second "//" added in front.
			if (insertPosition + commentLength <= document.getLength()
				&& document.get(insertPosition, commentLength).equals(COMMENT)) {
				// Delete the comment since it exists
				String whitespace = "";
				// Builds a string of blanks as long as the comment marker, so uncommenting
				// overwrites "//" with two spaces instead of removing it and the column layout of
				// the rest of the line stays unchanged.
				for (; whitespace.length() < commentLength; whitespace += " ") {
					;
				}
				document.replace(insertPosition, commentLength, whitespace);
			} else {
				// Add the comment. If there is no whitespace where the comment
				// should be inserted add it.
				String lineDelimiter = document.getLineDelimiter(lineNumber);
				int lineLength = document.getLineLength(lineNumber)
					- (lineDelimiter != null ? lineDelimiter.length() : 0);
				// Makes sure the first two columns are blank before the marker overwrites them. A
				// missing blank is inserted at the line start, pushing the existing text right,
				// and is counted so the caller can widen the selection.
				for (int i = 0; i < commentLength; i++) {
					if (i < lineLength && Character.isWhitespace(document.getChar(insertPosition + i))) {
						continue;
					} else {
						document.replace(insertPosition, 0, " ");
						whitespacesAdded += 1;
					}
				}
				// Overwrites the two blanks now at the line start with "//", so the marker never
				// consumes visible text.
				document.replace(insertPosition, COMMENT.length(), COMMENT);
			}

			return whitespacesAdded;
		}

	}

	protected abstract class SubWordAction extends TextNavigationAction {
		protected final boolean next;

		protected SubWordAction(int code, boolean next) {
			super(getSourceViewer().getTextWidget(), code);
			this.next = next;
		}

		public void run() {
			ISourceViewer sourceViewer = getSourceViewer();
			IDocument document = sourceViewer.getDocument();
			try {
				int modelOffset = widgetOffset2ModelOffset(sourceViewer, sourceViewer.getTextWidget()
					.getCaretOffset());
				// -1 means the caret offset has no model position, so nothing is moved.
				if (modelOffset == -1) {
					return;
				}

				Point newPosition = findPosition(modelOffset, next);

				// In block selection mode a move that would change lines falls back to the plain
				// widget navigation.
				if (isBlockSelectionModeEnabled()) {
					int lineBegin = document.getLineOfOffset(Math.max(newPosition.x, newPosition.y));
					int lineOld = document.getLineOfOffset(modelOffset);
					if (lineBegin != lineOld) {
						super.run();
						return;
					}
				}

				setCaretPosition(newPosition);
				getTextWidget().showSelection();
				fireSelectionChanged();
			} catch (BadLocationException x) {
				// ignore
			}
		}

		protected Point findPosition(int modelOffset, boolean next) {
			IDocument document = getSourceViewer().getDocument();
			// x is the word edge found without the final flag and y the one found with it; every
			// subclass moves the caret to y.
			return new Point(CyriMexWordFinder.nextWordEdge(document, modelOffset, next, false),
				CyriMexWordFinder.nextWordEdge(document, modelOffset, next, true));
		}

		/**
		 * Sets the caret position.
		 * 
		 * @param position
		 *        Position to set caret position. .x is the offset of word edge
		 *        towards the actual caret position, .y is the other offset
		 */
		protected abstract void setCaretPosition(Point position);
	}

	protected class NavigatePreviousSubWordAction extends SubWordAction {

		public NavigatePreviousSubWordAction() {
			super(ST.WORD_PREVIOUS, false);
		}

		protected void setCaretPosition(Point position) {
			getTextWidget().setCaretOffset(
				modelOffset2WidgetOffset(getSourceViewer(), position.y));
		}
	}

	protected class NavigateNextSubWordAction extends SubWordAction {

		public NavigateNextSubWordAction() {
			super(ST.WORD_NEXT, true);
		}

		protected void setCaretPosition(Point position) {
			getTextWidget().setCaretOffset(
				modelOffset2WidgetOffset(getSourceViewer(), position.y));
		}
	}

	protected abstract class SelectSubWordAction extends SubWordAction {
		protected SelectSubWordAction(int code, boolean next) {
			super(code, next);
		}

		protected void setCaretPosition(Point position) {
			ISourceViewer sourceViewer = getSourceViewer();
			StyledText widget = sourceViewer.getTextWidget();

			if ((widget == null) || widget.isDisposed()) {
				return;
			}

			Point selection = widget.getSelection();
			int caret = widget.getCaretOffset();
			int modelSelectionBegin = widgetOffset2ModelOffset(sourceViewer, selection.x);
			int modelSelectionEnd = widgetOffset2ModelOffset(sourceViewer, selection.y);
			int modelCaret = widgetOffset2ModelOffset(sourceViewer, caret);

			// The word finder must return edges on the side of the caret that matches the
			// direction of the action; this assertion fails otherwise.
			Assert.isTrue(position.x > modelCaret == next && position.y > modelCaret == next);

			int newModelCaret = newPosition(position.x, position.y, modelSelectionEnd);
			int newCaret = modelOffset2WidgetOffset(sourceViewer, newModelCaret);

			// -1 means the target lies inside a folded region; it is expanded there so that the
			// offset can be shown in the widget.
			if (newCaret == -1) {
				ProjectionViewer viewer = (ProjectionViewer)sourceViewer;
				viewer.getProjectionAnnotationModel().expandAll(newModelCaret, 0);
				newCaret = modelOffset2WidgetOffset(sourceViewer, newModelCaret);
			}

			int newSelectionBegin;
			// The selection end opposite the caret stays fixed as the anchor, and only the caret
			// side moves.
			if (caret == selection.x) {
				newSelectionBegin = modelOffset2WidgetOffset(sourceViewer, modelSelectionEnd);
			} else {
				newSelectionBegin = modelOffset2WidgetOffset(sourceViewer, modelSelectionBegin);
			}

			// A negative length selects backwards, so the caret ends at newCaret whichever way the
			// selection grows.
			widget.setSelectionRange(newSelectionBegin, newCaret - newSelectionBegin);
		}

		/**
		 * Returns the new caret position based on the supplied input.
		 * 
		 * @param wordEdgeA
		 *        offset of word edge A towards actual caret position
		 * @param wordEdgeB
		 *        offset of word edge B towards actual caret position
		 * @param selectionEnd
		 *        the model offset different from the caret position of the
		 *        currently active selection end
		 * @return the new caret position
		 */
		protected abstract int newPosition(int wordEdgeA, int wordEdgeB, int selectionEnd);
	}

	protected class SelectNextSubWordAction extends SelectSubWordAction {

		public SelectNextSubWordAction() {
			super(ST.SELECT_WORD_NEXT, true);
		}

		protected int newPosition(int wordEdgeA, int wordEdgeB, int selectionEnd) {
			// if both are before or after the current end of the selection,
			// return the one that is more to the inside
			if (Math.max(wordEdgeA, wordEdgeB) <= selectionEnd) {
				return wordEdgeA;
			} else if (Math.min(wordEdgeA, wordEdgeB) >= selectionEnd) {
				return wordEdgeB;
			}

			// otherwise, the current end of the selection is already at a
			// word edge from the desired direction, so don't move it
			return selectionEnd;
		}
	}

	protected class SelectPreviousSubWordAction extends SelectSubWordAction {

		public SelectPreviousSubWordAction() {
			super(ST.SELECT_WORD_PREVIOUS, false);
		}

		protected int newPosition(int wordEdgeA, int wordEdgeB, int selectionEnd) {
			// if both are before or after the current end of the selection,
			// return the one that is more to the inside
			if (Math.max(wordEdgeA, wordEdgeB) <= selectionEnd) {
				return wordEdgeB;
			} else if (Math.min(wordEdgeA, wordEdgeB) >= selectionEnd) {
				return wordEdgeA;
			}

			// otherwise, the current end of the selection is already at a
			// word edge from the desired direction, so don't move it
			return selectionEnd;
		}
	}

	protected class DeleteNextSubWordAction extends DeleteSubWordAction {

		public DeleteNextSubWordAction() {
			super(ST.DELETE_WORD_NEXT, true);
		}
	}

	protected class DeletePreviousSubWordAction extends DeleteSubWordAction implements IUpdate {

		public DeletePreviousSubWordAction() {
			super(ST.DELETE_WORD_PREVIOUS, false);
		}
	}

	protected abstract class DeleteSubWordAction extends SubWordAction implements IUpdate {

		DeleteSubWordAction(int code, boolean next) {
			super(code, next);
		}

		protected void setCaretPosition(Point position) {
			int modelCaret = position.y;

			if (!validateEditorInputState()) {
				return;
			}

			ISourceViewer viewer = getSourceViewer();
			StyledText text = viewer.getTextWidget();
			Point widgetSelection = text.getSelection();
			if (isBlockSelectionModeEnabled() && widgetSelection.y != widgetSelection.x) {
				// With a block selection the selection is first stretched to the word edge and the
				// widget deletes it, so the deletion covers every line of the block.
				deleteInBlockSelection(modelCaret, viewer, text, widgetSelection, ST.DELETE_NEXT);
			} else {
				delete(modelCaret, viewer, text, next);
			}
		}

		/**
		 * Extends the block selection of the widget up to <code>caretModelOffset</code>,
		 * keeping the selection end opposite to the caret, and invokes the given deletion
		 * action on it.
		 * @param caretModelOffset  the model offset the selection is extended to
		 * @param viewer  the source viewer
		 * @param text  the styledtext widget
		 * @param beforeDeleteTWSelection  the selection of the styledtext widget before delete is initialized
		 * @param deletionCode  the deletion code 
		 */
		private void deleteInBlockSelection(int caretModelOffset, ISourceViewer viewer, StyledText text, Point beforeDeleteTWSelection,
			int deletionCode) {
				int caretBeforeDeleteIdea = text.getCaretOffset();
				int caretWidgetoffset = modelOffset2WidgetOffset(viewer, caretModelOffset);
				// The caret at the selection start means the selection was made leftwards, so its
				// right end is kept as the anchor.
				if (caretBeforeDeleteIdea == beforeDeleteTWSelection.x) {
					// direction to the left
					text.setSelectionRange(
						beforeDeleteTWSelection.y, caretWidgetoffset - beforeDeleteTWSelection.y);
				} else {
					text.setSelectionRange(
						beforeDeleteTWSelection.x, caretWidgetoffset - beforeDeleteTWSelection.x);
				}
				text.invokeAction(deletionCode);
			}

		/**
		 * Deletes the selected text of the viewer, or, if nothing is selected, the text between
		 * the caret and <code>caretModelOffset</code> by replacing it with an empty String in the
		 * document. If <code>next</code> is true the text is deleted to the right of the caret,
		 * otherwise to the left.
		 * @param caretModelOffset  the model offset of the word edge to delete up to
		 * @param viewer
		 * @param text
		 * @param next
		 */
		private void delete(int caretModelOffset, ISourceViewer viewer, StyledText text, boolean next) {
			int beginDelete;
			int length;
			Point viewerSelection = viewer.getSelectedRange();
			// A non-empty selection is deleted as a whole, and the word edge is then ignored.
			if (viewerSelection.y != 0) {
				// selection has previously set (otherwise => null-selection) 
				// => delete selected text
				beginDelete = viewerSelection.x;
				length = viewerSelection.y;
			} else {
				// delete from the caret up to the word edge
				int caretModelOffsetOld = widgetOffset2ModelOffset(viewer, text.getCaretOffset());
				// Deleting forward starts at the old caret; deleting backward starts at the word
				// edge, which lies before the caret.
				beginDelete = next ? caretModelOffsetOld : caretModelOffset;
				length = Math.abs(caretModelOffset - caretModelOffsetOld);
			}
			IDocument document = viewer.getDocument();
			try {
				document.replace(beginDelete, length, "");
			} catch (BadLocationException e) {
				InstantEditorPlugin.getDefault().log(e);
			} 
		}

		public void update() {
			setEnabled(isEditorInputModifiable());
		}
	}

	/**
	 * Handles the selections which is triggered when user change a selection or
	 * move the cursor.
	 */
	private class EditorSelectionChangedListener extends AbstractSelectionChangedListener {

		private final CyrimexEditor editor;

		/**
		 * Creates the listener for the given editor.
		 * 
		 * @param editor
		 *        generally this parameter
		 */
		public EditorSelectionChangedListener(final CyrimexEditor editor) {
			super();
			this.editor = editor;
		}

		/**
		 * Entrypoint for selection changed event
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			editor.selectionChanged();
		}
	}

	protected void selectionChanged() {}

	/** The parser warnings indicator */
	protected IndicatorManager indicatorManager;

	public void setHighlightRange(int offset, int length, boolean moveCursor) {
		// The position is recorded both before and after the jump, so navigating back returns to
		// where the cursor was first.
		if (moveCursor) {
			markInNavigationHistory();
		}
		super.setHighlightRange(offset, length, moveCursor);
		if (moveCursor) {
			markInNavigationHistory();
		}
	}

	protected void createNavigationActions() {
		super.createNavigationActions();

		StyledText textWidget = getSourceViewer().getTextWidget();

		IAction action = new SmartLineStartAction(textWidget, false);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.LINE_START);
		setAction(ITextEditorActionDefinitionIds.LINE_START, action);

		action = new SmartLineStartAction(textWidget, true);
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.SELECT_LINE_START);
		setAction(ITextEditorActionDefinitionIds.SELECT_LINE_START, action);

		action = new NavigatePreviousSubWordAction();
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.WORD_PREVIOUS);
		setAction(ITextEditorActionDefinitionIds.WORD_PREVIOUS, action);
		// Freeing the widget's own binding lets the editor action above handle the key instead of
		// the widget.
		textWidget.setKeyBinding(ST.WORD_PREVIOUS, SWT.NULL);

		action = new NavigateNextSubWordAction();
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.WORD_NEXT);
		setAction(ITextEditorActionDefinitionIds.WORD_NEXT, action);
		textWidget.setKeyBinding(ST.WORD_NEXT, SWT.NULL);

		action = new SelectPreviousSubWordAction();
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.SELECT_WORD_PREVIOUS);
		setAction(ITextEditorActionDefinitionIds.SELECT_WORD_PREVIOUS, action);
		textWidget.setKeyBinding(ST.SELECT_WORD_PREVIOUS, SWT.NULL);

		action = new SelectNextSubWordAction();
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.SELECT_WORD_NEXT);
		setAction(ITextEditorActionDefinitionIds.SELECT_WORD_NEXT, action);
		textWidget.setKeyBinding(ST.SELECT_WORD_NEXT, SWT.NULL);
	}

	/** Sets the extra shift action for the context menu */
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		// first remove the built in shift actions
		menu.remove("ShiftRight");
		menu.remove("ShiftLeft");

		InstantShiftAction shiftRightAction = new InstantShiftAction(getDocumentProvider().getDocument(
			getEditorInput()), (TextSelection)doGetSelection(), true);
		InstantShiftAction shiftLeftAction = new InstantShiftAction(getDocumentProvider().getDocument(
			getEditorInput()), (TextSelection)doGetSelection(), false);

		// This is for deleting the problem markers of the edited file
		Action problemMarkerAction = new Action("Delete Problem-Markers") {

			public void run() {
				try {
					deleteProblemMarkers();
				} catch (CoreException e) {
					InstantEditorPlugin.getDefault().log(e);
				}
			}
		};

		// This is for jumping to the matching brace of an opening brace
		IAction matchBraceAction = new InstantMatchBraceAction(this, (TextSelection)doGetSelection());

		// For opening the file in alternative editors
		IAction openInCodeWrightAction = new Action("Open this file in alternative editor") {

			public void run() {
				String editorName = store.getString("alternative_editor");

				Program[] programs = Program.getPrograms();
				Program alternativeEditor = null;
				for (Program program : programs) {
					// The first installed program whose name contains the configured text is used;
					// a blank preference matches any program.
					if (program.getName().contains(editorName)) {
						alternativeEditor = program;
						break;
					}
				}

				// Only workspace files are opened, although getCurrentFilename also resolves
				// external files.
				if (alternativeEditor != null && currentFile != null) {
					alternativeEditor.execute(getCurrentFilename());
				}
			}
		};

		menu.add(new Separator("additions"));

		menu.add(shiftRightAction);
		menu.add(shiftLeftAction);
		menu.add(toggleCommentAction);
		menu.add(matchBraceAction);
		menu.add(new Separator("additions"));
		menu.add(problemMarkerAction);
		menu.add(openInCodeWrightAction);
	}

	/** Need to create the own source viewer because of projection mode */
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		ISourceViewer viewer = new ProjectionViewer(parent, ruler, this.getOverviewRuler(),
			isOverviewRulerVisible(), styles);

		getSourceViewerDecorationSupport(viewer);

		return viewer;
	}

	/**
	 * For all tasks in this file a task marker will be created in the file
	 * navigator
	 */
	public void updateTaskAnnotations(Map<Integer, String> lineNumberTaskMap) {
		if (currentFile != null) {
			try {
				IMarker[] installedMarkers = currentFile.findMarkers("org.eclipse.core.resources.taskmarker",
					true, 0);

				for (IMarker installedMarker : installedMarkers) {
					installedMarker.delete();
				}

				for (Integer taskLineNo : lineNumberTaskMap.keySet()) {
					IMarker marker = currentFile.createMarker("org.eclipse.core.resources.taskmarker");
					marker.setAttribute(IMarker.LINE_NUMBER, taskLineNo);
					marker.setAttribute(IMarker.MESSAGE, lineNumberTaskMap.get(taskLineNo));
				}
			} catch (CoreException e) {
				InstantEditorPlugin.getDefault().log(e);
			}
		}
	}

	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		configureWithNewInput(input);
	}

	/**
	 * Called by doSetInput and is used for setting the current file and
	 * registering it as opened file of its project
	 */
	protected void configureWithNewInput(IEditorInput input) {
		if (input != null) {
			if (input instanceof IFileEditorInput) {
				IFileEditorInput ifileInput = (IFileEditorInput)input;
				setCurrentFile(ifileInput.getFile());
				try {
					// Only projects with the CyriMex nature are registered and parsed; other
					// files still open, but without a model.
					if (getCurrentFile().getProject().getNature("org.cyrimex.eclipse.cyrimexNature") != null) {
						CyriMexProject project = getCurrentProject();
						project.registerOpenFile(getCurrentFile());
						// Only the first open editor in the project starts a reparse and registers
						// the listener; later editors reuse the parsed model and update straight
						// away.
						if (project.getOpenedFiles().size() <= 1) {
							final BackgroundParsing backgroundParsing = project.getBackgroundParsing();
							backgroundParsing.reparseFile(getCurrentFile());
							fileListenerParsing = backgroundParsing;
							backgroundParsing.addAppsWhFileListener(fileListener = new IParserFileListener() {

								public void startParsingFile(String filename) {

								}

								public void completedParsingFile(String filename) {
									// Until the editor is disposed, it fires for every parsed file,
									// not only the one open in this editor.
									updateAnnotations();
								}
							});
						} else {
							// No parsing necessary here
							updateAnnotations();
						}
					}
				} catch (CoreException e) {
					InstantEditorPlugin.getDefault().log(
						"Tried to open a non-accessible CyriMex-project", e);
				}
			} else {
				setCurrentFile(null);
			}
		}
	}

	public void dispose() {
		if (currentProject != null && currentFile != null) {
			currentProject.unregisterOpenFile(currentFile);
		}
		if (fileListener != null) {
			fileListenerParsing.removeAppsWhFileListener(fileListener);
		}
		super.dispose();
	}

	/** Delete all parsing problems associated with the edited file */
	private void deleteProblemMarkers() throws CoreException {
		if (currentFile != null) {
			currentFile.deleteMarkers("cyrimex.markerType.problem", true, 0);
		}
	}

	public List<IMarker> getProblemMarkers(int begin, int length) {
		List<IMarker> markerList = new LinkedList<IMarker>();
		if (currentFile != null) {
			IMarker[] markers = new IMarker[0];
			try {
				markers = currentFile.findMarkers("cyrimex.markerType.problem", true, 0);
			} catch (CoreException e) {
				InstantEditorPlugin.getDefault().log(e);
			}

			for (IMarker tempMarker : markers) {
				int charStart = tempMarker.getAttribute(IMarker.CHAR_START, 0);
				int charEnd = tempMarker.getAttribute(IMarker.CHAR_END, 0);
				// A marker is included when its character range touches [begin, begin+length], the
				// ends included; markers without char positions count as starting and ending at 0.
				if (begin <= charEnd && begin + length >= charStart) {
					markerList.add(tempMarker);
				}
			}
			return markerList;
		}
		return markerList;
	}

	/**
	 * Overwrite the standard get adapter method of the TextEditor
	 */
	public Object getAdapter(Class required) {

		if (projectionSupport != null) {
			// Projection support is asked first so that it can provide its own adapters before the
			// default editor adapters.
			Object adapter = projectionSupport.getAdapter(getSourceViewer(), required);
			if (adapter != null) {
				return adapter;
			}
		}

		return super.getAdapter(required);
	}

	/** 
	 * Overwriting the save operation.
	 * Deletes the trailing whitespaces and converts all the tabs to simple whitespaces.
	 * After these two operations the super method is called to do the default save operation.
	 */
	protected void performSave(boolean overwrite, IProgressMonitor progressMonitor) {
		// Trailing blanks are removed before tabs are expanded, so a trailing tab is deleted
		// rather than first turned into spaces that would then have to be stripped.
		deleteTrailingWhitespaces();
		convertTabsToSpaces();
		// Both clean-ups run on the live document before the default save writes it, so the saved
		// file and the editor content stay the same.
		super.performSave(overwrite, progressMonitor);
	}

	private static final String TAB = "\t";

	/**
	 * This method converts all tabs in the file to white spaces where a tab represent X whitespaces.
	 * X depends on the current position of the tab in the line.
	 */
	private void convertTabsToSpaces() {
		final int tabWidth = getSourceViewerConfiguration().getTabWidth(getSourceViewer());
		final IDocument document = getSourceViewer().getDocument();

		// Grouping every tab replacement into one compound change lets a single undo restore all
		// tabs; the finally block closes the group even when a location error ends the loop early.
		IDocumentUndoManager undoManager = DocumentUndoManagerRegistry.getDocumentUndoManager(document);
		undoManager.beginCompoundChange();

		FindReplaceDocumentAdapter adapter = new FindReplaceDocumentAdapter(document);
		try {
			// The next search restarts at the offset just replaced, which is now a space, so every
			// tab is found once even though each replacement shifts the rest of the text.
			for (IRegion r = adapter.find(0, TAB, true, true, false, false); r != null; r = adapter.find(r.getOffset(),
				TAB, true, true, false, false)) {
				int offset = r.getOffset();
				int lineOffset = document.getLineOffset(document.getLineOfOffset(offset));
				// The tab is replaced by enough spaces to reach the next tab stop, counted from
				// the line start. With tabWidth 4, a tab at column 6 becomes 4 - (6 % 4) = 2
				// spaces; a tab at column 8 becomes 4 spaces.
				int spacesToReplace = tabWidth - ((offset - lineOffset) % tabWidth);
				document.replace(offset, r.getLength(), buildWhitespaces(spacesToReplace));
			}
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		} finally {
			undoManager.endCompoundChange();
		}
	}

	/**
	 * Returns a string containing the given number of empty spaces. If the number is negative, null will be returned. 
	 * @param noOfSpaces An int value for the number of white spaces in the returned string.
	 * 
	 * @return A string containing the given number of empty spaces (" ").
	 * 		   Or null if noOfSpaces is negative.
	 * 		   An empty string is returned if noOfSpaces is 0.
	 */
	public static String buildWhitespaces(int noOfSpaces) {
		StringBuilder returnString = new StringBuilder();
		if(noOfSpaces < 0){
			return null;
		}
		// Appends exactly noOfSpaces blanks; zero gives an empty string.
		for (int i = noOfSpaces; i-- > 0;) {
			returnString.append(" ");
		}
		return returnString.toString();
	}

	/**
	 * This iterates through all the lines to delete trailing whitespace.
	 */
	private void deleteTrailingWhitespaces() {
		IDocument currentDocument = getSourceViewer().getDocument();

		// All per-line deletions form one undo step. Lines are counted again on each pass because
		// deleting only shortens lines and never removes delimiters.
		IDocumentUndoManager undoManager = DocumentUndoManagerRegistry.getDocumentUndoManager(currentDocument);
		undoManager.beginCompoundChange();

		for (int lineNo = 0; lineNo < currentDocument.getNumberOfLines(); lineNo++) {
			deleteTrailingWhitespace(currentDocument, lineNo);
		}

		undoManager.endCompoundChange();
	}

	/**
	 * Deletes trailing whitespace in the current line if whitespace exists.
	 * 
	 * @param currentDocument
	 * @param lineNo
	 */
	private void deleteTrailingWhitespace(IDocument currentDocument, int lineNo) {
		try {
			int ws = calculateTrailingWhitespace(currentDocument, lineNo);
			if (ws > 0) {
				int lineEndOffset = getLinesLastCharOffset(currentDocument, lineNo);
				// lineEndOffset is inclusive, so the first blank to remove starts ws - 1
				// characters before it.
				currentDocument.replace(lineEndOffset - ws + 1, ws, "");
			}
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	/**
	 * Calculates the number of whitespace at the end of the line. When the caret is in this line only the
	 * white spaces at the end of the line behind the caret offset are counted, otherwise the whole length
	 * of white spaces at the end of the line.
	 * 
	 * @param currentDocument
	 * @param lineNo
	 * @return the number of whitespace at the end of the line.
	 * @throws BadLocationException Thrown when <code>lineNo</code> is not a line of the current document.
	 */
	private int calculateTrailingWhitespace(IDocument currentDocument, int lineNo) throws BadLocationException {
		// A zero-length line is only possible as the last line, where the document ends without a
		// delimiter.
		if (currentDocument.getLineLength(lineNo) <= 0) {
			return 0;
		}
		int length = 0;
		int lineEndOffset = getLinesLastCharOffset(currentDocument, lineNo); // offset of the last char before the line delimiter
		// A line holding only its delimiter yields an offset one before the line start; returning
		// here keeps getChar from reading the previous line.
		if(lineEndOffset < currentDocument.getLineOffset(lineNo)){
			// we have an empty line so return here 
			return 0;
		}
		int caretOffset = getSourceViewer().getTextWidget().getCaretOffset();
		int maxLength;
		// On the caret's line only the blanks after the caret are counted, so saving never pulls
		// text out from under the caret while the user is still typing at the line end.
		if (currentDocument.getLineOfOffset(caretOffset) == lineNo) {
			// caret should be only affected if the line of the caret is the actual line
			// which is currently counted
			maxLength = lineEndOffset + 1 - caretOffset;
		} else {
			maxLength = currentDocument.getLineLength(lineNo);
		}
		char c;
		do {
			// Walks backwards from the last character before the delimiter; length ends one past
			// the count of trailing blanks, because the first non-blank character, or the step
			// beyond maxLength, still increments it.
			c = currentDocument.getChar(lineEndOffset - length++);
		} while ((c == ' ' || c == '\t') && length <= maxLength);
		// Example: for "ab  " the loop reads ' ', ' ', 'b' and leaves length 3, so 2 blanks are
		// reported.
		return length - 1; // we need to subtract one because we otherwise would delete a non white space char
	}

	/** 
	 * Calculates the last character (first from the end) of the line given by <code>lineNo</code>.
	 * 
	 * @param currentDocument
	 * @param lineNo
	 * @return The end offset of the line.
	 * @throws BadLocationException Thrown when <code>lineNo</code> is not a line of the current document.
	 */
	private int getLinesLastCharOffset(IDocument currentDocument, int lineNo) throws BadLocationException {
		int lineDelimiterLength = 0; // initially because line delimiter is handled different on every platform
		String lineDelimiter = currentDocument.getLineDelimiter(lineNo);
		if (lineDelimiter != null) {
			lineDelimiterLength = lineDelimiter.length();
		}
		// Offset of the last character before the line delimiter, or line offset - 1 for a line
		// that holds nothing but its delimiter. Example: a line at offset 10 with length 6 and
		// "\r\n" gives 10 + 6 - 2 - 1 = 13.
		return currentDocument.getLineOffset(lineNo) + currentDocument.getLineLength(lineNo)
			- lineDelimiterLength - 1;
	}

	public void setSelection(TextSelection textSelection) {
		getSourceViewer().setSelectedRange(textSelection.getOffset(), textSelection.getLength());
	}

	/**
	 * Creates a problem marker for the reported problem in the edited file
	 */
	public void problemOccurred(ProblemObject problem) {

		if (getEditorInput() instanceof IFileEditorInput) {
			IFileEditorInput input = (IFileEditorInput)getEditorInput();
			IDocumentProvider documentProvider = getDocumentProvider();
			if (documentProvider == null)
				return;

			IDocument document = documentProvider.getDocument(input);
			InstantEditorPlugin.createProblemMarker(input.getFile(), problem, document);
		}
	}

	/**
	 * This method updates annotations of this file if the background parsing
	 * recognizes it as an ini file.
	 */
	public void updateAnnotations() {
		IAnnotationModel annotationModel = getDocumentProvider().getAnnotationModel(getEditorInput());
		if (indicatorManager == null) {
			// The indicator manager is created once, with the model and annotation model present
			// at the first call.
			indicatorManager = new IndicatorManager(annotationModel, getModel(), this);
		}

		// Annotations are shown only for files the background parser reports as ini files, and
		// only when a viewer exists.
		if (getCurrentProject().getBackgroundParsing().isIniFileName(getCurrentFilename())
			&& getSourceViewer() != null) {
			indicatorManager.setViewer(getSourceViewer());
			indicatorManager.updateAnnotations();
		}
	}
}
