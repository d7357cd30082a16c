/*
 * Builds a model's call graph as files finish parsing. One instance per model is kept in a static
 * map. For each module of a finished file, completedParsingFile first links macro calls recorded
 * so far under an ancestor module to the module's own procedures of the same name. It then walks
 * the module tree with a CallCollector whose CallRecorder turns each found macro call, message
 * send and message implementation into edges in the model. Macro calls are also stored in
 * calledMacros, the state shared between these steps, so that modules parsed later can pick them
 * up.
 */
package org.cyrimex.parser.call;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.Tree;
import org.cyrimex.parser.CallCollector;
import org.cyrimex.parser.ICallListener;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.CyriMexTreeAlgorithms;
import org.cyrimex.parser.ParserLogging;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.model.AbstractImplementableSourceObject;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;

public class CalledByListener {

	/**
	 * Receives the call sites that CallCollector finds while walking the tree of the given module,
	 * and writes edges for them into the model.
	 */
	private final class CallRecorder implements ICallListener {

		private final Module module;

		public CallRecorder(Module module) {
			this.module = module;
		}

		@Override
		public void foundMacroTree(Tree macroTree) {
			// The called macro's name is the last child of the call tree.
			String macroName = macroTree.getChild(macroTree.getChildCount() - 1).getText();
			putCallMacro((CyriMexTree) macroTree, macroName);
		}

		private void putCallMacro(CyriMexTree tree, String name) {
			List<CallObject> callingObjects = getCallingObjects(tree);

			// A single child means the name is resolved from the current module. A first child of
			// SUPER_MODULE starts resolution at the parent module. Any other shape records
			// nothing.
			if (tree.getChildCount() == 1) {
				addMacro(callingObjects, name, module, false);
			} else if (tree.getChild(0).getType() == CyriMexParser.SUPER_MODULE) {
				addMacro(callingObjects, name, module, true);
			}
		}

		/**
		 * The callers are taken from the enclosing definition. A macro definition gives one
		 * CallMacro, a message implementation gives one CallMessage per leading message ID (all
		 * sharing the implementation tree), and an access path gives one AccessPath. Without such
		 * an ancestor the list is empty and the case is logged.
		 */
		private List<CallObject> getCallingObjects(CyriMexTree tree) {
			Tree parentStatement = getParentStatement(tree);
			List<CallObject> callingObjects = new ArrayList<CallObject>();
			if (parentStatement != null) {
				if (parentStatement.getType() == CyriMexParser.DEFINE_MACRO) {
					callingObjects.add(new CallMacro(parentStatement.getChild(0)
							.getText(), module.getName(), model));
				} else if (parentStatement.getType() == CyriMexParser.MESSAGE_IMPL) {
					// The great-grandparent of the implementation is taken as the owning node;
					// getWidgetString returns "" unless it is a widget or window node.
					Tree parentWidget = parentStatement.getParent().getParent().getParent();
					String widgetString = getWidgetString(parentWidget);
					int i = 0;
					Tree child = parentStatement.getChild(i);
					// The loop stops at the first child that is not a MESSAGE_ID, or at the end of
					// the children.
					while (child != null && child.getType() == CyriMexParser.MESSAGE_ID) {
						Tree messageID = child.getChild(0);
						callingObjects.add(new CallMessage(module.getName(), widgetString,
								messageID.getText(), (CyriMexTree) parentStatement, model));
						i++;
						child = parentStatement.getChild(i);
					}
				} else if (parentStatement.getType() == CyriMexParser.ACCESS_PATH) {
					callingObjects.add(new AccessPath((CyriMexTree) parentStatement, model, module));
				}
			} else {
				ParserLogging.getDefault().log("Unexpected statement-type!\n" + tree.getParent());
			}
			return callingObjects;
		}

		/**
		 * Returns the nearest ancestor that is a macro definition, a message implementation or an
		 * access path, or null when none exists.
		 */
		private Tree getParentStatement(Tree macroTree) {
			Tree parentStatement = macroTree.getParent();
			while (parentStatement != null
					&& parentStatement.getType() != CyriMexParser.DEFINE_MACRO
					&& parentStatement.getType() != CyriMexParser.MESSAGE_IMPL
					&& parentStatement.getType() != CyriMexParser.ACCESS_PATH) {
				parentStatement = parentStatement.getParent();
			}
			return parentStatement;
		}

		private void addMacro(List<CallObject> callingObjects,
				String calledMacroName,
				Module module,
				boolean superModule) {
			// The callers are first stored under the name and starting module for
			// completedParsingFile, then linked to the first implementation found walking up from
			// there. Example: a call to "init" in module C, which lacks init while its parent B
			// has it, gives an edge to B::init. If no module in the chain implements the name,
			// only the table entry remains.
			Module parentModule = superModule ? module.getParentModule() : module;
			Set<CallObject> set = calledMacros.get(calledMacroName, parentModule);
			if (set == null) {
				set = new HashSet<>();
				calledMacros.put(calledMacroName, parentModule, set);
			}
			set.addAll(callingObjects);
			while (parentModule != null) {
				if (parentModule.getProcedureImplementation(calledMacroName) != null) {
					putMacroCall(parentModule.getName(), calledMacroName, callingObjects);
					break;
				}
				parentModule = parentModule.getParentModule();
			}
		}

		private void putMessageCalls(String name, SendMessage sendMessage) {
			// The target is name-only: a ProxyMessage for that name, which foundMessageImplTree
			// links to every implementation of it.
			model.putCall(sendMessage, new ProxyMessage(name, model));
		}

		@Override
		public void foundSendMessageTree(Tree messageTree) {
			// The enclosing callers get an edge to a SendMessage node, and the module records the
			// outgoing message, before the target is resolved from the form of child 1.
			CyriMexTree tree = (CyriMexTree) messageTree;
			List<CallObject> callingObjects = getCallingObjects(tree);
			SendMessage sendMessage = new SendMessage(model, tree, module);
			putCalls(callingObjects, sendMessage);
			module.addOutgoingMessage(SendMessage.getName(tree),
					tree);
			Tree messageID = messageTree.getChild(1);
			int messageIDType = messageID.getType();
			switch (messageIDType) {
				// A plain ID is only expected to be "STACK" and gets no target edge; any other ID
				// is logged.
				case CyriMexParser.ID:
					if (!"STACK".equals(messageID.getText())) {
						ParserLogging.getDefault()
								.log("Unexpected message-structure: " + messageID);
					}
					break;
				case CyriMexParser.ACCESS_PATH:
					// An access path typed as a message falls through to the MESSAGE_ID case;
					// other access paths are logged and skipped.
					if (((CyriMexTree) messageID).getSymbolType() != SymbolType.MESSAGE) {
						ParserLogging.getDefault()
								.log("Unexpected message-structure: " + messageID);
						break;
					}
					// a message access path is handled like a message call
				case CyriMexParser.MESSAGE_ID: {
					// With DIRECT target objects known, the send links to each object's concrete
					// implementation; otherwise it links to the ProxyMessage for the name.
					String messageName = messageID.getChild(0).getText();
					Collection<AbstractImplementableSourceObject> objects = getObjectsIfSendMsgDirect(
							tree);
					if (!objects.isEmpty()) {
						for (AbstractImplementableSourceObject object : objects) {
							model.putCall(sendMessage,
									CallMessage.create(object, messageName, model));
						}
					} else {
						putMessageCalls(messageName, sendMessage);
					}
					break;
				}
				case CyriMexParser.NIL:
					// A NIL target means the overridden implementation: each calling message
					// implementation links to its super message if one exists, and other callers
					// are logged.
					for (CallObject callingObject : callingObjects) {
						if (callingObject instanceof CallMessage) {
							CallMessage superMessage = ((CallMessage) callingObject).getSuperMessage();
							if (superMessage != null) {
								model.putCall(sendMessage, superMessage);
							}
						} else {
							ParserLogging.getDefault()
									.log("Unexpected calling object: " + callingObject);
						}
					}
					break;
				default:
					ParserLogging.getDefault().log("Unexpected message-structure: " + messageID);
			}
		}

		/**
		 * Only a send whose third child is DIRECT gets target objects, taken from the statement
		 * just before it; otherwise the set is empty.
		 */
		private Collection<AbstractImplementableSourceObject> getObjectsIfSendMsgDirect(Tree tree) {
			Collection<AbstractImplementableSourceObject> objects = new HashSet<AbstractImplementableSourceObject>();
			if (tree.getChildCount() > 2 && "DIRECT".equals(tree.getChild(2).getText())) {
				objects = checkPredecessorForObjects(tree);
			}
			return objects;
		}

		private Collection<AbstractImplementableSourceObject> checkPredecessorForObjects(Tree tree) {
			Collection<AbstractImplementableSourceObject> objects = new HashSet<AbstractImplementableSourceObject>();
			// When the send is its parent's first statement and that parent is an IF, the search
			// moves to the statement before the IF. Other parents are logged and give an empty
			// set.
			int sendMsgIndex = tree.getChildIndex();
			if (sendMsgIndex > 0) {
				Tree predecessor = tree.getParent().getChild(sendMsgIndex - 1);
				objects = checkLastStatementForObjects(predecessor);
			} else {
				Tree parent = tree.getParent();
				if (parent.getType() == CyriMexParser.IF) {
					objects = checkPredecessorForObjects(parent);
				} else {
					ParserLogging.getDefault()
							.log("What about " + parent + " as parent of SendMsg(, DIRECT)?");
				}
			}
			return objects;
		}

		private Collection<AbstractImplementableSourceObject> checkLastStatementForObjects(
				Tree predecessor) {
			// An IV command is inspected directly. A CASE merges the results of every entry's last
			// statement, and a BLOCK uses its last statement. Any other statement gives an empty
			// set.
			Collection<AbstractImplementableSourceObject> objects = new HashSet<AbstractImplementableSourceObject>();
			if (predecessor.getType() == CyriMexParser.IV_COMMAND) {
				objects = checkIVCommandForObjects(predecessor);
			} else if (predecessor.getType() == CyriMexParser.CASE) {
				for (int i = 0; i < predecessor.getChildCount(); i++) {
					Tree caseEntry = predecessor.getChild(i);
					Tree lastStatement = caseEntry.getChild(caseEntry.getChildCount() - 1);
					objects.addAll(checkLastStatementForObjects(lastStatement));
				}
			} else if (predecessor.getType() == CyriMexParser.BLOCK) {
				Tree lastStatement = predecessor.getChild(predecessor.getChildCount() - 1);
				objects = checkLastStatementForObjects(lastStatement);
			}
			return objects;
		}

		private Collection<AbstractImplementableSourceObject> checkIVCommandForObjects(
				Tree predecessor) {
			Collection<AbstractImplementableSourceObject> objects = new HashSet<AbstractImplementableSourceObject>();
			// For "Widget", one child means the enclosing widget or window definition, two
			// children look up windows named by child 1, and more children look up widgets named
			// by child 2. Null results are removed afterwards.
			if ("Widget".equals(predecessor.getChild(0).getText())) {
				switch (predecessor.getChildCount()) {
					case 1:// Find enclosing widget or window definition
						Tree parentTree = predecessor.getParent();
						while (parentTree != null
								&& parentTree.getType() != CyriMexParser.WIDGET
								&& parentTree.getType() != CyriMexParser.WIDGET_WINDOW) {
							parentTree = parentTree.getParent();
						}
						if (parentTree != null) {
							objects.add(CyriMexTreeAlgorithms
									.getWidget((CyriMexTree) parentTree, module));
						}
						break;
					case 2:
						objects = new HashSet<AbstractImplementableSourceObject>(
								CyriMexTreeAlgorithms.findWindows(module,
										(CyriMexTree) predecessor.getChild(1)));
						break;
					default:
						objects = new HashSet<AbstractImplementableSourceObject>(
								CyriMexTreeAlgorithms.findWidgets(module,
										(CyriMexTree) predecessor.getChild(2)));
						break;
				}
				objects.remove(null);
			} else if ("Module".equals(predecessor.getChild(0).getText())) {
				Tree moduleTree = predecessor;
				while (moduleTree != null && moduleTree.getType() != CyriMexParser.MODULE_TREE) {
					moduleTree = moduleTree.getParent();
				}
				if (moduleTree != null) {
					String moduleName = moduleTree.getChild(0).getChild(0).getText();
					Module module = model.getModuleByName(moduleName);
					objects.add(module);
				}
			} else if (!"Execute".equals(predecessor.getChild(0).getText())) {
				ParserLogging.getDefault().log("What about " + predecessor.getChild(0).getText()
						+ " in front of SendMsg(, DIRECT)?");
			}
			return objects;
		}

		@Override
		public void foundMessageImplTree(Tree messageTree) {
			// Child 0 is passed so that the search for the enclosing statement reaches this
			// implementation. Each CallMessage found gets an incoming edge from the ProxyMessage
			// of its name, which lets name-only sends reach it.
			List<CallObject> messageImpls = getCallingObjects(
					(CyriMexTree) messageTree.getChild(0));
			for (CallObject messageImpl : messageImpls) {
				List<CallObject> proxyList = Arrays.asList(new CallObject[] {
						new ProxyMessage(((CallMessage) messageImpl).getName(), model) });
				putCalls(proxyList, messageImpl);
			}
		}
	}

	/**
	 * Returns "Window::" or "Window::Widget::" for a WIDGET or WIDGET_WINDOW node, and ""
	 * otherwise. The window is found by stepping up two levels at a time until its parent is
	 * MODULE_TREE. A WIDGET whose second child is WIDGET_FLAGS is named by its first child;
	 * otherwise the name comes from the name/alias pair in the second child.
	 */
	public static String getWidgetString(Tree widget) {
		String widgetString = "";
		if (widget.getType() == CyriMexParser.WIDGET
				|| widget.getType() == CyriMexParser.WIDGET_WINDOW) {
			Tree window = widget;
			while (window.getParent().getType() != CyriMexParser.MODULE_TREE) {
				window = window.getParent().getParent();
			}
			widgetString = window.getChild(0).getText() + "::";
			if (!widget.equals(window)) {
				switch (widget.getType()) {
					case CyriMexParser.WIDGET:
						if (widget.getChild(1).getType() == CyriMexParser.WIDGET_FLAGS) {
							widgetString = widgetString + widget.getChild(0) + "::";
						} else {
							CyriMexTreeAlgorithms.NameAliasPair nameAliasPair = CyriMexTreeAlgorithms
									.getNameAndAliasFromWidget((CyriMexTree) widget.getChild(1));
							widgetString = widgetString + nameAliasPair.name + "::";
						}
						break;
					case CyriMexParser.WIDGET_WINDOW:
						widgetString = widgetString + widget.getChild(0).getText() + "::";
						break;
				}
			}
		}
		return widgetString;
	}

	/**
	 * Links every caller to a CallMacro for this module and name.
	 */
	protected void putMacroCall(String moduleName, String macroName, List<CallObject> callingObjects) {
		CallMacro calledMacro = new CallMacro(macroName, moduleName, model);
		putCalls(callingObjects, calledMacro);
	}

	protected void putCalls(List<CallObject> callingObjects, CallObject calledObject) {
		for (CallObject callingObject : callingObjects) {
			model.putCall(callingObject, calledObject);
		}
	}

	// fields

	Table<String, Module, Set<CallObject>> calledMacros = HashBasedTable.create();

	// instance handling

	private static final Map<CyriMexModel, CalledByListener> listeners = new HashMap<CyriMexModel, CalledByListener>();

	/**
	 * The model receives all edges and resolves modules by name.
	 */
	final CyriMexModel model;

	private CalledByListener(CyriMexModel model) {
		this.model = model;
	}

	/**
	 * Creates the listener on the first request for a model, then returns that same instance until
	 * removeModel is called.
	 */
	public static CalledByListener getCalledByListenerForModel(CyriMexModel model) {
		if (!listeners.containsKey(model)) {
			listeners.put(model, new CalledByListener(model));
		}
		return listeners.get(model);
	}

	/**
	 * Drops the listener, and with it its calledMacros table, so the next request for this model
	 * starts empty.
	 */
	public static void removeModel(CyriMexModel model) {
		listeners.remove(model);
	}

	public void completedParsingFile(String filename) {
		Set<String> moduleNames = model.getModuleNamesForFilename(filename);
		for (String moduleName : moduleNames) {
			Module module = model.getModuleByName(moduleName);

			Set<String> macroNames = module.getProcedureNames();
			// For each procedure, callers recorded under the same name at the nearest ancestor
			// with an entry are also linked to this module's macro, and the walk stops at that
			// ancestor. Example: calls to "init" recorded at B, where C extends B and implements
			// init, gain an edge to C::init.
			for (String macroName : macroNames) {
				Module parentModule = module.getParentModule();
				while (parentModule != null) {
					if (calledMacros.contains(macroName, parentModule)) {
						for (CallObject obj : calledMacros.get(macroName, parentModule)) {
							putMacroCall(moduleName, macroName, Arrays.asList(new CallObject[] {obj}));
						}
						break;
					}
					parentModule = parentModule.getParentModule();
				}
			}

			CyriMexTree moduleTree = module.getTree();
			if (moduleTree != null) {
				// Only after that linking step are this module's own calls collected, so its
				// entries affect modules handled later.
				CallCollector callCollector = new CallCollector(new CommonTreeNodeStream(moduleTree));
				callCollector.setCallListener(new CallRecorder(module));
				callCollector.downup(moduleTree);
			}
		}
	}

}
