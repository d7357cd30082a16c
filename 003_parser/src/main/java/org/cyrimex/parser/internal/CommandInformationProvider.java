package org.cyrimex.parser.internal;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import org.cyrimex.parser.SymbolType;

/**
 * Static lookup table from a command name to the parameter lists it accepts (registered as position
 * parameters). Keys are exact, case-sensitive strings. Deprecated commands (see
 * AbstractIVCommandInspector) are not keys, and no list is marked deprecated.
 * 
 * The table holds the commands the checker and the IDE refer to by name. It sets no help files:
 * the commands get their help from the IDE's own table.
 */
public class CommandInformationProvider {

	/**
	 * Assigned once in the static initializer; the same instance is shared by all callers.
	 */
	protected static ImmutableMap<String, ParameterCollectionInformation> infoMap;

	static {

		// Filled in a HashMap first, so a later put for the same name would replace an earlier
		// one; the order of the result follows the HashMap, not the order of the puts.
		Map<String, ParameterCollectionInformation> tempMap = new HashMap<String, ParameterCollectionInformation>();

		{
			// The message to send; NIL sends to the parent module ("super send"). DIRECT may follow.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (message)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.MESSAGE, null, false));
				parameters.finish();

				// Each alternative is a separate list; a call is valid if it fits any one of them.
				info.addPossiblePositionParameter(parameters);
			}
			{ // (NIL)
				ParameterList parameters = new ParameterList();
				// NIL is a list of its own, separate from the message list.
				parameters.add(new ParameterInformation(SymbolType.NIL, null, false));
				parameters.finish();

				info.addPossiblePositionParameter(parameters);
			}
			{ // (message, DIRECT)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.MESSAGE, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAG, "DIRECT", false));
				parameters.finish();

				info.addPossiblePositionParameter(parameters);
			}
			{ // (NIL, DIRECT)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NIL, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAG, "DIRECT", false));
				parameters.finish();

				info.addPossiblePositionParameter(parameters);
			}
			tempMap.put("SendMsg", info);
		}
		{
			// Formats the values of the preceding vector.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // ()
				ParameterList parameters = new ParameterList();
				// A finished empty list is the alternative of a call without parameters.
				parameters.finish();

				info.addPossiblePositionParameter(parameters);
			}
			{ // (format flags)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FORMAT_FLAGS, null, false));
				parameters.finish();

				info.addPossiblePositionParameter(parameters);
			}
			tempMap.put("SetFormat", info);
		}
		{
			// Increments or decrements a variable.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (variable)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.VARIABLE, null, false));
				parameters.finish();

				info.addPossiblePositionParameter(parameters);
			}
			// Incr and Decr share one information object, so a change to it affects both.
			tempMap.put("Incr", info);
			tempMap.put("Decr", info);
		}
		{
			// Pushes a widget: without parameter the enclosing widget or window, with one the
			// window, with two the widget of that window.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // ()
				ParameterList parameters = new ParameterList();
				parameters.finish();

				info.addPossiblePositionParameter(parameters);
			}
			{ // (window)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.WINDOW, null, false));
				parameters.finish();

				info.addPossiblePositionParameter(parameters);
			}
			{ // (window, widget)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.WINDOW, null, false));
				parameters.add(new ParameterInformation(SymbolType.WIDGET, null, false));
				parameters.finish();

				info.addPossiblePositionParameter(parameters);
			}
			tempMap.put("Widget", info);
		}
		{
			// Commands working on the stack only: Execute runs the file name pushed before it,
			// AbortTXN and EndTXN end a transaction, Link and Unlink replace the deprecated
			// Insert/SetReference and ClearReference, Module pushes the enclosing module. Dump,
			// Help and Path take their help from the IDE's table.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // ()
				// One information object, with only the empty alternative, is shared by all
				// commands below.
				ParameterList parameters = new ParameterList();
				parameters.finish();

				info.addPossiblePositionParameter(parameters);
			}
			tempMap.put("Execute", info);
			tempMap.put("AbortTXN", info);
			tempMap.put("EndTXN", info);
			tempMap.put("Link", info);
			tempMap.put("Unlink", info);
			tempMap.put("Dump", info);
			tempMap.put("Help", info);
			tempMap.put("Path", info);
			tempMap.put("Module", info);
		}

		// ImmutableMap accepts neither null keys nor null values, so every entry must be set.
		infoMap = new ImmutableMap.Builder<String, ParameterCollectionInformation>().putAll(tempMap).build();
	}

	/**
	 * Returns the table built when the class is loaded; an unknown name yields null.
	 */
	public static ImmutableMap<String, ParameterCollectionInformation> getInformationForCommands() {
		// An unknown command name gives null from get; the map itself cannot be changed.
		return infoMap;
	}

}
