/*
 * Composes a base image and an overlay into one image, with the overlay hanging half outside the
 * base's bottom edge on the left or the right. Subclasses must set both images before the
 * descriptor is drawn or sized.
 */
package org.cyrimex.eclipse.ui;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public abstract class OverlayDescriptor extends CompositeImageDescriptor {
	protected Image overlayImage;
	protected Image baseImage;
	boolean left = true;
	
	@Override
	protected void drawCompositeImage(final int width, final int height) {
		final Rectangle baseBounds = baseImage.getBounds();
		final Rectangle overlayBounds = overlayImage.getBounds();
		
		// shift the base image right to make room for an overlay on the left
		final int baseX = (left) ? overlayBounds.width / 2 : 0;
		drawImage(baseImage.getImageData(), baseX, 0);
		
		// For a 16x16 base and an 8x8 overlay, the canvas is 20x20 and the overlay lands at y 12.
		// When left is set it goes at x 0 and the base shifts to x 4; otherwise it goes at x 12.
		final int yValue = (baseBounds.height - (overlayBounds.height / 2));
		final int xValue = (left) ? 0 : (baseBounds.width - (overlayBounds.width / 2));
		drawImage(overlayImage.getImageData(), xValue, yValue);
	}

	@Override
	protected Point getSize() {
		// Half the overlay is added in each direction, which is room for its overhanging half.
		return new Point(baseImage.getBounds().width + (overlayImage.getBounds().width / 2),
				baseImage.getBounds().height + (overlayImage.getBounds().height / 2));
	}
}
