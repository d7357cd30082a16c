/*
 * Matches a WIDGET_ATTACH subtree in an already-built syntax tree, of the shape WIDGET_ATTACH over
 * one or two ACCESS_PATH children, one or more FLAG_DIRECTION nodes and an optional INT. topdown
 * is the entry point and calls attach; attach uses accesspath for each access path, and accesspath
 * and subrule together consume whatever nested children hang below an ACCESS_PATH without checking
 * their types. When the whole shape matches at backtracking depth 1, the WIDGET_ATTACH node goes
 * to attachWidget in the base class, and a recognition exception caught after the root matched at
 * that depth publishes a problem against the root's token. The rules share the static token
 * constants, the token names, the follow sets and the recognizer state.
 */
package org.cyrimex.parser;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;

public class AttachScanner extends AbstractAttachScanner {
    /**
     * Indexed by token type: entries 0 to 3 are the runtime's invalid, end-of-rule, DOWN and UP
     * markers, and every later name sits at the value of its constant below, so tokenNames[123] is
     * "WIDGET_ATTACH" and tokenNames[158] is "WS".
     */
    public static final String[] tokenNames = new String[]{
            "<invalid>", "<EOR>", "<DOWN>", "<UP>", "ACCESS_PATH_FLAG", "AND", "APOSTROPHE", "ARROW", "AT", "BACKSLASH", "BOOLEAN", "BREAK", "CALL", "CANCEL", "CASE", "CHARACTER", "CHARSET_CONSTANT", "CHECK_CONSTANT", "COLON", "COLOR_CONSTANT", "COMMA", "CONTINUE", "CURRENCY", "DATE_FLAG", "DECLARE_MACRO", "DEFAULT", "DEFINE_MACRO", "DICTIONARY", "DIGIT", "DIVEQ", "DO", "DOT", "DOUBLE_COLON", "ELSE", "ENDCASE", "EQ", "EXTERN", "FLAG", "FLAG_CLIP", "FLAG_CONSTANT", "FLAG_CONTEXTMENU", "FLAG_DIRECTION", "FLAG_FIX_WIDTH", "FLAG_FONT", "FLAG_HEIGHT", "FLAG_HELP", "FLAG_ITEM", "FLAG_MASK", "FLAG_VOLATILE", "FLAG_WIDTH", "FLOAT", "FORMAT_FLAG", "GLOBALVAR", "GT", "HASH", "HEX", "ID", "ID_FRAGMENT", "IF", "IFNOT", "ILLEGAL_CHARACTER", "IMPORT_CTX", "INCLUDE", "INDEX_CONSTANT", "INT", "INVALID", "ITERATE", "LBRACE", "LINESTYLE_CONSTANT", "LOOP", "LPARENTHESIS", "LSQUARE", "LT", "MINUS", "MINUSEQ", "MLTEXT", "ML_COMMENT", "MULTEQ", "NEWLINE", "NONE", "NOT", "NOTEBOOK_FLAG", "NULL", "NUMERIC_FLAG", "OR", "OVERWRITES", "PARAM_ITERATE", "PATH_CONST", "PERCENT", "PHONECALL_CONSTANT", "PLUS", "PLUSEQ", "PROBLEM_COMMENT", "PROBLEM_INFO", "PROVIDES", "QUERY", "RBRACE", "RETRY_TXN", "RETURN", "RPARENTHESIS", "RSQUARE", "SEMI", "SINGLE_LINE_WS", "SLASH", "SL_COMMENT", "STAR", "STRING_LITERAL", "SUPER_MODULE", "SYNOPSIS", "TAB_ORDER_CONSTANT", "TASK_COMMENT", "TELEPHONE_FLAG", "TERM_CONSTANT", "TILDE", "TIME_CONSTANT", "TIME_FLAG", "TRIGGERED_BY", "TYPE", "TYPE_CONSTANT", "UNIT_ELEMENT", "UNIT_FLAG", "VALUE", "WHILE", "WIDGET_ATTACH", "WIDGET_CONSTRAINT", "WIDGET_FLAG", "WIDGET_IMPORT", "XOR", "ACCESS_PATH", "ACTION_LIST", "BLOCK", "CASE_CONDITION", "CASE_ENTRY", "DECLARATIONS", "DIALOG_FLAGS", "EXTERN_FILE", "FORMAT_FLAGS", "IV_COMMAND", "MACRO_CALL", "MESSAGE_ID", "MESSAGE_IMPL", "MODULE_ACTION_LIST", "MODULE_TREE", "NIL", "PROVIDER", "RETRY_TXN_PARAMETER", "SUBWIDGETCOLGROUP", "SUBWIDGETCOLS", "SUBWIDGETROW", "SUBWIDGETS", "SUBWIDGETSLAYOUTED", "VARIABLE", "VECTOR", "WIDGET", "WIDGET_ACTION_LIST", "WIDGET_FLAGS", "WIDGET_NAME", "WIDGET_WINDOW", "WS"
    };
    public static final int EOF = -1;
    /**
     * Token types run without gaps from 4 to 158; the scanning loops in accesspath and subrule
     * treat exactly this range as an ordinary node to skip.
     */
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
    /**
     * Follow sets for ANTLR error recovery, named by matched element, rule and position; each long
     * array is a bit set in which bit n of word k stands for token type 64k+n, and pushFollow or
     * match hands it to the runtime.
     */
    public static final BitSet FOLLOW_attach_in_topdown72 = new BitSet(new long[]{2});
    public static final BitSet FOLLOW_WIDGET_ATTACH_in_attach111 = new BitSet(new long[]{4});
    public static final BitSet FOLLOW_accesspath_in_attach115 = new BitSet(new long[]{2199023255552L, 0, 1});
    public static final BitSet FOLLOW_accesspath_in_attach117 = new BitSet(new long[]{2199023255552L});
    public static final BitSet FOLLOW_FLAG_DIRECTION_in_attach120 = new BitSet(new long[]{2199023255560L, 1});
    public static final BitSet FOLLOW_INT_in_attach123 = new BitSet(new long[]{8});
    public static final BitSet FOLLOW_ACCESS_PATH_in_accesspath157 = new BitSet(new long[]{4});
    public static final BitSet FOLLOW_subrule_in_accesspath162 = new BitSet(new long[]{-4, -1, Integer.MAX_VALUE});
    public static final BitSet FOLLOW_DOWN_in_subrule178 = new BitSet(new long[]{-4, -1, Integer.MAX_VALUE});
    public static final BitSet FOLLOW_subrule_in_subrule183 = new BitSet(new long[]{-4, -1, Integer.MAX_VALUE});
    public static final BitSet FOLLOW_UP_in_subrule187 = new BitSet(new long[]{2});

    /**
     * Starts with fresh shared state, so backtracking depth, the failed flag and the follow stack
     * begin empty.
     */
    public AttachScanner(TreeNodeStream input) {
        this(input, new RecognizerSharedState());
    }

    /**
     * Passing an existing state lets this scanner share backtracking depth and the follow stack
     * with another recognizer.
     */
    public AttachScanner(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /**
     * Returns the shared static array itself, so a caller that changes an entry changes the names
     * seen by every instance.
     */
    @Override
    public String[] getTokenNames() {
        return tokenNames;
    }

    @Override
    public String getGrammarFileName() {
        return "org/cyrimex/parser/AttachScanner.g";
    }

    // The attach grammar's flags are direction flags.
    @Override
    protected int getFLAG() {
        return FLAG_DIRECTION;
    }

    /**
     * Like getFLAG, these hooks give the base class token type numbers from this grammar's table.
     */
    @Override
    protected int getACCESS_PATH() {
        return ACCESS_PATH;
    }

    @Override
    protected int getINT() {
        return INT;
    }

    /**
     * The window hook answers with WIDGET_WINDOW (157), since this table has no token named
     * WINDOW.
     */
    @Override
    protected int getWINDOW() {
        return WIDGET_WINDOW;
    }

    @Override
    protected int getMODULE_TREE() {
        return MODULE_TREE;
    }

    /**
     * Exceptions are reported and recovered here rather than thrown to whoever drives topdown.
     */
    @Override
    public final void topdown() throws RecognitionException {
        try {
            this.pushFollow(FOLLOW_attach_in_topdown72);
            this.attach();
            // Pops the follow set pushed before attach; every pushFollow in this class is paired
            // with such a decrement so the follow stack stays balanced.
            --this.state._fsp;
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

    }

    /**
     * Matches the tree form WIDGET_ATTACH DOWN accesspath accesspath? FLAG_DIRECTION+ INT? UP,
     * with attachWidget as the action once UP has matched.
     */
    public final void attach() throws RecognitionException {
        CommonTree w = null;
        boolean isAttachRoot = false;

        try {
            // 123 is WIDGET_ATTACH; w keeps the matched node for attachWidget and for the problem
            // report in the catch block.
            w = (CommonTree) this.match(this.input, 123, FOLLOW_WIDGET_ATTACH_in_attach111);
            // Each step checks state.failed because, while backtracking, a failed match sets that
            // flag instead of throwing, and returning at once unwinds the rule.
            if (!this.state.failed) {
                // The root flag and the attachWidget call are both gated on depth exactly 1, so
                // they do not run at depth 0 or inside deeper speculation.
                if (this.state.backtracking == 1) {
                    isAttachRoot = true;
                }

                // 2 is DOWN, so a WIDGET_ATTACH with no children fails here.
                this.match(this.input, 2, (BitSet) null);
                if (!this.state.failed) {
                    this.pushFollow(FOLLOW_accesspath_in_attach115);
                    this.accesspath();
                    --this.state._fsp;
                    if (!this.state.failed) {
                        // Decision for the optional second access path: only a next node of type
                        // 128 (ACCESS_PATH) selects alternative 1.
                        int alt2 = 2;
                        int LA2_0 = this.input.LA(1);
                        if (LA2_0 == 128) {
                            alt2 = 1;
                        }

                        // Case 1 has no break and falls into default, so both paths go on to the
                        // flag loop.
                        switch (alt2) {
                            case 1:
                                this.pushFollow(FOLLOW_accesspath_in_attach117);
                                this.accesspath();
                                --this.state._fsp;
                                if (this.state.failed) {
                                    return;
                                }
                            default:
                                // cnt3 counts FLAG_DIRECTION (41) nodes; the loop consumes them
                                // until the next node is of another type.
                                int cnt3 = 0;

                                while (true) {
                                    int alt3 = 2;
                                    int LA3_0 = this.input.LA(1);
                                    if (LA3_0 == 41) {
                                        alt3 = 1;
                                    }

                                    switch (alt3) {
                                        case 1:
                                            this.match(this.input, 41, FOLLOW_FLAG_DIRECTION_in_attach120);
                                            if (this.state.failed) {
                                                return;
                                            }

                                            ++cnt3;
                                            break;
                                        default:
                                            // FLAG_DIRECTION+ needs at least one flag: ACCESS_PATH
                                            // followed straight by INT leaves cnt3 at 0 and takes
                                            // the else branch.
                                            if (cnt3 >= 1) {
                                                // alt2 is reused here for the optional INT (64)
                                                // before the closing UP.
                                                alt2 = 2;
                                                int LA4_0 = this.input.LA(1);
                                                if (LA4_0 == 64) {
                                                    alt2 = 1;
                                                }

                                                switch (alt2) {
                                                    // Case 1 again falls through, so after an INT the
                                                    // rule still has to match UP.
                                                    case 1:
                                                        this.match(this.input, 64, FOLLOW_INT_in_attach123);
                                                        if (this.state.failed) {
                                                            return;
                                                        }
                                                    default:
                                                        // 3 is UP; any node still left at this level, such
                                                        // as a second INT, makes this match fail.
                                                        this.match(this.input, 3, (BitSet) null);
                                                        if (!this.state.failed) {
                                                            // attachWidget only sees a subtree whose every
                                                            // element has matched through UP.
                                                            if (this.state.backtracking == 1) {
                                                                this.attachWidget(w);
                                                            }

                                                        }
                                                        return;
                                                }
                                            } else {
                                                // While speculating, the failure is only flagged so
                                                // the caller can try something else; an
                                                // EarlyExitException for decision 2 is thrown only
                                                // outside backtracking.
                                                if (this.state.backtracking > 0) {
                                                    this.state.failed = true;
                                                    return;
                                                }

                                                EarlyExitException eee = new EarlyExitException(2, this.input);
                                                throw eee;
                                            }
                                    }
                                }
                        }
                    }
                }
            }
        } catch (RecognitionException re) {
            // isAttachRoot turns true only after the WIDGET_ATTACH match succeeded at depth 1, so
            // w is non-null whenever w.token is read here; the code 163 is passed on as given.
            if (isAttachRoot) {
                this.publishProblem(163, w.token);
            }

            this.reportError(re);
            this.recover(this.input, re);
        }

    }

    /**
     * Matches one ACCESS_PATH node plus whatever subtree hangs below it, without checking the
     * types of the children.
     */
    public final void accesspath() throws RecognitionException {
        try {
            this.match(this.input, 128, FOLLOW_ACCESS_PATH_in_accesspath157);
            if (!this.state.failed) {
                // With no DOWN after it, a childless ACCESS_PATH is accepted and the rule returns
                // without matching UP.
                if (this.input.LA(1) == 2) {
                    this.match(this.input, 2, (BitSet) null);
                    if (this.state.failed) {
                        return;
                    }

                    while (true) {
                        int alt4 = 3;
                        int LA4_0 = this.input.LA(1);
                        // Types 4 to 158 are skipped with the runtime's matchAny, a DOWN (2)
                        // starts a nested level in subrule, and anything else, UP or end of input,
                        // ends the loop.
                        if (LA4_0 >= 4 && LA4_0 <= 158) {
                            alt4 = 1;
                        } else if (LA4_0 == 2) {
                            alt4 = 2;
                        }

                        switch (alt4) {
                            case 1:
                                this.matchAny(this.input);
                                if (this.state.failed) {
                                    return;
                                }
                                break;
                            case 2:
                                this.pushFollow(FOLLOW_subrule_in_accesspath162);
                                this.subrule();
                                --this.state._fsp;
                                if (this.state.failed) {
                                    return;
                                }
                                break;
                            default:
                                // Closes the ACCESS_PATH level; if the loop stopped at end of
                                // input instead of UP, this match fails.
                                this.match(this.input, 3, (BitSet) null);
                                if (this.state.failed) {
                                    return;
                                }

                                return;
                        }
                    }
                }
            }
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

    }

    /**
     * Consumes one DOWN to UP nesting level and calls itself for each deeper DOWN, so the
     * recursion depth follows the tree's nesting depth.
     */
    public final void subrule() throws RecognitionException {
        try {
            this.match(this.input, 2, FOLLOW_DOWN_in_subrule178);
            if (!this.state.failed) {
                while (true) {
                    int alt5 = 3;
                    int LA5_0 = this.input.LA(1);
                    // Same three-way choice as in accesspath: a node type to skip, a deeper level,
                    // or the end of this level.
                    if (LA5_0 >= 4 && LA5_0 <= 158) {
                        alt5 = 1;
                    } else if (LA5_0 == 2) {
                        alt5 = 2;
                    }

                    switch (alt5) {
                        case 1:
                            this.matchAny(this.input);
                            if (this.state.failed) {
                                return;
                            }
                            break;
                        case 2:
                            this.pushFollow(FOLLOW_subrule_in_subrule183);
                            this.subrule();
                            --this.state._fsp;
                            if (this.state.failed) {
                                return;
                            }
                            break;
                        default:
                            // Unlike the UP match in accesspath, this one passes a follow set to
                            // the runtime.
                            this.match(this.input, 3, FOLLOW_UP_in_subrule187);
                            if (this.state.failed) {
                                return;
                            }

                            return;
                    }
                }
            }
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

    }

    /**
     * Returns a new empty array on each call, as this scanner uses no delegate grammars.
     */
    public AbstractAttachScanner[] getDelegates() {
        return new AbstractAttachScanner[0];
    }
}
