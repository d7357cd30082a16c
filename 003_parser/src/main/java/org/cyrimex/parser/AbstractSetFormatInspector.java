package org.cyrimex.parser;

import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeNodeStream;

/**
 * This abstract tree parser inspects SetFormat calls and reports the use of the deprecated Push command within their vector.
 */
public abstract class AbstractSetFormatInspector extends AbstractTreeParser {

    /**
     * The name of the deprecated push command ({@value}).
     */
    private static final String PUSH = "Push";

    /**
     * Starts with a fresh recognizer state.
     */
    public AbstractSetFormatInspector(final TreeNodeStream input) {
        this(input, new RecognizerSharedState());
    }

    public AbstractSetFormatInspector(final TreeNodeStream input, final RecognizerSharedState state) {
        super(input, state);

    }
    
    protected void parseSetFormat(CommonTree vectorTree, CommonTree setFormat){
    	// Only calls to SetFormat are inspected; any other command is ignored.
    	if(!setFormat.getText().equals("SetFormat")) {
			return;
		}
    	markPushAsDeprecated(vectorTree);
    }
    
    /**
     * Message parameters for problem 303: the deprecated command name and the suggested
     * replacement.
     */
    private static final String[] parameters = { PUSH, "call()" };
    
    private void markPushAsDeprecated(CommonTree vector){
    	for(int i = 0 ; i < vector.getChildCount() ; i++){
    		Tree vectorChild = vector.getChild(i);
    		// command calls within the vector
    		if(vectorChild.getType() == CyriMexParser.IV_COMMAND ){
    			Tree commandName = vectorChild.getChild(0);
    			if(PUSH.equals(commandName.getText())){
    				// Problem 303 is reported at the command-name token, so only the name is
    				// marked.
    				publishProblem(303, ((CommonTree)commandName).getToken(), parameters);
    			}
    		}
    	}
    }
}
