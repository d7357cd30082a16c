/*
 * Shows the value stack of the cyrimex stack frame selected in the Debug view, as a table with the
 * columns Position, Type and Value. The constructor registers the view for debug events, but these
 * are only logged when a thread suspends. createViewer builds the table with its providers and
 * subscribes to selections made in the Debug view. On each such selection, a current debug context
 * that is a cyrimex stack frame becomes the viewer input. The content provider then copies and
 * reverses that frame's stack, and the label provider fills one column per property of each
 * variable.
 */
package org.cyrimex.eclipse.debug.ui;

import java.util.Collections;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.model.IVStackFrame;
import org.cyrimex.eclipse.debug.model.IVThread;
import org.cyrimex.eclipse.debug.model.IVValue;
import org.cyrimex.eclipse.debug.model.IVVariable;

public class StackDebugView extends AbstractDebugView implements
        IDebugEventSetListener, ISelectionListener {
    
    

    /**
     * Holds the rows for the current input: a reversed copy of the frame's variable stack.
     */
    class StackDebugViewContentProvider implements IStructuredContentProvider {
        
        /**
         * Written only by inputChanged. An input that is not a stack frame leaves the previous
         * rows in place.
         */
        Vector<IVVariable> fStack = null;
        
        public Object[] getElements(Object inputElement) {
            
            return fStack.toArray();
        }

        public void dispose() {

        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            
            if (newInput instanceof IVStackFrame) {
                // A copy is reversed, so the frame's own stack keeps its order.
                fStack = new Vector<IVVariable>(((IVStackFrame)newInput).getIVStack());
                // The last entry of the frame's stack becomes the first row, so a stack [a, b, c]
                // is listed as c, b, a.
                Collections.reverse(fStack);
            }
        }
    
    }
    
    class StackEntryTableLableProvider extends LabelProvider implements ITableLabelProvider {

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        public String getColumnText(Object element, int columnIndex) {
            
            // Rows come from getElements, so every element here is an IVVariable.
            IVVariable var = (IVVariable)element;
            
            try {
                // The column indexes follow the order of columnNames in createViewer: 0 is the
                // name under "Position", 1 the reference type, 2 the value string.
                switch(columnIndex) {
                    case 0:
                        return var.getName();
                    case 1:
                        return var.getReferenceTypeName();
                    case 2:
                        return var.getValue().getValueString();
                    default:
                        return "";
                }
            } catch (DebugException e) {
                // A failed debug request is logged and the cell is left empty, so a single bad
                // variable does not stop the rest of the table from drawing.
                InstantEditorPlugin.getDefault().log(e);
                return "";
            }
        }
    }

    /**
     * Registering here means events are delivered from the moment the view is created.
     */
    public StackDebugView() {
        //catch the debug events
        DebugPlugin.getDefault().addDebugEventListener(this);
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.AbstractDebugView#configureToolBar(org.eclipse.jface.action.IToolBarManager)
     */
    protected void configureToolBar(IToolBarManager tbm) {
        //nothing to add here at the moment.
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.AbstractDebugView#createActions()
     */
    protected void createActions() {
        //at the moment there are no other actions then predefined.
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.AbstractDebugView#createViewer(org.eclipse.swt.widgets.Composite)
     */
    protected Viewer createViewer(Composite parent) {
        
        // With full selection, a click highlights the whole row rather than a single cell.
        TableViewer tv = new TableViewer(parent, SWT.FULL_SELECTION);
        
        // make it a table with headers and lines visible
        Table table = tv.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // Create the table columns
        String[] columnNames = { "Position", "Type", "Value" };
        // Matched to columnNames by index, so only the first column, Position, is right-aligned.
        int[] columnAlignments = { SWT.RIGHT, SWT.LEFT, SWT.LEFT }; 

        for (int i = 0; i < columnNames.length; i++) {
            TableColumn column = new TableColumn(table, columnAlignments[i]);
            column.setText(columnNames[i]);
            column.setWidth(200);
        }
        
        //set the lable provider
        tv.setLabelProvider(new StackEntryTableLableProvider());
        tv.setContentProvider(new StackDebugViewContentProvider());
        
        // The listener is tied to the Debug view's id, so selectionChanged runs only for
        // selections made there.
        getSite().getWorkbenchWindow().getSelectionService().
            addSelectionListener("org.eclipse.debug.ui.DebugView", this);

        return tv;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.AbstractDebugView#fillContextMenu(org.eclipse.jface.action.IMenuManager)
     */
    protected void fillContextMenu(IMenuManager menu) {
        //add actions when required.
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.AbstractDebugView#getHelpContextId()
     */
    protected String getHelpContextId() {
        //there is currently no help content implemented.
        return null;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.core.IDebugEventSetListener#handleDebugEvents(org.eclipse.debug.core.DebugEvent[])
     */
    public void handleDebugEvents(DebugEvent[] events) {
        // log every suspension of an cyrimex thread
        for (DebugEvent event : events) {
            // Only SUSPEND events coming from an IVThread are logged. The table is not refreshed
            // here; it changes only through selectionChanged.
            if (event.getSource() instanceof IVThread) {
                if (event.getKind() == DebugEvent.SUSPEND)
                    InstantEditorPlugin.getDefault().log(
                            ((IVThread) event.getSource()).getName() + " just suspended");
            }
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        
        // show the stack of the current cyrimex stack frame
        IAdaptable context= DebugUITools.getDebugContext();
        // The selection passed in is ignored and the global debug context is read instead. A
        // context that is not a cyrimex frame leaves the table showing the last frame.
        if (context instanceof IVStackFrame) {
            
            IVStackFrame frame = (IVStackFrame) context;
            Viewer viewer= getViewer();
            
            // There may be no viewer yet if a selection arrives before the view's control exists.
            if (viewer != null) {
                if (frame!= null) {
                    // Setting the input calls inputChanged, which rebuilds the reversed copy. The
                    // refresh that follows then redraws the rows from that copy.
                    viewer.setInput(frame);
                    viewer.refresh();
                }
            }
        }
    }

}
