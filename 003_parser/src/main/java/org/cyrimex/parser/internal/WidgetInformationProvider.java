/*
 * Builds, once at class load, a fixed table that maps widget keywords such as "Button", "Combo" or
 * "Window" to the argument shapes the parser accepts for them. For each widget the static
 * initializer creates one ParameterCollectionInformation and fills it with one or more
 * ParameterLists of typed ParameterInformation entries. It registers each list twice: whole as a
 * position candidate, and after WithoutPostionParameter as a layout candidate. The object is
 * stored under every keyword for that widget, then given a help page and a WidgetType. The
 * finished HashMap is copied into a Guava ImmutableMap, which getInformationForWidgets returns to
 * callers.
 */
package org.cyrimex.parser.internal;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.WidgetType;

/**
 * Holds no instance state; all data lives in the static map filled by the initializer below, so
 * callers use the static getter and never need an instance.
 */
public class WidgetInformationProvider {
	
	/**
	 * Assigned once, at the end of the static initializer, from the finished tempMap. Keys are
	 * exact, case-sensitive keywords, so "button" does not match "Button". Several keys can share
	 * one ParameterCollectionInformation object, and that object is itself mutable, so a change
	 * made through one key is seen through all of its aliases.
	 */
	protected static ImmutableMap<String, ParameterCollectionInformation> infoMap;

	static {
		
		// A mutable staging map, used only while the initializer runs. HashMap.put replaces on a
		// repeated key, so registering an existing keyword again would silently drop the earlier
		// widget's data rather than fail. The keywords used below are all distinct. The
		// ImmutableMap copy takes its iteration order from this HashMap, so callers should not
		// expect the order in which the blocks appear here.
		Map<String, ParameterCollectionInformation> tempMap = new HashMap<String, ParameterCollectionInformation>();
		
		{
			// Each widget gets its own ParameterCollectionInformation, scoped to its own brace
			// block so that the local names info and parameters can be reused by every widget
			// without clashing. Every block below follows the same order: create info, build and
			// register the lists, put info into tempMap, and only then set the help file and
			// widget type.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				// One accepted argument shape. Entries are added in the order the arguments must
				// appear, so the first add is the first argument. Here the shape is ALIAS, FLAGS
				// and then four INT entries, six arguments in all.
				ParameterList parameters = new ParameterList();
				// The constructor takes a SymbolType, an optional fixed value that is null for
				// everything except FLAG entries, and a boolean. In every list in this file that
				// boolean is true only on INT entries and false on ALIAS, NAME, FLAGS, FLAG, TEXT,
				// FILENAME, MASK, OBJ_BOX, OLE_TYP and TRANSFORM_TABLE.
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				// The INT entries are the only ones built with true as the third argument.
				// Everything that sets the numeric block apart from the leading ALIAS and FLAGS
				// therefore rests on this flag. In this list it marks positions 2 to 5 of the
				// six-entry shape.
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				// Every block in this file calls finish after its last add and before the list is
				// handed to info or passed to WithoutPostionParameter. A new block should keep
				// that order, because both registrations below use the list in the state finish
				// leaves it in.
				parameters.finish();
			
				// The complete list, with the numeric entries included, is registered as a
				// possible position signature for this widget. The same ParameterList object is
				// then used to derive the layout variant on the next line.
				info.addPossiblePositionParameter(parameters);
				// The layout side does not get the full list. It gets whatever
				// WithoutPostionParameter returns for it, so the two registrations can differ.
				// This pairing is repeated for every list in the file, so each widget carries the
				// same number of position candidates as layout candidates.
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			// The map stores a reference to info, so the setHelpFile and setWidgetType calls that
			// come after this put are still visible through tempMap and later through infoMap.
			// Putting first and configuring afterwards is safe only because the copy into
			// ImmutableMap happens after every block has finished.
			tempMap.put("AnalogTimer", info);
			
			// Attaches the name of a help page to the widget; the string is passed through
			// unchanged. All keys that share this info object will report the same help file.
			info.setHelpFile("iv2201.htm");
			// Links the keyword entry to its WidgetType constant, so a caller that starts from the
			// string "AnalogTimer" can reach WidgetType.ANALOGTIMER through the looked-up object.
			info.setWidgetType(WidgetType.ANALOGTIMER);
		}
		{
			// A single accepted shape: ALIAS, FLAGS, then three INT entries, five arguments in
			// all. The shape has one entry fewer than the shape registered for "AnalogTimer"
			// above.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // ( name, flags, xunits, yunits , inc, freq )
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Auto", info);
			
			info.setHelpFile("iv0708.htm");
			info.setWidgetType(WidgetType.AUTO);
		}
		{
			// "Button" has the most candidate shapes in the file, ten of them, all registered on
			// one info object and in the order shown. They vary in whether an ALIAS comes first,
			// whether two, three or four INT entries follow, and whether a TEXT or FILENAME entry
			// closes the list. Whether the order of registration affects matching depends on
			// ParameterCollectionInformation.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (pic_up,pic_down[, x, y, height, width])
				ParameterList parameters = new ParameterList();
				// This shape has no leading alias: FLAGS followed by three INT entries, four
				// arguments. It sits beside the ALIAS-prefixed shapes so that a button written
				// without an alias still has a candidate.
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (alias,flags[,x,y,height,width])
				// ALIAS, FLAGS and three INT entries. The next block but one has the same prefix
				// with four INT entries, so both numeric lengths are accepted with a leading
				// alias.
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (flags[,x,y,height,width])
				// FLAGS, three INT entries and then TEXT, five arguments. The TEXT entry is built
				// with false, so it stays outside the numeric block that the INT flags mark.
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS , null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (alias,flags[,x,y,height,width][,text])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (flags[,x,y,height,width][,text])
				// FLAGS, four INT entries and TEXT, six arguments. This is the alias-less
				// counterpart of the block that follows, which has the same tail but starts with
				// ALIAS.
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS , null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (alias,flags[,x,y,height,width][,text])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (flags[,x,y]["filename"])
				// FLAGS, two INT entries and a FILENAME, four arguments. This block and the next
				// are the only Button shapes that end in FILENAME rather than TEXT.
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.FILENAME, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (alias,flags[,x,y]["filename"])
				// The ALIAS-prefixed counterpart of the previous block: ALIAS, FLAGS, two INT
				// entries, FILENAME, five arguments.
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.FILENAME, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			// Button is stored under a single keyword. The help file and type set below apply to
			// all ten shapes registered above, because they all live on this one info object.
			tempMap.put("Button", info);
		
			info.setHelpFile("iv0017.htm");
			info.setWidgetType(WidgetType.BUTTON);
		}
		{
			// "Checkbox" accepts two shapes. Both are ALIAS, FLAGS and three INT entries, and the
			// second adds a trailing TEXT, so the two differ only by that last argument.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (alias,flags[,x,y,height,width][,text])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}			
			tempMap.put("Checkbox", info);
		
			info.setHelpFile("iv0019.htm");
			info.setWidgetType(WidgetType.CHECKBOX);
		}
		{
			// "Combobox" accepts two six-entry shapes of ALIAS, FLAGS and four INT entries. The
			// second adds a TRANSFORM_TABLE as a seventh argument.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				// TRANSFORM_TABLE appears only here and in the Enumeration shapes below. Like
				// every entry that is not an INT, it is built with a null value and false as the
				// third argument.
				parameters.add(new ParameterInformation(SymbolType.TRANSFORM_TABLE, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			
			// One object is registered under three keywords, so "Combobox", "Combo" and "CBox"
			// resolve to the identical ParameterCollectionInformation. They share its candidate
			// lists, help file and WidgetType.COMBOBOX, and a later change to one of them is a
			// change to all three.
			tempMap.put("Combobox", info);
			tempMap.put("Combo", info);
			tempMap.put("CBox", info);
		
			info.setHelpFile("iv0039.htm");
			info.setWidgetType(WidgetType.COMBOBOX);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Composite", info);
		
			info.setHelpFile("iv0719.htm");
			info.setWidgetType(WidgetType.COMPOSITE);
		}
		{
			// "ContextMenuList" starts with an empty shape. Because finish is still called and the
			// list is still registered both ways, a declaration with no arguments has a candidate
			// to match, in addition to the NAME plus FLAGS shape that follows.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{
				ParameterList parameters = new ParameterList();
				// finish is called even on a list with no entries, keeping the same build order as
				// the non-empty lists. WithoutPostionParameter is then called on this empty list
				// as well.
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // nazwa i flagi
				ParameterList parameters = new ParameterList();
				// This shape starts with NAME rather than ALIAS. The two are separate SymbolType
				// values, so a widget registered with NAME does not share a signature with one
				// registered with ALIAS, even when the rest of the shape is the same.
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("ContextMenuList", info);
		
			info.setHelpFile("iv0537.htm");
			info.setWidgetType(WidgetType.CONTEXTMENULIST);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			// "Control", "OleControl" and "ActivexControl" all map to this one info object, with
			// one shape of ALIAS, FLAGS and four INT entries, and all report WidgetType.CONTROL.
			tempMap.put("Control", info);
			tempMap.put("OleControl", info);
			tempMap.put("ActivexControl", info);
		
			info.setHelpFile("iv0704.htm");
			info.setWidgetType(WidgetType.CONTROL);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			// "Date", "DigitalTime" and "DigitalTimer" each build separate info objects, but all
			// three hold the same single shape of ALIAS, FLAGS and three INT entries. They differ
			// only in help file and WidgetType.
			tempMap.put("Date", info);
		
			info.setHelpFile("iv0032.htm");
			info.setWidgetType(WidgetType.DATE);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("DigitalTime", info);
		
			info.setHelpFile("iv0034.htm");
			info.setWidgetType(WidgetType.DIGITALTIME);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("DigitalTimer", info);
		
			info.setHelpFile("iv0035.htm");
			info.setWidgetType(WidgetType.DIGITALTIMER);
		}
		{
			// Unlike most data widgets, "Document" begins its shape with NAME rather than ALIAS,
			// followed by FLAGS and four INT entries, six arguments in all.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (document,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Document", info);
		
			info.setHelpFile("iv0044.htm");
			info.setWidgetType(WidgetType.DOCUMENT);
		}
		{
			// "Enumeration" and its alias "Enum" share two shapes: ALIAS, FLAGS and four INT
			// entries, optionally followed by a TRANSFORM_TABLE. The same structure is used for
			// Combobox above.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (alias,flags[,x,y,height,width][,transform_table])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TRANSFORM_TABLE, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Enumeration", info);
			tempMap.put("Enum", info);
		
			info.setHelpFile("iv0040.htm");
			info.setWidgetType(WidgetType.ENUMERATION);
		}
		{
			// The only shape in the file that uses MASK: ALIAS, FLAGS, three INT entries, MASK and
			// TEXT, seven arguments. MASK sits between the numeric block and the trailing TEXT,
			// and both are built with false.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height],mask[,text])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.MASK, null, false));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			
			// "FormattedString" and "FString" share this info object and its one seven-entry
			// shape.
			tempMap.put("FormattedString", info);
			tempMap.put("FString", info);
		
			info.setHelpFile("iv0027.htm");
			info.setWidgetType(WidgetType.FORMATTEDSTRING);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Fraction", info);
		
			info.setHelpFile("iv0030.htm");
			info.setWidgetType(WidgetType.FRACTION);
		}
		{
			// "Group" accepts NAME, FLAGS and four INT entries, with or without a trailing TEXT.
			// The two shapes differ only by that last argument.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // zaokrąglenie (name, flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ //normalania : (name, flags[, x, y, height, width, title])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Group", info);
		
			info.setHelpFile("iv0016.htm");
			info.setWidgetType(WidgetType.GROUP);
		}
		{
			// "Header" has a single shape: NAME, FLAGS, four INT entries and then OBJ_BOX, seven
			// arguments. OBJ_BOX is used nowhere else in this file.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // ( name , flags [ , units ] [ , x , y , height , width ] )
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.OBJ_BOX, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Header", info);
		
			info.setHelpFile("iv0043.htm");
			info.setWidgetType(WidgetType.HEADER);
		}
		{
			// "Import" registers only the empty shape and no shape with arguments. Any accepted
			// Import declaration therefore has to match a list with zero entries.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // import nie ma parametrów/atri
				ParameterList parameters = new ParameterList();
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Import", info);
		
			// The help file name here does not follow the pattern of the other entries. It is
			// still passed through unchanged, like every other help file string.
			info.setHelpFile("Import.htm");
			info.setWidgetType(WidgetType.IMPORT);
			
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // ( name , flags [ , x , y , height , width ] )
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Integer", info);
			tempMap.put("Int", info);
		
			info.setHelpFile("iv0025.htm");
			info.setWidgetType(WidgetType.INTEGER);
		}
		{
			// "Item" registers eight shapes, one for each on-or-off combination of NAME, FLAGS and
			// TEXT, and always in that order: empty, NAME, FLAGS, NAME+FLAGS, TEXT, NAME+TEXT,
			// FLAGS+TEXT, NAME+FLAGS+TEXT. No Item shape contains INT entries.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{
				ParameterList parameters = new ParameterList();
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // nazwa nie jest wymagana 
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // flagi nie są wymagane
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // nazwa i flagi nie są wymagane
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // [text]
				// A TEXT entry alone, so for example a single text argument with no name or flags
				// matches here, not the NAME-only shape above.
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // nazwa i text
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // flagi i text
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // nazwa, flagi i text
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Item", info);
		
			info.setHelpFile("iv0013.htm");
			info.setWidgetType(WidgetType.ITEM);
		}
		{
			// "Link" accepts four shapes that all begin with ALIAS, FLAGS and end with TEXT.
			// Between them come two, three or four INT entries, which gives argument counts of
			// five, six and seven.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // ( alias , flags [ , x , y ] , text )
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (alias,flags[,min , width]" ,text)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish(); 
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{  
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (alias,flags[,x,y,height,width][,text])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Link", info);
		
			info.setHelpFile("iv0033.htm");
			info.setWidgetType(WidgetType.LINK);
		}
		{
			// "Menu" accepts three shapes, each longer than the one before: empty, NAME alone, and
			// NAME followed by a FLAG with a fixed value.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // nie ma (lub ma puste ) nawiasy
				ParameterList parameters = new ParameterList();
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // menu ( name )
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // menu ( name , flag = SELECT_MULTIPLE)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				// A FLAG entry, unlike FLAGS, carries a fixed string as its second constructor
				// argument, here "SELECT_MULTIPLE". This and the two Web shapes below are the only
				// entries in the file that give a non-null value.
				parameters.add(new ParameterInformation(SymbolType.FLAG, "SELECT_MULTIPLE", false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Menu", info);
		
			info.setHelpFile("iv0012.htm");
			info.setWidgetType(WidgetType.MENU);
		}
		{
			// "MLOleBox" accepts ALIAS, FLAGS and four INT entries, optionally followed by
			// OLE_TYP, so one or seven arguments past the alias are possible, depending on the
			// shape chosen.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // ( alias , flags[ ,x , y , height , width ] )
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				// OLE_TYP appears only here and in the OleBox shapes below. Like the other
				// trailing entries it is built with false.
				parameters.add(new ParameterInformation(SymbolType.OLE_TYP, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("MLOleBox", info);
		
			info.setHelpFile("iv0656.htm");
			info.setWidgetType(WidgetType.MLOLEBOX);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // MLString ( alias , flags [ , x , y , height , width ] )
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			// "MultipleString" and "MLString" share one info object with ALIAS, FLAGS and three
			// INT entries. "MultipleText" and "MLText" below share a separate object with four INT
			// entries.
			tempMap.put("MultipleString", info);
			tempMap.put("MLString", info);
		
			info.setHelpFile("iv0026.htm");
			info.setWidgetType(WidgetType.MULTIPLESTRING);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // ( alias , flags [ , x , y , height , width ] )
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("MultipleText", info);
			tempMap.put("MLText", info);
		
			info.setHelpFile("iv0707.htm");
			info.setWidgetType(WidgetType.MULTIPLETEXT);
		}
		{
			// "Notebook" accepts the empty shape, FLAGS alone, or ALIAS, FLAGS and four INT
			// entries, so the accepted argument counts are zero, one and six.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // nie ma (lub ma puste ) nawiasy
				ParameterList parameters = new ParameterList();
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());}
			tempMap.put("Notebook", info);
		
			info.setHelpFile("iv0020.htm");
			info.setWidgetType(WidgetType.NOTEBOOK);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Numeric", info);
			tempMap.put("Num", info);
		
			info.setHelpFile("iv0028.htm");
			info.setWidgetType(WidgetType.NUMERIC);
		}
		{
			// "ObjectCombobox" and "ObjectCbox" share one info object with a single shape of
			// ALIAS, FLAGS and four INT entries.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (nazwa,flagi[,wysokosc,szerokosc,x,y])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			
			tempMap.put("ObjectCombobox", info);
			tempMap.put("ObjectCbox", info);
		
			info.setHelpFile("iv0042.htm");
			info.setWidgetType(WidgetType.OBJECTCOMBOBOX);
		}
		{
			// One object is registered below under four keys: "ObjectList", "OList",
			// "ObjectTreeList" and "TreeList". All four resolve to WidgetType.OBJECTLIST and the
			// same shape of ALIAS, FLAGS and four INT entries.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (nazwa,flags[,wysokosc,szerokosc,x,y])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("ObjectList", info);
			tempMap.put("OList", info);
			
			// These two keys reuse the ObjectList info object instead of getting their own. They
			// therefore report WidgetType.OBJECTLIST and the ObjectList help file, not a separate
			// type.
			tempMap.put("ObjectTreeList", info);
			tempMap.put("TreeList", info);
		
			info.setHelpFile("iv0527.htm");
			info.setWidgetType(WidgetType.OBJECTLIST);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			// Three keywords, "ObjectListView", "OListView" and "OLView", share this info object
			// and its single ALIAS, FLAGS, four INT shape.
			tempMap.put("ObjectListView", info);
			tempMap.put("OListView", info);
			tempMap.put("OLView", info);
		
			info.setHelpFile("iv0526.htm");
			info.setWidgetType(WidgetType.OBJECTLISTVIEW);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("ObjectTree", info);
			tempMap.put("OTree", info);
		
			info.setHelpFile("iv0525.htm");
			info.setWidgetType(WidgetType.OBJECTTREE);
		}
		{
			// "OleBox" mirrors "MLOleBox": ALIAS, FLAGS and four INT entries, with a second shape
			// that adds OLE_TYP. It builds its own info object, so the two widgets share no state.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.OLE_TYP, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("OleBox", info);
		
			info.setHelpFile("iv0550.htm");
			info.setWidgetType(WidgetType.OLEBOX);
		}
		{
			// "Percent" accepts ALIAS, FLAGS and three INT entries, five arguments in all.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (nazwa,flagi[,wysokosc,szerokosc,x])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Percent", info);
		
			info.setHelpFile("iv0029.htm");
			info.setWidgetType(WidgetType.PERCENT);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Picture", info);
		
			info.setHelpFile("iv0037.htm");
			info.setWidgetType(WidgetType.PICTURE);
		}
		{
			// "Prompt" registers eight shapes. Four of them end in two or three INT entries; the
			// other four add a trailing TEXT. Each numeric length comes once with and once without
			// a leading ALIAS, so every combination of alias, two or three INT entries, and
			// trailing TEXT appears once.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ //(flags[,x,y])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ //(alias,flags[,x,y])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			
			}
			{ //(flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ //(alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ //(flags[,x,y,height,width][,text])
				// FLAGS, two INT entries and TEXT, four arguments: the shortest Prompt shape that
				// ends in text.
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());	
				
			}
			{ //(alias,flags[,x,y,height,width][,text])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());	
			}
			{ //(flags[,x,y,height,width][,text]) (flags,text)
				// FLAGS, three INT entries and TEXT, five arguments. The block after it adds a
				// leading ALIAS to the same shape, for six.
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());	
				
			}
			{ //(alias,flags[,x,y,height,width][,text])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false)); 
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
				
			}
			tempMap.put("Prompt", info);
		
			info.setHelpFile("iv0023.htm");
			info.setWidgetType(WidgetType.PROMPT);
		}
		{
			// "Radio" has one shape: ALIAS, FLAGS, three INT entries and a trailing TEXT, six
			// arguments.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width][,label])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Radio", info);
		
			info.setHelpFile("iv0018.htm");
			info.setWidgetType(WidgetType.RADIO);
		}
		{
			// "Statusbar" registers only the empty list, so, as with Import, the one accepted form
			// takes no arguments at all.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{
				ParameterList parameters = new ParameterList();
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Statusbar", info);
		
			info.setHelpFile("iv0015.htm");
			info.setWidgetType(WidgetType.STATUSBAR);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			// "String" and "Str" share one info object and one shape of ALIAS, FLAGS and three INT
			// entries.
			tempMap.put("String", info);
			tempMap.put("Str", info);
		
			info.setHelpFile("iv0024.htm");
			info.setWidgetType(WidgetType.STRING);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			// "Text" is stored under a single key and uses ALIAS, FLAGS and four INT entries.
			// "Time" below uses the same prefix with three INT entries.
			tempMap.put("Text", info);
		
			info.setHelpFile("iv0036.htm");
			info.setWidgetType(WidgetType.TEXT);
		}
		{
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (alias,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.ALIAS, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Time", info);
		
			info.setHelpFile("iv0701.htm");
			info.setWidgetType(WidgetType.TIME);
		}
		{
			// "Toolbar" accepts three shapes: empty, FLAGS with four INT entries, or NAME, FLAGS
			// and four INT entries, giving zero, five or six arguments.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{
				ParameterList parameters = new ParameterList();
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (name,flags[,x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			// Three keywords share this object, so "Toolbar", "Tool" and "Tbar" all resolve to
			// WidgetType.TOOLBAR and the same three shapes.
			tempMap.put("Toolbar", info);
			tempMap.put("Tool", info);
			tempMap.put("Tbar", info);
		
			info.setHelpFile("iv0014.htm");
			info.setWidgetType(WidgetType.TOOLBAR);
		}
		{
			// "Window" accepts four shapes. Each starts with NAME, FLAGS and four INT entries and
			// then ends with nothing, TEXT, FILENAME, or TEXT followed by FILENAME, which gives
			// six, seven, seven and eight arguments.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // window(name,flaga[, x,y,height,width])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // window(name,flaga[, x,y,height,width],text)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // window( name,flaga, x,y,height,width,"obrazek"
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.FILENAME, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ //window(name,flags[,x,y,height,width][,text]["filename"])
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAGS, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.TEXT, null, false));
				// The only shape in the file with both TEXT and FILENAME, in that order. An
				// eight-argument window declaration can match only this list.
				parameters.add(new ParameterInformation(SymbolType.FILENAME, null, false));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			tempMap.put("Window", info);
		
			info.setHelpFile("iv0011.htm");
			info.setWidgetType(WidgetType.WINDOW);
		}
		{
			// "Web" has no shape without arguments and no FLAGS entry. The first two shapes
			// require a fixed FLAG, and the third leaves the flag out altogether.
			ParameterCollectionInformation info = new ParameterCollectionInformation();
			{ // (url,flaga)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				// The FLAG value "APP" is fixed in the list. The next shape has the same layout
				// with "URL", so the two differ only in the constant attached to the second entry.
				parameters.add(new ParameterInformation(SymbolType.FLAG, "APP", false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (url,flaga)
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.FLAG, "URL", false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			{ // (url)
				// NAME followed directly by four INT entries, five arguments. This is the one list
				// in the file where INT entries follow the first argument with no FLAGS or FLAG
				// between them.
				ParameterList parameters = new ParameterList();
				parameters.add(new ParameterInformation(SymbolType.NAME, null, false));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.add(new ParameterInformation(SymbolType.INT, null, true));
				parameters.finish();
			
				info.addPossiblePositionParameter(parameters);
				info.addPossibleLayoutParameter(parameters.WithoutPostionParameter());
			}
			
			// "Web" is registered under a single key. After this block the staging map is
			// complete, and the following statement copies it into the ImmutableMap stored in
			// infoMap.
			tempMap.put("Web", info);
		
			info.setHelpFile("iv0721.htm");
			info.setWidgetType(WidgetType.WEB);
		}
		
		
		
		
	    // Tworzymy stałą mapę
		infoMap = new ImmutableMap.Builder<String, ParameterCollectionInformation>().putAll(tempMap).build();
	}
	
	/**
	 * Returns the one map built at class load, the same instance on every call with no copying.
	 * Because it is an ImmutableMap, callers cannot add, remove or replace entries, and get
	 * returns null for a keyword with no entry. The ParameterCollectionInformation values it holds
	 * are the same objects the initializer filled, so anything they allow to be changed stays
	 * changeable.
	 */
	public static ImmutableMap<String, ParameterCollectionInformation> getInformationForWidgets(){
		return infoMap;
	}
	
}
