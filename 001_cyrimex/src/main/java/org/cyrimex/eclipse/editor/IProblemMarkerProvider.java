/*
 * Supplies the problem markers for a document range given by offset and length.
 */
package org.cyrimex.eclipse.editor;

import java.util.List;

import org.eclipse.core.resources.IMarker;

public interface IProblemMarkerProvider {
	public List<IMarker> getProblemMarkers(int offset, int length);
}
