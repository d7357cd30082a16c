/*
 * Ruler menu action that, on each update, scans the annotation model for a directional indicator
 * on the clicked ruler line. When run, it opens that indicator's destination.
 */
package org.cyrimex.eclipse.editor.indicators;

import java.util.Iterator;
import java.util.ResourceBundle;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.SelectMarkerRulerAction;

/**
 * Action for marker annotation menu.
 */
@SuppressWarnings("restriction")
public class DirectionalIndicatorAction extends SelectMarkerRulerAction {

	/**
	 * The indicator found by the last update(). run() uses it.
	 */
	private IDirectionalIndicator indicator;

	public DirectionalIndicatorAction(ResourceBundle bundle, String prefix, ITextEditor editor, IVerticalRulerInfo ruler) {
		super(bundle, prefix, editor, ruler);
	}

	/**
	 * The action is always enabled. When nothing is found, run() does nothing.
	 */
	public void update() {
		findIndicators();
		setEnabled(true);
	}

	private void findIndicators() {
		AbstractMarkerAnnotationModel model = getAnnotationModel();
		if (model == null)
			return;
		Iterator<Annotation> iter = model.getAnnotationIterator();
		// Reset before scanning, so a stale indicator from an earlier line is not reused. If the
		// model is null, the reset is skipped.
		indicator = null;
		while (iter.hasNext()) {
			Annotation annotation = iter.next();
			// Annotations marked deleted, those outside the ruler line and those that are not
			// directional indicators are skipped.
			if (annotation.isMarkedDeleted())
				continue;
			Position position = model.getPosition(annotation);
			if (!includesRulerLine(position, getDocument()))
				continue;
			if (!(annotation instanceof IDirectionalIndicator))
				continue;
			if (indicator == null && annotation instanceof HideIndicator || annotation instanceof OverrideIndicator)
				indicator = (IDirectionalIndicator) annotation;
		}
	}

	public void run() {
		if (indicator != null)
			indicator.open();
	}

}
