/*
 * Holds the editor's syntax colours as shared static RGB values and turns them into cached SWT
 * Color objects. The fields start from the PreferenceConstants defaults until getDefault lazily
 * creates the single provider, which calls init to read them from the plugin preference store. A
 * listener then re-reads all of them on any preference change. getColor creates one Color per
 * distinct RGB and keeps it, and dispose frees every cached Color and detaches the listener.
 */
package org.cyrimex.eclipse.editor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.preference.PreferenceConstants;

public class CyriMexColorProvider {
	public static RGB DOC_COMMENT = PreferenceConstants.DEFAULT_DOC_COMMENT_COLOR;
	public static RGB MULTI_LINE_COMMENT = PreferenceConstants.DEFAULT_MULTI_LINE_COMMENT_COLOR;
	public static RGB SINGLE_LINE_COMMENT = PreferenceConstants.DEFAULT_SINGLE_LINE_COMMENT_COLOR;
	public static RGB KEYWORD = PreferenceConstants.DEFAULT_KEYWORD_COLOR;
	public static RGB BRACE = PreferenceConstants.DEFAULT_BRACE_COLOR;
	public static RGB STRING = PreferenceConstants.DEFAULT_STRING_COLOR;
	public static RGB ACCESS_PATH = PreferenceConstants.DEFAULT_ACCESS_PATH_COLOR;
	public static RGB NUMBER = PreferenceConstants.DEFAULT_NUMBER_COLOR;
	public static RGB SPECIAL = PreferenceConstants.DEFAULT_SPECIAL_COLOR;
	public static RGB DEFAULT = PreferenceConstants.DEFAULT_DEFAULT_COLOR;

	/**
	 * Owns the Colors it creates; entries are never removed, so an RGB dropped by a preference
	 * change keeps its Color until dispose.
	 */
	protected final Map<RGB, Color> fColorTable = new HashMap<RGB, Color>(); 
	private static CyriMexColorProvider singletonProvider;

	private final IPropertyChangeListener listener = new IPropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Reacts to every property of the store, not only the colour keys, by reloading all
			// ten values.
			CyriMexColorProvider.init();			
		}
	};

	private CyriMexColorProvider() {
		init();
		InstantEditorPlugin.getDefault().getPreferenceStore()
		.addPropertyChangeListener(listener);
	}

	public static CyriMexColorProvider getDefault() {
		if (singletonProvider == null) {
			singletonProvider = new CyriMexColorProvider();
		}
		return singletonProvider;
	}

	protected static void init() {
		IPreferenceStore store = InstantEditorPlugin.getDefault()
				.getPreferenceStore();
		DOC_COMMENT = PreferenceConverter
				.getColor(store, "doc_comment_color");
		MULTI_LINE_COMMENT = PreferenceConverter
				.getColor(store, "multiline_comment_color");
    	SINGLE_LINE_COMMENT = PreferenceConverter
				.getColor(store, "singleline_comment_color");
		KEYWORD = PreferenceConverter.getColor(store,
				"keyword_color");
		BRACE = PreferenceConverter.getColor(store,
				"brace_color");
		STRING = PreferenceConverter.getColor(store,
				"string_color");
		ACCESS_PATH = PreferenceConverter.getColor(store,
				"accesspath_color");
		NUMBER = PreferenceConverter.getColor(store,
				"number_color");
		SPECIAL = PreferenceConverter.getColor(store,
				"special_color");
		DEFAULT = PreferenceConverter.getColor(store,
				"default_color");
	}
	
    public Color getColor(RGB rgb) {
        Color color = fColorTable.get(rgb);
        if (color == null) {
            // Uses the calling thread's Display; once made, this Color is returned for every later
            // request with an equal RGB.
            color = new Color(Display.getCurrent(), rgb);
            fColorTable.put(rgb, color);
        }
        return color;
    }

    /**
     * Colors handed out by getColor are freed here, so no holder may use them after this call.
     */
    public void dispose() {
        Iterator<Color> e = fColorTable.values().iterator();
        while (e.hasNext())
             e.next().dispose();
        
        InstantEditorPlugin.getDefault().getPreferenceStore()
		.removePropertyChangeListener(listener);
    }
}
