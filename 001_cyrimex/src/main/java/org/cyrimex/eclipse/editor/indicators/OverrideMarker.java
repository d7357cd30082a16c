/*
 * Destination marker whose text reads "overrides", with " " and the description appended when one
 * is given.
 */
package org.cyrimex.eclipse.editor.indicators;

import org.cyrimex.parser.PositionInFile;

/**
 * Marks the element that the subject overrides.
 */
public class OverrideMarker extends DestinationMarker {

	public OverrideMarker(PositionInFile openDestination, String description) {
		super(openDestination, description);
	}
	@Override
	String getText() {
		// For the description "B.foo", this gives "overrides B.foo".
		if (description != null)
			return "overrides " + description;
		return "overrides";
	}
}
