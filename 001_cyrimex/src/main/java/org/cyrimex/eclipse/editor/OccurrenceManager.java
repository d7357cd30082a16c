/*
 * Highlights every occurrence of the symbol under a syntax tree node within one module. It builds
 * a SearchQuery from the node's search pattern and runs it on the module. Each hit's file position
 * is converted into a document offset and length. The previous highlight set is then swapped for
 * the new one in a single annotation model call. The manager remembers the annotations it added,
 * so each call clears the marks left by the call before.
 */
package org.cyrimex.eclipse.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModelExtension;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.ui.search.SearchQuery;
import org.cyrimex.eclipse.ui.search.SearchResultElement;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.model.Module;

public class OccurrenceManager {
	/**
	 * The annotation used for each highlighted hit. Its text is the searched symbol's text, and it
	 * is created as not persistent.
	 */
	class Occurrence extends Annotation {
		public static final String ANNOTATION_TYPE = "org.cyrimex.eclipse.occurrenceIndicator"; //$NON-NLS-1$

		public Occurrence(String text) {
			super(ANNOTATION_TYPE, false, text);
		}
	}

	/**
	 * Holds the annotations added by the last successful markOccurrences call, so the next call
	 * can remove them. It starts empty.
	 */
	Annotation[] oldOccurrences = new Annotation[0];

	void markOccurrences(CyriMexTree subTree, IDocument document, IAnnotationModelExtension annotationModel,
			Module module) {
		try {
			// For symbol types that cannot be referenced, the method returns without touching the
			// model, so earlier highlights stay visible.
			if (!AppsWhEditor.REFERRABLE_TYPES.contains(subTree.getSymbolType()))
				return;
			SearchQuery query = new SearchQuery(AppsWhEditor.getSearchPatternForTree(subTree));
			query.searchInModule(module);
			AbstractTextSearchResult result = (AbstractTextSearchResult) query.getSearchResult();
			Map<Annotation, Position> newOccurrences = new HashMap<Annotation, Position>();
			for (Object o : result.getElements()) {
				SearchResultElement element = (SearchResultElement) o;
				PositionInFile pos = element.getPosition();
				// The length is the end offset minus the begin offset. For example, a begin at
				// offset 120 and an end at 126 give Position(120, 6).
				final int elementOffset = CyriMexWordFinder.getOffsetForPosInDoc(pos.getBegin(), document);
				final int elementLength = CyriMexWordFinder.getOffsetForPosInDoc(pos.getEnd(), document)
						- elementOffset;
				newOccurrences.put(new Occurrence(subTree.getText()), new Position(elementOffset, elementLength));
			}
			// Removes the previous occurrences and adds the new ones in one step on the annotation
			// model.
			annotationModel.replaceAnnotations(oldOccurrences, newOccurrences);
			// Updated only after the replacement succeeds. If an exception is caught earlier, the
			// old array is kept and still matches what is shown.
			oldOccurrences = newOccurrences.keySet().toArray(new Annotation[0]);
		} catch (ClassCastException e) {
			// A failed cast of the search result or an element, or an invalid document offset, is
			// logged and aborts the update.
			InstantEditorPlugin.getDefault().log(e);
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}
}
