/*
 * Base image provider for directional indicator annotations. A subclass passes three icon paths,
 * one for each Direction, along with the annotation type it serves. The constructor loads a
 * descriptor for each path and maps each Direction to its path. getImageDescriptorId then turns an
 * annotation's Direction into that path. getImageDescriptor uses the path to find the loaded
 * descriptor.
 */
package org.cyrimex.eclipse.editor.indicators;

import com.google.common.collect.ImmutableMap;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.texteditor.IAnnotationImageProvider;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * This class is the base class for situational image providers. Upon special
 * annotations it provides the classes with an appropriate image.
 */
abstract class DirectionalIndicatorImageProvider implements IAnnotationImageProvider {

	/**
	 * Keyed by icon path. The path doubles as the image descriptor id.
	 */
	private final ImmutableMap<String, ImageDescriptor> descriptors;
	/**
	 * Maps each Direction to the path used as its descriptor id.
	 */
	private final ImmutableMap<IDirectionalIndicator.Direction, String> ids;
	/**
	 * Only annotations whose type equals this string receive an image.
	 */
	private final String annotationType;

	protected DirectionalIndicatorImageProvider(String primaryPath, String secondaryPath, String bothPath,
			String annotationType) {
		this.annotationType = annotationType;
		// Guava's builder rejects duplicate keys at build(), so the three paths must be distinct.
		this.descriptors = new ImmutableMap.Builder<String, ImageDescriptor>()
				.put(primaryPath, fetchDescriptor(primaryPath))
				.put(secondaryPath, fetchDescriptor(secondaryPath))
				.put(bothPath, fetchDescriptor(bothPath)).build();
		this.ids = new ImmutableMap.Builder<IDirectionalIndicator.Direction, String>()
				.put(IDirectionalIndicator.Direction.PRIMARY, primaryPath)
				.put(IDirectionalIndicator.Direction.SECONDARY, secondaryPath)
				.put(IDirectionalIndicator.Direction.BOTH, bothPath)
				.build();
	}

	/**
	 * Returning null makes the framework use the descriptor id and descriptor path instead.
	 */
	public Image getManagedImage(Annotation annotation) {
		return null;
	}

	public String getImageDescriptorId(Annotation annotation) {
		if (!isImageProviderFor(annotation))
			return null;

		// For an annotation whose Direction is BOTH, this returns the bothPath string, for example
		// "icons/over_both.gif".
		return ids.get(getOverrideType(annotation));
	}

	/**
	 * Unknown ids yield null.
	 */
	public ImageDescriptor getImageDescriptor(String imageDescritporId) {
		return descriptors.get(imageDescritporId);
	}

	/**
	 * A null annotation or one of another type is rejected, and its id becomes null.
	 */
	private boolean isImageProviderFor(Annotation annotation) {
		if (annotation == null || !annotationType.equals(annotation.getType()))
			return false;
		return true;
	}

	/**
	 * The cast assumes every annotation of the matching type implements IDirectionalIndicator.
	 */
	private IDirectionalIndicator.Direction getOverrideType(Annotation annotation) {
		return ((IDirectionalIndicator) annotation).getDirection();
	}

	/**
	 * Resolves the path against the root entry of the plugin bundle. If the URL is malformed, the
	 * exception is logged and a null URL reaches createFromURL. MacroLevelOverlayDescriptor also
	 * uses this method.
	 */
	static ImageDescriptor fetchDescriptor(String path) {
		URL url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"),
					path);
		} catch (final MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		return ImageDescriptor.createFromURL(url);
	}

}
