/*
 * Walks a parsed tree of MEMBER and SLOT nodes to mark which numbered blocks are referenced by
 * enumeration-typed slots, and to report references to unknown ones. topdown enters
 * transformTableParse, which matches one MEMBER or SLOT subtree and consumes its children through
 * accesspath, name, mlstring and pathParameter. Only the SLOT branch acts on what it matched. When
 * the slot's type text starts with ENUM and it carries a TRANSFORM_TABLE token, the table text is
 * split into a file name and a block name and looked up in numBlocksInFiles, the one piece of
 * state shared with callers. A found block is marked used, while a missing file or block publishes
 * problem 114 or 115 against the table token.
 */
package org.cyrimex.parser;

import java.util.HashMap;
import java.util.Map;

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

/**
 * Every rule method returns as soon as state.failed is set, so a failed match unwinds quietly
 * while backtracking is active. Outside backtracking the same failures throw, and the rule's own
 * catch block reports the error and recovers.
 */
public class NumBlockUsageInspector extends AbstractTreeParser {
	/**
	 * Each name's index equals its token type, for example index 4 is AUTOLAYER, matching the
	 * constant AUTOLAYER=4 below, so error messages can print names for type numbers.
	 */
	public static final String[] tokenNames = new String[] {
		"<invalid>", "<EOR>", "<DOWN>", "<UP>", "AUTOLAYER", "CHAR", "CHECKILLEGALPOINTERS", "CLASS", "CLUSTER", "COLLECTION_TYPE", "COMMA", "COMMENT", "CSEG", "DATABASE", "DB", "DICTIONARY", "DLLS", "DOCU", "DOT", "ELLIPSIS", "EP", "ESC_SEQ", "EXTERN", "FILE", "GARBAGE", "HELP", "HEX_DIGIT", "ICON", "ID", "INCLUDE", "INDEX", "INDEXCOPY", "INDEXCOPYPARAMETER", "INT", "LBRACE", "LPARENT", "MEMBER", "METAINFO", "MINUS", "NEWLINE", "PROBLEM_COMMENT", "PROBLEM_INFO", "RBRACE", "RETRIEVE", "RETURNS", "RPARENT", "SCHEMA", "SEG", "SEGMENT", "SINGLE_LINE_WS", "SIZE", "SLOT", "SPECIFIER", "STORAGE", "STRING", "SYSTEMDB", "TILDE", "TRANSFORM_TABLE", "TYPE", "WINEDITOR", "NIL", "TYPE_NAME"
	};
	public static final int EOF=-1;
	public static final int AUTOLAYER=4;
	public static final int CHAR=5;
	public static final int CHECKILLEGALPOINTERS=6;
	public static final int CLASS=7;
	public static final int CLUSTER=8;
	public static final int COLLECTION_TYPE=9;
	public static final int COMMA=10;
	public static final int COMMENT=11;
	public static final int CSEG=12;
	public static final int DATABASE=13;
	public static final int DB=14;
	public static final int DICTIONARY=15;
	public static final int DLLS=16;
	public static final int DOCU=17;
	public static final int DOT=18;
	public static final int ELLIPSIS=19;
	public static final int EP=20;
	public static final int ESC_SEQ=21;
	public static final int EXTERN=22;
	public static final int FILE=23;
	public static final int GARBAGE=24;
	public static final int HELP=25;
	public static final int HEX_DIGIT=26;
	public static final int ICON=27;
	public static final int ID=28;
	public static final int INCLUDE=29;
	public static final int INDEX=30;
	public static final int INDEXCOPY=31;
	public static final int INDEXCOPYPARAMETER=32;
	public static final int INT=33;
	public static final int LBRACE=34;
	public static final int LPARENT=35;
	public static final int MEMBER=36;
	public static final int METAINFO=37;
	public static final int MINUS=38;
	public static final int NEWLINE=39;
	public static final int PROBLEM_COMMENT=40;
	public static final int PROBLEM_INFO=41;
	public static final int RBRACE=42;
	public static final int RETRIEVE=43;
	public static final int RETURNS=44;
	public static final int RPARENT=45;
	public static final int SCHEMA=46;
	public static final int SEG=47;
	public static final int SEGMENT=48;
	public static final int SINGLE_LINE_WS=49;
	public static final int SIZE=50;
	public static final int SLOT=51;
	public static final int SPECIFIER=52;
	public static final int STORAGE=53;
	public static final int STRING=54;
	public static final int SYSTEMDB=55;
	public static final int TILDE=56;
	public static final int TRANSFORM_TABLE=57;
	public static final int TYPE=58;
	public static final int WINEDITOR=59;
	public static final int NIL=60;
	public static final int TYPE_NAME=61;

	/**
	 * Returns a new empty array on each call, because this recognizer calls no delegate grammars.
	 */
	public AbstractTreeParser[] getDelegates() {
		return new AbstractTreeParser[] {};
	}

	/**
	 * Starts with fresh shared state: no backtracking depth, no follow stack and no failure flag.
	 */
	public NumBlockUsageInspector(TreeNodeStream input) {
		this(input, new RecognizerSharedState());
	}
	/**
	 * Passing in an existing state lets this recognizer share backtracking depth, failure flag and
	 * follow stack with another recognizer.
	 */
	public NumBlockUsageInspector(TreeNodeStream input, RecognizerSharedState state) {
		super(input, state);
	}

	public String[] getTokenNames() { return NumBlockUsageInspector.tokenNames; }
	public String getGrammarFileName() { return "org/cyrimex/parser/NumBlockUsageInspector.g"; }



	/**
	 * Keyed by lowercased file name, then by block name. Nothing in this class adds entries, so
	 * callers must fill it before the walk; otherwise every ENUM slot with a table reports problem
	 * 114.
	 */
	public Map<String, Map<String, NumBlock>> numBlocksInFiles = new HashMap<String, Map<String, NumBlock>>();




	// $ANTLR start "topdown"
	public final void topdown() throws RecognitionException {
		// Entry rule: it only delegates to transformTableParse and reports and recovers on errors,
		// so anything other than a MEMBER or SLOT root fails here.
		try {
			{
			// pushFollow records what may follow the sub-rule for error recovery, and the matching
			// state._fsp-- pops it after the call; the two must stay paired.
			pushFollow(FOLLOW_transformTableParse_in_topdown71);
			transformTableParse();
			state._fsp--;
			if (state.failed) return ;
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
	}
	// $ANTLR end "topdown"



	// $ANTLR start "transformTableParse"
	public final void transformTableParse() throws RecognitionException {
		// Both start null and are set only by matches. A null table later means the slot had no
		// TRANSFORM_TABLE child, and the usage check is skipped.
		CommonTree type=null;
		CommonTree table=null;

		try {
			// One token of lookahead picks the branch: MEMBER chooses 1 and SLOT chooses 2. Any
			// other token fails, or throws NoViableAltException when not backtracking.
			int alt7=2;
			int LA7_0 = input.LA(1);
			if ( (LA7_0==MEMBER) ) {
				alt7=1;
			}
			else if ( (LA7_0==SLOT) ) {
				alt7=2;
			}

			else {
				// While backtracking, no exception is thrown; the failed flag tells the caller
				// this alternative did not match.
				if (state.backtracking>0) {state.failed=true; return;}
				NoViableAltException nvae =
					new NoViableAltException("", 7, 0, input);
				throw nvae;
			}

			switch (alt7) {
				case 1 :
					{
					// A MEMBER node must have children, so DOWN is matched right after it, and UP
					// at the end closes the subtree.
					match(input,MEMBER,FOLLOW_MEMBER_in_transformTableParse97); if (state.failed) return;
					match(input, Token.DOWN, null); if (state.failed) return;

					pushFollow(FOLLOW_accesspath_in_transformTableParse99);
					accesspath();
					state._fsp--;
					if (state.failed) return;
					// An ID is an mlstring only when it has children (ID followed by DOWN). A bare
					// ID falls through and is taken as the type below.
					int alt1=2;
					int LA1_0 = input.LA(1);
					if ( (LA1_0==ID) ) {
						int LA1_1 = input.LA(2);
						if ( (LA1_1==DOWN) ) {
							alt1=1;
						}
					}
					switch (alt1) {
						case 1 :
							{
							pushFollow(FOLLOW_mlstring_in_transformTableParse101);
							mlstring();
							state._fsp--;
							if (state.failed) return;
							}
							break;

					}

					// The type is either a TYPE token or a plain ID. It is captured in both cases,
					// but this MEMBER branch never reads it afterwards.
					int alt2=2;
					int LA2_0 = input.LA(1);
					if ( (LA2_0==TYPE) ) {
						alt2=1;
					}
					else if ( (LA2_0==ID) ) {
						alt2=2;
					}

					else {
						if (state.backtracking>0) {state.failed=true; return;}
						NoViableAltException nvae =
							new NoViableAltException("", 2, 0, input);
						throw nvae;
					}

					switch (alt2) {
						case 1 :
							{
							type=(CommonTree)match(input,TYPE,FOLLOW_TYPE_in_transformTableParse107); if (state.failed) return;
							}
							break;
						case 2 :
							{
							type=(CommonTree)match(input,ID,FOLLOW_ID_in_transformTableParse111); if (state.failed) return;
							}
							break;

					}

					// The table token is optional here. Even when it is captured, nothing in this
					// branch uses it.
					int alt3=2;
					int LA3_0 = input.LA(1);
					if ( (LA3_0==TRANSFORM_TABLE) ) {
						alt3=1;
					}
					switch (alt3) {
						case 1 :
							{
							table=(CommonTree)match(input,TRANSFORM_TABLE,FOLLOW_TRANSFORM_TABLE_in_transformTableParse116); if (state.failed) return;
							}
							break;

					}

					match(input, Token.UP, null); if (state.failed) return;

					}
					break;
				case 2 :
					{
					// A SLOT subtree holds, in order: a name, an optional mlstring, a required
					// INT, a type, an optional trailing token, and then UP.
					match(input,SLOT,FOLLOW_SLOT_in_transformTableParse131); if (state.failed) return;
					match(input, Token.DOWN, null); if (state.failed) return;

					pushFollow(FOLLOW_name_in_transformTableParse133);
					name();
					state._fsp--;
					if (state.failed) return;
					// After name, the only allowed tokens are an mlstring (which starts with an
					// ID) or the INT, so any ID here commits to mlstring.
					int alt4=2;
					int LA4_0 = input.LA(1);
					if ( (LA4_0==ID) ) {
						alt4=1;
					}
					switch (alt4) {
						case 1 :
							{
							pushFollow(FOLLOW_mlstring_in_transformTableParse135);
							mlstring();
							state._fsp--;
							if (state.failed) return;
							}
							break;

					}

					// The INT is matched but its value is not kept.
					match(input,INT,FOLLOW_INT_in_transformTableParse138); if (state.failed) return;
					int alt5=2;
					int LA5_0 = input.LA(1);
					if ( (LA5_0==TYPE) ) {
						alt5=1;
					}
					else if ( (LA5_0==ID) ) {
						alt5=2;
					}

					else {
						if (state.backtracking>0) {state.failed=true; return;}
						NoViableAltException nvae =
							new NoViableAltException("", 5, 0, input);
						throw nvae;
					}

					switch (alt5) {
						case 1 :
							{
							type=(CommonTree)match(input,TYPE,FOLLOW_TYPE_in_transformTableParse143); if (state.failed) return;
							}
							break;
						case 2 :
							{
							type=(CommonTree)match(input,ID,FOLLOW_ID_in_transformTableParse149); if (state.failed) return;
							}
							break;

					}

					// alt6 stays 4 when the next token is none of STRING, TRANSFORM_TABLE or ID,
					// which means the trailing element is absent and the switch below does
					// nothing.
					int alt6=4;
					switch ( input.LA(1) ) {
						case STRING:
							{
							alt6=1;
							}
							break;
						case TRANSFORM_TABLE:
							{
							alt6=2;
							}
							break;
						case ID:
							{
							alt6=3;
							}
							break;
					}
					switch (alt6) {
						case 1 :
							{
							match(input,STRING,FOLLOW_STRING_in_transformTableParse153); if (state.failed) return;
							}
							break;
						case 2 :
							{
							// This is the only place in the SLOT branch that sets table. A STRING
							// or ID in this position is matched but does not trigger the usage
							// check.
							table=(CommonTree)match(input,TRANSFORM_TABLE,FOLLOW_TRANSFORM_TABLE_in_transformTableParse159); if (state.failed) return;
							}
							break;
						case 3 :
							{
							match(input,ID,FOLLOW_ID_in_transformTableParse163); if (state.failed) return;
							}
							break;

					}

					match(input, Token.UP, null); if (state.failed) return;


					// The check runs only at backtracking depth exactly 1, only when a
					// TRANSFORM_TABLE was matched, and only when the type text begins with ENUM.
					// For example, a type "ENUM_X" qualifies, while "enum_x" does not, because
					// startsWith is case-sensitive.
					if (state.backtracking==1 && table != null && (type!=null?type.getText():null).startsWith("ENUM")) {
						String tableName = table!=null?table.getText():null;
						if (tableName != null) {
							// drop the enclosing characters, then split into file name and block name
							tableName = tableName.substring(1, tableName.length()-1);
							// For example, a table text of "\"Num~Col\"" becomes Num~Col after
							// stripping its first and last characters, and the split gives file
							// name "Num" and block name "Col".
							String[] tableNameItems = tableName.split("~");
							String numFileName = tableNameItems[0];
							String numBlockName = tableNameItems[1];
							// Only the file name is lowercased, so "Num" is looked up as "num",
							// while the block name must match its map key exactly.
							Map<String, NumBlock> numBlocks = numBlocksInFiles.get(numFileName.toLowerCase());
							if (numBlocks != null) {
								NumBlock block = numBlocks.get(numBlockName);
								if (block != null) {
									block.used();
								}
								else {
									// The file is known but has no block by that name.
									publishProblem(115, table.token);
								}
							}
							else {
								// No blocks are registered under this file name at all, so the
								// block is not looked up.
								publishProblem(114, table.token);
							}
						}
					}


					}
					break;

			}
		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
	}
	// $ANTLR end "transformTableParse"



	// $ANTLR start "name"
	public final void name() throws RecognitionException {
		try {
			{
			// A name is a single ID or STRING token with no children, and it is consumed without
			// being stored.
			if ( input.LA(1)==ID||input.LA(1)==STRING ) {
				input.consume();
				state.errorRecovery=false;
				state.failed=false;
			}
			else {
				if (state.backtracking>0) {state.failed=true; return;}
				MismatchedSetException mse = new MismatchedSetException(null,input);
				throw mse;
			}
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
	}
	// $ANTLR end "name"



	// $ANTLR start "accesspath"
	public final void accesspath() throws RecognitionException {
		try {
			{
			// An access path is an ID that may have children. Inside them it holds either NIL or
			// one or two parameters, then optionally a nested access path, recursively.
			match(input,ID,FOLLOW_ID_in_accesspath235); if (state.failed) return;
			if ( input.LA(1)==Token.DOWN ) {
				match(input, Token.DOWN, null); if (state.failed) return;

				int alt9=3;
				switch ( input.LA(1) ) {
					case ID:
						{
						int LA9_2 = input.LA(2);
						// An ID followed by DOWN is left as alternative 3, because it starts a
						// nested access path instead of a parameter.
						if ( (LA9_2==UP||LA9_2==ID||LA9_2==INT||LA9_2==STRING||LA9_2==TYPE_NAME) ) {
							alt9=2;
						}
						}
						break;
					case INT:
					case STRING:
					case TYPE_NAME:
						{
						alt9=2;
						}
						break;
					case NIL:
						{
						alt9=1;
						}
						break;
				}

				switch (alt9) {
					case 1 :
						{
						match(input,NIL,FOLLOW_NIL_in_accesspath238); if (state.failed) return;
						}
						break;
					case 2 :
						{
						pushFollow(FOLLOW_pathParameter_in_accesspath242);
						pathParameter();
						state._fsp--;
						if (state.failed) return;
						// A second parameter is taken only when it cannot be the start of a nested
						// path. An ID counts as a parameter only if UP or another ID follows it.
						int alt8=2;
						int LA8_0 = input.LA(1);
						if ( (LA8_0==ID) ) {
							int LA8_1 = input.LA(2);
							if ( (LA8_1==UP||LA8_1==ID) ) {
								alt8=1;
							}
						}
						else if ( (LA8_0==INT||LA8_0==STRING||LA8_0==TYPE_NAME) ) {
							alt8=1;
						}
						switch (alt8) {
							case 1 :
								{
								pushFollow(FOLLOW_pathParameter_in_accesspath244);
								pathParameter();
								state._fsp--;
								if (state.failed) return;
								}
								break;

						}

						}
						break;

				}

				// A remaining ID here can only start a nested access path, so the method recurses.
				int alt10=2;
				int LA10_0 = input.LA(1);
				if ( (LA10_0==ID) ) {
					alt10=1;
				}
				switch (alt10) {
					case 1 :
						{
						pushFollow(FOLLOW_accesspath_in_accesspath249);
						accesspath();
						state._fsp--;
						if (state.failed) return;
						}
						break;

				}

				match(input, Token.UP, null); if (state.failed) return;

			}
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
	}
	// $ANTLR end "accesspath"



	// $ANTLR start "pathParameter"
	public final void pathParameter() throws RecognitionException {
		try {
			{
			// Accepts any one of ID, INT, STRING or TYPE_NAME as a childless token and discards
			// it.
			if ( input.LA(1)==ID||input.LA(1)==INT||input.LA(1)==STRING||input.LA(1)==TYPE_NAME ) {
				input.consume();
				state.errorRecovery=false;
				state.failed=false;
			}
			else {
				if (state.backtracking>0) {state.failed=true; return;}
				MismatchedSetException mse = new MismatchedSetException(null,input);
				throw mse;
			}
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
	}
	// $ANTLR end "pathParameter"



	// $ANTLR start "mlstring"
	public final void mlstring() throws RecognitionException {
		try {
			{
			// Semantic predicate: the ID node's text must be exactly "T". Another ID fails here
			// even though the token type would match.
			if ( !((input.LT(1).toString().equals("T"))) ) {
				if (state.backtracking>0) {state.failed=true; return;}
				throw new FailedPredicateException(input, "mlstring", "input.LT(1).toString().equals(\"T\")");
			}
			match(input,ID,FOLLOW_ID_in_mlstring331); if (state.failed) return;
			match(input, Token.DOWN, null); if (state.failed) return;

			// Counts the STRING children matched, so the loop can enforce that at least one is
			// present.
			int cnt11=0;
			loop11:
			while (true) {
				int alt11=2;
				int LA11_0 = input.LA(1);
				if ( (LA11_0==STRING) ) {
					alt11=1;
				}

				switch (alt11) {
				case 1 :
					{
					match(input,STRING,FOLLOW_STRING_in_mlstring333); if (state.failed) return;
					}
					break;

				default :
					// Leaving the loop is allowed only after one or more strings. With zero
					// strings, the rule fails, or throws EarlyExitException when not backtracking.
					if ( cnt11 >= 1 ) break loop11;
					if (state.backtracking>0) {state.failed=true; return;}
					EarlyExitException eee = new EarlyExitException(11, input);
					throw eee;
				}
				cnt11++;
			}

			match(input, Token.UP, null); if (state.failed) return;

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
	}
	// $ANTLR end "mlstring"


	public static final BitSet FOLLOW_transformTableParse_in_topdown71 = new BitSet(new long[]{0x0000000000000002L});
	/**
	 * Follow sets: each one holds the token types that may come after the named element.
	 * pushFollow and match use them to resynchronise after an error.
	 */
	public static final BitSet FOLLOW_MEMBER_in_transformTableParse97 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_accesspath_in_transformTableParse99 = new BitSet(new long[]{0x0400000010000000L});
	public static final BitSet FOLLOW_mlstring_in_transformTableParse101 = new BitSet(new long[]{0x0400000010000000L});
	public static final BitSet FOLLOW_TYPE_in_transformTableParse107 = new BitSet(new long[]{0x0200000000000008L});
	public static final BitSet FOLLOW_ID_in_transformTableParse111 = new BitSet(new long[]{0x0200000000000008L});
	public static final BitSet FOLLOW_TRANSFORM_TABLE_in_transformTableParse116 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_SLOT_in_transformTableParse131 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_name_in_transformTableParse133 = new BitSet(new long[]{0x0000000210000000L});
	public static final BitSet FOLLOW_mlstring_in_transformTableParse135 = new BitSet(new long[]{0x0000000200000000L});
	public static final BitSet FOLLOW_INT_in_transformTableParse138 = new BitSet(new long[]{0x0400000010000000L});
	public static final BitSet FOLLOW_TYPE_in_transformTableParse143 = new BitSet(new long[]{0x0240000010000008L});
	public static final BitSet FOLLOW_ID_in_transformTableParse149 = new BitSet(new long[]{0x0240000010000008L});
	public static final BitSet FOLLOW_STRING_in_transformTableParse153 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_TRANSFORM_TABLE_in_transformTableParse159 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_ID_in_transformTableParse163 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_ID_in_accesspath235 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_NIL_in_accesspath238 = new BitSet(new long[]{0x0000000010000008L});
	public static final BitSet FOLLOW_pathParameter_in_accesspath242 = new BitSet(new long[]{0x2040000210000008L});
	public static final BitSet FOLLOW_pathParameter_in_accesspath244 = new BitSet(new long[]{0x0000000010000008L});
	public static final BitSet FOLLOW_accesspath_in_accesspath249 = new BitSet(new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_ID_in_mlstring331 = new BitSet(new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_STRING_in_mlstring333 = new BitSet(new long[]{0x0040000000000008L});
}
