package org.cyrimex.eclipse.outline;

import org.eclipse.jface.viewers.Viewer;
import org.cyrimex.parser.model.Widget;

/**
 * A InstantViewerComparator. It compares two elements by comparing their position in file.
 */
public class InstantPositionViewerComparator extends InstantViewerComparator {

	/**
	 * Ordering is fixed: "Parent" first, then OutlineObjects before other elements, then by file
	 * position, and only then the default label sort.
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// special hack for parent, it is always the first entry
		if (e1.toString().equals("Parent")) {
			// This string matches parentCategory in OutlineManager; if both elements are "Parent",
			// -1 is still returned.
			return -1;
		}
		if (e2.toString().equals("Parent")) {
			return 1;
		}
		if (e1 instanceof OutlineManager.OutlineObject && !(e2 instanceof OutlineManager.OutlineObject)) {
			return -1;
		}
		if (e2 instanceof OutlineManager.OutlineObject && !(e1 instanceof OutlineManager.OutlineObject)) {
			return 1;
		}
		if (e1 instanceof OutlineManager.OutlineObject && e2 instanceof OutlineManager.OutlineObject) {
			return comparePositionInFile(((OutlineManager.OutlineObject) e1).pos, ((OutlineManager.OutlineObject) e2).pos);
		}
		// Widgets are ordered by where they are implemented, not by where they are declared.
		if (e1 instanceof Widget && e2 instanceof Widget) {
			return comparePositionInFile(((Widget) e1).getImplPos(), ((Widget) e2).getImplPos());
		}
		return super.compare(viewer, e1, e2);
	}

}
