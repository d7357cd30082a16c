/*
 * Adds keyword highlighting on top of the basic code scanner's rules. getRuleList keeps the
 * parent's rules and appends one word rule. That rule styles each word supplied by the subclass
 * with the keyword token and any other identifier with the default token. Both tokens take their
 * colour from the colour provider and their bold, italic and underline flags from the preference
 * store when the rules are built.
 */
package org.cyrimex.eclipse.editor;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * Custom class to handle highlighting of keywords.
 */
public abstract class KeywordCodeScanner extends BasicCodeScanner {

  protected KeywordCodeScanner(CyriMexColorProvider colorProvider) {
    super(colorProvider);
  }

  @Override
  protected List<IRule> getRuleList(CyriMexColorProvider colorProvider) {
    List<IRule> rules = super.getRuleList(colorProvider);
    // Words the rule finds but that are not in its list get this default token, so ordinary
    // identifiers are still styled.
    WordRule wordRule = new WordRule(new InstantWordDetector(), getDefaultToken(colorProvider));
    IToken keywordToken = getKeywordToken(colorProvider);
    // Every keyword shares one keyword token, so they all look the same.
    for (String word : getKeywords()) {
      wordRule.addWord(word, keywordToken);
    }
    rules.add(wordRule);
    return rules;
  }

  /** Method to enable defining the keywords in subclass without need for many functions */
  protected abstract Collection<String> getKeywords();

  /** Token for ordinary words, styled from the default preferences. */
  protected static IToken getDefaultToken(CyriMexColorProvider colorProvider) {
    IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();
    // The preference flags are read once here, so this token does not pick up later preference
    // changes.
    Token token = new Token(
        createTextAttribute(
            colorProvider.getColor(CyriMexColorProvider.DEFAULT),
            store.getBoolean("default_bold"),
            store.getBoolean("default_italic"),
            store.getBoolean("default_underline")));
    return token;
  }

  /** Token for keywords, styled from the keyword preferences. */
  protected static IToken getKeywordToken(CyriMexColorProvider colorProvider) {
    IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();
    Token token = new Token(
        createTextAttribute(
            colorProvider.getColor(CyriMexColorProvider.KEYWORD),
            store.getBoolean("keyword_bold"),
            store.getBoolean("keyword_italic"),
            store.getBoolean("keyword_underline")));
    return token;
  }
}
