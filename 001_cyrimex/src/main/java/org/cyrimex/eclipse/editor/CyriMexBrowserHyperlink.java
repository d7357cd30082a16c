/*
 * Hyperlink that shows a help URL for a named item through the workbench browser support, either
 * in a browser view inside the workbench or in the external web browser.
 */
package org.cyrimex.eclipse.editor;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.cyrimex.eclipse.InstantEditorPlugin;

class CyriMexBrowserHyperlink implements IHyperlink {

	private final IRegion region;
	private final String url;
	private final String name;
	private final boolean inWorkbench;

	public CyriMexBrowserHyperlink(IRegion region, String name, String URL,
			boolean inWorkbench) {
		this.region = region;
		this.name = name;
		this.url = URL;
		this.inWorkbench = inWorkbench;
	}

	@Override
	public IRegion getHyperlinkRegion() {
		return region;
	}

	@Override
	public String getTypeLabel() {
		return null;
	}

	@Override
	public String getHyperlinkText() {
		String place = inWorkbench ? "the workbench." : "your default web-browser.";
		return String
				.format("Open '%s' as help for '%s' in %s", url, name, place);
	}

	@Override
	public void open() {
		IWorkbenchBrowserSupport browserSupport = InstantEditorPlugin
				.getDefault().getWorkbench().getBrowserSupport();
		URL webUrl;
		try {
			// A URL that cannot be parsed is logged and open does nothing.
			webUrl = new URL(url);
		} catch (MalformedURLException e) {
			InstantEditorPlugin.getDefault().log(e);
			return;
		}
		int openingStyle = inWorkbench ? IWorkbenchBrowserSupport.AS_VIEW : 
			IWorkbenchBrowserSupport.AS_EXTERNAL;
		try {
			// A null browser id lets the browser support choose one; the item name serves as the
			// browser name and, after "Help for", as its tooltip.
			IWebBrowser browser = browserSupport.createBrowser(openingStyle,
					null, name, "Help for " + name);
			browser.openURL(webUrl);
		} catch (PartInitException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}
}
