/*
 * Eclipse view that draws a call graph with Zest: nodes are call objects and each edge is a
 * Calling pair of caller and callee. The static show methods open the view, build a call object
 * and set it as the viewer input. The content provider pushes every input onto its currentObjects
 * stack and returns the union of all edges touching any stacked object, so the graph grows as
 * objects are added. Context menu actions reset, extend or truncate that stack or toggle
 * collapsing, and the label provider colours edges whose two ends are both stacked. The view
 * instance, content provider and collapse manager are static and shared by all callers.
 */
package org.cyrimex.eclipse.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.annotation.Nullable;

import org.eclipse.draw2d.IFigure;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.zest.core.viewers.GraphViewer;
import org.eclipse.zest.core.viewers.IConnectionStyleProvider;
import org.eclipse.zest.core.viewers.IGraphContentProvider;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.editor.CyriMexWordFinder;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.call.CallMacro;
import org.cyrimex.parser.call.CallMessage;
import org.cyrimex.parser.call.CallObject;
import org.cyrimex.parser.call.SendMessage;
import org.cyrimex.parser.model.CyriMexModel;

public class CallGraph extends ViewPart 
{	
	private static final String VIEW_ID = "org.cyrimex.eclipse.ui.CallGraph";
	/**
	 * Set by openView and read by the static show methods and the collapse action; it keeps its
	 * previous value if showView throws.
	 */
	private static CallGraph view;
	
	public static Color GREY_BLUE = new Color(Display.getDefault(), 139, 150, 171);
	public static Color DARK_RED = new Color(Display.getDefault(), 127, 0, 0);

	private GraphViewer viewer;
	private Action focusAction;
	private Action addAction;
	private Action removeToAction;
	private Action collapseExpandAction;
	
	private CallGraphViewLabelProvider labelProvider;
	
	public class CallGraphViewLabelProvider extends LabelProvider implements IConnectionStyleProvider 
	{
		public String getText(Object element) 
		{
			// Edges carry no label text; nodes show their description, and anything else shows its
			// toString.
			if (element instanceof Calling) return "";
			
			if (element instanceof CallObject)
				return ((CallObject) element).getDescription();
			else
				return element.toString();
		}
		
		public Image getImage(Object element) 
		{
			if (element instanceof CallObject) 
			{
				return CyriMexIconProvider.getImage(element);
			} 
			else 
			{
				return null;
			}
		}
		
		public Color getColor(Object obj){
			// An edge is dark red when both its caller and callee are on the stack of objects the
			// user has focused or added, and grey blue otherwise.
			if(obj instanceof Calling){
				if(contentProvider.currentObjects.contains(((Calling)obj).called) && contentProvider.currentObjects.contains(((Calling)obj).calledBy))
					return DARK_RED;
					
			}
			
			return GREY_BLUE;
		}
		
		public int getConnectionStyle(Object arg0) { return 2; }
		public Color getHighlightColor(Object arg0) { return null; }
		public int getLineWidth(Object arg0) { return 1; }
		public IFigure getTooltip(Object arg0) { return null; }
	}

	//
	// Model
	//
	
	private static class Calling
	{
		public CallObject calledBy;
		public CallObject called;
		
		public Calling(CallObject calledBy, CallObject called) 
		{
			this.calledBy = calledBy;
			this.called = called;
		}
		
		/**
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() 
		{
			// As written, the hash is called's hash when called is set, and twice calledBy's hash
			// when called is null; either way equal pairs get equal hashes, since equals requires
			// both ends to match.
			return (called != null ? called.hashCode() : 0 + 2*(calledBy != null ?  calledBy.hashCode() : 0));
		}
		
		public boolean equals(Object obj)
		{
			if (obj instanceof Calling)
			{
				Calling calling = (Calling) obj;
				// The identity test lets two placeholder edges with a null callee compare equal
				// without calling equals on null.
				if (calledBy.equals(calling.calledBy) && 
						((called == calling.called) || called.equals(calling.called)))
				{
					return true;
				}
			}
			return false;
		}
	}
	
    /**
     * The content provider for the CallGraphView. All message calls are represented
     * in <code>Calling</code> objects here. 
     */
	public static class CallGraphViewContentProvider  implements IGraphContentProvider 
	{
	    /**
	     * Every input passed to getElements is pushed here; the provider itself never removes
	     * anything, only the context menu actions clear or truncate it.
	     */
	    Stack<CallObject> currentObjects = new Stack<CallObject>();
	    
		public void dispose() {}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		public Object getSource(Object rel) {
			if (rel instanceof Calling) return ((Calling) rel).calledBy;
			
			return null;
		}
		public Object getDestination(Object rel) 
		{
			if (rel instanceof Calling) return ((Calling) rel).called;
			
			return null;
		}
			
		public Object[] getElements(Object input) 
		{
			if (input instanceof CallObject) 
			{
				CallObject currentObject = (CallObject) input;
				// The input is pushed before collecting edges, so it is always part of the union
				// below.
				currentObjects.add(currentObject);

				// A HashSet merges edges reached from several stacked objects; for example, if A
				// calls B and both A and B are stacked, the A-to-B edge is produced twice but kept
				// once.
				Set<Calling> callings = new HashSet<Calling>();
				for (CallObject object : currentObjects) {
				    List<Calling> cs = getCallingsForObject(object);
				    callings.addAll(cs);
				}
				
				return callings.toArray();
			}
			
			// Inputs that are not call objects return null rather than an empty array.
			return null;
		}
		
		/**
		 * Builds the edges touching one object: one per callee and one per caller, with the far
		 * end passed through the collapse manager while the object itself stays as given.
		 */
		private List<Calling> getCallingsForObject(CallObject object) 
		{
			List<Calling> callings = new ArrayList<Calling>();
			Collection<CallObject> calls = object.calls();
			for (CallObject called : calls) {
				callings.add(new Calling(object, collapseManager.getCollapsableCallObject(called)));
			}				
			
			calls = object.isCalledBy();
			for (CallObject calledBy : calls)
			{
			    callings.add(new Calling(collapseManager.getCollapsableCallObject(calledBy), object));
			}
			
			// An object with no callers or callees still needs an element, so it contributes one
			// edge whose source is the object and whose destination is null.
			if (callings.size() == 0)
			{
				callings.add(new Calling(object, null));
			}
			
			return callings;
		}
	}
	
    /**
     * Declared before collapseManager because static fields initialise in textual order and the
     * manager is constructed with this provider.
     */
    private static CallGraphViewContentProvider contentProvider = new CallGraphViewContentProvider();

    private static CollapsableCallObject.CollapseManager collapseManager = new CollapsableCallObject.CollapseManager(contentProvider);
    
	/**
	 * Builds the Zest viewer on the shared content provider, then wires relayout on resize,
	 * double-click navigation into the editor, a Relayout view-menu entry and the context menu.
	 */
	public void createPartControl(Composite parent) 
	{
		parent.setLayout(new FillLayout());		
		
		// The view: 
		viewer = new GraphViewer(parent, SWT.NONE);
		viewer.setContentProvider(contentProvider);

		labelProvider = new CallGraphViewLabelProvider();
		viewer.setLabelProvider(labelProvider);
		
		// Use our own layout algorithm
		viewer.setLayoutAlgorithm(new CallGraphLayoutAlgorithm(1));

		// Relayout on resize
		parent.addListener(SWT.Resize, new Listener() 
		{
			public void handleEvent(Event event) {
				viewer.applyLayout();
			}
		});
		
		// Show the double-clicked element in the editor
		viewer.addDoubleClickListener(new IDoubleClickListener() 
		{
            public void doubleClick(DoubleClickEvent event) 
            {
                ISelection selection = event.getSelection();
                
                if (selection instanceof StructuredSelection)
                {
                    Object element = ((StructuredSelection) selection).getFirstElement();
                    if (element instanceof CallObject)
                    {
                        CyriMexWordFinder.highlightPositionInFile(((CallObject) element).getPosition().getStartStop());
                    } 
                    else if (element instanceof Calling)
                    {
                        Calling calling = (Calling) element;
                        
                        // For an edge, a message-send end is highlighted directly, checking the
                        // callee first; otherwise the callee is cast to a macro and its call is
                        // searched for in the caller's tree.
                        if (calling.called instanceof SendMessage)
                        {
                            CyriMexWordFinder.highlightPositionInFile(calling.called.getPosition().getStartStop());
                        }
                        else if (calling.calledBy instanceof SendMessage) 
                        {
                            CyriMexWordFinder.highlightPositionInFile(calling.calledBy.getPosition().getStartStop());
                        }
                        else 
                        {
                            CyriMexTree tree = calling.calledBy.getPosition();
                            CyriMexTree call = searchTreeForMacroCall(tree, ((CallMacro) calling.called).getName());
                            if (call != null) {
                            	CyriMexWordFinder.highlightPositionInFile(call.getStartStop());
                            }
                        }
                    } else
                    {
                        InstantEditorPlugin.getDefault().log("Unexpected object in "
                                + "Call Graph " + element);
                    }
                }
            }
            
            /**
             * Searches the Tree for a macro call element. Returns null if the Tree 
             * has no such element.
             * 
             * @param tree to search in
             * @param macroName the name of the macro to search
             * @return the first call of the given macro or <code>null</code>
             */
            private @Nullable CyriMexTree searchTreeForMacroCall(CyriMexTree tree, String macroName)
            {
            	// Depth-first in child order, so the first match met in pre-order wins; a node
            	// matches when its text equals the macro name and its parent is a macro-call node.
            	if (macroName.equals(tree.getText()) && tree.getParent().getType() == CyriMexParser.MACRO_CALL)
            	{
            		return tree;
            	}
            	
            	for (int i = 0; i < tree.getChildCount(); i++) 
           	 	{
            		CyriMexTree macroCall = searchTreeForMacroCall((CyriMexTree) tree.getChild(i), macroName);
	           	 	if (macroCall != null) {
	           	 		return macroCall;
	           	 	}
           	 	}
            	
            	return null;
            }
		});
		
		// The Relayout entry in the view's pull-down menu reapplies the layout on demand.
		IMenuManager menuManager = getViewSite().getActionBars().getMenuManager();
		menuManager.add(new Action("Relayout") {
	        public void run() {
	            viewer.applyLayout();
	    }});	
		
		hookContextMenu();
	}

	
	private void hookContextMenu() 
	{
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// Remove-all-when-shown empties the menu before each display, so fillContextMenu rebuilds
		// it for the current selection every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() 
		{
            public void menuAboutToShow(IMenuManager manager)
            {
                fillContextMenu(manager);
            }
        });
	
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering with the site lets other plug-ins contribute to this menu.
		getSite().registerContextMenu(menuMgr, viewer);
	}
	
	protected void fillContextMenu(IMenuManager manager) 
	{
	    // Only the first selected element is used; the actions are recreated each time so their
	    // labels and targets match it.
	    if (((IStructuredSelection) viewer.getSelection()).size() > 0)
		{
			Object selection = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
			
			if (selection instanceof CallObject)
			{
				manager.add(new Separator());
				
				makeFocusAction((CallObject) selection);
				makeAddAction((CallObject) selection);
				makeRemoveToAction((CallObject) selection);
				manager.add(focusAction);
				manager.add(addAction);
				manager.add(removeToAction);
				// Collapse or expand is offered only for collapsable objects already on the stack.
				if(selection instanceof CollapsableCallObject && contentProvider.currentObjects.contains(selection)){
					makeCollapseExpandAction((CollapsableCallObject) selection);
					manager.add(collapseExpandAction);
				}
			}
		}
	}

	private void makeAddAction(CallObject object) {
		
		final CallObject callObject = object;
		String name = labelProvider.getText(object);
		final IWorkbenchPage page = getSite().getPage();
		
		// Keeps the current stack, so the object's edges are added to the graph already shown.
		addAction = new Action("Add '" + name + "'s calls") {
		    public void run() {
		    	showViewForObject(callObject, page, true);
		}};
	}

	private void makeFocusAction(CallObject object) {
		
		final CallObject callObject = object;
		String name = labelProvider.getText(object);
		final IWorkbenchPage page = getSite().getPage();
		
		// Clears the stack first, so the graph shows only this object's edges.
		focusAction = new Action("Focus On '" + name + "'") {
		    public void run() {
		    	showViewForObject(callObject, page, false);
		}};
	}
	
	private void makeRemoveToAction(CallObject object) {
		
		final CallObject callObject = object;
		String name = labelProvider.getText(object);
		final IWorkbenchPage page = getSite().getPage();
		
		removeToAction = new Action("Remove up to '" + name + "'") {
		    public void run() {
		    	Stack<CallObject> objects = contentProvider.currentObjects;
		    	// Truncates the stack just after the object; for example, with stack [A, B, C, D]
		    	// and B chosen, the index is 1 and elements are removed until the size is 2,
		    	// leaving [A, B]. If the object is not stacked the stack is emptied, and the view
		    	// is then redrawn keeping what remains.
		    	if(objects.contains(callObject)){
		    		int indexOfObject = objects.indexOf(callObject);
		    		while(objects.size() > indexOfObject + 1){
		    			objects.remove(indexOfObject + 1);
		    		}
		    	}
		    	else{
		    		objects.clear();
		    	}
		    	showViewForObject(callObject, page, true);
		}};
	}
	
	private void makeCollapseExpandAction(CollapsableCallObject object) {
		
		final CollapsableCallObject callObject = object;
		String name = labelProvider.getText(object);
		// Both the label and the value later passed to setCollapsed come from isCollapsable at
		// menu time: a collapsable object is offered Collapse and set collapsed, otherwise Expand
		// and set not collapsed.
		final boolean collapseAction = callObject.isCollapsable();
		String collapseExpandAction = collapseAction ? "Collapse" : "Expand";
		
		this.collapseExpandAction = new Action(collapseExpandAction + " '" + name + "'") {
		    public void run() {
		    	callObject.setCollapsed(collapseAction);
		    	
		    	// Resetting the input reruns getElements so the changed collapse state is drawn;
		    	// it goes through the static view reference.
		    	view.viewer.setInput(callObject);
				view.viewer.setSelection(
						new StructuredSelection(callObject), true);
		    	
		}};
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	protected static void showViewForObject(CallObject obj, IWorkbenchPage page, boolean keep) 
	{
        // openView must run first because it assigns the static view used below. With keep false
        // the stack is cleared so only the new object is shown; the object is wrapped by the
        // collapse manager before becoming the input, then selected and revealed.
        openView(page);
        
        if (!keep) {
            contentProvider.currentObjects.clear();
        }
        CollapsableCallObject collapseObject = collapseManager.getCollapsableCallObject(obj);
        view.viewer.setInput(collapseObject);
        view.viewer.setSelection(
                new StructuredSelection(collapseObject), true);
    }
	
	/**
	 * Starts a fresh graph for a message named by module, widget and message name, since keep is
	 * false.
	 */
	public static void showViewForMessage(String moduleName,
	        String widgetString, String messageName, CyriMexModel model,
	        IWorkbenchPage page)
	{
	    CallMessage message = new CallMessage(moduleName, widgetString, messageName, model);
        showViewForObject(message, page, false);
	}
	
	/**
	 * Same as the overload above, but also hands the syntax tree to the CallMessage constructor.
	 */
	public static void showViewForMessage(String moduleName,
            String widgetString, String messageName, 
            CyriMexModel model, CyriMexTree tree, IWorkbenchPage page)
    {
        CallMessage message = new CallMessage(moduleName, widgetString, messageName, tree, model);
        showViewForObject(message, page, false);
    }
	
	/**
	 * Starts a fresh graph for a macro in the given module.
	 */
	public static void showViewForMacro(String moduleName,
	        String macroName, CyriMexModel model, IWorkbenchPage page)
	{
	    CallMacro macro = new CallMacro(macroName, moduleName, model);
        showViewForObject(macro, page, false);
	}

    private static void openView(IWorkbenchPage page)
    {
        // showView opens the view or brings the existing one forward and returns it; a
        // PartInitException is only logged, leaving view unchanged.
        try
        {
            view = (CallGraph) page.showView(VIEW_ID);
        }
        catch (PartInitException e)
        {
            InstantEditorPlugin.getDefault().log(e);
        }
    }
}
