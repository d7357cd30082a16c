package org.cyrimex.parser.model;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.Token;
import org.cyrimex.parser.IExternStatementsListener;
import org.cyrimex.parser.IParserAppsWhModelListener;
import org.cyrimex.parser.IParserConfigModelListener;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.ParserLogging;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.StaticVarException;
import org.cyrimex.parser.WidgetType;
import org.cyrimex.parser.call.AbstractModuleCallObject;
import org.cyrimex.parser.call.CallObject;
import org.cyrimex.parser.call.ProxyMessage;
import org.cyrimex.parser.internal.ClassInformationProvider;
import org.cyrimex.parser.internal.DllClassProvider;
import org.cyrimex.parser.problems.AmbiguousWidgetHierarchyException;
import org.cyrimex.parser.problems.ClassDefinitionException;
import org.cyrimex.parser.problems.UnknownWidgetException;

/**
 * The Model collects information from within the modules and provides functions
 * to evaluate + analyse it.
 */
public class CyriMexModel implements IParserConfigModelListener, IParserAppsWhModelListener,
		IModelInformationProvider, IExternStatementsListener {

	/**
	 * Mapping from all module names to corresponding modules.
	 */
	private final Map<String, Module> modules = new HashMap<String, Module>();

	/**
	 * GlobalModule contains name and infos about default values of Global Vars
	 */
	private final Module globalModule;

	/**
	 * Set of all messages added for modules that are not in the model.
	 */
	private final Set<String> extMessages = new HashSet<String>();
	private final IUniqueFileNameProvider fileNameProvider;

	/**
	 * Classes which are interested in changes performed on this Model (f.e. a
	 * module that was added).
	 */
	private final List<IModelChangeListener> changeListeners = Collections
			.synchronizedList(new ArrayList<IModelChangeListener>());

	/**
	 * Map from filenames to the names of all modules within.
	 */
	private final Map<String, Set<String>> modulesInFile = new HashMap<String, Set<String>>();

	/**
	 * Maps class names to their corresponding classes.
	 */
	private final Map<String, IVClass> classNameMap = new HashMap<String, IVClass>();

	/**
	 * Maps class names to class numbers.
	 */
	private final Map<String, Integer> classNoMap = new HashMap<String, Integer>();

	/**
	 * Set of all segment names.
	 */
	private final Set<String> segmentNames = new HashSet<String>();
	
	public abstract class DictEntry {
		
		public final String name;
		public final int number;
		
		public final CyriMexTree declaration;
		
		public DictEntry hides;
		public DictEntry hiddenBy;
		
		DictEntry(CyriMexTree declaration, String name, int number) {
			this.declaration = declaration;
			this.name = name;
			this.number = number;
		}
		
		public void hide(DictEntry entry) {
			this.hides = entry;
			entry.hiddenBy = this;
		}
		
		public PositionInFile getPosition() {
			return declaration.getStartStop();
		}
		
		public CyriMexTree getTree() {
			return declaration;
		}
		
		public boolean isSlot() {
			return false;
		}
		
		public boolean isSpecifier() {
			return false;
		}
		
		@Override
		public String toString() {
			return this.getTypeString() + "(" + name + ", " + number + ")";
		}
		
		public abstract String getTypeString();
		
	}

	public class Slot extends DictEntry {
		
		final List<String> descriptions;
		final String type;
		
		public Slot overwrites;
		public Slot overwrittenBy;

		Slot(CyriMexTree declaration, String name, int number, List<String> descriptions, String type) {
			super(declaration, name, number);
			this.descriptions = descriptions;
			this.type = type;
		}
		
		public void overwrite(Slot slot) {
			this.overwrites = slot;
			slot.overwrittenBy = this;
		}

		@Override
		public boolean isSlot() {
			return true;
		}

		@Override
		public String getTypeString() {
			return "Slot";
		}
		
	}

	public class Specifier extends DictEntry {

		public Specifier overwrites;
		public Specifier overwrittenBy;

		Specifier(CyriMexTree declaration, String name, int number) {
			super(declaration, name, number);
		}

		public void overwrite(Specifier specifier) {
			this.overwrites = specifier;
			specifier.overwrittenBy = this;
		}

		@Override
		public boolean isSpecifier() {
			return true;
		}

		@Override
		public String getTypeString() {
			return "Specifier";
		}
		
	}

	private final Map<String, Slot> slotsByName = new HashMap<String, Slot>();
	private final Map<Integer, Slot> slotsByNumber = new HashMap<Integer, Slot>();
	/**
	 * Map from file name to list of slots within the file. Note that file names
	 * are stored with '/' as path separator.
	 */
	private final Map<String, List<Slot>> slotsByFile = new HashMap<String, List<Slot>>();


	private final Map<String, Specifier> specifiersByName = new HashMap<String, Specifier>();
	private final Map<Integer, Specifier> specifiersByNumber = new HashMap<Integer, Specifier>();
	private final Map<String, List<Specifier>> specifiersByFile = new HashMap<String, List<Specifier>>();
	/**
	 * Maps each caller to the objects it calls; backwardCalls maps each callee
	 * to its callers.
	 */
	final Multimap<CallObject, CallObject> forwardCalls = HashMultimap.create();
	final Multimap<CallObject, CallObject> backwardCalls = HashMultimap.create();

	private final ImmutableMap<String, IVClass> predefinedClasses =
			ClassInformationProvider.getInformationForClasses();

	private Map<String, Module> providers = new HashMap<String, Module>();

	/**
	 * Constructor
	 */
	public CyriMexModel(IUniqueFileNameProvider fileNameProvider) {
		// GLOBAL is registered at construction and re-added by resetModuleMap, so it is always in
		// the module map unless removed by name.
		this.fileNameProvider = fileNameProvider;
		this.globalModule = new Module(this, "GLOBAL");
		this.modules.put("GLOBAL", this.globalModule);
	}

	/**
	 * Add a new statement to the given module
	 *
	 * @param moduleName
	 *            The name of the module to add the statement
	 * @param parentName
	 *            The name of the parent Module
	 * @param implementingFile
	 *            The file where the module is implemented
	 * @param externalMsgs
	 *            A Set of the external Messages of that Module
	 * @param provideMsg
	 *            provide Message or null if none was provided
	 * @param statementsFile
	 *            The file where the statements were found
	 * @param statementsModuleName
	 *            The name of the module where the extern statements were found
	 * @throws FileNotFoundException
	 */
	public void externStatementAdded(String moduleName, String parentName, String implementingFile,
			Set<String> externalMsgs, String provideMsg, String statementsFile,
			String statementsModuleName) throws FileNotFoundException {
		// A module first met through Extern() is created here but only registered in the model
		// when it has an implementing file; without one the method returns after recording the
		// provider.
		Module module = getModuleByName(moduleName);
		if (module == null) {
			module = new Module(this, moduleName, externalMsgs);
		} else {
			module.addExternMessages(externalMsgs);
			if (parentName != null) {
				module.setParent(parentName);
			}
		}
		if (provideMsg != null) {
			this.setProvider(provideMsg, module);
		}
		if (implementingFile == null) {
			return;
		} else if (parentName == null) {
			this.globalModule.addChild(moduleName);
		} else {
			Module parent = getModuleByName(parentName);
			if (parent == null) {
				parent = new Module(this, parentName);
				this.modules.put(parentName, parent);
			}
			parent.addChild(moduleName);
			module.setParent(parentName);
		}
		this.modules.put(moduleName, module);
		// The unique apps-wh file name is what the module and the file index both store.
		implementingFile = this.fileNameProvider.getUniqueAppsWhFileName(implementingFile);
		module.setFileName(implementingFile);
		this.rememberModuleInFile(moduleName, implementingFile);
	}

	public void moduleDefinitionFound(String module, String firstFile) {
		if (!modules.containsKey(module)) {
			// A module found in a file other than the start file without an earlier Extern() entry
			// is logged but still added.
			if (this.startFile != null && !this.startFile.equals(firstFile)) {
				ParserLogging.getDefault().log(
						"Found module '" + module + "' in '" + firstFile
								+ "', which has no Extern() definition");
			}
			Module m = new Module(this, module, new HashSet<String>());
			m.setFileName(firstFile);
			modules.put(module, m);
			rememberModuleInFile(module, firstFile);
		} else {
			Module m = modules.get(module);
			m.setFileName(firstFile);
			rememberModuleInFile(module, firstFile);
		}
		// Listeners hear of the module whether it was new or already known.
		informNewModule(module, firstFile);
	}

	private void setProvider(String provideMsg, Module module) {
		this.providers.put(provideMsg, module);
	}

	public Module getProvider(String providerMessage) {
		return this.providers.get(providerMessage);
	}

	public Map<String, Module> getProviders() {
		return this.providers;
	}

	public void providerAdded(String moduleName, Token providerTag) {
		getModuleByName(moduleName).addProvider(providerTag);
	}

	public boolean isProviderInModule(String moduleName, String providerID) {
		return getModuleByName(moduleName).isProvider(providerID);
	}

	public boolean isMacroInProvider(String moduleName, String providerID, String macroName) {
		return getModuleByName(moduleName).isProviderForMacro(providerID, macroName);
	}
	
	private Multimap<Module, CallObject> callObjectsInModule = HashMultimap.create();

	/**
	 * tells the model that a new call was made
	 *
	 * @param callingObject
	 *            The CallObject of the message caller
	 * @param calledObj
	 *            The CallObject of the message which is called (callee)
	 */
	public void putCall(final CallObject callingObject, final CallObject calledObj) {
		if (calledObj == null || callingObject == null) {
			return;
		} else {
			putCallObjectForModule(callingObject);
			putCallObjectForModule(calledObj);
		}
		// Both directions are stored so callers and callees can each be found without scanning; a
		// null on either side records nothing.
		forwardCalls.put(callingObject, calledObj);
		backwardCalls.put(calledObj, callingObject);
	}
	
	private void putCallObjectForModule(CallObject callObject) {
		if (callObject instanceof AbstractModuleCallObject) {
			callObjectsInModule.put(((AbstractModuleCallObject) callObject).getModule(), callObject);
		}
	}
	
	/**
	 * Clears every call edge touching the module's call objects; the reverse direction is cleaned
	 * only for ProxyMessage partners, so other partners keep their stale entries in the opposite
	 * map.
	 */
	protected void removeCallObjectsForModule(Module module) {
		for (CallObject object : this.callObjectsInModule.get(module)) {
			Collection<CallObject> removeds = this.forwardCalls.removeAll(object);
			for (CallObject removed : removeds) {
				if (removed instanceof ProxyMessage) {
					this.backwardCalls.remove(removed, object);
				}
			}
			removeds = this.backwardCalls.removeAll(object);
			for (CallObject removed : removeds) {
				if (removed instanceof ProxyMessage) {
					this.forwardCalls.remove(removed, object);
				}
			}
		}
	}

	/**
	 * Gives a list of all methods which are called FROM the object
	 *
	 * @param object
	 *            The CallObject of the calling object
	 * @return A set of all objects which are called FROM object
	 */
	public Collection<CallObject> getCallsFromObject(final CallObject object) {
		// A copy is returned so callers can iterate while the call graph changes.
		return new HashSet<CallObject>(forwardCalls.get(object));
	}

	/**
	 * Returns a list of all methods which are called TO the object
	 *
	 * @param object
	 *            The CallObject of the called object
	 * @return A set of all objects which call TO object
	 */
	public Collection<CallObject> getCallsToObject(final CallObject object) {
		return new HashSet<CallObject>(backwardCalls.get(object));
	}

	/**
	 * Returns the Map containing all modules. (Name of module -> module)
	 *
	 * @return all modules as Map
	 */
	public Map<String, Module> getModules() {
		return this.modules;
	}

	/**
	 * Informs all change listeners, that a module is waiting to be parsed.
	 *
	 * @param moduleName
	 *            Name of the new module.
	 * @param fileName
	 *            Name of file where the new module comes from.
	 */
	public void informNewModule(String moduleName, String fileName) {
		for (IModelChangeListener c : this.changeListeners) {
			c.newModuleInFile(moduleName, fileName);
		}
	}

	/**
	 * Adds a change listener to the list of all listeners.
	 *
	 * @param l
	 *            The listener to be added.
	 */
	public void addModelChangeListener(IModelChangeListener l) {
		if (l != null) {
			this.changeListeners.add(l);
		}
	}

	/**
	 * Removes a change listener from the list of all listeners.
	 *
	 * @param l
	 *            The listener to be removed.
	 */
	public void removeModelChangeListener(IModelChangeListener l) {
		if (l != null) {
			this.changeListeners.remove(l);
		}
	}

	/**
	 * Informs all change listeners, that a module was changed or added.
	 *
	 * @param moduleName
	 *            Name of the new module.
	 */
	private void informModuleChanged(String moduleName) {
		// Locks the synchronized list so that notification does not overlap with concurrent add or
		// remove of listeners.
		synchronized (changeListeners) {
			for (IModelChangeListener c : this.changeListeners) {
				c.moduleChanged(moduleName);
			}
		}
	}

	/**
	 * Informs that a module has been finished parsing and calculating.
	 * @param moduleName
	 */
	public void moduleFinished(String moduleName) {
		synchronized (changeListeners) {
			for (IModelChangeListener c : this.changeListeners) {
				c.moduleFinished(moduleName);
			}
		}
	}

	/**
	 * Remembers that the module with moduleName is defined in fileName. This
	 * method should only be used if it is absolute certain, that the module is
	 * defined there. E.g. when parsing a module.
	 *
	 * @param module
	 * @param fileName
	 */
	public void rememberModuleInFile(String module, String fileName) {
		try {
			// File names are keyed by their unique form so different spellings of one file share
			// one entry; if the file cannot be found nothing is recorded and only a log entry is
			// made.
			fileName = this.fileNameProvider.getUniqueFileName(fileName);
			if (!this.modulesInFile.containsKey(fileName)) {
				Set<String> moduleSet = new HashSet<String>();
				moduleSet.add(module);
				this.modulesInFile.put(fileName, moduleSet);
			} else {
				this.modulesInFile.get(fileName).add(module);
			}
		} catch (FileNotFoundException e) {
			ParserLogging.getDefault().log("Module " + module
					+ " could not be remembered to be in " + fileName + " because it could not be found.", e);
		}
	}

	public void moduleImplementationAdded(String name,
			PositionInFile location) {
		Module module = getModuleByName(name);
		try {
			// If the unique name cannot be resolved the file name is left unchanged, but the
			// implementation position is still set.
			String uniqueFileName = this.fileNameProvider.getUniqueFileName(location.getFilename());
			module.setFileName(uniqueFileName);
		} catch (FileNotFoundException e) {
			ParserLogging.getDefault().log("The filename " + location.getFilename() + " for module " + name + " could not be set, because it was not found.", e);
		}
		module.setImplPos(location.getBeginLine(), location.getBeginPos(), location.getEndLine(), location.getEndPos());
	}

	/**
	 * Removes a specific module.
	 *
	 * @param moduleName
	 * 			  The name of the module to be removed.
	 */
	public void moduleRemoved(String moduleName) {
		modules.remove(moduleName);
		informModuleChanged(moduleName);
	}

	/**
	 * Sets the parentname of an specific module if his parent wasn't already set
	 * @param moduleName
	 * 			Name of the module which has to set his parent
	 * @param parentName
	 * 			Name of the parent of the module
	 * @param shouldGoDeep
	 * 			Whether the parent is set even if one was already set
	 */
	public void modulesParentSet(String moduleName, String parentName, boolean shouldGoDeep){
		// A module may not be its own parent.
		if(moduleName.equals(parentName)){
			return;
		}
		Module module = this.modules.get(moduleName);
		// An existing parent is kept unless shouldGoDeep is set; no parent or GLOBAL counts as
		// unset.
		if(shouldGoDeep || module.getParentsName() == null || module.getParentsName().equals("GLOBAL")){
			module.setParent(parentName);
		}
	}

	/**
	 * Change the name of a module.
	 *
	 * @param oldName
	 * 			Name the module has until now
	 * @param newName
	 * 			Name the module will have after calling this method
	 */
	public void changeModuleName(String oldName,String newName){
		// Unknown old names are ignored; renaming onto an existing name replaces that module in
		// the map.
		if (!modules.containsKey(oldName)){
			return;
		}
		Module tempModule = modules.get(oldName);
		modules.remove(oldName);
		tempModule.setName(newName);
		modules.put(newName, tempModule);
	}

	/**
	 * Returns the messages added for modules that are not in the model.
	 */
	@Override
	public Set<String> getExternalMessages() {
		return this.extMessages;
	}

	/**
	 * Get a specific Module by its name
	 *
	 * @param name
	 *            name of the module
	 * @return The module
	 */
	@Override
	public Module getModuleByName(String name) {
		return this.modules.get(name);
	}

	/**
	 * Get all global Variables
	 *
	 * @return Collection of all global variable names
	 */
	@Override
	public Set<String> getGlobalVariables() {
		return this.globalModule.getVariableNames();
	}

	/**
	 * Returns the GLOBAL module
	 *
	 * @return The global module
	 */
	public Module getGlobalModule() {
		return this.globalModule;
	}

	/**
	 * Adds a new Global Variable Declaration to the GLOBAL Module.
	 *
	 * @param inModule
	 *            The module where the Global Variable was found
	 * @param variableDeclaration
	 *            Token, which contains Information about the name of the variable
	 */
	@Override
	public void globalVariableAdded(String inModule, Token variableDeclaration) {
		this.globalModule.addVariable(variableDeclaration, false);
		informModuleChanged("GLOBAL");
	}

	/**
	 * Adds a new local variable declaration to a module
	 *
	 * @param module
	 *            Name of the module where the variable declaration ocures
	 * @param variableDeclaration
	 *            Token with the variable name and position
	 */
	@Override
	public void addLocalVariable(String module, Token variableDeclaration) {
		getModuleByName(module).addLocalVariable(variableDeclaration);
		informModuleChanged(module);
	}

	/**
	 * Adds a new procedure declaration to a module
	 *
	 * @param module
	 *            name of the module where the procedure was found
	 * @param name
	 *            name of the declared procedure
	 * @param declaration
	 *            Token with the procedure name and position
	 */
	@Override
	public void addProcedureDecl(String module, String name, Token declaration) {
		getModuleByName(module).addProcedureDecl(name, declaration);
		informModuleChanged(module);
	}

	/**
	 * Adds a new procedure implementation (body) to a module
	 *
	 * @param module
	 *            name of the module where the procedure was found
	 * @param name
	 *            name of the implemented procedure
	 * @param implementationTree
	 *            Tree with the implementation of the procedure
	 */
	@Override
	public void addProcedureImpl(String module, String name, CyriMexTree implementationTree) {
		getModuleByName(module).addProcedureImpl(name, implementationTree);
		informModuleChanged(module);
	}

	/**
	 * Adds a new message to a module
	 *
	 * @param module
	 *            The name of the module where the message was defined
	 * @param name
	 *            The name of the message
	 */
	@Override
	public void addMessage(String module, String name) {
		// Messages for modules not in the model are collected as external messages; listeners are
		// informed either way.
		Module mod = getModuleByName(module);
		if (mod != null) {
			mod.addMessage(name);
		} else {
			this.extMessages.add(name);
		}
		informModuleChanged(module);
	}

	/**
	 * Adds a new message to a module
	 *
	 * @param module
	 *            The name of the module, from where the message was found
	 * @param name
	 *            The name of the message
	 * @param parent
	 *            The UI-Object serving as parent of the message or null
	 * @param impl
	 *            The implementation object.
	 */
	@Override
	public void addMessage(String module, String name, Widget parent, CyriMexTree impl)
			throws DoubleMessageException {
		Module mod = getModuleByName(module);
		if (mod != null) {
			mod.addMessage(name, parent, impl);
			informModuleChanged(module);
		}
	}

	/**
	 * Adds a static or normal variable declaration to a module
	 *
	 * @param module
	 *            The name of the module from where the declaration was found
	 * @param variableDeclaration
	 *            token (name of variable)
	 * @param isStatic
	 *            flag if the variable is static
	 */
	@Override
	public void addVariable(String module, Token variableDeclaration, boolean isStatic)
			throws StaticVarException {
		Module curModule = getModuleByName(module);
		// Passing !isStatic checks for a declaration of the other kind; the first such earlier
		// declaration is reported in the exception.
		if (curModule.isVariableDecl(variableDeclaration.getText(), !isStatic)) {
			Collection<Token> definedVariable = curModule.getMergedVariableDecl(variableDeclaration.getText());
			throw new StaticVarException(variableDeclaration, definedVariable.iterator().next());
		}
		curModule.addVariable(variableDeclaration, isStatic);
		informModuleChanged(module);
	}

	/**
	 * Adds a window to the model
	 *
	 * @param module
	 *            The name of the module where the window appeared
	 * @param name
	 *            The name of the window
	 * @param hierarchy
	 *            The widget hierarchy of the window
	 * @throws DoubleWidgetException
	 */
	@Override
	public Window windowAdded(String module, String name,
			Deque<Widget> hierarchy) throws DoubleWidgetException, AmbiguousWidgetHierarchyException {
		Window window =  getModuleByName(module).windowAdded(name, hierarchy);
		informModuleChanged(module);
		return window;
	}
	
	/**
	 * Amends a window with information about its implementation
	 */
	@Override
	public void windowImplementationAdded(String module, String name,
			Deque<Widget> hierarchy, List<String> windowClassList,
			PositionInFile location) {
		String filename = location.getFilename();
		// Without a file name the implementation is only logged; a file that cannot be resolved
		// still uses the name as given.
		if (filename != null) {
			try {
				filename = this.fileNameProvider.getUniqueFileName(filename);
			} catch (FileNotFoundException e) {
				ParserLogging.getDefault().log("File " + location.getFilename()
						+ " could not be found for adding implementation of widget " + name, e);
			}
			getModuleByName(module).windowImplementedAt(name, hierarchy, filename, windowClassList,
					location.getBeginLine(), location.getBeginPos(), location.getEndLine(), location.getEndPos());
			informModuleChanged(module);
		} else {
			ParserLogging.getDefault().log("Widget implementation added for "
					+ module + "::" + name + " in unknown file");
		}
	}
	
	/**
	 * Creates a new section widget for the model.
	 */
	@Override
	public Widget sectionWidgetAdded(String module,
			Widget parent, WidgetType type) throws DoubleWidgetException, AmbiguousWidgetHierarchyException {
		// Section widgets exist only under grouping widgets; any other parent yields null.
		if (parent instanceof GroupingWidget) {
			GroupingWidget groupingWidget = (GroupingWidget) parent;
			return groupingWidget.addSectionWidget(type);
		} else {
			return null;
		}
		
	}
	
	@Override
	public Widget widgetAdded(String module, Widget parent, String name,
			String actualType, String className, WidgetType type)
			throws WidgetException {
		Widget widget = getModuleByName(module).widgetAdded(name, actualType, getClass(className), parent, type);
		informModuleChanged(module);
		return widget;
	}
	
	@Override
	public void widgetImplementationAdded(String module, Widget widget,
			PositionInFile location) throws DoubleWidgetException, AmbiguousWidgetHierarchyException {
		String filename = location.getFilename();
		if (filename != null) {
			try {
				filename = this.fileNameProvider.getUniqueFileName(filename);
			} catch (FileNotFoundException e) {
				ParserLogging.getDefault().log("File " + location.getFilename()
						+ " could not be found for adding implementation of widget " + widget.getName(), e);
			}
			getModuleByName(module).widgetImplementedAt(widget, filename,
					location.getBeginLine(), location.getBeginPos(),
					location.getEndLine(), location.getEndPos());
			informModuleChanged(module);
		} else {
			ParserLogging.getDefault().log("Widget implementation added for "
					+ module + "::" + widget.getName() + " in unknown file");
		}
		
	}
	
	public void widgetRemoved(String module, String name) {
		
	}

	/**
	 * Attaches two widgets
	 */
	@Override
	public void attach(String module, String parentFragment, String parentWidget,
			String fragment, String child, String flagpos, List<String> flags, int line)
			throws UnknownWidgetException, AmbiguousWidgetHierarchyException {
		Module mod = getModuleByName(module);
		mod.attach(parentFragment, parentWidget, fragment, child, flagpos, flags, line);
	}

	/**
	 * Multiline comments are ignored by the model.
	 */
	@Override
	public void multilineCommentAdded(int beginLine, int beginPos, int endLine, int endPos) {
	}

	/**
	 * Returns a set of the names of all modules that lie within fileName.
	 *
	 * @param fileName
	 * @return Set<String> containing all module names found in the file, or an
	 *         empty set if none are known.
	 */
	public Set<String> getModuleNamesForFilename(String fileName) {
		// Always returns a set, empty when the file is unknown or cannot be resolved; a known set
		// is the live one stored in the index.
		try {
			fileName = this.fileNameProvider.getUniqueFileName(fileName);
			Set<String> moduleNames = this.modulesInFile.get(fileName);
			return moduleNames != null ? moduleNames : new HashSet<String>();
		} catch (FileNotFoundException e) {
			ParserLogging.getDefault().log(e);
			return new HashSet<String>();
		}
	}

	/**
	 * Prepares the data of all dictionaries in this model for reparsing
	 * configuration files. This should only be called before parsing the first
	 * configuration file, not between.
	 */
	public void prepareConfigurationForReparse() {
		// Clears every class, segment, slot and specifier table at once, so calling it midway
		// through the configuration files would lose entries already read.
		this.classNameMap.clear();
		this.classNoMap.clear();
		this.segmentNames.clear();
		this.slotsByName.clear();
		this.slotsByNumber.clear();
		this.slotsByFile.clear();
		this.specifiersByName.clear();
		this.specifiersByNumber.clear();
		this.specifiersByFile.clear();
	}

	public void prepareModulesForReparse(String fileName) {
		Set<String> moduleNames = this.getModuleNamesForFilename(fileName);
		if (moduleNames != null) {
			for (String moduleName : moduleNames) {
				Module m = this.modules.get(moduleName);
				if (m != null) {
					m.prepareForReparse();
				}
			}
		}
	}

	@Override
	public void classAdded(Token nameToken, Token numberToken, String parentName, String comment, boolean isPseudo)
			throws ClassDefinitionException {
		// extract value and check for validity
		String name = nameToken.getText();
		int number;

		// Without an explicit number, pseudo classes fail at once, while other classes take their
		// number from the DLL class id map and fail only if the name is unknown there.
		if (numberToken != null) {
			number = Integer.parseInt(numberToken.getText());
		} else {
			if (isPseudo) {
				throw new ClassDefinitionException(318, nameToken, new String[] { name });
			} else {
				Integer internalId = DllClassProvider.getClassIdMap().get(name);
				if (internalId == null) {
					throw new ClassDefinitionException(319, nameToken, new String[] { name });
				} else {
					number = internalId;
				}
			}
		}

		// check if predefined as pseudo or if already in model
		if (this.classNameMap.containsKey(name)) {
			// The class was seen before in this configuration pass: a different number is an
			// error, while the same number drops the old entry so the definition below replaces
			// it. Comparing via unboxing is needed here because the map holds Integer objects.
			if (this.classNoMap.get(name) != number) {
				throw new ClassDefinitionException(315, nameToken, new String[]{ name, this.classNoMap.get(name).toString() });
			} else {
				// prepare reparse and continue
				this.classNameMap.remove(name);
				this.classNoMap.remove(name);
			}
		} else if (this.classNoMap.containsValue(number)) {
			throw new ClassDefinitionException(310,
					numberToken != null ? numberToken : nameToken,
					new String[]{ String.valueOf(number) });
		}

		// get position
		String filename = nameToken.getInputStream().getSourceName();
		// Token lines count from 1; the model keeps zero-based lines.
		int line = nameToken.getLine() - 1;
		int pos = nameToken.getCharPositionInLine();

		// add class to model
		this.classNameMap.put(name,
				new IVClass(name, this.getClass(parentName != null ? parentName : "CX_CLASS"),
				filename, line, pos, comment));
		this.classNoMap.put(name, number);

		// validate range
		if (isPseudo) {
			// The range check runs after the class has been stored, so an out-of-range class stays
			// in the maps even though the exception is thrown. Pseudo classes must lie in
			// 10000..29999, others in 3..32767.
			if (number < 10000 || number > 29999) {
				throw new ClassDefinitionException(316,
						numberToken,
						new String[]{ String.valueOf(number), name });
			}
		} else if (number < 3 || number > 32767) {
			throw new ClassDefinitionException(317,
					numberToken,
					new String[]{ String.valueOf(number), name });
		}
	}

	@Override
	public boolean isClassname(String string) {
		return this.predefinedClasses.containsKey(string) || this.classNameMap.containsKey(string);
	}

	/**
	 *
	 * @param name
	 * 			Classname
	 * @return Position in file where the class is declared the first time
	 */
	public PositionInFile getClassDeclaration(String name) {
		return this.classNameMap.get(name).getDeclPos();
	}

	/**
	 * Returns the IVClass belonging to a classname which is either predefined or user defined and in the model
	 * @param name
	 * 			Classname of the class
	 * @return the class
	 */
	public IVClass getClass(String name){
		// User-defined classes take precedence over predefined ones of the same name.
		if(this.classNameMap.containsKey(name))
			return this.classNameMap.get(name);
		else
			return this.predefinedClasses.get(name);
	}

	@Override
	public void segmentAdded(String segmentName) {
		this.segmentNames.add(segmentName);
	}

	@Override
	public boolean isSegment(String string) {
		return this.segmentNames.contains(string);
	}

	@Override
	public void slotAdded(CyriMexTree tree, String name, int number,
			List<String> descriptionId, String slotType) {
		Slot slot = new Slot(tree, name, number, descriptionId, slotType);
		dictEntryAdded(tree, slot, this.slotsByName, this.slotsByNumber, this.slotsByFile);
	}

	@Override
	public void specifierAdded(CyriMexTree tree, String name, int number) {
		Specifier specifier = new Specifier(tree, name, number);
		dictEntryAdded(tree, specifier, this.specifiersByName, this.specifiersByNumber, this.specifiersByFile);
	}
	
	private <T extends DictEntry> void dictEntryAdded(
			CyriMexTree tree,
			T entry,
			Map<String, T> dictByName,
			Map<Integer, T> dictByNumber,
			Map<String, List<T>> dictByFile) {
		// A later entry with the same name or number silently replaces the earlier one in these
		// maps, while the file list keeps both.
		dictByName.put(entry.name, entry);
		dictByNumber.put(entry.number, entry);
		// Backslashes become '/' so the same file is found whichever separator the caller used;
		// getDictEntriesByFile normalises the same way.
		String fileName = tree.getTopFile().replaceAll("\\\\", "/");
		if (!dictByFile.containsKey(fileName)) {
			dictByFile.put(fileName, new LinkedList<T>());
		}
		dictByFile.get(fileName).add(entry);
	}
	
	@Override
	public void entryHiddenBySlot(CyriMexTree tree, String name,
			int number, List<String> descriptionId, String slotType) {
		Slot newSlot = new Slot(tree, name, number, descriptionId, slotType);
		entryHidden(tree, newSlot);
	}
	
	@Override
	public void entryHiddenBySpecifier(CyriMexTree tree, String name,
			int number) {
		Specifier newSpecifier = new Specifier(tree, name, number);
		entryHidden(tree, newSpecifier);
	}
	
	public void entryHidden(
			CyriMexTree tree,
			DictEntry newEntry) {
		// Lookup by number searches slots before specifiers, so a slot wins when both share a
		// number; the hidden entry is then dropped from its number map but stays in its name and
		// file maps.
		DictEntry oldEntry = getDictEntry(newEntry.number);
		if (oldEntry != null) {
			newEntry.hide(oldEntry);
			removeDictEntry(newEntry.number);
		}
	}

	@Override
	public void slotOverwritten(CyriMexTree tree, String name,
			int number, List<String> descriptionId, String slotType) {
		Slot newSlot = new Slot(tree, name, number, descriptionId, slotType);
		dictEntryOverwritten(tree, newSlot, this.slotsByName, this.slotsByNumber, this.slotsByFile);
	}
	
	@Override
	public void specifierOverwritten(CyriMexTree tree, String name,
			int number) {
		Specifier newSpecifier = new Specifier(tree, name, number);
		dictEntryOverwritten(tree, newSpecifier, this.specifiersByName, this.specifiersByNumber, this.specifiersByFile);
	}

	private <T extends DictEntry> void overwrite(T newEntry, T oldEntry) {
		// Slots and specifiers are linked only to their own kind; the cast assumes both entries
		// share that kind.
		if (newEntry.isSlot()) {
			((Slot) newEntry).overwrite((Slot) oldEntry);
		} else if (newEntry.isSpecifier()) {
			((Specifier) newEntry).overwrite((Specifier) oldEntry);
		}
	}

	public <T extends DictEntry> void dictEntryOverwritten(
			CyriMexTree tree,
			T newEntry,
			Map<String, T> dictByName,
			Map<Integer, T> dictByNumber,
			Map<String, List<T>> dictByFile) {
		String name = newEntry.name;
		T oldEntry = dictByName.get(name);
		if (oldEntry != null) {
			this.overwrite(newEntry, oldEntry);
			dictByNumber.remove(oldEntry.number);
		}
		// Order matters: the old entry of the same name is linked and unmapped by number first,
		// then any entry of the same number in either dictionary is hidden and unmapped, and only
		// then is the new entry put under its name and number.
		this.entryHidden(tree, newEntry);
		dictEntryAdded(tree, newEntry, dictByName, dictByNumber, dictByFile);
	}

	private DictEntry getDictEntry(int number) {
		DictEntry entry = this.slotsByNumber.get(number);
		return entry == null ? this.specifiersByNumber.get(number) : entry;
	}

	private void removeDictEntry(int number) {
		// Removes from the number map only; the name and file maps keep the entry.
		DictEntry entry = this.getDictEntry(number);
		if (entry != null) {
			if (entry.isSlot()) {
				this.slotsByNumber.remove(number);
			} else if (entry.isSpecifier()) {
				this.specifiersByNumber.remove(number);
			}
		}
	}

	/**
	 * Returns the list entries of a given type belonging to fileName or an
	 * empty list if none were defined there.
	 */
	public <T extends DictEntry> List<T> getDictEntriesByFile(
			String fileName,
			Map<String, List<T>> dictByFile) {
		// An unknown file yields a fresh empty list; a known file returns the stored list itself.
		List<T> slots = dictByFile.get(fileName.replaceAll("\\\\", "/"));
		if (slots == null) {
			return new LinkedList<T>();
		} else {
			return slots;
		}
	}

	/**
	 * Returns the list of slots belonging to fileName or an empty list if not slots were
	 * defined there.
	 *
	 * @param fileName
	 */
	public List<Slot> getSlotsByFile(String fileName) {
		return this.getDictEntriesByFile(fileName, this.slotsByFile);
	}

	public Set<String> getSlotNames() {
		return this.slotsByName.keySet();
	}

	@Override
	public boolean isSlot(String name) {
		return this.slotsByName.containsKey(name);
	}

	@Override
	public boolean isSlot(int number) {
		return this.slotsByNumber.containsKey(number);
	}

	@Override
	public int getSlotNumber(String name) throws IllegalArgumentException {
		if (!isSlot(name)) {
			throw new IllegalArgumentException(name + " is no valid slot.");
		}
		return this.slotsByName.get(name).number;
	}

	@Override
	public String getSlotName(int number) throws IllegalArgumentException {
		if (!isSlot(number)) {
			throw new IllegalArgumentException(number + " is no valid slot number.");
		}
		return this.slotsByNumber.get(number).name;
	}
	
	public List<Specifier> getSpecifiersByFile(String fileName) {
		return this.getDictEntriesByFile(fileName, this.specifiersByFile);
	}
	
	public Set<String> getSpecifierNames() {
		return this.specifiersByName.keySet();
	}
	
	@Override
	public boolean isSpecifier(String specifierName) {
		return this.specifiersByName.containsKey(specifierName);
	}
	
	@Override
	public boolean isSpecifier(int specifierNumber) {
		return this.specifiersByNumber.containsKey(specifierNumber);
	}

	@Override
	public int getSpecifierNumber(String name) throws IllegalArgumentException {
		if (!isSpecifier(name)) {
			throw new IllegalArgumentException(name + " is no valid specifier.");
		}
		return this.specifiersByName.get(name).number;
	}

	@Override
	public String getSpecifierName(int number) throws IllegalArgumentException {
		if (!isSpecifier(number)) {
			throw new IllegalArgumentException(number + " is no valid specifier number.");
		}
		return this.specifiersByNumber.get(number).name;
	}
	
	/**
	 * Returns a copy of all modules, then leaves only GLOBAL and empties the file index and
	 * providers; call graph and class tables are kept.
	 */
	public Map<String, Module> resetModuleMap() {
		Map<String, Module> moduleMap = new HashMap<String, Module>(this.modules);
		this.modules.clear();
		this.modulesInFile.clear();
		this.modules.put("GLOBAL", this.globalModule);
		this.providers.clear();
		return moduleMap;
	}
	
	public Collection<String> getClassNames() {
		Collection<String> names = new HashSet<String>();
		names.addAll(this.classNameMap.keySet());
		names.addAll(this.predefinedClasses.keySet());
		return names;
	}
	
	public void setStartFile(String startFile) {
		this.startFile = startFile;
	}
	
	private static final String CX_CLASS = "CX_CLASS";
	
	private String startFile;
	
}
