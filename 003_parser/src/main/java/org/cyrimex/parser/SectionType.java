/*
 * Three constant section kinds, one of them NONE, with no behavior.
 */
package org.cyrimex.parser;

public enum SectionType {
    DICTIONARY,
    METAINFO,
    NONE;
}
