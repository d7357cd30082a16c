package org.cyrimex.parser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.TreeFilter;
import org.antlr.runtime.tree.TreeNodeStream;
import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.ParserProblemFactory;
import org.cyrimex.parser.problems.ProblemObject;

/**
 * Shared base for the generated tree walkers (filter tree grammars): the file and module the tree
 * belongs to, and problem reporting to the registered error listeners.
 */
public abstract class AbstractTreeParser extends TreeFilter {

    /**
     * One element of an access path: an identifier, optionally with a class filter
     * (<code>class::name</code>), an alias (<code>name~alias</code>) and trailing brackets or
     * parentheses (<code>name[]</code>, <code>name(x)</code>).
     */
    private static final String ACCESS_PATH_ELEMENT = "[a-zA-Z]\\w*(::[a-zA-Z]\\w*)?(~[a-zA-Z]\\w*)?(\\(\\w*\\)|\\[\\w*\\])*";

    /**
     * A call of a macro within an access path: <code>call(Macro)</code>.
     */
    private static final String ACCESS_PATH_CALL = "call\\([a-zA-Z]\\w*\\)";

    /**
     * Text that looks like an access path: one or more elements joined by dots, e.g.
     * <code>order.date</code>, <code>Dialog::list~l</code>, <code>call(Macro).name</code>.
     */
    public static final Pattern ACCESS_PATH_PATTERN = Pattern.compile("(" + ACCESS_PATH_CALL + "|" + ACCESS_PATH_ELEMENT + ")"
            + "(\\.(" + ACCESS_PATH_CALL + "|" + ACCESS_PATH_ELEMENT + "))*");

    /**
     * The content of a string literal that is re-parsed as an access path (rule
     * <code>specified_accesspath</code>: elements <code>call(Macro)</code> or identifiers joined by
     * dots): a path of at least two elements, or a macro call, e.g. <code>order.date</code>,
     * <code>call(Macro).name</code>. A single word is an ordinary string.
     */
    public static final Pattern SPECIFIED_ACCESS_PATH_PATTERN = Pattern.compile("(" + ACCESS_PATH_CALL + "|[a-zA-Z_]\\w*)"
            + "(\\.(" + ACCESS_PATH_CALL + "|[a-zA-Z_]\\w*))+|" + ACCESS_PATH_CALL);

    /**
     * Every problem goes to all listeners in the order they were registered.
     */
    protected final List<IParserErrorListener> errorListeners = new ArrayList<IParserErrorListener>();

    /**
     * The file the walked tree was parsed from (the start of all includes).
     */
    protected String initialSource;

    /**
     * The module the walked tree belongs to.
     */
    protected String moduleName;

    public AbstractTreeParser(TreeNodeStream input) {
        super(input);
    }

    public AbstractTreeParser(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /**
     * @param initialSource the file the tree was parsed from
     * @param moduleName the module the tree belongs to
     */
    public void initialize(String initialSource, String moduleName) {
        this.initialSource = initialSource;
        this.moduleName = moduleName;
    }

    public void addErrorListener(IParserErrorListener listener) {
        // silently ignore an attempt to register a null listener
        if (listener != null) {
            errorListeners.add(listener);
        }
    }

    public void publishProblem(int id, Token token) {
        // The token's text becomes the single message parameter.
        String[] parameters = new String[] { token.getText() };
        this.publishProblem(id, token, parameters);
    }

    protected void publishProblem(int id, Token token, String[] parameters) {
        String text = token.getText();
        // A token without text is reported with length 0.
        int length = (text == null) ? 0 : text.length();
        String fileName = getSourceNameOfToken(token);
        publishProblem(new ProblemObject(id, token.getLine(), token.getCharPositionInLine(), length, fileName, parameters,
                generateModulePath(fileName)));
    }

    protected void publishProblem(ProblemObject problem) {
        for (IParserErrorListener listener : errorListeners) {
            listener.problemOccurred(problem);
        }
    }

    /**
     * Imaginary nodes may have no input stream; they are taken to be in the initial source.
     */
    private String getSourceNameOfToken(Token token) {
        // Imaginary tokens may have no input stream; a stream without a source name also falls
        // back to the initial source.
        String name = (token.getInputStream() != null) ? token.getInputStream().getSourceName() : null;
        if (name == null) {
            name = initialSource;
        }
        return name;
    }

    /**
     * Empty for problems in the initial source; otherwise the module name, or "outside any module"
     * when there is none.
     */
    private String generateModulePath(String fileName) {
        // File.equals compares path names as given, without resolving them, so "./a.mod" and
        // "a.mod" count as different files.
        if (fileName == null || initialSource == null || new File(fileName).equals(new File(initialSource))) {
            return ""; //$NON-NLS-1$
        }
        // An empty module name is treated like a missing one.
        if (moduleName == null || moduleName.isEmpty()) {
            return "outside any module"; //$NON-NLS-1$
        }
        return moduleName;
    }

    @Override
    public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
        Token token = e.token;
        // A recognition error without a token is only logged; no listener sees it.
        if (token == null) {
            ParserLogging.getDefault().log("displayRecognitionError without any token!", e);
            return;
        }
        // The rule invocation stack is appended to the default message.
        String defaultMessage = getErrorMessage(e, tokenNames) + " in rule "
                + getRuleInvocationStack(e, getClass().getName());
        int len = (token.getText() == null) ? 0 : token.getText().length();
        publishProblem(ParserProblemFactory.createProblemObject(tokenNames, e, defaultMessage, len,
                getSourceNameOfToken(token), false));
    }
}
