package org.cyrimex.eclipse.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.call.CallObject;

/**
 * Decorator wrapper class for CallObjects displayed in the CallGraphView
 * keeps track of whether the node has been collapsed to hide calls to and from it
 * also displays a +/- icon as an overlay on the main image
 */
public class CollapsableCallObject implements CallObject {
	/**
	 * One wrapper per wrapped object, so collapse state survives repeated lookups.
	 */
	public static class CollapseManager {
		private final CallGraph.CallGraphViewContentProvider provider;
		private Map<CallObject, CollapsableCallObject> objects = new HashMap<CallObject, CollapsableCallObject>();

		public CollapseManager(CallGraph.CallGraphViewContentProvider provider) {
			this.provider = provider;
		}

		public Collection<CallObject> getCurrentObjects() {
			return provider.currentObjects;
		}

		/**
		 * Wrappers pass through unchanged; otherwise a wrapper is created once and cached.
		 */
		public CollapsableCallObject getCollapsableCallObject(CallObject object) {
			if (object instanceof CollapsableCallObject) {
				return (CollapsableCallObject) object;
			} else if (objects.containsKey(object)) {
				return objects.get(object);
			} else {
				CollapsableCallObject collapse = new CollapsableCallObject(this, object);
				objects.put(object, collapse);
				return collapse;
			}
		}
	}
	
	private final CallObject object;
	private boolean collapsed = false;
	private final CollapseManager manager;
	/**
	 * Overlaid images keyed by icon and collapse state, shared by all nodes as the outline's
	 * decorated images are, so each combination is created once.
	 */
	private static final Table<Image, Boolean, Image> overlayImages = HashBasedTable.create();
	
	private CollapsableCallObject(CollapseManager manager, CallObject object) {
		this.manager = manager;
		this.object = object;
	}

	/**
	 * Filters the collection returned by the wrapped object in place; it is not a copy made here.
	 */
	public Collection<CallObject> calls() {
		Collection<CallObject> calls = object.calls();
		
		// when collapsed, keep only the calls to objects already in the main set
		if (collapsed) {
			retainCurrentObjects(calls);
		}
		
		return calls;
	}

	public Collection<CallObject> isCalledBy() {
		Collection<CallObject> calledBy = object.isCalledBy();
		if (collapsed) {
			retainCurrentObjects(calledBy);
		}
		return calledBy;
	}

	private void retainCurrentObjects(Collection<CallObject> calls) {
		Collection<CallObject> currentObjects = manager.getCurrentObjects();
		
		Iterator<CallObject> iterator = calls.iterator();
		while (iterator.hasNext()) {
			CallObject object = iterator.next();
			// Membership is tested through the wrapper because currentObjects holds wrappers, and
			// wrapper equality delegates to the wrapped object.
			if (!currentObjects.contains(manager.getCollapsableCallObject(object))) {
				iterator.remove();
			}
		}
	}
	
	public String getDescription() {
		return object.getDescription();
	}

	public CyriMexTree getPosition() {
		return object.getPosition();
	}

	/**
	 * True while expanded, meaning the node can still be collapsed.
	 */
	public boolean isCollapsable() {
		return !collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}
	
	/**
	 * Only nodes in the main set get the +/- overlay. The overlay Image is created once per icon and collapse state and reused.
	 */
	public Image getImage() {
		Image objectIcon = CyriMexIconProvider.getImage(object);
		
		if (manager.getCurrentObjects().contains(this)) {
			if (!overlayImages.contains(objectIcon, collapsed)) {
				overlayImages.put(objectIcon, collapsed, new CollapseOverlayDescriptor(objectIcon, collapsed).createImage());
			}
			return overlayImages.get(objectIcon, collapsed);
		} else {
			return objectIcon;
		}
	}
	
	/**
	 * Hash and equality follow the wrapped object, so a wrapper and its cached twin compare equal.
	 */
	public int hashCode() {
		return object.hashCode();
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof CollapsableCallObject) {
			return object.equals(((CollapsableCallObject) obj).object);
		} else {
			return false;
		}
	}
}
