package org.cyrimex.parser;

import com.google.common.collect.ImmutableSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.cyrimex.parser.model.IModelInformationProvider;
import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.ParserProblemFactory;
import org.cyrimex.parser.problems.ProblemObject;

/**
 * Shared base for generated parsers: error reporting, position translation for partial parses, and
 * recovery helpers.
 */
public abstract class AbstractParser extends Parser {

    static {
        
        // Token types defined as int constants on the parser but not on the lexer are the
        // artificial (imaginary) ones; the set difference is computed once at class load.
        Field[] parserFields = CyriMexParser.class.getFields();
        Field[] lexerFields = CyriMexLexer.class.getFields();

        Set<Integer> tempSet = new HashSet<Integer>();
        for (Field field : parserFields) {
            if (field.getType().equals(Integer.TYPE)) {
                try {
                    // field.get(null) requires static fields; a non-static int field would end in
                    // the catch branch below.
                    int value = (int) field.get(null);
                    tempSet.add(value);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }
        for (Field field : lexerFields) {
            if (field.getType().equals(Integer.TYPE)) {
                try {
                    int value = (int) field.get(null);
                    tempSet.remove(value);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }
        // Immutable, so the shared static set can be handed out by the getter without copying.
        artificialTokenTypes = ImmutableSet.copyOf(tempSet);
    };

    protected static final Set<Integer> artificialTokenTypes;

    /**
     * @return Returns the artificialtokentypes.
     */
    public static Set<Integer> getArtificialtokentypes() {
        return artificialTokenTypes;
    }

    /**
     * The start of the parsing range
     */
    protected SourcePosition parsingStartPosition = new SourcePosition(0, 0, 0);
    
    protected final List<IParserErrorListener> errorListeners = new ArrayList<IParserErrorListener>();
    protected final List<IParserAppsWhModelListener> modelListeners = new ArrayList<IParserAppsWhModelListener>();

    /**
     * The model provider is used if we want to access some data like symbol tables<br>
     * The default value is <code>null</code>
     */
    protected IModelInformationProvider model = null;
    
    /**
     * The name of the file that is currently parsed. This might not be the file that is physically parsed in case #include is used.
     */
    protected String sourceName;

    /**
     * The paths where files referenced by #include are looked for.
     */
    protected String[] imagePaths;

    protected String currentSourceName;

    public AbstractParser(final TokenStream input) {
        super(input);
    }

    public AbstractParser(final TokenStream input, final RecognizerSharedState state) {
        super(input, state);
    }

    public void addModelListener(IParserAppsWhModelListener listener) {
		// Null listeners are ignored rather than stored, so notification loops never meet null.
		if (listener != null) {
			this.modelListeners.add(listener);
		}
	}
    
    public void removeModelListener(IParserAppsWhModelListener listener) {
		if (listener != null) {
			this.modelListeners.remove(listener);
		}
	}
    
    /**
     * Fügt einen ErrorListener hinzu.
     * 
     * @param listener
     *            ErrorListener
     */
    public void addErrorListener(IParserErrorListener listener) {
        // silently ignore an attempt to register a null listener
        if (listener != null) {
            errorListeners.add(listener);
        }
    }

    /**
     * Entfernt einen ErrorListener.
     * 
     * @param listener
     *            ErrorListener
     */
    public void removeErrorListener(IParserErrorListener listener) {
        if (listener != null) {
            errorListeners.remove(listener);
        }
    }

    public void publishProblem(int id, Token token) {
        String[] parameters = new String[] { token.getText() };
        this.publishProblem(id, token, parameters);
    }

    protected void publishProblem(int id, Token token, String[] parameters) {
        this.publishProblem(id, token, token.getText().length(), parameters);
    }

    /**
     * @see {@link #publishProblem(int, org.antlr.runtime.Token, String[])}
     */
    protected void publishProblem(int id, Token token, int length, String[] parameters) {
        this.publishProblem(id, token.getLine(), token.getCharPositionInLine(), length, getSourceNameOfToken(token),
                parameters);
    }


    /**
     * Only the first child of each node is followed, so the result is the first leaf's text length
     * plus adjustments.
     */
    private int getLengthRecursively(Tree tree) {
        int length = 0;
        if (tree.getChildCount() == 0) {
            // new leaf in parse tree
            length = tree.getText().length();
        } else {
            Tree child = tree.getChild(0);
            int lastLine = child.getLine();
            length += getLengthRecursively(child);
            // This compares the same child's line with itself, so the condition is never true and
            // nothing is added here.
            if (child.getLine() > lastLine) {
                length += child.getCharPositionInLine() + 2;
            }
        }
        return length;
    }

    protected void publishProblem(int id, CommonTree tree, String[] parameters) {

        this.publishProblem(id, tree.getLine(), tree.getCharPositionInLine(), getLengthRecursively(tree),
                getSourceNameOfToken(tree.getToken()), parameters);
    }

    private String getSourceNameOfToken(Token token) {

        // A synthetic token without an input stream falls back to the names below.
        String name = (token.getInputStream() != null) ? token.getInputStream().getSourceName() : null;
        // if we are in reconciling mode we want to use the name of the file that we reconsile regardless for which toke
        // we are looking for the source name
        if (currentSourceName != null) {
            // The reconciling name, when set, overrides the token's own file even for tokens from
            // included files.
            name = currentSourceName;
        }
        // otherwise we use the source name that we got
        if (name == null) {
            name = getSourceName();
        }

        return name;
    }

    /**
     * Ruft alle ErrorListener auf, die onProblem implementieren.
     * 
     * @param id
     *            Fehlercode
     */
    protected void publishProblem(int id, int line, int row, int len, String filename, String[] parameters) {
        // find absolute position

        SourcePosition absolutePosition = computeAbsolutePosition(line, row);

        // Positions are shifted by the parsing start so that problems in a partial parse point
        // into the full file.
        final ProblemObject problem = new ProblemObject(id, absolutePosition.getLine(), absolutePosition.getPos(), len,
                filename, parameters);

        publishProblem(problem);
    }

    protected void publishProblem(final ProblemObject problem) {
        for (final IParserErrorListener listener : errorListeners) {
            listener.problemOccurred(problem);
        }
    }

    /**
     * @param line
     * @param pos
     * @return the position shifted by the start of the parsing range
     */
    protected SourcePosition computeAbsolutePosition(final int line, final int pos) {

        // calculate the new position
        final int absoluteLine = line + parsingStartPosition.getLine();
        int absolutePos = pos;
        // Only line 0 of a partial parse shares its line with the range start, so only there does
        // the column need shifting; e.g. a start at (5,10) maps (0,3) to (5,13) and (2,3) to
        // (7,3).
        if (line == 0) {
            absolutePos += parsingStartPosition.getPos();
        }

        return new SourcePosition(absoluteLine, absolutePos);
    }

    /**
     * @param line
     * @param pos
     * @param tokenIndex
     * @return the position shifted by the start of the parsing range
     */
    protected SourcePosition computeAbsolutePosition(final int line, final int pos, final int tokenIndex) {

        // calculate the new position
        final int absoluteLine = line + parsingStartPosition.getLine();
        int absolutePos = pos;
        if (line == 0) {
            absolutePos += parsingStartPosition.getPos();
        }

        // The token index is shifted only when the start position carries one; otherwise the
        // result has no token index.
        if (parsingStartPosition.hasTokenIndex()) {
            // shift the token index by the one of the parsing start
            final int absoluteTokenIndex = parsingStartPosition.getTokenIndex() + tokenIndex;
            return new SourcePosition(absoluteLine, absolutePos, absoluteTokenIndex);
        } else {
            return new SourcePosition(absoluteLine, absolutePos);
        }
    }

    public void setImagePaths(final String[] paths) {
        imagePaths = paths;
    }
    
    public void setModel(final IModelInformationProvider model) {
        this.model = model;
    }

    protected IModelInformationProvider getModel() {
        return model;
    }

    /*
     * Holt den Startindex des nächsten Tokens aus dem Input-Buffer
     */
    protected int pos() {
        return pos(input.LT(1));
    }

    /*
     * Holt den Startindex des übergebenen Tokens
     */
    protected int pos(final Token tok) {
        // Assumes a CommonToken; returns the character offset of the token in its stream.
        return ((CommonToken) tok).getStartIndex();
    }

    @Override
    public void displayRecognitionError(final String[] tokenNames, final RecognitionException e) {
        // Nothing is published without an exception; the event is logged instead.
        if (e == null) {
            ParserLogging.getDefault().log("displayRecognitionError without any execption!", e);
            return;
        }

        Token token = e.token;
        if (token == null) {
            // buffered tokens
            token = input.LT(-1);
            if (token == null) {
                ParserLogging.getDefault().log("displayRecognitionError without any last token in input-stream!", e);
                return;
            }
        }

        // try to find a sensible position in the source where the error happened
        if (e.line == 0 && e.charPositionInLine == -1) {
            e.line = token.getLine();
            e.charPositionInLine = token.getCharPositionInLine();
        }

        // erzeuge Default Fehlermeldung
        String defaultMessage = getErrorMessage(e, getTokenNames()) + " in rule "
                + getRuleInvocationStack(e, getClass().getName());

        int len;
        // A token with null text, e.g. EOF, is reported with length 0.
        if (token.getText() == null) {
            len = 0;
        } else {
            len = token.getText().length();
        }

        // get source file name
        String sourceName = this.getSourceNameOfToken(token);

        // rufe ParserProblemFactory auf um ein ProblemObject zu erzeugen
        ProblemObject problem = ParserProblemFactory.createProblemObject(tokenNames, // Tokenlistennamen
                e, // exception
                defaultMessage, // default error message
                len, // length
                sourceName, // filename
                false); // not a lexing error

        publishProblem(problem);
    }

    /**
     * überschreibe getTokenErrorDisplay, damit genauere Angaben im Fehler stehen
     */
    @Override
    public String getTokenErrorDisplay(final Token t) {
        // The full token description, including type and position, is shown instead of only its
        // text.
        return t.toString();
    }

    @Override
    public String getSourceName() {
        // A name reported by the token stream wins; the initial name is only the fallback.
        if (super.getSourceName() != null) {
            return super.getSourceName();
        } else {
            return sourceName;
        }
    }

    /**
     * Creates a position within a file form two given tokens. Returned value uses absolute line and column number.
     * 
     * @param startToken
     *            token at start of the position
     * @param endToken
     *            token at end of the position
     * @return position within a file of given two tokens
     */
    protected PositionInFile createPositionInFile(Token startToken, Token endToken) {
        String filename = startToken.getInputStream().getSourceName();
        if (filename == null) {
            filename = this.getSourceName();
        }
        // Token lines count from 1, while computeAbsolutePosition expects lines counted from 0, so
        // begin and end are shifted down by one.
        int beginLine = startToken.getLine() - 1;
        int beginPos = startToken.getCharPositionInLine();
        int beginOffset = startToken.getTokenIndex();
        int endLine = endToken.getLine() - 1;
        int endPos = endToken.getCharPositionInLine();
        int endOffset = endToken.getTokenIndex();

        SourcePosition begin = this.computeAbsolutePosition(beginLine, beginPos, beginOffset);
        SourcePosition end = this.computeAbsolutePosition(endLine, endPos, endOffset);

        return new PositionInFile(filename, begin, end);
    }

    public void setReconcilingInformation(String sourceName) {
        this.setCurrentSourceName(sourceName);
    }

    public void setInitialSourceName(String name) {
        this.sourceName = name;
    }

    public void setCurrentSourceName(String sourceName) {
        this.currentSourceName = sourceName;
    }

    /**
     * The method consume tokens so that error recovery would work on some "safe" set of tokens. Sometimes it is
     * impossible to build some reasonably accurate Abstract Syntax Tree from the current state of the source code. Then
     * the goal is to find such "safe" place in a source code and make recursive descent parser start from that place.
     * Safe set is usually constructed as <b>current follow set</b>.
     * 
     * @see #syncToGoodToken(BitSet)
     */
    protected void syncToGoodToken() {
        // Uses the follow set on top of the parser's follow stack as the recovery target.
        BitSet follow = state.following[state._fsp];
        syncToGoodToken(follow);
    }

    /**
     * Behaves like {@link #syncToGoodToken()} but allows custom follow set.
     * 
     * @param followingSet
     *            is the set where the parser should start recovering.
     */

    protected void syncToGoodToken(BitSet followingSet) {
        // mark stays -1, so the finally branch never releases anything; the mark taken below is
        // only undone by rewind when EOF is reached.
        int mark = -1;
        try {
            input.mark();
            // skip tokens until one of the following set is reached
            while (!followingSet.member(input.LA(1))) {
                // If no follow token appears before EOF, the input is rewound to the mark, so
                // nothing is consumed.
                if (input.LA(1) == Token.EOF) {
                    input.rewind();
                    return;
                }
                input.consume();
            }
        } catch (Exception e) {

        } finally {
            if (mark != -1) {
                input.release(mark);
            }
        }
    }
}
