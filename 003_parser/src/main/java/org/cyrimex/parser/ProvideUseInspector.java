/*
 * Matches macro-call subtrees in an ANTLR tree node stream and reports each one to an inspection
 * hook of the base class. The entry rule topdown peeks up to three nodes ahead. A MACRO_CALL node
 * whose first child is an ID goes to provide_call, and one whose first child is SUPER_MODULE goes
 * to super_call. Both rules consume the subtree with match calls and pass the two captured child
 * nodes to inspectProviderUse or inspectSuper, but only while the shared recognizer state reports
 * a backtracking depth of exactly one. Any other shape is reported as a recognition error and
 * recovered from inside the rule that hit it.
 */
package org.cyrimex.parser;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;

/**
 * Walks the tree and hands provider and super macro calls to the inspection hooks
 */
@SuppressWarnings("all")
public class ProvideUseInspector extends AbstractProvideUseInspector {
    /**
     * Indexed by token type, so entry i is the display name of type i: ID (56) reads
     * tokenNames[56], and the first four slots cover the invalid, end-of-rule, DOWN and UP
     * markers.
     */
    public static final String[] tokenNames = new String[] {
        "<invalid>", "<EOR>", "<DOWN>", "<UP>", "ACCESS_PATH_FLAG", "AND", "APOSTROPHE", "ARROW", "AT", "BACKSLASH", "BOOLEAN", "BREAK", "CALL", 
        "CANCEL", "CASE", "CHARACTER", "CHARSET_CONSTANT", "CHECK_CONSTANT", "COLON", "COLOR_CONSTANT", "COMMA", "CONTINUE", "CURRENCY", "DATE_FLAG", 
        "DECLARE_MACRO", "DEFAULT", "DEFINE_MACRO", "DICTIONARY", "DIGIT", "DIVEQ", "DO", "DOT", "DOUBLE_COLON", "ELSE", "ENDCASE", "EQ", "EXTERN", 
        "FLAG", "FLAG_CLIP", "FLAG_CONSTANT", "FLAG_CONTEXTMENU", "FLAG_DIRECTION", "FLAG_FIX_WIDTH", "FLAG_FONT", "FLAG_HEIGHT", "FLAG_HELP", "FLAG_ITEM", 
        "FLAG_MASK", "FLAG_VOLATILE", "FLAG_WIDTH", "FLOAT", "FORMAT_FLAG", "GLOBALVAR", "GT", "HASH", "HEX", "ID", "ID_FRAGMENT", "IF", "IFNOT", 
        "ILLEGAL_CHARACTER", "IMPORT_CTX", "INCLUDE", "INDEX_CONSTANT", "INT", "INVALID", "ITERATE", "LBRACE", "LINESTYLE_CONSTANT", "LOOP", "LPARENTHESIS", 
        "LSQUARE", "LT", "MINUS", "MINUSEQ", "MLTEXT", "ML_COMMENT", "MULTEQ", "NEWLINE", "NONE", "NOT", "NOTEBOOK_FLAG", "NULL", "NUMERIC_FLAG", 
        "OR", "OVERWRITES", "PARAM_ITERATE", "PATH_CONST", "PERCENT", "PHONECALL_CONSTANT", "PLUS", "PLUSEQ", "PROBLEM_COMMENT", "PROBLEM_INFO", 
        "PROVIDES", "QUERY", "RBRACE", "RETRY_TXN", "RETURN", "RPARENTHESIS", "RSQUARE", "SEMI", "SINGLE_LINE_WS", "SLASH", "SL_COMMENT", "STAR", 
        "STRING_LITERAL", "SUPER_MODULE", "SYNOPSIS", "TAB_ORDER_CONSTANT", "TASK_COMMENT", "TELEPHONE_FLAG", "TERM_CONSTANT", "TILDE", "TIME_CONSTANT", 
        "TIME_FLAG", "TRIGGERED_BY", "TYPE", "TYPE_CONSTANT", "UNIT_ELEMENT", "UNIT_FLAG", "VALUE", "WHILE", "WIDGET_ATTACH", "WIDGET_CONSTRAINT", 
        "WIDGET_FLAG", "WIDGET_IMPORT", "XOR", "ACCESS_PATH", "ACTION_LIST", "BLOCK", "CASE_CONDITION", "CASE_ENTRY", "DECLARATIONS", "DIALOG_FLAGS", 
        "EXTERN_FILE", "FORMAT_FLAGS", "IV_COMMAND", "MACRO_CALL", "MESSAGE_ID", "MESSAGE_IMPL", "MODULE_ACTION_LIST", "MODULE_TREE", "NIL", "PROVIDER", 
        "RETRY_TXN_PARAMETER", "SUBWIDGETCOLGROUP", "SUBWIDGETCOLS", "SUBWIDGETROW", "SUBWIDGETS", "SUBWIDGETSLAYOUTED", "VARIABLE", "VECTOR", "WIDGET", 
        "WIDGET_ACTION_LIST", "WIDGET_FLAGS", "WIDGET_NAME", "WIDGET_WINDOW", "WS"
    };
    /**
     * The token type constants below must stay in step with tokenNames and with the numbers that
     * the get accessors further down return.
     */
    public static final int EOF=-1;
    public static final int ACCESS_PATH_FLAG=4;
    public static final int AND=5;
    public static final int APOSTROPHE=6;
    public static final int ARROW=7;
    public static final int AT=8;
    public static final int BACKSLASH=9;
    public static final int BOOLEAN=10;
    public static final int BREAK=11;
    public static final int CALL=12;
    public static final int CANCEL=13;
    public static final int CASE=14;
    public static final int CHARACTER=15;
    public static final int CHARSET_CONSTANT=16;
    public static final int CHECK_CONSTANT=17;
    public static final int COLON=18;
    public static final int COLOR_CONSTANT=19;
    public static final int COMMA=20;
    public static final int CONTINUE=21;
    public static final int CURRENCY=22;
    public static final int DATE_FLAG=23;
    public static final int DECLARE_MACRO=24;
    public static final int DEFAULT=25;
    public static final int DEFINE_MACRO=26;
    public static final int DICTIONARY=27;
    public static final int DIGIT=28;
    public static final int DIVEQ=29;
    public static final int DO=30;
    public static final int DOT=31;
    public static final int DOUBLE_COLON=32;
    public static final int ELSE=33;
    public static final int ENDCASE=34;
    public static final int EQ=35;
    public static final int EXTERN=36;
    public static final int FLAG=37;
    public static final int FLAG_CLIP=38;
    public static final int FLAG_CONSTANT=39;
    public static final int FLAG_CONTEXTMENU=40;
    public static final int FLAG_DIRECTION=41;
    public static final int FLAG_FIX_WIDTH=42;
    public static final int FLAG_FONT=43;
    public static final int FLAG_HEIGHT=44;
    public static final int FLAG_HELP=45;
    public static final int FLAG_ITEM=46;
    public static final int FLAG_MASK=47;
    public static final int FLAG_VOLATILE=48;
    public static final int FLAG_WIDTH=49;
    public static final int FLOAT=50;
    public static final int FORMAT_FLAG=51;
    public static final int GLOBALVAR=52;
    public static final int GT=53;
    public static final int HASH=54;
    public static final int HEX=55;
    public static final int ID=56;
    public static final int ID_FRAGMENT=57;
    public static final int IF=58;
    public static final int IFNOT=59;
    public static final int ILLEGAL_CHARACTER=60;
    public static final int IMPORT_CTX=61;
    public static final int INCLUDE=62;
    public static final int INDEX_CONSTANT=63;
    public static final int INT=64;
    public static final int INVALID=65;
    public static final int ITERATE=66;
    public static final int LBRACE=67;
    public static final int LINESTYLE_CONSTANT=68;
    public static final int LOOP=69;
    public static final int LPARENTHESIS=70;
    public static final int LSQUARE=71;
    public static final int LT=72;
    public static final int MINUS=73;
    public static final int MINUSEQ=74;
    public static final int MLTEXT=75;
    public static final int ML_COMMENT=76;
    public static final int MULTEQ=77;
    public static final int NEWLINE=78;
    public static final int NONE=79;
    public static final int NOT=80;
    public static final int NOTEBOOK_FLAG=81;
    public static final int NULL=82;
    public static final int NUMERIC_FLAG=83;
    public static final int OR=84;
    public static final int OVERWRITES=85;
    public static final int PARAM_ITERATE=86;
    public static final int PATH_CONST=87;
    public static final int PERCENT=88;
    public static final int PHONECALL_CONSTANT=89;
    public static final int PLUS=90;
    public static final int PLUSEQ=91;
    public static final int PROBLEM_COMMENT=92;
    public static final int PROBLEM_INFO=93;
    public static final int PROVIDES=94;
    public static final int QUERY=95;
    public static final int RBRACE=96;
    public static final int RETRY_TXN=97;
    public static final int RETURN=98;
    public static final int RPARENTHESIS=99;
    public static final int RSQUARE=100;
    public static final int SEMI=101;
    public static final int SINGLE_LINE_WS=102;
    public static final int SLASH=103;
    public static final int SL_COMMENT=104;
    public static final int STAR=105;
    public static final int STRING_LITERAL=106;
    /**
     * SUPER_MODULE as the first child of a MACRO_CALL is what sends topdown to super_call instead
     * of provide_call.
     */
    public static final int SUPER_MODULE=107;
    public static final int SYNOPSIS=108;
    public static final int TAB_ORDER_CONSTANT=109;
    public static final int TASK_COMMENT=110;
    public static final int TELEPHONE_FLAG=111;
    public static final int TERM_CONSTANT=112;
    public static final int TILDE=113;
    public static final int TIME_CONSTANT=114;
    public static final int TIME_FLAG=115;
    public static final int TRIGGERED_BY=116;
    public static final int TYPE=117;
    public static final int TYPE_CONSTANT=118;
    public static final int UNIT_ELEMENT=119;
    public static final int UNIT_FLAG=120;
    public static final int VALUE=121;
    public static final int WHILE=122;
    public static final int WIDGET_ATTACH=123;
    public static final int WIDGET_CONSTRAINT=124;
    public static final int WIDGET_FLAG=125;
    public static final int WIDGET_IMPORT=126;
    public static final int XOR=127;
    public static final int ACCESS_PATH=128;
    public static final int ACTION_LIST=129;
    public static final int BLOCK=130;
    public static final int CASE_CONDITION=131;
    public static final int CASE_ENTRY=132;
    public static final int DECLARATIONS=133;
    public static final int DIALOG_FLAGS=134;
    public static final int EXTERN_FILE=135;
    public static final int FORMAT_FLAGS=136;
    public static final int IV_COMMAND=137;
    /**
     * Root node type of both subtree shapes this walker matches.
     */
    public static final int MACRO_CALL=138;
    public static final int MESSAGE_ID=139;
    public static final int MESSAGE_IMPL=140;
    public static final int MODULE_ACTION_LIST=141;
    public static final int MODULE_TREE=142;
    public static final int NIL=143;
    public static final int PROVIDER=144;
    public static final int RETRY_TXN_PARAMETER=145;
    public static final int SUBWIDGETCOLGROUP=146;
    public static final int SUBWIDGETCOLS=147;
    public static final int SUBWIDGETROW=148;
    public static final int SUBWIDGETS=149;
    public static final int SUBWIDGETSLAYOUTED=150;
    public static final int VARIABLE=151;
    public static final int VECTOR=152;
    public static final int WIDGET=153;
    public static final int WIDGET_ACTION_LIST=154;
    public static final int WIDGET_FLAGS=155;
    public static final int WIDGET_NAME=156;
    public static final int WIDGET_WINDOW=157;
    public static final int WS=158;

    // delegates
    public AbstractProvideUseInspector[] getDelegates() {
        // There are no delegate inspectors, so callers iterating the result see an empty array
        // rather than null.
        return new AbstractProvideUseInspector[] {};
    }


    /**
     * Starts with a fresh shared state, so the backtracking depth, failure flag and follow stack
     * all begin empty.
     */
    public ProvideUseInspector(TreeNodeStream input) {
        this(input, new RecognizerSharedState());
    }
    /**
     * Lets callers share one state object with another recognizer, so flags such as backtracking
     * and failed are seen by both.
     */
    public ProvideUseInspector(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /**
     * Used when rendering error messages, so that token types print as names instead of numbers.
     */
    @Override
    public String[] getTokenNames() { return ProvideUseInspector.tokenNames; }
    @Override
    public String getGrammarFileName() { return "org/cyrimex/parser/ProvideUseInspector.g"; }

    /**
     * These accessors hand the base class numeric token types, and each returns the same value as
     * the constant of that name above; for example, 128 is ACCESS_PATH.
     */
    protected int getACCESS_PATH() { return 128; }

    protected int getNIL() { return 143; }

    protected int getINT() { return 64; }

    protected int getHEX() { return 55; }

    protected int getBOOLEAN() { return 10; }

    protected int getMESSAGE_ID() { return 139; }


    /**
     * Returns 106, the type of STRING_LITERAL; the accessor name differs from the constant name.
     */
    protected int getSTRING() { return 106; }

    protected int getID() { return 56; }

    protected int getVARIABLE() { return 151; }

    /**
     * Returns 157, the type of WIDGET_WINDOW, not a constant called WINDOW.
     */
    protected int getWINDOW() { return 157; }

    protected int getFORMAT_FLAGS() { return 136; }


    /**
     * Returns 142, the type of MODULE_TREE.
     */
    protected int getMODULE_TREE() { return 142; }





    // $ANTLR start "topdown"
    // topdown : ( provide_call | super_call );
    @Override
    public final void topdown() throws RecognitionException {
        // A RecognitionException raised while choosing an alternative is caught below, where it is
        // reported and recovered from instead of escaping to the caller.
        try {
            // ( provide_call | super_call )
            int alt1=2;
            // Peeks at the current node without consuming it; only MACRO_CALL can start either
            // alternative.
            int LA1_0 = input.LA(1);

            if ( (LA1_0==MACRO_CALL) ) {
                // The second node must be DOWN, meaning the MACRO_CALL has children.
                int LA1_1 = input.LA(2);

                if ( (LA1_1==DOWN) ) {
                    int LA1_2 = input.LA(3);

                    // The first child decides the rule: ID picks provide_call (1) and SUPER_MODULE
                    // picks super_call (2).
                    if ( (LA1_2==ID) ) {
                        alt1=1;
                    }
                    else if ( (LA1_2==SUPER_MODULE) ) {
                        alt1=2;
                    }
                    else {
                        // While backtracking, a mismatch only sets the failed flag and returns, so
                        // no error is reported and the caller can try something else.
                        if (state.backtracking>0) {state.failed=true; return;}
                        // Marks the stream, skips the nodes already checked so the exception
                        // points at the offending third node, then rewinds in finally so the
                        // stream position is unchanged when the exception reaches the catch below.
                        int nvaeMark = input.mark();
                        try {
                            // The two consumes skip MACRO_CALL and DOWN.
                            for (int nvaeConsume = 0; nvaeConsume < 2; nvaeConsume++) {
                                input.consume();
                            }
                            // The numbers identify decision 1 at lookahead state 2, for the error
                            // message.
                            NoViableAltException nvae =
                                new NoViableAltException("", 1, 2, input);

                            throw nvae;
                        } finally {
                            input.rewind(nvaeMark);
                        }
                    }
                }
                else {
                    // A MACRO_CALL without children: only that one node is skipped before the
                    // error is built at state 1.
                    if (state.backtracking>0) {state.failed=true; return;}
                    int nvaeMark = input.mark();
                    try {
                        input.consume();
                        NoViableAltException nvae =
                            new NoViableAltException("", 1, 1, input);

                        throw nvae;
                    } finally {
                        input.rewind(nvaeMark);
                    }
                }
            }
            else {
                // The current node is not a MACRO_CALL, so nothing is consumed and the error
                // points at that node directly.
                if (state.backtracking>0) {state.failed=true; return;}
                NoViableAltException nvae =
                    new NoViableAltException("", 1, 0, input);

                throw nvae;
            }
            // alt1 is always 1 or 2 here, because every other path above has already returned or
            // thrown.
            switch (alt1) {
                case 1 :
                    // provide_call
                    {
                    // Pushes the follow set before the call and pops it after with _fsp--, keeping
                    // the follow stack balanced for error recovery; the pop comes before the
                    // failed check, so it also happens when the rule failed.
                    pushFollow(FOLLOW_provide_call_in_topdown72);
                    provide_call();

                    state._fsp--;
                    // A failure during backtracking propagates upward as an early return.
                    if (state.failed) return ;

                    }
                    break;
                case 2 :
                    // super_call
                    {
                    pushFollow(FOLLOW_super_call_in_topdown76);
                    super_call();

                    state._fsp--;
                    // Same pop and failure check as for provide_call.
                    if (state.failed) return ;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            // Reports the error, then lets recover skip nodes so the walk can continue.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "topdown"



    // $ANTLR start "provide_call"
    // provide_call : ^( MACRO_CALL provider= ID macro_name= ID ) ;
    public final void provide_call() throws RecognitionException {
        // Holds the two ID child nodes captured by match, which are passed to the hook.
        CommonTree provider=null;
        CommonTree macro_name=null;

        try {
            // ^( MACRO_CALL provider= ID macro_name= ID )
            {
            // Each match consumes one node of the expected type and returns it; while
            // backtracking, a mismatch sets failed instead of throwing, hence the check after
            // every step.
            match(input,MACRO_CALL,FOLLOW_MACRO_CALL_in_provide_call85); if (state.failed) return ;

            // DOWN enters the child list; the follow set is null for this navigation node.
            match(input, Token.DOWN, null); if (state.failed) return ;
            // The first ID child is the provider and the second is the macro name; a third child
            // would make the UP match below fail.
            provider=(CommonTree)match(input,ID,FOLLOW_ID_in_provide_call89); if (state.failed) return ;

            macro_name=(CommonTree)match(input,ID,FOLLOW_ID_in_provide_call93); if (state.failed) return ;

            // The hook fires only at backtracking depth one; at depth zero the subtree is still
            // consumed but nothing is reported.
            if ( state.backtracking==1 ) {
              inspectProviderUse(provider, macro_name);
            }

            // UP leaves the child list; if the hook fired, it has already run, even when this
            // match then fails.
            match(input, Token.UP, null); if (state.failed) return ;

            }

        }
        catch (RecognitionException re) {
            // Errors in the subtree structure are reported and recovered here, so the catch in
            // topdown does not see them.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "provide_call"



    // $ANTLR start "super_call"
    // super_call : ^( MACRO_CALL superModule= SUPER_MODULE macro_name= ID ) ;
    public final void super_call() throws RecognitionException {
        // The SUPER_MODULE node and the ID node captured for inspectSuper.
        CommonTree superModule=null;
        CommonTree macro_name=null;

        try {
            // ^( MACRO_CALL superModule= SUPER_MODULE macro_name= ID )
            {
            match(input,MACRO_CALL,FOLLOW_MACRO_CALL_in_super_call107); if (state.failed) return ;

            match(input, Token.DOWN, null); if (state.failed) return ;
            // Same layout as provide_call, except that the first child must be SUPER_MODULE rather
            // than ID.
            superModule=(CommonTree)match(input,SUPER_MODULE,FOLLOW_SUPER_MODULE_in_super_call111); if (state.failed) return ;

            // The macro name must be an ID, and it must be the last child before UP.
            macro_name=(CommonTree)match(input,ID,FOLLOW_ID_in_super_call115); if (state.failed) return ;

            // Same depth-one condition as provide_call before the hook is called.
            if ( state.backtracking==1 ) {
              inspectSuper(superModule, macro_name);
            }

            match(input, Token.UP, null); if (state.failed) return ;

            }

        }
        catch (RecognitionException re) {
            // Reports and recovers here, exactly as provide_call does.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return ;
    }
    // $ANTLR end "super_call"


 

    public static final BitSet FOLLOW_provide_call_in_topdown72 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Follow sets passed to pushFollow around the two rule calls in topdown.
     */
    public static final BitSet FOLLOW_super_call_in_topdown76 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Follow sets passed to match for error recovery; each one holds the token types allowed after
     * the matched element.
     */
    public static final BitSet FOLLOW_MACRO_CALL_in_provide_call85 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ID_in_provide_call89 = new BitSet(new long[]{0x0100000000000000L});
    public static final BitSet FOLLOW_ID_in_provide_call93 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_MACRO_CALL_in_super_call107 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_SUPER_MODULE_in_super_call111 = new BitSet(new long[]{0x0100000000000000L});
    public static final BitSet FOLLOW_ID_in_super_call115 = new BitSet(new long[]{0x0000000000000008L});

}
