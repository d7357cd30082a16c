package org.cyrimex.eclipse.editor.indicators;

import org.cyrimex.parser.PositionInFile;

/**
 * This class is the base-class for all indicators that contain additional
 * information to an indicator. The information embedded by the indicator can be
 * sub classed. {@link #getText()} returns a text representation of the
 * information.
 * 
 */
abstract class DestinationMarker {
	/** Text representation of the destination */
	final String description;

	/** Position in document that is associated with the destination */
	final PositionInFile openDestination;

	/**
	 * Both fields may be null. Subclasses give a shorter text when description is null.
	 */
	DestinationMarker(PositionInFile openDestination, String description) {
		this.openDestination = openDestination;
		this.description = description;
	}

	/**
	 * @return the text representation of this destination.
	 */
	abstract String getText();
}
