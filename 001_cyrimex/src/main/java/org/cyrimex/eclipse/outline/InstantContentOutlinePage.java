/*
 * Provides an Eclipse outline page for a text editor, with an OutlineManager acting as the tree's
 * content provider and as the model-change listener. An inner label provider renders source
 * objects, outline objects and category nodes with icons, plus optional type, filter and filename
 * suffixes. Toolbar actions toggle sorting, linking with the editor and the three label format
 * flags, and these settings persist in the plugin preference store. setInput and update only reach
 * the viewer after createControl has captured the display, and every refresh saves and then
 * restores the expanded tree paths. Double-clicks and context-menu actions pass the selected
 * element to the editor, the derivation view or the call graph.
 */
package org.cyrimex.eclipse.outline;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.editor.AppsWhEditor;
import org.cyrimex.eclipse.editor.CyriMexWordFinder;
import org.cyrimex.eclipse.editor.indicators.MacroLevelOverlayDescriptor;
import org.cyrimex.eclipse.ui.CallGraph;
import org.cyrimex.eclipse.ui.DerivationView;
import org.cyrimex.eclipse.ui.CyriMexIconProvider;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.call.CallMacro;
import org.cyrimex.parser.call.LevelType;
import org.cyrimex.parser.model.AbstractImplementableSourceObject;
import org.cyrimex.parser.model.AbstractSourceObject;
import org.cyrimex.parser.model.IModelChangeListener;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;

/**
 * Registers itself as its own viewer's double-click listener and as the site's selection provider
 * in createControl.
 */
public class InstantContentOutlinePage extends ContentOutlinePage implements IDoubleClickListener {

	/** Definition of editable format properties for outline-labels */
	public static enum FormatProperty {
		/**
		 * Each description doubles as the preference-store key under which the flag is saved, so
		 * changing one of these strings leaves the stored value under the old key.
		 */
		TYPE ("Type", "type of widgets"),
		FILTER ("Filter", "classfilter of widgets"),
		FILENAME ("Filename", "filename of included files");

		/** name to display in toolbar */
		private final String name;

		/** description to use in preferences etc. */
		private final String description;

		private FormatProperty(String name, String descr) {
			this.name = name;
			this.description = descr;
		}

		public String getDescpription() {
			return description;
		}

		public String getName() {
			return name;
		}
	}

    /** is used to have a label provider which is able to provide icons to widgets for their type */
    class InstantLabelProvider extends LabelProvider {

    	/**
    	 * Both images are built from the static descriptors for each provider instance, are owned
    	 * by it, and are released in dispose.
    	 */
    	private final Image parentImage = parentImageDescriptor.createImage();
    	private final Image childrenImage = childrenImageDescriptor.createImage();

      public InstantLabelProvider() {}

      /* (non-Javadoc)
       * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
       */
      @Override
      public String getText(Object obj) {
    	  // Construct a new string for a given source-object
    	  if (obj instanceof AbstractSourceObject) {
    		  AbstractSourceObject sourceObject = (AbstractSourceObject) obj;
    		  StringBuilder text = new StringBuilder();

    		  if (sourceObject instanceof Widget) {
    			  Widget widget = (Widget) sourceObject;
    			  // Widgets build their own label from the current TYPE and FILTER flags; other
    			  // source objects show only their name.
    			  text.append(widget.getDescription(format.get(FormatProperty.TYPE), format.get(FormatProperty.FILTER)));
    		  } else {
    			  text.append(sourceObject.getName());
    		  }

    		  // Append parents module names
    		  if (sourceObject instanceof Module) {
    			  Module module = (Module) sourceObject;

    			  // Walks up the whole parent chain, so a module C inside B inside A is labelled
    			  // "C:B:A".
    			  while (module.getParentModule() != null) {
    				  module = module.getParentModule();
    				  text.append(":" + module.getName());
    			  }
    		  }

    		  if (format.get(FormatProperty.FILENAME)) {
    			  appendShortenedFilename(text, sourceObject.getFileName());
    		  }

    		  return text.toString();
    	  } else if (obj instanceof OutlineManager.OutlineSendMessagePos) {
    		  return obj.toString();
    	  } else if (obj instanceof OutlineManager.OutlineObject) {
    		  OutlineManager.OutlineObject object = (OutlineManager.OutlineObject) obj;
    		  StringBuilder text = new StringBuilder();
    		  // Adds a type prefix for everything except sent messages; a type whose toString is
    		  // "PROCEDURE" becomes "Procedure: ".
    		  if (format.get(FormatProperty.TYPE) && (object.type != SymbolType.SEND_MESSAGE)) {
    			  final String typeString = object.type.toString();
    			  text.append(Character.toUpperCase(typeString.charAt(0)) + typeString.substring(1).toLowerCase() + ": ");
    		  }

    		  text.append(object.name);

    		  // An outline object without a position gets no filename, even when the flag is on.
    		  if (format.get(FormatProperty.FILENAME) && (object.pos != null)) {
    			  appendShortenedFilename(text, object.pos.getFilename());
    		  }

    		  return text.toString();
    	  } else {
    		  return obj.toString();
    	  }
      }

      /**
       * Shows the file relative to the workspace root location, so with the root at /ws the file
       * /ws/proj/a.x appends " <proj/a.x>". Nothing is appended for a null name or an empty
       * relative path.
       */
      private void appendShortenedFilename(StringBuilder text, String filename) {
    	  if (filename != null) {
    		  IPath workspace = ResourcesPlugin.getWorkspace().getRoot().getLocation();
    		  IPath relativeFilename = new Path(filename).makeRelativeTo(workspace);
    		  if ((relativeFilename != null) && !relativeFilename.isEmpty()) {
    			  text.append(String.format(" <%s>", relativeFilename));
    		  }
    	  }
      }

      @Override
      public Image getImage(Object obj) {
    	  if (obj instanceof Widget) {
    		  return CyriMexIconProvider.getImageForWidgetType(((Widget) obj).getWidgetType());
    	  } else if (obj instanceof OutlineManager.OutlineObject) {
    		  OutlineManager.OutlineObject outlineObject = (OutlineManager.OutlineObject) obj;
    		  // An icon already attached to the outline object takes precedence over any icon
    		  // derived from its type.
    		  if (outlineObject.getIcon() != null) {
    			  return outlineObject.getIcon();
    		  } else {
    			  Image image = CyriMexIconProvider.getImageForSymbolType(outlineObject.type);
    			  // Procedure icons get an overlay for the level that CallMacro computes from the
    			  // name, the module name and the project model, so the project must already be
    			  // set through setInput.
    			  if (outlineObject.type == SymbolType.PROCEDURE) {
    				  CallMacro macro = new CallMacro(outlineObject.name, outlineObject.module.getName(), outlineContentManager.getProject().getCyriMexModel());
    				  image = decorateImage(image, macro.getLevel());
    			  }
    			  return image;
    		  }
    	  } else if (obj instanceof OutlineManager.CategoryObject) {
    		  // Category nodes are matched by their exact display text; any other text falls
    		  // through to the generic icon below.
    		  String objString = obj.toString();
    		  if (objString.equals("Procedures")) {
    			  return CyriMexIconProvider.macroImage;
    		  } else if (objString.equals("Messages")) {
    			  return CyriMexIconProvider.messageImage;
    		  } else if (objString.equals("Outgoing Messages")) {
    			  return CyriMexIconProvider.sendMessageImage;
    		  } else if (objString.equals("Variables")) {
    			  return CyriMexIconProvider.variableImage;
    		  } else if (objString.equals("Windows")) {
    			  return CyriMexIconProvider.windowImage;
    		  } else if (objString.equals("Parent")) {
    			  return this.parentImage;
    		  } else if (objString.equals("Children")) {
    			  return this.childrenImage;
    		  }
    	  }

    	  // Fallback for everything not handled above, including widgets handled only by type and
    	  // unmatched categories.
    	  return CyriMexIconProvider.getImage(obj);
      }

      @Override
      public void dispose() {
    	  // Releases the two images this provider created before the base class cleans up.
    	  this.parentImage.dispose();
    	  this.childrenImage.dispose();
    	  super.dispose();
      }

    }

    /**
     * Loaded once when the class is initialised, from the plugin bundle's icons folder.
     */
    private static ImageDescriptor parentImageDescriptor;
    private static ImageDescriptor childrenImageDescriptor;
    private static ImageDescriptor sortImageDescriptor;
    private static ImageDescriptor linkingImageDescriptor;

    static {
        URL url;

        // Reset before each lookup, so a failed URL build leaves null rather than the previous
        // icon's URL.
        url = null;
        try {
            url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/parent02.png");
        } catch (MalformedURLException e) {
            InstantEditorPlugin.getDefault().log(e);
        }
        parentImageDescriptor = ImageDescriptor.createFromURL(url);

        url = null;
        try {
            url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/children02.png");
        } catch (MalformedURLException e) {
            InstantEditorPlugin.getDefault().log(e);
        }
        childrenImageDescriptor = ImageDescriptor.createFromURL(url);

        url = null;
        try {
            url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/sort.gif");
        } catch (MalformedURLException e) {
            InstantEditorPlugin.getDefault().log(e);
        }
        sortImageDescriptor = ImageDescriptor.createFromURL(url);

        url = null;
        try {
            url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/synced.gif");
        } catch (MalformedURLException e) {
            InstantEditorPlugin.getDefault().log(e);
        }
        linkingImageDescriptor = ImageDescriptor.createFromURL(url);
    }

    /**
     * Caches one overlay image per pair of base image and level, so each pair is created only
     * once. The returned image is shared through the cache, so callers must not dispose it.
     */
    private static Table<Image, LevelType, Image> decoratedImages = HashBasedTable.create();
    public static Image decorateImage(Image image, LevelType topLevel) {
    	if (!decoratedImages.contains(image, topLevel)) {
			decoratedImages.put(image, topLevel, new MacroLevelOverlayDescriptor(image, topLevel).createImage());
    	}
		return decoratedImages.get(image, topLevel);
    }

    protected IFile mainInput;
	protected ITextEditor textEditor;
	/**
	 * Serves as the tree's content provider and as the listener returned by
	 * getModelChangeListener; it also holds the project that the label provider queries.
	 */
	protected OutlineManager outlineContentManager = new OutlineManager(this);
	/**
	 * Stays null until createControl runs, and setInput and update skip all viewer work while it
	 * is null.
	 */
	protected Display display;
    protected SortOutlineViewAction sortAction;
	protected ToggleLinkingAction linkingAction;

	/**
	 * Shared by all pages; setSort chooses between them.
	 */
	private final static ViewerComparator positionComparator = new InstantPositionViewerComparator();
	private final static ViewerComparator nameComparator = new InstantNameViewerComparator();

    /**
     * Guards createControl so the viewer, actions and menu are set up only once.
     */
    private boolean controlCreated = false;

    /**
     * Read from the preference store when the page is constructed, one flag for each
     * FormatProperty.
     */
    private LabelFormat format = new LabelFormat();


    /** Management for preference of editable format properties */
    private class LabelFormat {
    	/**
    	 * Holds an entry for every FormatProperty once the constructor has run, so get never
    	 * unboxes a null.
    	 */
    	Map<FormatProperty,Boolean> state = new HashMap<FormatProperty, Boolean>();

    	/** Loads the stored values from the preferences */
    	LabelFormat() {
    		IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();
    		for (FormatProperty property : FormatProperty.values()) {
    			state.put(property, store.getBoolean(property.getDescpription()));
    		}
    	}

    	boolean get(FormatProperty property) {
    		return state.get(property);
    	}

    	/**
    	 * Updates the in-memory flag and persists it under the property's description key; the
    	 * caller must refresh the viewer for labels to change.
    	 */
    	void setProperty(FormatProperty property, boolean value) {
    		state.put(property, value);
    		InstantEditorPlugin.getDefault().getPreferenceStore().setValue(property.getDescpription(), value);
    	}
    }

    private class ChangeWidgetFormatAction extends Action {
    	private final FormatProperty property;

    	ChangeWidgetFormatAction(FormatProperty property) {
    		super("Toggle " + property.getDescpription(), AS_CHECK_BOX);
    		this.property = property;
    		// The initial check state mirrors the stored flag.
    		setChecked(format.get(property));
    		setDescription("Show " + property.getDescpription());
    		// Replaces the constructor's "Toggle ..." text with the short name shown in the
    		// toolbar.
    		setText(property.getName());
    		setToolTipText("Toggle visibility of " + property.getName().toLowerCase() + "s of source-objects");
    	}

		@Override
		public void run() {
			// For a check-box action, isChecked already holds the toggled state when run is
			// called; the outer setProperty then saves it and refreshes the tree.
			setProperty(property, isChecked());
		}
    }

    private class ToggleLinkingAction extends Action {
    	/**
    	 * Constructs the action to toggle linking of selection in outline and editor
    	 */
    	public ToggleLinkingAction() {
			// Initial state comes from the same preference key that run writes to.
			boolean isLinkingEnabled = InstantEditorPlugin.getDefault().getPreferenceStore().getBoolean("editor_outline_sync");
			this.setChecked(isLinkingEnabled);
    	}

    	/**
    	 * Toggle linking of selection in outline and editor
    	 * in the editor's preferences.
    	 *
    	 * Moreover, update the outline according to the current selection in
    	 * the editor if linking is activated now.
    	 */
    	@Override
    	public void run() {
        	boolean isChecked = this.isChecked();
    		InstantEditorPlugin.getDefault().getPreferenceStore().setValue("editor_outline_sync", isChecked);
    		// Assumes the editor is an AppsWhEditor, and highlights the editor's current selection
    		// right after linking is switched on.
    		if (isChecked && textEditor != null) {
    			((AppsWhEditor)textEditor).highlightCurrentSelectionInOutline(false);
    		}
    	}
    }

    /**
     * Only stores the editor; the viewer and actions are created later, in createControl.
     */
    public InstantContentOutlinePage(ITextEditor editor) {
        textEditor = editor;
    }

    @Override
    public void createControl(Composite parent) {
        if (!controlCreated) {
            super.createControl(parent);

            // Must run before setSort and createToolbarButtons, because both use sortAction and
            // linkingAction.
            this.makeActions();

            // Initalize tree viewer
            TreeViewer viewer = getTreeViewer();
            viewer.setLabelProvider(new InstantLabelProvider());
            // Applies the sort action's initial check state before any input is shown.
            this.setSort(sortAction.isChecked());

            viewer.addDoubleClickListener(this);
            viewer.setContentProvider(outlineContentManager);
            this.createToolbarButtons();
            // mainInput is still null here unless setInput was called before the control existed.
            viewer.setInput(mainInput);
            // Capturing the display here is what enables the asynchronous paths in setInput and
            // update.
            this.display = this.getControl().getDisplay();

            // register this page as the selection provider
            this.getSite().setSelectionProvider(this);

            // Set before update, which is the first update that actually schedules a refresh.
            controlCreated = true;

            this.hookContextMenu();

            this.update();
        }
    }

    /**
     * With remove-all-when-shown on, the menu is emptied and rebuilt by fillContextMenu each time
     * it opens. Registering it with the site lets other contributions add items under the same ID.
     */
    private void hookContextMenu() {
    	final TreeViewer viewer = this.getTreeViewer();
		String menuID = "#PopupMenu";
		MenuManager menuMgr = new MenuManager(menuID);
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				InstantContentOutlinePage.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		this.getSite().registerContextMenu(menuID, menuMgr, viewer);
    }

    /**
     * Builds items only for the first selected element and adds nothing for an empty selection.
     * Procedures get both items, messages get only the call-graph item, and modules and widgets
     * get only the derivation item.
     */
    protected void fillContextMenu(IMenuManager manager) {
    	TreeViewer viewer = this.getTreeViewer();

    	if (((IStructuredSelection)viewer.getSelection()).size() > 0) {
    		Object selection = ((IStructuredSelection)viewer.getSelection()).getFirstElement();

    		final IWorkbenchPage page = getSite().getPage();

    		Action derivationAction = null;
    		Action callGraphAction = null;
    		if (selection instanceof OutlineManager.OutlineObject) {
    			final OutlineManager.OutlineObject object = (OutlineManager.OutlineObject) selection;
    			// Needs mainInput to be set, because the project for the call-graph actions is
    			// looked up by its project name.
    			String projectName = this.mainInput.getProject().getName();
    			final CyriMexProject project = CyriMexProject.getProjectForProjectName(projectName);
    			if (object.type == SymbolType.PROCEDURE) {
        			derivationAction = new Action("Add to Derivation View") {
    					@Override
    					public void run() {
    						DerivationView.showViewForMacro(object.module, object.name, page);
    					}
    				};
    				callGraphAction = new Action("Add to Call Graph") {
    					@Override
    					public void run() {
    						CallGraph.showViewForMacro(object.module.getName(), object.name, project.getCyriMexModel(), page);
    					}
    				};
    			} else if (object.type == SymbolType.MESSAGE) {
    				callGraphAction = new Action("Add to Call Graph") {
    					@Override
    					public void run() {
    						// Qualifies the message with its widget when there is one, so widget
    						// string "w" and message "m" pass "w::" and "m".
    						String widgetString = (object.widget != null) ? object.widget.getWidgetString() + "::" : "";
    						CallGraph.showViewForMessage(object.module.getName(), widgetString, object.name, project.getCyriMexModel(), page);
    					}
    				};
    			}
    		} else if (selection instanceof Module) {
    			derivationAction = new Action("Add to Derivation View") {
    				@Override
    				public void run() {
    					DerivationView.showViewForModule((Module) selection, page);
    				}
    			};
    		} else if (selection instanceof Widget) {
    			// Wraps the single selected widget, because the derivation view takes a
    			// collection.
    			final Collection<Widget> widgets = Arrays.asList((Widget) selection);
    			derivationAction = new Action("Add to Derivation View") {
    				@Override
    				public void run() {
    					DerivationView.showViewForWidgets(widgets, page);
    				}
    			};
    		}
    		if (derivationAction != null) {
    			manager.add(derivationAction);
    		}
    		if (callGraphAction != null) {
    			manager.add(callGraphAction);
    		}
    	}
    }

	/**
	 * Current expansion state (in terms of expanded tree paths).
	 */
	private TreePath[] expansionState;

	/**
	 * Saves current expansion state temporalily.
	 *
	 * @see {@link InstantContentOutlinePage#resetExpansionState()}
	 */
	protected void saveExpansionState() {
		// Skipped once the tree is disposed, which leaves the previously saved paths in place.
		if (!this.getTreeViewer().getTree().isDisposed()) {
			this.expansionState = this.getTreeViewer().getExpandedTreePaths();
		}
	}

	/**
	 * Restores the expansion state of the tree viewer that was saved earlier
	 * (with {@link InstantContentOutlinePage#saveExpansionState()}).
	 */
	private void resetExpansionState() {
		// Called right after a refresh or a comparator change, so elements that have disappeared
		// are simply not expanded.
		this.getTreeViewer().setExpandedTreePaths(this.expansionState);
	}

    private void makeActions() {
    	sortAction = new SortOutlineViewAction(this);
    	sortAction.setImageDescriptor(InstantContentOutlinePage.sortImageDescriptor);
    	sortAction.setToolTipText("Toggle Sorting");

		linkingAction = new ToggleLinkingAction();
		linkingAction.setImageDescriptor(InstantContentOutlinePage.linkingImageDescriptor);
		linkingAction.setToolTipText("Link outline with editor");
    }

    /**
     * Persists the flag and then refreshes the whole tree so every label is rebuilt with it.
     */
    public void setProperty(FormatProperty property, boolean value) {
    	format.setProperty(property, value);
    	this.getTreeViewer().refresh();
    }

    private void createToolbarButtons() {
    	IToolBarManager manager = this.getSite().getActionBars().getToolBarManager();

		manager.add(sortAction);
		manager.add(linkingAction);
		// Add a separator before widget toggle buttons
		manager.add(new Separator());

		// One toggle per FormatProperty, placed after the separator in declaration order.
		manager.add(new ChangeWidgetFormatAction(FormatProperty.TYPE));
		manager.add(new ChangeWidgetFormatAction(FormatProperty.FILTER));
		manager.add(new ChangeWidgetFormatAction(FormatProperty.FILENAME));
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	@Override
	public void doubleClick(DoubleClickEvent event) {
        ISelection selection = event.getSelection();
        // An empty double-click clears the editor's highlight range instead of jumping.
        if (selection.isEmpty()) {
        	this.textEditor.resetHighlightRange();
        } else {
        	highlightSelectionInEditor(selection);
        }

        // Gives focus back to the outline after the editor has been highlighted.
        this.setFocus();
	}

	private void highlightSelectionInEditor(ISelection selection) {
        if (selection instanceof IStructuredSelection) {
            Object selectionObject = ((IStructuredSelection) selection).getFirstElement();
            // Source objects jump to their implementation position, but only when they are
            // implemented; unimplemented ones do nothing.
            if (selectionObject instanceof AbstractImplementableSourceObject && ((AbstractImplementableSourceObject)selectionObject).isImplemented()) {
            	AbstractImplementableSourceObject object = (AbstractImplementableSourceObject)selectionObject;
            	CyriMexWordFinder.highlightPositionInFile(object.getImplPos(), false);
            } else if (selectionObject instanceof OutlineManager.OutlineObject) {
            	OutlineManager.OutlineObject object = (OutlineManager.OutlineObject)selectionObject;
            	CyriMexWordFinder.highlightPositionInFile(object.pos, false);
            }
         }
	}

	public void setInput(CyriMexProject projectOfInput, IFile input) {
		// The project is set first because label rendering and context actions read it.
		this.outlineContentManager.setProject(projectOfInput);

        this.mainInput = input;

		TreeViewer viewer = this.getTreeViewer();
        if ( viewer != null ) {
            Control control = viewer.getControl();
            if ( control != null && display != null && !control.isDisposed() ) {
                // Both setInput here and the refresh queued by update go through asyncExec on the
                // same display, so they run in that order and the refresh sees the new input.
                display.asyncExec(new Runnable(){
					@Override
                    public void run() {
                        viewer.setInput(input);
                    }});
            }
        }
        this.update();
	}

    /**
     * Schedules the work on the UI thread through asyncExec, and does nothing before createControl
     * or after the control is disposed. The refresh is wrapped in saving and restoring the
     * expanded paths.
     */
    public void update() {
    	final TreeViewer viewer = this.getTreeViewer();
        if ( viewer != null ) {
            Control control = viewer.getControl();
            if ( control != null && display != null && !control.isDisposed() ) {
                display.asyncExec(new Runnable(){
					@Override
                    public void run() {
                        InstantContentOutlinePage.this.saveExpansionState();
                        viewer.refresh();
                        InstantContentOutlinePage.this.resetExpansionState();
                    }});
            }
        }
	}

	/**
	 * The returned manager is the same object that feeds the tree, so model changes reach the
	 * outline through it.
	 */
	public IModelChangeListener getModelChangeListener() {
	    return this.outlineContentManager;
	}

	public void setSelection(ISelection selection, boolean reveal) {
		// Quietly ignored before the control and its viewer exist.
		if (this.getTreeViewer() != null) {
			this.getTreeViewer().setSelection(selection, reveal);
		}
	}

	/**
	 * Changing the comparator re-sorts the tree, so the expansion state is saved before the change
	 * and restored after it.
	 */
	public void setSort(boolean sorted) {
		this.saveExpansionState();

	    if (sorted) {
	        this.getTreeViewer().setComparator(nameComparator);
	    } else {
	        this.getTreeViewer().setComparator(positionComparator);
	    }

	    this.resetExpansionState();
	}
}
