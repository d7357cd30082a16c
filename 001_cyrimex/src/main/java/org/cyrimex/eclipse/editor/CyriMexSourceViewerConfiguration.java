/*
 * Supplies the CyriMex source viewer with its partitioning, syntax highlighting, hovers,
 * hyperlinks, content assist and auto-edit strategies. The viewer calls these factory methods, and
 * most of them build new helper objects on every call; the completion processor is the exception,
 * created once and shared. Highlighting and content assist both use the "instant_partitioning"
 * partitioning and look up their scanners and processors by content-type name. The pieces that
 * depend on the editor read the current file, project and encoding from the editor passed to the
 * constructor.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.editors.text.IEncodingSupport;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.parser.model.CyriMexModel;

/**
 * A general configuration for the source viewer.
 */
public class CyriMexSourceViewerConfiguration extends TextSourceViewerConfiguration {

  /**
   * Created on the first call to getCompletionProcessor and then reused for both the default and
   * the string content types.
   */
  protected IContentAssistProcessor completionProcessor;
  /**
   * Source of the current file and project for hovers and hyperlinks, and of the encoding adapter
   * used by an auto-edit strategy.
   */
  private final CyrimexEditor editor;

  /** A special deleter for whitespace */
  private final class WhitespaceDeleter implements IAutoEditStrategy {
    /**
     * Acts only on deletions, where the replacement text is empty. If the deleted text is exactly
     * the current line's delimiter and the cursor is not at the start of that line, the deletion
     * grows to also take the next line's leading spaces and tabs. Example: in "x\na\n  b",
     * deleting at offset 3 starts with length 1, adds 2, and leaves "x\nab".
     */
    @Override
    public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
      if (command.text.length() == 0) {
        try {
          // On the first line, line - 1 is -1, so the delimiter lookup throws and the caught
          // exception leaves the command unchanged.
          int line = document.getLineOfOffset(command.offset);
          String lastLinesDelimiter = document.getLineDelimiter(line - 1);
          // r is the text just before the cursor, as long as the previous line's delimiter; if it
          // equals that delimiter, the cursor sits at a line start and nothing is extended.
          String r = document.get(command.offset - lastLinesDelimiter.length(), lastLinesDelimiter.length());
          if (!lastLinesDelimiter.equals(r)) {
            String me = document.getLineDelimiter(line);
            // Only a deletion covering exactly this line's delimiter is widened; on a last line
            // with no delimiter, me is null and the comparison fails.
            if (document.get(command.offset, command.length).equals(me)) {
              command.length += getWhitespaceLength(document, line + 1);
            }
          }
        } catch (BadLocationException e) {
          // This can be safely ignored
        }
      }

    }

    /** Returns number of whitespaces in the given line. */
    private int getWhitespaceLength(IDocument document, int line) throws BadLocationException {
      // The loop starts at lineOffset, so every leading blank of the line is counted.
      int lineOffset = document.getLineOffset(line);
      char c;
      int length = 0;
      // Stops at the first character that is neither a space nor a tab. Reading past the document
      // end throws, and the caller swallows the exception. Example: "\t x" stops with length 3 and
      // returns 2.
      do {
        ++length;
        c = document.getChar(lineOffset + length - 1);
      } while (c == ' ' || c == '\t');
      return length - 1;
    }
  }

  public CyriMexSourceViewerConfiguration(CyrimexEditor editor) {
    this.editor = editor;
  }

  public CyrimexEditor getEditor() {
    return editor;
  }

  /**
   * Has no rules, so every character gets the default token and a whole partition is drawn in one
   * style.
   */
  protected static class SingleTokenScanner extends RuleBasedScanner {
    public SingleTokenScanner(TextAttribute attribute) {
      setDefaultReturnToken(new Token(attribute));
    }
  }

  @Override
  public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
    // Without a current file, the hover receives a null model.
    IFile file = getEditor().getCurrentFile();
    CyriMexModel model = null;
    if (file != null) {
      // The model is found through the project that owns the file, looked up by project name.
      model = CyriMexProject.getProjectForProjectName(file.getProject().getName()).getCyriMexModel();
    }
    return new IVTextHover(editor, model);
  }

  @Override
  public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
    return new IVAnnotationHover(editor);
  }

  @Override
  public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
    // The reconciler and the content assistant are both set to this same partitioning name.
    return "instant_partitioning";
  }

  @Override
  public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
    // Each of these types gets its own damager and repairer in getPresentationReconciler.
    return new String[] { IDocument.DEFAULT_CONTENT_TYPE, "doc_comment",
        "multiline_comment", "singleline_comment",
        "string" };
  }

  /**
   * This method adds syntax highlighting to the editor.
   */
  @Override
  public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
    // Colours and font styles are read from the plugin's preference store once, while this
    // reconciler is built.
    IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();

    PresentationReconciler reconciler = new PresentationReconciler();
    String partitioning = getConfiguredDocumentPartitioning(sourceViewer);
    reconciler.setDocumentPartitioning(partitioning);

    // Ordinary code uses the scanner from getCodeScanner, which subclasses may override.
    DefaultDamagerRepairer damagerRepairer = new DefaultDamagerRepairer(getCodeScanner());
    reconciler.setDamager(damagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);
    reconciler.setRepairer(damagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);

    // Comment partitions pass true and get a CommentCodeScanner; string and accesspath pass false
    // and get a SingleTokenScanner.
    damagerRepairer = new DefaultDamagerRepairer(createTokenScanner(store,
        "singleline_comment_color", "singleline_comment_bold",
        "singleline_comment_italic", "singleline_comment_underline", true));
    reconciler.setDamager(damagerRepairer, "singleline_comment");
    reconciler.setRepairer(damagerRepairer, "singleline_comment");

    damagerRepairer = new DefaultDamagerRepairer(createTokenScanner(store,
        "doc_comment_color", "doc_comment_bold", "doc_comment_italic",
        "doc_comment_underline", true));
    reconciler.setDamager(damagerRepairer, "doc_comment");
    reconciler.setRepairer(damagerRepairer, "doc_comment");

    damagerRepairer = new DefaultDamagerRepairer(createTokenScanner(store,
        "multiline_comment_color", "multiline_comment_bold",
        "multiline_comment_italic", "multiline_comment_underline", true));

    reconciler.setDamager(damagerRepairer, "multiline_comment");
    reconciler.setRepairer(damagerRepairer, "multiline_comment");

    damagerRepairer = new DefaultDamagerRepairer(createTokenScanner(store,
        "string_color", "string_bold", "string_italic",
        "string_underline", false));

    reconciler.setDamager(damagerRepairer, "string");
    reconciler.setRepairer(damagerRepairer, "string");

    damagerRepairer = new DefaultDamagerRepairer(createTokenScanner(store,
        "accesspath_color", "accesspath_bold",
        "accesspath_italic", "accesspath_underline", false));

    reconciler.setDamager(damagerRepairer, "accesspath");
    reconciler.setRepairer(damagerRepairer, "accesspath");

    return reconciler;
  }

  private ITokenScanner createTokenScanner(IPreferenceStore store, String colorString, String boldString,
      String italicsString, String underlineString, boolean comment) {
    // The colour preference is converted to RGB and turned into a Color through the shared colour
    // provider; bold, italic and underline come from the three boolean keys.
    Color color = CyriMexColorProvider.getDefault().getColor(PreferenceConverter.getColor(store, colorString));
    if (comment) {
      return new CommentCodeScanner(new Token(AppsWhCodeScanner.createTextAttribute(color,
          store.getBoolean(boldString), store.getBoolean(italicsString), store.getBoolean(underlineString))));
    } else {
      return new SingleTokenScanner(AppsWhCodeScanner.createTextAttribute(color, store.getBoolean(boldString),
          store.getBoolean(italicsString), store.getBoolean(underlineString)));
    }
  }

  @Override
  public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
    IFile editorFile = getEditor().getCurrentFile();
    // Without a current file, only the inherited detectors are returned.
    if (editorFile == null) {
      return super.getHyperlinkDetectors(sourceViewer);
    }
    IHyperlinkDetector[] detectors = super.getHyperlinkDetectors(sourceViewer);
    // The new array is one slot longer, so the CyriMex detector is always last.
    IHyperlinkDetector[] returnDetectors = new IHyperlinkDetector[detectors.length + 1];
    System.arraycopy(detectors, 0, returnDetectors, 0, detectors.length);
    // The CyriMex detector is built from the current project's search path map.
    Map<String, List<String>> m = getEditor().getCurrentProject().getSearchPath();
    returnDetectors[returnDetectors.length - 1] = new CyriMexHyperlinkDetector(m);
    return returnDetectors;
  }

  IContentAssistProcessor getCompletionProcessor() {
    // Created lazily, so every content type that asks for it shares one instance.
    if (completionProcessor == null) {
      completionProcessor = new AllWordsCompletionProcessor();
    }
    return completionProcessor;
  }

  @Override
  public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
    ContentAssistant assistant = new ContentAssistant();
    // Processors are registered per content type within the same partitioning used for
    // highlighting.
    assistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
    assistant.setContentAssistProcessor(getCompletionProcessor(), IDocument.DEFAULT_CONTENT_TYPE);
    assistant.setContentAssistProcessor(getCompletionProcessor(), "string");
    // In doc comments, no words are read from the document; proposals come only from the fixed tag
    // names returned as keywords, some of which end in a space.
    assistant.setContentAssistProcessor(new AllWordsCompletionProcessor() {
      ImmutableSet<String> tagNames = new ImmutableSet.Builder<String>()
          .add("class ")
          .add("keywords ")
          .add("optional ")
          .add("param ")
          .add("return ")
          .add("security ")
          .add("FIXME")
          .add("TODO")
          .add("DONTSUBMIT")
          .build();

      @Override
      public Collection<String> readWordsFromDocument(IDocument document, int documentOffset, String partitionType,
          boolean caseSensitive, boolean atLineBeginning, String wordPart) {
        return new ArrayList<String>();
      }

      @Override
      protected Collection<String> getKeywords() {
        return tagNames;
      }
    }, "doc_comment");
    // With auto insert on, a single matching proposal is inserted without showing the popup.
    assistant.enableAutoInsert(true);
    assistant.setProposalPopupOrientation(ContentAssistant.PROPOSAL_OVERLAY);
    return assistant;
  }

  protected ITokenScanner getCodeScanner() {
    return BasicCodeScanner.getDefault();
  }

  @Override
  public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
    // The strategies are returned in this order, so the whitespace deleter comes before the indent
    // strategy.
    List<IAutoEditStrategy> returnStrategies = new ArrayList<IAutoEditStrategy>();
    returnStrategies.add(new WhitespaceDeleter());

    // Doc comments get their own indent strategy, and every other content type gets the general
    // one.
    if (!contentType.equals("doc_comment")) {
      returnStrategies.add(new CyriMexAutoIndentStrategy());
    } else {
      returnStrategies.add(new CyriMexDocCommentIndentStrategy());
    }

    // Only default code and strings get the encoding-dependent strategy.
    if (contentType.equals(IDocument.DEFAULT_CONTENT_TYPE) || contentType.equals("string")) {
      returnStrategies.add(new IAutoEditStrategy() {
        boolean initialized = false;
        boolean cp850;

        @Override
        public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
          if (!initialized) {
            // The editor's encoding comes from its IEncodingSupport adapter and is compared with
            // "Cp850".
            cp850 = "Cp850".equals(((IEncodingSupport) editor.getAdapter(IEncodingSupport.class)).getEncoding());
          }
          if (cp850) {
            command.text = command.text.replaceAll("\ufffd", "\ufffd");
          }
        }

      });
    }

    // With two strategies the given array is filled; with three, toArray allocates an array of the
    // right size.
    return returnStrategies.toArray(new IAutoEditStrategy[2]);
  }

  @Override
  public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType) {
    // Indent prefixes follow the viewer's tab width through the inherited tab-based helper.
    return super.getIndentPrefixesForTab(getTabWidth(sourceViewer));
  }

  @Override
  public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
    // A new double-click strategy is built on each request.
    return new CodeDoubleClickStrategy();
  }

}
