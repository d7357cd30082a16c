/*
 * Central table of string keys and typed defaults for the editor plugin's preference store. Each
 * setting has a String key constant in the upper part and, for most keys, a default value in the
 * lower part (RGB, boolean, int or String). PreferenceInitializer pairs each key with its default
 * and writes the pair into the store; other code reads and writes settings by the same key. Only
 * the key's string value is saved, not the constant's Java name. Renaming a constant is therefore
 * harmless, but changing its string makes values users already saved unreachable.
 */
package org.cyrimex.eclipse.preference;

import org.eclipse.swt.graphics.RGB;

/**
 * Declares only static final fields. The String, boolean and int fields are compile-time
 * constants, so javac copies their values into every class that uses them, and after changing one
 * every user must be recompiled. The RGB fields are real objects, created once when this class
 * initializes and read at run time.
 */
public class PreferenceConstants {

	/* color preferences
	 * --------------------------------------------------------------------------
	 */
	public static final String DOC_COMMENT_COLOR_PREFERENCE = "doc_comment_color";

	/**
	 * Ten token categories each get four style keys built from one base name: _color here, then
	 * _underline, _bold and _italic below. Adding a category means adding a key in all four
	 * groups, four matching defaults, and four setDefault calls in PreferenceInitializer.
	 */
	public static final String MULTI_LINE_COMMENT_COLOR_PREFERENCE = "multiline_comment_color";

	public static final String SINGLE_LINE_COMMENT_COLOR_PREFERENCE = "singleline_comment_color";

	public static final String KEYWORD_COLOR_PREFERENCE = "keyword_color";

	public static final String BRACE_COLOR_PREFERENCE = "brace_color";

	public static final String STRING_COLOR_PREFERENCE = "string_color";

	public static final String ACCESS_PATH_COLOR_PREFERENCE = "accesspath_color";

	public static final String NUMBER_COLOR_PREFERENCE = "number_color";

	public static final String SPECIAL_COLOR_PREFERENCE = "special_color";

	/**
	 * Here "default" is a category name like keyword or string, not a fallback marker. That is why
	 * its fallback value ends up named DEFAULT_DEFAULT_COLOR, and likewise for its underline, bold
	 * and italic defaults.
	 */
	public static final String DEFAULT_COLOR_PREFERENCE = "default_color";

	/* underline preferences
	 * --------------------------------------------------------------------------
	 */
	public static final String DOC_COMMENT_UNDERLINE_PREFERENCE = "doc_comment_underline";

	/**
	 * Underline, bold and italic keys hold booleans. Each key's string is the colour key's base
	 * name with a different suffix, so the four groups can be read side by side.
	 */
	public static final String MULTI_LINE_COMMENT_UNDERLINE_PREFERENCE = "multiline_comment_underline";

	public static final String SINGLE_LINE_COMMENT_UNDERLINE_PREFERENCE = "singleline_comment_underline";

	public static final String KEYWORD_UNDERLINE_PREFERENCE = "keyword_underline";

	public static final String BRACE_UNDERLINE_PREFERENCE = "brace_underline";

	public static final String STRING_UNDERLINE_PREFERENCE = "string_underline";

	public static final String ACCESS_PATH_UNDERLINE_PREFERENCE = "accesspath_underline";

	public static final String NUMBER_UNDERLINE_PREFERENCE = "number_underline";

	public static final String SPECIAL_UNDERLINE_PREFERENCE = "special_underline";

	public static final String DEFAULT_UNDERLINE_PREFERENCE = "default_underline";

	/* bold preferences
	 * --------------------------------------------------------------------------
	 */
	public static final String DOC_COMMENT_BOLD_PREFERENCE = "doc_comment_bold";

	public static final String MULTI_LINE_COMMENT_BOLD_PREFERENCE = "multiline_comment_bold";

	public static final String SINGLE_LINE_COMMENT_BOLD_PREFERENCE = "singleline_comment_bold";

	public static final String KEYWORD_BOLD_PREFERENCE = "keyword_bold";

	public static final String BRACE_BOLD_PREFERENCE = "brace_bold";

	public static final String STRING_BOLD_PREFERENCE = "string_bold";

	public static final String ACCESS_PATH_BOLD_PREFERENCE = "accesspath_bold";

	public static final String NUMBER_BOLD_PREFERENCE = "number_bold";

	public static final String SPECIAL_BOLD_PREFERENCE = "special_bold";

	public static final String DEFAULT_BOLD_PREFERENCE = "default_bold";

	/* italic preferences
	 * --------------------------------------------------------------------------
	 */
	public static final String DOC_COMMENT_ITALIC_PREFERENCE = "doc_comment_italic";

	public static final String MULTI_LINE_COMMENT_ITALIC_PREFERENCE = "multiline_comment_italic";

	public static final String SINGLE_LINE_COMMENT_ITALIC_PREFERENCE = "singleline_comment_italic";

	public static final String KEYWORD_ITALIC_PREFERENCE = "keyword_italic";

	public static final String BRACE_ITALIC_PREFERENCE = "brace_italic";

	public static final String STRING_ITALIC_PREFERENCE = "string_italic";

	public static final String ACCESS_PATH_ITALIC_PREFERENCE = "accesspath_italic";

	public static final String NUMBER_ITALIC_PREFERENCE = "number_italic";

	public static final String SPECIAL_ITALIC_PREFERENCE = "special_italic";

	public static final String DEFAULT_ITALIC_PREFERENCE = "default_italic";

	/* folding preferences
	 * --------------------------------------------------------------------------
	 */
	public static final String MESSAGE_FOLDING_PREFERENCE = "message_fold";

	/**
	 * Folding keys hold booleans. Macros have a single key here, but the auto-folding group below
	 * splits them into top and sub macro. The two groups therefore do not map one to one: nine
	 * keys here against ten there.
	 */
	public static final String MODULE_FOLDING_PREFERENCE = "module_fold";

	public static final String WIDGET_FOLDING_PREFERENCE = "widget_fold";

	public static final String DECLARATIONS_FOLDING_PREFERENCE = "declarations_fold";

	public static final String BLOCK_FOLDING_PREFERENCE = "block_fold";

	public static final String WIDGET_ACTION_LIST_FOLDING_PREFERENCE = "widget_actionlist_fold";

	public static final String MODULE_ACTION_LIST_FOLDING_PREFERENCE = "module_actionlist_fold";

	public static final String DICTIONARY_FOLDING_PREFERENCE = "dictionary_fold";

	public static final String MACRO_FOLDING_PREFERENCE = "macro_fold";

	/* auto foldings preferences
	 * --------------------------------------------------------------------------
	 */
	public static final String MESSAGE_AUTO_FOLDING_PREFERENCE = "message_autofold";

	/**
	 * The auto-folding keys are separate entries from the folding keys above. Each has its own
	 * default, so a region kind can be foldable without being folded automatically.
	 */
	public static final String MODULE_AUTO_FOLDING_PREFERENCE = "module_autofold";

	public static final String WIDGET_AUTO_FOLDING_PREFERENCE = "widget_autofold";

	public static final String DECLARATIONS_AUTO_FOLDING_PREFERENCE = "declarations_autofold";

	public static final String BLOCK_AUTO_FOLDING_PREFERENCE = "block_autofold";

	public static final String WIDGET_ACTION_LIST_AUTO_FOLDING_PREFERENCE = "widget_actionlist_autofold";

	public static final String MODULE_ACTION_LIST_AUTO_FOLDING_PREFERENCE = "module_actionlist_autofold";

	public static final String DICTIONARY_AUTO_FOLDING_PREFERENCE = "dictionary_autofold";

	public static final String TOP_MACRO_AUTO_FOLDING_PREFERENCE = "top_macro_autofold";

	public static final String SUB_MACRO_AUTO_FOLDING_PREFERENCE = "sub_macro_autofold";

	/* alternative (editor preference)
	 * --------------------------------------------------------------------------
	 */
	public static final String ALTERNATIVE_EDITOR_PREFERENCE = "alternative_editor";

	/* outline (page preferences)
	 * --------------------------------------------------------------------------
	 */
	public static final String SYNC_EDITOR_AND_OUTLINE_PREFERENCE = "editor_outline_sync";

	/**
	 * The outline page has two keys here. Its per-format flags use no constants from this class;
	 * PreferenceInitializer derives their keys from an enum on the outline page.
	 */
	public static final String SORT_OUTLINE_PREFERENCE = "sort_outline";

	/* formatting (page preferences)
	 * --------------------------------------------------------------------------
	 */
	public static final String SHIFT_LENGTH_PREFERENCE = "tab_width";

	/* partition (page preferences)
	 * --------------------------------------------------------------------------
	 */
	public static final String STRING_PARTITION_PREFERENCE = "string_partition";

	/**
	 * Both partition keys hold booleans, and both default to false further down.
	 */
	public static final String COMMENT_PARTITION_PREFERENCE = "comment_partition";

	/* reconciler (page preferences)
	 * --------------------------------------------------------------------------
	 */
	public static final String PARSING_PREFERENCE = "parsing";

	/**
	 * RECONCILING_PREFERENCE holds a boolean, while PARSING_PREFERENCE holds a String. The four
	 * mode strings NO_PARSING, FILE_PARSING, FAMILY_PARSING and BG_PARSING further down are the
	 * values grouped with it. No DEFAULT_ constant exists for the parsing key.
	 */
	public static final String RECONCILING_PREFERENCE = "reconciling";

	/* annotations (page preferences)
	 * --------------------------------------------------------------------------
	 */
	public static final String COMMAND_SCANNER_PREFERENCE = "command_scanner";

	public static final String SETFORMAT_SCANNER_PREFERENCE = "setformat_scanner";

	public static final String ATTACH_SCANNER_PREFERENCE = "attach_scanner";

	/**
	 * Readers and writers should refer to this constant rather than retyping the literal, because
	 * only the exact characters of the key string reach the store.
	 */
	public static final String IMAGE_FILENAME_SCANNER_PREFERENCE = "image_filname_scanner";

	/**
	 * When tracing uses, note that the Java name is spelled EMTPY_CASE_SCANNER_PREFERENCE while
	 * its stored key is empty_case_scanner. Its default constant keeps the Java spelling.
	 */
	public static final String EMTPY_CASE_SCANNER_PREFERENCE = "empty_case_scanner";

	public static final String WIDGET_SCANNER_PREFERENCE = "widget_scanner";

	public static final String PROVIDE_USE_SCANNER_PREFERENCE = "provide_use_scanner";

	/* artificial intelligence (page preferences)
	 * --------------------------------------------------------------------------
	 */
	public static final String ANALYSE_WIDGETS_PREFERENCE = "redesign_collector";

	/**
	 * The key strings in this group do not echo the constant names: ANALYSE_WIDGETS_PREFERENCE is
	 * saved under redesign_collector. Searching saved preference files by constant name will not
	 * find them. The threshold holds an int.
	 */
	public static final String TOLERANCE_THRESHOLD_PREFERENCE = "tolerance_threshold";
	
	/* debugging (page preferences)
	 * --------------------------------------------------------------------------
	 */
	public static final String DEBUG_PORT_PREFERENCE = "debug_port";

	/* default declarations
	 * --------------------------------------------------------------------------
	 */
	public static final RGB DEFAULT_DOC_COMMENT_COLOR = new RGB(63, 95, 191);

	/**
	 * SWT's RGB takes red, green and blue components, each from 0 to 255, and throws
	 * IllegalArgumentException outside that range. A bad value here would fail this class's static
	 * initialization and with it every class that touches it. Each default is tied to its key only
	 * by a setDefault call in PreferenceInitializer, so a new default here does nothing until that
	 * call exists.
	 */
	public static final RGB DEFAULT_MULTI_LINE_COMMENT_COLOR = new RGB(0, 128, 0);

	public static final RGB DEFAULT_SINGLE_LINE_COMMENT_COLOR = new RGB(0, 128, 0);

	public static final RGB DEFAULT_KEYWORD_COLOR = new RGB(0, 0, 128);

	/**
	 * Multi-line comment, single-line comment and brace all use the components (0, 128, 0). They
	 * are still three separate objects written under three keys, so changing one default leaves
	 * the other two as they are.
	 */
	public static final RGB DEFAULT_BRACE_COLOR = new RGB(0, 128, 0);

	public static final RGB DEFAULT_STRING_COLOR = new RGB(128, 0, 0);

	public static final RGB DEFAULT_ACCESS_PATH_COLOR = new RGB(192, 72, 0);

	public static final RGB DEFAULT_NUMBER_COLOR = new RGB(128, 128, 0);

	public static final RGB DEFAULT_SPECIAL_COLOR = new RGB(0, 0, 255);

	public static final RGB DEFAULT_DEFAULT_COLOR = new RGB(0, 0, 0);

	/**
	 * All thirty underline, bold and italic defaults are false. Every token category therefore
	 * starts in plain style and differs from the others only by colour.
	 */
	public static final boolean DEFAULT_DOC_COMMENT_UNDERLINE = false;

	public static final boolean DEFAULT_MULTI_LINE_COMMENT_UNDERLINE = false;

	public static final boolean DEFAULT_SINGLE_LINE_COMMENT_UNDERLINE = false;

	public static final boolean DEFAULT_KEYWORD_UNDERLINE = false;

	public static final boolean DEFAULT_BRACE_UNDERLINE = false;

	public static final boolean DEFAULT_STRING_UNDERLINE = false;

	public static final boolean DEFAULT_ACCESS_PATH_UNDERLINE = false;

	public static final boolean DEFAULT_NUMBER_UNDERLINE = false;

	public static final boolean DEFAULT_SPECIAL_UNDERLINE = false;

	public static final boolean DEFAULT_DEFAULT_UNDERLINE = false;

	public static final boolean DEFAULT_DOC_COMMENT_BOLD = false;

	public static final boolean DEFAULT_MULTI_LINE_COMMENT_BOLD = false;

	public static final boolean DEFAULT_SINGLE_LINE_COMMENT_BOLD = false;

	public static final boolean DEFAULT_KEYWORD_BOLD = false;

	public static final boolean DEFAULT_BRACE_BOLD = false;

	public static final boolean DEFAULT_STRING_BOLD = false;

	public static final boolean DEFAULT_ACCESS_PATH_BOLD = false;

	public static final boolean DEFAULT_NUMBER_BOLD = false;

	public static final boolean DEFAULT_SPECIAL_BOLD = false;

	public static final boolean DEFAULT_DEFAULT_BOLD = false;

	public static final boolean DEFAULT_DOC_COMMENT_ITALIC = false;

	public static final boolean DEFAULT_MULTI_LINE_COMMENT_ITALIC = false;

	public static final boolean DEFAULT_SINGLE_LINE_COMMENT_ITALIC = false;

	public static final boolean DEFAULT_KEYWORD_ITALIC = false;

	public static final boolean DEFAULT_BRACE_ITALIC = false;

	public static final boolean DEFAULT_STRING_ITALIC = false;

	public static final boolean DEFAULT_ACCESS_PATH_ITALIC = false;

	public static final boolean DEFAULT_NUMBER_ITALIC = false;

	public static final boolean DEFAULT_SPECIAL_ITALIC = false;

	public static final boolean DEFAULT_DEFAULT_ITALIC = false;

	/**
	 * All nine folding defaults are true. Unlike the style flags, they differ from what a boolean
	 * read returns for a key that has no default.
	 */
	public static final boolean DEFAULT_MESSAGE_FOLDING_PREFERENCE = true;

	public static final boolean DEFAULT_MODULE_FOLDING_PREFERENCE = true;

	public static final boolean DEFAULT_WIDGET_FOLDING_PREFERENCE = true;

	public static final boolean DEFAULT_DECLARATIONS_FOLDING_PREFERENCE = true;

	public static final boolean DEFAULT_BLOCK_FOLDING_PREFERENCE = true;

	public static final boolean DEFAULT_WIDGET_ACTION_LIST_FOLDING_PREFERENCE = true;

	public static final boolean DEFAULT_MODULE_ACTION_LIST_FOLDING_PREFERENCE = true;

	public static final boolean DEFAULT_DICTIONARY_FOLDING_PREFERENCE = true;

	public static final boolean DEFAULT_MACRO_FOLDING_PREFERENCE = true;

	/**
	 * Of the ten auto-folding defaults, only declarations and sub macro are true. Top and sub
	 * macro default differently even though MACRO_FOLDING_PREFERENCE gives macros one shared
	 * default of true.
	 */
	public static final boolean DEFAULT_MESSAGE_AUTO_FOLDING_PREFERENCE = false;

	public static final boolean DEFAULT_MODULE_AUTO_FOLDING_PREFERENCE = false;

	public static final boolean DEFAULT_WIDGET_AUTO_FOLDING_PREFERENCE = false;

	public static final boolean DEFAULT_DECLARATIONS_AUTO_FOLDING_PREFERENCE = true;

	public static final boolean DEFAULT_BLOCK_AUTO_FOLDING_PREFERENCE = false;

	public static final boolean DEFAULT_WIDGET_ACTION_LIST_AUTO_FOLDING_PREFERENCE = false;

	public static final boolean DEFAULT_MODULE_ACTION_LIST_AUTO_FOLDING_PREFERENCE = false;

	public static final boolean DEFAULT_DICTIONARY_AUTO_FOLDING_PREFERENCE = false;

	public static final boolean DEFAULT_TOP_MACRO_AUTO_FOLDING_PREFERENCE = false;

	public static final boolean DEFAULT_SUB_MACRO_AUTO_FOLDING_PREFERENCE = true;

	/**
	 * This default is a String, the same type as the keys. Only its DEFAULT_ prefix and its place
	 * in this section set it apart from a key. PreferenceInitializer stores it with the String
	 * overload of setDefault.
	 */
	public static final String DEFAULT_ALTERNATIVE_EDITOR = "CodeWright Programmer's Editing System";

	public static final boolean DEFAULT_SYNC_EDITOR_AND_OUTLINE = true;

	public static final boolean DEFAULT_SORT_OUTLINE = false;

	/**
	 * Int default for SHIFT_LENGTH_PREFERENCE, whose stored key is tab_width. It goes into the
	 * store through the int overload of setDefault and should be read back as an int.
	 */
	public static final int DEFAULT_SHIFT_LENGTH = 2;

	public static final boolean DEFAULT_STRING_PARTITION = false;

	public static final boolean DEFAULT_COMMENT_PARTITION = false;

	/**
	 * Mode values grouped with PARSING_PREFERENCE. PreferenceInitializer uses NO_PARSING directly
	 * as that key's default. Code testing the stored mode should compare it with these constants
	 * using equals, not ==.
	 */
	public static final String NO_PARSING = "none";

	public static final String FILE_PARSING = "file";

	public static final String FAMILY_PARSING = "family";

	public static final String BG_PARSING = "background";

	/**
	 * Reconciling is off by default and parsing mode defaults to NO_PARSING, so neither runs until
	 * the user turns it on.
	 */
	public static final boolean DEFAULT_RECONCILING = false;

	/**
	 * All seven scanner defaults are true, so every scanner that reads its key is enabled until
	 * the user clears it.
	 */
	public static final boolean DEFAULT_COMMAND_SCANNER_PREFERENCE = true;

	public static final boolean DEFAULT_SETFORMAT_SCANNER_PREFERENCE = true;

	public static final boolean DEFAULT_ATTACH_SCANNER_PREFERENCE = true;

	public static final boolean DEFAULT_IMAGE_FILENAME_SCANNER_PREFERENCE = true;

	public static final boolean DEFAULT_EMTPY_CASE_SCANNER_PREFERENCE = true;

	public static final boolean DEFAULT_WIDGET_SCANNER_PREFERENCE = true;

	public static final boolean DEFAULT_PROVIDE_USE_SCANNER_PREFERENCE = true;

	public static final boolean DEFAULT_ANALYSE_WIDGETS_PREFERENCE = false;

	/**
	 * Int defaults for the tolerance threshold and the debug port. The store keeps them as ints,
	 * so callers read them back with getInt.
	 */
	public static final int DEFAULT_TOLERANCE_THRESHOLD_PREFERENCE = 5;

	public static final int DEFAULT_DEBUG_PORT = 33333;

}
