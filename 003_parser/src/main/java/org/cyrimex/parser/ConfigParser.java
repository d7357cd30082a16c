/*
 * Parses a configuration token stream into an ANTLR 3 tree and publishes numbered problems for
 * statements that break its section rules. iniFile is the entry: an optional dictionary section, a
 * required metaInfo section, then end of input. Each section repeats toplevelMethodCall, which
 * takes its keyword from topMethodType and its arguments from the recursive methodcall.
 * iniFile_stack tells topMethodType which section is running, so checkRightSection can compare the
 * keyword with sectionForStatement, and metaInfoSection_stack holds the per-section map that
 * UniqueToken uses. Trees are built through the replaceable adaptor, and nothing is built or
 * published while backtracking.
 */
package org.cyrimex.parser;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.RewriteEarlyExitException;
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.RewriteRuleTokenStream;
import org.antlr.runtime.tree.TreeAdaptor;

/**
 * Per-parse state lives in instance fields as well as in the RecognizerSharedState: the tree
 * adaptor and the two scope stacks below. Two parses running on one instance at the same time
 * would therefore push onto the same stacks and read each other's section type.
 */
@SuppressWarnings({"all", "warnings", "unchecked"})
public class ConfigParser extends AbstractParser {
    // Indexed by token type, so tokenNames[ID] is tokenNames[28], which holds "ID". The first four
    // entries are the runtime's reserved names for types 0 to 3, and NIL, type 60, is the last of
    // the 61 entries. A new token type therefore needs its name inserted at the matching index.
    public static final String[] tokenNames = new String[]{
            "<invalid>", "<EOR>", "<DOWN>", "<UP>", "AUTOLAYER",
            "CHAR", "CHECKILLEGALPOINTERS", "CLASS", "CLUSTER", "COLLECTION_TYPE",
            "COMMA", "COMMENT", "CSEG", "DATABASE", "DB", "DICTIONARY",
            "DLLS", "DOCU", "DOT", "ELLIPSIS", "EP",
            "ESC_SEQ", "EXTERN", "FILE", "GARBAGE", "HELP",
            "HEX_DIGIT", "ICON", "ID", "INCLUDE", "INDEX",
            "INDEXCOPY", "INDEXCOPYPARAMETER", "INT", "LBRACE", "LPARENT", "MEMBER",
            "METAINFO", "MINUS", "NEWLINE", "PROBLEM_COMMENT", "PROBLEM_INFO",
            "RBRACE", "RETRIEVE", "RETURNS", "RPARENT", "SCHEMA",
            "SEG", "SEGMENT", "SINGLE_LINE_WS", "SIZE", "SLOT",
            "SPECIFIER", "STORAGE", "STRING", "SYSTEMDB", "TILDE",
            "TRANSFORM_TABLE", "TYPE", "WINEDITOR", "NIL"
    };
    // Same value as the runtime's end-of-stream type; iniFile matches it last, so the input cannot
    // continue past the metaInfo section.
    public static final int EOF = -1;
    // The lookahead tests below compare ranges of these values, not only single types, so the
    // order of the numbers matters. LA >= SIZE && LA <= STORAGE covers SIZE, SLOT, SPECIFIER and
    // STORAGE (50 to 53), and the ICON to ID range covers 27 and 28. Renumbering without updating
    // those tests and the FOLLOW sets changes what the parser accepts.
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
    // Imaginary type with no source token in these rules: methodcall builds a NIL node for an
    // empty argument slot, so an argument list written (a,,b) yields the children a, NIL and b.
    public static final int NIL = 60;
    // delegates
    public AbstractParser[] getDelegates() {
        // No other grammar is imported, so there are no delegates to return.
        return new AbstractParser[]{};
    }

    // Starts from a fresh shared state, with backtracking depth zero and an empty follow-set
    // stack.
    public ConfigParser(TokenStream input) {
        this(input, new RecognizerSharedState());
    }

    // Handing in an existing state object makes this parser share its failed flag, backtracking
    // depth and follow-set stack with whatever else holds that object.
    public ConfigParser(TokenStream input, RecognizerSharedState state) {
        super(input, state);
    }

    // Each rule creates and links nodes through this field at the moment it runs, so the node
    // class in the result is whatever this adaptor produces; by default that is CommonTreeAdaptor.
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();

    // Set the adaptor before calling iniFile; replacing it during a parse would leave the result
    // built partly from one adaptor's nodes and partly from another's.
    public void setTreeAdaptor(TreeAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    public TreeAdaptor getTreeAdaptor() {
        return adaptor;
    }

    // Lets error messages turn a token type into its name through the table above.
    public String[] getTokenNames() {
        return ConfigParser.tokenNames;
    }

    public String getGrammarFileName() {
        return "org/cyrimex/parser/ConfigParser.g";
    }

    // Maps a statement keyword's text to the section it belongs in. checkRightSection looks up
    // token.getText(), so a key must equal the token's text exactly; the token type plays no part.
    // A "Slot" statement maps to DICTIONARY and a "Class" statement to METAINFO. Guava's builder
    // throws on a duplicate key at build(), so listing a keyword twice makes class initialisation
    // fail.
    private static final ImmutableMap<String, SectionType>
            sectionForStatement = new ImmutableMap.Builder<String, SectionType>()
            .put("Specifier", SectionType.DICTIONARY)
            .put("Slot", SectionType.DICTIONARY)
            .put("Member", SectionType.DICTIONARY)
            .put("Index", SectionType.DICTIONARY)
            .put("Retrieve", SectionType.DICTIONARY)
            .put("Size", SectionType.DICTIONARY)
            .put("Class", SectionType.METAINFO)
            .put("PseudoClass", SectionType.METAINFO)
            .put("File", SectionType.METAINFO)
            .put("Storage", SectionType.METAINFO)
            .put("Segment", SectionType.METAINFO)
            .put("DLLs", SectionType.METAINFO)
            .put("Schema", SectionType.METAINFO)
            .put("IndexCopy", SectionType.METAINFO)
            .put("Database", SectionType.METAINFO)
            .put("Icon", SectionType.METAINFO)
            .put("CheckIllegalPointers", SectionType.METAINFO)
            .put("AutoLayer", SectionType.METAINFO)
            .put("SystemDB", SectionType.METAINFO)
            .put("Help", SectionType.METAINFO)
            .put("WinEditor", SectionType.METAINFO)
            .build()
            ;

    // Checks one statement keyword against the section it appears in. topMethodType calls it with
    // the keyword just consumed and the section type from iniFile_stack. A known text in the wrong
    // section gets problem 253: for example, "Slot" inside metaInfoSection maps to DICTIONARY
    // while the section is METAINFO. Text missing from the map gets problem 112. A known text in
    // its own section publishes nothing.
    private void checkRightSection(Token token, SectionType sectionType) {
        String tokenText = token.getText();
        if (sectionForStatement.containsKey(tokenText)) {
            if (sectionForStatement.get(tokenText) != sectionType) {
                publishProblem(253, token);
            }
        } else {
            // An ID keyword lands here whenever its text is not a key. topMethodType has already
            // published 112 for every ID, so such a statement carries problem 112 twice.
            publishProblem(112, token);
        }
    }

    // Rejects a second occurrence of the same keyword within one metaInfo section. It reads the
    // token just matched (LT(-1)), so it must be called right after that keyword is consumed and
    // before any further token. Only the first occurrence is stored. On each later duplicate,
    // problem 210 is published both for that stored first token and for the new one. So three
    // "Icon" statements report the first one twice and the other two once each. Outside an open
    // metaInfoSection scope it records nothing.
    protected void UniqueToken() {
        Token token = input.LT(-1);
        if (metaInfoSection_stack.isEmpty()) return;
        if (metaInfoSection_stack.peek().uniqueTokens.containsKey(token.getText())) {
            publishProblem(210, metaInfoSection_stack.peek().uniqueTokens.get(token.getText()));
            publishProblem(210, token);
        } else {
            metaInfoSection_stack.peek().uniqueTokens.put(token.getText(), token);
        }
    }

    // Result holder for iniFile. start and stop, inherited from ParserRuleReturnScope, are the
    // first and last tokens the rule covered, and tree is the subtree it built. The holders of the
    // other rules have the same shape, and tree stays null when a rule returns while backtracking.
    public static class iniFile_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "iniFile"
    // iniFile : ( dictionarySection )? metaInfoSection EOF ;
    public final ConfigParser.iniFile_return iniFile() throws RecognitionException {
        // Entry rule. The iniFile scope is pushed before anything else and popped in finally, so
        // the stack returns to its previous depth whether the parse succeeds, returns early or
        // throws. The section rules and topMethodType peek at this scope and need it to be
        // present.
        iniFile_stack.push(new iniFile_scope());
        ConfigParser.iniFile_return retval = new ConfigParser.iniFile_return();
        // start is read before anything is consumed, so the result spans from the first token even
        // when the optional dictionary section is skipped.
        retval.start = input.LT(1);

        Object root_0 = null;

        Token EOF3 = null;
        ParserRuleReturnScope dictionarySection1 = null;
        ParserRuleReturnScope metaInfoSection2 = null;

        Object EOF3_tree = null;


        // NONE until a section rule sets its own type; both section rules put NONE back when they
        // finish.
        iniFile_stack.peek().currentSectionType =
                SectionType.NONE;

        try {
            // ( dictionarySection )? metaInfoSection EOF
            {
                // Children added to a nil root form a flat list, so the result holds the
                // dictionary subtree if present, then the metaInfo subtree and the EOF node, side
                // by side.
                root_0 = (Object) adaptor.nil();


                // ( dictionarySection )?
                int alt1 = 2;
                int LA1_0 = input.LA(1);

                // DICTIONARY or any of the twenty statement keywords starts the optional
                // dictionary section; METAINFO does not. Statements written before the metaInfo
                // header are therefore parsed as dictionary statements even without a DICTIONARY
                // header. For example, a file that opens with a CLASS statement whose text is
                // "Class" gets problem 253 for it from checkRightSection.
                if ((LA1_0 == AUTOLAYER || (LA1_0 >= CHECKILLEGALPOINTERS && LA1_0 <= CLASS) || LA1_0 == DATABASE || (LA1_0 >= DICTIONARY && LA1_0 <= DLLS) || LA1_0 == FILE || (LA1_0 >= ICON && LA1_0 <= ID) || (LA1_0 >= INDEX && LA1_0 <= INDEXCOPY) || LA1_0 == MEMBER || LA1_0 == RETRIEVE || LA1_0 == SCHEMA || LA1_0 == SEGMENT || (LA1_0 >= SIZE && LA1_0 <= STORAGE) || LA1_0 == SYSTEMDB || LA1_0 == WINEDITOR)) {
                    alt1 = 1;
                }
                switch (alt1) {
                    case 1:
                        // dictionarySection
                    {
                        // Each subrule call is bracketed by pushFollow and state._fsp--, which
                        // push and pop the follow set used by error recovery. The two must stay
                        // paired, or later recovery reads a set that belongs to another element.
                        pushFollow(FOLLOW_dictionarySection_in_iniFile87);
                        dictionarySection1 = dictionarySection();

                        state._fsp--;
                        // state.failed is set only while backtracking, when a rule signals failure
                        // by returning instead of throwing; the caller then returns at once and
                        // leaves its tree untouched.
                        if (state.failed) return retval;
                        // Tree building is guarded by backtracking depth zero, so a speculative
                        // pass builds no nodes.
                        if (state.backtracking == 0) adaptor.addChild(root_0, dictionarySection1.getTree());

                    }
                    break;

                }


                // The metaInfo section is mandatory: input that lacks a METAINFO header fails in
                // this call even when a dictionary section was parsed.
                pushFollow(FOLLOW_metaInfoSection_in_iniFile90);
                metaInfoSection2 = metaInfoSection();

                state._fsp--;
                if (state.failed) return retval;
                if (state.backtracking == 0) adaptor.addChild(root_0, metaInfoSection2.getTree());

                // Requiring EOF makes any token left after the metaInfo section a syntax error
                // instead of silently ignored input.
                EOF3 = (Token) match(input, EOF, FOLLOW_EOF_in_iniFile92);
                if (state.failed) return retval;
                if (state.backtracking == 0) {
                    // The EOF token becomes a node too, the last child of the flat result.
                    EOF3_tree = (Object) adaptor.create(EOF3);
                    adaptor.addChild(root_0, EOF3_tree);
                }

            }

            // LT(-1) is the last token consumed, recorded as the stop token of the result.
            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                // rulePostProcessing replaces a nil root that has exactly one child with that
                // child, and keeps a nil list when there are several. setTokenBoundaries then
                // stamps start and stop on the result.
                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            // A syntax error that escapes the nested rules is reported here and the input is
            // resynchronised. The result becomes an error node from the start token to the last
            // one consumed, so the caller still gets a tree.
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
            iniFile_stack.pop();
        }
        return retval;
    }
    // $ANTLR end "iniFile"

    protected static class iniFile_scope {
        /**
         * The section whose statements are being parsed: DICTIONARY during dictionarySection,
         * METAINFO during metaInfoSection, and NONE before, between and after them. topMethodType
         * reads it for every keyword.
         */
        SectionType currentSectionType;
    }

    // One entry per running iniFile call. dictionarySection, metaInfoSection and topMethodType
    // call peek on it, so outside iniFile the stack is empty and java.util.Stack throws
    // EmptyStackException.
    protected Stack<iniFile_scope> iniFile_stack = new Stack<iniFile_scope>();

    public static class dictionarySection_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "dictionarySection"
    // dictionarySection : ( DICTIONARY )? ( toplevelMethodCall )+ -> ^( DICTIONARY ( toplevelMethodCall )+ ) ;
    public final ConfigParser.dictionarySection_return dictionarySection() throws RecognitionException {
        // Parses an optional DICTIONARY header followed by one or more statements, and rewrites
        // them under a single DICTIONARY root. Writing keywords as token types, SLOT(a) MEMBER(b)
        // with no header becomes ^(DICTIONARY ^(SLOT a) ^(MEMBER b)). Unlike metaInfoSection it
        // pushes no scope of its own, so UniqueToken has no map while it runs.
        ConfigParser.dictionarySection_return retval = new ConfigParser.dictionarySection_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token DICTIONARY4 = null;
        ParserRuleReturnScope toplevelMethodCall5 = null;

        Object DICTIONARY4_tree = null;
        // During matching, the header token and the statement subtrees go into these streams. The
        // rewrite then assembles the result from the streams, not from the tree built while
        // matching.
        RewriteRuleTokenStream stream_DICTIONARY = new RewriteRuleTokenStream(adaptor, "token DICTIONARY");
        RewriteRuleSubtreeStream stream_toplevelMethodCall = new RewriteRuleSubtreeStream(adaptor, "rule toplevelMethodCall");

        // Set before the first statement because topMethodType compares each keyword with it.
        iniFile_stack.peek().currentSectionType =
                SectionType.DICTIONARY;

        try {
            // ( DICTIONARY )? ( toplevelMethodCall )+
            {
                // ( DICTIONARY )?
                int alt2 = 2;
                int LA2_0 = input.LA(1);

                if ((LA2_0 == DICTIONARY)) {
                    alt2 = 1;
                }
                switch (alt2) {
                    case 1:
                        // DICTIONARY
                    {
                        DICTIONARY4 = (Token) match(input, DICTIONARY, FOLLOW_DICTIONARY_in_dictionarySection118);
                        if (state.failed) return retval;
                        if (state.backtracking == 0) stream_DICTIONARY.add(DICTIONARY4);


                    }
                    break;

                }


                // ( toplevelMethodCall )+
                int cnt3 = 0;
                // cnt3 counts the statements parsed; the loop continues while the next token is a
                // statement keyword.
                loop3:
                do {
                    int alt3 = 2;
                    int LA3_0 = input.LA(1);

                    // The same twenty keyword types as in iniFile, minus DICTIONARY, so a METAINFO
                    // header, a second DICTIONARY token or anything else ends the section.
                    if ((LA3_0 == AUTOLAYER || (LA3_0 >= CHECKILLEGALPOINTERS && LA3_0 <= CLASS) || LA3_0 == DATABASE || LA3_0 == DLLS || LA3_0 == FILE || (LA3_0 >= ICON && LA3_0 <= ID) || (LA3_0 >= INDEX && LA3_0 <= INDEXCOPY) || LA3_0 == MEMBER || LA3_0 == RETRIEVE || LA3_0 == SCHEMA || LA3_0 == SEGMENT || (LA3_0 >= SIZE && LA3_0 <= STORAGE) || LA3_0 == SYSTEMDB || LA3_0 == WINEDITOR)) {
                        alt3 = 1;
                    }


                    switch (alt3) {
                        case 1:
                            // toplevelMethodCall
                        {
                            pushFollow(FOLLOW_toplevelMethodCall_in_dictionarySection121);
                            toplevelMethodCall5 = toplevelMethodCall();

                            state._fsp--;
                            if (state.failed) return retval;
                            if (state.backtracking == 0)
                                stream_toplevelMethodCall.add(toplevelMethodCall5.getTree());

                        }
                        break;

                        default:
                            // Zero statements is an error. A DICTIONARY header followed straight
                            // by METAINFO throws EarlyExitException here, and this method's own
                            // catch reports it and returns an error node for the section.
                            if (cnt3 >= 1) break loop3;
                            // While backtracking, the failure goes through state.failed instead of
                            // an exception.
                            if (state.backtracking > 0) {
                                state.failed = true;
                                return retval;
                            }
                            EarlyExitException eee =
                                    new EarlyExitException(3, input);
                            throw eee;
                    }
                    cnt3++;
                } while (true);


                // AST REWRITE
                // elements: toplevelMethodCall, DICTIONARY
                // rule labels: retval
                if (state.backtracking == 0) {
                    retval.tree = root_0;
                    // Rewrite step. The collected DICTIONARY token, or an imaginary one when the
                    // header is absent, becomes the root, and each statement subtree collected
                    // above is re-added under it in source order.
                    RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.getTree() : null);

                    // The root collected while matching is replaced by a fresh nil root; only the
                    // streams feed the rewritten tree.
                    root_0 = (Object) adaptor.nil();
                    // -> ^( DICTIONARY ( toplevelMethodCall )+ )
                    {
                        // ^( DICTIONARY ( toplevelMethodCall )+ )
                        {
                            Object root_1 = (Object) adaptor.nil();
                            root_1 = (Object) adaptor.becomeRoot(
                                    stream_DICTIONARY.hasNext() ? stream_DICTIONARY.nextNode() : adaptor.create(DICTIONARY, "DICTIONARY")
                                    , root_1);

                            if (!(stream_toplevelMethodCall.hasNext())) {
                                throw new RewriteEarlyExitException();
                            }
                            while (stream_toplevelMethodCall.hasNext()) {
                                adaptor.addChild(root_1, stream_toplevelMethodCall.nextTree());

                            }
                            stream_toplevelMethodCall.reset();

                            // The DICTIONARY subtree is the only child of the new nil root, so
                            // rulePostProcessing below returns the subtree itself.
                            adaptor.addChild(root_0, root_1);
                        }

                    }


                    retval.tree = root_0;
                }

            }

            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            // The EarlyExitException raised for a header with no statements lands here. The
            // section becomes an error node, and the finally block still resets the section type.
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
            // Reset in finally, so the type is NONE again whether the section ended normally or
            // through an error; metaInfoSection then sets METAINFO for itself.
            iniFile_stack.peek().currentSectionType = SectionType.NONE
            ;
        }
        return retval;
    }
    // $ANTLR end "dictionarySection"

    protected static class metaInfoSection_scope {
        /**
         * Keyword text mapped to the first token seen with that text in this section; UniqueToken
         * reads and fills it. A new map is created for each metaInfoSection call.
         */
        Map<String, Token> uniqueTokens;
    }

    // Holds the scope of the running metaInfoSection, and is empty while the dictionary section is
    // parsed.
    protected Stack<metaInfoSection_scope> metaInfoSection_stack = new Stack<metaInfoSection_scope>();

    public static class metaInfoSection_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "metaInfoSection"
    // metaInfoSection : METAINFO ( toplevelMethodCall )+ ;
    public final ConfigParser.metaInfoSection_return metaInfoSection() throws RecognitionException {
        // Parses the required METAINFO header and one or more statements, with the header as root.
        // Its scope is pushed first and popped in finally, so while the statements run,
        // UniqueToken sees this section's map and no other.
        metaInfoSection_stack.push(new metaInfoSection_scope());
        ConfigParser.metaInfoSection_return retval = new ConfigParser.metaInfoSection_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token METAINFO6 = null;
        ParserRuleReturnScope toplevelMethodCall7 = null;

        Object METAINFO6_tree = null;


        // The section type and the fresh map must both be in place before the first statement,
        // because topMethodType reads the type and UniqueToken reads the map.
        iniFile_stack.peek().currentSectionType =
                SectionType.METAINFO;
        metaInfoSection_stack.peek().uniqueTokens =
                new HashMap<String, Token>();

        try {
            // METAINFO ( toplevelMethodCall )+
            {
                root_0 = (Object) adaptor.nil();


                // Unlike DICTIONARY, this header cannot be left out. It becomes the root, so each
                // statement is added as its child: ^(METAINFO stmt1 stmt2 ...).
                METAINFO6 = (Token) match(input, METAINFO, FOLLOW_METAINFO_in_metaInfoSection173);
                if (state.failed) return retval;
                if (state.backtracking == 0) {
                    METAINFO6_tree = (Object) adaptor.create(METAINFO6);
                    root_0 = (Object) adaptor.becomeRoot(METAINFO6_tree, root_0);
                }

                // ( toplevelMethodCall )+
                int cnt4 = 0;
                loop4:
                do {
                    int alt4 = 2;
                    int LA4_0 = input.LA(1);

                    // Statements continue while the next token is one of the twenty keyword types;
                    // at EOF the loop ends and iniFile matches EOF next.
                    if ((LA4_0 == AUTOLAYER || (LA4_0 >= CHECKILLEGALPOINTERS && LA4_0 <= CLASS) || LA4_0 == DATABASE || LA4_0 == DLLS || LA4_0 == FILE || (LA4_0 >= ICON && LA4_0 <= ID) || (LA4_0 >= INDEX && LA4_0 <= INDEXCOPY) || LA4_0 == MEMBER || LA4_0 == RETRIEVE || LA4_0 == SCHEMA || LA4_0 == SEGMENT || (LA4_0 >= SIZE && LA4_0 <= STORAGE) || LA4_0 == SYSTEMDB || LA4_0 == WINEDITOR)) {
                        alt4 = 1;
                    }


                    switch (alt4) {
                        case 1:
                            // toplevelMethodCall
                        {
                            pushFollow(FOLLOW_toplevelMethodCall_in_metaInfoSection176);
                            toplevelMethodCall7 = toplevelMethodCall();

                            state._fsp--;
                            if (state.failed) return retval;
                            if (state.backtracking == 0)
                                adaptor.addChild(root_0, toplevelMethodCall7.getTree());

                        }
                        break;

                        default:
                            // A METAINFO header with no statement after it throws
                            // EarlyExitException, which this method's catch reports.
                            if (cnt4 >= 1) break loop4;
                            if (state.backtracking > 0) {
                                state.failed = true;
                                return retval;
                            }
                            EarlyExitException eee =
                                    new EarlyExitException(4, input);
                            throw eee;
                    }
                    cnt4++;
                } while (true);


            }

            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
            // Popping here and then resetting the section type leaves both scope stacks as they
            // were before the call, even after an error.
            metaInfoSection_stack.pop();

            iniFile_stack.peek().currentSectionType = SectionType.NONE
            ;
        }
        return retval;
    }
    // $ANTLR end "metaInfoSection"

    public static class toplevelMethodCall_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "toplevelMethodCall"
    // toplevelMethodCall : topMethodType ( LPARENT methodcall ( {...}? safe_comma methodcall )* ( ( COMMA )? cluster )? ( ( COMMA )? docu )? RPARENT )? ( returnStat )? ;
    public final ConfigParser.toplevelMethodCall_return toplevelMethodCall() throws RecognitionException {
        // Parses one statement and builds it with its keyword as root. Arguments, then an optional
        // cluster, an optional docu and an optional return type become children in that order;
        // parentheses and commas leave no node. In token types, SLOT ( a , b , CLUSTER ( 2 ) )
        // RETURNS t yields ^(SLOT a b ^(CLUSTER 2) ^(RETURNS t)).
        ConfigParser.toplevelMethodCall_return retval = new ConfigParser.toplevelMethodCall_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token LPARENT9 = null;
        Token COMMA13 = null;
        Token COMMA15 = null;
        Token RPARENT17 = null;
        ParserRuleReturnScope topMethodType8 = null;
        ParserRuleReturnScope methodcall10 = null;
        ParserRuleReturnScope safe_comma11 = null;
        ParserRuleReturnScope methodcall12 = null;
        ParserRuleReturnScope cluster14 = null;
        ParserRuleReturnScope docu16 = null;
        ParserRuleReturnScope returnStat18 = null;

        Object LPARENT9_tree = null;
        Object COMMA13_tree = null;
        Object COMMA15_tree = null;
        Object RPARENT17_tree = null;

        try {
            // topMethodType ( LPARENT methodcall ( {...}? safe_comma methodcall )* ( ( COMMA )? cluster )? ( ( COMMA )? docu )? RPARENT )? ( returnStat )?
            {
                root_0 = (Object) adaptor.nil();


                // topMethodType runs first, so the keyword is validated and becomes the root
                // before any argument is parsed.
                pushFollow(FOLLOW_topMethodType_in_toplevelMethodCall202);
                topMethodType8 = topMethodType();

                state._fsp--;
                if (state.failed) return retval;
                if (state.backtracking == 0)
                    root_0 = (Object) adaptor.becomeRoot(topMethodType8.getTree(), root_0);

                // ( LPARENT methodcall ( {...}? safe_comma methodcall )* ( ( COMMA )? cluster )? ( ( COMMA )? docu )? RPARENT )?
                int alt10 = 2;
                int LA10_0 = input.LA(1);

                // Without LPARENT there is no argument list: a bare keyword, optionally followed
                // by RETURNS, is a complete statement.
                if ((LA10_0 == LPARENT)) {
                    alt10 = 1;
                }
                switch (alt10) {
                    case 1:
                        // LPARENT methodcall ( {...}? safe_comma methodcall )* ( ( COMMA )? cluster )? ( ( COMMA )? docu )? RPARENT
                    {
                        // The opening parenthesis is matched, but no node is made for it.
                        LPARENT9 = (Token) match(input, LPARENT, FOLLOW_LPARENT_in_toplevelMethodCall206);
                        if (state.failed) return retval;

                        // The first argument is parsed unconditionally. methodcall turns an empty
                        // slot into a NIL node, so an empty list () gives the statement one NIL
                        // child.
                        pushFollow(FOLLOW_methodcall_in_toplevelMethodCall221);
                        methodcall10 = methodcall();

                        state._fsp--;
                        if (state.failed) return retval;
                        if (state.backtracking == 0)
                            adaptor.addChild(root_0, methodcall10.getTree());

                        // ( {...}? safe_comma methodcall )*
                        loop5:
                        do {
                            int alt5 = 2;
                            // Decides whether another argument follows. The predicate keeps a
                            // comma or an argument that comes right before DOCU or CLUSTER out of
                            // this loop, leaving it to the cluster and docu parts below.
                            switch (input.LA(1)) {
                                // A comma continues the loop unless the token after it is DOCU or
                                // CLUSTER: ", x" continues, while ", CLUSTER(1)" leaves the comma
                                // for the cluster part.
                                case COMMA: {
                                    input.LA(2);
                                    if (((input.LA(1) != RPARENT && input.LA(1) != DOCU && input.LA(2) != DOCU && input.LA(1) != CLUSTER && input.LA(2) != CLUSTER))) {
                                        alt5 = 1;
                                    }


                                }
                                break;
                                // A token that can start an argument continues the loop with no
                                // comma before it; safe_comma then decides whether to report the
                                // missing comma.
                                case CSEG:
                                case DB:
                                case ELLIPSIS:
                                case EP:
                                case GARBAGE:
                                case SEG:
                                case ID:
                                case INDEXCOPYPARAMETER:
                                case INT:
                                case STRING:
                                case TRANSFORM_TABLE:
                                case TYPE: {
                                    alt5 = 1;
                                }
                                break;
                                // For DOCU, RPARENT and CLUSTER the predicate's own LA(1) test is
                                // false, so these cases leave alt5 at 2 and the loop ends.
                                case DOCU: {
                                    input.LA(2);
                                    if (((input.LA(1) != RPARENT && input.LA(1) != DOCU && input.LA(2) != DOCU && input.LA(1) != CLUSTER && input.LA(2) != CLUSTER))) {
                                        alt5 = 1;
                                    }


                                }
                                break;
                                case RPARENT: {
                                    input.LA(2);
                                    if (((input.LA(1) != RPARENT && input.LA(1) != DOCU && input.LA(2) != DOCU && input.LA(1) != CLUSTER && input.LA(2) != CLUSTER))) {
                                        alt5 = 1;
                                    }


                                }
                                break;
                                case CLUSTER: {
                                    input.LA(2);
                                    if (((input.LA(1) != RPARENT && input.LA(1) != DOCU && input.LA(2) != DOCU && input.LA(1) != CLUSTER && input.LA(2) != CLUSTER))) {
                                        alt5 = 1;
                                    }


                                }
                                break;

                            }

                            switch (alt5) {
                                case 1:
                                    // {...}? safe_comma methodcall
                                {
                                    // Checked again before consuming. An argument start followed
                                    // directly by DOCU or CLUSTER passes the switch but fails
                                    // here. In (a b DOCU(1)), the gap before b has LA(1) = b and
                                    // LA(2) = DOCU, so FailedPredicateException is thrown and the
                                    // catch below reports it.
                                    if (!((input.LA(1) != RPARENT && input.LA(1) != DOCU && input.LA(2) != DOCU && input.LA(1) != CLUSTER && input.LA(2) != CLUSTER))) {
                                        if (state.backtracking > 0) {
                                            state.failed = true;
                                            return retval;
                                        }
                                        throw new FailedPredicateException(input, "toplevelMethodCall", "input.LA(1) != RPARENT && input.LA(1) != DOCU && input.LA(2) != DOCU && input.LA(1) != CLUSTER && input.LA(2) != CLUSTER");
                                    }
                                    pushFollow(FOLLOW_safe_comma_in_toplevelMethodCall251);
                                    // The keyword token is passed in so that a missing-comma
                                    // problem is attached to the statement keyword, not to the gap
                                    // between arguments.
                                    safe_comma11 = safe_comma((topMethodType8 != null ? topMethodType8.start : null));

                                    state._fsp--;
                                    // safe_comma's subtree is not added, so the separating commas
                                    // do not appear among the arguments.
                                    if (state.failed) return retval;
                                    pushFollow(FOLLOW_methodcall_in_toplevelMethodCall255);
                                    methodcall12 = methodcall();

                                    state._fsp--;
                                    if (state.failed) return retval;
                                    if (state.backtracking == 0)
                                        adaptor.addChild(root_0, methodcall12.getTree());

                                }
                                break;

                                default:
                                    break loop5;
                            }
                        } while (true);


                        // ( ( COMMA )? cluster )?
                        int alt7 = 2;
                        int LA7_0 = input.LA(1);

                        // The cluster part is entered only for CLUSTER, or for a comma directly
                        // followed by CLUSTER; any other comma is left for the docu part.
                        if ((LA7_0 == COMMA)) {
                            int LA7_1 = input.LA(2);

                            if ((LA7_1 == CLUSTER)) {
                                alt7 = 1;
                            }
                        } else if ((LA7_0 == CLUSTER)) {
                            alt7 = 1;
                        }
                        switch (alt7) {
                            case 1:
                                // ( COMMA )? cluster
                            {
                                // ( COMMA )?
                                int alt6 = 2;
                                int LA6_0 = input.LA(1);

                                if ((LA6_0 == COMMA)) {
                                    alt6 = 1;
                                }
                                switch (alt6) {
                                    case 1:
                                        // COMMA
                                    {
                                        COMMA13 = (Token) match(input, COMMA, FOLLOW_COMMA_in_toplevelMethodCall285);
                                        if (state.failed) return retval;

                                    }
                                    break;

                                }


                                // Cluster must come before docu. If DOCU comes first, the docu
                                // part takes it, and a CLUSTER after it then fails the RPARENT
                                // match.
                                pushFollow(FOLLOW_cluster_in_toplevelMethodCall289);
                                cluster14 = cluster();

                                state._fsp--;
                                if (state.failed) return retval;
                                if (state.backtracking == 0)
                                    adaptor.addChild(root_0, cluster14.getTree());

                            }
                            break;

                        }


                        // ( ( COMMA )? docu )?
                        int alt9 = 2;
                        int LA9_0 = input.LA(1);

                        // A comma or DOCU enters the docu part. After the optional comma, docu()
                        // demands DOCU, so a comma after the cluster can only introduce docu.
                        if ((LA9_0 == COMMA || LA9_0 == DOCU)) {
                            alt9 = 1;
                        }
                        switch (alt9) {
                            case 1:
                                // ( COMMA )? docu
                            {
                                // ( COMMA )?
                                int alt8 = 2;
                                int LA8_0 = input.LA(1);

                                if ((LA8_0 == COMMA)) {
                                    alt8 = 1;
                                }
                                switch (alt8) {
                                    case 1:
                                        // COMMA
                                    {
                                        COMMA15 = (Token) match(input, COMMA, FOLLOW_COMMA_in_toplevelMethodCall308);
                                        if (state.failed) return retval;

                                    }
                                    break;

                                }


                                pushFollow(FOLLOW_docu_in_toplevelMethodCall312);
                                docu16 = docu();

                                state._fsp--;
                                if (state.failed) return retval;
                                if (state.backtracking == 0)
                                    adaptor.addChild(root_0, docu16.getTree());

                            }
                            break;

                        }


                        // The argument list must end here; the closing parenthesis leaves no node.
                        RPARENT17 = (Token) match(input, RPARENT, FOLLOW_RPARENT_in_toplevelMethodCall326);
                        if (state.failed) return retval;

                    }
                    break;

                }


                // ( returnStat )?
                int alt11 = 2;
                int LA11_0 = input.LA(1);

                // A return type is allowed with or without an argument list.
                if ((LA11_0 == RETURNS)) {
                    alt11 = 1;
                }
                switch (alt11) {
                    case 1:
                        // returnStat
                    {
                        pushFollow(FOLLOW_returnStat_in_toplevelMethodCall331);
                        returnStat18 = returnStat();

                        state._fsp--;
                        if (state.failed) return retval;
                        if (state.backtracking == 0)
                            adaptor.addChild(root_0, returnStat18.getTree());

                    }
                    break;

                }


            }

            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            // A failed statement is reported here and replaced by an error node; the enclosing
            // section's loop then goes on if the next token starts a statement.
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
        }
        return retval;
    }
    // $ANTLR end "toplevelMethodCall"

    public static class safe_comma_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "safe_comma"
    // safe_comma[Token token] : ( COMMA |);
    public final ConfigParser.safe_comma_return safe_comma(Token token) throws RecognitionException {
        // Consumes the optional comma between two top-level arguments. With a comma, it returns a
        // tree holding that comma. Without one, it consumes nothing and may publish problem 252 on
        // the token passed in, which toplevelMethodCall sets to the statement keyword.
        ConfigParser.safe_comma_return retval = new ConfigParser.safe_comma_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token COMMA19 = null;

        Object COMMA19_tree = null;

        try {
            // ( COMMA |)
            int alt12 = 2;
            int LA12_0 = input.LA(1);

            // The speculative COMMA match cannot fail once LA(1) is COMMA, so this branch takes
            // the comma alternative.
            if ((LA12_0 == COMMA)) {
                int LA12_1 = input.LA(2);

                if ((synpred2_ConfigParser())) {
                    alt12 = 1;
                } else {
                    alt12 = 2;
                }
            } else if ((LA12_0 == CLUSTER || LA12_0 == CSEG || LA12_0 == DB || LA12_0 == DOCU || (LA12_0 >= ELLIPSIS && LA12_0 <= EP) || LA12_0 == GARBAGE || LA12_0 == ID || (LA12_0 >= INDEXCOPYPARAMETER && LA12_0 <= INT) || LA12_0 == RPARENT || LA12_0 == SEG || LA12_0 == STRING || (LA12_0 >= TRANSFORM_TABLE && LA12_0 <= TYPE))) {
                alt12 = 2;
            } else {
                // Any other token is rejected with NoViableAltException, which the catch below
                // reports; while backtracking, the failure goes through state.failed instead.
                if (state.backtracking > 0) {
                    state.failed = true;
                    return retval;
                }
                NoViableAltException nvae =
                        new NoViableAltException("", 12, 0, input);

                throw nvae;
            }
            switch (alt12) {
                case 1:
                    // COMMA
                {
                    // The comma becomes a node of this rule's own result, though the caller does
                    // not keep it.
                    root_0 = (Object) adaptor.nil();


                    COMMA19 = (Token) match(input, COMMA, FOLLOW_COMMA_in_safe_comma355);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        COMMA19_tree = (Object) adaptor.create(COMMA19);
                        adaptor.addChild(root_0, COMMA19_tree);
                    }

                }
                break;
                case 2:
                    // missing comma: reported unless directly after the opening or before the closing parenthesis
                {
                    root_0 = (Object) adaptor.nil();


                    // Example: for a statement Slot(a b), the gap before b has LA(-1) = a and
                    // LA(1) = b, so problem 252 is published on the keyword token. The
                    // backtracking test keeps speculative passes from publishing.
                    if (state.backtracking == 0 && (input.LA(-1) != LPARENT && input.LA(1) != RPARENT)) {
                        publishProblem(252, token);
                    }

                }
                break;

            }
            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
        }
        return retval;
    }
    // $ANTLR end "safe_comma"

    public static class docu_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "docu"
    // docu : DOCU LPARENT INT RPARENT -> ^( DOCU INT ) ;
    public final ConfigParser.docu_return docu() throws RecognitionException {
        // Parses DOCU ( INT ) and rewrites it to ^(DOCU INT), so DOCU(7) becomes a DOCU node with
        // the single child 7 and the parentheses are dropped. A missing or wrong part is reported
        // as a syntax error.
        ConfigParser.docu_return retval = new ConfigParser.docu_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token DOCU20 = null;
        Token LPARENT21 = null;
        Token INT22 = null;
        Token RPARENT23 = null;

        Object DOCU20_tree = null;
        Object LPARENT21_tree = null;
        Object INT22_tree = null;
        Object RPARENT23_tree = null;
        RewriteRuleTokenStream stream_RPARENT = new RewriteRuleTokenStream(adaptor, "token RPARENT");
        RewriteRuleTokenStream stream_LPARENT = new RewriteRuleTokenStream(adaptor, "token LPARENT");
        RewriteRuleTokenStream stream_DOCU = new RewriteRuleTokenStream(adaptor, "token DOCU");
        RewriteRuleTokenStream stream_INT = new RewriteRuleTokenStream(adaptor, "token INT");

        try {
            // DOCU LPARENT INT RPARENT
            {

                DOCU20 = (Token) match(input, DOCU, FOLLOW_DOCU_in_docu371);
                if (state.failed) return retval;
                if (state.backtracking == 0) stream_DOCU.add(DOCU20);


                LPARENT21 = (Token) match(input, LPARENT, FOLLOW_LPARENT_in_docu373);
                if (state.failed) return retval;
                if (state.backtracking == 0) stream_LPARENT.add(LPARENT21);


                INT22 = (Token) match(input, INT, FOLLOW_INT_in_docu375);
                if (state.failed) return retval;
                if (state.backtracking == 0) stream_INT.add(INT22);


                RPARENT23 = (Token) match(input, RPARENT, FOLLOW_RPARENT_in_docu377);
                if (state.failed) return retval;
                if (state.backtracking == 0) stream_RPARENT.add(RPARENT23);


                // AST REWRITE
                // elements: DOCU, INT
                // rule labels: retval
                if (state.backtracking == 0) {
                    retval.tree = root_0;
                    RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.getTree() : null);

                    root_0 = (Object) adaptor.nil();
                    // -> ^( DOCU INT )
                    {
                        // ^( DOCU INT )
                        {
                            Object root_1 = (Object) adaptor.nil();
                            // The DOCU token becomes the root and the INT token its only child.
                            root_1 = (Object) adaptor.becomeRoot(
                                    stream_DOCU.nextNode()
                                    , root_1);

                            adaptor.addChild(root_1,
                                    stream_INT.nextNode()
                            );

                            adaptor.addChild(root_0, root_1);
                        }

                    }


                    retval.tree = root_0;
                }

            }

            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
        }
        return retval;
    }
    // $ANTLR end "docu"

    public static class cluster_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "cluster"
    // cluster : CLUSTER LPARENT INT RPARENT -> ^( CLUSTER INT ) ;
    public final ConfigParser.cluster_return cluster() throws RecognitionException {
        // Same shape as docu: CLUSTER ( INT ) becomes ^(CLUSTER INT), so CLUSTER(2) yields a
        // CLUSTER node with the single child 2.
        ConfigParser.cluster_return retval = new ConfigParser.cluster_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token CLUSTER24 = null;
        Token LPARENT25 = null;
        Token INT26 = null;
        Token RPARENT27 = null;

        Object CLUSTER24_tree = null;
        Object LPARENT25_tree = null;
        Object INT26_tree = null;
        Object RPARENT27_tree = null;
        RewriteRuleTokenStream stream_RPARENT = new RewriteRuleTokenStream(adaptor, "token RPARENT");
        RewriteRuleTokenStream stream_LPARENT = new RewriteRuleTokenStream(adaptor, "token LPARENT");
        RewriteRuleTokenStream stream_CLUSTER = new RewriteRuleTokenStream(adaptor, "token CLUSTER");
        RewriteRuleTokenStream stream_INT = new RewriteRuleTokenStream(adaptor, "token INT");

        try {
            // CLUSTER LPARENT INT RPARENT
            {

                CLUSTER24 = (Token) match(input, CLUSTER, FOLLOW_CLUSTER_in_cluster398);
                if (state.failed) return retval;
                if (state.backtracking == 0) stream_CLUSTER.add(CLUSTER24);


                LPARENT25 = (Token) match(input, LPARENT, FOLLOW_LPARENT_in_cluster400);
                if (state.failed) return retval;
                if (state.backtracking == 0) stream_LPARENT.add(LPARENT25);


                INT26 = (Token) match(input, INT, FOLLOW_INT_in_cluster402);
                if (state.failed) return retval;
                if (state.backtracking == 0) stream_INT.add(INT26);


                RPARENT27 = (Token) match(input, RPARENT, FOLLOW_RPARENT_in_cluster404);
                if (state.failed) return retval;
                if (state.backtracking == 0) stream_RPARENT.add(RPARENT27);


                // AST REWRITE
                // elements: CLUSTER, INT
                // rule labels: retval
                if (state.backtracking == 0) {
                    retval.tree = root_0;
                    RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.getTree() : null);

                    root_0 = (Object) adaptor.nil();
                    // -> ^( CLUSTER INT )
                    {
                        // ^( CLUSTER INT )
                        {
                            Object root_1 = (Object) adaptor.nil();
                            root_1 = (Object) adaptor.becomeRoot(
                                    stream_CLUSTER.nextNode()
                                    , root_1);

                            adaptor.addChild(root_1,
                                    stream_INT.nextNode()
                            );

                            adaptor.addChild(root_0, root_1);
                        }

                    }


                    retval.tree = root_0;
                }

            }

            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
        }
        return retval;
    }
    // $ANTLR end "cluster"

    public static class returnStat_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "returnStat"
    // returnStat : RETURNS ( LPARENT TYPE RPARENT | TYPE ) -> ^( RETURNS TYPE ) ;
    public final ConfigParser.returnStat_return returnStat() throws RecognitionException {
        // Parses RETURNS followed by a TYPE token, bare or in parentheses. Both spellings rewrite
        // to the same ^(RETURNS TYPE) tree, so later stages cannot tell RETURNS (t) from RETURNS
        // t.
        ConfigParser.returnStat_return retval = new ConfigParser.returnStat_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token RETURNS28 = null;
        Token LPARENT29 = null;
        Token TYPE30 = null;
        Token RPARENT31 = null;
        Token TYPE32 = null;

        Object RETURNS28_tree = null;
        Object LPARENT29_tree = null;
        Object TYPE30_tree = null;
        Object RPARENT31_tree = null;
        Object TYPE32_tree = null;
        RewriteRuleTokenStream stream_RPARENT = new RewriteRuleTokenStream(adaptor, "token RPARENT");
        RewriteRuleTokenStream stream_LPARENT = new RewriteRuleTokenStream(adaptor, "token LPARENT");
        RewriteRuleTokenStream stream_RETURNS = new RewriteRuleTokenStream(adaptor, "token RETURNS");
        RewriteRuleTokenStream stream_TYPE = new RewriteRuleTokenStream(adaptor, "token TYPE");

        try {
            // RETURNS ( LPARENT TYPE RPARENT | TYPE )
            {

                RETURNS28 = (Token) match(input, RETURNS, FOLLOW_RETURNS_in_returnStat428);
                if (state.failed) return retval;
                if (state.backtracking == 0) stream_RETURNS.add(RETURNS28);


                // ( LPARENT TYPE RPARENT | TYPE )
                int alt13 = 2;
                int LA13_0 = input.LA(1);

                // One token of lookahead decides: LPARENT picks the parenthesised form, TYPE picks
                // the bare form, and anything else throws NoViableAltException.
                if ((LA13_0 == LPARENT)) {
                    alt13 = 1;
                } else if ((LA13_0 == TYPE)) {
                    alt13 = 2;
                } else {
                    if (state.backtracking > 0) {
                        state.failed = true;
                        return retval;
                    }
                    NoViableAltException nvae =
                            new NoViableAltException("", 13, 0, input);

                    throw nvae;
                }
                switch (alt13) {
                    case 1:
                        // LPARENT TYPE RPARENT
                    {
                        LPARENT29 = (Token) match(input, LPARENT, FOLLOW_LPARENT_in_returnStat431);
                        if (state.failed) return retval;
                        if (state.backtracking == 0) stream_LPARENT.add(LPARENT29);


                        TYPE30 = (Token) match(input, TYPE, FOLLOW_TYPE_in_returnStat433);
                        if (state.failed) return retval;
                        if (state.backtracking == 0) stream_TYPE.add(TYPE30);


                        RPARENT31 = (Token) match(input, RPARENT, FOLLOW_RPARENT_in_returnStat435);
                        if (state.failed) return retval;
                        if (state.backtracking == 0) stream_RPARENT.add(RPARENT31);


                    }
                    break;
                    case 2:
                        // TYPE
                    {
                        TYPE32 = (Token) match(input, TYPE, FOLLOW_TYPE_in_returnStat439);
                        if (state.failed) return retval;
                        if (state.backtracking == 0) stream_TYPE.add(TYPE32);


                    }
                    break;

                }


                // AST REWRITE
                // elements: TYPE, RETURNS
                // rule labels: retval
                if (state.backtracking == 0) {
                    retval.tree = root_0;
                    RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.getTree() : null);

                    root_0 = (Object) adaptor.nil();
                    // -> ^( RETURNS TYPE )
                    {
                        // ^( RETURNS TYPE )
                        {
                            Object root_1 = (Object) adaptor.nil();
                            // Only one of the two TYPE matches runs, so stream_TYPE holds exactly
                            // one token for the child.
                            root_1 = (Object) adaptor.becomeRoot(
                                    stream_RETURNS.nextNode()
                                    , root_1);

                            adaptor.addChild(root_1,
                                    stream_TYPE.nextNode()
                            );

                            adaptor.addChild(root_0, root_1);
                        }

                    }


                    retval.tree = root_0;
                }

            }

            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
        }
        return retval;
    }
    // $ANTLR end "returnStat"

    public static class methodcall_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "methodcall"
    // methodcall : ( {...}? methodname ( LPARENT methodcall ( COMMA methodcall )* RPARENT )? ( DOT methodcall )? | STRING ( LPARENT COLLECTION_TYPE RPARENT )? | mlstring | INDEXCOPYPARAMETER | INT | TYPE | ELLIPSIS | TRANSFORM_TABLE | {...}? -> ^( NIL ) );
    public final ConfigParser.methodcall_return methodcall() throws RecognitionException {
        // Parses one argument. The alternatives are a call with optional arguments and a DOT
        // chain, a STRING with an optional collection type, a "T" string list, five single-token
        // literals, and an empty slot that yields a NIL node. It recurses for nested arguments and
        // chained calls, and publishes no problem itself.
        ConfigParser.methodcall_return retval = new ConfigParser.methodcall_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token LPARENT34 = null;
        Token COMMA36 = null;
        Token RPARENT38 = null;
        Token DOT39 = null;
        Token STRING41 = null;
        Token LPARENT42 = null;
        Token COLLECTION_TYPE43 = null;
        Token RPARENT44 = null;
        Token INDEXCOPYPARAMETER46 = null;
        Token INT47 = null;
        Token TYPE48 = null;
        Token ELLIPSIS49 = null;
        Token TRANSFORM_TABLE50 = null;
        ParserRuleReturnScope methodname33 = null;
        ParserRuleReturnScope methodcall35 = null;
        ParserRuleReturnScope methodcall37 = null;
        ParserRuleReturnScope methodcall40 = null;
        ParserRuleReturnScope mlstring45 = null;

        Object LPARENT34_tree = null;
        Object COMMA36_tree = null;
        Object RPARENT38_tree = null;
        Object DOT39_tree = null;
        Object STRING41_tree = null;
        Object LPARENT42_tree = null;
        Object COLLECTION_TYPE43_tree = null;
        Object RPARENT44_tree = null;
        Object INDEXCOPYPARAMETER46_tree = null;
        Object INT47_tree = null;
        Object TYPE48_tree = null;
        Object ELLIPSIS49_tree = null;
        Object TRANSFORM_TABLE50_tree = null;


        try {
            // Choose the alternative from the lookahead tokens and the semantic predicates
            int alt18 = 9;
            // alt18 starts at 9. A token that matches none of the tests below therefore ends in
            // the empty-slot alternative, whose predicate then rejects it unless it is COMMA or
            // RPARENT.
            int LA18_0 = input.LA(1);

            // CSEG, DB, EP, GARBAGE and SEG reach the else branch at the end, unless their text is
            // "T" with LPARENT next. Every other token is sorted here by type.
            if ((LA18_0 != CSEG && LA18_0 != DB && LA18_0 != EP && LA18_0 != GARBAGE && LA18_0 != SEG) || (input.LT(1).getText().equals("T") && input.LA(2) == LPARENT && input.LA(1) != COMMA && input.LA(1) != RPARENT)) {
                if (LA18_0 == ID) {
                    input.LA(2);
                    // An ID whose text is exactly "T", followed by LPARENT, is a string list for
                    // mlstring. String.equals is case-sensitive, so an ID "t" followed by LPARENT
                    // is an ordinary call.
                    if (input.LT(1).getText().equals("T") && input.LA(2) == LPARENT) {
                        if (input.LT(1).getText().equals("T")) {
                            alt18 = 3;
                        } else {
                            if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                                if (state.backtracking > 0) {
                                    state.failed = true;
                                    return retval;
                                }
                                int nvaeMark = input.mark();
                                try {
                                    input.consume();
                                    NoViableAltException nvae =
                                            new NoViableAltException("", 18, 2, input);

                                    throw nvae;
                                } finally {
                                    input.rewind(nvaeMark);
                                }
                            }
                            alt18 = 9;
                        }
                    } else {
                        // Any other ID is a method name, with or without arguments.
                        alt18 = 1;
                    }
                } else if (LA18_0 == STRING) {
                    // LA(1) is STRING here, so the first clause of this test holds and alternative
                    // 2 is chosen. The same reasoning selects alternatives 4 to 8 for
                    // INDEXCOPYPARAMETER, INT, TYPE, ELLIPSIS and TRANSFORM_TABLE below.
                    input.LA(2);
                    if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                        alt18 = 2;
                    } else {
                        if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                            if (state.backtracking > 0) {
                                state.failed = true;
                                return retval;
                            }
                            int nvaeMark = input.mark();
                            try {
                                input.consume();
                                NoViableAltException nvae =
                                        new NoViableAltException("", 18, 3, input);

                                throw nvae;
                            } finally {
                                input.rewind(nvaeMark);
                            }
                        }
                        alt18 = 9;
                    }
                } else if (LA18_0 == INDEXCOPYPARAMETER) {
                    input.LA(2);
                    if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                        alt18 = 4;
                    } else {
                        if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                            if (state.backtracking > 0) {
                                state.failed = true;
                                return retval;
                            }
                            int nvaeMark = input.mark();
                            try {
                                input.consume();
                                NoViableAltException nvae =
                                        new NoViableAltException("", 18, 4, input);

                                throw nvae;
                            } finally {
                                input.rewind(nvaeMark);
                            }
                        }
                        alt18 = 9;
                    }
                } else if (LA18_0 == INT) {
                    input.LA(2);
                    if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                        alt18 = 5;
                    } else {
                        if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                            if (state.backtracking > 0) {
                                state.failed = true;
                                return retval;
                            }
                            int nvaeMark = input.mark();
                            try {
                                input.consume();
                                NoViableAltException nvae =
                                        new NoViableAltException("", 18, 5, input);

                                throw nvae;
                            } finally {
                                input.rewind(nvaeMark);
                            }
                        }
                        alt18 = 9;
                    }
                } else if (LA18_0 == TYPE) {
                    input.LA(2);
                    if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                        alt18 = 6;
                    } else {
                        if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                            if (state.backtracking > 0) {
                                state.failed = true;
                                return retval;
                            }
                            int nvaeMark = input.mark();
                            try {
                                input.consume();
                                NoViableAltException nvae =
                                        new NoViableAltException("", 18, 6, input);

                                throw nvae;
                            } finally {
                                input.rewind(nvaeMark);
                            }
                        }
                        alt18 = 9;
                    }
                } else if (LA18_0 == ELLIPSIS) {
                    input.LA(2);
                    if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                        alt18 = 7;
                    } else {
                        if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                            if (state.backtracking > 0) {
                                state.failed = true;
                                return retval;
                            }
                            int nvaeMark = input.mark();
                            try {
                                input.consume();
                                NoViableAltException nvae =
                                        new NoViableAltException("", 18, 7, input);

                                throw nvae;
                            } finally {
                                input.rewind(nvaeMark);
                            }
                        }
                        alt18 = 9;
                    }
                } else if (LA18_0 == TRANSFORM_TABLE) {
                    input.LA(2);
                    if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                        alt18 = 8;
                    } else {
                        if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                            if (state.backtracking > 0) {
                                state.failed = true;
                                return retval;
                            }
                            int nvaeMark = input.mark();
                            try {
                                input.consume();
                                NoViableAltException nvae =
                                        new NoViableAltException("", 18, 8, input);

                                throw nvae;
                            } finally {
                                input.rewind(nvaeMark);
                            }
                        }
                        alt18 = 9;
                    }
                } else if ((LA18_0 == CLUSTER || LA18_0 == COMMA || LA18_0 == DOCU || LA18_0 == RPARENT) && (input.LA(1) == COMMA || input.LA(1) == RPARENT)) {
                    alt18 = 9;
                }
            } else {
                input.LA(2);
                if (input.LT(1).getText().equals("T") && input.LA(2) == LPARENT) {
                    if ((input.LA(1) != COMMA && input.LA(1) != RPARENT) || input.LA(1) == RPARENT || input.LA(1) == DOCU || input.LA(2) == DOCU || input.LA(1) == CLUSTER || input.LA(2) == CLUSTER) {
                        if (state.backtracking > 0) {
                            state.failed = true;
                            return retval;
                        }
                        int nvaeMark = input.mark();
                        try {
                            input.consume();
                            NoViableAltException nvae =
                                    new NoViableAltException("", 18, 1, input);

                            throw nvae;
                        } finally {
                            input.rewind(nvaeMark);
                        }
                    }
                    alt18 = 9;
                } else {
                    alt18 = 1;
                }
            }
            // Each alternative builds its own root. A call or a STRING makes its token the root,
            // the literals add a single leaf, and the empty slot rewrites to NIL.
            switch (alt18) {
                case 1:
                    // {...}? methodname ( LPARENT methodcall ( COMMA methodcall )* RPARENT )? ( DOT methodcall )?
                {
                    root_0 = (Object) adaptor.nil();


                    // Re-checks that the input is not a "T(" string list before parsing it as a
                    // call.
                    if (!(!(input.LT(1).getText().equals("T") && input.LA(2) == LPARENT))) {
                        if (state.backtracking > 0) {
                            state.failed = true;
                            return retval;
                        }
                        throw new FailedPredicateException(input, "methodcall", "!(input.LT(1).getText().equals(\"T\") && input.LA(2) == LPARENT)");
                    }
                    pushFollow(FOLLOW_methodname_in_methodcall471);
                    // The method name becomes the root of this argument's subtree; its arguments
                    // and any DOT chain are added as its children.
                    methodname33 = methodname();

                    state._fsp--;
                    if (state.failed) return retval;
                    if (state.backtracking == 0)
                        root_0 = (Object) adaptor.becomeRoot(methodname33.getTree(), root_0);

                    // ( LPARENT methodcall ( COMMA methodcall )* RPARENT )?
                    int alt15 = 2;
                    int LA15_0 = input.LA(1);

                    // Nested arguments differ from top-level ones: the comma is required here,
                    // with no safe_comma, and an empty slot still becomes NIL. So f(a,,b) gives
                    // ^(f a NIL b), while f(a b) is reported as a syntax error at the RPARENT
                    // match.
                    if ((LA15_0 == LPARENT)) {
                        alt15 = 1;
                    }
                    switch (alt15) {
                        case 1:
                            // LPARENT methodcall ( COMMA methodcall )* RPARENT
                        {
                            LPARENT34 = (Token) match(input, LPARENT, FOLLOW_LPARENT_in_methodcall475);
                            if (state.failed) return retval;

                            pushFollow(FOLLOW_methodcall_in_methodcall478);
                            methodcall35 = methodcall();

                            state._fsp--;
                            if (state.failed) return retval;
                            if (state.backtracking == 0)
                                adaptor.addChild(root_0, methodcall35.getTree());

                            // ( COMMA methodcall )*
                            loop14:
                            do {
                                // Each further argument needs a leading COMMA; the first token
                                // that is not a comma ends the list.
                                int alt14 = 2;
                                int LA14_0 = input.LA(1);

                                if ((LA14_0 == COMMA)) {
                                    alt14 = 1;
                                }


                                switch (alt14) {
                                    case 1:
                                        // COMMA methodcall
                                    {
                                        COMMA36 = (Token) match(input, COMMA, FOLLOW_COMMA_in_methodcall481);
                                        if (state.failed) return retval;

                                        pushFollow(FOLLOW_methodcall_in_methodcall484);
                                        methodcall37 = methodcall();

                                        state._fsp--;
                                        if (state.failed) return retval;
                                        if (state.backtracking == 0)
                                            adaptor.addChild(root_0, methodcall37.getTree());

                                    }
                                    break;

                                    default:
                                        break loop14;
                                }
                            } while (true);


                            RPARENT38 = (Token) match(input, RPARENT, FOLLOW_RPARENT_in_methodcall488);
                            if (state.failed) return retval;

                        }
                        break;

                    }


                    // ( DOT methodcall )?
                    int alt16 = 2;
                    int LA16_0 = input.LA(1);

                    // A DOT chain nests instead of flattening. In a.b.c, b is parsed as a's child
                    // and c as b's child, giving ^(a ^(b c)); with arguments, a(x).b gives ^(a x
                    // b).
                    if ((LA16_0 == DOT)) {
                        alt16 = 1;
                    }
                    switch (alt16) {
                        case 1:
                            // DOT methodcall
                        {
                            DOT39 = (Token) match(input, DOT, FOLLOW_DOT_in_methodcall494);
                            if (state.failed) return retval;

                            pushFollow(FOLLOW_methodcall_in_methodcall497);
                            methodcall40 = methodcall();

                            state._fsp--;
                            if (state.failed) return retval;
                            if (state.backtracking == 0)
                                adaptor.addChild(root_0, methodcall40.getTree());

                        }
                        break;

                    }


                }
                break;
                case 2:
                    // STRING ( LPARENT COLLECTION_TYPE RPARENT )?
                {
                    root_0 = (Object) adaptor.nil();


                    // The STRING becomes the root. A following (COLLECTION_TYPE) adds that token
                    // as its only child, without the parentheses.
                    STRING41 = (Token) match(input, STRING, FOLLOW_STRING_in_methodcall507);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        STRING41_tree = (Object) adaptor.create(STRING41);
                        root_0 = (Object) adaptor.becomeRoot(STRING41_tree, root_0);
                    }

                    // ( LPARENT COLLECTION_TYPE RPARENT )?
                    int alt17 = 2;
                    int LA17_0 = input.LA(1);

                    if ((LA17_0 == LPARENT)) {
                        alt17 = 1;
                    }
                    switch (alt17) {
                        case 1:
                            // LPARENT COLLECTION_TYPE RPARENT
                        {
                            LPARENT42 = (Token) match(input, LPARENT, FOLLOW_LPARENT_in_methodcall511);
                            if (state.failed) return retval;

                            COLLECTION_TYPE43 = (Token) match(input, COLLECTION_TYPE, FOLLOW_COLLECTION_TYPE_in_methodcall514);
                            if (state.failed) return retval;
                            if (state.backtracking == 0) {
                                COLLECTION_TYPE43_tree = (Object) adaptor.create(COLLECTION_TYPE43);
                                adaptor.addChild(root_0, COLLECTION_TYPE43_tree);
                            }

                            RPARENT44 = (Token) match(input, RPARENT, FOLLOW_RPARENT_in_methodcall516);
                            if (state.failed) return retval;

                        }
                        break;

                    }


                }
                break;
                case 3:
                    // mlstring
                {
                    root_0 = (Object) adaptor.nil();


                    pushFollow(FOLLOW_mlstring_in_methodcall528);
                    // Alternative 3 is chosen only for ID "T" followed by LPARENT; mlstring builds
                    // the tree.
                    mlstring45 = mlstring();

                    state._fsp--;
                    if (state.failed) return retval;
                    if (state.backtracking == 0) adaptor.addChild(root_0, mlstring45.getTree());

                }
                break;
                case 4:
                    // INDEXCOPYPARAMETER
                {
                    // Alternatives 4 to 8 each consume one token and return it as a leaf node.
                    root_0 = (Object) adaptor.nil();


                    INDEXCOPYPARAMETER46 = (Token) match(input, INDEXCOPYPARAMETER, FOLLOW_INDEXCOPYPARAMETER_in_methodcall536);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        INDEXCOPYPARAMETER46_tree = (Object) adaptor.create(INDEXCOPYPARAMETER46);
                        adaptor.addChild(root_0, INDEXCOPYPARAMETER46_tree);
                    }

                }
                break;
                case 5:
                    // INT
                {
                    root_0 = (Object) adaptor.nil();


                    INT47 = (Token) match(input, INT, FOLLOW_INT_in_methodcall544);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        INT47_tree = (Object) adaptor.create(INT47);
                        adaptor.addChild(root_0, INT47_tree);
                    }

                }
                break;
                case 6:
                    // TYPE
                {
                    root_0 = (Object) adaptor.nil();


                    TYPE48 = (Token) match(input, TYPE, FOLLOW_TYPE_in_methodcall552);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        TYPE48_tree = (Object) adaptor.create(TYPE48);
                        adaptor.addChild(root_0, TYPE48_tree);
                    }

                }
                break;
                case 7:
                    // ELLIPSIS
                {
                    root_0 = (Object) adaptor.nil();


                    ELLIPSIS49 = (Token) match(input, ELLIPSIS, FOLLOW_ELLIPSIS_in_methodcall560);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        ELLIPSIS49_tree = (Object) adaptor.create(ELLIPSIS49);
                        adaptor.addChild(root_0, ELLIPSIS49_tree);
                    }

                }
                break;
                case 8:
                    // TRANSFORM_TABLE
                {
                    root_0 = (Object) adaptor.nil();


                    TRANSFORM_TABLE50 = (Token) match(input, TRANSFORM_TABLE, FOLLOW_TRANSFORM_TABLE_in_methodcall568);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        TRANSFORM_TABLE50_tree = (Object) adaptor.create(TRANSFORM_TABLE50);
                        adaptor.addChild(root_0, TRANSFORM_TABLE50_tree);
                    }

                }
                break;
                case 9:
                    // {...}? -> ^( NIL )
                {
                    // The empty slot consumes no token and is valid only when the next token ends
                    // the slot, as in (,x) or (). Anything else throws FailedPredicateException,
                    // which the catch below reports.
                    if (!(input.LA(1) == COMMA || input.LA(1) == RPARENT)) {
                        if (state.backtracking > 0) {
                            state.failed = true;
                            return retval;
                        }
                        throw new FailedPredicateException(input, "methodcall", "input.LA(1) == COMMA || input.LA(1) == RPARENT");
                    }


                    // AST REWRITE
                    // rule labels: retval
                    if (state.backtracking == 0) {
                        retval.tree = root_0;
                        RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(adaptor, "rule retval", retval != null ? retval.getTree() : null);

                        root_0 = (Object) adaptor.nil();
                        // -> ^( NIL )
                        {
                            {
                                Object root_1 = (Object) adaptor.nil();
                                // The NIL node is imaginary: it is created from the type constant,
                                // with no source token.
                                root_1 = (Object) adaptor.becomeRoot(
                                        (Object) adaptor.create(NIL, "NIL")
                                        , root_1);
                                adaptor.addChild(root_0, root_1);
                            }

                        }


                        retval.tree = root_0;
                    }


                }
                break;

            }
            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            // An argument that fails is reported and replaced by an error node, and the caller
            // continues from wherever recovery left the input.
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
        }
        return retval;
    }
    // $ANTLR end "methodcall"

    public static class topMethodType_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "topMethodType"
    // topMethodType : ( CHECKILLEGALPOINTERS | CLASS | INDEX | RETRIEVE | SIZE | SLOT | SPECIFIER | MEMBER | FILE | DLLS | STORAGE | SYSTEMDB | SEGMENT | ICON | DATABASE | SCHEMA | INDEXCOPY | AUTOLAYER | WINEDITOR | ID );
    public final ConfigParser.topMethodType_return topMethodType() throws RecognitionException {
        // Consumes one statement keyword and returns it as a single leaf. After the match, it
        // publishes 112 for an ID, calls UniqueToken for six keyword types and checks the keyword
        // against the current section. Then, in finally, it publishes 307 for CHECKILLEGALPOINTERS
        // or SCHEMA, in that order.
        ConfigParser.topMethodType_return retval = new ConfigParser.topMethodType_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token CHECKILLEGALPOINTERS51 = null;
        Token CLASS52 = null;
        Token INDEX53 = null;
        Token RETRIEVE54 = null;
        Token SIZE55 = null;
        Token SLOT56 = null;
        Token SPECIFIER57 = null;
        Token MEMBER58 = null;
        Token FILE59 = null;
        Token DLLS60 = null;
        Token STORAGE61 = null;
        Token SYSTEMDB62 = null;
        Token SEGMENT63 = null;
        Token ICON64 = null;
        Token DATABASE65 = null;
        Token SCHEMA66 = null;
        Token INDEXCOPY67 = null;
        Token AUTOLAYER68 = null;
        Token WINEDITOR69 = null;
        Token ID70 = null;

        Object CHECKILLEGALPOINTERS51_tree = null;
        Object CLASS52_tree = null;
        Object INDEX53_tree = null;
        Object RETRIEVE54_tree = null;
        Object SIZE55_tree = null;
        Object SLOT56_tree = null;
        Object SPECIFIER57_tree = null;
        Object MEMBER58_tree = null;
        Object FILE59_tree = null;
        Object DLLS60_tree = null;
        Object STORAGE61_tree = null;
        Object SYSTEMDB62_tree = null;
        Object SEGMENT63_tree = null;
        Object ICON64_tree = null;
        Object DATABASE65_tree = null;
        Object SCHEMA66_tree = null;
        Object INDEXCOPY67_tree = null;
        Object AUTOLAYER68_tree = null;
        Object WINEDITOR69_tree = null;
        Object ID70_tree = null;


        // Set only for CHECKILLEGALPOINTERS and SCHEMA, and only after their match succeeds; the
        // finally block publishes problem 307 for it.
        Token deprecatedToken = null;

        try {
            // ( CHECKILLEGALPOINTERS | CLASS | INDEX | RETRIEVE | SIZE | SLOT | SPECIFIER | MEMBER | FILE | DLLS | STORAGE | SYSTEMDB | SEGMENT | ICON | DATABASE | SCHEMA | INDEXCOPY | AUTOLAYER | WINEDITOR | ID )
            int alt19 = 20;
            // Dispatch is by token type alone; a type outside these twenty throws
            // NoViableAltException below.
            switch (input.LA(1)) {
                case CHECKILLEGALPOINTERS: {
                    alt19 = 1;
                }
                break;
                case CLASS: {
                    alt19 = 2;
                }
                break;
                case INDEX: {
                    alt19 = 3;
                }
                break;
                case RETRIEVE: {
                    alt19 = 4;
                }
                break;
                case SIZE: {
                    alt19 = 5;
                }
                break;
                case SLOT: {
                    alt19 = 6;
                }
                break;
                case SPECIFIER: {
                    alt19 = 7;
                }
                break;
                case MEMBER: {
                    alt19 = 8;
                }
                break;
                case FILE: {
                    alt19 = 9;
                }
                break;
                case DLLS: {
                    alt19 = 10;
                }
                break;
                case STORAGE: {
                    alt19 = 11;
                }
                break;
                case SYSTEMDB: {
                    alt19 = 12;
                }
                break;
                case SEGMENT: {
                    alt19 = 13;
                }
                break;
                case ICON: {
                    alt19 = 14;
                }
                break;
                case DATABASE: {
                    alt19 = 15;
                }
                break;
                case SCHEMA: {
                    alt19 = 16;
                }
                break;
                case INDEXCOPY: {
                    alt19 = 17;
                }
                break;
                case AUTOLAYER: {
                    alt19 = 18;
                }
                break;
                case WINEDITOR: {
                    alt19 = 19;
                }
                break;
                case ID: {
                    alt19 = 20;
                }
                break;
                default:
                    if (state.backtracking > 0) {
                        state.failed = true;
                        return retval;
                    }
                    NoViableAltException nvae =
                            new NoViableAltException("", 19, 0, input);

                    throw nvae;
            }

            // Every case consumes exactly one token and adds it as a leaf; the cases differ only
            // in the action taken afterwards.
            switch (alt19) {
                case 1:
                    // CHECKILLEGALPOINTERS
                {
                    root_0 = (Object) adaptor.nil();


                    CHECKILLEGALPOINTERS51 = (Token) match(input, CHECKILLEGALPOINTERS, FOLLOW_CHECKILLEGALPOINTERS_in_topMethodType619);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        CHECKILLEGALPOINTERS51_tree = (Object) adaptor.create(CHECKILLEGALPOINTERS51);
                        adaptor.addChild(root_0, CHECKILLEGALPOINTERS51_tree);
                    }
                    // Kept for problem 307; the statement is still parsed and added like any
                    // other.
                    if (state.backtracking == 0) {
                        deprecatedToken = CHECKILLEGALPOINTERS51;
                    }

                }
                break;
                case 2:
                    // CLASS
                {
                    root_0 = (Object) adaptor.nil();


                    CLASS52 = (Token) match(input, CLASS, FOLLOW_CLASS_in_topMethodType629);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        CLASS52_tree = (Object) adaptor.create(CLASS52);
                        adaptor.addChild(root_0, CLASS52_tree);
                    }

                }
                break;
                case 3:
                    // INDEX
                {
                    root_0 = (Object) adaptor.nil();


                    INDEX53 = (Token) match(input, INDEX, FOLLOW_INDEX_in_topMethodType637);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        INDEX53_tree = (Object) adaptor.create(INDEX53);
                        adaptor.addChild(root_0, INDEX53_tree);
                    }

                }
                break;
                case 4:
                    // RETRIEVE
                {
                    root_0 = (Object) adaptor.nil();


                    RETRIEVE54 = (Token) match(input, RETRIEVE, FOLLOW_RETRIEVE_in_topMethodType645);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        RETRIEVE54_tree = (Object) adaptor.create(RETRIEVE54);
                        adaptor.addChild(root_0, RETRIEVE54_tree);
                    }

                }
                break;
                case 5:
                    // SIZE
                {
                    root_0 = (Object) adaptor.nil();


                    SIZE55 = (Token) match(input, SIZE, FOLLOW_SIZE_in_topMethodType653);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        SIZE55_tree = (Object) adaptor.create(SIZE55);
                        adaptor.addChild(root_0, SIZE55_tree);
                    }

                }
                break;
                case 6:
                    // SLOT
                {
                    root_0 = (Object) adaptor.nil();


                    SLOT56 = (Token) match(input, SLOT, FOLLOW_SLOT_in_topMethodType661);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        SLOT56_tree = (Object) adaptor.create(SLOT56);
                        adaptor.addChild(root_0, SLOT56_tree);
                    }

                }
                break;
                case 7:
                    // SPECIFIER
                {
                    root_0 = (Object) adaptor.nil();


                    SPECIFIER57 = (Token) match(input, SPECIFIER, FOLLOW_SPECIFIER_in_topMethodType669);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        SPECIFIER57_tree = (Object) adaptor.create(SPECIFIER57);
                        adaptor.addChild(root_0, SPECIFIER57_tree);
                    }

                }
                break;
                case 8:
                    // MEMBER
                {
                    root_0 = (Object) adaptor.nil();


                    MEMBER58 = (Token) match(input, MEMBER, FOLLOW_MEMBER_in_topMethodType677);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        MEMBER58_tree = (Object) adaptor.create(MEMBER58);
                        adaptor.addChild(root_0, MEMBER58_tree);
                    }

                }
                break;
                case 9:
                    // FILE
                {
                    root_0 = (Object) adaptor.nil();


                    FILE59 = (Token) match(input, FILE, FOLLOW_FILE_in_topMethodType685);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        FILE59_tree = (Object) adaptor.create(FILE59);
                        adaptor.addChild(root_0, FILE59_tree);
                    }

                }
                break;
                case 10:
                    // DLLS
                {
                    root_0 = (Object) adaptor.nil();


                    DLLS60 = (Token) match(input, DLLS, FOLLOW_DLLS_in_topMethodType693);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        DLLS60_tree = (Object) adaptor.create(DLLS60);
                        adaptor.addChild(root_0, DLLS60_tree);
                    }
                    // DLLS, SYSTEMDB, ICON, INDEXCOPY, AUTOLAYER and WINEDITOR are the six types
                    // passed to UniqueToken. Each of them is limited to one statement per metaInfo
                    // section, while the other keywords are not checked for repeats.
                    if (state.backtracking == 0) {
                        UniqueToken();
                    }

                }
                break;
                case 11:
                    // STORAGE
                {
                    root_0 = (Object) adaptor.nil();


                    STORAGE61 = (Token) match(input, STORAGE, FOLLOW_STORAGE_in_topMethodType703);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        STORAGE61_tree = (Object) adaptor.create(STORAGE61);
                        adaptor.addChild(root_0, STORAGE61_tree);
                    }

                }
                break;
                case 12:
                    // SYSTEMDB
                {
                    root_0 = (Object) adaptor.nil();


                    SYSTEMDB62 = (Token) match(input, SYSTEMDB, FOLLOW_SYSTEMDB_in_topMethodType711);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        SYSTEMDB62_tree = (Object) adaptor.create(SYSTEMDB62);
                        adaptor.addChild(root_0, SYSTEMDB62_tree);
                    }
                    if (state.backtracking == 0) {
                        UniqueToken();
                    }

                }
                break;
                case 13:
                    // SEGMENT
                {
                    root_0 = (Object) adaptor.nil();


                    SEGMENT63 = (Token) match(input, SEGMENT, FOLLOW_SEGMENT_in_topMethodType721);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        SEGMENT63_tree = (Object) adaptor.create(SEGMENT63);
                        adaptor.addChild(root_0, SEGMENT63_tree);
                    }

                }
                break;
                case 14:
                    // ICON
                {
                    root_0 = (Object) adaptor.nil();


                    ICON64 = (Token) match(input, ICON, FOLLOW_ICON_in_topMethodType729);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        ICON64_tree = (Object) adaptor.create(ICON64);
                        adaptor.addChild(root_0, ICON64_tree);
                    }
                    if (state.backtracking == 0) {
                        UniqueToken();
                    }

                }
                break;
                case 15:
                    // DATABASE
                {
                    root_0 = (Object) adaptor.nil();


                    DATABASE65 = (Token) match(input, DATABASE, FOLLOW_DATABASE_in_topMethodType739);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        DATABASE65_tree = (Object) adaptor.create(DATABASE65);
                        adaptor.addChild(root_0, DATABASE65_tree);
                    }

                }
                break;
                case 16:
                    // SCHEMA
                {
                    root_0 = (Object) adaptor.nil();


                    SCHEMA66 = (Token) match(input, SCHEMA, FOLLOW_SCHEMA_in_topMethodType747);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        SCHEMA66_tree = (Object) adaptor.create(SCHEMA66);
                        adaptor.addChild(root_0, SCHEMA66_tree);
                    }
                    if (state.backtracking == 0) {
                        // SCHEMA is kept for problem 307 the same way as CHECKILLEGALPOINTERS.
                        deprecatedToken = SCHEMA66;
                    }

                }
                break;
                case 17:
                    // INDEXCOPY
                {
                    root_0 = (Object) adaptor.nil();


                    INDEXCOPY67 = (Token) match(input, INDEXCOPY, FOLLOW_INDEXCOPY_in_topMethodType757);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        INDEXCOPY67_tree = (Object) adaptor.create(INDEXCOPY67);
                        adaptor.addChild(root_0, INDEXCOPY67_tree);
                    }
                    if (state.backtracking == 0) {
                        UniqueToken();
                    }

                }
                break;
                case 18:
                    // AUTOLAYER
                {
                    root_0 = (Object) adaptor.nil();


                    AUTOLAYER68 = (Token) match(input, AUTOLAYER, FOLLOW_AUTOLAYER_in_topMethodType767);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        AUTOLAYER68_tree = (Object) adaptor.create(AUTOLAYER68);
                        adaptor.addChild(root_0, AUTOLAYER68_tree);
                    }
                    if (state.backtracking == 0) {
                        UniqueToken();
                    }

                }
                break;
                case 19:
                    // WINEDITOR
                {
                    root_0 = (Object) adaptor.nil();


                    WINEDITOR69 = (Token) match(input, WINEDITOR, FOLLOW_WINEDITOR_in_topMethodType777);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        WINEDITOR69_tree = (Object) adaptor.create(WINEDITOR69);
                        adaptor.addChild(root_0, WINEDITOR69_tree);
                    }
                    if (state.backtracking == 0) {
                        UniqueToken();
                    }

                }
                break;
                case 20:
                    // ID
                {
                    root_0 = (Object) adaptor.nil();


                    ID70 = (Token) match(input, ID, FOLLOW_ID_in_topMethodType787);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        ID70_tree = (Object) adaptor.create(ID70);
                        adaptor.addChild(root_0, ID70_tree);
                    }
                    if (state.backtracking == 0) {
                        // An ID in keyword position is not one of the listed statement types, so
                        // problem 112 is published here, before checkRightSection runs.
                        publishProblem(112, ID70);
                    }

                }
                break;

            }
            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }

            // Runs once the keyword is consumed, so LT(-1) is the keyword itself, and the section
            // comes from the top of iniFile_stack. It runs only on success, so a keyword that
            // failed to match is not section-checked.
            if (state.backtracking == 0) {
                checkRightSection(input.LT(-1), iniFile_stack.peek().currentSectionType);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
            // In finally, so 307 comes after every other problem for this keyword. For example, a
            // SCHEMA statement whose text is "Schema", placed in the dictionary section, gets 253
            // from checkRightSection and then 307.
            if (deprecatedToken != null)
                publishProblem(307, deprecatedToken);
        }
        return retval;
    }
    // $ANTLR end "topMethodType"

    public static class correctMethodname_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "correctMethodname"
    // correctMethodname : ( CSEG | DB | EP | SEG | GARBAGE );
    public final ConfigParser.correctMethodname_return correctMethodname() throws RecognitionException {
        // Accepts one of the five method-name types CSEG, DB, EP, GARBAGE and SEG as a single
        // leaf, testing them as one set instead of alternative by alternative.
        ConfigParser.correctMethodname_return retval = new ConfigParser.correctMethodname_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token set71 = null;

        Object set71_tree = null;

        try {
            // ( CSEG | DB | EP | SEG | GARBAGE )
            {
                root_0 = (Object) adaptor.nil();


                // The token is read before the test so that the node can be created from it after
                // consume.
                set71 = input.LT(1);

                if (input.LA(1) == CSEG || input.LA(1) == DB || input.LA(1) == EP || input.LA(1) == GARBAGE || input.LA(1) == SEG) {
                    input.consume();
                    if (state.backtracking == 0) adaptor.addChild(root_0, (Object) adaptor.create(set71));
                    // A successful match leaves error-recovery mode, so the next syntax error is
                    // reported again.
                    state.errorRecovery = false;
                    state.failed = false;
                } else {
                    if (state.backtracking > 0) {
                        state.failed = true;
                        return retval;
                    }
                    // A token outside the set throws MismatchedSetException, which the catch below
                    // reports.
                    MismatchedSetException mse = new MismatchedSetException(null, input);
                    throw mse;
                }


            }

            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
        }
        return retval;
    }
    // $ANTLR end "correctMethodname"

    public static class methodname_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "methodname"
    // methodname : ( correctMethodname | ID );
    public final ConfigParser.methodname_return methodname() throws RecognitionException {
        // Takes correctMethodname for the five method-name types and a plain ID otherwise; any
        // other token throws NoViableAltException. Either way the result is a single leaf, which
        // methodcall makes the root of its call.
        ConfigParser.methodname_return retval = new ConfigParser.methodname_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token ID73 = null;
        ParserRuleReturnScope correctMethodname72 = null;

        Object ID73_tree = null;

        try {
            // ( correctMethodname | ID )
            int alt20 = 2;
            int LA20_0 = input.LA(1);

            if ((LA20_0 == CSEG || LA20_0 == DB || LA20_0 == EP || LA20_0 == GARBAGE || LA20_0 == SEG)) {
                alt20 = 1;
            } else if ((LA20_0 == ID)) {
                alt20 = 2;
            } else {
                if (state.backtracking > 0) {
                    state.failed = true;
                    return retval;
                }
                NoViableAltException nvae =
                        new NoViableAltException("", 20, 0, input);

                throw nvae;
            }
            switch (alt20) {
                case 1:
                    // correctMethodname
                {
                    root_0 = (Object) adaptor.nil();


                    pushFollow(FOLLOW_correctMethodname_in_methodname868);
                    correctMethodname72 = correctMethodname();

                    state._fsp--;
                    if (state.failed) return retval;
                    if (state.backtracking == 0)
                        adaptor.addChild(root_0, correctMethodname72.getTree());

                }
                break;
                case 2:
                    // ID
                {
                    root_0 = (Object) adaptor.nil();


                    ID73 = (Token) match(input, ID, FOLLOW_ID_in_methodname876);
                    if (state.failed) return retval;
                    if (state.backtracking == 0) {
                        ID73_tree = (Object) adaptor.create(ID73);
                        adaptor.addChild(root_0, ID73_tree);
                    }

                }
                break;

            }
            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
        }
        return retval;
    }
    // $ANTLR end "methodname"

    public static class mlstring_return extends ParserRuleReturnScope {
        Object tree;

        public Object getTree() {
            return tree;
        }
    }

    ;

    // $ANTLR start "mlstring"
    // mlstring : {...}? ID LPARENT STRING ( COMMA STRING )* RPARENT ;
    public final ConfigParser.mlstring_return mlstring() throws RecognitionException {
        // Parses ID "T" followed by a parenthesised, comma-separated list of one or more STRING
        // tokens. The ID becomes the root and each STRING a child, so T("a", "b") yields ^(T "a"
        // "b"); the parentheses and commas leave no node.
        ConfigParser.mlstring_return retval = new ConfigParser.mlstring_return();
        retval.start = input.LT(1);

        Object root_0 = null;

        Token ID74 = null;
        Token LPARENT75 = null;
        Token STRING76 = null;
        Token COMMA77 = null;
        Token STRING78 = null;
        Token RPARENT79 = null;

        Object ID74_tree = null;
        Object LPARENT75_tree = null;
        Object STRING76_tree = null;
        Object COMMA77_tree = null;
        Object STRING78_tree = null;
        Object RPARENT79_tree = null;

        try {
            // {...}? ID LPARENT STRING ( COMMA STRING )* RPARENT
            {
                root_0 = (Object) adaptor.nil();


                // The ID's text must be exactly "T". methodcall picks this rule only after the
                // same check, so on that path the predicate holds.
                if (!(input.LT(1).getText().equals("T"))) {
                    if (state.backtracking > 0) {
                        state.failed = true;
                        return retval;
                    }
                    throw new FailedPredicateException(input, "mlstring", "input.LT(1).getText().equals(\"T\")");
                }
                ID74 = (Token) match(input, ID, FOLLOW_ID_in_mlstring896);
                if (state.failed) return retval;
                if (state.backtracking == 0) {
                    ID74_tree = (Object) adaptor.create(ID74);
                    root_0 = (Object) adaptor.becomeRoot(ID74_tree, root_0);
                }

                LPARENT75 = (Token) match(input, LPARENT, FOLLOW_LPARENT_in_mlstring899);
                if (state.failed) return retval;

                // At least one STRING is required, so T() is a syntax error.
                STRING76 = (Token) match(input, STRING, FOLLOW_STRING_in_mlstring902);
                if (state.failed) return retval;
                if (state.backtracking == 0) {
                    STRING76_tree = (Object) adaptor.create(STRING76);
                    adaptor.addChild(root_0, STRING76_tree);
                }

                // ( COMMA STRING )*
                loop21:
                do {
                    // Each COMMA must be followed by another STRING; a trailing comma, as in
                    // T("a",), fails at that STRING match.
                    int alt21 = 2;
                    int LA21_0 = input.LA(1);

                    if ((LA21_0 == COMMA)) {
                        alt21 = 1;
                    }


                    switch (alt21) {
                        case 1:
                            // COMMA STRING
                        {
                            COMMA77 = (Token) match(input, COMMA, FOLLOW_COMMA_in_mlstring905);
                            if (state.failed) return retval;

                            STRING78 = (Token) match(input, STRING, FOLLOW_STRING_in_mlstring908);
                            if (state.failed) return retval;
                            if (state.backtracking == 0) {
                                STRING78_tree = (Object) adaptor.create(STRING78);
                                adaptor.addChild(root_0, STRING78_tree);
                            }

                        }
                        break;

                        default:
                            break loop21;
                    }
                } while (true);


                RPARENT79 = (Token) match(input, RPARENT, FOLLOW_RPARENT_in_mlstring912);
                if (state.failed) return retval;

            }

            retval.stop = input.LT(-1);

            if (state.backtracking == 0) {

                retval.tree = (Object) adaptor.rulePostProcessing(root_0);
                adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
            retval.tree = (Object) adaptor.errorNode(input, retval.start, input.LT(-1), re);

        } finally {
        }
        return retval;
    }
    // $ANTLR end "mlstring"

    // $ANTLR start synpred1_ConfigParser
    public final void synpred1_ConfigParser_fragment() throws RecognitionException {
        // ( RPARENT )
        {
            match(input, RPARENT, FOLLOW_RPARENT_in_synpred1_ConfigParser323);
            if (state.failed) return;

        }
    }

    // $ANTLR end synpred1_ConfigParser

    // $ANTLR start synpred2_ConfigParser
    public final void synpred2_ConfigParser_fragment() throws RecognitionException {
        // ( COMMA )
        {
            // Matches a single COMMA. It runs inside synpred2_ConfigParser with backtracking
            // raised, so a mismatch sets state.failed instead of throwing.
            match(input, COMMA, FOLLOW_COMMA_in_synpred2_ConfigParser351);
            if (state.failed) return;

        }
    }

    // $ANTLR end synpred2_ConfigParser

    public final boolean synpred1_ConfigParser() {
        // Tests speculatively whether the next token is RPARENT. Raising the backtracking depth
        // makes rules report failure through state.failed and skips tree building and problem
        // publishing. The input is marked before the try and rewound after it, so no token stays
        // consumed.
        state.backtracking++;
        int start = input.mark();
        try {
            synpred1_ConfigParser_fragment(); // can never throw exception
        } catch (RecognitionException re) {
            System.err.println("impossible: " + re);
        }
        // The result must be read from state.failed before the flag is cleared below. Rewinding
        // first and then lowering the depth returns the parser to the state it had before the
        // test.
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed = false;
        return success;
    }

    // Tests speculatively whether the next token is COMMA, with the same mark, try, rewind and
    // reset steps; safe_comma uses it to choose its comma alternative.
    public final boolean synpred2_ConfigParser() {
        state.backtracking++;
        int start = input.mark();
        try {
            synpred2_ConfigParser_fragment(); // can never throw exception
        } catch (RecognitionException re) {
            System.err.println("impossible: " + re);
        }
        boolean success = !state.failed;
        input.rewind(start);
        state.backtracking--;
        state.failed = false;
        return success;
    }


    // Follow sets, one per element reference, each named after the element and rule it follows.
    // pushFollow stacks one before a subrule call, and match receives one directly; error recovery
    // consults them to decide which tokens to skip or treat as missing. Their contents are tied to
    // the token type numbers above.
    public static final BitSet FOLLOW_dictionarySection_in_iniFile87 = new BitSet(new long[]{0x0000002000000000L});
    public static final BitSet FOLLOW_metaInfoSection_in_iniFile90 = new BitSet(new long[]{0x0000000000000000L});
    public static final BitSet FOLLOW_EOF_in_iniFile92 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DICTIONARY_in_dictionarySection118 = new BitSet(new long[]{0x08BD4810D88120D0L});
    public static final BitSet FOLLOW_toplevelMethodCall_in_dictionarySection121 = new BitSet(new long[]{0x08BD4810D88120D2L});
    public static final BitSet FOLLOW_METAINFO_in_metaInfoSection173 = new BitSet(new long[]{0x08BD4810D88120D0L});
    public static final BitSet FOLLOW_toplevelMethodCall_in_metaInfoSection176 = new BitSet(new long[]{0x08BD4810D88120D2L});
    public static final BitSet FOLLOW_topMethodType_in_toplevelMethodCall202 = new BitSet(new long[]{0x0000100800000002L});
    public static final BitSet FOLLOW_LPARENT_in_toplevelMethodCall206 = new BitSet(new long[]{0x0640A003111A5500L});
    public static final BitSet FOLLOW_methodcall_in_toplevelMethodCall221 = new BitSet(new long[]{0x0640A003111A5500L});
    public static final BitSet FOLLOW_safe_comma_in_toplevelMethodCall251 = new BitSet(new long[]{0x0640A003111A5500L});
    public static final BitSet FOLLOW_methodcall_in_toplevelMethodCall255 = new BitSet(new long[]{0x0640A003111A5500L});
    public static final BitSet FOLLOW_COMMA_in_toplevelMethodCall285 = new BitSet(new long[]{0x0000000000000100L});
    public static final BitSet FOLLOW_cluster_in_toplevelMethodCall289 = new BitSet(new long[]{0x0000200000020400L});
    public static final BitSet FOLLOW_COMMA_in_toplevelMethodCall308 = new BitSet(new long[]{0x0000000000020000L});
    public static final BitSet FOLLOW_docu_in_toplevelMethodCall312 = new BitSet(new long[]{0x0000200000000000L});
    public static final BitSet FOLLOW_RPARENT_in_toplevelMethodCall326 = new BitSet(new long[]{0x0000100000000002L});
    public static final BitSet FOLLOW_returnStat_in_toplevelMethodCall331 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COMMA_in_safe_comma355 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DOCU_in_docu371 = new BitSet(new long[]{0x0000000800000000L});
    public static final BitSet FOLLOW_LPARENT_in_docu373 = new BitSet(new long[]{0x0000000200000000L});
    public static final BitSet FOLLOW_INT_in_docu375 = new BitSet(new long[]{0x0000200000000000L});
    public static final BitSet FOLLOW_RPARENT_in_docu377 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CLUSTER_in_cluster398 = new BitSet(new long[]{0x0000000800000000L});
    public static final BitSet FOLLOW_LPARENT_in_cluster400 = new BitSet(new long[]{0x0000000200000000L});
    public static final BitSet FOLLOW_INT_in_cluster402 = new BitSet(new long[]{0x0000200000000000L});
    public static final BitSet FOLLOW_RPARENT_in_cluster404 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_RETURNS_in_returnStat428 = new BitSet(new long[]{0x0400000800000000L});
    public static final BitSet FOLLOW_LPARENT_in_returnStat431 = new BitSet(new long[]{0x0400000000000000L});
    public static final BitSet FOLLOW_TYPE_in_returnStat433 = new BitSet(new long[]{0x0000200000000000L});
    public static final BitSet FOLLOW_RPARENT_in_returnStat435 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TYPE_in_returnStat439 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_methodname_in_methodcall471 = new BitSet(new long[]{0x0000000800040002L});
    public static final BitSet FOLLOW_LPARENT_in_methodcall475 = new BitSet(new long[]{0x0640A00311185400L});
    public static final BitSet FOLLOW_methodcall_in_methodcall478 = new BitSet(new long[]{0x0000200000000400L});
    public static final BitSet FOLLOW_COMMA_in_methodcall481 = new BitSet(new long[]{0x0640A00311185400L});
    public static final BitSet FOLLOW_methodcall_in_methodcall484 = new BitSet(new long[]{0x0000200000000400L});
    public static final BitSet FOLLOW_RPARENT_in_methodcall488 = new BitSet(new long[]{0x0000000000040002L});
    public static final BitSet FOLLOW_DOT_in_methodcall494 = new BitSet(new long[]{0x0640800311185000L});
    public static final BitSet FOLLOW_methodcall_in_methodcall497 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STRING_in_methodcall507 = new BitSet(new long[]{0x0000000800000002L});
    public static final BitSet FOLLOW_LPARENT_in_methodcall511 = new BitSet(new long[]{0x0000000000000200L});
    public static final BitSet FOLLOW_COLLECTION_TYPE_in_methodcall514 = new BitSet(new long[]{0x0000200000000000L});
    public static final BitSet FOLLOW_RPARENT_in_methodcall516 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_mlstring_in_methodcall528 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_INDEXCOPYPARAMETER_in_methodcall536 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_INT_in_methodcall544 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TYPE_in_methodcall552 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ELLIPSIS_in_methodcall560 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TRANSFORM_TABLE_in_methodcall568 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CHECKILLEGALPOINTERS_in_topMethodType619 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CLASS_in_topMethodType629 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_INDEX_in_topMethodType637 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_RETRIEVE_in_topMethodType645 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SIZE_in_topMethodType653 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SLOT_in_topMethodType661 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SPECIFIER_in_topMethodType669 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_MEMBER_in_topMethodType677 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_FILE_in_topMethodType685 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DLLS_in_topMethodType693 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STORAGE_in_topMethodType703 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SYSTEMDB_in_topMethodType711 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SEGMENT_in_topMethodType721 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ICON_in_topMethodType729 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DATABASE_in_topMethodType739 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SCHEMA_in_topMethodType747 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_INDEXCOPY_in_topMethodType757 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_AUTOLAYER_in_topMethodType767 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_WINEDITOR_in_topMethodType777 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ID_in_topMethodType787 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_correctMethodname_in_methodname868 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ID_in_methodname876 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ID_in_mlstring896 = new BitSet(new long[]{0x0000000800000000L});
    public static final BitSet FOLLOW_LPARENT_in_mlstring899 = new BitSet(new long[]{0x0040000000000000L});
    public static final BitSet FOLLOW_STRING_in_mlstring902 = new BitSet(new long[]{0x0000200000000400L});
    public static final BitSet FOLLOW_COMMA_in_mlstring905 = new BitSet(new long[]{0x0040000000000000L});
    public static final BitSet FOLLOW_STRING_in_mlstring908 = new BitSet(new long[]{0x0000200000000400L});
    public static final BitSet FOLLOW_RPARENT_in_mlstring912 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_RPARENT_in_synpred1_ConfigParser323 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COMMA_in_synpred2_ConfigParser351 = new BitSet(new long[]{0x0000000000000002L});

}
