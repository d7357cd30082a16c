package org.cyrimex.eclipse.editor.indicators;

/**
 * The primary marker is what the subject hides; the secondary is what hides the subject.
 */
public class HideIndicator extends DirectionalIndicator<HideMarker, HiddenMarker> {
	public static final String ANNOTATION_TYPE = "org.cyrimex.eclipse.hideIndicator"; //$NON-NLS-1$

	/**
	 * creates a hide indicator.
	 * 
	 * @param subject
	 *            The subject of which the hide indicator is a text editor
	 *            help.
	 */
	public HideIndicator(String subject, HideMarker hides, HiddenMarker hiddenBy) {
		super(ANNOTATION_TYPE, subject, hides, hiddenBy);
	}
}
