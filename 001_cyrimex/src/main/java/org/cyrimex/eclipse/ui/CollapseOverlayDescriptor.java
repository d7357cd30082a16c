/*
 * Builds the +/- overlay image for a node icon, combining the base icon with a collapsed or
 * expanded marker. The two marker images are loaded once, when the class initialises, from the
 * plugin bundle's icons folder and shared by every instance.
 */
package org.cyrimex.eclipse.ui;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class CollapseOverlayDescriptor extends OverlayDescriptor {

	static {
		URL collapsedUrl = null;
		try {
			// Resolved against the bundle root, so the path is relative to the plugin's install
			// location.
			collapsedUrl = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/collapsed_small.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		collapsedImage = ImageDescriptor.createFromURL(collapsedUrl).createImage();

		URL expandedUrl = null;
		try {
			expandedUrl = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/expanded_small.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		expandedImage = ImageDescriptor.createFromURL(expandedUrl).createImage();
	}
	

	private static final Image collapsedImage;
	private static final Image expandedImage;

	public CollapseOverlayDescriptor(Image baseImage, boolean collapsed) {
		this.baseImage = baseImage;
		// Picks the marker matching the node's state.
		if (collapsed) {
			overlayImage = collapsedImage;
		} else {
			overlayImage = expandedImage;
		}
		left = false;
	}
}
