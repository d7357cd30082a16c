/*
 * Walks a tree of configuration declarations and reports each SEGMENT, SLOT and SPECIFIER subtree
 * it recognises through the inherited segmentFound, slotFound and specifierFound callbacks.
 * topdown looks at the type of the next node and hands off to one declaration rule. Each
 * declaration rule descends into the node's children with DOWN/UP matches, reads the declared name
 * through nameRule, and checks the remaining children. All rules share the recognizer state: the
 * failure flag, the backtracking depth and the follow stack. Callbacks and name extraction run
 * only when the backtracking depth is exactly one.
 */
package org.cyrimex.parser;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;

@SuppressWarnings({ "all", "warnings", "unchecked" })
public class ConfigSegmentCollector extends AbstractConfigCollector {
	// Indexed by token type. The first four entries stand for invalid, end-of-rule, DOWN and UP,
	// so "AUTOLAYER" sits at index 4 to agree with AUTOLAYER = 4, and "NIL" is entry 60 of 61. A
	// new type must be added here and as a constant at the same index.
	public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "AUTOLAYER",
			"CHAR", "CHECKILLEGALPOINTERS", "CLASS", "CLUSTER", "COLLECTION_TYPE", "COMMA", "COMMENT", "CSEG",
			"DATABASE", "DB", "DICTIONARY", "DLLS", "DOCU", "DOT", "ELLIPSIS", "EP", "ESC_SEQ", "EXTERN", "FILE",
			"GARBAGE", "HELP", "HEX_DIGIT", "ICON", "ID", "INCLUDE", "INDEX", "INDEXCOPY", "INDEXCOPYPARAMETER", "INT",
			"LBRACE", "LPARENT", "MEMBER", "METAINFO", "MINUS", "NEWLINE", "PROBLEM_COMMENT", "PROBLEM_INFO", "RBRACE",
			"RETRIEVE", "RETURNS", "RPARENT", "SCHEMA", "SEG", "SEGMENT", "SINGLE_LINE_WS", "SIZE", "SLOT",
			"SPECIFIER", "STORAGE", "STRING", "SYSTEMDB", "TILDE", "TRANSFORM_TABLE", "TYPE", "WINEDITOR", "NIL" };
	// Value that LA reports once the node stream is exhausted.
	public static final int EOF = -1;
	public static final int AUTOLAYER = 4;
	public static final int CHAR = 5;
	public static final int CHECKILLEGALPOINTERS = 6;
	public static final int CLASS = 7;
	public static final int CLUSTER = 8;
	public static final int COLLECTION_TYPE = 9;
	public static final int COMMA = 10;
	public static final int COMMENT = 11;
	public static final int CSEG = 12;
	public static final int DATABASE = 13;
	public static final int DB = 14;
	public static final int DICTIONARY = 15;
	public static final int DLLS = 16;
	public static final int DOCU = 17;
	public static final int DOT = 18;
	public static final int ELLIPSIS = 19;
	public static final int EP = 20;
	public static final int ESC_SEQ = 21;
	public static final int EXTERN = 22;
	public static final int FILE = 23;
	public static final int GARBAGE = 24;
	public static final int HELP = 25;
	public static final int HEX_DIGIT = 26;
	public static final int ICON = 27;
	public static final int ID = 28;
	public static final int INCLUDE = 29;
	public static final int INDEX = 30;
	public static final int INDEXCOPY = 31;
	public static final int INDEXCOPYPARAMETER = 32;
	public static final int INT = 33;
	public static final int LBRACE = 34;
	public static final int LPARENT = 35;
	public static final int MEMBER = 36;
	public static final int METAINFO = 37;
	public static final int MINUS = 38;
	public static final int NEWLINE = 39;
	public static final int PROBLEM_COMMENT = 40;
	public static final int PROBLEM_INFO = 41;
	public static final int RBRACE = 42;
	public static final int RETRIEVE = 43;
	public static final int RETURNS = 44;
	public static final int RPARENT = 45;
	public static final int SCHEMA = 46;
	public static final int SEG = 47;
	public static final int SEGMENT = 48;
	public static final int SINGLE_LINE_WS = 49;
	public static final int SIZE = 50;
	public static final int SLOT = 51;
	public static final int SPECIFIER = 52;
	public static final int STORAGE = 53;
	public static final int STRING = 54;
	public static final int SYSTEMDB = 55;
	public static final int TILDE = 56;
	public static final int TRANSFORM_TABLE = 57;
	public static final int TYPE = 58;
	public static final int WINEDITOR = 59;
	public static final int NIL = 60;

	// delegates
	public AbstractConfigCollector[] getDelegates() {
		return new AbstractConfigCollector[] {};
	}

	// A fresh shared state starts with no backtracking, no failure and an empty follow stack.
	public ConfigSegmentCollector(TreeNodeStream input) {
		this(input, new RecognizerSharedState());
	}

	// Passing an existing state lets several recognizers share one failure flag, backtracking
	// depth and follow stack.
	public ConfigSegmentCollector(TreeNodeStream input, RecognizerSharedState state) {
		super(input, state);
	}

	@Override
	public String[] getTokenNames() {
		return ConfigSegmentCollector.tokenNames;
	}

	@Override
	public String getGrammarFileName() {
		return "org/cyrimex/parser/ConfigSegmentCollector.g";
	}

	// Matches one declaration at the current node and returns with no result. Recognition errors
	// thrown by the chosen rule are reported and recovered from here, so callers see only the
	// failure flag.
	public final void topdown() throws RecognitionException {
		try {
			{
				// ( segmentDecl | slotDecl | specifierDecl )
				int alt1 = 3;
				// The three declaration kinds start with distinct node types, so one lookahead
				// node is enough to choose between them.
				switch (input.LA(1)) {
				case SEGMENT: {
					alt1 = 1;
				}
					break;
				case SLOT: {
					alt1 = 2;
				}
					break;
				case SPECIFIER: {
					alt1 = 3;
				}
					break;
				default:
					// While backtracking, a mismatch is signalled by setting state.failed and
					// returning instead of throwing, so the caller can try another path cheaply.
					if (state.backtracking > 0) {
						state.failed = true;
						return;
					}
					// Decision 1, state 0 identify this switch in the error report when no
					// alternative fits.
					NoViableAltException nvae = new NoViableAltException("", 1, 0, input);

					throw nvae;
				}
				switch (alt1) {
				case 1:
					// segmentDecl
				{
					// Each pushFollow is balanced by the _fsp decrement after the call; skipping
					// the decrement would leave stale follow sets that later error recovery would
					// consult.
					pushFollow(FOLLOW_segmentDecl_in_topdown70);
					segmentDecl();
					state._fsp--;
					// A failed sub-rule ends this rule at once, so nothing after it runs on a
					// half-matched tree.
					if (state.failed)
						return;
				}
					break;
				case 2:
					// slotDecl
				{
					pushFollow(FOLLOW_slotDecl_in_topdown81);
					slotDecl();
					state._fsp--;
					if (state.failed)
						return;
				}
					break;
				case 3:
					// specifierDecl
				{
					pushFollow(FOLLOW_specifierDecl_in_topdown92);
					specifierDecl();
					state._fsp--;
					if (state.failed)
						return;
				}
					break;

				}
			}
		} catch (RecognitionException re) {
			// Outside backtracking, the error is reported and the stream is resynchronised, so one
			// malformed declaration does not stop the walk.
			reportError(re);
			recover(input, re);
		} finally {
		}
		return;
	}

	// Matches a SEGMENT subtree and reports its name and node. The DB child's integer and the
	// trailing EXTERN, ID or INT child are checked but discarded.
	public final void segmentDecl() throws RecognitionException {
		CommonTree SEGMENT1 = null;
		String x = null;

		CommonTree wrongToken = null;

		try {
			// ^( SEGMENT nameRule ^( DB INT ) ( EXTERN | ID | INT ) )
			{
				SEGMENT1 = (CommonTree) match(input, SEGMENT, FOLLOW_SEGMENT_in_segmentDecl134);
				if (state.failed)
					return;
				// The SEGMENT node is kept so the callback receives the node the declaration came
				// from.
				if (state.backtracking == 1) {
					wrongToken = SEGMENT1;
				}
				// DOWN enters the SEGMENT node's children; the matching UP further down leaves
				// them. An unbalanced pair would misalign every later match.
				match(input, Token.DOWN, null);
				if (state.failed)
					return;
				pushFollow(FOLLOW_nameRule_in_segmentDecl140);
				x = nameRule();
				state._fsp--;
				if (state.failed)
					return;
				match(input, DB, FOLLOW_DB_in_segmentDecl143);
				if (state.failed)
					return;
				match(input, Token.DOWN, null);
				if (state.failed)
					return;
				match(input, INT, FOLLOW_INT_in_segmentDecl145);
				if (state.failed)
					return;
				match(input, Token.UP, null);
				if (state.failed)
					return;
				// Set match: any one of the three types is accepted and consumed without being
				// kept. Resetting errorRecovery and failed marks the stream as back in sync.
				if (input.LA(1) == EXTERN || input.LA(1) == ID || input.LA(1) == INT) {
					input.consume();
					state.errorRecovery = false;
					state.failed = false;
				} else {
					if (state.backtracking > 0) {
						state.failed = true;
						return;
					}
					MismatchedSetException mse = new MismatchedSetException(null, input);
					throw mse;
				}
				match(input, Token.UP, null);
				if (state.failed)
					return;
				// The callback fires only after the closing UP has matched, so a subtree that
				// fails partway reports nothing.
				if (state.backtracking == 1) {
					segmentFound(x, wrongToken);
				}
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		} finally {
		}
		return;
	}

	// Returns the ID text as it is, or the STRING text with its first and last characters removed.
	// For the token text "Customer" including its quotes (10 characters), substring(1, 9) yields
	// Customer. Returns null on failure or when the backtracking depth is not one.
	public final String nameRule() throws RecognitionException {
		String name = null;

		CommonTree id = null;
		CommonTree string = null;

		try {
			// ( id= ID | string= STRING )
			int alt2 = 2;
			int LA2_0 = input.LA(1);
			if ((LA2_0 == ID)) {
				alt2 = 1;
			} else if ((LA2_0 == STRING)) {
				alt2 = 2;
			} else {
				// Only ID or STRING may name a declaration; any other node fails decision 2.
				if (state.backtracking > 0) {
					state.failed = true;
					return name;
				}
				NoViableAltException nvae = new NoViableAltException("", 2, 0, input);
				throw nvae;
			}
			switch (alt2) {
			case 1:
				// id= ID
			{
				id = (CommonTree) match(input, ID, FOLLOW_ID_in_nameRule190);
				if (state.failed)
					return name;
				if (state.backtracking == 1) {
					name = id.getToken().getText();
				}
			}
				break;
			case 2:
				// string= STRING, without the surrounding quotes
			{
				string = (CommonTree) match(input, STRING, FOLLOW_STRING_in_nameRule204);
				if (state.failed)
					return name;
				if (state.backtracking == 1) {
					name = string.getToken().getText().substring(1, string.getToken().getText().length() - 1);
				}
			}
				break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		} finally {
		}
		return name;
	}

	// Matches a SLOT subtree and reports its name, its integer and the SLOT node. The optional
	// mlstring, the type column and the optional trailing ID, STRING or TRANSFORM_TABLE are
	// checked but discarded.
	public final void slotDecl() throws RecognitionException {
		CommonTree INT2 = null;
		CommonTree SLOT3 = null;
		String x = null;

		CommonTree wrongToken = null;

		try {
			// ^( SLOT nameRule ( mlstring )? INT ( ID | TYPE ) ( ID | STRING |
			// TRANSFORM_TABLE )? )
			{
				SLOT3 = (CommonTree) match(input, SLOT, FOLLOW_SLOT_in_slotDecl258);
				if (state.failed)
					return;
				if (state.backtracking == 1) {
					wrongToken = SLOT3;
				}
				match(input, Token.DOWN, null);
				if (state.failed)
					return;
				pushFollow(FOLLOW_nameRule_in_slotDecl264);
				x = nameRule();
				state._fsp--;
				if (state.failed)
					return;
				// ( mlstring )?
				int alt3 = 2;
				int LA3_0 = input.LA(1);
				// An ID right after the name is always taken as mlstring. mlstring then requires
				// the node text to be "T", so any other ID here fails the predicate.
				if ((LA3_0 == ID)) {
					alt3 = 1;
				}
				switch (alt3) {
				case 1:
					// mlstring
				{
					pushFollow(FOLLOW_mlstring_in_slotDecl266);
					mlstring();
					state._fsp--;
					if (state.failed)
						return;
				}
					break;

				}
				// The INT node is kept because its text becomes the slot's number in the callback.
				INT2 = (CommonTree) match(input, INT, FOLLOW_INT_in_slotDecl271);
				if (state.failed)
					return;
				// Second-to-last child: ID or TYPE, consumed and not kept.
				if (input.LA(1) == ID || input.LA(1) == TYPE) {
					input.consume();
					state.errorRecovery = false;
					state.failed = false;
				} else {
					if (state.backtracking > 0) {
						state.failed = true;
						return;
					}
					MismatchedSetException mse = new MismatchedSetException(null, input);
					throw mse;
				}
				// ( ID | STRING | TRANSFORM_TABLE )?
				int alt4 = 2;
				int LA4_0 = input.LA(1);
				// The last child is optional. If the next node is UP, this match is skipped and
				// the subtree closes.
				if ((LA4_0 == ID || LA4_0 == STRING || LA4_0 == TRANSFORM_TABLE)) {
					alt4 = 1;
				}
				switch (alt4) {
				case 1:
				{
					if (input.LA(1) == ID || input.LA(1) == STRING || input.LA(1) == TRANSFORM_TABLE) {
						input.consume();
						state.errorRecovery = false;
						state.failed = false;
					} else {
						if (state.backtracking > 0) {
							state.failed = true;
							return;
						}
						MismatchedSetException mse = new MismatchedSetException(null, input);
						throw mse;
					}
				}
					break;

				}
				match(input, Token.UP, null);
				if (state.failed)
					return;
				if (state.backtracking == 1) {
					// Integer.parseInt throws NumberFormatException for text beyond int range.
					// That exception is not a RecognitionException, so the handler below does not
					// catch it.
					slotFound(x, Integer.parseInt(INT2.getText()), wrongToken);
				}
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		} finally {
		}
		return;
	}

	// Matches ^(SPECIFIER name INT) and hands the name, the parsed integer and the SPECIFIER node
	// to specifierFound. Parsing follows the same rules as in slotDecl.
	public final void specifierDecl() throws RecognitionException {
		CommonTree INT4 = null;
		CommonTree SPECIFIER5 = null;
		String x = null;

		CommonTree wrongToken = null;

		try {
			// ^( SPECIFIER nameRule INT )
			{
				SPECIFIER5 = (CommonTree) match(input, SPECIFIER, FOLLOW_SPECIFIER_in_specifierDecl352);
				if (state.failed)
					return;
				if (state.backtracking == 1) {
					wrongToken = SPECIFIER5;
				}
				match(input, Token.DOWN, null);
				if (state.failed)
					return;
				pushFollow(FOLLOW_nameRule_in_specifierDecl358);
				x = nameRule();
				state._fsp--;
				if (state.failed)
					return;
				INT4 = (CommonTree) match(input, INT, FOLLOW_INT_in_specifierDecl362);
				if (state.failed)
					return;
				match(input, Token.UP, null);
				if (state.failed)
					return;
				if (state.backtracking == 1) {
					specifierFound(x, Integer.parseInt(INT4.getText()), wrongToken);
				}
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		} finally {
		}
		return;
	}

	// Matches an ID node whose text is "T" and that has one or more STRING children. Nothing is
	// returned and no callback runs; the rule only consumes the subtree.
	public final void mlstring() throws RecognitionException {
		try {
			// { input.LT(1).toString().equals("T") }? => ^( ID ( STRING )+ )
			{
				// Gated semantic predicate. LT(1).toString() of a tree node gives its text, so an
				// ID with any other text fails here before anything is consumed.
				if (!(input.LT(1).toString().equals("T"))) {
					if (state.backtracking > 0) {
						state.failed = true;
						return;
					}
					throw new FailedPredicateException(input, "mlstring", "input.LT(1).toString().equals(\"T\")");
				}
				match(input, ID, FOLLOW_ID_in_mlstring383);
				if (state.failed)
					return;
				match(input, Token.DOWN, null);
				if (state.failed)
					return;
				// ( STRING )+
				int cnt5 = 0;
				// cnt5 counts STRING children matched. For ^(T "a" "b") the loop matches two
				// strings, then sees UP and exits because cnt5 is 2.
				loop5: do {
					int alt5 = 2;
					int LA5_0 = input.LA(1);
					if ((LA5_0 == STRING)) {
						alt5 = 1;
					}
					switch (alt5) {
					case 1:
						// STRING
					{
						match(input, STRING, FOLLOW_STRING_in_mlstring385);
						if (state.failed)
							return;
					}
						break;

					default:
						// With zero strings matched, the + loop cannot end: this fails under
						// backtracking and otherwise throws EarlyExitException.
						if (cnt5 >= 1)
							break loop5;
						if (state.backtracking > 0) {
							state.failed = true;
							return;
						}
						EarlyExitException eee = new EarlyExitException(5, input);
						throw eee;
					}
					cnt5++;
				} while (true);
				match(input, Token.UP, null);
				if (state.failed)
					return;
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		} finally {
		}
		return;
	}

	// Follow sets that the rules push before each match or sub-rule call; the recovery routines
	// use them to decide where to resynchronise after an error.
	public static final BitSet FOLLOW_segmentDecl_in_topdown70 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_slotDecl_in_topdown81 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_specifierDecl_in_topdown92 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SEGMENT_in_segmentDecl134 = new BitSet(new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_nameRule_in_segmentDecl140 = new BitSet(new long[] { 0x0000000000004000L });
	public static final BitSet FOLLOW_DB_in_segmentDecl143 = new BitSet(new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_INT_in_segmentDecl145 = new BitSet(new long[] { 0x0000000000000008L });
	public static final BitSet FOLLOW_set_in_segmentDecl148 = new BitSet(new long[] { 0x0000000000000008L });
	public static final BitSet FOLLOW_ID_in_nameRule190 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_STRING_in_nameRule204 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_SLOT_in_slotDecl258 = new BitSet(new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_nameRule_in_slotDecl264 = new BitSet(new long[] { 0x0000000210000000L });
	public static final BitSet FOLLOW_mlstring_in_slotDecl266 = new BitSet(new long[] { 0x0000000200000000L });
	public static final BitSet FOLLOW_INT_in_slotDecl271 = new BitSet(new long[] { 0x0400000010000000L });
	public static final BitSet FOLLOW_set_in_slotDecl273 = new BitSet(new long[] { 0x0240000010000008L });
	public static final BitSet FOLLOW_SPECIFIER_in_specifierDecl352 = new BitSet(new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_nameRule_in_specifierDecl358 = new BitSet(new long[] { 0x0000000200000000L });
	public static final BitSet FOLLOW_INT_in_specifierDecl362 = new BitSet(new long[] { 0x0000000000000008L });
	public static final BitSet FOLLOW_ID_in_mlstring383 = new BitSet(new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_STRING_in_mlstring385 = new BitSet(new long[] { 0x0040000000000008L });

}
