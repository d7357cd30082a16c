package org.cyrimex.parser;

/**
 * Predicate on identifier strings; implementations decide what counts as valid.
 */
public interface IValidityChecker {
   boolean isValid(String id); // If id is valid, returns true, false otherwise
}
