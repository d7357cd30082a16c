/*
 * Menu action that opens a call graph for the symbol under a parse subtree. A message symbol is
 * handled by the kind of statement two levels above it: a message implementation inside a widget,
 * or a send-message command. A procedure symbol is matched to the nearest module up the parent
 * chain that declares it.
 */
package org.cyrimex.eclipse.ui;

import org.antlr.runtime.tree.Tree;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPage;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.call.CalledByListener;
import org.cyrimex.parser.call.SendMessage;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;

public class AddToCallGraphAction extends Action {
	
	private final CyriMexTree subTree;
	private final Module module;
	private final CyriMexModel model;
	private final IWorkbenchPage page;

	public AddToCallGraphAction(CyriMexTree subTree, Module module, CyriMexModel model, IWorkbenchPage page) {
		super("Add to Call Graph"); //$NON-NLS-1$
		this.model = model;
		this.subTree = subTree;
		this.module = module;
		this.page = page;
	}

	@Override
	public void run() {
		switch (subTree.getSymbolType()) {
			case MESSAGE: {
				String messageName = subTree.getText();
				// The statement node is the grandparent of the name token, and its token type
				// decides which view opens.
				Tree statement = subTree.getParent().getParent(); 
				// parser token type of a message statement inside a widget
				if (statement
						.getType() == CyriMexParser.MESSAGE_IMPL) {
					// The enclosing widget node sits three levels above the message implementation
					// statement.
					Tree parentWidget = statement.getParent().getParent().getParent();
					String widgetString = CalledByListener.getWidgetString(parentWidget);
					CallGraph.showViewForMessage(module.getName(), 
							widgetString,					
							messageName, 
							model, (CyriMexTree) statement, page);
				// parser token type of a send-message statement
				} else if (statement.getType() == CyriMexParser.IV_COMMAND) {
					SendMessage sendMessage = new SendMessage(model, (CyriMexTree) statement, module);
					CallGraph.showViewForObject(sendMessage, page, false);
				} else {
					InstantEditorPlugin.getDefault()
					.log("Unsupported subTree: " + subTree); //$NON-NLS-1$
				}
				break;
			}
			case PROCEDURE: {
				String macroName = subTree.getText();
				// Walks from the current module up through its parent modules to the first one
				// that declares the procedure; if none does, tempModule ends as null and no view
				// is shown.
				Module tempModule = module;
				// search the correct declaration
				while(tempModule != null &&
						!tempModule.getProcedureNames().contains(macroName)) {
					tempModule = tempModule.getParentModule();
				}
				if (tempModule != null) {
					CallGraph.showViewForMacro(tempModule.getName(), macroName, model, page);
				}
				break;
			}
			// Any other symbol type only writes a log entry.
			default: {
				InstantEditorPlugin.getDefault()
				.log("Unsupported subTree: " + subTree); //$NON-NLS-1$
				break;
			}
		}
	}

}
