/*
 * Loads a fixed set of icon images once, when the class is first initialized, and keeps them in
 * public static final fields. Each icon comes from a path relative to the root entry of the
 * plugin's bundle. getImage chooses an icon for a tree or outline object by its runtime type:
 * modules and call objects get fixed icons, and widgets are passed on to getImageForWidgetType.
 * getImageForSymbolType maps a symbol kind onto the same shared icons. Any first use of the class
 * runs the static block, so the plugin's default instance must already exist by then.
 */
package org.cyrimex.eclipse.ui;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.WidgetType;
import org.cyrimex.parser.call.AccessPath;
import org.cyrimex.parser.call.CallMacro;
import org.cyrimex.parser.call.CallMessage;
import org.cyrimex.parser.call.SendMessage;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;

/**
 * Holds only static state and static methods, so every caller gets the same Image instances and no
 * instance is ever needed.
 */
public class CyriMexIconProvider {

	/**
	 * Each field is assigned once in the static block below, in an order that differs from this
	 * declaration order; that is fine because all of them are set before class initialization
	 * ends.
	 */
	public static final Image macroImage;
	public static final Image messageImage;
	public static final Image sendMessageImage;
	public static final Image variableImage;
	public static final Image moduleImage;
	public static final Image accesspathImage;
	public static final Image windowImage;
	public static final Image menuImage;
	public static final Image treeImage;
	public static final Image checkImage;
	public static final Image radioImage;
	public static final Image buttonImage;
	public static final Image groupImage;
	public static final Image mlStringImage;
	public static final Image listImage;
	public static final Image comboImage;
	public static final Image dateImage;
	public static final Image documentImage;
	public static final Image integerImage;
	public static final Image timeImage;
	public static final Image promptImage;
	public static final Image digitalImage;
	public static final Image realImage;
	public static final Image percentImage;
	public static final Image stringImage;
	public static final Image textImage;
	public static final Image tabsImage;
	public static final Image toolbarImage;
	public static final Image contextImage;
	public static final Image statusbarImage;
	public static final Image classImage;
	public static final Image controlImage;
	public static final Image pictureImage;
	public static final Image fractionImage;

	static {

		// One URL variable is reused for every icon. Setting it back to null before each attempt
		// means a failed URL build leaves null instead of the previous icon's URL. On a
		// MalformedURLException the error is logged, loading goes on, and the null URL is passed
		// to createFromURL.
		URL url = null;
		try {
			// The two-argument URL constructor resolves the relative spec against the bundle's
			// root entry, so "icons/module2.gif" becomes that root URL with the icons path
			// appended.
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/module2.gif");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		// createImage allocates a new SWT image on each call. Calling it here, once per icon,
		// gives a single shared instance that all lookups return.
		moduleImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/macro.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		macroImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/brief.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		messageImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/send_msg.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		sendMessageImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/variable.gif");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		variableImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/window.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		windowImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/menu.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		menuImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/tree_view.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		treeImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/checkbox.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		// The checkbox icon is stored in checkImage, which getImageForWidgetType returns for
		// CHECKBOX widgets.
		checkImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/radio.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		radioImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/button.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		buttonImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/group_widget.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		groupImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/mlstring.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		mlStringImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/list_view.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		listImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/combo.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		comboImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/CX_CALENDAR.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		dateImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/CX_DOCUMENT.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		documentImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/CX_INTEGER.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		integerImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/CX_TIME.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		timeImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/prompt.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		promptImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/d_time.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		// The d_time.png icon is shared by DIGITALTIME and DIGITALTIMER, while timeImage covers
		// TIME and ANALOGTIMER.
		digitalImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/real.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		realImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/CX_PERCENT.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		percentImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/CX_STRING.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		stringImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/text.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		// textImage serves both TEXT and MULTIPLETEXT, while MULTIPLESTRING gets its own
		// mlStringImage.
		textImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/contextmenu02.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		contextImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/statusbar01.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		statusbarImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/toolbar02.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		toolbarImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/tabcontrol02.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		tabsImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/class.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		classImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/control.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		controlImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/access.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		// accesspathImage is declared near the top but loaded near the end. Only final assignment
		// matters, so moving a block up or down has no effect.
		accesspathImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/CX_BITMAP.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		pictureImage = ImageDescriptor.createFromURL(url).createImage();

		url = null;
		try {
			url = new URL(InstantEditorPlugin.getDefault().getBundle().getEntry("/"), "icons/CX_FRACTION.png");
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		fractionImage = ImageDescriptor.createFromURL(url).createImage();
	}

	/**
	 * Tests the object's runtime type against a chain of instanceof checks and returns the first
	 * match. Widgets are routed through the widget-type switch, and CollapsableCallObject supplies
	 * its own image. Anything unmatched, null included since instanceof is false for null, gets
	 * the workbench's shared default view image.
	 */
	public static Image getImage(Object obj) {

		// This key is used only by the fallback at the end; every matched type returns before
		// reaching it.
		String key = ISharedImages.IMG_DEF_VIEW;

		// Module is checked first, so an object that is both a Module and a Widget would get the
		// module icon.
		if (obj instanceof Module)
			return moduleImage;
		// The result can be null when the widget's type falls into the default branch of
		// getImageForWidgetType, so callers of getImage are not guaranteed a non-null image for
		// widgets.
		if (obj instanceof Widget)
			return getImageForWidgetType(((Widget) obj).getWidgetType());
		// From here on an else-if chain means only the first matching type counts. For example, an
		// object that is both a CallMessage and a SendMessage would show messageImage.
		if (obj instanceof CallMessage)
			return messageImage;
		else if (obj instanceof CallMacro)
			return macroImage;
		else if (obj instanceof SendMessage)
			return sendMessageImage;
		else if (obj instanceof AccessPath)
			return accesspathImage;
		else if (obj instanceof CollapsableCallObject)
			return ((CollapsableCallObject) obj).getImage();

		// The fallback reads the image from the workbench's shared image registry, so the
		// workbench must be running when an unmatched object is looked up.
		return PlatformUI.getWorkbench().getSharedImages().getImage(key);
	}

	/**
	 * Maps a symbol kind onto one of the preloaded icons. A null type throws NullPointerException
	 * from the enum switch, and kinds without a case return null, which callers must handle.
	 */
	public static Image getImageForSymbolType(SymbolType type) {

		switch (type) {
			case MODULE:
				return moduleImage;
			// Every widget symbol shows the window icon here, whatever its widget type. getImage
			// instead refines widgets by their WidgetType.
			case WIDGET:
				return windowImage;
			case PROCEDURE:
				return macroImage;
			case VARIABLE:
				return variableImage;
			case MESSAGE:
				return messageImage;
			case SEND_MESSAGE:
				return sendMessageImage;
			case CLASS:
				return classImage;
			// Any SymbolType without an explicit case gets null, with no logging, unlike the
			// widget-type lookup below.
			default:
				return null;
		}
	}

	/**
	 * Maps a widget type to an icon, with several types sharing one image through grouped case
	 * labels. For example, COMBOBOX, ENUMERATION and OBJECTCOMBOBOX all return comboImage. A null
	 * widgetType throws NullPointerException from the switch.
	 */
	public static Image getImageForWidgetType(WidgetType widgetType) {

		switch (widgetType) {
			case WINDOW:
				return windowImage;
			case DOCUMENT:
				return documentImage;
			case OBJECTTREE:
				return treeImage;
			// MENU and ITEM share menuImage, so menu entries look the same as the menu that holds
			// them.
			case MENU:
			case ITEM:
				return menuImage;
			case RADIO:
				return radioImage;
			case CHECKBOX:
				return checkImage;
			case GROUP:
				return groupImage;
			case BUTTON:
				return buttonImage;
			case PROMPT:
				return promptImage;
			case COMBOBOX:
			// Enumerations are shown with the combo icon, like the two combo box types next to
			// them.
			case ENUMERATION:
			case OBJECTCOMBOBOX:
				return comboImage;
			case OBJECTLIST:
			case OBJECTLISTVIEW:
				return listImage;
			case DATE:
				return dateImage;
			case STATUSBAR:
				return statusbarImage;
			case TEXT:
			case MULTIPLETEXT:
				return textImage;
			// ANALOGTIMER falls through to TIME, so both return timeImage.
			case ANALOGTIMER:
			case TIME:
				return timeImage;
			case DIGITALTIME:
			case DIGITALTIMER:
				return digitalImage;
			// FORMATTEDSTRING shares stringImage with STRING.
			case STRING:
			case FORMATTEDSTRING:
				return stringImage;
			case MULTIPLESTRING:
				return mlStringImage;
			case PICTURE:
				return pictureImage;
			case INTEGER:
				return integerImage;
			case PERCENT:
				return percentImage;
			// NUMERIC returns realImage, the icon loaded from real.png.
			case NUMERIC:
				return realImage;
			case TOOLBAR:
				return toolbarImage;
			case FRACTION:
				return fractionImage;
			case CONTEXTMENULIST:
				return contextImage;
			case NOTEBOOK:
				return tabsImage;
			// CONTROL, MLOLEBOX and OLEBOX all show the generic control icon.
			case CONTROL:
			case MLOLEBOX:
			case OLEBOX:
				return controlImage;
			default:
				// Types with no case are logged by name, for example "Widget Type without defined
				// image: " followed by the type, and then fall out of the switch.
				InstantEditorPlugin.getDefault().log("Widget Type without defined image: " + widgetType);
		}

		// Reached only from the default branch, since every explicit case returns directly. The
		// null passes up through getImage to its callers.
		return null;
	}
}
