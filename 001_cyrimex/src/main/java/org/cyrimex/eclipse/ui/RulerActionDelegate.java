/*
 * Ruler action delegate that the text editor framework asks for an action. It returns a
 * DirectionalIndicatorAction bound to the editor and its vertical ruler, with labels from the
 * plugin's message bundle and a null key prefix.
 */
package org.cyrimex.eclipse.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;
import org.cyrimex.eclipse.editor.InstantEditorMessages;
import org.cyrimex.eclipse.editor.indicators.DirectionalIndicatorAction;

public class RulerActionDelegate extends AbstractRulerActionDelegate {

	@Override
	protected IAction createAction(final ITextEditor editor, final IVerticalRulerInfo rulerInfo) {
		return new DirectionalIndicatorAction(InstantEditorMessages.getResourceBundle(), null, editor, rulerInfo);
	}
}
