package org.cyrimex.eclipse.outline;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.ui.CyriMexIconProvider;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.call.CallObject;
import org.cyrimex.parser.call.SendMessage;
import org.cyrimex.parser.model.IModelChangeListener;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;

/**
 * Manages the outline view system for the Outline page.
 */
public class OutlineManager implements ITreeContentProvider, IModelChangeListener {

    // Categories for the outline
    protected static final String parentCategory = "Parent";
    protected static final String childrenCategory = "Children";
    protected static final String proceduresCategory = "Procedures";
    protected static final String messagesCategory = "Messages";
    protected static final String sendMsgCategory = "Outgoing Messages";
    protected static final String variablesCategory = "Variables";
    protected static final String windowsCategory = "Windows";

    /**
     * The order of this array is the order in which category nodes are built under a module.
     */
    protected static final String[] categories =
    {parentCategory, childrenCategory, proceduresCategory, messagesCategory, sendMsgCategory,
         variablesCategory, windowsCategory};

    private final InstantContentOutlinePage page;

    private CyriMexProject currentProject; // the current project
    private List<Module> currentModules = new ArrayList<Module>(); // all modules for the fileName
    /**
     * Holds module names flagged by moduleChanged; entries are never cleared here, so once a
     * module is flagged, every later moduleFinished for it refreshes.
     */
    private final Map<String, Boolean> changedModule = new HashMap<String, Boolean>();
    private String fileName; // file name of current editor or null

    /**
     * Constructor.
     *
     * @param page
     *            the page which contains this content provider
     */
    public OutlineManager(InstantContentOutlinePage page) {
	this.page = page;
    }

    @Override
    public Object[] getChildren(Object parentElement) {
	// Returning null here instead of an empty array is part of the tree content contract for leaf
	// elements.
	if (!hasChildren(parentElement)) {
	    return null;
	}

	if (parentElement instanceof Module) {
	    // return the categories for module
	    Module module = (Module) parentElement;

	    // List containing all new categories
	    List<CategoryObject> categoryList = new ArrayList<CategoryObject>(5);

	    // loop though all possible categories
	    for (String category : categories) {
		boolean hasElements = false;

		// A category is created only when it has content, so hasChildren can always answer true
		// for categories.
		if (category.equals(parentCategory) && module.getParentModule() != null) {
		    hasElements = true;
		} else if (category.equals(childrenCategory) && !module.getChildren().isEmpty()) {
		    hasElements = true;
		} else if (category.equals(proceduresCategory) && !module.getProcedureNames().isEmpty()) {
		    hasElements = true;
		} else if (category.equals(messagesCategory) && !module.getMessageNames().isEmpty()) {
		    hasElements = true;
		} else if (category.equals(sendMsgCategory) && !module.getOutgoingMessageNames().isEmpty()) {
		    hasElements = true;
		} else if (category.equals(variablesCategory) && !module.getVariableNames().isEmpty()) {
		    hasElements = true;
		} else if (category.equals(windowsCategory) && !module.getWindows().isEmpty()) {
		    hasElements = true;
		}

		if (hasElements) {
		    CategoryObject tempObject = new CategoryObject();
		    tempObject.fModule = module;
		    tempObject.fName = category;
		    categoryList.add(tempObject);
		}
	    }

	    return categoryList.toArray();
	} else if (parentElement instanceof Widget) {
	    // check if widget/window has children and return them (messages + subwidgets)
	    return getOutlineChildrenOfWidget((Widget) parentElement);
	} else if (parentElement instanceof OutlineSendMessage) {
	    return ((OutlineSendMessage) parentElement).getChildren();
	} else {
	    // return the items to be displayed in the category
	    Object[] children = null;
	    // Any element that is not a Module, Widget or OutlineSendMessage is assumed to be a
	    // CategoryObject, so other types throw ClassCastException here.
	    CategoryObject category = (CategoryObject) parentElement;
	    if (category.fName.equals(parentCategory)) {
		// parent
		children = new Module[] {category.fModule.getParentModule()};
	    } else if (category.fName.equals(childrenCategory)) {
		// children
		Set<Module> childModules = category.fModule.getChildren();
		children = new Module[childModules.size()];

		int i = 0;
		for (Module childModule : childModules) {
		    children[i++] = childModule;
		}
	    } else if (category.fName.equals(proceduresCategory)) {
		// procedures
		Set<String> macroNames = category.fModule.getProcedureNames();

		children = new OutlineObject[macroNames.size()];
		int i = 0;
		for (String macroName : macroNames) {
		    CyriMexTree implTree = category.fModule.getProcedureDisplayableCode(macroName);

		    // Procedures without displayable code get a null position, so the position comparator
		    // sorts them first.
		    children[i++] = new OutlineObject(implTree != null ? implTree.getStartStop() : null, SymbolType.PROCEDURE,
			macroName, category.fModule);
		}
	    } else if (category.fName.equals(messagesCategory)) {
		// messages
		Set<String> messageNames = category.fModule.getMessageNames();

		children = new OutlineObject[messageNames.size()];
		int i = 0;
		for (String messageName : messageNames) {
		    // A null widget asks for the module-level implementation; getOutlineChildrenOfWidget
		    // passes a widget to get that widget's own handlers.
		    CyriMexTree implTree = category.fModule.getMessageImplementation(messageName, null);

		    children[i++] = new OutlineObject(implTree != null ? implTree.getStartStop() : null, SymbolType.MESSAGE,
			messageName, category.fModule);
		}
	    } else if (category.fName.equals(sendMsgCategory)) {
		// outgoing messages
		Set<String> messageNames = category.fModule.getOutgoingMessageNames();

		List<OutlineObject> childList = new ArrayList<OutlineObject>();
		for (String messageName : messageNames) {
		    // Depends on setProject having been called first; with no project, this throws
		    // NullPointerException.
		    OutlineSendMessage sendMessage = new OutlineSendMessage(messageName, category.fModule, currentProject
			.getCyriMexModel());
		    sendMessage.setTrees(category.fModule.getOutgoingMessages(messageName));
		    childList.add(sendMessage);
		}
		children = childList.toArray(new OutlineObject[childList.size()]);
	    } else if (category.fName.equals(variablesCategory)) {
		// variables
		Set<String> variableNames = category.fModule.getVariableNames();

		children = new OutlineObject[variableNames.size()];
		int i = 0;
		for (String variableName : variableNames) {
		    // Variables carry no position, so in position-sorted mode they stay ahead of
		    // positioned entries.
		    children[i++] = new OutlineObject(null, SymbolType.VARIABLE, variableName, category.fModule);
		}
	    } else if (category.fName.equals(windowsCategory)) {
		// windows
		children = category.fModule.getWindows().toArray();
	    }
	    // Stays null if fName matches no known category, for example the default "Default".
	    return children;
	}
    }

    /**
     * Called both by hasChildren and by getChildren, so the message lookups run twice for each
     * expanded widget.
     */
    private Object[] getOutlineChildrenOfWidget(Widget widget) {
	List widgetChildren = new ArrayList();
	Module module = widget.getModule();
	// add message infos
	for (String messageName : module.getMessageNames()) {
	    // Messages that have no implementation for this widget are left out.
	    final CyriMexTree tree = module.getMessageImplementation(messageName, widget);
	    if (tree != null) {
		widgetChildren.add(new OutlineObject(tree.getStartStop(), SymbolType.MESSAGE, messageName, module));
	    }
	}

	// add subwidgets, too
	widgetChildren.addAll(widget.getSubWidgets());

	return widgetChildren.toArray();
    }

    @Override
    public Object getParent(Object element) {
	if (element instanceof CategoryObject) {
	    // parent of module
	    return ((CategoryObject) element).fModule;
	} else if (element instanceof OutlineObject) {
	    OutlineObject object = (OutlineObject) element;
	    // Nothing in this class sets widget, so objects built here always fall through to the
	    // category lookup.
	    if (object.widget != null) {
		return object.widget;
	    }

	    // add corresponding category
	    CategoryObject category = new CategoryObject();
	    category.fModule = object.module;
	    switch (object.type) {
	    case MESSAGE:
		category.fName = messagesCategory;
		break;
	    case VARIABLE:
		category.fName = variablesCategory;
		break;
	    case PROCEDURE:
		category.fName = proceduresCategory;
		break;
	    // SEND_MESSAGE objects get a category with the name "Default", which does not match any
	    // shown category.
	    default:
		break;
	    }
	    return category;
	} else if (element instanceof Widget) {
	    // return parent window
	    Widget parentWidget = ((Widget) element).getParent();
	    if (parentWidget != null) {
		return parentWidget;
	    }

	    // if there is no parent, there should be the windows category
	    CategoryObject category = new CategoryObject();
	    category.fName = windowsCategory;
	    category.fModule = ((Widget) element).getModule();
	    return category;
	}
	return null;
    }

    @Override
    public boolean hasChildren(Object element) {
	// Module, Category and OutlineSendMessage have always children
	if (element instanceof Module || element instanceof CategoryObject || element instanceof OutlineSendMessage) {
	    // Module and CategoryObject always have children by construction; an OutlineSendMessage
	    // can still return an empty array.
	    return true;
	}
	// widgets sometimes have one
	if (element instanceof Widget && getOutlineChildrenOfWidget((Widget) element).length > 0) {
	    return true;
	}
	return false;
    }

    @Override
    public Object[] getElements(Object inputElement) {
	// Refreshes again on every request for root elements, so the roots always reflect the current
	// model for the file.
	refreshWithInput(inputElement);
	return currentModules.toArray();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	refreshWithInput(newInput);
    }

    private void refreshWithInput(Object newInput) {
	// check if input is really a file
	if (newInput instanceof IFile) {
	    // The file's absolute location is used as the key for looking up modules in the model.
	    fileName = ((IFile) newInput).getLocation().toPortableString();
	    refresh();
	}
    }

    @Override
    public void moduleChanged(String moduleName) {
	changedModule.put(moduleName, true);
    }

    @Override
    public void moduleFinished(String moduleName) {
	// if we should refresh the view, do so
	if (changedModule.get(moduleName) != null && changedModule.get(moduleName).booleanValue()) {
	    refresh();
	    // The model is recomputed before the page is told to update, so the page reads the fresh
	    // list.
	    page.update();
	}
    }

    /**
     * Refresh the module list with the correct entries.
     */
    private void refresh() {
	// Needs currentProject to be set; with fileName still null this only fetches the model.
	final CyriMexModel model = currentProject.getCyriMexModel();
	if (fileName != null) {
	    // look up the module names defined in fileName
	    Set<String> currentModuleNames = model.getModuleNamesForFilename(fileName);
	    // If the file has no known modules, the previous list is kept rather than cleared.
	    if (currentModuleNames != null) {
		// replace with list of modules
		List<Module> tempModules = new ArrayList<Module>();
		for (String tempModuleName : currentModuleNames) {
		    Module tempModule = model.getModuleByName(tempModuleName);
		    if (tempModule != null) {
			tempModules.add(tempModule);
		    }
		}

		// Replaces the list instead of changing it in place, so arrays already handed out by
		// getElements stay unchanged.
		currentModules = tempModules;
	    }
	}
    }

    /**
     * Notifies the content provider, that a new module with given name (moduleName) is in file with
     * given fileName
     *
     * @param moduleName
     *            name of the Module
     * @param filename
     *            name of the file in which the Module is
     */
    public void newModuleInFile(String moduleName, String filename) {
	// Without a current editor file there is nothing to compare against.
	if (fileName == null) {
	    return;
	}
	try {
	    // Both names go through getUniqueFileName, so different spellings of the same path compare
	    // equal.
	    if (currentProject.getUniqueFileName(filename).equals(currentProject.getUniqueFileName(fileName))) {
		// new module is defined in this file
		currentModules.add(currentProject.getCyriMexModel().getModuleByName(moduleName));
	    }
	} catch (FileNotFoundException e) {
	    InstantEditorPlugin.getDefault().log(e);
	}
    }

    /**
     * Sets the project to the given one.
     *
     * @param project
     */
    public void setProject(CyriMexProject project) {
	currentProject = project;
    }

    /**
     * Returns the project.
     *
     * @return current CyriMexProject
     */
    public CyriMexProject getProject() {
	return currentProject;
    }

    /**
     * Class which represents a Category.
     */
    public class CategoryObject {
	public Module fModule = null;
	public String fName = "Default";

	@Override
	public String toString() {
	    return fName;
	}

	/**
	 * Equality relation for Categories.
	 *
	 * @param obj
	 *            object to compare this category with
	 * @return boolean indicating whether they two are of equal value
	 */
	@Override
	public boolean equals(Object obj) {
	    if (obj instanceof CategoryObject) {
		CategoryObject object = (CategoryObject) obj;
		// Throws NullPointerException if the other category has no module; categories built in
		// this class always set one.
		if (object.fModule.equals(fModule) && object.fName.equals(fName)) {
		    return true;
		} else {
		    return false;
		}
	    } else {
		return false;
	    }
	}

	/**
	 * Returns a hashCode for this category.
	 *
	 * @return the given hashCode
	 */
	@Override
	public int hashCode() {
	    // Consistent with equals, which also uses only module and name.
	    return fModule.hashCode() + fName.hashCode();
	}
    }

    /**
     * Represents a object in the outline view.
     */
    public static class OutlineObject {
	public PositionInFile pos;
	public final String name;
	public final SymbolType type;
	public final Module module;
	public Widget widget;

	public OutlineObject(PositionInFile position, SymbolType type, String name, Module module) {
	    this.pos = position;
	    this.name = name;
	    this.type = type;
	    this.module = module;
	}

	@Override
	public boolean equals(Object obj) {
	    if (obj instanceof OutlineObject) {
		OutlineObject object = (OutlineObject) obj;
		// The module is not compared, so same-named symbols from different modules at equal
		// positions are equal.
		if (object.name.equals(name) && object.type.equals(type)) {
		    // check for the positions too, they must be equal or both null
		    if ((pos == null && object.pos == null) || (object.pos != null && object.pos.equals(pos))) {
			return true;
		    }
		}
		return false;
	    } else {
		return false;
	    }
	}

	@Override
	public int hashCode() {
	    // Like equals, the hash ignores module and widget.
	    return name.hashCode() + type.hashCode() + (pos == null ? 0 : pos.hashCode());
	}

	@Override
	public String toString() {
	    final String typeString = type.toString();
	    // Turns a type name such as PROCEDURE into "Procedure: name"; a type whose toString is
	    // empty would throw here.
	    return Character.toUpperCase(typeString.charAt(0)) + typeString.substring(1).toLowerCase() + ": " + name;
	}

	public Image getIcon() {
	    return null;
	}
    }

    public static class OutlineSendMessage extends OutlineObject {

	private Collection<CyriMexTree> positions;
	private final CyriMexModel model;

	/**
	 * Constructor.
	 *
	 * @param name
	 * @param module
	 * @param model
	 */
	public OutlineSendMessage(String name, Module module, CyriMexModel model) {
	    super(null, SymbolType.SEND_MESSAGE, name, module);
	    this.model = model;
	}

	/**
	 * Set the trees for this object.
	 *
	 * @param trees
	 */
	private void setTrees(Collection<CyriMexTree> trees) {
	    this.positions = trees;
	    // A position is set only when there is exactly one send site; with several, pos stays null
	    // and the node sorts first.
	    if (trees.size() == 1) {
		// set positionInFile to first trees position
		pos = trees.iterator().next().getStartStop();
	    }
	}

	private OutlineObject[] getChildren() {
	    List<OutlineObject> children = new ArrayList<OutlineObject>();
	    // Fails with NullPointerException if setTrees was never called.
	    for (CyriMexTree pos : positions) {
		SendMessage sendMessage = new SendMessage(model, pos, module);
		Collection<CallObject> calledBy = sendMessage.isCalledBy();
		// Send sites with zero or several callers are only logged and get no child entry.
		if (calledBy.size() == 1) {
		    children.add(new OutlineSendMessagePos(pos.getStartStop(), module, calledBy.iterator().next()));
		} else {
		    InstantEditorPlugin.getDefault().log("SendMessage called by more than one object: " + calledBy);
		}
	    }
	    return children.toArray(new OutlineObject[children.size()]);
	}

    }

    public static class OutlineSendMessagePos extends OutlineObject {

	private final CallObject callObject;

	/**
	 * Constructor.
	 *
	 * @param pos
	 * @param module
	 * @param callObject
	 */
	public OutlineSendMessagePos(PositionInFile pos, Module module, CallObject callObject) {
	    // Uses an empty name, so these entries differ only by position in equals and hashCode.
	    super(pos, SymbolType.SEND_MESSAGE, "", module);
	    this.callObject = callObject;
	}

	@Override
	public String toString() {
	    // Assumes pos is not null; getChildren always builds these with a send-site position.
	    return "In " + callObject.getDescription() + " on line " + pos.getBeginLine();
	}

	@Override
	public Image getIcon() {
	    return CyriMexIconProvider.getImage(callObject);
	}

    }

}
