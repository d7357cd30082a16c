/*
 * Supplies the image for occurrence annotations: every annotation gets the same descriptor id and
 * the same shared image descriptor.
 */
package org.cyrimex.eclipse.editor;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.texteditor.IAnnotationImageProvider;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class OccurrenceImageProvider implements IAnnotationImageProvider {
	/**
	 * Built once, when the class loads, from icons/occur.gif resolved against the root entry of
	 * the plugin bundle.
	 */
	public static final ImageDescriptor imageDescriptor;
	static {
		// If the URL cannot be formed, the exception is logged and url stays null when it is
		// handed to createFromURL.
		URL url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"),
					"icons/occur.gif");
		} catch (final MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		imageDescriptor = ImageDescriptor.createFromURL(url);
	}

	/**
	 * Returning null makes the framework use getImageDescriptorId and getImageDescriptor instead.
	 */
	public Image getManagedImage(Annotation annotation) {
		return null;
	}

	public String getImageDescriptorId(Annotation annotation) {
		return "occurrenceAnnotation"; //$NON-NLS-1$
	}

	/**
	 * The id argument is ignored; the single descriptor is returned for any id.
	 */
	public ImageDescriptor getImageDescriptor(String imageDescritporId) {
		return imageDescriptor;
	}
}
