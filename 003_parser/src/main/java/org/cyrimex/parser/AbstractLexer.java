package org.cyrimex.parser;

import com.google.common.base.CharMatcher;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.ParserProblemFactory;
import org.cyrimex.parser.problems.ProblemObject;

/**
 * Super class for the lexers. Contains common functionality.
 */
public abstract class AbstractLexer extends Lexer {
    /*
     * A set of all registered error listeners.
     */
    private final List<IParserErrorListener> errorListeners = new ArrayList<IParserErrorListener>();

    /**
     * A set of all registered file listeners.
     */
    private final List<IParserFileListener> fileListeners = new ArrayList<IParserFileListener>();

    /*
     * A set of all registered task listeners.
     */
    private final List<IParserTaskListener> taskListeners = new ArrayList<IParserTaskListener>();

    /**
     * A set of all registered expected problem listeners
     */
    private List<ExpectedProblemListener> expectedProblemListener = new ArrayList<ExpectedProblemListener>();

    /**
     * The standard representation of the tokens if their normal string representation is not usable.
     */
    public static final Map<String, String> DISPLAY_FOR_TOKEN = new ImmutableMap.Builder<String, String>()
            .put("AND", "&")
            .put("APOSTROPHE", "'")
            .put("ARROW", "->")
            .put("AT", "@")
            .put("BACKSLASH", "\\")
            .put("COLON", ":")
            .put("COMMA", ",")
            .put("DIVEQ", "/=")
            .put("DOT", ".")
            .put("DOUBLE_COLON", "::")
            .put("EQ", "=")
            .put("GT", ">")
            .put("HASH", "#")
            .put("LBRACE", "{")
            .put("LPARENTHESIS", "(")
            .put("LSQUARE", "[")
            .put("LT", "<")
            .put("MINUS", "-")
            .put("MINUSEQ", "-=")
            .put("MULTEQ", "*=")
            .put("NOT", "!")
            .put("OR", "|")
            .put("PERCENT", "%")
            .put("PLUS", "+")
            .put("PLUSEQ", "+=")
            .put("QUERY", "?")
            .put("RBRACE", "}")
            .put("RPARENTHESIS", ")")
            .put("RSQUARE", "]")
            .put("SEMI", ";")
            .put("SLASH", "/")
            .put("STAR", "*")
            .put("XOR", "^")
            .build();

    /**
     * The default encoding to be used for reading files (e.g. if we switch to #Include).
     */
    private String encoding = "Cp850";

    /**
     * All the paths where we will look for files, per environment variable.
     */
    private final Map<String, List<String>> searchPath = new HashMap<String, List<String>>();

    /**
     * The current file we are parsing.
     */
    private String currentSourceName;

    /**
     * Structure for holding the state of the input stream before switching to an included file
     */
    private class SaveStruct {
        /**
         * Stream that was active before the switch; restoring it makes lexing resume in the
         * enclosing file.
         */
        public CharStream input;
        /**
         * Marker taken at save time, so that a rewind returns the outer stream to the exact
         * position after the include directive.
         */
        public int marker;
        public String sourceName;

        /**
         * Must be built before the char stream is replaced, because it captures the mark and
         * source name of the still-active outer stream.
         */
        SaveStruct(CharStream input) {
            this.input = input;
            this.marker = input.mark();
            this.sourceName = input.getSourceName();
        }
    }

    /**
     * Stack used for saving the input stream states of the enclosing files
     */
    private final Stack<SaveStruct> includes;

    // default constructor
    public AbstractLexer() {
        // Every known environment variable gets an empty path list up front, so a lookup for any
        // of them finds a list even if no paths were ever set for it.
        for (String envVar : FileNameResolver.KNOWN_ENV_VARS) {
            this.searchPath.put(envVar, new ArrayList<String>());
        }

        // One entry per nested include level; it is empty while the top-level file is being lexed.
        this.includes = new Stack<SaveStruct>();

        // Runs last, after the search paths and include stack exist, so subclass setup can rely on
        // them.
        initialize();
    }

    public AbstractLexer(CharStream input) {
        // Starts with a fresh shared recognizer state rather than sharing one with another
        // recognizer.
        super(input, new RecognizerSharedState());

        for (String envVar : FileNameResolver.KNOWN_ENV_VARS) {
            this.searchPath.put(envVar, new ArrayList<String>());
        }

        this.includes = new Stack<SaveStruct>();

        initialize();
    }

    public AbstractLexer(CharStream input, RecognizerSharedState state) {
        super(input, state);

        for (String envVar : FileNameResolver.KNOWN_ENV_VARS) {
            this.searchPath.put(envVar, new ArrayList<String>());
        }

        this.includes = new Stack<SaveStruct>();

        initialize();
    }

    /**
     * Overrides the name reported by getSourceName until the next file switch or restore.
     */
    public void setNameOfInputStream(String sourceName) {
        currentSourceName = sourceName;
    }

    /**
     * Specify encoding for reading script.
     */
    public void setEncoding(String encoding) {
        // Only affects files opened afterwards through switchToFile; a stream that is already open
        // keeps its encoding.
        this.encoding = encoding;
    }

    /*
     * #initialize is called at the end of the Lexers constructor
     */
    protected void initialize() {
        // Do nothing by default
    }

    /**
     * Fügt einen ErrorListener hinzu.
     * 
     * @param listener
     *            ErrorListener
     */
    public void addErrorListener(IParserErrorListener listener) {
        errorListeners.add(listener);
    }

    /**
     * Entfernt einen ErrorListener.
     * 
     * @param listener
     *            ErrorListener
     */
    public void removeErrorListener(IParserErrorListener listener) {
        errorListeners.remove(listener);
    }

    /**
     * Fügt einen FileListener hinzu.
     * 
     * @param listener
     *            FileListener
     */
    public void addFileListener(IParserFileListener listener) {
        fileListeners.add(listener);
    }

    /**
     * Entfernt einen FileListener.
     * 
     * @param listener
     *            FileListener
     */
    public void removeFileListener(IParserFileListener listener) {
        fileListeners.remove(listener);
    }

    /**
     * Adds a task listener to the lexer.
     * 
     * @param listener
     *            task listener
     */
    public void addTaskListener(IParserTaskListener listener) {
        taskListeners.add(listener);
    }

    /**
     * Removes a {@link IParserTaskListener} from the lexer.
     * 
     * @param listener
     *            task listener
     */
    public void removeTaskListener(IParserTaskListener listener) {
        taskListeners.remove(listener);
    }

    /**
     * Adds a expected problem listener to the lexer.
     * 
     * @param listener
     *            expected problem listener
     */
    public void addExpectedProblemListener(ExpectedProblemListener listener) {
        expectedProblemListener.add(listener);
    }

    /**
     * Sets the search paths for the files defined by the given environment variable.
     * 
     * @param envVar
     *            environment variable
     * @param paths
     *            search paths
     */
    public void setSearchPathsForFilesDefinedByEnvVar(String envVar, String[] paths) {
        // Replaces any paths set earlier for this variable; the lists are not merged.
        addSearchPaths(envVar, paths);
    }

    /**
     * Sets the search paths for the provided environment variable. If the last environment variable should be
     * included in the new search path, it must also be contained in the input array.
     */
    private void addSearchPaths(String envVar, String[] paths) {
        // A null paths array fails in ensureCorrectPathFormat; an empty array leaves the variable
        // with no search paths.
        List<String> newPaths = ensureCorrectPathFormat(paths);
        this.searchPath.put(envVar, newPaths);
    }

    /**
     * This method ensures that all paths end with {@link File#separator}.
     */
    private List<String> ensureCorrectPathFormat(String[] paths) {
        List<String> pathList = new ArrayList<String>();

        for (int i = 0; i < paths.length; i++) {
            // Adds a trailing separator so a file name can be appended directly, e.g. "lib"
            // becomes "lib/" on Unix.
            if (!paths[i].endsWith(File.separator)) {
                pathList.add(paths[i] + File.separator);
            } else {
                pathList.add(paths[i]);
            }
        }

        return pathList;
    }

    /**
     * The length passed to the factory is always 1, since a lexer error is reported on a single
     * character.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
        // erzeuge Default Fehlermeldung
        String defaultMessage = getErrorMessage(e, getTokenNames()) + " in rule "
                + getRuleInvocationStack(e, getClass().getName());

        // rufe ParserProblemFactory auf um ein ProblemObject zu erzeugen
        ProblemObject problem = ParserProblemFactory.createProblemObject(tokenNames,// Tokenlistennamen
                e, // exception
                defaultMessage, // default Fehlermeldung
                1, // Länge (currently easy)
                getSourceName(), // Dateiname
                true); // Lexingfehler

        for (IParserErrorListener listener : errorListeners) {
            listener.problemOccurred(problem);
        }
    }

    /**
     * Display some error message.
     * 
     * @param id
     * @param token
     *            token at which erroneous scenario occurred
     */
    protected void publishProblem(int id, Token token) {
        // The token text is both the single message parameter and the length of the reported
        // range.
        String text = token.getText();
        String[] parameters = new String[] { text };
        // get source file name only for the current input stream
        publishProblem(id, token.getLine(), token.getCharPositionInLine(), text.length(), token.getInputStream()
                .getSourceName(), parameters);
    }

    /**
     * Convenience overload for problems whose message takes no parameters.
     */
    protected void publishProblem(int id, int line, int pos, int length, String filename) {
        String[] emptyParameters = new String[0];
        publishProblem(id, line, pos, length, filename, emptyParameters);
    }

    /**
     * Calls the appropriate methods of all subscribed {@link IParserErrorListener}s.
     */
    protected void publishProblem(int id, int line, int pos, int length, String filename, String[] parameters) {
        for (IParserErrorListener listener : errorListeners) {
            // A fresh ProblemObject is built for each listener, so listeners never share one
            // instance.
            listener.problemOccurred(new ProblemObject(id, line, pos, length, filename, parameters, ""));
        }
    }

    /**
     * Informs all subscribed parser listeners that parsing in a new file is started.
     * 
     * @param filename
     *            Name of the starting file
     */
    protected void publishFileStart(String filename) {
        // A null name is ignored, so a stream without a source name produces no start
        // notification.
        if (filename != null) {
            for (IParserFileListener listener : fileListeners) {
                listener.startParsingFile(filename);
            }
        }
    }

    /**
     * Notifies all listeners that the lexing passed a task in the source file.
     */
    protected void publishTask() {
        // Position is taken from the lexer's current state, i.e. where the task marker is being
        // lexed, not from a finished token.
        int line = getLine();
        int pos = getCharPositionInLine();
        String sourceName = getSourceName();
        for (IParserTaskListener listener : taskListeners) {
            listener.taskFound(sourceName, line, pos);
        }
    }

    /**
     * Notify ExpectedProblem Listeners that we encountered an expected problem.
     * 
     * @param list_fehlerIDs
     *            Tokens in form "#IntNumber -> "Error Message""
     */
    protected void publishExpectedProblem(List<Object> list_fehlerIDs) {
        for (Object fehlerID : list_fehlerIDs) {
            // Every element must be a CommonToken; anything else throws ClassCastException.
            publishExpectedProblem((CommonToken) fehlerID);
        }
    }

    protected void publishExpectedProblem(CommonToken expectedProblemToken) {
        // Accepts "#<int>" optionally followed by -> "<text>", e.g. #-12 -> "bad \"x\"" gives code
        // -12 and info bad "x".
        Pattern pattern = Pattern.compile("^#(?<errorCode>-?\\d+)\\s*(->\\s*\"(?<errorInfo>.*)\")?$");
        Matcher matcher = pattern.matcher(expectedProblemToken.getText());

        // If the text does not match, the group lookup below throws IllegalStateException; the
        // grammar must only hand over matching tokens.
        matcher.find();

        String errorCodeString = matcher.group("errorCode");
        String errorInfoString;

        if (matcher.group("errorInfo") != null) {
            // Group 3 is the named errorInfo group, since the unnamed arrow group is number 2.
            // Escaped quotes inside the message are unescaped here.
            errorInfoString = matcher.group(3).replaceAll("\\\\\"", "\"");
        } else {
            errorInfoString = null;
        }

        // Throws NumberFormatException when the digits do not fit into an int.
        int errorCode = Integer.parseInt(errorCodeString);
        // The line comes from the lexer's current position, not from the token's own line.
        int line = this.getLine();

        String sourceName = getSourceName();

        try {
            for (ExpectedProblemListener listener : expectedProblemListener) {
                listener.expectProblem(sourceName, line, errorCode, errorInfoString);
            }
        } catch (IllegalArgumentException iae) {
            // A listener that rejects the code makes this report problem 406 at the token
            // position, with the code as parameter. Listeners after the one that threw are not
            // notified.
            publishProblem(406, expectedProblemToken.getLine(), expectedProblemToken.getCharPositionInLine(),
                    expectedProblemToken.getText().length(), sourceName, new String[] { errorCodeString });
        }
    }

    /**
     * Informs all subscribed parser listeners that parsing in a new file is completed.
     * 
     * @param filename
     *            filename of the ended file
     */
    protected void publishFileCompleted(String filename) {
        if (filename != null) {
            for (IParserFileListener listener : fileListeners) {
                listener.completedParsingFile(filename);
            }
        }
    }

    /**
     * Reads the file given by filename and switches to the new input stream.
     * 
     * @param filename
     *            Name of the file to be included
     * @throws IOException
     *             thrown when the file cannot be read
     */
    protected void includeFile(String filename) throws IOException {
        // Resolve the name before saving state, so a FileNotFoundException leaves the include
        // stack unchanged.
        String absoluteFileName = getAbsoluteFilename(filename);
        // Saved before switching; the catch block pops it again, so the stack stays balanced when
        // the file cannot be read.
        saveLexerState();

        try {
            switchToFile(absoluteFileName);
        } catch (IOException fnf) {
            // revert state of stream
            restoreLexerState();
            // rethrow FNF
            throw fnf;
        }
    }

    /**
     * Tells Antlr to switch to a new file.
     * 
     * @param absoluteFileName
     * @throws IOException
     *             if io exception occurs when trying to read file
     */
    public void switchToFile(String absoluteFileName) throws IOException {
        // read file
        setCharStream(new CyriMexANTLRStream(absoluteFileName, encoding));
        // set new source file
        currentSourceName = absoluteFileName;
        // reset lexer
        reset();
        // inform listeners
        publishFileStart(absoluteFileName);
    }

    /**
     * Saves the actual Lexer state, consisting of the input stream, a mark in it and its source name.
     */
    private void saveLexerState() {
        // Must run while this.input is still the outer stream; calling it after setCharStream
        // would save the included file instead.
        SaveStruct ss = new SaveStruct(this.input);
        this.includes.push(ss);
    }

    /**
     * Provides the absolute filename for the input file that should be included by using #include.
     * 
     * @param filename
     *            Must not be <code>null</code>
     * @return the absolute filename that should be used for the next include
     * @throws FileNotFoundException
     *             in case we can't find a file which we can read within the given search locations
     */
    protected String getAbsoluteFilename(String filename) throws FileNotFoundException {
        // Search paths come before the subclass default path when the name is resolved.
        String absoluteFileName = FileNameResolver.getAbsoluteFilename(searchPath, getDefaultPath(), filename);

        // on systems using "/" as separator replace all backslashes with slashes
        if (File.separator.equals("/")) {
            // Windows-style backslashes in include names are normalized for Unix hosts.
            return absoluteFileName.replace('\\', '/');
        } else {
            return absoluteFileName;
        }
    }

    /**
     * @return the default path used to resolve included files
     */
    protected abstract String getDefaultPath();

    /**
     * Restores the Lexerstate before calling the included file.
     */
    private void restoreLexerState() {
        // Throws EmptyStackException if called without a matching saveLexerState.
        SaveStruct ss = this.includes.pop();

        setCharStream(ss.input);
        // Rewinding to the saved mark undoes any lookahead done on the outer stream before the
        // switch.
        this.input.rewind(ss.marker);
        this.currentSourceName = ss.sourceName;
    }

    @Override
    public String getSourceName() {
        // An explicitly set name takes precedence over the one the char stream reports.
        if (this.currentSourceName == null) {
            return super.getSourceName();
        } else {
            return this.currentSourceName;
        }
    }

    @Override
    public void setCharStream(final CharStream input) {
        super.setCharStream(input);
    }

    @Override
    public Token nextToken() {
        Token token = super.nextToken();
        // The end of an included file is not passed on; lexing continues in the enclosing file,
        // and only the outermost EOF reaches the parser.
        if (token.getType() == Token.EOF && !this.includes.empty()) {
            // get the name of the source which the lexer just finished
            this.publishFileCompleted(this.getSourceName());
            this.restoreLexerState();            
            // Recursive call, so an outer file that is also at EOF is unwound in turn.
            token = nextToken();
        }

        // Tokens with a negative start index, such as tokens not taken from the character stream,
        // are skipped. This assumes every token is a CommonToken.
        if (((CommonToken) token).getStartIndex() < 0) {
            token = nextToken();
        }

        return token;
    }

    /**
     * This method reports identifiers containing non-ASCII characters
     * 
     * @param idToken
     *            ID
     */
    protected void checkForSpecialChars(Token idToken) {
        // Any character above 0x7F in an identifier triggers problem 10.
        if (!CharMatcher.ascii().matchesAllOf(idToken.getText())) {
            publishProblem(10, idToken);
        }
    }
}
