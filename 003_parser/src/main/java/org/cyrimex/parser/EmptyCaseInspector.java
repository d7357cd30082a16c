/*
 * Matches CASE nodes in a tree-node stream and passes each one to inspectCaseStmnt, then walks
 * over that node's children without looking at them. topdown is the entry rule. It pushes a follow
 * set, calls case_stmnt and pops the set again. case_stmnt matches the CASE token, runs the
 * inspection only when the shared state's backtracking level is 1, and then consumes everything
 * between the node's DOWN and UP markers. Both rules share the RecognizerSharedState fields
 * failed, backtracking and _fsp with the base class. Each rule returns early when failed is set,
 * and catches a RecognitionException locally through reportError and recover.
 */
package org.cyrimex.parser;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;

/**
 * Syntax analysis of the case commands using the tree parser technique of
 * ANTLR.
 */
public class EmptyCaseInspector extends AbstractEmptyCaseInspector {
    /**
     * Indexed by token type, so each entry's position equals the matching constant below; for
     * example CASE = 14 and tokenNames[14] is "CASE". Indexes 0 to 3 hold the runtime's invalid,
     * end-of-rule, DOWN and UP markers, which is why the first grammar token, ACCESS_PATH_FLAG, is
     * 4 and the last, WS, is 158 in a 159-entry array.
     */
    public static final String[] tokenNames = new String[]{"<invalid>", "<EOR>", "<DOWN>", "<UP>", "ACCESS_PATH_FLAG", "AND", "APOSTROPHE", "ARROW", "AT", "BACKSLASH", "BOOLEAN", "BREAK", "CALL", "CANCEL", "CASE", "CHARACTER", "CHARSET_CONSTANT", "CHECK_CONSTANT", "COLON", "COLOR_CONSTANT", "COMMA", "CONTINUE", "CURRENCY", "DATE_FLAG", "DECLARE_MACRO", "DEFAULT", "DEFINE_MACRO", "DICTIONARY", "DIGIT", "DIVEQ", "DO", "DOT", "DOUBLE_COLON", "ELSE", "ENDCASE", "EQ", "EXTERN", "FLAG", "FLAG_CLIP", "FLAG_CONSTANT", "FLAG_CONTEXTMENU", "FLAG_DIRECTION", "FLAG_FIX_WIDTH", "FLAG_FONT", "FLAG_HEIGHT", "FLAG_HELP", "FLAG_ITEM", "FLAG_MASK", "FLAG_VOLATILE", "FLAG_WIDTH", "FLOAT", "FORMAT_FLAG", "GLOBALVAR", "GT", "HASH", "HEX", "ID", "ID_FRAGMENT", "IF", "IFNOT", "ILLEGAL_CHARACTER", "IMPORT_CTX", "INCLUDE", "INDEX_CONSTANT", "INT", "INVALID", "ITERATE", "LBRACE", "LINESTYLE_CONSTANT", "LOOP", "LPARENTHESIS", "LSQUARE", "LT", "MINUS", "MINUSEQ", "MLTEXT", "ML_COMMENT", "MULTEQ", "NEWLINE", "NONE", "NOT", "NOTEBOOK_FLAG", "NULL", "NUMERIC_FLAG", "OR", "OVERWRITES", "PARAM_ITERATE", "PATH_CONST", "PERCENT", "PHONECALL_CONSTANT", "PLUS", "PLUSEQ", "PROBLEM_COMMENT", "PROBLEM_INFO", "PROVIDES", "QUERY", "RBRACE", "RETRY_TXN", "RETURN", "RPARENTHESIS", "RSQUARE", "SEMI", "SINGLE_LINE_WS", "SLASH", "SL_COMMENT", "STAR", "STRING_LITERAL", "SUPER_MODULE", "SYNOPSIS", "TAB_ORDER_CONSTANT", "TASK_COMMENT", "TELEPHONE_FLAG", "TERM_CONSTANT", "TILDE", "TIME_CONSTANT", "TIME_FLAG", "TRIGGERED_BY", "TYPE", "TYPE_CONSTANT", "UNIT_ELEMENT", "UNIT_FLAG", "VALUE", "WHILE", "WIDGET_ATTACH", "WIDGET_CONSTRAINT", "WIDGET_FLAG", "WIDGET_IMPORT", "XOR", "ACCESS_PATH", "ACTION_LIST", "BLOCK", "CASE_CONDITION", "CASE_ENTRY", "DECLARATIONS", "DIALOG_FLAGS", "EXTERN_FILE", "FORMAT_FLAGS", "IV_COMMAND", "MACRO_CALL", "MESSAGE_ID", "MESSAGE_IMPL", "MODULE_ACTION_LIST", "MODULE_TREE", "NIL", "PROVIDER", "RETRY_TXN_PARAMETER", "SUBWIDGETCOLGROUP", "SUBWIDGETCOLS", "SUBWIDGETROW", "SUBWIDGETS", "SUBWIDGETSLAYOUTED", "VARIABLE", "VECTOR", "WIDGET", "WIDGET_ACTION_LIST", "WIDGET_FLAGS", "WIDGET_NAME", "WIDGET_WINDOW", "WS"};
    /**
     * EOF is -1 and so has no slot in tokenNames; any lookup by type must treat it separately.
     */
    public static final int EOF = -1;
    public static final int ACCESS_PATH_FLAG = 4;
    public static final int AND = 5;
    public static final int APOSTROPHE = 6;
    public static final int ARROW = 7;
    public static final int AT = 8;
    public static final int BACKSLASH = 9;
    public static final int BOOLEAN = 10;
    public static final int BREAK = 11;
    public static final int CALL = 12;
    public static final int CANCEL = 13;
    public static final int CASE = 14;
    public static final int CHARACTER = 15;
    public static final int CHARSET_CONSTANT = 16;
    public static final int CHECK_CONSTANT = 17;
    public static final int COLON = 18;
    public static final int COLOR_CONSTANT = 19;
    public static final int COMMA = 20;
    public static final int CONTINUE = 21;
    public static final int CURRENCY = 22;
    public static final int DATE_FLAG = 23;
    public static final int DECLARE_MACRO = 24;
    public static final int DEFAULT = 25;
    public static final int DEFINE_MACRO = 26;
    public static final int DICTIONARY = 27;
    public static final int DIGIT = 28;
    public static final int DIVEQ = 29;
    public static final int DO = 30;
    public static final int DOT = 31;
    public static final int DOUBLE_COLON = 32;
    public static final int ELSE = 33;
    public static final int ENDCASE = 34;
    public static final int EQ = 35;
    public static final int EXTERN = 36;
    public static final int FLAG = 37;
    public static final int FLAG_CLIP = 38;
    public static final int FLAG_CONSTANT = 39;
    public static final int FLAG_CONTEXTMENU = 40;
    public static final int FLAG_DIRECTION = 41;
    public static final int FLAG_FIX_WIDTH = 42;
    public static final int FLAG_FONT = 43;
    public static final int FLAG_HEIGHT = 44;
    public static final int FLAG_HELP = 45;
    public static final int FLAG_ITEM = 46;
    public static final int FLAG_MASK = 47;
    public static final int FLAG_VOLATILE = 48;
    public static final int FLAG_WIDTH = 49;
    public static final int FLOAT = 50;
    public static final int FORMAT_FLAG = 51;
    public static final int GLOBALVAR = 52;
    public static final int GT = 53;
    public static final int HASH = 54;
    public static final int HEX = 55;
    public static final int ID = 56;
    public static final int ID_FRAGMENT = 57;
    public static final int IF = 58;
    public static final int IFNOT = 59;
    public static final int ILLEGAL_CHARACTER = 60;
    public static final int IMPORT_CTX = 61;
    public static final int INCLUDE = 62;
    public static final int INDEX_CONSTANT = 63;
    public static final int INT = 64;
    public static final int INVALID = 65;
    public static final int ITERATE = 66;
    public static final int LBRACE = 67;
    public static final int LINESTYLE_CONSTANT = 68;
    public static final int LOOP = 69;
    public static final int LPARENTHESIS = 70;
    public static final int LSQUARE = 71;
    public static final int LT = 72;
    public static final int MINUS = 73;
    public static final int MINUSEQ = 74;
    public static final int MLTEXT = 75;
    public static final int ML_COMMENT = 76;
    public static final int MULTEQ = 77;
    public static final int NEWLINE = 78;
    public static final int NONE = 79;
    public static final int NOT = 80;
    public static final int NOTEBOOK_FLAG = 81;
    public static final int NULL = 82;
    public static final int NUMERIC_FLAG = 83;
    public static final int OR = 84;
    public static final int OVERWRITES = 85;
    public static final int PARAM_ITERATE = 86;
    public static final int PATH_CONST = 87;
    public static final int PERCENT = 88;
    public static final int PHONECALL_CONSTANT = 89;
    public static final int PLUS = 90;
    public static final int PLUSEQ = 91;
    public static final int PROBLEM_COMMENT = 92;
    public static final int PROBLEM_INFO = 93;
    public static final int PROVIDES = 94;
    public static final int QUERY = 95;
    public static final int RBRACE = 96;
    public static final int RETRY_TXN = 97;
    public static final int RETURN = 98;
    public static final int RPARENTHESIS = 99;
    public static final int RSQUARE = 100;
    public static final int SEMI = 101;
    public static final int SINGLE_LINE_WS = 102;
    public static final int SLASH = 103;
    public static final int SL_COMMENT = 104;
    public static final int STAR = 105;
    public static final int STRING_LITERAL = 106;
    public static final int SUPER_MODULE = 107;
    public static final int SYNOPSIS = 108;
    public static final int TAB_ORDER_CONSTANT = 109;
    public static final int TASK_COMMENT = 110;
    public static final int TELEPHONE_FLAG = 111;
    public static final int TERM_CONSTANT = 112;
    public static final int TILDE = 113;
    public static final int TIME_CONSTANT = 114;
    public static final int TIME_FLAG = 115;
    public static final int TRIGGERED_BY = 116;
    public static final int TYPE = 117;
    public static final int TYPE_CONSTANT = 118;
    public static final int UNIT_ELEMENT = 119;
    public static final int UNIT_FLAG = 120;
    public static final int VALUE = 121;
    public static final int WHILE = 122;
    public static final int WIDGET_ATTACH = 123;
    public static final int WIDGET_CONSTRAINT = 124;
    public static final int WIDGET_FLAG = 125;
    public static final int WIDGET_IMPORT = 126;
    public static final int XOR = 127;
    public static final int ACCESS_PATH = 128;
    public static final int ACTION_LIST = 129;
    public static final int BLOCK = 130;
    public static final int CASE_CONDITION = 131;
    public static final int CASE_ENTRY = 132;
    public static final int DECLARATIONS = 133;
    public static final int DIALOG_FLAGS = 134;
    public static final int EXTERN_FILE = 135;
    public static final int FORMAT_FLAGS = 136;
    public static final int IV_COMMAND = 137;
    public static final int MACRO_CALL = 138;
    public static final int MESSAGE_ID = 139;
    public static final int MESSAGE_IMPL = 140;
    public static final int MODULE_ACTION_LIST = 141;
    public static final int MODULE_TREE = 142;
    public static final int NIL = 143;
    public static final int PROVIDER = 144;
    public static final int RETRY_TXN_PARAMETER = 145;
    public static final int SUBWIDGETCOLGROUP = 146;
    public static final int SUBWIDGETCOLS = 147;
    public static final int SUBWIDGETROW = 148;
    public static final int SUBWIDGETS = 149;
    public static final int SUBWIDGETSLAYOUTED = 150;
    public static final int VARIABLE = 151;
    public static final int VECTOR = 152;
    public static final int WIDGET = 153;
    public static final int WIDGET_ACTION_LIST = 154;
    public static final int WIDGET_FLAGS = 155;
    public static final int WIDGET_NAME = 156;
    public static final int WIDGET_WINDOW = 157;
    public static final int WS = 158;

    // Delegates
    public AbstractEmptyCaseInspector[] getDelegates() {
        // Returns a new empty array on each call, so there are no delegate recognizers for callers
        // to walk.
        return new AbstractEmptyCaseInspector[]{};
    }

    // Constructors
    public EmptyCaseInspector(TreeNodeStream input) {
        // Starts from a fresh RecognizerSharedState, so failed, backtracking and the follow-stack
        // index begin at their defaults.
        this(input, new RecognizerSharedState());
    }

    public EmptyCaseInspector(TreeNodeStream input, RecognizerSharedState state) {
        // The state object is passed on unchanged, so a caller that supplies its own state shares
        // failed and backtracking with any other recognizer using that object.
        super(input, state);
    }

    @Override
    public String[] getTokenNames() {
        return EmptyCaseInspector.tokenNames;
    }

    @Override
    public String getGrammarFileName() {
        // Returns a fixed resource path string that is not read from disk here.
        return "org/cyrimex/parser/EmptyCaseInspector.g";
    }

    @Override
    protected int getCASE_CONDITION() {
        // Gives base-class code that calls this override the CASE_CONDITION type number, 131,
        // defined in this class.
        return EmptyCaseInspector.CASE_CONDITION;
    }

    // $ANTLR start "topdown"
    // topdown : case_stmnt ;
    public final void topdown() throws RecognitionException {
        try {
            {
                // The follow set pushed here feeds error recovery inside case_stmnt. The _fsp
                // decrement after the call pops it, and skipping that pop would leave the follow
                // stack growing by one entry per call.
                pushFollow(EmptyCaseInspector.FOLLOW_case_stmnt_in_topdown72);
                case_stmnt();

                state._fsp--;
                // When failed is set, case_stmnt did not match, for instance because the current
                // node is not CASE. The rule stops without reporting anything, so the caller can
                // try elsewhere.
                if (state.failed)
                    return;

            }

        } catch (RecognitionException re) {
            // Errors are reported and recovered here rather than thrown, so callers of topdown see
            // a return either way.
            reportError(re);
            recover(input, re);
        } finally {
        }
        return;
    }

    // $ANTLR end "topdown"

    // $ANTLR start "case_stmnt"
    // case_stmnt : CASE ( . )* ;
    public final void case_stmnt() throws RecognitionException {
        CommonTree CASE1 = null;

        try {
            {
                // Consumes exactly one node, which must be of type CASE. The returned CommonTree
                // is the only handle to the node passed to inspectCaseStmnt, and it stays null if
                // the match fails.
                CASE1 = (CommonTree) match(input, EmptyCaseInspector.CASE,
                        EmptyCaseInspector.FOLLOW_CASE_in_case_stmnt84);
                // With backtracking above 0, a mismatch sets failed instead of throwing, so this
                // return skips both the inspection and the child walk.
                if (state.failed)
                    return;
                // The inspection runs only at backtracking level exactly 1. At level 0, or at
                // deeper levels, a CASE node is matched and its children skipped, but
                // inspectCaseStmnt is never called.
                if (state.backtracking == 1) {

                    inspectCaseStmnt(CASE1);

                }
                // A CASE node without children has no DOWN marker next, so the rule ends right
                // after the CASE token. A CASE with children goes on to consume them all.
                if (input.LA(1) == Token.DOWN) {
                    match(input, Token.DOWN, null);
                    if (state.failed)
                        return;
                    // ( . )*
                    loop1: do {
                        // Defaults to the exit branch, so any lookahead that meets neither test
                        // below also ends the loop.
                        int alt1 = 2;
                        int LA1_0 = input.LA(1);

                        // Types 4 to 158 cover every grammar token while leaving out the invalid,
                        // end-of-rule, DOWN and UP markers. For CASE(ID BLOCK(...)), the loop
                        // takes ID, then BLOCK, and exits when UP comes next.
                        if (((LA1_0 >= ACCESS_PATH_FLAG) && (LA1_0 <= WS))) {
                            alt1 = 1;
                        } else if ((LA1_0 == Token.UP)) {
                            alt1 = 2;
                        }

                        switch (alt1) {
                        case 1:
                            {
                                // matchAny on a tree parser takes the whole subtree when the node
                                // has children. A nested BLOCK therefore goes as one step, and its
                                // own DOWN and UP never reach the loop test.
                                matchAny(input);
                                if (state.failed)
                                    return;

                            }
                            break;

                        default:
                            // Leaving on UP is the normal exit. Leaving on any other type, such as
                            // EOF, makes the following UP match fail.
                            break loop1;
                        }
                    } while (true);

                    // Closes the CASE node's child list. Without this match the stream would stay
                    // inside the node and the next topdown call would start at the wrong level.
                    match(input, Token.UP, null);
                    if (state.failed)
                        return;
                }

            }

        } catch (RecognitionException re) {
            // Recovery consumes input according to the follow sets on the stack. That is why
            // topdown must push its set before calling this rule.
            reportError(re);
            recover(input, re);
        } finally {
        }
        return;
    }

    // $ANTLR end "case_stmnt"

    public static final BitSet FOLLOW_case_stmnt_in_topdown72 = new BitSet(new long[] { 0x0000000000000002L });
    /**
     * The only set bit is bit 2, the DOWN position in tokenNames, because a CASE match may be
     * followed by its child list.
     */
    public static final BitSet FOLLOW_CASE_in_case_stmnt84 = new BitSet(new long[] { 0x0000000000000004L });
}
