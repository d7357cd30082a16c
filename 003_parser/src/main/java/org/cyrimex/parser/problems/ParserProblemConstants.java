/*
 * Defines the parser's numeric problem codes and a registry that maps each registered code to a
 * ProblemType holding a description, a message template and a severity. The registry is built once
 * when the class is initialized. The static block then scans the class's own int fields by
 * reflection and records, for each field whose value is a key of the registry, the field's
 * upper-cased name against its code, giving a two-way name/code map. getProblemType and
 * getMessageIdentifiers read the registry, while errorName2ErrorCode and errorCode2ErrorName
 * translate between constant names and codes. All shared state is static and cannot change after
 * initialization.
 */
package org.cyrimex.parser.problems;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * Problem codes reported by the parser, together with their descriptions,
 * messages and severities.
 */
public class ParserProblemConstants {

    /**
     * Describes one kind of problem through three public final fields that readers access
     * directly. Its constructor has no access modifier, so instances can only be created inside
     * this package, and every put into messages creates its own instance.
     */
    public static final class ProblemType {
        /**
         * Plain-text explanation of the situation the code stands for, e.g. "a file could not be
         * read" for UNREADABLE_FILE; unlike message, no registered entry puts %s slots in it.
         */
        public final String description;
        /**
         * Template for the text shown to the user, stored with its %s slots unfilled, so whoever
         * reports the problem must supply the values. Slot counts differ per entry: EARLY_EXIT has
         * none, UNKNOWN_WIDGET has two (widget, then container) and MISSING_TOKEN has three.
         */
        public final String message;
        /**
         * Set per entry to ERROR or WARNING. Closely related situations can differ: UNKNOWN_WINDOW
         * is ERROR, while UNKNOWN_WINDOW_UNTRIGGERED_MODULE is WARNING because the window might be
         * known in the calling child module.
         */
        public final ProblemSeverity severity;

        /**
         * Stores the three arguments as given without checking them, so a null passed here stays
         * null in the public fields.
         */
        ProblemType(String description,
                String message,
                ProblemSeverity severity) {
            this.description = description;
            this.message = message;
            this.severity = severity;
        }

        /**
         * Yields the raw template with its %s slots still in place, so concatenating a ProblemType
         * into a string shows e.g. Unknown variable: "%s" rather than a filled-in message.
         */
        @Override
        public String toString() {
            return message;
        }
    }

    /**
     * Problem codes. They are not declared in numeric order, and gaps are left between groups. A
     * code gets a description, template, severity and name mapping only if it is also a key in
     * messages. An int field that is not a key is ignored by the name lookups.
     */
    public static final int FILE_NOT_FOUND = 0;
    public static final int DOUBLE_FILES = 1;
    public static final int UNPARSED_OPEN_FILE = 2;
    public static final int SPECIAL_CHAR = 10;
    public static final int INCORRECT_PROJECT_SETUP = 125;
    public static final int MISSING_MODULE = 130;
    public static final int NOT_INHERITED_FROM = 140;
    public static final int MODULE_INHERITANCE_EXCEPT = 141;
    public static final int NO_SUPER = 142;
    public static final int OTHER_SUPER_IN_EXT = 143;
    public static final int NO_SUPER_IN_EXT = 144;
    public static final int OTHER_NAME_IN_EXT = 145;
    public static final int INHERITANCE_LOOP = 146;
    public static final int EXTERN_OUTSIDE_GLOBAL = 147;
    public static final int PROVIDER_TRIGGERED = 148;
    public static final int PARENT_CHANGE_WITHOUT_OVERWRITE = 149;
    /**
     * UNCLOSED_ML_COMMENT and UNCLOSED_STRING have templates without slots, so their text is
     * complete as registered; UNMATCHED_BRACKET and UNREADABLE_FILE each take one value.
     */
    public static final int UNCLOSED_ML_COMMENT = 150;
    public static final int UNCLOSED_STRING = 151;
    public static final int UNMATCHED_BRACKET = 152;
    public static final int UNREADABLE_FILE = 155;
    public static final int ILLEGAL_FLAG_WINDOW = 160;
    public static final int ILLEGAL_ARGUMENT_NO = 161;
    public static final int ILLEGAL_ARGUMENTS_CMD = 162;
    public static final int ILLEGAL_SYNTAX_WIDGET = 163;
    public static final int MUST_HAVE_WINDOW = 164;
    public static final int MISSING_COMMA = 165;
    public static final int ILLEGAL_PARAMETER_WIDGET = 166;
    public static final int CONTEXT_AFTER_TOOL = 167;
    public static final int OVERRIDDEN_ALIAS = 168;
    public static final int WRONG_CLASSFILTER = 169;
    public static final int MENU_WITHOUT_SUB = 170;
    public static final int NON_ITEM_CONTEXTMENU = 171;
    public static final int WRONG_TYPE = 172;
    public static final int LONE_ELSE = 180;
    public static final int USED_DOUBLE_NUM_VALUE = 185;
    public static final int USED_DOUBLE_NUM_TEXT = 186;
    /**
     * The num-block duplicate checks come in pairs: the USED_ variants are registered as ERROR,
     * while the UNUSED_ variants, for blocks not referenced in the dic-file, are registered as
     * WARNING.
     */
    public static final int UNUSED_DOUBLE_NUM_VALUE = 187;
    public static final int UNUSED_DOUBLE_NUM_TEXT = 188;
    public static final int DOUBLE_NUM_ENTRY = 189;
    public static final int MULTIPLE_IDENTIFIER = 190;
    public static final int LOCAL_NONLOCAL_IDENTIFIER = 191;
    public static final int DOUBLE_SECTION_WIDGET = 194;
    public static final int DOUBLE_WINDOW_NAME = 195;
    public static final int AMBIGUOUS_WIDGET_HIERARCHY = 196;
    public static final int AMBIGUOUS_WIDGET_IDENTIFICATION = 197;
    public static final int CLASS_UNAWARE_WIDGET = 198;
    /**
     * WRONG_WIDGET_HIERARCHY's template has six slots: widget, window, then two parent/container
     * pairs, in that order.
     */
    public static final int WRONG_WIDGET_HIERARCHY = 199;
    public static final int DOUBLE_MESSAGE_IMPL = 200;
    public static final int DOUBLE_WIDGET = 201;
    public static final int MULTIPLE_DEFINITION_PROCEDURE = 202;
    public static final int DOUBLE_PROVIDER = 203;
    public static final int STATIC_VAR_CLASH = 204;
    public static final int DOUBLE_SEGMENT = 205;
    public static final int SLOT_SPECIFIER_DOUBLE_NAME = 208;
    public static final int SYSTEM_EVENT_DECL = 209;
    public static final int DUPLICATE_INI_TOKEN = 210;
    public static final int DOUBLE_DEFAULT = 220;
    public static final int EMPTY_CASE_CONDITION = 221;
    public static final int ILLEGAL_CASE_COND = 222;
    public static final int EMPTY_CASE_STATEMENT = 223;
    /**
     * WIDGET_WRONG_COORDINATE's template takes four values in order: axis name, coordinate found,
     * widget, and suggested coordinate.
     */
    public static final int WIDGET_WRONG_COORDINATE = 230;
    public static final int WIDGETS_SIMILAR_COORDINATES = 231;
    public static final int LAYOUT_WIDGET_IN_POSITION_ENV = 232;
    public static final int POSITION_WIDGET_IN_LAYOUT_ENV = 233;
    public static final int WIDGET_DRAINED_WITH_PROCEDURE_CALL = 240;
    public static final int WRONG_SYNTAX = 250;
    public static final int ILLEGAL_DOCU_NUMBER = 251;
    public static final int STATEMENT_MISSING_COMMA = 252;
    public static final int STATEMENT_IN_WRONG_SECTION = 253;
    public static final int RESERVED_KEYWORD = 254;
    public static final int NEGATIVE_BRACKETS = 255;
    public static final int SEGNAME_TOO_LONG = 256;
    public static final int LOCAL_VAR_OUTSIDE_BLOCK = 260;
    public static final int MALFORMED_PARAMETER = 265;
    /**
     * The loop and RetryTXN codes differ in their slots: OUTSIDE_LOOP and OUTSIDE_LOOP_RETRYTXN
     * take the offending command's name, while NESTED_RETRYTXN and ENDTXN_IN_RETRYTXN have fixed
     * text with no slots.
     */
    public static final int OUTSIDE_LOOP = 266;
    public static final int OUTSIDE_LOOP_RETRYTXN = 267;
    public static final int NESTED_RETRYTXN = 268;
    public static final int ENDTXN_IN_RETRYTXN = 269;
    public static final int ITERATE_WITH_DEFINE = 300;
    public static final int IF_WITHOUT_EXPR = 301;
    public static final int ELSE_WITHOUT_EXPR = 302;
    public static final int DEPRECATED = 303;
    public static final int NONLOCAL_VARIABLE_IN_PROC = 304;
    public static final int DOUBLE_VARIABLE = 305;
    public static final int DEPRECATED_COMMAND = 307;
    public static final int RETRIEVE_DOUBLE_VALUE = 308;
    public static final int SLOT_SPECIFIER_DOUBLE_VALUE = 309;
    public static final int CLASS_DOUBLE_VALUE = 310;
    public static final int INDEX_DOUBLE_VALUE = 311;
    public static final int RETRIEVE_WRONG_VALUE = 313;
    public static final int INDEX_WRONG_VALUE = 314;
    public static final int CLASS_WRONG_VALUE = 315;
    /**
     * The two range checks differ in severity: an out-of-range pseudo class value is registered as
     * WARNING, and an out-of-range ordinary class value as ERROR.
     */
    public static final int PSEUDO_CLASS_VALUE_OUT_OF_RANGE = 316;
    public static final int CLASS_VALUE_OUT_OF_RANGE = 317;
    public static final int PSEUDO_CLASS_MISSING_ID = 318;
    public static final int UNKNOWN_INTERNAL_CLASS_NAME = 319;

    /**
     * Range limits, not problem codes. They are concatenated into the
     * PSEUDO_CLASS_VALUE_OUT_OF_RANGE and CLASS_VALUE_OUT_OF_RANGE templates when messages is
     * built, giving "between 10000 and 29999" and "between 3 and 32767". The static block inspects
     * them as int fields but drops them, because none of their values is currently a registered
     * code.
     */
    public static final int MIN_PSEUDO_CLASS_VALUE = 10000;
    public static final int MAX_PSEUDO_CLASS_VALUE = 29999;
    public static final int MIN_CLASS_VALUE = 3;
    public static final int MAX_CLASS_VALUE = 32767;
    /**
     * MAX_SLOT_FUNC and MAX_RETRIEVE_FUNC share the value 127. This only matters while 127 is not
     * a registered code: if a problem code 127 were added, three names would map to 127, and the
     * ImmutableBiMap builder would reject the duplicate value during class initialization. The
     * RETRIEVE_WRONG_VALUE and INDEX_WRONG_VALUE texts write 0 and 127 literally rather than
     * reading these constants.
     */
    public static final int MAX_SLOT_FUNC = 127;
    public static final int MAX_RETRIEVE_FUNC = 127;
    /**
     * Built into the SEGNAME_TOO_LONG template when messages is created, producing "...the maximal
     * segment name length of 22." The same collision rule as for 127 applies if 22 ever became a
     * registered code.
     */
    public static final int MAX_SEGMENT_NAME_LENGTH = 22;
    /**
     * Codes resume here after the limits. Every code from 330 through 370 below is registered with
     * WARNING severity.
     */
    public static final int UNUSED_MOD_FILE = 330;
    public static final int UNUSED_FILE = 331;
    public static final int UNUSED_VARIABLE = 332;
    public static final int WIDGET_WITHOUT_NAME = 335;
    public static final int UNDESCRIBED_WIDGET = 336;
    public static final int FLAG_CLASH = 337;
    public static final int AMBIGUOUS_WIDGET_IDENTIFICATION_PASSIVE = 338;
    public static final int UNKNOWN_FILE_ON_STACK = 340;
    public static final int UNBOUND_DOC_COMMENT = 350;
    public static final int UNKNOWN_DOC_COMMENT_KEYWORD = 351;
    public static final int DOC_COMMENT_WRONG_SYNTAX = 352;
    public static final int LINEBREAK_BEFORE_COMMAND_PARAMETERS = 353;
    public static final int IMPROPER_ESCAPE = 354;
    public static final int INVALID_OVERWRITE = 360;
    public static final int ABORTTXN_WITHOUT_CANCEL_IN_RETRYTXN = 370;
    /**
     * The unknown-symbol codes 101 to 120 are declared here although they are numerically below
     * the 125 to 370 range above. Source order has no effect on the registry or on the lookups.
     */
    public static final int UNKNOWN_VARIABLE_STATEMENT = 101;
    public static final int UNKNOWN_VARIABLE = 102;
    public static final int UNKNOWN_MESSAGE = 103;
    public static final int UNKNOWN_WIDGET_TYPE = 104;
    public static final int UNKNOWN_COMMAND = 105;
    public static final int UNKNOWN_COMMAND_VECTOR = 106;
    public static final int UNKNOWN_COMMAND_BLOCK = 107;
    public static final int UNKNOWN_FLAG_WIDGET = 108;
    public static final int UNKNOWN_PROCEDURE = 109;
    public static final int UNKNOWN_PROCEDURE_PARENT = 110;
    public static final int UNKNOWN_MODULE = 111;
    public static final int UNKNOWN_INI_STATEMENT = 112;
    public static final int UNKNOWN_CLASS = 113;
    public static final int UNKNOWN_NUM_FILE = 114;
    public static final int UNKNOWN_NUM_BLOCK = 115;
    public static final int UNKNOWN_WINDOW = 116;
    public static final int UNKNOWN_WIDGET = 117;
    public static final int UNKNOWN_WINDOW_UNTRIGGERED_MODULE = 118;
    public static final int UNKNOWN_WIDGET_UNTRIGGERED_MODULE = 119;
    public static final int UNKNOWN_PROVIDER = 120;
    /**
     * Codes 400 to 406 cover token-level recognition failures. Their templates speak of tokens,
     * alternatives and predicates rather than language constructs. MISSING_TOKEN names the
     * expected token twice, so it needs three values.
     */
    public static final int NO_VIABLE_ALT = 400;
    public static final int MISMATCHED_TOKEN = 401;
    public static final int UNWANTED_TOKEN = 402;
    public static final int MISSING_TOKEN = 403;
    public static final int EARLY_EXIT = 404;
    public static final int FAILED_PREDICATE = 405;
    public static final int EXPECT_WRONG_NUMBER = 406;
    /**
     * Negative sentinel kept apart from all other codes. It is registered itself, with the
     * template "Unregistered problem: %s", so errorName2ErrorCode("default_problem") returns -1
     * rather than null.
     */
    public static final int DEFAULT_PROBLEM = -1;
    /**
     * Registry from code to ProblemType. Guava's ImmutableMap.Builder rejects duplicate keys at
     * build(), so registering a code twice makes class initialization fail instead of silently
     * keeping one entry. Iteration follows the order of the put calls, not numeric order. This
     * declaration must stay above the static block, which reads it.
     */
    private static final ImmutableMap<Integer, ProblemType> messages = new ImmutableMap.Builder<Integer, ProblemType>()
            .put(FILE_NOT_FOUND, new ProblemType(
                    "a file for a filename could not be found", "File not found: %s",
                    ProblemSeverity.ERROR))
            .put(DOUBLE_FILES, new ProblemType(
                    "several files fit an appsWh-filename",
                    "Double filename", ProblemSeverity.ERROR))
            .put(UNPARSED_OPEN_FILE, new ProblemType(
                    "a requested file could not be parsed",
                    "Opened file could not be parsed.", ProblemSeverity.ERROR))
            .put(SPECIAL_CHAR, new ProblemType(
                    "an identifier includes a non-ASCII character",
                    "ID with non-ASCII character: %s", ProblemSeverity.ERROR))
            .put(UNKNOWN_PROCEDURE, new ProblemType(
                    "an unknown procedure occurred", "Unknown procedure \"%s\".",
                    ProblemSeverity.ERROR))
            .put(UNKNOWN_VARIABLE_STATEMENT, new ProblemType(
                    "an object, which could be statement or variable, is unknown",
                    "Unknown variable or statement: \"%s\"", ProblemSeverity.ERROR))
            .put(UNKNOWN_VARIABLE, new ProblemType(
                    "an unknown variable occurred", "Unknown variable: \"%s\"",
                    ProblemSeverity.ERROR))

            .put(UNKNOWN_MESSAGE, new ProblemType(
                    "an unknown message occurred", "Unknown message: \"%s\"",
                    ProblemSeverity.ERROR))
            .put(UNKNOWN_COMMAND_BLOCK, new ProblemType(
                    "an unknown statement occurred in a block",
                    "Unknown variable or statement in block: \"%s\"", ProblemSeverity.ERROR))
            .put(UNKNOWN_COMMAND_VECTOR, new ProblemType(
                    "an unknown statement occurred in a vector",
                    "Unknown variable or statement in vector: \"%s\"", ProblemSeverity.ERROR))
            .put(UNKNOWN_WIDGET_TYPE, new ProblemType(
                    "an unknown widget type occurred", "Unknown widget-type: \"%s\"",
                    ProblemSeverity.ERROR))
            .put(UNKNOWN_COMMAND, new ProblemType(
                    "an unknown command occurred", "Unknown command: \"%s\"",
                    ProblemSeverity.ERROR))
            .put(UNKNOWN_FLAG_WIDGET, new ProblemType(
                    "an unknown flag occurred in a widget definition",
                    "Unknown flag in widget definition: \"%s\"", ProblemSeverity.ERROR))
            .put(UNKNOWN_PROCEDURE_PARENT, new ProblemType(
                    "a procedure occurred which was unknown in the parent module",
                    "Unknown procedure: \"%s\" in parent-module.",
                    ProblemSeverity.ERROR))
            .put(UNKNOWN_MODULE, new ProblemType(
                    "a module has been referenced but is unknown at this point",
                    "Unknown module: \"%s\"", ProblemSeverity.ERROR))
            .put(UNKNOWN_INI_STATEMENT, new ProblemType(
                    "a statement has been used in the ini-file which is unknown or allowed at that point",
                    "Unknown statement: \"%s\"", ProblemSeverity.ERROR))
            .put(UNKNOWN_CLASS, new ProblemType(
                    "an unknown class has been used", "Unknown class: \"%s\"",
                    ProblemSeverity.ERROR))
            .put(UNKNOWN_NUM_FILE, new ProblemType(
                    "a num-file was referenced in a tranformation table but could not be found",
                    "Unknown num-file in transformation-table %s", ProblemSeverity.ERROR))
            .put(UNKNOWN_NUM_BLOCK, new ProblemType(
                    "a num-block was referenced in a tranformation table but could not be found",
                    "Unknown num-block in transformation-table %s", ProblemSeverity.ERROR))
            .put(UNKNOWN_WINDOW, new ProblemType(
                    "an unknown window has been used",
                    "\"%s\" is unknown as a window in this module or any parent module.",
                    ProblemSeverity.ERROR))
            .put(UNKNOWN_WIDGET, new ProblemType(
                    "an unknown widget has been used",
                    "Unknown widget \"%s\" in \"%s\"", ProblemSeverity.ERROR))
            .put(UNKNOWN_WINDOW_UNTRIGGERED_MODULE, new ProblemType(
                    "an unknown window has been used in an untriggered module",
                    "\"%s\" is unknown as a window in this module or any parent module.\n"
                    + "As this is an untriggered module, it might be known in the calling child-module.",
                    ProblemSeverity.WARNING))
            .put(UNKNOWN_WIDGET_UNTRIGGERED_MODULE, new ProblemType(
                    "an unknown widget has been used in an untriggered module",
                    "\"%s\" is unknown as a widget in \"%s\" in this module or any parent module.\n"
                    + "As this is an untriggered module, it might be known in the calling child-module.",
                    ProblemSeverity.WARNING))
            .put(UNKNOWN_PROVIDER, new ProblemType(
                    "a provider-procedure-call references a provider which is unknown",
                    "The provider \"%s\" is not known at this point.",
                    ProblemSeverity.ERROR))
            .put(INCORRECT_PROJECT_SETUP, new ProblemType(
                    "the setup of project is so damaged, the project cannot be parsed",
                    "Incorrect setup for project \"%s\".\n"
                    + "Please check, that all files can be found.",
                    ProblemSeverity.ERROR))
            .put(MISSING_MODULE, new ProblemType(
                    "a module-file is missing a module",
                    "Expecting to find a module here but ran out of file.",
                    ProblemSeverity.ERROR))
            .put(ILLEGAL_FLAG_WINDOW, new ProblemType(
                    "a not allowed flag occurred in a window definition",
                    "Illegal window-flag: \"%s\"", ProblemSeverity.ERROR))
            .put(ILLEGAL_ARGUMENT_NO, new ProblemType(
                    "a command was called with an illegal count of parameters",
                    "Command \"%s\" has an illegal number of arguments.",
                    ProblemSeverity.ERROR))
            .put(ILLEGAL_ARGUMENTS_CMD, new ProblemType(
                    "a command was called with illegal parameters",
                    "Command \"%s\" has illegal arguments: Expected %s but found \"%s\".",
                    ProblemSeverity.ERROR))
            .put(ILLEGAL_SYNTAX_WIDGET, new ProblemType(
                    "a widget has been implemented with a wrong parameter",
                    "Widget has wrong Parameter: \"%s\"", ProblemSeverity.ERROR))
            .put(MUST_HAVE_WINDOW, new ProblemType(
                    "a command needs a windowID but does not get one",
                    "Command \"%s\" needs a windowID.", ProblemSeverity.ERROR))
            .put(MISSING_COMMA, new ProblemType(
                    "a widget lacks of a comma", "Widget \"%s\" lacks a comma.",
                    ProblemSeverity.ERROR))
            .put(ILLEGAL_PARAMETER_WIDGET, new ProblemType(
                    "a widget with a parameter which does not fit",
                    "Widget \"%s\" has an illegal parameter: Expected %s but found %s.",
                    ProblemSeverity.ERROR))
            .put(CONTEXT_AFTER_TOOL, new ProblemType(
                    "a ContextMenuList has been placed after a Toolbar",
                    "ContextMenuList after Toolbar", ProblemSeverity.ERROR))
            .put(OVERRIDDEN_ALIAS, new ProblemType(
                    "a widget without alias has been derived from a widget with alias",
                    "Widget's parent has alias \"%s\"", ProblemSeverity.ERROR))
            .put(WRONG_CLASSFILTER, new ProblemType(
                    "a widget-inheritance has been determined but the classfilter do not match",
                    "Classfilter %s and %s do not match", ProblemSeverity.ERROR))
            .put(MENU_WITHOUT_SUB, new ProblemType(
                    "ContextMenuList or Menu without subwidgets",
                    "%s without subwidgets", ProblemSeverity.ERROR))
            .put(NON_ITEM_CONTEXTMENU, new ProblemType(
                    "CONTEXTMENU-flag points to widgets which are not items",
                    "%s is expected to be an item, but is not",
                    ProblemSeverity.ERROR))
            .put(WRONG_TYPE, new ProblemType(
                    "a symbol of wrong type was used",
                    "Expected %s to be of type %s but is %s",
                    ProblemSeverity.ERROR))
            .put(ILLEGAL_CASE_COND, new ProblemType(
                    "an invalid case-condition is used",
                    "Invalid case-condition: \"%s\".", ProblemSeverity.ERROR))
            .put(DOUBLE_DEFAULT, new ProblemType(
                    "two defaults were used in one case-statement",
                    "More than one \"default\" branch in case", ProblemSeverity.ERROR))
            .put(EMPTY_CASE_CONDITION, new ProblemType(
                    "the last case-condition is empty",
                    "There are no statements for condition \"%s\".",
                    ProblemSeverity.ERROR))
            .put(EMPTY_CASE_STATEMENT, new ProblemType(
                    "the case-statement is empty", "The case statement is empty.",
                    ProblemSeverity.ERROR))
            .put(STATEMENT_IN_WRONG_SECTION, new ProblemType(
                    "a statement in an ini-file was used outside the correct section",
                    "Statement in wrong section: \"%s\"", ProblemSeverity.ERROR))
            .put(RESERVED_KEYWORD, new ProblemType(
                    "an identifier has been used which conforms with a keyword",
                    "\"%s\" is a reserved keyword and cannot be used here.",
                    ProblemSeverity.ERROR))
            .put(SEGNAME_TOO_LONG, new ProblemType(
                    "a segment identifier is too long.",
                    "\"%s\" is longer than the maximal segment name length of " + MAX_SEGMENT_NAME_LENGTH + ".",
                    ProblemSeverity.ERROR))
            .put(WRONG_SYNTAX, new ProblemType(
                    "a statement was used with an incorrect syntax",
                    "Statement with wrong syntax: \"%s\"", ProblemSeverity.ERROR))
            .put(ILLEGAL_DOCU_NUMBER, new ProblemType(
                    "a class has a document-statement with an illegal number",
                    "Illegal number for class-documentation: %s", ProblemSeverity.ERROR))
            .put(STATEMENT_MISSING_COMMA, new ProblemType(
                    "a statement lacks a comma", "Statement \"%s\" lacks a comma.",
                    ProblemSeverity.ERROR))
            .put(NO_SUPER, new ProblemType(
                    "the keyword \"super\" was used even though the module does not inherit any other module",
                    "Current module (%s) has no super-module.", ProblemSeverity.ERROR))
            .put(NOT_INHERITED_FROM, new ProblemType(
                    "a parent-module is addressed with '::' but is the wrong parent-module",
                    "Current module (%s) is not inherited from %s", ProblemSeverity.ERROR))
            .put(MODULE_INHERITANCE_EXCEPT, new ProblemType(
                    "the module's inheritance was not correctly parsed yet",
                    "%s inherits %s, which has not been parsed so far.\n"
                    + "This is likely due to an error in the ext.", ProblemSeverity.ERROR))
            .put(NEGATIVE_BRACKETS, new ProblemType(
                    "a negative number occurred which was not embraced with brackets",
                    "Negative values must be embraced: \"(-%s)\".", ProblemSeverity.ERROR))
            .put(LONE_ELSE, new ProblemType(
                    "an else occurred to which no if could be found",
                    "\"else\" without matching \"if\"", ProblemSeverity.ERROR))
            .put(UNCLOSED_ML_COMMENT, new ProblemType(
                    "a multiline-comment was opened but not closed with the proper \"*/\"",
                    "Multiline-comment without closing \"*/\"", ProblemSeverity.ERROR))
            .put(UNCLOSED_STRING, new ProblemType(
                    "a string-literal was opened by \" but not closed by another \".",
                    "String without closing \"", ProblemSeverity.ERROR))
            .put(UNMATCHED_BRACKET, new ProblemType("a bracket could not be matched",
                    "Unmatched bracket: %s", ProblemSeverity.ERROR))
            .put(UNREADABLE_FILE, new ProblemType("a file could not be read",
                    "File could not be read: %s", ProblemSeverity.ERROR))
            .put(OTHER_SUPER_IN_EXT, new ProblemType(
                    "the module's inheritance given in the module itself and the extern-statement differ",
                    "Parent module \"%s\" does not coincide with already known parent module \"%s\".",
                    ProblemSeverity.ERROR))
            .put(OTHER_NAME_IN_EXT, new ProblemType(
                    "the information about the module's name from the ext and the module itself differ",
                    "Module's name \"%s\" could not be found in this file in the ext.",
                    ProblemSeverity.ERROR))
            .put(INHERITANCE_LOOP, new ProblemType(
                    "the module would inherit itself",
                    "module \"%s\" cannot be a parent-module, as it is a child-module already",
                    ProblemSeverity.ERROR))
            .put(EXTERN_OUTSIDE_GLOBAL, new ProblemType(
                    "an extern-statement is used within a module",
                    "Extern-statement inside a module's file", ProblemSeverity.ERROR))
            .put(PROVIDER_TRIGGERED, new ProblemType(
                    "provides and triggeredBy are both used in one extern declaration ",
                    "Module \"%s\" is provider \"%s\" and is triggered by messages",
                    ProblemSeverity.ERROR))
            .put(PARENT_CHANGE_WITHOUT_OVERWRITE, new ProblemType(
                    "a module's parent is changed without self-overwrite",
                    "change in parent '%s' without self-overwrite",
                    ProblemSeverity.ERROR))
            .put(MULTIPLE_DEFINITION_PROCEDURE, new ProblemType(
                    "a procedure is reimplemented in a module",
                    "Multiple definition of procedure \"%s\". It is implemented on line %s",
                    ProblemSeverity.ERROR))
            .put(DOUBLE_PROVIDER, new ProblemType(
                    "two non-inherited providers use the same message",
                    "Extern-statement specifies provider twice",
                    ProblemSeverity.ERROR))
            .put(STATIC_VAR_CLASH, new ProblemType(
                    "a static var and a non-static var have the same name",
                    "Static and non-static variables clash: %s",
                    ProblemSeverity.ERROR))
            .put(DOUBLE_SEGMENT, new ProblemType(
                    "two segment declarations have the same name",
                    "Double segment: %s", ProblemSeverity.WARNING))
            .put(SLOT_SPECIFIER_DOUBLE_NAME, new ProblemType(
                    "a slot and a specifier have the same name",
                    "Slot and Specifier with same name: %s", ProblemSeverity.ERROR))
            .put(SYSTEM_EVENT_DECL, new ProblemType(
                    "a message has been declared which is a system event",
                    "Declared message is a system event: %s", ProblemSeverity.ERROR))
            .put(DUPLICATE_INI_TOKEN, new ProblemType(
                    "an ini entry which may only be used once was used more than once",
                    "%s should only be used once per ini file", ProblemSeverity.ERROR))
            .put(DOUBLE_MESSAGE_IMPL, new ProblemType(
                    "a message is implemented twice in one action-list",
                    "Double message-implementation: %s in %s", ProblemSeverity.ERROR))
            .put(DOUBLE_WIDGET, new ProblemType(
                    "a widget has been implemented when there is already a widget with that name in that window",
                    "Double access-path \"%s\" without a different alias for each widget in window %s",
                    ProblemSeverity.ERROR))
            .put(DOUBLE_SECTION_WIDGET, new ProblemType(
                    "a widget without name has been used twice or more times for one window",
                    "Double name-less %s in widget %s", ProblemSeverity.ERROR))
            .put(DOUBLE_WINDOW_NAME, new ProblemType(
                    "two or more windows with the same name exist in the same module",
                    "Double window-name: \"%s\"", ProblemSeverity.ERROR))
            .put(AMBIGUOUS_WIDGET_HIERARCHY, new ProblemType(
                    "addressing a widget through its hierarchy is ambiguous. That is, one widget has two children with the same name.",
                    "Ambiguous hierarchy for widget %s in %s", ProblemSeverity.ERROR))
            .put(AMBIGUOUS_WIDGET_IDENTIFICATION, new ProblemType(
                    "addressing a widget through its window's name and another ID (name or alias) is ambiguous but should be precise",
                    "Ambiguous identification: %s in widget %s", ProblemSeverity.ERROR))
            .put(CLASS_UNAWARE_WIDGET, new ProblemType(
                    "an ambiguous widget is used in a class-unaware command",
                    "Ambiguous widget \"%s\" in class-unaware command \"%s\".", ProblemSeverity.ERROR))
            .put(WRONG_WIDGET_HIERARCHY, new ProblemType(
                    "a widget has been overwritten in a wrong hierarchy",
                    "Widget %s in window %s has been overwritten in wrong hierarchy: Parents %s in %s and %s in %s do not coincide.",
                    ProblemSeverity.ERROR))
            .put(NO_SUPER_IN_EXT, new ProblemType(
                    "the module's parent given in the module itself exists but is not specified in the extern-statement",
                    "Parent module \"%s\" was not specified in the extern-statement.",
                    ProblemSeverity.ERROR))
            .put(WIDGET_WRONG_COORDINATE, new ProblemType(
                    "two widgets have similar coordinates but one is predominant",
                    "Wrong %s-coordinate: %s in widget %s, probably should be %s.",
                    ProblemSeverity.ERROR))
            .put(WIDGETS_SIMILAR_COORDINATES, new ProblemType(
                    "two widgets have similar coordinates and none is predominant",
                    "Widget %s with %s-coordinate similar to other widgets' coordinate: %s and %s.",
                    ProblemSeverity.ERROR))
            .put(LAYOUT_WIDGET_IN_POSITION_ENV, new ProblemType(
                    "a layouted widget is placed in a positioned environment",
                    "Layouted widget %s is placed in positioned environment", ProblemSeverity.ERROR))
            .put(POSITION_WIDGET_IN_LAYOUT_ENV, new ProblemType(
                    "a positioned widget is placed in a layouted environment",
                    "Positioned widget %s is placed in layouted environment", ProblemSeverity.ERROR))
            .put(LOCAL_VAR_OUTSIDE_BLOCK, new ProblemType(
                    "a local variable has been declared outside a block",
                    "Declaration of local variable %s outside of any block", ProblemSeverity.ERROR))
            .put(MALFORMED_PARAMETER, new ProblemType(
                    "a command is followed by parenthesis, which aren't valid parameters "
                    + "but aren't separated by a comma",
                    "The command \"%s\" is followed by %s, which isn't a valid "
                    + "parameter for the command. Insert a comma after the command.",
                    ProblemSeverity.ERROR))
            .put(ITERATE_WITH_DEFINE, new ProblemType(
                    "both a procedure and a block have been used in an interate",
                    "Iterate with Define and block.", ProblemSeverity.WARNING))
            .put(IF_WITHOUT_EXPR, new ProblemType(
                    "there is no code for the if-statement but for the else-statement",
                    "%s without any expression. Consider using \"%s\".",
                    ProblemSeverity.ERROR))
            .put(ELSE_WITHOUT_EXPR, new ProblemType(
                    "there is an abandoned else-statement without code",
                    "\"else\" without any expression. Else-branch will be ignored.",
                    ProblemSeverity.WARNING))
            .put(DEPRECATED, new ProblemType("a deprecated statement occurred",
                    "The statement \"%s\" is deprecated. Please use \"%s\" instead.",
                    ProblemSeverity.WARNING))
            .put(NONLOCAL_VARIABLE_IN_PROC, new ProblemType(
                    "a non-local variable is declared inside a procedure",
                    "Non-local variable declaration \"%s\" in procedure",
                    ProblemSeverity.WARNING))
            .put(DEPRECATED_COMMAND, new ProblemType("a deprecated statement occurred",
                    "The statement \"%s\" in this form is deprecated.",
                    ProblemSeverity.WARNING))
            .put(DOUBLE_VARIABLE, new ProblemType(
                    "a variable is already known when being declared.",
                    "A variable with the name %s has already been declared for the module %s. Declaration will be ignored.",
                    ProblemSeverity.WARNING))
            .put(ABORTTXN_WITHOUT_CANCEL_IN_RETRYTXN, new ProblemType(
                    "No cancel after AbortTXN inside RetryTXN.",
                    "`AbortTXN` inside `RetryTXN` is not immediately followed by a `cancel` command. "
                    + "RetryTXN will implicitly execute a `cancel` command after aborting the transaction. "
                    + "Please add a `cancel` after `AbortTXN` for clarity.",
                    ProblemSeverity.WARNING))
            .put(OUTSIDE_LOOP, new ProblemType(
                    "'continue' found outside a loop",
                    "Command `%s` was found outside any loop",
                    ProblemSeverity.ERROR))
            .put(OUTSIDE_LOOP_RETRYTXN, new ProblemType(
                    "break was found outside loop or RetryTXN",
                    "Command `%s` was found outside any loop or `RetryTXN`",
                    ProblemSeverity.ERROR))
            .put(NESTED_RETRYTXN, new ProblemType(
                    "RetryTXN may not be nested",
                    "`RetryTXN` command was found inside a `RetryTXN` block. "
                    + "This is not allowed, because the inner RetryTXN would need to restart the outer transaction, "
                    + "which would prevent the outer RetryTXN from being able "
                    + "to roll back to its start state in case of a lock timeout or deadlock",
                    ProblemSeverity.ERROR))
            .put(ENDTXN_IN_RETRYTXN, new ProblemType(
                    "EndTXN not allowed inside RetryTXN",
                    "`EndTXN` command was found inside a `RetryTXN` block. "
                    + "This is not allowed, because ending the transaction would prevent RetryTXN "
                    + "from rolling back to its start state in case of a lock timeout or deadlock.",
                    ProblemSeverity.ERROR))
            .put(RETRIEVE_DOUBLE_VALUE, new ProblemType(
                    "in a retrieve-description an identifying number is used twice or more times",
                    "Double value: %s", ProblemSeverity.ERROR))
            .put(RETRIEVE_WRONG_VALUE, new ProblemType(
                    "in a retrieve-description an identifying number is not within the range 0..127",
                    "Invalid value %s, must be inbetween 0 and 127.", ProblemSeverity.ERROR))
            .put(SLOT_SPECIFIER_DOUBLE_VALUE, new ProblemType(
                    "in a slot- or specifier-description an identifying number is used twice or more times",
                    "Double value: %s", ProblemSeverity.ERROR))
            .put(CLASS_DOUBLE_VALUE, new ProblemType(
                    "in a class-description an identifying number is used twice or more times",
                    "Class identifier %s has already been used.", ProblemSeverity.ERROR))
            .put(INDEX_DOUBLE_VALUE, new ProblemType(
                    "in an index-description an identifying number is used twice or more times",
                    "Double value: %s", ProblemSeverity.ERROR))
            .put(INDEX_WRONG_VALUE, new ProblemType(
                    "in an index-description an identifying number is not within the range 0..127",
                    "Invalid value %s, must be inbetween 0 and 127.", ProblemSeverity.ERROR))
            .put(CLASS_WRONG_VALUE, new ProblemType(
                    "a class seems to be overwritten but the class-ID has changed",
                    "Class %s already exists with a different identifier: %s", ProblemSeverity.ERROR))
            .put(PSEUDO_CLASS_VALUE_OUT_OF_RANGE, new ProblemType(
                    "a pseudo class has a class-ID of invalid value",
                    "Class-ID %s of pseudo class %s is out of valid range between "
                    + MIN_PSEUDO_CLASS_VALUE + " and " + MAX_PSEUDO_CLASS_VALUE, ProblemSeverity.WARNING))
            .put(CLASS_VALUE_OUT_OF_RANGE, new ProblemType(
                    "a class has a class-ID of invalid value",
                    "Class-ID %s of class %s is out of valid range between "
                    + MIN_CLASS_VALUE + " and " + MAX_CLASS_VALUE, ProblemSeverity.ERROR))
            .put(PSEUDO_CLASS_MISSING_ID, new ProblemType(
                    "PseudoClass missing class id",
                    "PseudoClass(%s) declared without a class id", ProblemSeverity.ERROR))
            .put(UNKNOWN_INTERNAL_CLASS_NAME, new ProblemType(
                    "Unknown internal class name",
                    "Class(%s) has been declared without a class id but no internal class is known with this name. "
                    + "When renaming internal classes, the class id must always be specified explicitly.", ProblemSeverity.ERROR))
            .put(USED_DOUBLE_NUM_VALUE, new ProblemType(
                    "a num-block has two entries of the same value and is referenced in the dic-file",
                    "Double value in used num-block: \"%s\"", ProblemSeverity.ERROR))
            .put(USED_DOUBLE_NUM_TEXT, new ProblemType(
                    "in one num-block a text is used twice or more times and is referenced in the dic-file",
                    "Double text in used num-block: %s", ProblemSeverity.ERROR))
            .put(UNUSED_DOUBLE_NUM_VALUE, new ProblemType(
                    "a num-block has two entries of the same value but is not referenced in the dic-file",
                    "Double value in unused num-block: \"%s\"", ProblemSeverity.WARNING))
            .put(UNUSED_DOUBLE_NUM_TEXT, new ProblemType(
                    "in one num-block a text is used twice or more times but is not referenced in the dic-file",
                    "Double text in unused num-block: %s", ProblemSeverity.WARNING))
            .put(DOUBLE_NUM_ENTRY, new ProblemType(
                    "in one num-block two identical entries occur", "Double num-block-entry",
                    ProblemSeverity.WARNING))
            .put(MULTIPLE_IDENTIFIER, new ProblemType(
                    "same name ist used for different items",
                    "Identifier \"%s\" is used by %s", ProblemSeverity.ERROR))
            .put(LOCAL_NONLOCAL_IDENTIFIER, new ProblemType(
                    "local varname conflicts with nonlocal identifier",
                    "Name \"%s\" of local variable is already used by %s", ProblemSeverity.ERROR))
            .put(UNUSED_MOD_FILE, new ProblemType(
                    "a mod-file has not been used in the cxp or been declared in the ext",
                    "Unused mod-file: \"%s\"", ProblemSeverity.WARNING))
            .put(UNUSED_FILE, new ProblemType(
                    "a file has not been used in the cxp or been declared in the ext",
                    "Unused file: \"%s\"", ProblemSeverity.WARNING))
            .put(UNUSED_VARIABLE, new ProblemType(
                    "a variable has been declared but not used", "Variable unused: \"%s\"",
                    ProblemSeverity.WARNING))
            .put(WIDGET_WITHOUT_NAME, new ProblemType(
                    "a widget is being found without declaring its name", "Widget without a name: \"%s\"",
                    ProblemSeverity.WARNING))
            .put(UNDESCRIBED_WIDGET, new ProblemType(
                    "a widget has not been described by any prompt or label",
                    "Widget not described by any prompt or label: \"%s\"",
                    ProblemSeverity.WARNING))
            .put(FLAG_CLASH, new ProblemType(
                    "two widget flags are used on one widget which do not make sense together",
                    "Widget flags %s and %s clash.",
                    ProblemSeverity.WARNING))
            .put(AMBIGUOUS_WIDGET_IDENTIFICATION_PASSIVE, new ProblemType(
                    "A widget cannot be uniquely addressed in any way.",
                    "Ambiguous widget: %s in window %s",
                    ProblemSeverity.WARNING))
            .put(UNKNOWN_FILE_ON_STACK, new ProblemType(
                    "a string on the stack looks like a filename but the file referred to does not exist",
                    "File not found: %s",
                    ProblemSeverity.WARNING))
            .put(UNBOUND_DOC_COMMENT, new ProblemType(
                    "a multiline comment looks like a doc-comment but is not followed by a symbol to attach to",
                    "Doc-Comment without a procedure, message or module",
                    ProblemSeverity.WARNING))
            .put(UNKNOWN_DOC_COMMENT_KEYWORD, new ProblemType(
                    "a doc-comment contains an identifier prefixed by @, which is no known keyword",
                    "Unknown doc-keyword: %s",
                    ProblemSeverity.WARNING))
            .put(DOC_COMMENT_WRONG_SYNTAX, new ProblemType(
                    "a doc-comment contains a tag with wrong syntax",
                    "Wrong syntax for @%s-tag.\n"
                    + "Should be '{type} name - description'",
                    ProblemSeverity.WARNING))
            .put(WIDGET_DRAINED_WITH_PROCEDURE_CALL, new ProblemType(
                    "a widget has a procedure call in its accesspath but could be drained as there is no flag NO_DRAIN",
                    "Widget %s could be drained as there is no NO_DRAIN-flag but has a procedure call in its accesspath",
                    ProblemSeverity.WARNING))
            .put(LINEBREAK_BEFORE_COMMAND_PARAMETERS, new ProblemType(
                    "a command and it's parameters are separated by a newline",
                    "Parameters for command \"%s\" are separated by a newline.\n"
                    + "If %s isn't intended to be the parameters for %s, insert a comma after the command.",
                    ProblemSeverity.WARNING))
            .put(IMPROPER_ESCAPE, new ProblemType(
                    "a character was used after a single \\, which should not appear there",
                    "Improper escape: A '\\' has to be escaped inside a string.\n"
                    + "Therefore, \\%s should rather be written as \\\\%s.",
                    ProblemSeverity.WARNING))
            .put(INVALID_OVERWRITE, new ProblemType(
                    "overwrites is used with a module which is neither this module nor a parent",
                    "%s is neither parent nor the module itself",
                    ProblemSeverity.WARNING))
            .put(NO_VIABLE_ALT, new ProblemType(
                    "a set of tokens was expected but none matched the input",
                    "There is no alternative to match \"%s\"", ProblemSeverity.ERROR))
            .put(MISMATCHED_TOKEN, new ProblemType(
                    "a token had to appear but did not appear",
                    "Unexpected \"%s\". Expected \"%s\" to be here.", ProblemSeverity.ERROR))
            .put(UNWANTED_TOKEN, new ProblemType(
                    "a token does not fit but seems dispensable",
                    "Unnecessary \"%s\". It is being ignored.", ProblemSeverity.ERROR))
            .put(MISSING_TOKEN, new ProblemType(
                    "a token is not being found and seems to be just left out",
                    "Expected \"%s\" but encountered \"%s\". It is proceeded as if \"%s\" was here.", ProblemSeverity.ERROR))
            .put(EARLY_EXIT, new ProblemType(
                    "the input could not be interpreted in any way",
                    "Could not recognize anything.", ProblemSeverity.ERROR))
            .put(FAILED_PREDICATE, new ProblemType(
                    "a predicate had to be fulfilled but was not",
                    "Failed to satisfy the predicate \"%s\".", ProblemSeverity.ERROR))
            .put(EXPECT_WRONG_NUMBER, new ProblemType(
                    "EXPECT with unknown ID",
                    "EXPECT with unknown ID %s", ProblemSeverity.ERROR))
            .put(DEFAULT_PROBLEM, new ProblemType(
                    "an unregistered problem occurred",
                    "Unregistered problem: %s", ProblemSeverity.ERROR))
            .build();
    /**
     * Name-to-code map holding only registered codes, filled once by the static block below.
     * Because it is a BiMap, its inverse gives code-to-name, and each code appears under at most
     * one name. It is package-private, so other classes in this package can read it directly.
     */
    static final BiMap<String, Integer> integerFields;

    // maps the names of the int constants that are registered problem codes to their codes
    static {
        // Entries are gathered in a builder so that the final field is assigned exactly once,
        // after the scan has finished.
        ImmutableBiMap.Builder<String,Integer> builder = new ImmutableBiMap.Builder<>();
        // Returns every field declared here whatever its access, including messages and
        // integerFields themselves, but not the fields of the nested ProblemType. The array order
        // is unspecified, which does not matter because only the resulting set of entries counts.
        Field[] fields = ParserProblemConstants.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            Class<?> type = field.getType();
            // Integer.TYPE is the primitive int class, so only fields declared as int pass this
            // test. A field declared as Integer, or the map fields, are skipped.
            if (type == Integer.TYPE) {
                try {
                    // For a static field the receiver argument is ignored, so null is accepted.
                    // getInt returns the field's value, which for these constants is the declared
                    // one.
                    int errorCode = field.getInt(null);
                    // Keeps only int fields that are registered codes. For example, FILE_NOT_FOUND
                    // = 0 is a key, so "FILE_NOT_FOUND" maps to 0, while MAX_CLASS_VALUE = 32767
                    // is not, so it gets no entry. This depends on messages being built already,
                    // which holds because its initializer appears earlier and static initializers
                    // run in source order.
                    if (messages.containsKey(errorCode)) {
                        // Names are upper-cased so lookups can compare against an upper-cased
                        // query. The current names are already uppercase, so this only matters for
                        // a newly added field with lowercase letters. If two such names coincide
                        // after upper-casing, build() below rejects the duplicate key.
                        builder.put(field.getName().toUpperCase(), errorCode);
                    }
                } catch (IllegalArgumentException | IllegalAccessException ex) {
                    // unreadable fields are skipped
                }
            }
        }
        // This is where duplicates surface: ImmutableBiMap.Builder throws IllegalArgumentException
        // on a repeated name or a repeated code. Thrown inside a static initializer, that makes
        // the whole class unusable.
        integerFields = builder.build();
    }

    /**
     * Direct lookup in messages, with the int boxed to an Integer key. An unregistered code such
     * as 5 or 127 yields null rather than the DEFAULT_PROBLEM entry, so a caller that wants a
     * fallback has to ask for DEFAULT_PROBLEM itself.
     */
    public static final ProblemType getProblemType(int problemConstant) {
        return messages.get(problemConstant);
    }

    /**
     * Returns the key set of the immutable registry, so mutators on it throw
     * UnsupportedOperationException. Iteration follows registration order (0, 1, 2, 10, 109, 101
     * and so on) rather than ascending numbers, and includes -1 for DEFAULT_PROBLEM.
     */
    public static final Set<Integer> getMessageIdentifiers() {
        return messages.keySet();
    }

    /**
     * Case-insensitive translation from a constant's name to its code: "unknown_variable" is
     * upper-cased to "UNKNOWN_VARIABLE" and yields 102. Names of int fields that are not
     * registered codes, such as "MAX_CLASS_VALUE", were never put into integerFields and give
     * null, as does any unknown name. A null argument throws NullPointerException at toUpperCase.
     */
    public static Integer errorName2ErrorCode(String errorName) {
        String upperErrorName = errorName.toUpperCase();
        // A code is returned only when the name is a key of integerFields and the code it maps to
        // is also a key of messages; otherwise control falls through to the null branch.
        if (integerFields.containsKey(upperErrorName)
                && messages.containsKey(integerFields.get(upperErrorName))) {
            return integerFields.get(upperErrorName);
        } else {
            // Null means there is no registered name, so a caller that unboxes the result to int
            // without checking it will get a NullPointerException.
            return null;
        }
    }

    /**
     * Reverses errorName2ErrorCode through the BiMap's inverse: 102 gives "UNKNOWN_VARIABLE", -1
     * gives "DEFAULT_PROBLEM", and an unregistered value such as 127 gives null. The returned name
     * is the upper-cased field name, so passing it back to errorName2ErrorCode returns the same
     * code.
     */
    public static String errorCode2ErrorName(Integer errorcode) {
        if (messages.containsKey(errorcode)
                && integerFields.inverse().containsKey(errorcode)) {
            // The inverse lookup has exactly one answer per code, because the builder rejected
            // duplicate values when integerFields was created.
            return integerFields.inverse().get(errorcode);
        } else {
            // Reached for any code that is not in the registry or has no field name, including a
            // code that appears only as a limit constant.
            return null;
        }
    }
}
