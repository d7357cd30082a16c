/*
 * Highlights hex numbers and curly braces using a rule-based scanner whose rules come from
 * getRuleList and are tried in list order at each position. The number token's bold, italic and
 * underline flags are read from the plugin preference store once, when the rules are built.
 * getDefault creates one shared instance, with the default color provider, on its first call.
 * Subclasses can extend getRuleList, but it runs from the constructor, before any subclass field
 * initializers have run.
 */
package org.cyrimex.eclipse.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * Basic code scanner highlighting numbers and braces.
 */
public class BasicCodeScanner extends RuleBasedScanner {

    private static BasicCodeScanner singletonScanner = null;

    /**
     * Constructor for BasicCodeScanner.
     */
    protected BasicCodeScanner(CyriMexColorProvider provider) {
        init(provider);
    }

    /**
     * The list is copied into an array because setRules takes an array. An empty list yields a
     * scanner with no rules.
     */
    protected void init(CyriMexColorProvider provider) {
        List<IRule> rules = getRuleList(provider);
        IRule[] result = new IRule[rules.size()];
        rules.toArray(result);
        setRules(result);
    }

    public static BasicCodeScanner getDefault() {
        if (singletonScanner == null) {
            singletonScanner = new BasicCodeScanner(CyriMexColorProvider.getDefault());
        }
        return singletonScanner;
    }

    protected List<IRule> getRuleList(CyriMexColorProvider provider) {
        IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();

        List<IRule> rules = new ArrayList<IRule>();
        // Hex numbers
        IToken number = new Token(createTextAttribute(provider.getColor(CyriMexColorProvider.NUMBER),
                store.getBoolean("number_bold"), store
                        .getBoolean("number_italic"), store
                                .getBoolean("number_underline")));
        // The hex rule is added first, so at each position it is tried before the brace rule.
        NumberRule numberRule = new HexNumberRule(number);
        rules.add(numberRule);

        // Braces
        IToken brace = new Token(new TextAttribute(provider.getColor(CyriMexColorProvider.BRACE)));
        // isWordPart returns false for every character, so each brace becomes its own
        // one-character token; "{}" yields two brace tokens. Parentheses and square brackets get
        // no token here.
        WordRule braceRule = new WordRule(new IWordDetector() {
            public boolean isWordPart(char c) {
                return false;
            }

            public boolean isWordStart(char c) {
                switch (c) {
                case '{':
                case '}':
                    return true;
                default:
                    return false;
                }
            }
        }, brace);
        rules.add(braceRule);

        return rules;
    }

    protected static TextAttribute createTextAttribute(Color color, boolean bold, boolean italic, boolean underline) {
        // Example: bold and underline set with italic unset gives SWT.BOLD |
        // TextAttribute.UNDERLINE; with all three unset the style is SWT.NORMAL. The background is
        // left null.
        int style = bold ? SWT.BOLD : SWT.NORMAL;
        if (italic)
            style |= SWT.ITALIC;
        if (underline)
            style |= TextAttribute.UNDERLINE;
        return new TextAttribute(color, null, style);
    }
}
