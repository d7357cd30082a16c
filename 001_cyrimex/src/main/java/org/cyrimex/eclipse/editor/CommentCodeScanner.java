package org.cyrimex.eclipse.editor;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class CommentCodeScanner extends RuleBasedScanner {
	public CommentCodeScanner(IToken defaultToken) {
		// Bold text in a fixed grey-blue taken from the shared colour provider; the null
		// background leaves the widget's own background.
		IToken highlightToken =
			new Token(
				new TextAttribute(
						CyriMexColorProvider.getDefault().getColor(
										new RGB(127, 159, 191)), null, SWT.BOLD));
		WordRule wordRule = new WordRule(new InstantWordDetector(), defaultToken);
		wordRule.addWord("DONTSUBMIT", highlightToken);
		wordRule.addWord("FIXME", highlightToken);
		wordRule.addWord("TODO", highlightToken);
		
		WordRule tagRule = new WordRule(new IWordDetector() {			
			@Override
			public boolean isWordStart(char c) {
				return (c == '@' || Character.isJavaIdentifierStart(c));
			}
			
			@Override
			public boolean isWordPart(char c) {
				// Dots count as word parts, so text such as @param.x is read as one word and, not
				// being listed, gets the default token.
				return (c == '.' || Character.isJavaIdentifierPart(c));
			}
		}, defaultToken);
		tagRule.addWord("@param", highlightToken);
		tagRule.addWord("@optional", highlightToken);
		tagRule.addWord("@return", highlightToken);
		tagRule.addWord("@class", highlightToken);
		tagRule.addWord("@security", highlightToken);
		
		setRules(new IRule[] { wordRule, tagRule });
		
		// Characters that no rule claims return defaultToken, so ordinary comment text keeps the
		// caller's token.
		setDefaultReturnToken(defaultToken);
	}	
}
