/*
 * Parses a numbers file made of named blocks, each `ID { entry+ }`, where an entry is a number
 * (plain, negative, hex or `(-n)`), a comma, a text (one STRING or `'T'( STRING, ... )`), a comma,
 * and a trailing INT or HEX. numfile calls numblock for each block until EOF. numblock pushes a
 * scope with two maps, calls blockentry for each entry, collects the duplicate tokens it returns
 * into a NumBlock, and stores that block in numBlocks under its name. blockentry works out the
 * entry's integer value, widens the start token to cover the whole number, and checks the scope
 * maps for repeated values or texts. Each rule reports and recovers from its own recognition
 * errors, and displayRecognitionError turns them into ProblemObjects for the error listeners.
 */
package org.cyrimex.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.cyrimex.parser.problems.ParserProblemFactory;
import org.cyrimex.parser.problems.ProblemObject;

/**
 * A Parser to read in numbers files.
 */
@SuppressWarnings("javadoc")
public class NumParser extends AbstractParser {
	/**
	 * Indexed by token type, so tokenNames[ID] with ID = 9 is "ID" and tokenNames[T__19] is "'T'";
	 * this list and the constants below must stay aligned.
	 */
	public static final String[] tokenNames = new String[] {
	        "<invalid>", "<EOR>", "<DOWN>", "<UP>", "COMMA", "COMMENT", "DIGIT", 
	        "HEX", "HEX_DIGIT", "ID", "INT", "LBRACE", "LPARENT", 
	        "MINUS", "PROBLEM_COMMENT", "RBRACE", "RPARENT", "STRING", 
	        "WS", "'T'"
    };	

	public static final int EOF = -1;
    /**
     * The literal 'T' token that opens a list of texts in blockentry.
     */
    public static final int T__19 = 19;
    public static final int COMMA = 4;
    public static final int COMMENT = 5;
    public static final int DIGIT = 6;
    public static final int HEX = 7;
    public static final int HEX_DIGIT = 8;
    public static final int ID = 9;
    public static final int INT = 10;
    public static final int LBRACE = 11;
    public static final int LPARENT = 12;
    public static final int MINUS = 13;
    public static final int PROBLEM_COMMENT = 14;
    public static final int RBRACE = 15;
    public static final int RPARENT = 16;
    public static final int STRING = 17;
    public static final int WS = 18;
    
	/**
	 * This parser has no delegate parsers.
	 */
	public AbstractParser[] getDelegates() {
		return new AbstractParser[0];
	}

	public NumParser(TokenStream input) {
		// Starts with a fresh shared recognizer state.
		this(input, new RecognizerSharedState());
	}

	public NumParser(TokenStream input, RecognizerSharedState state) {
		super(input, state);
	}
	
	@Override
	public String[] getTokenNames() {
		return tokenNames;
	}
	
	@Override
	public String getGrammarFileName() {
		return "org/cyrimex/parser/Num.g";
	}
	

    /**
     * Filled by numblock and keyed by block name; because HashMap.put replaces values, a later
     * block with the same name replaces an earlier one. It is meant to be read after numfile
     * returns.
     */
    public Map<String, NumBlock> numBlocks = new HashMap<>();
    
	@Override
	public void displayRecognitionError(
            String[] tokenNames, RecognitionException e) {
		// With no listener, the message goes to ParserLogging and then to the default display, and
		// no ProblemObject is built.
		if (errorListeners == null || errorListeners.size() == 0) {
			ParserLogging.getDefault().log("No error-listener was installed in Num-Parser.");
			super.displayRecognitionError(tokenNames, e);
			return;
		}

		// The header joins the error message with the rule invocation stack, so the problem text
		// shows which rule failed.
		String hdr = getErrorMessage(e, getTokenNames()) + " in rule " + 
				getRuleInvocationStack(e, getClass().getName());

		// LT(-1) is the last token consumed. Its text length becomes the problem length and its
		// source name the file; both fall back to 0 and null when no token has been consumed yet.
		Token curToken = input.LT(-1);
		int length = (curToken != null)? curToken.getText().length() : 0;
		String fileName = (curToken != null && curToken.getInputStream() != null)?
				curToken.getInputStream().getSourceName() : null;

        ProblemObject problem = ParserProblemFactory.createProblemObject(tokenNames, e, hdr, length, fileName, false);
		publishProblem(problem);
	}



    // $ANTLR start "numfile"
    // numfile : ( numblock )* EOF ;
    public final void numfile() throws RecognitionException {
        // Errors are reported and recovered here, so numfile never throws a RecognitionException
        // to its caller.
        try {
            {
            // ( numblock )*
            loop1:
            do {
                // alt1 stays 2, which ends the loop, unless the next token is an ID, because only
                // an ID can begin another block.
                int alt1=2;
                int LA1_0 = input.LA(1);

                if ( (LA1_0==ID) ) {
                    alt1=1;
                }


                switch (alt1) {
            	case 1 :
            	    {
            	    // pushFollow and the following _fsp-- must stay paired so the follow stack is
            	    // balanced for error recovery.
            	    pushFollow(FOLLOW_numblock_in_numfile56);
            	    numblock();

            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    break loop1;
                }
            } while (true);


            {
            // Requiring EOF makes any tokens after the last block a reported error instead of
            // being ignored.
            match(input,EOF,FOLLOW_EOF_in_numfile59); 
            }

            }

        }

        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }
    // $ANTLR end "numfile"


    protected static class numblock_scope {
        /**
         * usedValues maps each value to the first text seen with it, and usedTexts maps each text
         * to the first value seen with it, both within one block.
         */
        Map<Integer,String> usedValues;
        Map<String,Integer> usedTexts;
    }
    /**
     * Holds one scope per active numblock call; blockentry reads the top with peek, so calling
     * blockentry outside numblock would throw EmptyStackException.
     */
    protected Stack<numblock_scope> numblock_stack = new Stack<>();


    // $ANTLR start "numblock"
    // numblock : ID LBRACE ( blockentry )+ RBRACE ;
    public final void numblock() throws RecognitionException {
        // The scope is pushed first and popped in the finally block, so it is discarded even when
        // this rule fails.
        numblock_stack.push(new numblock_scope());
        Token blockName=null;
        ParserRuleReturnScope entryResult =null;


                        // New maps for each block mean duplicates are only found within a block;
                        // the same value in two blocks is not flagged.
                        numblock_stack.peek().usedValues = new HashMap<>();
                        numblock_stack.peek().usedTexts = new HashMap<>();
                    
        NumBlock thisBlock = null;

        try {
            {
            blockName=(Token)match(input,ID,FOLLOW_ID_in_numblock95); 

            // create new numerationBlock with the name in blockName
                        thisBlock = new NumBlock(blockName);

            match(input,LBRACE,FOLLOW_LBRACE_in_numblock105); 
            // ( blockentry )+
            int cnt2=0;
            loop2:
            do {
                int alt2=2;
                int LA2_0 = input.LA(1);

                // These four tokens are exactly the first tokens of blockentry's four number
                // forms.
                if ( (LA2_0==MINUS||LA2_0==INT||LA2_0==HEX||LA2_0==LPARENT) ) {
                    alt2=1;
                }


                switch (alt2) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_blockentry_in_numblock110);
            	    entryResult=blockentry();

            	    state._fsp--;


            	    			// One entry can set either duplicate token, or both, and each one
            	    			// that is set is added to the block.
            	    			if (((blockentry_return)entryResult).doubleValue != null)
            	    				thisBlock.addDoubleEntryValueToken(((blockentry_return)entryResult).doubleValue);
        	    				if (((blockentry_return)entryResult).doubleText != null)
        	    					thisBlock.addDoubleEntryTextToken(((blockentry_return)entryResult).doubleText);

            	    }
            	    break;

            	default :
            	    // At least one entry is required: `X { }` raises EarlyExitException, which the
            	    // catch below reports, and the block is not stored.
            	    if ( cnt2 >= 1 ) break loop2;
            	    EarlyExitException eee =
            	        new EarlyExitException(2, input);
            	    throw eee;
                }
                cnt2++;
            } while (true);


            match(input,RBRACE,FOLLOW_RBRACE_in_numblock154); 

            				// This point is reached only after the closing brace matches. Errors
            				// caught inside blockentry do not stop the block being stored, but a
            				// failure in this rule's own matches skips the put.
            				numBlocks.put(blockName.getText(), thisBlock);
            			
            }

        }

        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
            	// Popping in finally keeps the scope stack in step with nested calls even after an
            	// error.
            	numblock_stack.pop();

        }
        return ;
    }
    // $ANTLR end "numblock"


    public static class blockentry_return extends ParserRuleReturnScope {
        /**
         * Start token of an entry whose value was already used in this block with a different
         * text.
         */
        public Token doubleValue;
        /**
         * Text token of an entry whose text was already used in this block with a different value.
         */
        public Token doubleText;
    };


    // $ANTLR start "blockentry"
    // blockentry returns [Token doubleValue,Token doubleText] : ( ( MINUS ) INT | INT | HEX | ( LPARENT MINUS INT RPARENT ) ) COMMA ( STRING | ( 'T' LPARENT STRING ( COMMA STRING )* RPARENT ) ) COMMA ( INT | HEX ) ;
    public final blockentry_return blockentry() throws RecognitionException {
        blockentry_return retval = new blockentry_return();
        // retval.start and retval.stop bound the tokens this entry consumed.
        retval.start = input.LT(1);


        	    Token start = null;
        	    Token end = null;
                Token textToken = null;
        		Token mask = null;
    		    // Stays 0 if the value alternative is never matched, but then a
    		    // NoViableAltException has already been thrown.
    		    int value = 0;
                CommonToken startCommonToken = null;

        try {
            {
            // ( ( MINUS ) INT | INT | HEX | ( LPARENT MINUS INT RPARENT ) )
            int alt3=4;
            // One token of lookahead is enough to choose among the four number forms.
            switch ( input.LA(1) ) {
            case MINUS:
                {
                alt3=1;
                }
                break;
            case INT:
                {
                alt3=2;
                }
                break;
            case HEX:
                {
                alt3=3;
                }
                break;
            case LPARENT:
                {
                alt3=4;
                }
                break;
            default:
                // Any other token raises NoViableAltException, which the catch at the end reports.
                NoViableAltException nvae =
                    new NoViableAltException("", 3, 0, input);

                throw nvae;

            }

            switch (alt3) {
                case 1 :
                    // ( MINUS ) INT
                    {
                    start=(Token)match(input,MINUS,FOLLOW_MINUS_in_blockentry182); 

                    end=(Token)match(input,INT,FOLLOW_INT_in_blockentry186); 

                                    	    // For `- 5`, end holds the INT "5" and value becomes
                                    	    // -5, so the range later spans both tokens.
                                    	    value = -Integer.parseInt(end.getText());

                    }
                    break;
                case 2 :
                    // INT
                    {
                    start=(Token)match(input,INT,FOLLOW_INT_in_blockentry199); 

                                    	    // end stays null here, so the start token's range is
                                    	    // left unchanged.
                                    	    value = Integer.parseInt(start.getText());

                    }
                    break;
                case 3 :
                    // HEX
                    {
                    start=(Token)match(input,HEX,FOLLOW_HEX_in_blockentry212); 

                                    	    // The first two characters are dropped, so a HEX token
                                    	    // "0x1F" parses "1F" in base 16, giving 31.
                                    	    value = Integer.parseInt(
                                    	    			start.getText().substring("0x".length()), 16);

                    }
                    break;
                case 4 :
                    // ( LPARENT MINUS INT RPARENT )
                    {
                    start=(Token)match(input,LPARENT,FOLLOW_LPARENT_in_blockentry227); 

                    match(input,MINUS,FOLLOW_MINUS_in_blockentry229); 

                    Token intToken=(Token)match(input,INT,FOLLOW_INT_in_blockentry231); 

                    end=(Token)match(input,RPARENT,FOLLOW_RPARENT_in_blockentry235); 

                                            	    // For `(-7)`, value is -7 and end is the RPARENT, so
                                            	    // the range covers through the closing parenthesis.
                                            	    value = -Integer.parseInt(intToken.getText());

                    }
                    break;

            }


                      	    // The start token's stop index is stretched to the end token's, so
                      	    // problems reported on it cover the whole number text and not just its
                      	    // first token.
                      	    startCommonToken = (CommonToken)start;

                            if (end != null)
                            	startCommonToken.setStopIndex(((CommonToken)end).getStopIndex());
                            else
                            	startCommonToken.setStopIndex(((CommonToken)start).getStopIndex());


            match(input,COMMA,FOLLOW_COMMA_in_blockentry249); 
            // ( STRING | ( 'T' LPARENT STRING ( COMMA STRING )* RPARENT ) )
            int alt5=2;
            int LA5_0 = input.LA(1);

            // After the first comma the text is either a single STRING or a list introduced by
            // 'T'.
            if ( (LA5_0==STRING) ) {
                alt5=1;
            }
            else if ( (LA5_0==T__19) ) {
                alt5=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 5, 0, input);

                throw nvae;

            }
            switch (alt5) {
                case 1 :
                    // STRING
                    {
                    textToken=(Token)match(input,STRING,FOLLOW_STRING_in_blockentry257); 

                    }
                    break;
                case 2 :
                    // ( 'T' LPARENT STRING ( COMMA STRING )* RPARENT )
                    {
                					// In `T("a", "b")` the loop below matches and discards "b";
                					// textToken keeps "a".
                					match(input,T__19,FOLLOW_19_in_blockentry261); 
                    match(input,LPARENT,FOLLOW_LPARENT_in_blockentry263); 


                    // only the first string is used as text of the entry
                    textToken=(Token)match(input,STRING,FOLLOW_STRING_in_blockentry267); 

                    // ( COMMA STRING )*
                    loop4:
                    do {
                        int alt4=2;
                        int LA4_0 = input.LA(1);

                        // Another COMMA inside the parentheses means one more STRING follows.
                        if ( (LA4_0==COMMA) ) {
                            alt4=1;
                        }


                        switch (alt4) {
                    	case 1 :
                    	    {
                    	    match(input,COMMA,FOLLOW_COMMA_in_blockentry270); 

                    	    match(input,STRING,FOLLOW_STRING_in_blockentry272); 

                    	    }
                    	    break;

                    	default :
                    	    break loop4;
                        }
                    } while (true);


                    match(input,RPARENT,FOLLOW_RPARENT_in_blockentry276); 

                    }
                    break;

            }


            match(input,COMMA,FOLLOW_COMMA_in_blockentry279); 
            // The trailing INT or HEX is kept only to widen the error range; its value is never
            // parsed.
            mask = input.LT(1);

            // Either HEX or INT is accepted here; consuming it and clearing errorRecovery marks a
            // successful match.
            if ( input.LA(1)==HEX||input.LA(1)==INT ) {
                input.consume();
                state.errorRecovery=false;
            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                throw mse;
            }

             	// check if entry exists

            	// get the text for the value from the already used values
            	String currentTextForValue = numblock_stack.peek().usedValues.get(value);
            	// For example, after `1,"A",..` a later `1,"A",..` publishes problem 189, while
            	// `1,"B",..` sets doubleValue.
            	if (currentTextForValue != null) {
            		// if we already have the value, we compare the current text with the stored one
            		// if they are equal we have the problem, if they are not, we will handle this problem
            		// by adding the according token to the doublevalue-pos
            		if (currentTextForValue.equals(textToken.getText())){
                    	// errToken is the same object as startCommonToken, so the widened stop
                    	// index now runs from the number through the trailing value.
                    	CommonToken errToken = startCommonToken;
                    	errToken.setStopIndex(((CommonToken)mask).getStopIndex());
                    	// same value with the same text entered twice
                    	publishProblem(189, errToken);
                	} else {
                		retval.doubleValue = startCommonToken;
                	}
            	} else {
            		// Only the first text seen for a value is recorded, so later entries are
            		// always compared with it.
            		numblock_stack.peek().usedValues.put(value, textToken.getText());
            	}

            	// get the value from the already used values, if there is one
            	Integer currentValueForText = numblock_stack.peek().usedTexts.get(textToken.getText());
            	// if there is one existing and it is not equal to the current one, we have a problem
            	// (if these two are equal we have already a problem found by the previous test)
            	if (currentValueForText != null && !currentValueForText.equals(value)) {
            		// For example, `1,"A"` then `2,"A"`: usedTexts still maps "A" to 1, the
            		// current value is 2, so doubleText is set and the mapping stays unchanged.
            		retval.doubleText = textToken;
            	} else {
            		// but if they were not equal or nothing was found, we need to put the current one
            		numblock_stack.peek().usedTexts.put(textToken.getText(), value);
            	}
            	

            // stop is the last token consumed, the trailing INT or HEX.
            retval.stop = input.LT(-1);
            	
            }

        }

        catch (RecognitionException re) {
            // Both duplicate fields stay null on error because the checks run only after the last
            // match, and recover skips tokens so numblock's loop can continue.
            reportError(re);
            recover(input,re);
        }
        return retval;
    }
    // $ANTLR end "blockentry"


    public static final BitSet FOLLOW_numblock_in_numfile56 = new BitSet(new long[]{0x0000000000000200L});
    /**
     * Follow sets, one for each match or rule call, that match and recover use to resynchronize
     * after an error.
     */
    public static final BitSet FOLLOW_EOF_in_numfile59 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ID_in_numblock95 = new BitSet(new long[]{0x0000000000000800L});
    public static final BitSet FOLLOW_LBRACE_in_numblock105 = new BitSet(new long[]{0x0000000000003480L});
    public static final BitSet FOLLOW_blockentry_in_numblock110 = new BitSet(new long[]{0x000000000000B480L});
    public static final BitSet FOLLOW_RBRACE_in_numblock154 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_MINUS_in_blockentry182 = new BitSet(new long[]{0x0000000000000400L});
    public static final BitSet FOLLOW_INT_in_blockentry186 = new BitSet(new long[]{0x0000000000000010L});
    public static final BitSet FOLLOW_INT_in_blockentry199 = new BitSet(new long[]{0x0000000000000010L});
    public static final BitSet FOLLOW_HEX_in_blockentry212 = new BitSet(new long[]{0x0000000000000010L});
    public static final BitSet FOLLOW_LPARENT_in_blockentry227 = new BitSet(new long[]{0x0000000000002000L});
    public static final BitSet FOLLOW_MINUS_in_blockentry229 = new BitSet(new long[]{0x0000000000000400L});
    public static final BitSet FOLLOW_INT_in_blockentry231 = new BitSet(new long[]{0x0000000000010000L});
    public static final BitSet FOLLOW_RPARENT_in_blockentry235 = new BitSet(new long[]{0x0000000000000010L});
    public static final BitSet FOLLOW_COMMA_in_blockentry249 = new BitSet(new long[]{0x00000000000A0000L});
    public static final BitSet FOLLOW_STRING_in_blockentry257 = new BitSet(new long[]{0x0000000000000010L});
    public static final BitSet FOLLOW_19_in_blockentry261 = new BitSet(new long[]{0x0000000000001000L});
    public static final BitSet FOLLOW_LPARENT_in_blockentry263 = new BitSet(new long[]{0x0000000000020000L});
    public static final BitSet FOLLOW_STRING_in_blockentry267 = new BitSet(new long[]{0x0000000000010010L});
    public static final BitSet FOLLOW_COMMA_in_blockentry270 = new BitSet(new long[]{0x0000000000020000L});
    public static final BitSet FOLLOW_STRING_in_blockentry272 = new BitSet(new long[]{0x0000000000010010L});
    public static final BitSet FOLLOW_RPARENT_in_blockentry276 = new BitSet(new long[]{0x0000000000000010L});
    public static final BitSet FOLLOW_COMMA_in_blockentry279 = new BitSet(new long[]{0x0000000000000480L});
    public static final BitSet FOLLOW_set_in_blockentry283 = new BitSet(new long[]{0x0000000000000002L});

}
