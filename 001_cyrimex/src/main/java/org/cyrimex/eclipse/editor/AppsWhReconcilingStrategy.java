package org.cyrimex.eclipse.editor;

import java.util.ArrayDeque;
import java.util.regex.Pattern;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.IReconcilingStrategyExtension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.parser.BackgroundParsing;
import org.cyrimex.parser.CyriMexLexer;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.ReconcilingObject;
import org.cyrimex.parser.ReconcilingStartInformation;
import org.cyrimex.parser.problems.ProblemObject;

/**
 * This class handles the reconciling of the editor contents.
 * <p>
 * Reconciling is the mechanism with which the view gets updated
 * with each opening and closing of a module or with each added
 * or removed widget
 * </p>
 */
public class AppsWhReconcilingStrategy implements IReconcilingStrategy,
		IReconcilingStrategyExtension {
	
	/** {@link Pattern} that matches only whitespace */
	private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*");
	
	/** The file that is currently being reconciled */
	private IFile fileInEditor;

	/** The lexer used for reconciling */
	private CyriMexLexer cyriMexLexer;
	
	/** The parser used for reconciling */
	private CyriMexParser cyriMexParser;

	/** The editor in which the reconciling happens */
	private CyrimexEditor editor;

	/** The document which is reconciled */
	private IDocument document;

	/** The structure remembering reconciling information */
	private final ReconcilingStartInformation startInfo = new ReconcilingStartInformation();

	/** The monitor used to indicate the progress of a long operation. */
	private IProgressMonitor progressMonitor;

	/**
	 * Create a new reconciler in the given editor
	 * @param theEditor
	 */
	public AppsWhReconcilingStrategy(CyrimexEditor theEditor) {
		setEditor(theEditor);
	}

	/**
	 * Initialise the lexer and parser used for reconciling 
	 */
	private void setLexerAndParser() {
		createLexer();
		createParser();
		
		if (this.cyriMexParser != null) {
			// The start information listens to the model so it can record where each object begins
			// and ends for later local reparses.
			this.cyriMexParser.addModelListener(this.startInfo);
		}
	}

	/**
	 * Create a new {@link CyriMexLexer} that can be
	 * used for the reconciler.
	 */
	private void createLexer() {
		this.cyriMexLexer = new CyriMexLexer();
		configureLexer();
	}

	/** 
	 * Add this editor as a listener to the lexer.
	 * <p>
	 * Add the current project as a listener to the file opening/closing of
	 * the lexer.
	 * </p>
	 */
	private void configureLexer() {
		// Add this editor as a listener to the lexer
		addLexerListeners();
		
		// Add the current project as a listener to the file opening/closing
		// happening in the lexer
		this.editor.getCurrentProject().configureLexer(this.cyriMexLexer);
	}
	
	
	/**
	 * Add the editor as a listener to the lexer
	 */
	private void addLexerListeners() {
		this.cyriMexLexer.addErrorListener(editor);
		this.cyriMexLexer.addFileListener(this.editor.getCurrentProject());
	}

	/**
	 * Create a new parser that can be used by the reconciler
	 */
	private void createParser() {
		if (this.cyriMexLexer != null) {
			this.cyriMexParser = new CyriMexParser(new CommonTokenStream(
					this.cyriMexLexer));
			configureParser();
		}
	}

	/**
	 * Configure the parser with a model (taken from the editor)<br>
	 * and the currently existing listeners.
	 */
	private void configureParser() {
		this.cyriMexParser.setModel(this.editor.getModel());
		addParserListeners();
	}

	
	/**
	 * Remember the editor and the file it shows, if any.
	 * @param anEditor
	 */
	private void setEditor(CyrimexEditor anEditor) {
		this.editor = anEditor;
		IEditorInput editorInput= this.editor.getEditorInput();
		this.fileInEditor = null;
		// Inputs not backed by a workspace file leave fileInEditor null; the parsing paths use it
		// without a null check.
		if(editorInput instanceof IFileEditorInput) {
			this.fileInEditor = ((IFileEditorInput)editorInput).getFile();
		}
	}
	
	/** Add the given editor as a listener to the parser */
	private void addParserListeners() {
		this.cyriMexParser.addErrorListener(editor);
		this.cyriMexParser.addModelListener(this.editor.getModel());
	}

	/**
	 * Answer the editor that uses this reconciler
	 * @return the editor that is reconciled
	 */
	private CyrimexEditor getEditor() {
		return this.editor;
	}
	
	public void reconcile(DirtyRegion dirtyRegion, IRegion subRegion) {
		if (!isReconcilingEnabled()) {
			return;
		}
		
		if (isWhitespaceChange(dirtyRegion))
		    return;

		// Only a change inside a known MACRO or WINDOW object is reparsed locally; any other
		// change, or one outside every known object, falls through to a full reparse at the end.
		ReconcilingObject reconcilingDescription = startInfo.getObjectToReparse(dirtyRegion.getOffset(), dirtyRegion.getLength());
		if (reconcilingDescription != null && (reconcilingDescription.getType() == ReconcilingObject.ReconcilingType.MACRO ||
				reconcilingDescription.getType() == ReconcilingObject.ReconcilingType.WINDOW)) {
			try {
				if (this.cyriMexLexer == null	|| this.cyriMexParser == null) {
					// Lexer and parser are built lazily on the first reparse, local or full.
					setLexerAndParser();
				}
				
				int beginOffset = reconcilingDescription.getBeginning().getOffset();
				int endOffset = reconcilingDescription.getEnding().getOffset() + reconcilingDescription.getEnding().getLength();
				
				if (dirtyRegion.getType().equals(DirtyRegion.REMOVE)) {
					// The ending offset comes from the stored start information, which predates
					// the edit: after a removal the old markers may sit up to the removed length
					// further on, so the area is widened; after an insertion it is narrowed by the
					// inserted length.
					removeMarkersInArea(beginOffset, endOffset + dirtyRegion.getLength());
				} else {
					removeMarkersInArea(beginOffset, endOffset - dirtyRegion.getLength());
				}
				
				// The lexer sees only the object's own text, from its beginning token to the end
				// of its ending token; offsets from this parse are relative to beginOffset, which
				// is why line and column of the object are passed to the parser below.
				this.cyriMexLexer.setCharStream(new ANTLRStringStream(document.get(beginOffset, endOffset - beginOffset)));
				this.cyriMexLexer.setNameOfInputStream(fileInEditor.getRawLocation().toOSString());
				this.cyriMexParser.setTokenStream(new CommonTokenStream(this.cyriMexLexer));
				
				int objectLine = document.getLineOfOffset(reconcilingDescription.getBeginning().getOffset());
				int objectPos = reconcilingDescription.getBeginning().getOffset() - document.getLineOffset(objectLine);
				this.cyriMexParser.setReconcilingInformation(this.fileInEditor.getRawLocation().toOSString(),
						reconcilingDescription.getModuleName(),	reconcilingDescription.getParentModuleName(), 
						new ArrayDeque(), objectLine, objectPos, reconcilingDescription.getOffsetTokenIndex());
			} catch (BadLocationException e) {
				InstantEditorPlugin.getDefault().log(e);
				// The stored offsets no longer fit the document, so the local reparse is abandoned
				// and the whole document is parsed, which also resets the start information.
				reparse();
				return;
			}
			
			try {
				switch (reconcilingDescription.getType()) {
					case WINDOW:
						this.cyriMexParser.removeWidget(reconcilingDescription.getModuleName(),	reconcilingDescription.getName());
						// The widget is removed from the model first so that parsing the window
						// again does not leave its old entry in place.
						this.cyriMexParser.window();
						break;
						
					default:
						// A MACRO change is handled by the whole-document path rather than by a
						// local rule.
						this.cyriMexParser.setReconcilingInformation(null, null, null, new ArrayDeque(), 0, 0, 0);
						reparse();
						break;
				}
			} catch (RecognitionException e) {
				InstantEditorPlugin.getDefault()
					.log("RecognitionException during reconciling: " + reconcilingDescription, e);
				return;
			} finally {
				// Runs even when parsing throws, so a later full parse never inherits this
				// object's module names, line and column or token offset.
				this.cyriMexParser.setReconcilingInformation(null, null, null, new ArrayDeque(), 0, 0, 0);
			}

			return;
		}
		
		reparse();
	}

	/**
	 * Answer if the given region describes a change in the <code>document</code> that 
	 * just adds whitespace
	 * 
	 * @param dirtyRegion the region where the document is dirty
	 * @return <code>true</code> if <code>dirtyRegion</code> describes an insertion that
	 * 		consists only of white space next to existing white space
	 */
	private boolean isWhitespaceChange(DirtyRegion dirtyRegion) {
		// Removals and replacements are never treated as whitespace-only, since they may join two
		// tokens.
		if (!DirtyRegion.INSERT.equals(dirtyRegion.getType()))
			return false; // white space was not added, but something else
		
		try {
            String dirtyText = this.document.get(dirtyRegion.getOffset(), dirtyRegion.getLength());
			if (WHITESPACE_PATTERN.matcher(dirtyText).matches()) {
				// An insertion of only whitespace is skipped just when it touches existing
				// whitespace on either side; whitespace typed between two tokens can split them
				// and still needs reconciling. At offset 0 the read before the start fails, is
				// logged, and the change is treated as significant.
				if ((Character.isWhitespace(document.getChar(dirtyRegion.getOffset() - 1))) || 
					(Character.isWhitespace(document.getChar(dirtyRegion.getOffset() + dirtyRegion.getLength()))))
						return true; // only whitespace added
			}
        } catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
        }
        return false;
	}

	/**
	 * Remove all problem markers in the given area
	 * @param beginOffset the beginning of the area
	 * @param endOffset the ending of the area
	 */
	private void removeMarkersInArea(int beginOffset, int endOffset) {
		IFile file = fileInEditor;
		IMarker[] problemMarkers = null;

		try {
			problemMarkers = file.findMarkers(
					"cyrimex.markerType.problem", true, IResource.DEPTH_INFINITE);
			for (IMarker marker : problemMarkers) {
				int start = marker.getAttribute(IMarker.CHAR_START, 0);
				// Markers without a start attribute count as starting at 0, so they are deleted
				// whenever the area begins at 0. Both bounds are inclusive.
				if (start >= beginOffset && start <= endOffset) {
					marker.delete();
				}
			}
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	/* (non-Javadoc)
	 * Method declared on IReconcilingStrategyExtensions
	 */
	public void reconcile(IRegion partition) {
		if (isReconcilingEnabled()) {
			initialReconcile();
		}
	}

	/* (non-Javadoc)
	 * Method declared on IReconcilingStrategy
	 */
	public void setDocument(IDocument aDocument) {
		this.document = aDocument;
		startInfo.setDocument(aDocument);
	}

	/**
	 * Reconcile the document's entire contents.
	 * <p>
	 * Use the background-parser, if active. Otherwise start parsing on the
	 * UI-thread.
	 * </p>
	 */
	public void initialReconcile() {
		if (!isParsingEnabled()) {
			return; // parsing is disabled by the user
		}

		if (fileInEditor != null && !CyriMexProject.isParsed(fileInEditor)) {
			String projectName = fileInEditor.getProject().getName();
			BackgroundParsing bp = CyriMexProject.getProjectForProjectName(projectName).getBackgroundParsing();
			NullProgressMonitor monitor = new NullProgressMonitor();

			// check if file is in background-parse queue
			if (bp != null && (bp.setPriority(fileInEditor, monitor) || monitor.isCanceled())) {
				// file is in the queue and parsed
				return;
			}
			// file was not in queue. check if we should forbid to open and parse an unused file
			String parseType = InstantEditorPlugin.getDefault().getParseType();
			// This check repeats the one in isParsingEnabled, which already returned early for
			// "none", so in practice the warning and problem marker are always produced when this
			// point is reached.
			if (!"none".equals(parseType)) {
				// The message box is shown asynchronously on the display thread so this method
				// does not block waiting for the user.
				getEditor().getEditorSite()
				.getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						MessageBox warning = new MessageBox(getEditor().getEditorSite().getShell(),
								SWT.ICON_WARNING | SWT.OK);
						warning.setText("Parsing file failed");
						warning.setMessage("Could not install " +
								fileInEditor.getName() + 
								" into the background-parser" +
								", as it does not seem to appear in the ext-file.");
						warning.open();
					}
				});
				ProblemObject problem = new ProblemObject(2, 1,
						0, 2, fileInEditor.getName(), new String[0]);
				InstantEditorPlugin.createProblemMarker(fileInEditor, problem, document);
			}
			// ok, parse it here
			if (isReconcilingEnabled() && !CyriMexProject.isParsed(fileInEditor)) {
				reparse();
			}
		}
	}

	/**
	 * Reparse the document. 
	 * <p>
	 * Ensure that an existing ReconcilingStartInformation is reset,
	 * before the document is parsed.
	 * </p> 
	 */
	private void reparse() {
		// The start information must be cleared before a full parse, because the parser refills it
		// through the model listener added in setLexerAndParser.
		startInfo.reset();
		if (this.cyriMexLexer == null || this.cyriMexParser == null)
			setLexerAndParser();
		parseDocumentInEditor();
	}
	
	/**
	 * Parse the text of the document in the Editor
	 * <p>
	 * Convert the current document to a
	 * {@link ANTLRStringStream} and
	 * set it to token source for the parser.
	 * Then call the parser on the UI-thread.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	protected void parseDocumentInEditor() {
		if (this.fileInEditor == null) {
			return; // no workspace file, as in initialReconcile
		}
		ANTLRStringStream text = new ANTLRStringStream(this.document.get());
		// the text is the edited file's: its tokens, and the positions made of them, carry its name
		text.name = this.fileInEditor.getRawLocation().toOSString();
		this.cyriMexLexer.setCharStream(text);
		CommonTokenStream tokens = new CommonTokenStream(this.cyriMexLexer);
		this.cyriMexParser.setTokenStream(tokens);
		this.cyriMexParser.setReconcilingInformation(this.fileInEditor.getRawLocation().toOSString());
		InstantEditorPlugin.removeProblemMarkers(this.fileInEditor);
		// The task size is the line count, so progress is reported per document line;
		// setProgressMonitor must have been called before any full parse.
		progressMonitor.beginTask("Initial parse", this.document.getNumberOfLines());
		try {
			CyriMexProject project = CyriMexProject.getProjectForProjectName(fileInEditor.getProject().getName());
			String fileName = fileInEditor.getLocation().toString();
			long startTime = System.nanoTime();
			// If another parse already holds the file's lock, this parse is skipped rather than
			// waiting, but the timing is still logged.
			if (project.tryLockFile(fileName)) {
				try {
					// As in background parsing, the file's modules are emptied before the parser
					// fills them again.
					this.editor.getModel().prepareModulesForReparse(this.fileInEditor.getRawLocation().toOSString());
					CommonTree tree = (CommonTree) this.cyriMexParser.script().getTree();
					// then the steps of a background parse of the file (positions, module scans, listeners);
					// their problems go to the editor, as the parser's do
					project.getBackgroundParsing().completeParsing(tree, tokens, fileName, this.editor);
				} finally {
					project.unlockFile(fileName);
				}
			}
			long endTime = System.nanoTime();
			InstantEditorPlugin.getDefault().log("Initial parse took " +
					((endTime-startTime) / (1000*1000)) +
					" milli seconds.");
		} catch (Exception e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		progressMonitor.done();
	}
	
	/**
	 * Answer if reconciling is enabled, that is if the model is updated from
	 * the document.
	 * 
	 * @return <code>true</code> if reconciling should be done
	 */
	private boolean isReconcilingEnabled() {
		return InstantEditorPlugin.getDefault().isReconcilingEnabled();
	}

	/**
	 * Checks if the Editor should parse unused files.
	 */
	private boolean isParsingEnabled() {	    
		String parseType = InstantEditorPlugin.getDefault().getParseType();
		return !"none".equals(parseType);
	}

	/**
	 * @param monitor the progress monitor
	 */
	public void setProgressMonitor(IProgressMonitor monitor) {
		this.progressMonitor = monitor;
	}
}
