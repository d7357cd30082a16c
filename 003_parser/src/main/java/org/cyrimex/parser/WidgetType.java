/*
 * Enumerates widget kinds, each tied to a mixed-case type string that getTypeString returns,
 * separate from name(), which gives the upper-case constant. The constants are alphabetical except
 * WEB, which follows WINDOW. ordinal() and compareTo follow declaration order, so moving a
 * constant changes both.
 */
package org.cyrimex.parser;

public enum WidgetType {
    ANALOGTIMER("AnalogTimer"),
    AUTO("Auto"),
    BUTTON("Button"),
    CHECKBOX("Checkbox"),
    COMBOBOX("Combobox"),
    COMPOSITE("Composite"),
    CONTEXTMENULIST("ContextMenuList"),
    CONTROL("Control"),
    DATE("Date"),
    DIGITALTIME("DigitalTime"),
    DIGITALTIMER("DigitalTimer"),
    DOCUMENT("Document"),
    ENUMERATION("Enumeration"),
    FORMATTEDSTRING("FormattedString"),
    FRACTION("Fraction"),
    GROUP("Group"),
    HEADER("Header"),
    IMPORT("Import"),
    INTEGER("Integer"),
    ITEM("Item"),
    LINK("Link"),
    MENU("Menu"),
    MLOLEBOX("MLOleBox"),
    MULTIPLESTRING("MultipleString"),
    MULTIPLETEXT("MultipleText"),
    NOTEBOOK("Notebook"),
    NUMERIC("Numeric"),
    OBJECTCOMBOBOX("ObjectCombobox"),
    OBJECTLIST("ObjectList"),
    OBJECTLISTVIEW("ObjectListView"),
    OBJECTTREE("ObjectTree"),
    OLEBOX("OleBox"),
    PERCENT("Percent"),
    PICTURE("Picture"),
    PROMPT("Prompt"),
    RADIO("Radio"),
    STATUSBAR("Statusbar"),
    STRING("String"),
    TEXT("Text"),
    TIME("Time"),
    TOOLBAR("Toolbar"),
    WINDOW("Window"),
    WEB("Web");

    /**
     * Set once per constant by the private constructor and never changed afterwards.
     */
    private final String typeString;

    private WidgetType(String typeString) {
        this.typeString = typeString;
    }

    public String getTypeString() {
        return typeString;
    }
}
