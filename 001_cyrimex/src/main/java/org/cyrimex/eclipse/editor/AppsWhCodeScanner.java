/*
 * Supplies the keyword sets and rule list that a keyword-based syntax-highlighting scanner uses to
 * colour source text. A static initializer builds three immutable string sets: hard-coded keywords
 * plus names pulled from parser and inspector providers, a set of literal and flag constants, and
 * a union of both with widget names and parser keywords. `getKeywords` hands that union to the
 * `KeywordCodeScanner` base class. One lazily created instance registers a preference listener,
 * and each preference change re-runs `init` with the current colour provider. `getRuleList` puts a
 * rule for the `->` operator ahead of the base class's rules.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.AbstractIVCommandInspector;
import org.cyrimex.parser.AbstractCyriMexParser;
import org.cyrimex.parser.AbstractParser;
import org.cyrimex.parser.internal.CommandInformationProvider;

/**
 * Constructed only through `getDefault`, so every caller shares one scanner and one registered
 * preference listener.
 */
public final class AppsWhCodeScanner extends KeywordCodeScanner {

    /**
     * `KEYWORDS` mixes a fixed list with type and message names from parser classes; `LITERALS` is
     * purely fixed. A few names, such as `NULL` and `TRUE`, sit in both sets.
     */
    private static final ImmutableSet<String> KEYWORDS, LITERALS;
    /**
     * Declared as a `Collection` but always assigned an `ImmutableSet`, so a name that appears in
     * several sources is held once.
     */
    private static final Collection<String> ALL_KEYWORDS;

    static {

        // The lock on `AbstractParser.class` is held while the inspector and provider getters are
        // called. This build is therefore serialized with any other code that synchronizes on that
        // same class object.
        synchronized (AbstractParser.class) {
            // `ImmutableSet.Builder` ignores repeated adds and keeps first-insertion order. A null
            // element from any provider collection makes `build` throw, which surfaces as an
            // `ExceptionInInitializerError` and leaves the class unusable.
            KEYWORDS =
                    new ImmutableSet.Builder<String>().add(new String[] { "Add", "AddIndex", "BreakLink", "Browse", "BrowseLib",
                            "CheckPointer", "ClearReference", "CreateClusterObject", "DeleteModule", "DeleteWidget", "Divide", "DropIndex",
                            "Dump", "GarbageColl", "MakeLink", "MoveREPCollection", "Multiply", "PMFonts", "RepairPointer", "Restore",
                            "ReWrapObject", "Save", "SaveCollection", "SetClusteringObject", "SetColumnVars", "SetSequence",
                            "SimulateInput", "Speech", "Subtract", "DynamicPicture", "ObjectListActivexControl", "ObjectListControl",
                            "ObjectListOleControl", "OListControl", "Class", "CSeg", "Database", "DB", "DLLs", "File", "MetaInfo",
                            "PseudoClass", "Retrieve", "Segment", "Slot", "Specifier", "Storage", "SystemDB", "WinEditor", "bind",
                            "Declare", "Define", "Dictionary", "GlobalVar", "GlobalVariable", "ImportContext", "LocalVar", "Message",
                            "Msg", "StaticVar", "Synopsis", "Var", "GET_ML_TEXT", "GET_OBJECT", "GET_TEXT", "GET_VALUE", "PUT_OBJECT",
                            "PUT_VALUE", "TEST", "INVALID", "NULL", "TRUE", "CHAR", "COLL", "ENUMCHAR", "ENUMINT", "ENUMSHORT",
                            "POINTER", "SHORT", "Attach", "AUTO", "BACK", "CONDITIONED", "CURSOR", "CLEAR_WINDOW", "Cluster", "COMPLETE",
                            "Constraint", "Continuous", "Dcl", "DEEP", "Def", "DEFAULT", "EditMode", "EP", "FLAG", "Fast", "FLAGS",
                            "INDEX_PATH", "IndexCopy", "Is", "Iterate", "LOCK", "MARKER", "MASTER_PASSWORD", "Member", "Memory",
                            "ML_STRING", "MotifFonts", "OnLineDoc", "Path", "REL_11", "REL_1M", "REL_M1", "REL_MN", "returns", "Schema",
                            "SingleStep", "SysInfo", "T", "TextMode", "Unit", "WIDGET_CREATED", "Win", "break", "cancel", "case",
                            "continue", "default", "do", "else", "endCase", "if", "ifnot", "is", "iterate", "loop", "return", "super",
                            "while", "Extern", "overwrite", "overwrites", "triggeredBy", "provides", "Overwrite", "Overwrites",
                            "TriggeredBy", "ALL", "DESCRIPTIVE", "END", "ENUM", "ERROR", "GET", "IMMEDIATELY", "INFO", "KEEP", "NEXT",
                            "OPEN_DIRECTORY", "OPEN_MULTIPLE", "OPEN_WEBCAM_MULTIPLE", "OPEN_WEBCAM", "OPEN", "READ_ONLY", "READ",
                            "SAVE", "SHOW", "STACK", "VIEW", "WARN", "WRITE", "ANSI_CHARSET", "ARABIC_CHARSET", "BALTIC_CHARSET",
                            "CHINESEBIG5_CHARSET", "DEFAULT_CHARSET", "EASTEUROPE_CHARSET", "GB2312_CHARSET", "GREEK_CHARSET",
                            "HANGUL_CHARSET", "HEBREW_CHARSET", "JOHAB_CHARSET", "MAC_CHARSET", "OEM_CHARSET", "RUSSIAN_CHARSET",
                            "SHIFTJIS_CHARSET", "SYMBOL_CHARSET", "TURKISH_CHARSET", "VIETNAMESE_CHARSET", "APP", "BACKGROUND",
                            "CONTEXTMENU", "GRIDMENU", "FONT", "NODRAIN", "TIP", "URL", "DAY", "DECADE", "FORTNIGHT", "HOUR",
                            "HUNDREDTH_SECOND", "MILLENIUM", "MONTH", "SECOND", "WEEK", "YEAR", "CX_CLASS", "CXB_MULTIPLE_STRING",
                            "CXB_STRING", "ACCESS_DENIED", "ALL_TERM", "ANNIVERSARY", "ASCENDING", "AUDIT", "AUTO_CLEAR", "BORDER",
                            "BREAK", "CENTURY", "CF_COMPULSORY", "CF_DYNAMIC_BINDING", "CF_NEGLECT", "CF_REPORT", "CHECK_DOMAIN",
                            "CHECK_TERM", "CLIP", "CODEWRIGHT", "COLORED", "COLOUR", "COLOURED", "COMBO", "CONTEXT", "COPY_KEY", "DASH",
                            "DASHDOT", "DASHDOTDOT", "DEADLOCK", "DF_ALLOW_2DIGIT_INPUT", "DF_ALLOW_4DIGIT_INPUT", "DISPLAY", "DOT",
                            "DYNAMIC_POSITIONING", "get", "HOLIDAY", "HORIZONTAL", "HOTKEY", "ITEM", "MASK", "MASTER_WINDOW",
                            "MATCH_EXACTLY", "MAXLINES", "MDI", "MINUTE", "NF_FORCED_SIGN", "NO_ANNIVERSARY", "NO_DUPLICATES",
                            "NO_HOLIDAY", "NO_TERM", "NO_VACATION", "NO_WORKINGDAY", "OBJECTS_PER_TXN", "OFF", "ON", "ORDERED",
                            "PC_BUSY", "PC_CALLERID", "PC_CONNECTED", "PC_ERROR", "PC_INVALID", "PC_OFFERING", "PC_ONHOLD", "PC_RINGBACK",
                            "PC_UNKNOWN", "POINT_TO_KEY", "QUARTER", "read_only", "read", "REST_TERM", "SEPARATOR", "SESSION", "SOLID",
                            "STATUS", "TEMPORARY", "TERM", "TERTIAN", "TEXT", "TF_ZERO_FILL", "TRANS", "UF_GEOMETRY", "UF_LOWER_CASE",
                            "UF_UPPER_CASE", "USE_REFERENCES", "VACATION", "VERTICAL", "view", "VOICE", "VOLATILE", "WORKINGDAY", "write" })
                            // Add types to keywords
                            .addAll(AbstractIVCommandInspector.getTypes())
                            .addAll(AbstractIVCommandInspector.getManagerTypes())
                            .addAll(AbstractIVCommandInspector.getRepresentationTypes())
                            .addAll(AbstractIVCommandInspector.getCollectionTypes())
                            .addAll(AbstractCyriMexParser.getPredefinedMessages())
                            .addAll(CommandInformationProvider.getInformationForCommands().keySet()).build();
        }

        // Built outside the synchronized block because it depends only on string constants.
        // Several entries share prefixes with `KEYWORDS` entries, for example `TF_ZERO_FILL` there
        // and `TF_UPPER_CASE` here.
        LITERALS =
                new ImmutableSet.Builder<String>().add("NULL").add("TRUE").add("FALSE").add("BLACK").add("BLUE").add("GREEN")
                        .add("RED").add("MAGENTA").add("CYAN").add("BROWN").add("LIGHTGRAY").add("DARKGRAY").add("LIGHTBLUE")
                        .add("LIGHTRED").add("LIGHTGREEN").add("LIGHTMAGENTA").add("YELLOW").add("WHITE")
                        // Number Flags
                        .add("NF_0_DECIMALS").add("NF_1_DECIMALS").add("NF_2_DECIMALS").add("NF_3_DECIMALS").add("NF_4_DECIMALS")
                        .add("NF_5_DECIMALS").add("NF_6_DECIMALS").add("NF_7_DECIMALS").add("NF_8_DECIMALS").add("NF_AUTOMATIC_DECIMALS")
                        .add("NF_SET_PRECISION").add("NF_SIG_PRECISION").add("NF_UNIT_PRECISION").add("NF_BLANCS").add("NF_CREDIT")
                        .add("NF_DIMENSIONED").add("NF_NO_DECIMAL_SEPARATOR").add("NF_NO_EXPORT_DECIMAL_SEP").add("NF_NO_FLAGS")
                        .add("NF_PERCENT").add("NF_THOUSANDS_SEPARATOR").add("PF_NUMERATOR")
                        // Date Flags
                        .add("DF_ALLOW_INCOMPLETE_DATE").add("DF_ALLOW_ZERO_DATE").add("DF_ALPHA_MONTH").add("DF_ASIAN_FORMAT")
                        .add("DF_DASH").add("DF_DAY_OF_WEEK").add("DF_EUROPEAN_FORMAT").add("DF_JAPANESE_FORMAT").add("DF_MILITARY_FORMAT")
                        .add("DF_NO_FLAGS").add("DF_SHORT_DAY").add("DF_SHORT_MONTH").add("DF_SHORT_YEAR").add("DF_SLASH").add("DF_SYSTEM")
                        .add("DF_UPPER_CASE").add("DF_US_FORMAT").add("DF_ZERO_FILL")
                        // Time Flags
                        .add("TF_COLON_SEPARATOR").add("TF_HUNDREDTHS").add("TF_LOWER_CASE").add("TF_NO_FLAGS").add("TF_NO_HOURS")
                        .add("TF_NO_MINUTES").add("TF_NO_SEPARATOR").add("TF_SECONDS").add("TF_SYSTEM").add("TF_TWELVE_HOUR")
                        .add("TF_TWENTY_FOUR_HOUR").add("TF_UPPER_CASE")
                        // Unit Flags
                        .add("UF_ALL_UNITS").add("UF_AREA").add("UF_ANGLES").add("UF_BYTE").add("UF_COMPOUND").add("UF_CURRENCY")
                        .add("UF_DURATION").add("UF_LENGTH").add("UF_PACKING").add("UF_PIECES").add("UF_TEMPERATURE").add("UF_VOLUME")
                        .add("UF_WEIGHT")
                        // Formatted String Flags
                        .add("FF_DELIMITER_DASH").add("FF_DELIMITER_SPACE").add("FF_DELIMITER_SLASH").add("FF_DELIMITER_NONE")
                        .add("FF_EXTENSION_DELIMITER_DASH").add("FF_DISPLAY_AREACODE").add("FF_DISPLAY_COUNTRYCODE")
                        .add("FF_EMPHASIZE_AREACODE").add("FF_EMPHASIZE_COUNTRYCODE").add("FF_RESOLVE_VANITY").add("FF_DIALTONECODE")
                        .add("FF_INTL_FORMAT").add("FF_TECHNICAL").add("FF_SHORT").add("FF_MEDIUM").add("FF_MEDIUM_AREAEMPH")
                        .add("FF_LONG").add("FF_EXCHANGE").add("FF_TAPI")
                        // Widget flags
                        .add("ACCEPT_DROP").add("AUTODRAIN").add("AUTO_POSITION").add("BITMAP_RATIO").add("BITMAP_SIZE").add("BOTH")
                        .add("BOTTOM").add("CHECK_MARK").add("CONTROL_WINDOW").add("DRAG_COPY").add("DRAG_MOVE").add("ENTIRE")
                        .add("FLOAT").add("HEIGHT").add("HIDDEN").add("HZ_SCROLL_BAR").add("IGNORE_RECURSION").add("JUSTIFY_CENTER")
                        .add("JUSTIFY_RIGHT").add("LABEL").add("LAYOUT").add("LEFT").add("LIST_INVALID").add("LIST_ORIGIN").add("LOAD")
                        .add("LOCKED").add("LOWER_CASE").add("MODAL").add("MIN_HEIGHT").add("MIN_WIDTH").add("NB_TAB_BOTTOM")
                        .add("NB_TAB_LEFT").add("NB_TAB_RIGHT").add("NO_CLEAR").add("NO_COLUMNHEADER").add("NO_DRAIN").add("NO_MOVE")
                        .add("NO_PRINT").add("NO_SIZE").add("NO_SORTHEADER").add("NON_SELECTABLE").add("NULL_ELEMENT")
                        .add("OBOXEDIT_OWNER_DRAIN").add("OPPOSITE").add("OPTIMIZE").add("OVERWRITE").add("PASSWORD").add("QUICK_DISPLAY")
                        .add("RIGHT").add("SELECT_MULTIPLE").add("STARTUP").add("STRETCH").add("TOGGLE").add("TOP").add("TRANSPARENT")
                        .add("UPPER_CASE").add("VARYING_ENUM").add("VIEW_ONLY").add("VT_SCROLL_BAR").add("WIDTH")
                        // SimulateInput Flags
                        .add("BOUND").add("BACKWARD").add("PARALLEL").add("UNSAFE")
                        // Keys
                        .add("ESC").add("SHIFT").add("CTRL").add("ALT").add("F1").add("TAB").add("GROUP").add("HEADER").add("COLUMN")
                        .add("NODE").add("FIX_WIDTH").add("HELP").add("SUPER").add("DIRECT").build();

        // Union of widget names, parser keywords, `KEYWORDS` and `LITERALS`. `NULL` is in both
        // `KEYWORDS` and `LITERALS` but occurs once in the result, and literals are thereby
        // reported to the base class as keywords too.
        ALL_KEYWORDS =
                new ImmutableSet.Builder<String>()
                        .addAll(WidgetHelpInformationProvider.getInformationForWidgets().keySet())
                        .addAll(AbstractCyriMexParser.getKeywords()).addAll(KEYWORDS).addAll(LITERALS).build();
    }

    /**
     * Null until the first `getDefault` call; afterwards it keeps the one instance for the life of
     * the class.
     */
    private static AppsWhCodeScanner singletonScanner = null;

    /**
     * Instance field initializers run right after `super(provider)` returns, so `listener` is
     * already assigned when the next line registers it. One listener is added per constructed
     * instance, and only one instance is ever built through `getDefault`.
     */
    private AppsWhCodeScanner(CyriMexColorProvider provider) {
        super(provider);
        // Register preference listener to changes in color settings
        InstantEditorPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(listener);
    }

    /**
     * Reacts to every property change in the plugin's preference store, not only the colour and
     * style keys. It re-runs `init` with the current default colour provider. Per the
     * `getRuleList` documentation, `init` is where the rule list is consumed, so the bold, italic
     * and underline flags are read from the store again.
     */
    private final IPropertyChangeListener listener = new IPropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Goes through `getDefault`, which returns this same instance once the constructor has
            // finished, instead of referring to the enclosing object directly.
            AppsWhCodeScanner.getDefault().init(CyriMexColorProvider.getDefault());
        }
    };

    /**
     * Provides singleton to Instant View care code scanner with most recent color settings.
     */
    public static AppsWhCodeScanner getDefault() {
        // Check-then-create: the first call builds the scanner with the default colour provider,
        // and later calls return that object without creating a new one.
        if (singletonScanner == null) {
            singletonScanner = new AppsWhCodeScanner(CyriMexColorProvider.getDefault());
        }
        return singletonScanner;
    }

    /**
     * Gets the keywords for the Instant View care code scanner.
     *
     * @return List of keywords.
     *
     */
    @Override
    protected java.util.Collection<String> getKeywords() {
        // The base class receives the precomputed union, so no set is rebuilt when `init` runs
        // again after a preference change.
        return ALL_KEYWORDS;
    }

    /**
     * Gives list of rules for instant view, which are passed to
     * {@link #init(CyriMexColorProvider)}.
     *
     * @param provider
     *            Provides text attributes for special, default and other text formatting objects.
     * @return List of rules.
     */
    @Override
    protected List<IRule> getRuleList(CyriMexColorProvider provider) {
        // Order matters here, because a rule-based scanner tries rules in list order and the first
        // match wins. The arrow rule is added before the base rules so that `->` is claimed before
        // any inherited rule sees the `-`.
        List<IRule> rules = new ArrayList<IRule>();

        // Get preference store to retrieve preferred syntax highlighting settings for user
        IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();

        // Arrow deref operator ->
        IToken special =
                new Token(createTextAttribute(provider.getColor(CyriMexColorProvider.SPECIAL), store.getBoolean("special_bold"), store
                        .getBoolean("special_italic"), store.getBoolean("special_underline")));
        // `WordRule` starts at a character accepted by `isWordStart`, then consumes characters
        // while `isWordPart` holds, and looks the collected text up in its word list. In `a->b`
        // the collected text is `->`, which matches and yields the special token. In `x-1` only
        // `-` is collected; it is not listed, and with no default token given the rule unreads the
        // text so later rules can try.
        WordRule arrowRule = new WordRule(new IWordDetector() {
            @Override
            public boolean isWordPart(char c) {
                // Equivalent to `c == '>'`, so after the leading `-` only `>` characters continue
                // the word. `->>` is collected whole and, not being listed, is not matched by this
                // rule.
                return ((c == '>') ? true : false);
            }

            @Override
            public boolean isWordStart(char c) {
                // Only `-` may open a word for this rule, so other text never reaches its word
                // list.
                return ((c == '-') ? true : false);
            }
        });
        // `->` is the only registered word, and the token's style was derived above from the
        // `SPECIAL` colour and the three `special_*` preference flags.
        arrowRule.addWord("->", special);
        rules.add(arrowRule);

        // following code sets the rules correctly using default scanner
        rules.addAll(super.getRuleList(provider));
        // A new list is built on each call, so every `init` receives freshly created tokens that
        // reflect the current preference values.
        return rules;
    }
}
