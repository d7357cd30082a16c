package org.cyrimex.parser.problems;

import java.util.regex.Pattern;

import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.MissingTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.UnwantedTokenException;
import org.cyrimex.parser.AbstractLexer;
import org.cyrimex.parser.ModuleInheritanceException;

/**
 * <p>
 * This class contains several translation methods to translate the different exceptions and error messages of the
 * parser to a common message type (instances of @link ProblemObject).
 * </p>
 */
public class ParserProblemFactory {
    private static final String EOF = "EOF";
    private static final String EMPTY_STRING = "";
    private static final String UNKNOWN_TOKEN_STRING = "<unknown token>";
    /**
     * A letter followed by letters or digits, checked to tell plain words apart when a token of
     * type 56 is expected.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("\\p{Alpha}\\p{Alnum}*");

    /**
     * <p>
     * Creates a new problem object from an recognition exception.
     * </p>
     * 
     * @param e the exception that has occurred.
     * @param length length of the exception occurrence
     * @param filename the filename where the problem occurred.
     * @return a new problem object
     */
    public static final ProblemObject createProblemObject(String[] tokenNames, RecognitionException e, String defaultMessage, int length, String filename, boolean lexer) {
        // Start from the exception's position, then refine it per exception type.
        int currentLine = e.line;
        int offsetPos = e.charPositionInLine;        
        int type = 0;
        String[] parameters = null;
        
        if (e instanceof ModuleInheritanceException) {
            ModuleInheritanceException mie = (ModuleInheritanceException) e;
            // Module inheritance problem: parameters are the module name and its parent.
            type = ParserProblemConstants.MODULE_INHERITANCE_EXCEPT; 
            parameters = new String[] { mie.getModuleName(), mie.getParentName()};
        } else if (e instanceof MissingTokenException) {
            MissingTokenException mte = (MissingTokenException) e;
            type = ParserProblemConstants.MISSING_TOKEN;
            String encountered = mte.token.getText();
            // expecting of -1 means end of input was expected.
            String expected = (mte.expecting != -1) ? tokenNames[mte.expecting] : EOF;
            // CUSTOM: Check here if we need to replace
            if (AbstractLexer.DISPLAY_FOR_TOKEN.containsKey(expected)) {
                expected = AbstractLexer.DISPLAY_FOR_TOKEN.get(expected);
            }
            // The expected text appears twice because the message template refers to it twice.
            parameters = new String[] { expected, encountered, expected };
            // Length is the length of the token actually found, or 0 if it has no text.
            length = (encountered != null) ? encountered.length() : 0;

        } else if (e instanceof MismatchedTokenException && !(e instanceof UnwantedTokenException)) {
            MismatchedTokenException mte = (MismatchedTokenException) e;
            type = ParserProblemConstants.MISMATCHED_TOKEN;

            String tokenText = null; // what was there originally
            if (mte.token != null) {
                // Prefer the token's own column, which points at the offending text.
                offsetPos = mte.token.getCharPositionInLine();
                tokenText = mte.token.getText();
                if (tokenText != null) {
                    length = tokenText.length();
                    // When a word-like token appears where type 56 was expected, report 254
                    // instead of the general mismatch.
                    if ((mte.expecting == 56)
                            && (ID_PATTERN.matcher(tokenText).matches())) {
                        // check if we have an identifier or key. ID is too general!
                        type = ParserProblemConstants.RESERVED_KEYWORD;
                    }
                }
                else if (mte.token.getType() == -1) {
                    tokenText = EOF;
                }
            }
            if (tokenText == null) {
                // A lexer reports the character it met; the parser has no text to show.
                tokenText = (lexer) ? Character.toString((char)mte.c) : UNKNOWN_TOKEN_STRING; 
            }
            String tokenExpected = getExpectedTokenText(tokenNames, lexer, mte.expecting);
            parameters = new String [] { tokenText, tokenExpected };

        } else if (e instanceof UnwantedTokenException) {
            UnwantedTokenException ute = (UnwantedTokenException) e;
            type = ParserProblemConstants.UNWANTED_TOKEN;
            parameters = new String[] { ute.token.getText() };
        } else if (e instanceof EarlyExitException) {
            type = ParserProblemConstants.EARLY_EXIT;
            parameters = new String[0]; // no parameters
        } else if (e instanceof FailedPredicateException) {
            FailedPredicateException fpe = (FailedPredicateException) e;
            type = ParserProblemConstants.FAILED_PREDICATE;
            parameters = new String[] { fpe.predicateText };
        } else if (e instanceof NoViableAltException) {
            type = ParserProblemConstants.NO_VIABLE_ALT;
            // At end of input the position is moved back one character and one character is
            // marked, so the marker stays inside the text.
            if (e.token != null && e.token.getType() == -1) {
                offsetPos--;
                length = 1;
            }
            else if (e.token != null && e.token.getText() != null) {
                length = e.token.getText().length();
            }
            parameters = new String[] { (e.token != null) ? e.token.getText() : UNKNOWN_TOKEN_STRING};
        } else {
            // general ParseException, well ...      
            type = -1;
            parameters = new String[] { defaultMessage };
        }

        // The module path starts empty; addModulePath sets it later.
        return new ProblemObject(type, currentLine, offsetPos, length, filename,
                parameters, EMPTY_STRING);
    }

    
    /**
     * Text for an expected token type, with parentheses shown as their characters.
     */
    public static String getExpectedTokenText(String[] tokenNames, boolean lexer, int expecting) {
        // parenthesis tokens are shown as their characters
        String tokenExpected = null;
        switch (expecting) {
        case 70:
            tokenExpected = "(";
            break;
        case 99:
            tokenExpected = ")";
            break;
        default:
            // default token parsing
            if (tokenNames != null && expecting >= 0 && tokenNames.length > expecting) {
                tokenExpected = tokenNames[expecting]; // simple lookup in token
                // map
            }
            else {
                System.err.println("Unable to map token type " + expecting
                        + " using ANTLR-tools.");
            }
            break;
        }
        if (tokenExpected == null) {
            // A lexer's expected type is a character code; the parser falls back to a placeholder.
            tokenExpected = (lexer) ? Character.toString((char)expecting) : UNKNOWN_TOKEN_STRING;
        }
        return tokenExpected;
    }

    /*
     * <p> Adds a module path at which the error occurred. </p>
     */
    public static final ProblemObject addModulePath(ProblemObject problem, String modulePath) {
        // ProblemObject is immutable, so a new copy carries the module path.
        return new ProblemObject(problem.id, problem.line, problem.column, problem.length, problem.filename, problem.parameters, modulePath);
    }
}
