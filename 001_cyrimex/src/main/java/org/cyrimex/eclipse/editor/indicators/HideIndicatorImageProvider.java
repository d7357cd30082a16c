package org.cyrimex.eclipse.editor.indicators;

/**
 * This class provides the Image for hide indicator annotations
 */
public class HideIndicatorImageProvider extends DirectionalIndicatorImageProvider {
	/**
	 * In order: primary (up), secondary (down) and both icons.
	 */
	public HideIndicatorImageProvider() {
		super("icons/hide_up.gif", "icons/hide_down.gif", "icons/hide_both.gif",
				HideIndicator.ANNOTATION_TYPE);
	}
}
