/*
 * Walks an AST node stream and reports three kinds of subtrees to an ICallListener: MACRO_CALL
 * subtrees, IV_COMMAND subtrees whose first child is an ID with text "SendMsg", and MESSAGE_IMPL
 * subtrees. topdown looks one node ahead and hands off to macroCall, sendMsg or msgImpl. Each of
 * these matches the root, skips every child subtree and then calls one of the private
 * found-methods, which forward the root node to the listener set through setCallListener. A report
 * is made only while the shared RecognizerSharedState has a backtracking depth of exactly 1. At
 * any depth above zero, a mismatch sets state.failed and returns instead of throwing.
 */
package org.cyrimex.parser;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeNodeStream;

/** The CallCollector tree parser matches call ast nodes and
 *  reports the matching trees to an ICallListener.
 *
 *  It collects:
 *  ================
 *  * all macro-calls.
 *  * all send messages of the form "SendMsg("<cmd>",[msg])"
 *  * all message implementations.
 */
public class CallCollector extends AbstractTreeParser {
	/**
	 * Indexed by token type, so each name sits at the position of its constant below: slots 0 to 3
	 * hold the imaginary entries, and ACCESS_PATH_FLAG=4 is at index 4.
	 */
	public static final String[] tokenNames = new String[] {
		"<invalid>", "<EOR>", "<DOWN>", "<UP>", "ACCESS_PATH_FLAG", "AND", "APOSTROPHE", "ARROW",
		"AT", "BACKSLASH", "BOOLEAN", "BREAK", "CALL", "CANCEL", "CASE", "CHARACTER", "CHARSET_CONSTANT",
		"CHECK_CONSTANT", "COLON", "COLOR_CONSTANT", "COMMA", "CONTINUE", "CURRENCY", "DATE_FLAG",
		"DECLARE_MACRO", "DEFAULT", "DEFINE_MACRO", "DICTIONARY", "DIGIT", "DIVEQ", "DO", "DOT", "DOUBLE_COLON",
		"ELSE", "ENDCASE", "EQ", "EXTERN", "FLAG", "FLAG_CLIP", "FLAG_CONSTANT", "FLAG_CONTEXTMENU",
		"FLAG_DIRECTION", "FLAG_FIX_WIDTH", "FLAG_FONT", "FLAG_HEIGHT", "FLAG_HELP", "FLAG_ITEM",
		"FLAG_MASK", "FLAG_VOLATILE", "FLAG_WIDTH", "FLOAT", "FORMAT_FLAG", "GLOBALVAR", "GT",
		"HASH", "HEX", "ID", "ID_FRAGMENT", "IF", "IFNOT", "ILLEGAL_CHARACTER", "IMPORT_CTX",
		"INCLUDE", "INDEX_CONSTANT", "INT", "INVALID", "ITERATE", "LBRACE", "LINESTYLE_CONSTANT",
		"LOOP", "LPARENTHESIS", "LSQUARE", "LT", "MINUS", "MINUSEQ", "MLTEXT", "ML_COMMENT", "MULTEQ",
		"NEWLINE", "NONE", "NOT", "NOTEBOOK_FLAG", "NULL", "NUMERIC_FLAG", "OR", "OVERWRITES",
		"PARAM_ITERATE", "PATH_CONST", "PERCENT", "PHONECALL_CONSTANT", "PLUS", "PLUSEQ", "PROBLEM_COMMENT",
		"PROBLEM_INFO", "PROVIDES", "QUERY", "RBRACE", "RETRY_TXN", "RETURN", "RPARENTHESIS",
		"RSQUARE", "SEMI", "SINGLE_LINE_WS", "SLASH", "SL_COMMENT", "STAR", "STRING_LITERAL",
		"SUPER_MODULE", "SYNOPSIS", "TAB_ORDER_CONSTANT", "TASK_COMMENT", "TELEPHONE_FLAG", "TERM_CONSTANT",
		"TILDE", "TIME_CONSTANT", "TIME_FLAG", "TRIGGERED_BY", "TYPE", "TYPE_CONSTANT", "UNIT_ELEMENT",
		"UNIT_FLAG", "VALUE", "WHILE", "WIDGET_ATTACH", "WIDGET_CONSTRAINT", "WIDGET_FLAG",
		"WIDGET_IMPORT", "XOR", "ACCESS_PATH", "ACTION_LIST", "BLOCK", "CASE_CONDITION",
		"CASE_ENTRY", "DECLARATIONS", "DIALOG_FLAGS", "EXTERN_FILE", "FORMAT_FLAGS", "IV_COMMAND",
		"MACRO_CALL", "MESSAGE_ID", "MESSAGE_IMPL", "MODULE_ACTION_LIST", "MODULE_TREE", "NIL",
		"PROVIDER", "RETRY_TXN_PARAMETER", "SUBWIDGETCOLGROUP", "SUBWIDGETCOLS", "SUBWIDGETROW",
		"SUBWIDGETS", "SUBWIDGETSLAYOUTED", "VARIABLE", "VECTOR", "WIDGET", "WIDGET_ACTION_LIST",
		"WIDGET_FLAGS", "WIDGET_NAME", "WIDGET_WINDOW", "WS"
	};
	/**
	 * Token type numbers run without gaps from ACCESS_PATH_FLAG=4 up to WS=158. The child-skipping
	 * loops below treat that closed range as "any real node".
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
	public AbstractTreeParser[] getDelegates() {
		// No delegate parsers are used; an empty array is returned rather than null.
		return new AbstractTreeParser[] {};
	}

	/**
	 * Starts with a fresh RecognizerSharedState, so backtracking depth, failure flag and follow
	 * stack all begin at their defaults.
	 */
	public CallCollector(TreeNodeStream input) {
		this(input, new RecognizerSharedState());
	}
	/**
	 * Passing an existing state lets this parser share backtracking depth, failure flag and follow
	 * stack with the caller.
	 */
	public CallCollector(TreeNodeStream input, RecognizerSharedState state) {
		super(input, state);
	}

	public String[] getTokenNames() { return CallCollector.tokenNames; }
	/**
	 * Only a label used in error messages; nothing is loaded from this path.
	 */
	public String getGrammarFileName() { return "org/cyrimex/parser/CallCollector.g"; }


	/** The listener to notify if collectable call-trees are found. */
	private ICallListener callListener = null;

	/** set the listener interested in collected calls. */
	public void setCallListener(ICallListener listener) {
	    // Must be set before any subtree is reported, because the three found-methods dereference
	    // callListener without a null check.
	    callListener = listener;
	}

	/** macro call found. */
	private void macroTreeFound(Tree macroTree) {
	    // Receives the MACRO_CALL root node itself; its children stay reachable through that tree.
	    callListener.foundMacroTree(macroTree);
	}

	/** send message found. */
	private void sendMessageTreeFound(Tree messageTree) {
	    callListener.foundSendMessageTree(messageTree);
	}

	/** message implementation found. */
	private void messageImplTreeFound(Tree messageTree) {
	    callListener.foundMessageImplTree(messageTree);
	}



	// $ANTLR start "topdown"
	// topdown : ( macroCall | sendMsg | msgImpl );
	public final void topdown() throws RecognitionException {
		try {
			// The value 3 is only a starting value; every path through the switch below either
			// assigns it or leaves the method.
			int alt1=3;
			switch ( input.LA(1) ) {
			case MACRO_CALL:
				{
				alt1=1;
				}
				break;
			case IV_COMMAND:
				{
				alt1=2;
				}
				break;
			case MESSAGE_IMPL:
				{
				alt1=3;
				}
				break;
			default:
				// While backtracking, a node that is none of MACRO_CALL, IV_COMMAND or
				// MESSAGE_IMPL just marks the attempt as failed. At depth 0 it throws, and the
				// catch below reports and recovers.
				if (state.backtracking>0) {state.failed=true; return;}
				NoViableAltException nvae =
					new NoViableAltException("", 1, 0, input);
				throw nvae;
			}
			switch (alt1) {
				case 1 :
					{
					// The follow set is pushed before the sub-rule runs and popped by the _fsp
					// decrement right after it, so the stack stays balanced when the sub-rule
					// returns early on failure.
					pushFollow(FOLLOW_macroCall_in_topdown70);
					macroCall();
					state._fsp--;
					if (state.failed) return;
					}
					break;
				case 2 :
					{
					pushFollow(FOLLOW_sendMsg_in_topdown81);
					sendMsg();
					state._fsp--;
					if (state.failed) return;
					}
					break;
				case 3 :
					{
					pushFollow(FOLLOW_msgImpl_in_topdown92);
					msgImpl();
					state._fsp--;
					if (state.failed) return;
					}
					break;
			}
		}
		catch (RecognitionException re) {
			// Errors from this method and from the sub-rules it calls end here. recover
			// resynchronises the input, so one bad node does not abort the caller.
			reportError(re);
			recover(input,re);
		}
		return ;
	}
	// $ANTLR end "topdown"



	// $ANTLR start "macroCall"
	// macroCall : ^( MACRO_CALL ( . )* ) ;
	public final void macroCall() throws RecognitionException {
		CommonTree MACRO_CALL1=null;

		try {
			{
			// The matched MACRO_CALL node is kept so the node itself, not a copy, can be reported
			// once its children have been skipped.
			MACRO_CALL1=(CommonTree)match(input,MACRO_CALL,FOLLOW_MACRO_CALL_in_macroCall100); if (state.failed) return;

			// DOWN is optional here, so a MACRO_CALL with no children still matches and can still
			// be reported.
			if ( input.LA(1)==Token.DOWN ) {
				match(input, Token.DOWN, null); if (state.failed) return;
				loop2:
				while (true) {
					int alt2=2;
					int LA2_0 = input.LA(1);
					// UP closes the child list. Any token type outside 4..158, such as EOF (-1),
					// also leaves alt2 at 2 and ends the loop.
					if ( (LA2_0==UP) ) {
						alt2=2;
					}
					else if ( ((LA2_0 >= ACCESS_PATH_FLAG && LA2_0 <= WS)) ) {
						alt2=1;
					}

					switch (alt2) {
					case 1 :
						{
						// Consumes one child. When that child has children of its own, matchAny
						// skips its whole subtree, so nested calls are not visited by this rule.
						matchAny(input); if (state.failed) return;
						}
						break;

					default :
						break loop2;
					}
				}

				// Fails if the loop stopped on something other than UP, for example EOF inside an
				// unclosed child list.
				match(input, Token.UP, null); if (state.failed) return;
			}

			// report only on the outermost backtracking level
			if (state.backtracking==1) macroTreeFound(MACRO_CALL1);
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return ;
	}
	// $ANTLR end "macroCall"



	// $ANTLR start "sendMsg"
	// sendMsg : ^( IV_COMMAND ID ( . )* ) ;
	public final void sendMsg() throws RecognitionException {
		CommonTree cmd=null;
		CommonTree IV_COMMAND2=null;

		try {
			{
			IV_COMMAND2=(CommonTree)match(input,IV_COMMAND,FOLLOW_IV_COMMAND_in_sendMsg122); if (state.failed) return;

			// Unlike macroCall, DOWN is required: an IV_COMMAND with no children fails here and is
			// never reported.
			match(input, Token.DOWN, null); if (state.failed) return;
			// The first child must be an ID node; the predicate below then checks its text.
			cmd=(CommonTree)match(input,ID,FOLLOW_ID_in_sendMsg126); if (state.failed) return;

			// Compares case-sensitively against "SendMsg". A null text counts as a mismatch, since
			// equals(null) returns false. Example: ^(IV_COMMAND ID["PostMsg"] x) fails here, while
			// ^(IV_COMMAND ID["SendMsg"] x) goes on to skip x.
			if ( !(( "SendMsg".equals(cmd != null ? cmd.getText() : null) )) ) {
				// While backtracking, any other command name silently fails this alternative. At
				// depth 0 a FailedPredicateException is thrown and then reported by the catch
				// below.
				if (state.backtracking>0) {state.failed=true; return;}
				throw new FailedPredicateException(input, "sendMsg", "\"SendMsg\".equals($cmd.text)");
			}
			loop3:
			while (true) {
				int alt3=2;
				int LA3_0 = input.LA(1);
				if ( (LA3_0==UP) ) {
					alt3=2;
				}
				else if ( ((LA3_0 >= ACCESS_PATH_FLAG && LA3_0 <= WS)) ) {
					alt3=1;
				}

				switch (alt3) {
				case 1 :
					{
					matchAny(input); if (state.failed) return;
					}
					break;

				default :
					break loop3;
				}
			}

			// The report comes only after UP is matched, so it is made only for a subtree that was
			// fully consumed.
			match(input, Token.UP, null); if (state.failed) return;
			// report only on the outermost backtracking level
			if (state.backtracking==1) sendMessageTreeFound(IV_COMMAND2);
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return ;
	}
	// $ANTLR end "sendMsg"



	// $ANTLR start "msgImpl"
	// msgImpl : ^( MESSAGE_IMPL ( . )* ) ;
	public final void msgImpl() throws RecognitionException {
		CommonTree impl=null;

		try {
			{
			// The MESSAGE_IMPL node is kept as the value handed to the listener.
			impl=(CommonTree)match(input,MESSAGE_IMPL,FOLLOW_MESSAGE_IMPL_in_msgImpl152); if (state.failed) return;

			// The report is placed inside this DOWN branch and before UP is matched. A childless
			// MESSAGE_IMPL is therefore matched but never reported, and a report can be made even
			// when the closing UP then fails to match.
			if ( input.LA(1)==Token.DOWN ) {
				match(input, Token.DOWN, null); if (state.failed) return;
				loop4:
				while (true) {
					int alt4=2;
					int LA4_0 = input.LA(1);
					if ( (LA4_0==UP) ) {
						alt4=2;
					}
					else if ( ((LA4_0 >= ACCESS_PATH_FLAG && LA4_0 <= WS)) ) {
						alt4=1;
					}

					switch (alt4) {
					case 1 :
						{
						matchAny(input); if (state.failed) return;
						}
						break;

					default :
						break loop4;
					}
				}

				// report only on the outermost backtracking level
				if (state.backtracking==1) messageImplTreeFound(impl); match(input, Token.UP, null); if (state.failed) return;
			}

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return ;
	}
	// $ANTLR end "msgImpl"



	public static final BitSet FOLLOW_macroCall_in_topdown70 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_sendMsg_in_topdown81 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_msgImpl_in_topdown92 = new BitSet(new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_MACRO_CALL_in_macroCall100 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_IV_COMMAND_in_sendMsg122 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_ID_in_sendMsg126 = new BitSet(new long[]{0xFFFFFFFFFFFFFFF8L,0xFFFFFFFFFFFFFFFFL,0x000000007FFFFFFFL});
	public static final BitSet FOLLOW_MESSAGE_IMPL_in_msgImpl152 = new BitSet(new long[]{0x0000000000000004L});
}
