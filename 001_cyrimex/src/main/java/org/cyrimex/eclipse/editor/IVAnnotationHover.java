/*
 * Builds the hover text for the vertical ruler beside a line. It first lists the messages of the
 * problem markers that the editor reports inside the line's range. It then appends the texts of
 * annotations whose type is in a fixed set and whose position starts on that line. A
 * BadLocationException while resolving the line yields null, and an empty string means there is
 * nothing to show.
 */
package org.cyrimex.eclipse.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class IVAnnotationHover implements IAnnotationHover {

    /**
     * Queried on each hover with the hovered line's offset and length; the returned list is
     * expected to be non-null, since it is used without a check.
     */
    private final IProblemMarkerProvider editor;

    public IVAnnotationHover(IProblemMarkerProvider editor) {
        this.editor = editor;
    }

    @Override
    public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
        String displayString = "";
        IDocument document = sourceViewer.getDocument();

        try {
            int lineOffset = document.getLineOffset(lineNumber);
            // JFace's line length includes the line delimiter, so the marker query covers the
            // whole line.
            int lineLength = document.getLineLength(lineNumber);

            List<IMarker> markers = editor.getProblemMarkers(lineOffset, lineLength);
            if (!markers.isEmpty()) {
                if (markers.size() > 1) {
                    displayString = "Multiple Problem-Markers in this line:";
                } else {
                    displayString = "One Problem-Marker in this line:";
                }
                for (IMarker marker : markers) {
                    displayString += "\n\t- " + marker.getAttribute(IMarker.MESSAGE, "");
                }
            }
        } catch (BadLocationException e) {
            InstantEditorPlugin.getDefault().log("Could not calculate the offset for line " + lineNumber, e);
            // Returning here skips the annotation section entirely, so a bad line number gives no
            // hover at all rather than a partial one.
            return null;
        }

        IAnnotationModel model = sourceViewer.getAnnotationModel();
        if (model != null) {
            List<Annotation> annotationsOnLine = new ArrayList<Annotation>();
            Iterator<Annotation> iter = model.getAnnotationIterator();
            while (iter.hasNext()) {
                Annotation annotation = iter.next();
                Position position = model.getPosition(annotation);
                // Annotations that have no position in the model, or that start on another line,
                // or whose type is not listed in displayableTypes, are left out.
                if (position != null && isPositionOnLine(position, document, lineNumber) && isDisplayable(annotation)) {
                    annotationsOnLine.add(annotation);
                }
            }

            if (!annotationsOnLine.isEmpty()) {
                // The newline is added only when a marker section exists, so the annotation
                // heading never starts with a blank line.
                if (!displayString.isEmpty()) {
                    displayString += "\n";
                }

                if (annotationsOnLine.size() > 1) {
                    displayString += "Multiple annotations in this line:";
                } else {
                    displayString += "One annotation on this line";
                }

                for (Annotation annotation : annotationsOnLine) {
                    displayString += "\n\t- " + annotation.getText();
                }
            }
        }

        return displayString;
    }

    /**
     * Only annotations whose type id is one of these three strings are listed; the set is static
     * and shared by all instances.
     */
    private static final Set<String> displayableTypes = new HashSet<String>(Arrays.asList(new String[] { "org.cyrimex.eclipse.overrideIndicator", "org.cyrimex.eclipse.hideIndicator",
            "org.cyrimex.eclipse.levelIndicator" }));

    private boolean isDisplayable(Annotation annotation) {
        return displayableTypes.contains(annotation.getType());
    }

    protected boolean isPositionOnLine(Position position, IDocument document, int line) {
        // A negative offset or length marks the position as unusable, so it never counts as being
        // on the line.
        if (!(position.getOffset() > -1 && position.getLength() > -1)) {
            return false;
        }
        try {
            int firstLine = document.getLineOfOffset(position.getOffset());
            if (line != firstLine) {
                return false;
            }
        } catch (BadLocationException e) {
            InstantEditorPlugin.getDefault().log(e);
            return false;
        }
        return true;
    }
}
