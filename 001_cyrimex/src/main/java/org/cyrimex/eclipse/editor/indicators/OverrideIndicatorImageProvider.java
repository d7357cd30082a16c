package org.cyrimex.eclipse.editor.indicators;

/**
 * This class provides the Image for override indicator annotations
 */
public class OverrideIndicatorImageProvider extends DirectionalIndicatorImageProvider {
	/**
	 * In order: primary (up), secondary (down) and both icons.
	 */
	public OverrideIndicatorImageProvider() {
		super("icons/over_up.gif", "icons/over_down.gif", "icons/over_both.gif",
				OverrideIndicator.ANNOTATION_TYPE);
	}
}
