package org.cyrimex.eclipse.editor.indicators;

import org.cyrimex.parser.PositionInFile;

/**
 * Marks the element by which the subject gets hidden.
 */
public class HiddenMarker extends DestinationMarker {
	public HiddenMarker(PositionInFile openDestination, String description) {
		super(openDestination, description);
	}

	/**
	 * With no description, only the bare verb is returned.
	 */
	@Override
	String getText() {
		if (description != null)
			return "gets hidden by " + description;
		return "gets hidden";
	}
}
