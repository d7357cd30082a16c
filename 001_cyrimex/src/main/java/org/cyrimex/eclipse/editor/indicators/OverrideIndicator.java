package org.cyrimex.eclipse.editor.indicators;

/**
 * The primary marker is what the subject overrides; the secondary is what overrides it.
 */
public class OverrideIndicator extends DirectionalIndicator<OverrideMarker, OverriddenMarker> {
	public static final String ANNOTATION_TYPE = "org.cyrimex.eclipse.overrideIndicator"; //$NON-NLS-1$

	/**
	 * creates a override indicator.
	 * 
	 * @param subject
	 *            The subject of which the override indicator is a text editor
	 *            help.
	 */
	public OverrideIndicator(String subject, OverrideMarker overrides, OverriddenMarker overriddenBy) {
		super(ANNOTATION_TYPE, subject, overrides, overriddenBy);
	}
}
