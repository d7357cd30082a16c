/*
 * Base for annotations that point at up to two related code locations, a primary and a secondary
 * destination marker. From which markers are present it derives a Direction, used to choose an
 * icon. It also builds the hover text and opens the destination when the annotation is acted on.
 */
package org.cyrimex.eclipse.editor.indicators;

import org.eclipse.jface.text.source.Annotation;
import org.cyrimex.eclipse.editor.CyriMexWordFinder;

/**
 * Superclass for indicators that point in one or two directions.
 */
abstract class DirectionalIndicator<PrimaryType extends DestinationMarker, SecondaryType extends DestinationMarker>
		extends Annotation implements IDirectionalIndicator {
	/**
	 * The subject text also becomes the annotation's text through the super constructor.
	 */
	public final String subject;
	/**
	 * At most one of primary and secondary may be null. The assert checks this only when
	 * assertions are enabled.
	 */
	public final PrimaryType primary;
	public final SecondaryType secondary;

	/**
	 * creates a directional indicator with subject "subject".
	 * 
	 * @param subject
	 *            Name of the thing that is overridden or hidden
	 */
	DirectionalIndicator(String type, String subject, PrimaryType primary, SecondaryType secondary) {
		super(type, false, subject);
		assert primary != null || secondary != null;
		this.subject = subject;
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Jumps to the primary destination when there is one, and to the secondary destination
	 * otherwise.
	 */
	public void open() {
		CyriMexWordFinder.highlightPositionInFile(primary != null ? primary.openDestination
				: secondary.openDestination);
	}

	public Direction getDirection() {
		if (primary != null && secondary != null)
			return Direction.BOTH;
		if (primary != null)
			return Direction.PRIMARY;
		return Direction.SECONDARY;
	}

	@Override
	public String getText() {
		String description;
		if (primary != null && secondary != null)
			description = primary.getText() + " as well as it " + secondary.getText();
		else if (primary != null)
			description = primary.getText();
		else
			description = secondary.getText();
		// With subject "foo", a primary marker reading "overrides X" and a secondary marker
		// reading "gets overridden", the text is "\"foo\" overrides X as well as it gets
		// overridden.".
		return "\"" + super.getText() + "\" " + description + ".";
	}

}
