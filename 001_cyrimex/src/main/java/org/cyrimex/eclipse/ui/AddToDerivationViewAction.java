/*
 * Menu action that, when run, opens the Derivation View for the syntax tree node it was built
 * with, choosing what to show from the node's symbol type. Procedures are shown by macro name
 * within the module, widgets and windows by what the tree algorithms find in the module, modules
 * by looking up the node text in the model, and classes by name. Any other symbol, or a widget
 * type that fails the check below, gets a warning dialog instead.
 */
package org.cyrimex.eclipse.ui;

import java.util.Collection;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.CyriMexTreeAlgorithms;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;

public class AddToDerivationViewAction extends Action
{
    private final CyriMexModel model;
    private final CyriMexTree subTree;
    private final Module module;
    private final IWorkbenchPage page;

    public AddToDerivationViewAction(CyriMexTree subTree, Module module,
	    CyriMexModel model, IWorkbenchPage page)
    {
	super("Add to Derivation View");
	this.model = model;
	this.subTree = subTree;
	this.module = module;
	this.page = page;
    }

    @Override
    public void run()
    {
	switch (subTree.getSymbolType())
	{
	    case PROCEDURE:
	    {
		DerivationView.showViewForMacro(module, subTree.getText(), page);
		break;
	    }
	    case WIDGET:
	    {
		Collection<Widget> widgets = CyriMexTreeAlgorithms
			.findWidgets(module, subTree);
		DerivationView.showViewForWidgets(widgets, page);
		break;
	    }
	    case WINDOW:
	    {
		Collection<Widget> windows = CyriMexTreeAlgorithms
			.findWindows(module, subTree);
		DerivationView.showViewForWidgets(windows, page);
		break;
	    }
	    case MODULE:
	    {
		DerivationView.showViewForModule(model.getModuleByName(subTree
			.getText()), page);
		break;
	    }
	    case CLASS:
	    {
		DerivationView.showViewForClass(subTree.getText(), model, page);
		break;
	    }
	    case WIDGET_TYPE:
		// A widget type node opens the view only when its token is not a window widget and the
		// sibling at index 1 is not a widget name; otherwise control falls into the default branch
		// and the warning is shown.
		if (subTree.getType() != CyriMexParser.WIDGET_WINDOW
			&& subTree.getParent().getChild(1).getType() != CyriMexParser.WIDGET_NAME)
		{
			Collection<Widget> widgets = CyriMexTreeAlgorithms
					.findWidgets(module, subTree);
			DerivationView.showViewForWidgets(widgets, page);
			break;
		}
		// no break here, fall through!

	    //$CASES-OMITTED$ Cases can be covered by default
	    default:
	    {
		Shell shell = page.getWorkbenchWindow().getShell();
		// The dialog is queued with asyncExec on the shell's display, so run returns before the
		// box is opened.
		shell.getDisplay().asyncExec(new Runnable()
		{

		    public void run()
		    {
			MessageBox warning = new MessageBox(shell,
				SWT.ICON_WARNING | SWT.OK);
			warning.setText("Not possible");
			warning
				.setMessage("Could not find anything to "
					+ "add to the Derivation View.");
			warning.open();
		    }
		});

		break;
	    }
	}
    }

}
