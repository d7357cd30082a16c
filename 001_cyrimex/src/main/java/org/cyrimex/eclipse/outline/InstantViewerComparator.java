package org.cyrimex.eclipse.outline;

import org.eclipse.jface.viewers.ViewerComparator;
import org.cyrimex.parser.PositionInFile;

/**
 * A ViewerComparator which contains some comparison functions
 * which can be used by other comparators.
 */
class InstantViewerComparator extends ViewerComparator {

	/**
	 * A null position or a null begin sorts first; if both are missing, 0 is returned in both
	 * directions.
	 */
	protected int comparePositionInFile(PositionInFile pos1, PositionInFile pos2) {
		if (pos1 == null || pos1.getBegin() == null) {
			return (pos2 == null || pos2.getBegin() == null) ? 0 : -1;
		}
		if (pos2 == null || pos2.getBegin() == null) {
			return 1;
		}
		return pos1.getBegin().compareTo(pos2.getBegin());
	}

}
