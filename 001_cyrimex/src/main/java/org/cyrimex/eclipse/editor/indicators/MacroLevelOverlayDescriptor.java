/*
 * Chooses the overlay icon for a procedure in the project tree from its LevelType and pairs it
 * with the given base image.
 */
package org.cyrimex.eclipse.editor.indicators;

import org.eclipse.swt.graphics.Image;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.ui.OverlayDescriptor;
import org.cyrimex.parser.call.LevelType;

/**
 * This class is used to overlay top- and sublevel-information onto the projecttree.
 * 
 */

public class MacroLevelOverlayDescriptor extends OverlayDescriptor {
	/**
	 * The three images are created once, when the class loads, and are shared by every instance.
	 */
	private static final Image topLevelImage = DirectionalIndicatorImageProvider.fetchDescriptor(
			"icons/top_level_small.gif").createImage();
	private static final Image subLevelImage = DirectionalIndicatorImageProvider.fetchDescriptor(
			"icons/sub_level_small.gif").createImage();
	private static final Image unusedImage = DirectionalIndicatorImageProvider.fetchDescriptor(
			"icons/unused_small.gif").createImage();

	/**
	 * Maps TOP, SUB and UNUSED each to its own image.
	 */
	public MacroLevelOverlayDescriptor(Image baseImage, LevelType procedureLevel) {
		this.baseImage = baseImage;
		switch (procedureLevel) {
		case TOP:
			this.overlayImage = topLevelImage;
			break;
		case SUB:
			this.overlayImage = subLevelImage;
			break;
		case UNUSED:
			this.overlayImage = unusedImage;
			break;
		// Any other level is logged and leaves the overlay null.
		default:
			this.overlayImage = null;
			InstantEditorPlugin.getDefault().log(
					"Unknown procedure-level-type: " + procedureLevel);
		}
	}

}
