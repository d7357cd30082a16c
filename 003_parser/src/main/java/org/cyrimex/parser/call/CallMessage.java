/*
 * Call-graph node for a message implementation in a module, optionally narrowed to a window and a
 * widget inside it. Window and widget are held as names parsed from a "window::widget" string, and
 * the implementation subtree serves as the position. The static create methods build instances
 * from model objects and return null when no implementation exists. getSuperMessage walks the
 * widget derivation chain or the module parent chain to the next implementation. isCalledBy
 * replaces the name-only ProxyMessage by that proxy's own callers.
 */
package org.cyrimex.parser.call;

import java.util.Collection;
import java.util.HashSet;

import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.ParserLogging;
import org.cyrimex.parser.model.AbstractImplementableSourceObject;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.Window;

public class CallMessage extends AbstractModuleCallObject {

	private final String messageName;
	private final String windowName;
	private final String widgetName;
	private final CyriMexTree implTree;

	/**
	 * Looks up the message implementation for the widget described by
	 * widgetString in the named module.
	 * @param moduleName
	 * @param widgetString
	 * @param messageName
	 * @param model
	 */
	public CallMessage(String moduleName, String widgetString, String messageName,
			CyriMexModel model) {
		// The implementation is looked up before delegating: the module is fetched by name twice,
		// and getStringsWidget turns the string into a Widget, which is null for an empty string
		// or a widget name without exactly one match.
		this(moduleName, widgetString, messageName, model.getModuleByName(moduleName)
				.getMessageImplementation(messageName,
						getStringsWidget(widgetString,
								model.getModuleByName(moduleName))), model);
	}

	public CallMessage(String moduleName, String widgetString, String messageName,
			CyriMexTree messageImpl, CyriMexModel model) {
		super(model, model.getModuleByName(moduleName));
		this.messageName = messageName;
		this.implTree = messageImpl;
		// Example: "Main::okButton" gives window "Main" and widget "okButton", and "Main" gives
		// only a window. Parts after the second are ignored. Splitting "" yields one empty
		// element, so the explicit empty check is what leaves both names null.
		String[] widgets = widgetString.split("::");
		if (!"".equals(widgetString) && widgets.length >= 1) {
			windowName = widgets[0];
			if (widgets.length >= 2) {
				widgetName = widgets[1];
			} else {
				widgetName = null;
			}
		} else {
			windowName = null;
			widgetName = null;
		}
	}

	/**
	 * Returns null for any object that is neither a Widget, a Window nor a Module, and for objects
	 * without an implementation.
	 */
	public static CallObject create(AbstractImplementableSourceObject object, String messageName, CyriMexModel model) {
		// Dispatches on the runtime type to the matching overload. Widget is tested first, so an
		// object that is both a Widget and a Window goes to the widget overload.
		if (object instanceof Widget) {
			return create((Widget) object, messageName, model);
		} else if (object instanceof Window) {
			return create((Window) object, messageName, model);
		} else if (object instanceof Module) {
			return create((Module) object, messageName, model);
		} else {
			return null;
		}
	}
	
	/**
	 * The lookup uses the widget's own module, not a caller's module, and the window/widget string
	 * is derived from the widget.
	 */
	public static CallMessage create(Widget widget, String messageName,
			CyriMexModel model) {
		Module widgetsModule = widget.getModule();
		CyriMexTree implTree = widgetsModule.getMessageImplementation(messageName, widget);
		if (implTree != null) {
			return new CallMessage(widgetsModule.getName(),
					getWidgetString(widget), messageName, implTree, model);
		} else {
			return null;
		}
	}

	/**
	 * A module-level message has no widget, so null is passed to the lookup and the widget string
	 * is empty.
	 */
	public static CallMessage create(Module module, String messageName,
			CyriMexModel model) {
		CyriMexTree implTree = module.getMessageImplementation(messageName, null);
		if (implTree != null) {
			return new CallMessage(module.getName(), "", messageName, implTree, model);
		} else {
			return null;
		}
	}

	@Override
	public String getDescription() {
		// Example: module "M", window "W", widget "B" and message "OnClick" give
		// "M::W::B::OnClick". Without a window the result is "M::OnClick".
		String location = getModule().getName() + "::";
		location += getWidgetString();
		return location + messageName;
	}

	public String getName() {
		return messageName;
	}

	private String getWidgetString() {
		String widgetString = "";
		if (windowName != null) {
			widgetString = widgetString + windowName + "::";
			if (widgetName != null) {
				widgetString = widgetString + widgetName + "::";
			}
		}
		return widgetString;
	}

	/**
	 * When the widget is its own window, only "Window::" is produced. The constructor parses that
	 * form back to a window with no widget name.
	 */
	private static String getWidgetString(Widget widget) {
		if (widget == null) {
			return "";
		}
		Window window = widget.getWidgetsWindow();
		String widgetString = window.getName() + "::";
		if (!window.equals(widget)) {
			widgetString = widgetString + widget.getName() + "::";
		}
		return widgetString;
	}

	private static Widget getStringsWidget(String widgetString, Module module) {
		String[] widgets = widgetString.split("::");
		Widget widget = null;
		if (!"".equals(widgetString) && widgets.length >= 1) {
			widget = module.getWindow(widgets[0]);
			if (widgets.length >= 2) {
				// The window lookup result is cast to Window. The second part is matched against
				// all indirect sub-widgets, and anything other than exactly one match gives null
				// plus a log entry.
				Collection<Widget> subWidgetsByName = ((Window) widget).getIndirectSubWidgetsByName(widgets[1]);
				if (subWidgetsByName.size() == 1) {
					widget = subWidgetsByName.iterator().next();
				} else {
					widget = null;
					ParserLogging.getDefault()
							.log("Several widgets for windowName " + widgets[0] + " and widgetName " + widgets[1] + " in module " + module + ": "
									+ subWidgetsByName);
				}
			}
		}
		return widget;
	}

	@Override
	public CyriMexTree getPosition() {
		return implTree;
	}

	/**
	 * Returns the implementation this message overrides. A widget message starts at its widget's
	 * derived widget and follows getDerived. A module message follows the parent modules. The
	 * first match with an implementation of the same name wins; otherwise the result is null.
	 */
	public CallMessage getSuperMessage() {
		Module module = getModule();
		if (windowName != null) {
			// getWidget may return null when the widget name is ambiguous; the loop is then
			// skipped.
			Widget ownWidget = getWidget();
			for (Widget widget = ownWidget != null ? ownWidget.getDerived() : null; widget != null; widget = widget.getDerived()) {
				CyriMexTree superMessage = widget.getModule().getMessageImplementation(messageName, widget);
				if (superMessage != null) {
					return create(widget, messageName, model);
				}
			}
		} else {
			for (module = module.getParentModule(); module != null; module = module.getParentModule()) {
				CyriMexTree superMessage = module.getMessageImplementation(messageName, null);
				if (superMessage != null) {
					return create(module, messageName, model);
				}
			}
		}
		// no message with that name for module/widget
		return null;
	}

	/**
	 * Turns the stored names back into a Widget of this module, using the same exactly-one-match
	 * rule as getStringsWidget.
	 */
	private Widget getWidget() {
		Widget widget = null;
		Module module = getModule();
		widget = module.getWindow(windowName);
		if (widgetName != null) {
			Collection<Widget> subWidgetsByName = ((Window) widget).getIndirectSubWidgetsByName(widgetName);
			if (subWidgetsByName.size() == 1) {
				widget = subWidgetsByName.iterator().next();
			} else {
				widget = null;
				ParserLogging.getDefault()
						.log("Several widgets for windowName " + windowName + " and widgetName " + widgetName + " in module " + module + ": "
								+ subWidgetsByName);
			}
		}
		return widget;
	}

	@Override
	public Collection<CallObject> isCalledBy() {
		// Works on a copy, so the collection returned by the model stays as it was. Senders that
		// addressed only the message name reach the ProxyMessage, and they are merged in here as
		// direct callers.
		Collection<CallObject> calledBy = new HashSet<>(super.isCalledBy());
		// replace the proxy message by its callers
		ProxyMessage proxyMessage = new ProxyMessage(messageName, model);
		calledBy.remove(proxyMessage);
		calledBy.addAll(proxyMessage.isCalledBy());
		return calledBy;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CallMessage) {
			CallMessage message = (CallMessage) obj;
			// Position start/stop, window name and widget name must all match, with null matching
			// null. After that, message name and module decide. For example, two same-named
			// messages in one module with different implementation trees are unequal.
			if (unequal(message.getPosition() != null ? message.getPosition().getStartStop() : null,
					getPosition() != null ? getPosition().getStartStop() : null)
					|| unequal(message.windowName, windowName)
					|| unequal(message.widgetName, widgetName)) {
				return false;
			} else {
				return messageName.equals(message.messageName)
						&& getModule().equals(message.getModule());
			}
		} else {
			return false;
		}
	}

	/**
	 * True when exactly one argument is null, or when both are non-null and not equal. Two nulls
	 * count as equal.
	 */
	private boolean unequal(Object obj1, Object obj2) {
		return (obj1 == null && obj2 != null)
				|| (obj1 != null && !(obj2 != null && obj2.equals(obj1)));
	}

	@Override
	public int hashCode() {
		// Sums the same fields that equals compares, with null fields adding zero, so equal
		// messages hash alike.
		return messageName.hashCode() + getModule().hashCode()
				+ hashCode(windowName) + hashCode(widgetName)
				+ hashCode(implTree != null ? implTree.getStartStop() : null);
	}

	private int hashCode(Object obj) {
		return obj != null ? obj.hashCode() : 0;
	}

}
