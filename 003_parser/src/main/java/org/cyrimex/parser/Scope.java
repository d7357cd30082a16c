package org.cyrimex.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.Token;

/**
 * Class to keep track of scopes and variables declared in scope 
 */
public class Scope {


    /** enclosing scope or null if module scope */
    final Scope enclosingScope;

    /** in top-level scope this is set instead of enclosing scope */
    final String moduleName;

    /** Map from variable id to its declaration */
    final Map<String, Token> localVariables = new HashMap<String, Token>();

    /**
     * A module scope has a name and no parent; getModuleName of a nested scope relies on the chain
     * ending in one of these.
     */
    public Scope(final String moduleName) {
        this.enclosingScope = null;
        this.moduleName = moduleName;
    }

    /**
     * A nested scope takes its module name from the chain; a null enclosingScope here leaves a
     * scope with no module name, and getModuleName then throws a NullPointerException.
     */
    public Scope(final Scope enclosingScope) {
        this.enclosingScope = enclosingScope;
        this.moduleName = null;
    }

    public String getModuleName() {
        if (moduleName != null) {
            return moduleName;
        }
        return enclosingScope.getModuleName();
    }

    public boolean isModuleScope() {
        return moduleName != null;
    }

    public Scope getEnclosingScope() {
        return enclosingScope;
    }

    /**
     * Keyed by token text, so a second declaration with the same name in one scope replaces the
     * first.
     */
    void addLocalVariable(final Token varDecl) {
        localVariables.put(varDecl.getText(), varDecl);
    }

    /**
     * A live view of this scope's own names only; enclosing scopes are not included.
     */
    public Set<String> getDefinedVars() {
        return localVariables.keySet();
    }

    /**
     * Searches this scope, then each enclosing scope outward, so an inner declaration shadows an
     * outer one of the same name.
     */
    public boolean resolveLocalVariable(final String variableName) {
        if (localVariables.containsKey(variableName)) {
            return true;
        }
        if (enclosingScope != null) {
            return enclosingScope.resolveLocalVariable(variableName);
        }
        return false;
    }

    /**
     * Returns the innermost declaration visible from this scope, or null when no scope in the
     * chain declares the name.
     */
    public Token getVarDecl(final String variableName) {
        if (localVariables.containsKey(variableName)) {
            return localVariables.get(variableName);
        }
        if(enclosingScope != null) {
            return enclosingScope.getVarDecl(variableName);
        }
        return null;
    }
}
