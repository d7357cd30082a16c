/*
 * Configures an Eclipse source viewer for the language's editor, supplying completion,
 * reconciling, syntax scanning, hyperlink detection and hyperlink presentation on top of the
 * inherited configuration. Completion words are gathered from several sources: the editor's model,
 * parser keywords, command and widget tables, the code scanner, and a fixed keyword set held here.
 * Hyperlink detection depends on the file open in the editor. With no file, only the inherited
 * detectors are returned; otherwise a detector built from the project's model and search path is
 * appended. Most members reach the editor through getEditor(), so the editor given to the
 * constructor is state shared by all of them.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlinkPresenter;
import org.eclipse.jface.text.hyperlink.MultipleHyperlinkPresenter;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.MonoReconciler;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.RGB;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.parser.AbstractIVCommandInspector;
import org.cyrimex.parser.AbstractCyriMexParser;
import org.cyrimex.parser.internal.WidgetInformationProvider;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;

public class AppsWhSourceViewerConfig extends CyriMexSourceViewerConfiguration {

    /**
     * Fixed words offered in completion alongside those from the model and parser. The builder
     * keeps each distinct string once and preserves case, so "iterate" and "Iterate" remain two
     * separate entries.
     */
    ImmutableSet<String> appsWhKeywords = new ImmutableSet.Builder<String>().add(
            "CHAR","CHAR","CHECK_DOMAIN","CHECK_MARK","CHECK_TERM","CHECKMARK",
            "CHINESEBIG5_CHARSET","CLIP","COLL","COLLECTION","CONTEXTMENU","continue",
            "COPY_KEY","CTRL","CYAN","DARKGRAY","DASH","DASHDOT","DASHDOTDOT",
            "DAY","DECADE","Declare","DEFAULT","default","DEFAULT_CHARSET","Define",
            "DF_ALLOW_2DIGIT_INPUT","DF_ALLOW_4DIGIT_INPUT","DF_ALLOW_INCOMPLETE_DATE",
            "DF_ALLOW_ZERO_DATE","DF_ALPHA_MONTH","DF_ASIAN_FORMAT","DF_DASH",
            "DF_DAY_OF_WEEK","DF_EUROPEAN_FORMAT","DF_JAPANESE_FORMAT","DF_MILITARY_FORMAT",
            "DF_NO_FLAGS","DF_SHORT_DAY","DF_SHORT_MONTH","DF_SHORT_YEAR","DF_SLASH",
            "DF_SYSTEM","DF_UPPER_CASE","DF_US_FORMAT","DF_ZERO_FILL","Dictionary","do",
            "DOT",
            "DRAG_COPY","DRAG_MOVE","DYNAMIC_POSITIONING","EASTEUROPE_CHARSET","else",
            "endCase","ENTIRE","ENUM","ESC","Extern","F1","F10","F11","F12",
            "F2","F3","F4","F5","F6","F7","F8","F9","FALSE",
            "FF_DELIMITER_DASH","FF_DELIMITER_NONE","FF_DELIMITER_SLASH","FF_DELIMITER_SPACE",
            "FF_DIALTONECODE","FF_DISPLAY_AREACODE","FF_DISPLAY_COUNTRYCODE","FF_EMPHASIZE_AREACODE",
            "FF_EMPHASIZE_COUNTRYCODE","FF_EXCHANGE","FF_EXTENSION_DELIMITER_DASH","FF_INTL_FORMAT",
            "FF_LONG","FF_MEDIUM","FF_MEDIUM_AREAEMPH","FF_RESOLVE_VANITY","FF_SHORT",
            "FF_TAPI","FF_TECHNICAL","FIX_WIDTH","FLAG","FONT","FORTNIGHT",
            "GB2312_CHARSET","GlobalVar","GREEK_CHARSET","GREEN","GROUP","HANGUL_CHARSET",
            "HEADER","HEBREW_CHARSET","HELP","HIDDEN","HOLIDAY","HORIZONTAL","HOUR",
            "HUNDREDTH_SECOND","HZ_SCROLL_BAR","if","ifnot","IGNORE_RECURSION","include",
            "INDEXPATH","INSTRUCTION","INT","INTEGER","INVALID","ITEM","iterate",
            "Iterate","JOHAB_CHARSET","JUSTIFY_CENTER","JUSTIFY_RIGHT","LAYOUT","LEFT",
            "LIGHTBLUE","LIGHTGRAY","LIGHTGREEN","LIGHTMAGENTA","LIGHTRED","LIST_INVALID",
            "LIST_ORIGIN","LOAD","LOCKED","loop","LOWER_CASE",
            "M1","MAC_CHARSET","MAGENTA","MARKER","MASK","MILLENIUM","MINUTE",
            "ML_STRING","MN","MONTH","NB_TAB_BOTTOM","NB_TAB_LEFT","NB_TAB_RIGHT",
            "NF_0_DECIMALS","NF_1_DECIMALS","NF_2_DECIMALS","NF_3_DECIMALS","NF_4_DECIMALS",
            "NF_5_DECIMALS","NF_6_DECIMALS","NF_7_DECIMALS","NF_8_DECIMALS",
            "NF_AUTOMATIC_DECIMALS","NF_BLANCS","NF_CREDIT","NF_DIMENSIONED","NF_FORCED_SIGN",
            "NF_NO_DECIMAL_SEPARATOR","NF_NO_EXPORT_DECIMAL_SEP","NF_NO_FLAGS","NF_PERCENT",
            "NF_SET_PRECISION","NF_SIG_PRECISION","NF_THOUSANDS_SEPARATOR","NF_UNIT_PRECISION",
            "NO_ANNIVERSARY","NO_CLEAR","NO_COLUMNHEADER","NO_DRAIN","NO_DUPLICATES",
            "NO_HOLIDAY","NO_MOVE","NO_PRINT","NO_SIZE","NO_SORTHEADER","NO_TERM",
            "NO_VACATION","NO_WORKINGDAY","NODE","NON_SELECTABLE","NOTHING","NULL",
            "NULL_ELEMENT","OBOXEDIT_OWNER_DRAIN","OEM_CHARSET","OFF","ON","OPPOSITE",
            "OPTIMIZE","ORDERED","OVERWRITE","overwrites","PASSWORD","PC_BUSY",
            "PC_CALLERID","PC_CONNECTED","PC_ERROR","PC_INVALID","PC_OFFERING","PC_ONHOLD",
            "PC_RINGBACK","PC_UNKNOWN","PERSISTENT_OBJECT","PF_NUMERATOR","POINT_TO_KEY",
            "POINTER","POST_MERIDIAN","QUARTER","QUICK_DISPLAY","quit","RED","REL_",
            "REST_TERM","return","RIGHT","RUSSIAN_CHARSET","SECOND","SELECT_MULTIPLE",
            "SHIFT","SHIFTJIS_CHARSET","SHORT","SHORT","SOLID","STARTUP","STRETCH",
            "STRING","super","SYMBOL_CHARSET","Synopsis","SystemObject","T","TERM",
            "TERTIAN","TF_COLON_SEPARATOR","TF_HUNDREDTHS","TF_LOWER_CASE","TF_NO_FLAGS",
            "TF_NO_HOURS","TF_NO_MINUTES","TF_NO_SEPARATOR","TF_SECONDS","TF_SYSTEM",
            "TF_TWELVE_HOUR","TF_TWENTY_FOUR_HOUR","TF_UPPER_CASE","TF_ZERO_FILL","TOGGLE",
            "TOP","TRANSIENT_OBJECT","TRANSPARENT","triggeredBy","TRUE","TURKISH_CHARSET",
            "UF_ALL_UNITS","UF_ANGLES","UF_AREA","UF_BYTE","UF_COMPOUND","UF_CURRENCY",
            "UF_DURATION","UF_LENGTH","UF_PACKING","UF_PIECES","UF_TEMPERATURE","UF_VOLUME",
            "UF_WEIGHT","UNDEFINED","UNSAFE","UPPER_CASE","USE_REFERENCES","VACATION",
            "VARYING_ENUM","VECTOR","VERTICAL","VIETNAMESE_CHARSET","VIEW_ONLY","VOLATILE",
            "VT_SCROLL_BAR","WEEK","while","WHITE","Window","WORKINGDAY","YEAR","YELLOW")
            .build();

    @Override
    IContentAssistProcessor getCompletionProcessor() {
        // The processor is created on the first call and cached in the inherited field; later
        // calls return that same instance.
        if (completionProcessor == null) {
            completionProcessor = new AllWordsCompletionProcessor() {
                // The word collection is rebuilt on each call instead of being cached, so class,
                // module and variable names reflect the model as it stands at that moment.
                protected Collection<String> getKeywords() {
                    // A HashSet merges words that come from more than one source, so each word
                    // appears once; insertion order is not kept.
                    Collection<String> keywords = new HashSet<String>();
                    keywords.addAll(getEditor().getModel().getClassNames());
                    // Only modules that the model associates with the current file name contribute
                    // their messages, procedure names and variable names. A null result skips this
                    // step, and the rest of the word list is still built.
                    Set<String> moduleNames = getEditor().getModel().getModuleNamesForFilename(
                            getEditor().getCurrentFilename());
                    if (moduleNames != null) {
                        for (String moduleName : moduleNames) {
                            Module module = getEditor().getModel().getModuleByName(moduleName);
                            keywords.addAll(module.getMergedMessages());
                            keywords.addAll(module.getMergedProcedureNames());
                            keywords.addAll(module.getMergedVariableNames());
                        }
                    }
                    // From here on, the sources are language-wide and independent of the current
                    // file: parser keywords, command names, the keys of the widget information
                    // map, scanner keywords and the fixed set above.
                    keywords.addAll(AbstractCyriMexParser.getKeywords());
                    keywords.addAll(AbstractIVCommandInspector.getCommandNames());
                    keywords.addAll(WidgetInformationProvider.getInformationForWidgets().keySet());
                    keywords.addAll(AppsWhCodeScanner.getDefault().getKeywords());
                    keywords.addAll(appsWhKeywords);
                    return keywords;
                }
            };
        }
        return completionProcessor;
    }

    /**
     * The editor is handed to the parent class, which then makes it available through getEditor()
     * for completion, reconciling and hyperlinks.
     */
    public AppsWhSourceViewerConfig(AppsWhEditor editor) {
        super(editor);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getReconciler(org.eclipse.jface.text.source.ISourceViewer)
     */
    @Override
    public IReconciler getReconciler(ISourceViewer sourceViewer) {
        AppsWhReconcilingStrategy strategy = new AppsWhReconcilingStrategy(getEditor());
        // Passing true makes the MonoReconciler incremental, so the strategy is given changed
        // regions rather than the whole document. A new strategy and reconciler are created on
        // every call.
        MonoReconciler reconciler = new MonoReconciler(strategy, true);

        return reconciler;
    }

    protected ITokenScanner getCodeScanner() {
        // Returns the shared scanner instance, the same one whose keywords also feed completion
        // above.
        return AppsWhCodeScanner.getDefault();
    }

    @Override
    public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
        IFile editorFile = getEditor().getCurrentFile();
        // With no file in the editor there is no project to look up, so only the inherited
        // detectors are returned.
        if (editorFile == null) {
            return super.getHyperlinkDetectors(sourceViewer);
        }

        // The model is found through the project registry using the file's project name, not
        // through the editor's own model that completion uses.
        CyriMexModel model =
                CyriMexProject.getProjectForProjectName(getEditor().getCurrentFile().getProject().getName())
                        .getCyriMexModel();
        IHyperlinkDetector[] detectors = super.getHyperlinkDetectors(sourceViewer);
        // One slot larger than the inherited array; the CyriMex detector always goes last,
        // after the copied detectors, so inherited ones keep their positions.
        IHyperlinkDetector[] returnDetectors = new IHyperlinkDetector[detectors.length + 1];
        // Example: with two inherited detectors, indices 0 and 1 are copied and the new detector
        // goes into index 2 of the three-slot array.
        System.arraycopy(detectors, 0, // src
                returnDetectors, 0, // dest
                detectors.length);

        // The search path maps each string key to a list of strings. It is taken from the editor's
        // current project and given to the detector together with the model.
        Map<String, List<String>> searchPath = getEditor().getCurrentProject().getSearchPath();
        returnDetectors[returnDetectors.length - 1] = new AppsWhHyperlinkDetector(getEditor(), model, searchPath);

        return returnDetectors;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getHyperlinkPresenter(org.eclipse.jface.text.source.ISourceViewer)
     */
    @Override
    public IHyperlinkPresenter getHyperlinkPresenter(ISourceViewer sourceViewer) {
        // Without a preference store the presenter uses a fixed blue, RGB(0, 0, 255); with a
        // store, its colors are read from the store.
        if (fPreferenceStore == null) {
            return new MultipleHyperlinkPresenter(new RGB(0, 0, 255));
        }
        return new MultipleHyperlinkPresenter(fPreferenceStore);
    }
}
