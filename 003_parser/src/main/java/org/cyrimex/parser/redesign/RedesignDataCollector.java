/*
 * Collects layout statistics for the windows of triggered modules and reports suspicious widget
 * coordinates to registered error listeners. checkModulesWindows walks each window, or each
 * notebook tab, up its module inheritance chain and merges positioned widgets into one position
 * map, with more derived windows filled in first. logWindowProperties turns that map into one
 * tab-separated line on the output stream, appends toolbar and status bar findings, and runs the
 * coordinate checks. Across all calls, toolbar icon order is gathered into a shared graph of
 * StringNode objects and into per-button icon counts, which callers read through getNodes and
 * getIconsForNames.
 */
package org.cyrimex.parser.redesign;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multiset;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cyrimex.parser.ParserLogging;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.WidgetType;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.Window;
import org.cyrimex.parser.problems.AmbiguousWidgetException;
import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.ProblemObject;

@SuppressWarnings("restriction")
public class RedesignDataCollector {

	/**
	 * Name looked up among a window's sub-widgets to decide whether it is handled tab by tab.
	 */
	public static final String NOTEBOOK = "Notebook";

	/**
	 * Value key for a widget's top-left corner in the merged position map.
	 */
	private static class XYPosition {

		private final int x;
		private final int y;

		public XYPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public boolean equals(Object obj) {
			return (obj instanceof XYPosition) && (((XYPosition) obj).x == x)
					&& (((XYPosition) obj).y == y);
		}

		@Override
		public int hashCode() {
			// Equal positions give equal hashes; (3,5) and (5,3) both hash to 6 and are told apart
			// by equals.
			return x ^ y;
		}

		@Override
		public String toString() {
			return String.format("[%s,%s]", x, y);
		}

	}

	private final PrintStream out;
	private final List<IParserErrorListener> errorListeners = new ArrayList<IParserErrorListener>();

	public RedesignDataCollector(PrintStream outputStream) {
		out = outputStream;
	}

	public void addErrorListener(IParserErrorListener errorListener) {
		// The same listener (by equals) is registered once, so it is never notified twice per
		// problem.
		if (!errorListeners.contains(errorListener)) {
			errorListeners.add(errorListener);
		}
	}

	public void checkModulesWindows(Module module) {
		// Modules that are not triggered produce no output at all.
		if (!module.isTriggered()) {
			return;
		}
		for (Window window : module.getWindows()) {
			// Only a direct Notebook child selects this branch, but the notebook used is the first
			// one found among all indirect sub-widgets.
			if (window.getSubWidgetsByName(NOTEBOOK).isEmpty() == false) {
				Widget notebook = window.getIndirectSubWidgetsByName(
						NOTEBOOK).iterator().next();
				for (Widget notebookTab : notebook.getSubWidgets()) {
					if (!(notebookTab instanceof Window)) {
						continue;
					}
					// The tab being processed, replaced by the matching tab (same name and alias)
					// of each ancestor window as the chain is climbed.
					Widget tempNotebookTab = notebookTab;
					Multimap<XYPosition, Widget> widgetsOnPositions = HashMultimap
							.create();
					List<Window> checkedWindows = new ArrayList<Window>();
					Window tempWindow = window;
					// Ends when the inheritance chain runs out or an ancestor window lacks the
					// matching tab.
					while (tempWindow != null && tempNotebookTab != null) {
						Multimap<XYPosition, Widget> windowsWidgetsOnPositions = addIndirectSubwidgetsToMap(
								(Window) tempNotebookTab, widgetsOnPositions,
								checkedWindows);
						// The derived tab is merged first, so its widgets claim positions before
						// any ancestor can fill them.
						widgetsOnPositions.putAll(windowsWidgetsOnPositions);
						checkedWindows.add((Window) tempNotebookTab);
						// Steps to the window of the same name in the parent module; a null result
						// ends the walk.
						tempWindow = tempWindow.getModule().getParentModule()
								.getInheritedWindow(tempWindow.getName());
						if (tempWindow != null) {
							try {
								tempNotebookTab = tempWindow
										.getIndirectSubWidget(
												tempNotebookTab.getName(),
												tempNotebookTab.getAlias());
							} catch (AmbiguousWidgetException e) {
								ParserLogging.getDefault().log(e);
							}
						}
					}

					logWindowProperties(module, (Window) notebookTab,
							widgetsOnPositions);
				}
			} else {
				Multimap<XYPosition, Widget> widgetsOnPositions = HashMultimap
						.create();
				List<Window> checkedWindows = new ArrayList<Window>();
				Window tempWindow = window;
				// The window itself is always merged; ancestors are added only while they have no
				// direct Notebook child.
				do {
					Multimap<XYPosition, Widget> windowsWidgetsOnPositions = addIndirectSubwidgetsToMap(
							tempWindow, widgetsOnPositions, checkedWindows);
					widgetsOnPositions.putAll(windowsWidgetsOnPositions);
					checkedWindows.add(tempWindow);
					tempWindow = tempWindow.getModule().getParentModule()
							.getInheritedWindow(tempWindow.getName());
				} while (tempWindow != null
						&& tempWindow.getSubWidgetsByName(NOTEBOOK).isEmpty());
				logWindowProperties(module, window, widgetsOnPositions);
			}

		}
	}

	/**
	 * Returns only the new entries for this window; the caller merges them. A widget is skipped
	 * when it has no position, when its position is already occupied, or when a window checked
	 * earlier has a widget with its name and alias, since that one overrides it. Widgets of this
	 * window sharing a position are all kept under that key.
	 */
	private static Multimap<XYPosition, Widget> addIndirectSubwidgetsToMap(
			Window window, Multimap<XYPosition, Widget> widgetsOnPositions, List<Window> checkedWindows) {
		Collection<Widget> indirectSubWidgets = getIndirectSubWidgets(window);
		Multimap<XYPosition, Widget> windowsWidgetsOnPositions = HashMultimap.create();
		next: for (Widget widget : indirectSubWidgets) {
			Integer[] positionInformation = widget.getPositionInformation();
			if (positionInformation != null) {
				XYPosition position = new XYPosition(positionInformation[0],
						positionInformation[1]);
				if (widgetsOnPositions.containsKey(position)) {
					continue;
				} else {
					for (Window checkedWindow : checkedWindows) {
						try {
							if (checkedWindow.getIndirectSubWidget(widget.getName(), widget.getAlias()) != null) {
								continue next;
							}
						} catch (AmbiguousWidgetException e) {
							// Ambiguous widgets are treated as duplicates
							// so no need to check further.
							continue next;
						}
					}
					windowsWidgetsOnPositions.put(position,
							widget);
				}
			}
		}
		return windowsWidgetsOnPositions;
	}

	/**
	 * Falls back to a full recursive walk when the window reports no indirect sub-widgets of its
	 * own.
	 */
	private static Set<Widget> getIndirectSubWidgets(Window window) {
		Set<Widget> indirectSubWidgets = window.getIndirectSubWidgets();
		if (!indirectSubWidgets.isEmpty()) {
			return indirectSubWidgets;
		}

		return getIndirectSubWidgetsRecursively(window);
	}

	private static Set<Widget> getIndirectSubWidgetsRecursively(Widget widget) {
		Set<Widget> indirectSubWidgets = new HashSet<Widget>();
		for (Widget subWidget : widget.getSubWidgets()) {
			indirectSubWidgets.add(subWidget);
			indirectSubWidgets.addAll(getIndirectSubWidgetsRecursively(subWidget));
		}
		return indirectSubWidgets;
	}

	private void logWindowProperties(Module module, Window window,
			Multimap<XYPosition, Widget> widgetsOnPositions) {
		final Integer[] posInfo = window.getPositionInformation();
		int groups = 0, buttons = 0, prompts = 0, inputs = 0, lists = 0, radios = 0, checks = 0, times = 0, autos = 0, pictures = 0;
		// Counts one widget per position, the first one the multimap's set yields, so stacked
		// widgets count once.
		for (XYPosition pos : widgetsOnPositions.keySet()) {
			Widget widget = widgetsOnPositions.get(pos).iterator().next();
			// Types not listed leave every counter unchanged and end up in the last column.
			switch (widget.getWidgetType()) {
				case GROUP:
					groups++;
					break;
				case BUTTON:
					buttons++;
					break;
				case PROMPT:
					prompts++;
					break;
				case STRING:
				case INTEGER:
				case MULTIPLESTRING:
				case MULTIPLETEXT:
				case FORMATTEDSTRING:
				case NUMERIC:
				case PERCENT:
				case FRACTION:
				case DATE:
				case DIGITALTIME:
				case DIGITALTIMER:
				case TEXT:
					inputs++;
					break;
				case COMBOBOX:
				case ENUMERATION:
				case OBJECTLIST:
				case OBJECTLISTVIEW:
				case OBJECTTREE:
				case OBJECTCOMBOBOX:
					lists++;
					break;
				case RADIO:
					radios++;
					break;
				case CHECKBOX:
					checks++;
					break;
				case TIME:
					times++;
					break;
				case AUTO:
					autos++;
					break;
				case PICTURE:
					pictures++;
					break;

			}
		}
		// Columns: module, window name, title, four position values, then the counts, then
		// positions whose widget fits none of the counters; it expects at least four position
		// values. For example 12 positions with 10 counted gives 2.
		String outputString = String
				.format("%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s",
						module.getName(), window.getName(),
						window.getTitle(),
						posInfo[0], posInfo[1], posInfo[2], posInfo[3], groups,
						buttons, prompts, inputs, lists, radios, checks, times,
						pictures, autos, widgetsOnPositions.keySet().size()
								- (groups + buttons + prompts + inputs + lists
										+ radios + checks + times + pictures + autos));

		// Toolbar and status bar text are appended with no extra separator.
		outputString += inspectToolbar(window);

		outputString += inspectStatusbar(window);

		// Publishes problems to listeners only; it adds nothing to the printed line.
		inspectWidgetsPositions(window);

		out.println(outputString);
	}

	private String inspectStatusbar(Window window) {
		boolean containsStatusbar = false;
		// Only direct children are checked, so a status bar nested deeper counts as missing.
		for (Widget subWidget : window.getSubWidgets()) {
			if (subWidget.getWidgetType() == WidgetType.STATUSBAR) {
				containsStatusbar = true;
				break;
			}
		}
		return containsStatusbar ? "" : "STATUSBAR MISSING";
	}

	/**
	 * Largest gap, in coordinate units, at which two coordinates are compared; zero or less
	 * disables the checks.
	 */
	private int toleranceThreshold = 5;

	public void setToleranceThreshold(int threshold) {
		toleranceThreshold = threshold;
	}

	private void inspectWidgetsPositions(Window window) {
		Multimap<Integer, Widget> xCoordinates = HashMultimap.create();
		Multimap<Integer, Widget> yCoordinates = HashMultimap.create();
		Multimap<Integer, Widget> xEndCoordinates = HashMultimap.create();

		inspectWidgetsPositionsRecursively(window, xCoordinates, yCoordinates,
				xEndCoordinates);

		checkCoordinates(xCoordinates, "x");
		checkCoordinates(yCoordinates, "y");
		checkCoordinates(xEndCoordinates, "x-end");
	}

	private void inspectWidgetsPositionsRecursively(Widget widget,
			Multimap<Integer, Widget> xCoordinates,
			Multimap<Integer, Widget> yCoordinates,
			Multimap<Integer, Widget> xEndCoordinates) {
		for (Widget subWidget : widget.getSubWidgets()) {
			final Integer[] positionInformation = subWidget
					.getPositionInformation();
			if (positionInformation != null) {
				xCoordinates.put(positionInformation[0], subWidget);
				yCoordinates.put(positionInformation[1], subWidget);
				// The third value is added to x to form the right edge, and only when the array
				// has more than two entries.
				if (positionInformation.length > 2) {
					xEndCoordinates.put(positionInformation[0]
							+ positionInformation[2], subWidget);
				}
			}
			inspectWidgetsPositionsRecursively(subWidget, xCoordinates,
					yCoordinates, xEndCoordinates);
		}
	}

	private void checkCoordinates(Multimap<Integer, Widget> coordinates,
			String identifier) {
		// Each coordinate is compared with the nearest larger coordinate in range only, because
		// every branch breaks. Example with threshold 5: three widgets at x=10 and one at x=12
		// make i=2 match; 3 > 1, so the widget at 12 is reported as wrong in favour of 10. With
		// equal counts both groups are reported as similar to each other.
		for (Integer coordinate : coordinates.keySet()) {
			// Search first coordinate that is close to this one.
			for (int i = 1; i <= toleranceThreshold; i++) {
				if (coordinates.containsKey(coordinate + i)) {
					if (coordinates.get(coordinate).size() > coordinates
							.get(coordinate + i).size()) {
						publishWrongPosition(coordinates, identifier, coordinate + i,
								coordinate);
						break;
					} else if (coordinates.get(coordinate).size() < coordinates
							.get(coordinate + i).size()) {
						publishWrongPosition(coordinates, identifier, coordinate,
								coordinate + i);
						break;
					} else {
						publishSimilarPositions(coordinates, identifier,
								coordinate, coordinate + i);
						publishSimilarPositions(coordinates, identifier,
								coordinate + i, coordinate);
						break;
					}
				}
			}
		}
	}

	private void publishWrongPosition(Multimap<Integer, Widget> coordinates,
			String identifier, int coordinate, int otherCoordinate) {
		// Problem 230 is raised once for each widget at the minority coordinate, naming the
		// coordinate it is close to.
		for (Widget widget : coordinates.get(coordinate)) {
			String[] parameters = {identifier, coordinate + "",
					widget.getWidgetString(), otherCoordinate + ""};
			publishProblem(230, widget.getImplPos(),
					widget.getWidgetTypeString(), parameters);
		}
	}

	private void publishSimilarPositions(Multimap<Integer, Widget> coordinates,
			String identifier, int coordinate, int otherCoordinate) {
		// Problem 231 is raised for each widget at the coordinate, naming the other coordinate of
		// equal weight.
		for (Widget widget : coordinates.get(coordinate)) {
			String[] parameters = {widget.getWidgetString(), identifier,
					coordinate + "", otherCoordinate + ""};
			publishProblem(231, widget.getImplPos(),
					widget.getWidgetTypeString(), parameters);
		}
	}

	private void publishProblem(int problemID, PositionInFile implPos,
			String widgetType, String[] parameters) {
		for (IParserErrorListener errorListener : errorListeners) {
			// Reports the begin line plus one, and uses the length of the widget type text as the
			// problem length.
			errorListener.problemOccurred(new ProblemObject(problemID,
					implPos.getBeginLine() + 1, implPos.getBeginPos(),
					widgetType.length(), implPos.getFilename(), parameters));
		}
	}

	private String inspectToolbar(Window window) {
		String outputString = "";
		Widget toolbar = getToolbar(window);
		if (toolbar != null) {
			StringNode lastNode = null;
			// Entries are taken in source order so that icon links follow the order in the file.
			for (Widget toolbarEntry : getOrderedSubWidgets(toolbar)) {
				if (toolbarEntry.getWidgetType() == WidgetType.BUTTON) {
					String btnName = removeAffixes(toolbarEntry.getName());

					String iconName = toolbarEntry.getIconName();

					if (iconName != null) {
						// Each icon is linked after the previous icon on this toolbar. A button
						// without an icon keeps lastNode, so the next icon links past it.
						StringNode node = getStringNode(iconName);
						if (lastNode != null) {
							node.addPredecessor(lastNode);
						}

						lastNode = node;
					}
					outputString += String.format("\t%s\t", btnName);

					if (iconName != null) {
						outputString += iconName;
					} else {
						out.println("Button in Toolbar without Icon: "
								+ btnName);
					}

					// Counts icons per cleaned button name; a button without an icon adds a null
					// entry.
					if (!iconsForNames.containsKey(btnName)) {
						Multiset<String> icons = HashMultiset.create();
						icons.add(iconName);
						iconsForNames.put(btnName, icons);
					} else {
						iconsForNames.get(btnName).add(iconName);
					}

				} else if (toolbarEntry.getWidgetType() == WidgetType.PROMPT) {
					outputString += "\tPrompt\t";
				}
			}
		}

		return outputString;
	}

	private Widget getToolbar(Window window) {
		Widget toolbar = null;
		for (Widget subwidget : window.getSubWidgets()) {
			if (subwidget.getWidgetType() == WidgetType.TOOLBAR) {
				toolbar = subwidget;
				break;
			}
		}
		return toolbar;
	}

	public static final String[] DELETABLE_AFFIXES = {"Btn", "Button"};

	private String removeAffixes(String originalName) {
		String cleanedName = originalName;

		for (String affix : DELETABLE_AFFIXES) {
			// Case is ignored when matching, and each affix is stripped once at each end. Example:
			// "btnSave" loses "Btn" at the start and becomes "Save"; "saveButton" becomes "save".
			if (cleanedName.toLowerCase().endsWith(affix.toLowerCase())) {
				cleanedName = cleanedName.substring(0,
						cleanedName.length() - affix.length());
			}
			if (cleanedName.toLowerCase().startsWith(affix.toLowerCase())) {
				cleanedName = cleanedName.substring(affix.length(),
						cleanedName.length());
			}
		}

		return cleanedName;
	}

	private List<Widget> getOrderedSubWidgets(Widget parent) {
		// Sorts a new list rather than the widget's own sub-widget collection.
		List<Widget> orderedWidgets = new LinkedList<Widget>(
				parent.getSubWidgets());

		Collections.sort(orderedWidgets, new Comparator<Widget>() {

			@Override
			public int compare(Widget o1, Widget o2) {
				return o1.getImplPos().getBegin()
						.compareTo(o2.getImplPos().getBegin());
			}
		});

		return orderedWidgets;
	}

	private StringNode getStringNode(String iconName) {
		StringNode node;

		// Nodes are keyed by lower-cased icon name, so "Open" and "open" share one node that keeps
		// the spelling seen first.
		if (nodes.containsKey(iconName.toLowerCase())) {
			node = nodes.get(iconName.toLowerCase());
		} else {
			node = new StringNode(iconName);
			nodes.put(iconName.toLowerCase(), node);
		}

		return node;
	}

	/**
	 * Icon graph shared across every window processed by this collector.
	 */
	Map<String, StringNode> nodes = new HashMap<String, StringNode>();

	Map<String, Multiset<String>> iconsForNames = new HashMap<String, Multiset<String>>();

	/**
	 * Node in a directed graph of icon names where an edge means "came right before on a toolbar".
	 * Multisets count repeated edges: the same pair seen on two toolbars is stored twice.
	 */
	public static class StringNode {
		private Multiset<StringNode> predecessors = HashMultiset.create();
		private Multiset<StringNode> successors = HashMultiset.create();
		private final String content;

		public StringNode(String string) {
			content = string;
		}

		void addSuccessor(StringNode node) {
			successors.add(node);
			node.predecessors.add(this);
		}

		public Multiset<StringNode> getSuccessors() {
			return successors;
		}

		/**
		 * Updates both ends so predecessors and successors stay mirrored.
		 */
		void addPredecessor(StringNode node) {
			predecessors.add(node);
			node.successors.add(this);
		}

		public Multiset<StringNode> getPredecessors() {
			return predecessors;
		}

		String getContent() {
			return content;
		}

		@Override
		public String toString() {
			return getContent();
		}

		public void removeSuccessors(Set<StringNode> successorsToRemove) {
			// removeAll drops every occurrence of each node from successors, while each node's
			// predecessors lose one occurrence of this node.
			successors.removeAll(successorsToRemove);
			for (StringNode node : successorsToRemove) {
				node.predecessors.remove(this);
			}
		}

		public void removeSuccessor(StringNode v) {
			// Removes one occurrence on each side, so an edge seen twice stays once.
			successors.remove(v);
			v.predecessors.remove(this);

		}

	}

	/**
	 * Returns the live map that keeps growing with each further call to checkModulesWindows.
	 */
	public Map<String, StringNode> getNodes() {
		return nodes;
	}

	public Map<String, Multiset<String>> getIconsForNames() {
		return iconsForNames;
	}
}
