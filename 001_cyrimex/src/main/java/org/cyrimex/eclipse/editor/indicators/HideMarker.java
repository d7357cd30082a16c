/*
 * Destination marker whose text reads "hides", with " " and the description appended when one is
 * given.
 */
package org.cyrimex.eclipse.editor.indicators;

import org.cyrimex.parser.PositionInFile;

/**
 * Marks the element that the subject hides.
 */
public class HideMarker extends DestinationMarker {
	public HideMarker(PositionInFile openDestination, String description) {
		super(openDestination, description);
	}

	@Override
	String getText() {
		if (description != null)
			return "hides " + description;
		return "hides";
	}
}
