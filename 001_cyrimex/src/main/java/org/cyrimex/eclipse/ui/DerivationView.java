/*
 * Shows a tree of the hierarchy around one or more macros, modules, classes or widgets, and
 * highlights an element's file position on double-click. The static showViewFor methods wrap model
 * objects as DependencyObjects and pass them to openViewWithInput. That method opens the view,
 * stores the objects in inputObjects and sets the fixed ROOT input. The content provider then
 * shows each input's topmost ancestor and expands downwards through getChildren, while the label
 * provider picks icon and text by element kind.
 */
package org.cyrimex.eclipse.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.editor.CyriMexWordFinder;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.WidgetType;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;

/**
 * View showing the derivation hierarchy of macros, modules, classes and widgets.
 * Double-clicking an entry highlights its position in the file.
 */
public class DerivationView extends ViewPart {
	
	static class DependencyViewLabelProvider extends LabelProvider {
		public Image getImage(Object element) {
			// Widgets are checked first because DerivationWidget is also a DependencyObject, and
			// it would otherwise get a symbol-type icon instead of its widget-type icon.
			if (element instanceof DerivationWidget) {
				WidgetType type = ((DerivationWidget) element).getWidgetType();
				return CyriMexIconProvider.getImageForWidgetType(type);
			} else if (element instanceof DependencyObject) {
				SymbolType type = ((DependencyObject)element).getType();
				return CyriMexIconProvider.getImageForSymbolType(type);
			}
			return null;
		}
		
		@Override
		public String getText(Object element) {
			// Macros show as module::name, so a macro m in module Base reads Base::m; classes and
			// modules show their name.
			if (element instanceof DependencyMacro) {
				DependencyMacro macro = (DependencyMacro) element;
				return macro.module.getName() + "::" + macro.macroName;
			} else if (element instanceof Dependency) {
				return ((Dependency)element).text;
			} else if (element instanceof AbstractDependencyObject) {
				return ((AbstractDependencyObject)element).name;
			} else {
				return element.toString();
			}
		}
	}
	
	public static Color GREY_BLUE = new Color(Display.getDefault(), 139, 150, 171);
	public static Color DARK_RED = new Color(Display.getDefault(), 127, 0, 0);
	 
	public static final String VIEW_ID = "org.cyrimex.eclipse.ui.DerivationView";
	
	/**
	 * Last view opened through openViewWithInput; it is replaced on each call.
	 */
	private static DerivationView view = null;

	/**
	 * Fixed viewer input; the content provider recognises it by identity and answers with the
	 * inputs' roots.
	 */
	private static final Object ROOT = new Object();

	private TreeViewer viewer;

	/**
	 * Objects the view was opened for; the tree shows their roots, with these objects somewhere
	 * beneath.
	 */
	private Collection<DependencyObject> inputObjects = new ArrayList<DependencyObject>();

	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		
		this.viewer = new TreeViewer(parent, SWT.NONE);
		this.viewer.setContentProvider(new DependencyViewContentProvider());
		this.viewer.setLabelProvider(new DependencyViewLabelProvider());
			
		this.viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				if (selection instanceof StructuredSelection) {
					Object element = ((StructuredSelection) selection).getFirstElement();
					// The position passed on may be null, for a macro with no displayable code.
					if (element instanceof DependencyObject) {
						PositionInFile position = ((DependencyObject) element).getPosition();
						CyriMexWordFinder.highlightPositionInFile(position);
					}
				}
			}
		});
			
	}

	public void setFocus() {
		this.viewer.getControl().setFocus();
	}
	
	public static void showViewForMacro(Module module, String macroName, IWorkbenchPage page) {
		DependencyMacro macro = new DependencyMacro(macroName, module);
		openViewWithInput(page, macro);
	}
	
	public static void showViewForModule(Module module, IWorkbenchPage page) {
		DependencyModule dependencyModule = new DependencyModule(module);
		openViewWithInput(page, dependencyModule);		
	}

	public static void showViewForClass(String className,
			CyriMexModel model, IWorkbenchPage page) {
		DependencyClass depClass = new DependencyClass(className, model);
		openViewWithInput(page, depClass);		
	}
	

	/**
	 * Each widget becomes its own input, so several widgets give several top-level entries and no
	 * selection.
	 */
	public static void showViewForWidgets(Collection<Widget> widgets, IWorkbenchPage page) {
		Collection<DependencyObject> derivationWidgets = new ArrayList<DependencyObject>();
		
		for (Widget widget : widgets) {
			derivationWidgets.add(new DerivationWidget(widget));
		}
		
		openViewWithInput(page, derivationWidgets);
	}
	
	private static void openViewWithInput(IWorkbenchPage page,
			Collection<DependencyObject> objects) {
		try {
			// inputObjects must be set before setInput, because setInput makes the viewer ask the
			// content provider for its elements straight away.
			view = ((DerivationView) page.showView(DerivationView.VIEW_ID));
			view.inputObjects = objects;
			view.viewer.setInput(ROOT);
			// A single input is selected and revealed; the viewer expands the path to it from its
			// root through getParent.
			if (objects.size() == 1) {
				view.viewer.setSelection(new StructuredSelection(objects.iterator().next()), true);
			}
		} catch (PartInitException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}
	
	private static void openViewWithInput(IWorkbenchPage page,
			DependencyObject object) {
		// Arrays.asList gives a one-element list, so a single macro, module or class is always
		// selected.
		openViewWithInput(page, Arrays.asList(object));
	}
	
	class DependencyViewContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object input) {
			// Each input is replaced by its topmost ancestor, so the whole hierarchy above it is
			// shown.
			if (input == ROOT) {
				Object[] elements = new Object[inputObjects.size()];
				int i = 0;
				for (DependencyObject object : inputObjects) {
					elements[i++] = getRoot(object);
				}
				return elements;
			} else {
				return getChildren(input);
			}
		}

		/**
		 * Climbs getParentObject until it returns null; each step calls it twice, building a new
		 * parent object each time.
		 */
		public DependencyObject getRoot(DependencyObject object) {
			while (object.getParentObject() != null) {
				object = object.getParentObject();
			}
			return object;
		}

		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof DependencyObject) {
				DependencyObject object = (DependencyObject) parentElement;
				return object.getChildren().toArray();
			} else {
				// A parent that is not a DependencyObject, such as the ROOT input, lists the
				// inputs themselves.
				return inputObjects.toArray();
			}
		}

		public Object getParent(Object element) {
			if (element instanceof DependencyObject) {
				DependencyObject object = (DependencyObject) element;
				// Giving the parent object lets the viewer find the path down from a root when
				// revealing a selection.
				return object.getParentObject();
			} else {
				return null;
			}
		}

		public boolean hasChildren(Object element) {
			if (element instanceof DependencyObject) {
				DependencyObject object = (DependencyObject) element;
				return !object.getChildren().isEmpty();
			} else {
				return false;
			}
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
	}
}
