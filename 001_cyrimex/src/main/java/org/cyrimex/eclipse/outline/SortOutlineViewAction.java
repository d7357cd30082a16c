package org.cyrimex.eclipse.outline;

import org.eclipse.jface.action.Action;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * Action on the outline view. Sorts tree elements according to position in file.
 */
public class SortOutlineViewAction extends Action {

    // the outline page
    InstantContentOutlinePage fOutlinePage;

    /**
     * Creates the action with given InstantContentOutlinePage.
     *
     * @param outlinePage
     */
    public SortOutlineViewAction(InstantContentOutlinePage outlinePage) {
	// AS_CHECK_BOX makes the action a toggle, so isChecked reflects the current state in run.
	super("Sort", Action.AS_CHECK_BOX);
	fOutlinePage = outlinePage;

	// set outline according to preference store
	boolean isSorted = InstantEditorPlugin.getDefault().getPreferenceStore().getBoolean("sort_outline");

	// update checked status
	setChecked(isSorted);
    }

    /**
     * The preference is saved before the page is re-sorted.
     */
    public void run() {
	// set preference store according to checked state
	boolean isChecked = isChecked();
	InstantEditorPlugin.getDefault().getPreferenceStore().setValue("sort_outline", isChecked);

	fOutlinePage.setSort(isChecked);
    }
}
