/*
 * A CommonTree node that carries the source file, start and stop positions, symbol type, scope and
 * definition token of its content. Positions come either from one token through setToken or from a
 * range through setStartStop, with zero-based lines. getStartStop builds a PositionInFile from
 * them lazily and caches it until a position or the file changes. dupNode goes through the copying
 * constructor, so duplicated nodes keep the file, position and type data.
 */
package org.cyrimex.parser;

import java.io.Serializable;
import java.util.Set;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

/**
 * Tree with information about position and type of its content.
 * 
 */
public class CyriMexTree extends CommonTree implements Serializable {

    private static final long serialVersionUID = 4061020917579413294L;

    private SymbolType symbolType;

    private String topFile;
    
    
    private Set<String> childFiles;

    
    private SourcePosition start;
    private SourcePosition stop;

    /**
     * Starts true, so the first getStartStop call always builds the cached value; each setter that
     * touches topFile, start or stop sets it again.
     */
    private boolean startStopChanged = true;
    private Token definition = null;
    private PositionInFile startStop;
    
    private Scope scope = null;
    
    
    public CyriMexTree() {
        super();
    }

    /**
     * Only a CyriMexTree source adds extra fields. childFiles becomes the same Set reference as
     * the source's. scope, definition and the cached startStop are not copied, so the copy
     * rebuilds startStop on first request.
     */
    public CyriMexTree(CommonTree node) {
        super(node);
        if (node instanceof CyriMexTree) {
            CyriMexTree tree = (CyriMexTree)node;
            symbolType = tree.symbolType;
            topFile = tree.topFile;
            childFiles = tree.childFiles;
            start = tree.start;
            stop = tree.stop;
        }
    }

    public CyriMexTree(Token t) {
        super(t);
    }

    @Override
    public Tree dupNode() {
        CyriMexTree tree = new CyriMexTree(this);
        return tree;
    }

	public void setTopFile(String topFile) {
        this.topFile = topFile;
        startStopChanged = true;
    }

	public String getTopFile() {
		return topFile;
	}

	public void setStartStop(SourcePosition start, SourcePosition stop) {
	    this.start = start;
	    this.stop = stop;
	    startStopChanged = true;
	}

    /**
	 * Returns start and stop position of the tree.
	 * 
	 * @return start and stop position of the tree.
	 * 
	 */
	public PositionInFile getStartStop() {
        // While positions and file are unchanged, the same PositionInFile instance is returned on
        // each call.
        if (startStopChanged) {
            startStop = new PositionInFile(topFile, start, stop);
            startStopChanged = false;
        }
		return startStop;
	}

    public void setSymbolType(SymbolType symbolType) {
        this.symbolType = symbolType;
    }
	
	public SymbolType getSymbolType() {
		return symbolType;
	}

	public void setChildFiles(Set<String> childFiles) {
	    this.childFiles = childFiles;
	}
	
	public Set<String> getChildFiles() {
	    return childFiles;
	}

	public void setToken(Token token) {
		topFile  = token.getInputStream().getSourceName();
		start = new SourcePosition(token.getLine() - 1, token.getCharPositionInLine());
		stop = new SourcePosition(token.getLine() - 1, token.getCharPositionInLine() + token.getText().length());
		startStopChanged = true;
	}

	public void setText(String text) {
	    // Writes into the wrapped token, so any node sharing that token sees the new text; start
	    // and stop, which setToken derived from the old text length, are left as they were.
	    token.setText(text);
	}

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public Scope getScope() {
        return scope;
    }


    public void setDefinition(Token definition) {
        this.definition = definition;
    }

    public Token getDefinition() {
        return definition;
    }

}
