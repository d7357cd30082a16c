/*
 * Supplies ruler images for level indicator annotations. A static block resolves three gif icons
 * against the plugin bundle root and maps a string id to each descriptor. getImageDescriptorId
 * turns an annotation's LevelType into one of those ids, and getImageDescriptor looks that id up
 * in the map. getManagedImage returns null, so images are reached only through the id and
 * descriptor pair.
 */
package org.cyrimex.eclipse.ui;

import com.google.common.collect.ImmutableMap;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.texteditor.IAnnotationImageProvider;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.editor.indicators.LevelIndicator;
import org.cyrimex.parser.call.LevelType;

public class LevelIndicatorImageProvider implements IAnnotationImageProvider {

	private static final String TOP_LEVEL_ID = "top";
	private static final String SUB_LEVEL_ID = "sub";
	private static final String UNUSED_LEVEL_ID = "unused";
	
	private static final ImageDescriptor topLevelImageDescriptor;
	private static final ImageDescriptor subLevelImageDescriptor;
	private static final ImageDescriptor unusedLevelImageDescriptor;

	private static final ImmutableMap<String, ImageDescriptor> descriptors;
	static {
		URL topLevelUrl = null;
		try {
			topLevelUrl = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/top_level_big.gif");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		topLevelImageDescriptor = ImageDescriptor.createFromURL(topLevelUrl);
		
		URL subLevelUrl = null;
		try {
			subLevelUrl = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/sub_level_big.gif");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		subLevelImageDescriptor = ImageDescriptor.createFromURL(subLevelUrl);
		
		URL unusedLevelUrl = null;
		try {
			unusedLevelUrl = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/unused.gif");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		unusedLevelImageDescriptor = ImageDescriptor.createFromURL(unusedLevelUrl);

		// The keys are the same ids that getImageDescriptorId returns, so each level maps to
		// exactly one descriptor.
		descriptors = new ImmutableMap.Builder<String, ImageDescriptor>()
				.put(TOP_LEVEL_ID, topLevelImageDescriptor)
				.put(SUB_LEVEL_ID, subLevelImageDescriptor)
				.put(UNUSED_LEVEL_ID, unusedLevelImageDescriptor).build();
	}
	
	@Override
	public Image getManagedImage(final Annotation annotation) {
		return null;
	}

	@Override
	public String getImageDescriptorId(final Annotation annotation) {		
		// A null annotation, or one of any other type, gets no id.
		if (!isImageProviderFor(annotation))
			return null;

		switch (getLevel(annotation)) {
			case TOP: {
				return TOP_LEVEL_ID;
			}
			case SUB: {
				return SUB_LEVEL_ID;
			}
			case UNUSED: {
				return UNUSED_LEVEL_ID;
			}
			// Reached only for a LevelType constant with no case here; the level is logged and
			// null is returned.
			default: {
				InstantEditorPlugin.getDefault().log("Unexpected LevelType: " + getLevel(annotation));
			}
		}
		return null;
	}

	private boolean isImageProviderFor(final Annotation annotation) {
		// The type string is the only check before getLevel casts to LevelIndicator, so
		// annotations of this type must be LevelIndicator instances.
		if ((annotation == null) || !"org.cyrimex.eclipse.levelIndicator".equals(annotation.getType()))
			return false;
		return true;
	}

	private LevelType getLevel(final Annotation annotation) {
		return ((LevelIndicator)annotation).getLevel();
	}

	@Override
	public ImageDescriptor getImageDescriptor(final String imageDescritporId) {
		// An id that is not in the map yields null.
		return descriptors.get(imageDescritporId);
	}
}
