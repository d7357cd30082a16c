package org.cyrimex.eclipse.debug.model.interfaces;

/*
 * Connection settings of an interpreter.
 * 
 */
public interface IConnectionSettings {
}
