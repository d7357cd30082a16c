package org.cyrimex.eclipse.editor.indicators;

import org.cyrimex.parser.PositionInFile;

/**
 * Marks the element by which the subject gets overridden.
 */
public class OverriddenMarker extends DestinationMarker {

	public OverriddenMarker(PositionInFile openDestination, String description) {
		super(openDestination, description);
	}

	/**
	 * With no description, only the bare verb is returned.
	 */
	@Override
	String getText() {
		if (description != null)
			return "gets overridden by " + description;
		return "gets overridden";
	}
}
