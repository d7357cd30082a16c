/*
 * Builds, once when the class loads, a fixed table of predefined IVClass descriptors keyed by
 * class name, and hands it out through one static getter. The static initializer fills a mutable
 * HashMap so that each entry can fetch its already-inserted parent by name, then copies the result
 * into an ImmutableMap that the getter returns unchanged. Entries must be inserted parent before
 * child, because looking up a parent that is not yet in the map returns null, and that null is
 * passed on silently as the parent.
 */
package org.cyrimex.parser.internal;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import org.cyrimex.parser.model.IVClass;

/**
 * Provides information about predefined classes
 */
public class ClassInformationProvider {

    /**
     * the class information that will be returned
     */
    private static ImmutableMap<String, IVClass> infoMap;
    
    static {

        // The temporary map is needed because the ImmutableMap builder offers no lookup while it
        // is being filled, so later entries could not read earlier ones as their parent.
        Map<String, IVClass> tempMap = new HashMap<String, IVClass>(); //Needed to include map self reference
        // The root class; every other hierarchy here leads back to it.
        tempMap.put("CX_CLASS", new IVClass("CX_CLASS", null, null, 0, 0, "10200"));
        // CX_SIMPLE has to be put before CX_TERMED on the next line, since CX_TERMED reads it as
        // its parent; swapping the two lines would leave CX_TERMED with a null parent instead of
        // failing.
        tempMap.put("CX_SIMPLE", new IVClass("CX_SIMPLE", tempMap.get("CX_CLASS"), null, 0, 0, "10400"));
        tempMap.put("CX_TERMED", new IVClass("CX_TERMED", tempMap.get("CX_SIMPLE"), null, 0, 0, "10500"));
        tempMap.put("CX_EXPANDABLE", new IVClass("CX_EXPANDABLE", tempMap.get("CX_CLASS"), null, 0, 0, null));
        tempMap.put("CX_AUDIT_ELEMENT", new IVClass("CX_AUDIT_ELEMENT", tempMap.get("CX_EXPANDABLE"), null, 0, 0, "01119"));
        tempMap.put("CX_AUDIT_MANAGER", new IVClass("CX_AUDIT_MANAGER", tempMap.get("CX_CLASS"), null, 0, 0, "02590"));
        tempMap.put("CX_CONTAINER", new IVClass("CX_CONTAINER", tempMap.get("CX_CLASS"), null, 0, 0, "22100"));
        tempMap.put("CX_LOCALE", new IVClass("CX_LOCALE", tempMap.get("CX_CONTAINER"), null, 0, 0, "00012"));
        // This entry ends the deepest chain in the table, CX_DIALLING_RULE to CX_LOCALE to
        // CX_CONTAINER to CX_CLASS, so it depends on both of the two lines above it running first.
        tempMap.put("CX_DIALLING_RULE", new IVClass("CX_DIALLING_RULE", tempMap.get("CX_LOCALE"), null, 0, 0, "38400"));
        tempMap.put("CX_DLL_INFO", new IVClass("CX_DLL_INFO", tempMap.get("CX_EXPANDABLE"), null, 0, 0, "43100"));
        tempMap.put("CX_FILE_INFO", new IVClass("CX_FILE_INFO", tempMap.get("CX_CLASS"), null, 0, 0, "01061"));
        tempMap.put("CX_HOLIDAY", new IVClass("CX_HOLIDAY", tempMap.get("CX_CLASS"), null, 0, 0, "45130"));
        tempMap.put("CX_HOTKEY", new IVClass("CX_HOTKEY", tempMap.get("CX_CLASS"), null, 0, 0, null));
        tempMap.put("CX_SYSTEM_MANAGER", new IVClass("CX_SYSTEM_MANAGER", tempMap.get("CX_CLASS"), null, 0, 0, "33100"));
        // CX_SYSTEM_MANAGER was inserted on the line above so that this entry and the other
        // manager classes further down can find it as their parent.
        tempMap.put("CX_HOTKEY_MANAGER", new IVClass("CX_HOTKEY_MANAGER", tempMap.get("CX_SYSTEM_MANAGER"), null, 0, 0, "39800"));
        tempMap.put("CX_MESSAGE_INFO", new IVClass("CX_MESSAGE_INFO", tempMap.get("CX_CLASS"), null, 0, 0, "39900"));
        tempMap.put("CX_META_CLASS", new IVClass("CX_META_CLASS", tempMap.get("CX_CLASS"), null, 0, 0, "40600"));
        tempMap.put("CX_META_FILE", new IVClass("CX_META_FILE", tempMap.get("CX_CLASS"), null, 0, 0, null));
        tempMap.put("CX_MSG_RECEIVER", new IVClass("CX_MSG_RECEIVER", tempMap.get("CX_CLASS"), null, 0, 0, "40000"));
        tempMap.put("CX_OBJECT_MANAGER", new IVClass("CX_OBJECT_MANAGER", tempMap.get("CX_SYSTEM_MANAGER"), null, 0, 0, "42400"));
        tempMap.put("CX_PROFILE_MANAGER", new IVClass("CX_PROFILE_MANAGER", tempMap.get("CX_SYSTEM_MANAGER"), null, 0, 0, "35100"));
        tempMap.put("CX_QUERY_EXPR", new IVClass("CX_QUERY_EXPR", tempMap.get("CX_CLASS"), null, 0, 0, "40400"));
        tempMap.put("CX_QUERY_MANAGER", new IVClass("CX_QUERY_MANAGER", tempMap.get("CX_SYSTEM_MANAGER"), null, 0, 0, "41700"));
        tempMap.put("CX_SORT", new IVClass("CX_SORT", tempMap.get("CX_CLASS"), null, 0, 0, "00540"));
        tempMap.put("CX_STRING", new IVClass("CX_STRING", tempMap.get("CX_CLASS"), null, 0, 0, "01045"));
        tempMap.put("CX_SYSTEM_OBJECT", new IVClass("CX_SYSTEM_OBJECT", tempMap.get("CX_CLASS"), null, 0, 0, "42000"));
        tempMap.put("CX_TEST_OBJECT", new IVClass("CX_TEST_OBJECT", tempMap.get("CX_EXPANDABLE"), null, 0, 0, "42800"));
        tempMap.put("CX_VESSEL", new IVClass("CX_VESSEL", tempMap.get("CX_CLASS"), null, 0, 0, "22000"));
        tempMap.put("CXI_LITERAL_USAGE", new IVClass("CXI_LITERAL_USAGE", tempMap.get("CX_CLASS"), null, 0, 0, "40200"));
        tempMap.put("CXI_OBJECT", new IVClass("CXI_OBJECT", tempMap.get("CX_CLASS"), null, 0, 0, "34300"));
        // CXI_OBJECT, put on the line above, is the parent of both CXI_MODULE and
        // CXI_WINDOW_OBJECT, so it must stay ahead of both.
        tempMap.put("CXI_MODULE", new IVClass("CXI_MODULE", tempMap.get("CXI_OBJECT"), null, 0, 0, "34500"));
        tempMap.put("CXI_TEXT_LITERAL", new IVClass("CXI_TEXT_LITERAL", tempMap.get("CX_CLASS"), null, 0, 0, "40100"));
        tempMap.put("CXI_WINDOW_OBJECT", new IVClass("CXI_WINDOW_OBJECT", tempMap.get("CXI_OBJECT"), null, 0, 0, "34400"));
        tempMap.put("CXS_CLUSTER", new IVClass("CXS_CLUSTER", tempMap.get("CX_CLASS"), null, 0, 0, "41300"));
        tempMap.put("CXS_DATABASE", new IVClass("CXS_DATABASE", tempMap.get("CX_CLASS"), null, 0, 0, "40700"));
        tempMap.put("CXS_DATAFIELD", new IVClass("CXS_DATAFIELD", tempMap.get("CX_CLASS"), null, 0, 0, null));
        tempMap.put("CXS_DOCUMENT", new IVClass("CXS_DOCUMENT", tempMap.get("CX_CLASS"), null, 0, 0, "33800"));
        tempMap.put("CXS_DOMAIN", new IVClass("CXS_DOMAIN", tempMap.get("CX_CLASS"), null, 0, 0, "41100"));
        tempMap.put("CXS_LAYER", new IVClass("CXS_LAYER", tempMap.get("CX_CLASS"), null, 0, 0, "41000"));
        tempMap.put("CXS_QUERY_FUNCTION", new IVClass("CXS_QUERY_FUNCTION", tempMap.get("CX_CLASS"), null, 0, 0, "41600"));
        tempMap.put("CXS_REP_COLLECTION", new IVClass("CXS_REP_COLLECTION", tempMap.get("CX_CLASS"), null, 0, 0, "40900"));
        tempMap.put("CXS_SEGMENT", new IVClass("CXS_SEGMENT", tempMap.get("CX_CLASS"), null, 0, 0, "40800"));
        
        // The keys are already distinct because HashMap.put replaces duplicates, so build() never
        // meets a duplicate key; the entries keep the HashMap's iteration order, not the order in
        // which they were inserted above.
        ClassInformationProvider.infoMap = new ImmutableMap.Builder<String, IVClass>().putAll(tempMap).build();
    }

    /**
     * Retrieves the class information for all classes
     * @return the class information
     */
    public static ImmutableMap<String, IVClass> getInformationForClasses() {
        // Every call returns the same shared instance, which the static block has always assigned
        // before any caller can reach this method, so it is never null.
        return infoMap;
    }
}
