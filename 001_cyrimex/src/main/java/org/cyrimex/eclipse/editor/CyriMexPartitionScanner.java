package org.cyrimex.eclipse.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

public class CyriMexPartitionScanner extends RuleBasedPartitionScanner {

    static class EmptyCommentRule extends WordRule implements IPredicateRule {

        private final IToken successToken;

        public EmptyCommentRule(IToken successToken) {
            super(new IWordDetector() {

                @Override
                public boolean isWordStart(char c) {
                    if (c == '/') {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean isWordPart(char c) {
                    if (c == '*' || c == '/') {
                        return true;
                    }
                    return false;
                }
            });
            this.successToken = successToken;
            addWord("/**/", successToken);
        }

        @Override
        public IToken evaluate(ICharacterScanner scanner, boolean resume) {
            // Resuming is not distinguished; the word is matched afresh from the scanner's
            // position.
            return evaluate(scanner);
        }

        @Override
        public IToken getSuccessToken() {
            return successToken;
        }
    }

    public static final String DOC_COMMENT = "doc_comment";
    public static final String MULTILINE_COMMENT = "multiline_comment";
    public static final String SINGLELINE_COMMENT="singleline_comment";
    public static final String STRING = "string";
    public static final String ACCESS_PATH = "accesspath";

    public static final String[] PARTITION_TYPES= {
        DOC_COMMENT, 
        MULTILINE_COMMENT, 
        SINGLELINE_COMMENT,
        STRING, 
        ACCESS_PATH
    };

    public CyriMexPartitionScanner() {
        IToken docComment = new Token(DOC_COMMENT);
        IToken multilineComment = new Token(MULTILINE_COMMENT);
        IToken singlelinecomment = new Token(SINGLELINE_COMMENT);
        IToken string = new Token(STRING);
        IToken accesspath = new Token(ACCESS_PATH);

        List<IPredicateRule> rules = new ArrayList<IPredicateRule>();

        EmptyCommentRule emptyCommentRule = new EmptyCommentRule(multilineComment);
        rules.add(emptyCommentRule);

        // Escape character 0 means none, and breaksOnEOF lets an unterminated comment run to the
        // end of the document.
        rules.add(new MultiLineRule("/**", "*/", docComment, (char)0, true));
        rules.add(new MultiLineRule("/*", "*/", multilineComment, (char)0, true));

        rules.add(new EndOfLineRule("//", singlelinecomment));
        // A backslash escapes the closing quote; both quote rules stop at the line end, so an
        // unclosed quote forms no partition.
        rules.add(new SingleLineRule("\"","\"",string, '\\'));
        rules.add(new SingleLineRule("'","'",accesspath, '\\'));
        IPredicateRule[] result = new IPredicateRule[rules.size()];
        rules.toArray(result);
        setPredicateRules(result);
    }
}
