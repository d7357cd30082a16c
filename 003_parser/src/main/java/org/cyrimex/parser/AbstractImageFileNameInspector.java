package org.cyrimex.parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.cyrimex.parser.internal.ParameterCollectionInformation;
import org.cyrimex.parser.internal.ParameterList;
import org.cyrimex.parser.internal.WidgetInformationProvider;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;

/**
 * Base of the ImageFileNameInspector: checks that the image files named by widgets, windows and
 * strings on the stack exist, and records the image of a widget as its icon name.
 */
public abstract class AbstractImageFileNameInspector extends AbstractTreeParser {

	/** a string on the stack that names an image file */
	private static final Pattern IMAGE_FILE_PATTERN = Pattern.compile("[^\"*?<>|]+\\.(bmp|ico|gif|png|jpg|jpeg)",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Never null: initialize replaces null with an empty array, so resolve can loop without a
	 * check.
	 */
	private String[] imagePaths = new String[0];
	private Map<String, List<String>> searchPath = null;
	private CyriMexModel model = null;

	public AbstractImageFileNameInspector(TreeNodeStream input) {
		super(input);
	}

	public AbstractImageFileNameInspector(TreeNodeStream input, RecognizerSharedState state) {
		super(input, state);
	}

	public void initialize(String[] imagePaths, Map<String, List<String>> searchPath, String initialSource,
			String moduleName, CyriMexModel model) {
		this.imagePaths = (imagePaths != null) ? imagePaths : new String[0];
		this.searchPath = searchPath;
		this.model = model;
		initialize(initialSource, moduleName);
	}

	/**
	 * @param typeId the widget type, the first child of a WIDGET node
	 */
	protected void inspectWidget(CommonTree typeId) {
		// A type node without a parent belongs to no widget, so there is nothing to inspect.
		CommonTree widgetRoot = (CommonTree) typeId.getParent();
		if (widgetRoot == null) {
			return;
		}
		// Child 0 of a WIDGET node is the type, so its parameters start at child 1.
		inspectImage(widgetRoot, 1, WidgetInformationProvider.getInformationForWidgets().get(typeId.getText()));
	}

	/**
	 * @param windowNode a WIDGET_WINDOW node
	 */
	protected void inspectWindow(CommonTree windowNode) {
		// A window node has no type child, so its parameters start at child 0.
		inspectImage(windowNode, 0, WidgetInformationProvider.getInformationForWidgets().get("Window"));
	}

	/**
	 * @param stringNode a STRING_LITERAL node; only strings on the stack are checked here
	 */
	protected void inspectString(CommonTree stringNode) {
		Tree parent = stringNode.getParent();
		// parameters of commands, widgets and windows are not on the stack
		if (parent != null && (parent.getType() == CyriMexParser.IV_COMMAND || parent.getType() == CyriMexParser.WIDGET || parent.getType() == CyriMexParser.WIDGET_WINDOW)) {
			return;
		}
		String fileName = unquote(stringNode.getText());
		// Only text shaped like an image file name is checked: no quote, wildcard, angle bracket
		// or pipe, and a known extension in any case, e.g. "img/Logo.PNG".
		if (IMAGE_FILE_PATTERN.matcher(fileName).matches() && resolve(fileName) == null) {
			publishProblem(340, stringNode.getToken(), new String[] { fileName });
		}
	}

	/**
	 * Finds the FILENAME parameter of a widget or window, reports a missing file (0) and sets the
	 * widget's icon name.
	 */
	private void inspectImage(CommonTree root, int firstParameter, ParameterCollectionInformation information) {
		if (information == null) {
			return;
		}
		CommonTree fileNode = findFileNameParameter(root, firstParameter, information);
		if (fileNode == null || fileNode.getType() != CyriMexParser.STRING_LITERAL) {
			return;
		}
		String fileName = unquote(fileNode.getText());
		if (resolve(fileName) == null) {
			publishProblem(0, fileNode.getToken(), new String[] { fileName });
		}
		// The icon name is set even when the file was not found.
		if (model != null && root instanceof CyriMexTree) {
			Module module = model.getModuleByName(moduleName);
			if (module != null) {
				Widget widget = CyriMexTreeAlgorithms.getWidget((CyriMexTree) root, module);
				if (widget != null) {
					widget.setIconName(fileName);
				}
			}
		}
	}

	/**
	 * @return the child given for the FILENAME of a parameter list that fits the children, or
	 *         <code>null</code>; a child that another fitting list takes as TEXT (e.g. the title of
	 *         a window) is no file name
	 */
	private CommonTree findFileNameParameter(CommonTree root, int firstParameter, ParameterCollectionInformation information) {
		// Counts the parameters, which end at the first nested widget list or action list, or at
		// the last child.
		int count = 0;
		while (firstParameter + count < root.getChildCount()) {
			int type = root.getChild(firstParameter + count).getType();
			// SUBWIDGETS, SUBWIDGETSLAYOUTED and WIDGET_ACTION_LIST end the parameters
			if (type == CyriMexParser.SUBWIDGETS || type == CyriMexParser.SUBWIDGETSLAYOUTED || type == CyriMexParser.WIDGET_ACTION_LIST) {
				break;
			}
			count++;
		}
		List<ParameterList> lists = information.getPossiblePositionParameters();
		lists.addAll(information.getPossibleLayoutParameters());
		int fileIndex = -1;
		Set<Integer> textIndexes = new HashSet<Integer>();
		// Every list that fits is looked at: the last FILENAME position wins, and a TEXT at that
		// position in any fitting list cancels it.
		for (ParameterList list : lists) {
			// Only lists with exactly the counted number of entries are tried, which keeps fits
			// within the counted children.
			if (list.size() == count && fits(root, firstParameter, list)) {
				for (int i = 0; i < count; i++) {
					if (list.get(i).type == SymbolType.FILENAME) {
						fileIndex = i;
					} else if (list.get(i).type == SymbolType.TEXT) {
						textIndexes.add(i);
					}
				}
			}
		}
		// E.g. (TEXT, INT) and (FILENAME, INT) both fit a string followed by an int; the string is
		// then taken as text and not checked.
		if (fileIndex < 0 || textIndexes.contains(fileIndex)) {
			return null;
		}
		return (CommonTree) root.getChild(firstParameter + fileIndex);
	}

	/**
	 * INT, flag and alias entries need their own token type; any other entry takes anything but an
	 * INT or flags.
	 */
	private static boolean fits(CommonTree root, int firstParameter, ParameterList list) {
		for (int i = 0; i < list.size(); i++) {
			int type = root.getChild(firstParameter + i).getType();
			switch (list.get(i).type) {
			case INT:
				if (type != CyriMexParser.INT) {
					return false;
				}
				break;
			case FLAG:
			case FLAGS:
				if (type != CyriMexParser.WIDGET_FLAGS) {
					return false;
				}
				break;
			case ALIAS:
				if (type != CyriMexParser.WIDGET_NAME) {
					return false;
				}
				break;
			default:
				if (type == CyriMexParser.INT || type == CyriMexParser.WIDGET_FLAGS) {
					return false;
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Looks for the file in the image paths, as an absolute name and, when prefixed with a known
	 * environment variable, in that variable's search path.
	 * 
	 * @return the absolute file name or <code>null</code> if there is no such file
	 */
	private String resolve(String fileName) {
		// The image paths are tried first, then an absolute name, then the environment variable
		// search path.
		for (String path : imagePaths) {
			File file = new File(path, fileName);
			if (file.isFile()) {
				return file.getAbsolutePath();
			}
		}
		// An absolute name is decided here and never looked up through an environment variable.
		if (new File(fileName).isAbsolute()) {
			return new File(fileName).isFile() ? fileName : null;
		}
		if (searchPath != null) {
			for (String envVar : FileNameResolver.KNOWN_ENV_VARS) {
				// The name must be longer than the variable, so the bare variable alone is no file
				// name.
				if (fileName.startsWith(envVar) && fileName.length() > envVar.length()) {
					try {
						return FileNameResolver.getAbsoluteFilename(searchPath, envVar, fileName);
					} catch (FileNotFoundException e) {
						return null;
					}
				}
			}
		}
		return null;
	}

	private static String unquote(String text) {
		// Quotes are removed only in pairs; a lone quote character is returned unchanged.
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
			return text.substring(1, text.length() - 1);
		}
		return text;
	}
}
