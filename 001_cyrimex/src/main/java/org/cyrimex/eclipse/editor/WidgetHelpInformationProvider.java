/*
 * Returns a help URL for a widget name by reading the help file name stored for that widget in the
 * inherited infoMap.
 */
package org.cyrimex.eclipse.editor;

import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.internal.ParameterCollectionInformation;
import org.cyrimex.parser.internal.WidgetInformationProvider;

public class WidgetHelpInformationProvider extends WidgetInformationProvider {

	public static String getHelpForWidget(String widget) {
		try {
			// Unknown widget names give null and do not raise an error.
			if (!infoMap.containsKey(widget))
				return null;
			return InstantEditorPlugin.getHelpURL("de/CyriMex/"
					+ ((ParameterCollectionInformation) infoMap.get(widget)).getHelpFile());
		} catch (LinkageError e) {
			InstantEditorPlugin.getDefault().log("ImmutableMap wird falsch referenziert.", e);
			return null;
		}
	}
}
