package org.cyrimex.parser;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTreeAdaptor;

/**
 * Adaptor for handling creation of tokens and trees.
 * 
 */
public class CyriMexTreeAdaptor extends CommonTreeAdaptor {

    @Override
    public Object create(Token payload) {
        // Every tree this adaptor builds from a token is an CyriMexTree. The rest of the
        // parser relies on that for its casts.
        return new CyriMexTree(payload);
    }

	@Override
	public Token createToken(Token fromToken) {
	    CommonToken token = new CommonToken(fromToken);
        // The input stream is set again on the copy, so that setToken can read the source name
        // from it later.
        token.setInputStream(fromToken.getInputStream());
	    return token;
	}

    @Override
    public void setTokenBoundaries(Object t, Token startToken, Token stopToken) {
        super.setTokenBoundaries(t, startToken, stopToken);
        // Imaginary or empty nodes may have a null boundary. In that case position information is
        // left untouched.
        if (t != null && startToken != null && stopToken != null) {
            if (t instanceof CyriMexTree) {
                setStartStop((CyriMexTree)t, startToken, stopToken);
            }
        }
    }

    private void setStartStop(CyriMexTree tree, Token start, Token stop) {
        SourcePosition end;
        
        // An EOF stop token ends at its own position; its text length is not added
        if (stop.getType() == Token.EOF) {
        	// Lines start at 0 as in CyriMexTree.setToken. For example, a stop token on line
        	// 5, column 2 with text "ab" ends at (4,4).
        	end = new SourcePosition(stop.getLine() - 1, stop.getCharPositionInLine());
		} else {
			end = new SourcePosition(stop.getLine() - 1, stop.getCharPositionInLine() + stop.getText().length());
		}
        tree.setStartStop(
        	new SourcePosition(start.getLine() - 1, start.getCharPositionInLine()),
        	end
        	);
    }
}
