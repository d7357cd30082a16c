/*
 * Sorts outline entries so that the element whose text is "Parent" comes first and outline objects
 * come before all other elements. Every remaining pair is ordered by InstantViewerComparator.
 */
package org.cyrimex.eclipse.outline;

import org.eclipse.jface.viewers.Viewer;

class InstantNameViewerComparator extends InstantViewerComparator {
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Keep the parent entry first, followed by outline objects
		if (e1.toString().equals("Parent")) {
			return -1;
		} else if (e2.toString().equals("Parent")) {
			return 1;
		} else if ((e1 instanceof OutlineManager.OutlineObject) && ! (e2 instanceof OutlineManager.OutlineObject)) {
			return -1;
		} else if ((e2 instanceof OutlineManager.OutlineObject) && ! (e1 instanceof OutlineManager.OutlineObject)) {
			return 1;
		} else {
			return super.compare(viewer, e1, e2);
		}
	}
}
