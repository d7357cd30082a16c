/*
 * Runs as an early-startup hook, off the UI thread, so widget and editor access goes through ui,
 * which runs it on the display thread and passes results and throwables back. runChecks performs
 * the checks in a fixed order that the shared fields depend on: the wizard check sets project, the
 * editor opened after "editorclosed" sets editor, viewer and doc, and "reconciling" replaces these
 * three with a reopened editor. Each check records its result and rewrites the whole results file,
 * so results so far stay on disk if the workbench hangs later. Most checks undo their edits to
 * customer.mod and their preference changes, so the texts, line numbers and defaults that later
 * checks expect still hold. Asynchronous outcomes such as markers, jobs and reconciles are polled
 * with waitFor.
 */
package org.cyrimex.eclipse.host.jobs;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.actions.InstantMatchBraceAction;
import org.cyrimex.eclipse.editor.CyrimexEditor;
import org.cyrimex.eclipse.editor.AppsWhEditor;
import org.cyrimex.eclipse.outline.InstantContentOutlinePage;
import org.cyrimex.eclipse.ui.CallGraph;
import org.cyrimex.eclipse.ui.DerivationView;
import org.cyrimex.eclipse.ui.search.SearchResultElement;
import org.cyrimex.parser.BackgroundParsing;
import org.cyrimex.parser.FileParseAction;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Fragment of the plug-in started by PluginJobsTest: imports the example project (system property
 * cyrimex.example) through the plug-in's import wizard as a user does, runs one check per job of the plug-in
 * through the parts it installs in the workbench (editor, viewer, menus, views), writes "ok" or the failure per
 * job to the file named by cyrimex.probe.out and closes the workbench.
 */
public class JobsProbe implements IStartup {
	/**
	 * Job name to "ok" or failure text, plus "error" from earlyStartup; written out by store.
	 */
	final Properties result = new Properties();
	Display display;
	IWorkbenchPage page;
	/**
	 * Null until the wizard check has imported the example project.
	 */
	IProject project;
	File dir;
	/**
	 * scripts/customer.mod of the project, the file that most checks open, edit and parse.
	 */
	IFile customer;
	AppsWhEditor editor;
	ISourceViewer viewer;
	IDocument doc;

	@Override
	public void earlyStartup() {
		display = PlatformUI.getWorkbench().getDisplay();
		try {
			// The canonical form, so the path compares equal with the project location the wizard
			// check reads back.
			dir = new File(System.getProperty("cyrimex.example")).getCanonicalFile();
			runChecks();
		} catch (Throwable e) {
			e.printStackTrace();
			// Only failures outside check end here, because check catches its own.
			result.setProperty("error", e.toString());
		}
		// Written even after a failure, so PluginJobsTest finds a file to read.
		store();
		// Editors close without saving and synchronously, so no save prompt can hold up the
		// workbench close, which asyncExec queues while earlyStartup returns.
		display.syncExec(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
		display.asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	void runChecks() throws Exception {
		IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();
		check("preferences", () -> {
			// defaults of PreferenceInitializer, then every preference page opens
			expect("parsing default", "none", store.getDefaultString("parsing"));
			expect("tab_width default", 2, store.getDefaultInt("tab_width"));
			expect("debug_port default", 33333, store.getDefaultInt("debug_port"));
			// Each page opens without blocking so the probe can inspect it and press OK through
			// performOk; a missing page fails the shown expectation before performOk is reached.
			for (String id : new String[] { "MainPreferencePage", "InstantEditorPreferencePage", "SyntaxPreferencePage",
					"FoldingPreferencePage", "ContentAssistPreferencePage", "ParsingPreferencePage", "DebugPreferencePage",
					"AlternativeEditorPreferencePage" })
				ui(() -> {
					PreferenceDialog d = PreferencesUtil.createPreferenceDialogOn(null, "org.cyrimex.eclipse.preference." + id, null, null);
					d.setBlockOnOpen(false);
					d.open();
					org.eclipse.jface.preference.IPreferencePage p = (org.eclipse.jface.preference.IPreferencePage) d.getSelectedPage();
					expect(id + " shown", true, p != null && p.getControl() != null);
					expect(id + " ok", true, p.performOk());
					d.close();
					return null;
				});
		});
		store.setToDefault("alternative_editor");
		// The first window's active page, used for every editor and view from here on.
		page = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage());
		check("wizard", () -> ui(() -> {
			// as a user: File > Import > the plug-in's wizard; first page: root dir, name and the ipc picked in its combo
			org.eclipse.ui.IWorkbenchWizard w = PlatformUI.getWorkbench().getImportWizardRegistry()
					.findWizard("org.cyrimex.eclipse.wizards.ImportProjectWizard").createWizard();
			w.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog d = new WizardDialog(page.getWorkbenchWindow().getShell(), w);
			d.setBlockOnOpen(false);
			d.open();
			org.eclipse.swt.widgets.Control first = w.getPages()[0].getControl();
			// Controls are found in widget tree order: the first Text is the root folder field,
			// the first Combo the project name and the second the .ipc choice.
			widgets(first, org.eclipse.swt.widgets.Text.class).get(0).setText(dir.getPath());
			widgets(first, org.eclipse.swt.widgets.Combo.class).get(0).setText("example");
			org.eclipse.swt.widgets.Combo ipc = widgets(first, org.eclipse.swt.widgets.Combo.class).get(1);
			// For the example folder the combo must offer exactly one file.
			expect("ipc files offered", java.util.Arrays.asList("example.ipc"), java.util.Arrays.asList(ipc.getItems()));
			ipc.select(ipc.indexOf("example.ipc"));
			// Each Next must lead to the named page, in this order.
			for (String pageName : new String[] { "SelectCyriMexPathPage", "SelectCyriMexFilesPage", "ImportFilesOverviewPage" }) {
				press(d.getShell(), org.eclipse.jface.dialogs.IDialogConstants.NEXT_LABEL);
				expect("page after Next", pageName, ((org.eclipse.jface.wizard.IWizardPage) d.getSelectedPage()).getName());
			}
			press(d.getShell(), org.eclipse.jface.dialogs.IDialogConstants.FINISH_LABEL);
			// A closed dialog has no shell, so null shows that Finish ended the wizard.
			expect("dialog closed by Finish", null, d.getShell());
			project = ResourcesPlugin.getWorkspace().getRoot().getProject("example");
			expect("nature", true, project.hasNature("org.cyrimex.eclipse.cyrimexNature"));
			expect("location", dir.getPath(), project.getLocation().toOSString());
			// the values of projects/example.ipc, written next to the start file, relative to its folder
			expect("written .ipc", java.util.Arrays.asList("\"start.cxp\"", "\"example.ini\"", "\"\"", "\"system\"", "\"scripts\";\"system\"",
					"\"images\"", "\"status.num\"", "\"example.ext\""), Files.readAllLines(new File(dir, "start.ipc").toPath()));
			return null;
		}));
		// Fixed here because most checks below work on this file.
		customer = project.getFile("scripts/customer.mod");
		check("parsenone", () -> {
			// fresh workspace in the default mode "none": Parse as the resource menu runs it, then the switch to
			// background parsing parses the project
			expect("parse mode before", "none", store.getString("parsing"));
			// Driven as the resource menu does: the selection first, then run with an action
			// argument.
			FileParseAction parse = new FileParseAction();
			parse.selectionChanged(new Action() {
			}, new StructuredSelection(customer));
			parse.run(new Action() {
			});
			store.setValue("parsing", "background");
			// line counts from 1, like marker line numbers; a marker on the line of spare shows
			// that the project was parsed.
			waitFor("project's markers after the switch to background parsing", () -> problemLines(customer).contains(line(customer, "spare")), 120);
			// find(null) lists every job; the wait ends once none is named Preparing Reparsing.
			waitFor("Parse's job done", () -> java.util.Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> j.getName().equals("Preparing Reparsing")), 30);
		});
		// Sets background mode even when parsenone stopped before its own switch, so builder
		// starts from the same mode either way.
		store.setValue("parsing", "background");
		check("builder", () -> {
			// The message is a Callable so it is built only at timeout, listing the markers
			// present then.
			waitFor((Callable<String>) () -> "marker at line " + line(customer, "spare") + ", markers at " + problems(customer), () -> problemLines(customer).contains(line(customer, "spare")), 120);
			// the .ipc's ext file declares the provider cxProjectSetup
			expect("ext file read, provider known: " + problems(customer), false, problems(customer).stream().anyMatch(m -> m.contains("cxProjectSetup")));
			// Removes the project parse's markers, so the marker awaited below can only come from
			// this Parse.
			customer.deleteMarkers("cyrimex.markerType.problem", false, IResource.DEPTH_ZERO);
			FileParseAction parse = new FileParseAction();
			parse.selectionChanged(new Action() {
			}, new StructuredSelection(customer));
			parse.run(null);
			for (String mode : new String[] { "file", "family", "background" }) {
				// a mode change cancels a running parse: change it when the project's parse is done
				waitFor("project parsed", () -> java.util.Arrays.stream(Job.getJobManager().find(null)).noneMatch(
						j -> j.getName().startsWith("Parsing project") || j.getName().startsWith("Reparsing")), 60);
				// The modes run file, family, then background, which leaves the store in
				// background mode afterwards.
				store.setValue("parsing", mode);
				// the mode change restarts parsing, which may overtake one Parse: up to three tries
				for (int attempt = 0;; attempt++) {
					// attempt counts 0, 1 and 2: on each miss the markers are deleted and Parse
					// runs again, and the third miss rethrows its AssertionError.
					customer.deleteMarkers("cyrimex.markerType.problem", false, IResource.DEPTH_ZERO);
					parse.run(null);
					try {
						waitFor("problem marker after Parse in mode " + mode, () -> problemLines(customer).contains(line(customer, "spare")), 20);
						break;
					} catch (AssertionError e) {
						if (attempt == 2)
							throw e;
					}
				}
			}
		});
		check("decorator", () -> ui(() -> {
			StringBuilder suffix = new StringBuilder();
			// A dynamic proxy stands in for IDecoration: it records every addSuffix argument and
			// ignores every other call, returning null.
			org.eclipse.jface.viewers.IDecoration decoration = (org.eclipse.jface.viewers.IDecoration) java.lang.reflect.Proxy.newProxyInstance(
					getClass().getClassLoader(), new Class<?>[] { org.eclipse.jface.viewers.IDecoration.class }, (o, m, a) -> {
						if (m.getName().equals("addSuffix"))
							suffix.append(a[0]);
						return null;
					});
			PlatformUI.getWorkbench().getDecoratorManager().getLightweightLabelDecorator("org.cyrimex.eclipse.CxpLabelDecorator")
					.decorate(project, decoration);
			// The suffix names the project's start file in angle brackets.
			expect("suffix of the project", " <start.cxp>", suffix.toString());
			return null;
		}));
		check("editorclosed", () -> {
			// an editor follows the project's parses until it is closed while another stays open: the ini file's, opened
			// first in the project, and a script's
			List<?> listeners = (List<?>) field(CyriMexProject.getProjectForProjectName("example").getBackgroundParsing(), BackgroundParsing.class, "fileListeners");
			int before = listeners.size();
			IEditorPart ini = ui(() -> IDE.openEditor(page, project.getFile("example.ini")));
			IEditorPart base = ui(() -> IDE.openEditor(page, project.getFile("scripts/base.mod")));
			// Editors register after opening, so the count is polled, up to 20 s.
			waitFor("both editors follow the parses", () -> listeners.size() == before + 2, 20);
			ui(() -> page.closeEditor(ini, false));
			// Closing one editor must drop exactly its own listener.
			expect("parse listeners after the ini file's editor closed", before + 1, listeners.size());
			ui(() -> page.closeEditor(base, false));
			expect("parse listeners after the script's editor closed", before, listeners.size());
		});
		ui(() -> {
			// The customer.mod editor used by every check below; the viewer is reached through its
			// ITextOperationTarget adapter.
			editor = (AppsWhEditor) IDE.openEditor(page, customer);
			viewer = (ISourceViewer) editor.getAdapter(ITextOperationTarget.class);
			doc = viewer.getDocument();
			return null;
		});
		check("editor", () -> ui(() -> {
			expect("plug-in bundle", org.osgi.framework.Bundle.ACTIVE, org.eclipse.core.runtime.Platform.getBundle("org.cyrimex.eclipse").getState());
			// Opening an already open file returns its editor; the site id tells which editor the
			// .mod extension maps to.
			expect("editor of a .mod file", "org.cyrimex.eclipse.editor.AppsWhEditor", IDE.openEditor(page, customer).getSite().getId());
			// at finds the first occurrence of each text in the current document, so each colour
			// check reads the style at the start of that token.
			expect("partition of the doc comment", "doc_comment", TextUtilities.getContentType(doc, "instant_partitioning", at("/**"), false));
			expect("keyword colour", colour(store, "keyword"), styleColour(at("Define(Refresh)")));
			expect("number colour", colour(store, "number"), styleColour(at("10, 10")));
			expect("string colour", colour(store, "string"), styleColour(at("\"Customers\"")));
			expect("comment colour", colour(store, "singleline_comment"), styleColour(at("// EXPECT")));
			expect("doc comment colour", colour(store, "doc_comment"), styleColour(at("/**")));
			// getLineLength includes the line delimiter, so subtracting one places the three
			// blanks before a one-character line end, where save has to strip them.
			int end = doc.getLineOffset(0) + doc.getLineLength(0) - 1;
			doc.replace(end, 0, "   ");
			editor.doSave(new NullProgressMonitor());
			// The check covers the whole document: no three blanks before a line end and no tab
			// anywhere.
			expect("trailing blanks and tabs removed on save", false, doc.get().contains("   \n") || doc.get().contains("\t"));
			IEditorPart ed = IDE.openEditor(page, project.getFile("example.ini"));
			expect("ini editor", "org.cyrimex.eclipse.editor.ConfigEditor", ed.getSite().getId());
			ISourceViewer iniViewer = (ISourceViewer) ed.getAdapter(ITextOperationTarget.class);
			String ini = iniViewer.getDocument().get();
			// The ini texts are located by indexOf in the ini editor's own document.
			expect("access path colour", colour(store, "accesspath"), styleColour(iniViewer, ini.indexOf("'status.num")));
			expect("ini comment colour", colour(store, "singleline_comment"), styleColour(iniViewer, ini.indexOf("// Data")));
			page.closeEditor(ed, false);
			// Leaves the customer editor active for the checks that follow.
			page.activate(editor);
			return null;
		}));
		check("outline", () -> ui(() -> {
			// Showing the outline view creates the outline page that the editor adapter returns.
			page.showView(IPageLayout.ID_OUTLINE);
			InstantContentOutlinePage outline = (InstantContentOutlinePage) editor.getAdapter(org.eclipse.ui.views.contentoutline.IContentOutlinePage.class);
			org.eclipse.jface.viewers.TreeViewer tree = outlineTree();
			// the outline's Sort toggle, from unsorted to sorted
			org.eclipse.jface.action.IAction sort = toolbarAction(outline, "Sort");
			// Sets the toggle unsorted, then sorted, running it each time and checking that each
			// state reached the store.
			for (boolean sorted : new boolean[] { false, true }) {
				sort.setChecked(sorted);
				sort.run();
				expect("sort saved", sorted, store.getBoolean("sort_outline"));
			}
			// Three levels make module, categories and entries into tree items for tree to read.
			tree.expandToLevel(3);
			expect("outline sorted by name", "Customer:Base:GLOBAL[Parent[Base:GLOBAL], Messages[CLOSE, CUSTOMER_CHANGED, INITIALIZE, SELECT], "
					+ "Outgoing Messages[SendMsg(CUSTOMER_CHANGED)], Procedures[Refresh, ShowCount], Variables[counter, lastName, unused], Windows[CustEdit, CustWin]]",
					tree(tree.getTree().getItems()));
			// the outline's context menu on a procedure opens the Call Graph
			Object procedure = null;
			// Takes the first entry of a non-empty Procedures category; its data is the element
			// selected before the context menu is filled.
			TreeItem procItem = null;
			for (TreeItem module : tree.getTree().getItems())
				for (TreeItem category : module.getItems())
					if (category.getText().equals("Procedures") && category.getItemCount() > 0)
						procedure = (procItem = category.getItem(0)).getData();
			// the outline's "Type" format toggle prefixes the entries with their kind, and toggling back drops it
			org.eclipse.jface.action.IAction type = toolbarAction(outline, "Type");
			// Works from either starting state: if the toggle ends checked, shown minus plain is
			// the prefix, otherwise plain minus shown; plain Refresh with shown Procedure: Refresh
			// gives Procedure: either way.
			String plain = procItem.getText();
			type.setChecked(!type.isChecked());
			type.run();
			String shown = procItem.getText();
			expect("type toggle " + plain + " -> " + shown, "Procedure: ", type.isChecked() ? shown.replace(plain, "") : plain.replace(shown, ""));
			type.setChecked(!type.isChecked());
			type.run();
			expect("type toggled back", plain, procItem.getText());
			tree.setSelection(new StructuredSelection(procedure));
			org.eclipse.jface.action.MenuManager menu = new org.eclipse.jface.action.MenuManager();
			// fillContextMenu is private; calling it on a fresh MenuManager yields the items the
			// outline's menu shows.
			java.lang.reflect.Method fill = InstantContentOutlinePage.class.getDeclaredMethod("fillContextMenu", org.eclipse.jface.action.IMenuManager.class);
			fill.setAccessible(true);
			fill.invoke(outline, menu);
			for (org.eclipse.jface.action.IContributionItem item : menu.getItems())
				if (item instanceof org.eclipse.jface.action.ActionContributionItem
						&& "Add to Call Graph".equals(((org.eclipse.jface.action.ActionContributionItem) item).getAction().getText()))
					((org.eclipse.jface.action.ActionContributionItem) item).getAction().run();
			expect("call graph of the outline's procedure " + plain, true, callGraph().contains("Customer::" + plain));
			// Closes the Call Graph again and returns focus to the editor.
			page.hideView(page.findView("org.cyrimex.eclipse.ui.CallGraph"));
			page.activate(editor);
			return null;
		}));
		check("folding", () -> ui(() -> {
			List<String> regions = new ArrayList<>();
			IAnnotationModel folds = ((ProjectionViewer) viewer).getProjectionAnnotationModel();
			for (java.util.Iterator<Annotation> i = folds.getAnnotationIterator(); i.hasNext();) {
				org.eclipse.jface.text.Position p = folds.getPosition(i.next());
				// Each fold becomes first-last line counted from 1; the last line comes from the
				// fold's final character, so a fold ending with a line delimiter does not reach
				// into the next line.
				regions.add((doc.getLineOfOffset(p.getOffset()) + 1) + "-" + (doc.getLineOfOffset(p.getOffset() + p.getLength() - 1) + 1));
			}
			// Sorted numerically by first line, because as strings 13-35 would come before 4-77.
			regions.sort(java.util.Comparator.comparingInt(r -> Integer.parseInt(r.substring(0, r.indexOf('-')))));
			// module, declarations, action lists, INITIALIZE, Refresh, windows, tool bar; none of two lines
			expect("folded lines", "[4-77, 8-11, 13-35, 18-22, 28-34, 37-58, 38-40, 42-47, 54-56, 61-77, 71-73]", regions.toString());
			return null;
		}));
		check("hover", () -> ui(() -> {
			// the hovers the editor installed in its viewer
			String procedure = "Procedure \"Refresh\" in module \"Customer\":\n\nRefreshes the display.<br><b>Parameters:</b><br><code>text</code> : STRING - text to show<br>\n\nDefine(Refresh)\n";
			// The first Refresh after CUSTOMER_CHANGED: is a call, not the definition.
			String info = hoverInfo(at(at("CUSTOMER_CHANGED:"), "Refresh"));
			// Only the expected length is compared, since the hover text may go on after the
			// definition line.
			expect("procedure hover with its doc comment and parameter", procedure, info.substring(0, Math.min(procedure.length(), info.length())));
			// Three past the arrow lands on text, the local variable.
			info = hoverInfo(at("-> text") + 3);
			expect("local variable hover with its @param doc: " + info, true, info != null && info.contains("text to show"));
			info = hoverInfo(at("SendMsg"));
			expect("command hover", "Command \"SendMsg\"", info);
			info = hoverInfo(at("if {"));
			expect("keyword hover", "Keyword \"if\"", info);
			// The ruler hover is a private field of SourceViewer, asked for the line of spare,
			// whose marker came from the parse.
			String ruler = ((org.eclipse.jface.text.source.IAnnotationHover) field(viewer, org.eclipse.jface.text.source.SourceViewer.class, "fAnnotationHover")).getHoverInfo(viewer, doc.getLineOfOffset(at("spare")));
			expect("ruler hover of the problem", "One Problem-Marker in this line:\n\t- W332: Variable unused: \"spare\"", ruler);
			return null;
		}));
		check("hyperlink", () -> ui(() -> {
			// With multiple false, the first detector that finds any link decides.
			IHyperlink[] links = hyperlinks(at(at("CUSTOMER_CHANGED:"), "Refresh"), false);
			expect("declaration link", true, links != null && links.length > 0);
			// Opening the declaration link moves the selection to the definition's line.
			links[0].open();
			expect("line reached by the declaration link", doc.getLineOfOffset(at("Define(Refresh)")),
					doc.getLineOfOffset(((TextSelection) editor.getSelectionProvider().getSelection()).getOffset()));
			// Dump has a help link; opening it goes through the fragment's Browsers, which only
			// records the URL.
			links = hyperlinks(at("Dump"), true);
			expect("help page link of a command", true, links != null && links.length > 0
					&& links[0].getClass().getSimpleName().equals("CyriMexBrowserHyperlink") && links[0].getHyperlinkText() != null);
			links[0].open();
			// The prefix comes from the help root that PluginJobsTest passes as
			// CX_HELPROOT_CYRIMEX.
			expect("help page to the workbench's browser support: " + Browsers.url, true, String.valueOf(Browsers.url).startsWith("http://127.0.0.1:9/help/de/CyriMex/"));
			links = hyperlinks(at("common.inc"), false);
			expect("include link", true, links != null && links.length > 0);
			links[0].open();
			expect("include opened", "common.inc", ((ITextEditor) page.getActiveEditor()).getEditorInput().getName());
			page.activate(editor);
			return null;
		}));
		check("occurrences", () -> {
			ui(() -> {
				// The caret sits two characters into the call of Refresh, with nothing selected.
				editor.selectAndReveal(at(at("CUSTOMER_CHANGED:"), "Refresh") + 2, 0);
				editor.highlightCurrentSelectionInOutline(true);
				return null;
			});
			// These are the lines of the references searched later: declaration 10, calls 17, 55
			// and 72, definition 28.
			waitFor((Callable<String>) () -> "occurrences of Refresh " + ui(() -> annotationLines("org.cyrimex.eclipse.occurrenceIndicator")),
					() -> ui(() -> "[10, 17, 28, 55, 72]".equals(annotationLines("org.cyrimex.eclipse.occurrenceIndicator").toString())), 20);
			// a variable: its occurrences include the one in "counter 10 >"
			ui(() -> {
				// The caret is in counter on its increment line; the occurrence sought starts
				// exactly at counter 10.
				editor.selectAndReveal(at("counter 1 +") + 2, 0);
				return null;
			});
			waitFor("occurrence of the variable counter", () -> ui(() -> {
				for (java.util.Iterator<Annotation> i = annotations().getAnnotationIterator(); i.hasNext();) {
					Annotation a = i.next();
					if ("org.cyrimex.eclipse.occurrenceIndicator".equals(a.getType()) && annotations().getPosition(a).getOffset() == at("counter 10"))
						return true;
				}
				return false;
			}), 20);
		});
		check("indicators", () -> {
			// Refresh, called by a message, is a top-level procedure
			waitFor((Callable<String>) () -> "level indicators " + ui(() -> annotationLines("org.cyrimex.eclipse.levelIndicator")),
					() -> ui(() -> "[28]".equals(annotationLines("org.cyrimex.eclipse.levelIndicator").toString())), 20);
			// Customer overrides Init of its parent Base: override indicator, and the ruler click on it opens Base's Init
			String define = "Define(Init)\n-> lastName\n;\n";
			// The three lines go in at the start of the line above the one holding Refreshes the
			// display.
			ui(() -> {
				doc.replace(doc.getLineOffset(doc.getLineOfOffset(at("Refreshes the display")) - 1), 0, define);
				// reconciling is off by default: the save's reparse brings the new procedure into the model
				editor.doSave(new NullProgressMonitor());
				return null;
			});
			waitFor((Callable<String>) () -> "override indicator, markers at " + problems(customer), () -> ui(() -> count(annotations(), "org.cyrimex.eclipse.overrideIndicator") > 0), 20);
			ui(() -> {
				// a click on the editor's ruler at that line
				int line = doc.getLineOfOffset(at("Define(Init)"));
				// The caret goes to the line first, then a press and release are sent at that
				// line's height on the ruler; modelLine2WidgetLine accounts for folded lines
				// above, and one pixel down keeps y inside the line.
				editor.selectAndReveal(doc.getLineOffset(line), 0);
				org.eclipse.jface.text.source.CompositeRuler ruler = (org.eclipse.jface.text.source.CompositeRuler) editor.getAdapter(org.eclipse.jface.text.source.IVerticalRulerInfo.class);
				org.eclipse.swt.widgets.Event click = new org.eclipse.swt.widgets.Event();
				click.button = 1;
				click.y = viewer.getTextWidget().getLinePixel(((ProjectionViewer) viewer).modelLine2WidgetLine(line)) + 1;
				// The ruler answers which line was clicked from the last recorded mouse location,
				// so it is set before the events are sent.
				ruler.setLocationOfLastMouseButtonActivity(0, click.y);
				ruler.getControl().notifyListeners(org.eclipse.swt.SWT.MouseDown, click);
				ruler.getControl().notifyListeners(org.eclipse.swt.SWT.MouseUp, click);
				return null;
			});
			// Polled because the parent's editor opens after the events are handled.
			waitFor("ruler click opens the parent's procedure", () -> ui(() -> "base.mod".equals(page.getActiveEditor().getEditorInput().getName())), 10);
			ui(() -> {
				ITextEditor base = (ITextEditor) page.getActiveEditor();
				String text = base.getDocumentProvider().getDocument(base.getEditorInput()).get();
				expect("ruler click selects it", text.indexOf("Define(Init)"), ((TextSelection) base.getSelectionProvider().getSelection()).getOffset());
				page.closeEditor(base, false);
				page.activate(editor);
				// Removes the inserted lines and saves, so the file and its model are back to the
				// state that the later line numbers refer to.
				doc.replace(at(define), define.length(), "");
				editor.doSave(new NullProgressMonitor());
				return null;
			});
		});
		check("contentassist", () -> ui(() -> {
			// the content assistant the editor installed in its viewer
			org.eclipse.jface.text.contentassist.IContentAssistant assistant = (org.eclipse.jface.text.contentassist.IContentAssistant) field(viewer,
					org.eclipse.jface.text.source.SourceViewer.class, "fContentAssistant");
			// fContentAssistant is private in SourceViewer; three characters into counter, the
			// word before the caret is cou.
			int offset = at("counter 10") + 3;
			ICompletionProposal[] p = assistant.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE)
					.computeCompletionProposals(viewer, offset);
			expect("word completion of cou", true, contains(p, "counter"));
			// Three characters into @param puts the caret after @pa.
			p = assistant.getContentAssistProcessor("doc_comment").computeCompletionProposals(viewer, at("@param") + 3);
			expect("doc comment tag completion", true, contains(p, "param "));
			// Computed before the insertion: disp goes in front of ShowCount, so the old offset of
			// ShowCount plus four is right after the typed disp.
			int maint = at("ShowCount") + 4;
			doc.replace(at("ShowCount"), 0, "disp ");
			store.setValue("comment_partition", false);
			// display occurs only in a comment, so it is offered only while comment_partition is
			// on.
			expect("no comment words unless comment_partition", false, contains(assistant
					.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(viewer, maint), "display"));
			store.setValue("comment_partition", true);
			expect("comment words with comment_partition", true, contains(assistant
					.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(viewer, maint), "display"));
			store.setToDefault("comment_partition");
			// Removes disp and its blank, five characters.
			doc.replace(at("disp ShowCount"), 5, "");
			return null;
		}));
		check("autoedit", () -> ui(() -> {
			// Enter typed into the editor's text widget runs the strategies the editor installed in its viewer
			int end = at(" * Customer maintenance.") + " * Customer maintenance.".length();
			// type returns what Enter added: the line break plus the doc comment's continuation.
			expect("doc comment continuation", "\n * ", type(end, "\n"));
			int zero = at("0 -> counter");
			// indent is the text from the line's start up to 0 -> counter; Enter after that
			// statement must repeat it.
			String indent = doc.get(doc.getLineOffset(doc.getLineOfOffset(zero)), zero - doc.getLineOffset(doc.getLineOfOffset(zero)));
			expect("indentation kept", "\n" + indent, type(zero + "0 -> counter".length(), "\n"));
			// Delete at a line's end joins the next line without its leading blanks
			int init = at("INITIALIZE:") + "INITIALIZE:".length();
			org.eclipse.swt.custom.StyledText widget = viewer.getTextWidget();
			// The caret goes right after INITIALIZE:, and the Delete goes through the widget so
			// the editor's strategies see it.
			widget.setSelection(((ProjectionViewer) viewer).modelOffset2WidgetOffset(init));
			widget.invokeAction(org.eclipse.swt.custom.ST.DELETE_NEXT);
			expect("Delete joining the next line", "INITIALIZE:0 -> counter", doc.get(at("INITIALIZE:"), "INITIALIZE:0 -> counter".length()));
			// Puts the line break and the indentation back.
			doc.replace(init, 0, "\n" + indent);
			// Backspace inside the indentation of a blank line removes no text of the line above
			doc.replace(init, 0, "\n\t\t\t\t\t\t");
			// A line break and six tabs follow INITIALIZE:, with the caret after the first tab;
			// one Backspace takes one tab, leaving five before the next line's break.
			widget.setSelection(((ProjectionViewer) viewer).modelOffset2WidgetOffset(init + 2));
			widget.invokeAction(org.eclipse.swt.custom.ST.DELETE_PREVIOUS);
			expect("Backspace in a blank line", "INITIALIZE:\n\t\t\t\t\t\n", doc.get(at("INITIALIZE:"), "INITIALIZE:\n\t\t\t\t\t\n".length()));
			// Removes the line break and the five tabs left, so the text is as before.
			doc.replace(init, "\n\t\t\t\t\t".length(), "");
			return null;
		}));
		check("actions", () -> ui(() -> {
			int line = doc.getLineOfOffset(at("0 -> counter"));
			int before = doc.getLineLength(line);
			// the shift actions of the editor's context menu, on the selected line
			editor.selectAndReveal(doc.getLineOffset(line), 1);
			// Shift Right must add 2 characters to the line, the tab_width default checked in
			// preferences.
			contextAction("Shift Right").run();
			expect("shift right by tab_width", before + 2, doc.getLineLength(line));
			contextAction("Shift Left").run();
			expect("shift left by tab_width", before, doc.getLineLength(line));
			// From the offset of an opening brace, the selection covers it through its partner.
			TextSelection brace = InstantMatchBraceAction.getSelectionOverBraceArea(doc, at("{ text Dump }"));
			expect("matching brace", "{ text Dump }", doc.get(brace.getOffset(), brace.getLength()));
			editor.selectAndReveal(at("0 -> counter"), 0);
			String toggle = "org.cyrimex.eclipse.commands.toggleComment";
			expect("toggle comment command", true, editor.getSite().getService(org.eclipse.ui.commands.ICommandService.class).getCommand(toggle).isDefined());
			expect("toggle comment key", true, java.util.Arrays.stream(editor.getSite().getService(org.eclipse.ui.keys.IBindingService.class).getBindings())
					.anyMatch(b -> b.getParameterizedCommand() != null && toggle.equals(b.getParameterizedCommand().getId())));
			// The action behind the command is a private field of CyrimexEditor; run once it
			// comments the line, run again it uncomments it.
			org.eclipse.jface.action.IAction action = (org.eclipse.jface.action.IAction) field(editor, CyrimexEditor.class, "toggleCommentAction");
			action.run();
			expect("toggle comment", true, doc.get(doc.getLineOffset(line), doc.getLineLength(line)).trim().startsWith("//"));
			action.run();
			expect("toggle comment back", true, doc.get(doc.getLineOffset(line), doc.getLineLength(line)).trim().startsWith("0"));
			return null;
		}));
		// the references of the procedure Refresh in the example: its declaration, definition and calls
		String refreshRefs = "[customer.mod:10 Procedure-declaration, customer.mod:17 Procedure-call, customer.mod:28 Procedure-implementation,"
				+ " customer.mod:55 Procedure-call, customer.mod:72 Procedure-call]";
		// refreshRefs lists file:line counted from 1 with the match kind, sorted, the same lines
		// as in the occurrences check.
		check("search", () -> {
			ui(() -> {
				// Earlier queries are removed so the view's active page shows this search's
				// result.
				for (org.eclipse.search.ui.ISearchQuery q : org.eclipse.search.ui.NewSearchUI.getQueries())
					org.eclipse.search.ui.NewSearchUI.removeQuery(q);
				// Search > CyriMex: the pattern typed into the plug-in's search page, then its Search button
				org.eclipse.search.internal.ui.SearchDialog d = new org.eclipse.search.internal.ui.SearchDialog(page.getWorkbenchWindow(),
						"org.cyrimex.eclipse.ui.search.SearchPage");
				d.setBlockOnOpen(false);
				d.open();
				// The first Combo of the search page takes the pattern; &Search is the button
				// label with its mnemonic.
				widgets(((org.eclipse.jface.dialogs.IDialogPage) d.getSelectedPage()).getControl(), org.eclipse.swt.widgets.Combo.class).get(0).setText("Refresh");
				press(d.getShell(), "&Search");
				return null;
			});
			// String.valueOf turns a null result into "null", which never equals refreshRefs, so
			// waiting goes on.
			waitFor((Callable<String>) () -> "search page's matches " + ui(this::searchMatches), () -> ui(() -> refreshRefs.equals(String.valueOf(searchMatches()))), 20);
			expect("result page", "CyriMexSearchResultPage", ui(() -> org.eclipse.search.ui.NewSearchUI.getSearchResultView().getActivePage().getClass().getSimpleName()));
		});
		check("views", () -> ui(() -> {
			// Module( is seven characters, so plus nine puts the caret inside Customer.
			editor.selectAndReveal(at("Module(Customer") + 9, 0);
			contextAction("Add to Derivation View").run();
			org.eclipse.jface.viewers.TreeViewer derivation = (org.eclipse.jface.viewers.TreeViewer) field(page.findView(DerivationView.VIEW_ID), DerivationView.class, "viewer");
			derivation.expandAll();
			// Base with Customer as its only child.
			expect("derivation view of the module Customer", "Base[Customer]", tree(derivation.getTree().getItems()));
			page.activate(editor);
			editor.selectAndReveal(at(at("CUSTOMER_CHANGED:"), "Refresh") + 2, 0);
			contextAction("Add to Call Graph").run();
			// its callers: the module's message CUSTOMER_CHANGED and the SELECT of two buttons; it calls ShowCount
			expect("call graph of Refresh: nodes and edges", "[Customer::CUSTOMER_CHANGED, Customer::CUSTOMER_CHANGED -> Customer::Refresh, "
					+ "Customer::CustEdit::applyBtn::SELECT, Customer::CustEdit::applyBtn::SELECT -> Customer::Refresh, Customer::CustWin::okButton::SELECT, "
					+ "Customer::CustWin::okButton::SELECT -> Customer::Refresh, Customer::Refresh, Customer::Refresh -> Customer::ShowCount, Customer::ShowCount]",
					callGraph().toString());
			page.activate(editor);
			return null;
		}));
		check("searchref", () -> {
			ui(() -> {
				for (org.eclipse.search.ui.ISearchQuery q : org.eclipse.search.ui.NewSearchUI.getQueries())
					org.eclipse.search.ui.NewSearchUI.removeQuery(q);
				editor.selectAndReveal(at(at("CUSTOMER_CHANGED:"), "Refresh") + 2, 0);
				// The editor's menu entry runs the same search from the caret inside Refresh.
				contextAction("Search for References").run();
				return null;
			});
			waitFor((Callable<String>) () -> "references from the editor's menu in the search view " + ui(this::searchMatches),
					() -> ui(() -> refreshRefs.equals(String.valueOf(searchMatches()))), 20);
			ui(() -> {
				page.activate(editor);
				return null;
			});
		});
		check("outlinelink", () -> ui(() -> {
			// With sync on and the outline selection cleared, the caret goes into Refresh of its
			// definition; after highlighting, the outline must have selected something.
			store.setValue("editor_outline_sync", true);
			InstantContentOutlinePage outline = (InstantContentOutlinePage) editor.getAdapter(org.eclipse.ui.views.contentoutline.IContentOutlinePage.class);
			outline.setSelection(StructuredSelection.EMPTY);
			editor.selectAndReveal(at("Define(Refresh)") + 8, 0);
			editor.highlightCurrentSelectionInOutline(false);
			expect("outline follows the editor", false, outline.getSelection().isEmpty());
			store.setToDefault("editor_outline_sync");
			return null;
		}));
		check("contextmenu", () -> {
			ui(() -> {
				expect("problem markers before", true, !problemLines(customer).isEmpty());
				contextAction("Delete Problem-Markers").run();
				expect("problem markers after Delete Problem-Markers", true, problemLines(customer).isEmpty());
				// the program of the preference (one that PluginJobsTest put into the desktop's list) opens the file
				store.setValue("alternative_editor", "CyriMex probe editor");
				// Runs the desktop program named by the preference on this file; the default is
				// restored right after.
				contextAction("Open this file in alternative editor").run();
				store.setToDefault("alternative_editor");
				return null;
			});
			// The file the script writes, named by the system property that PluginJobsTest sets.
			File opened = new File(System.getProperty("cyrimex.alternative.out"));
			// The program runs as a separate process, so its output is polled; it must hold
			// exactly one line, the file's location.
			waitFor((Callable<String>) () -> "the file in the alternative editor: " + (opened.isFile() ? Files.readAllLines(opened.toPath()) : "none"),
					() -> opened.isFile() && Files.readAllLines(opened.toPath()).equals(java.util.Arrays.asList(customer.getLocation().toOSString())), 20);
		});
		// what the reconcile while typing logs: its parse, and file names it lost
		List<String> reconcileLog = new java.util.concurrent.CopyOnWriteArrayList<>();
		// A CopyOnWriteArrayList because the platform may call the listener on other threads while
		// this thread reads the list. It keeps the first line of messages about the parse timing
		// and about lost file names.
		org.eclipse.core.runtime.ILogListener log = (status, plugin) -> {
			String m = status.getMessage() + " " + status.getException();
			if (m.startsWith("Initial parse took") || m.contains("The filename was null") || m.contains("in unknown file")
					|| m.contains("MOD-file without modules"))
				reconcileLog.add(m.split("\n")[0]);
		};
		org.eclipse.core.runtime.Platform.addLogListener(log);
		// the open editor's reconciler (500 ms after an edit) passes the earlier checks' edits while reconciling is off,
		// so that it does not reparse them while check "reconciling" closes it and the new editor reads the model
		Thread.sleep(1000);
		check("reconciling", () -> {
			// the Parsing page's switch turns reconciling on
			ui(() -> {
				PreferenceDialog d = PreferencesUtil.createPreferenceDialogOn(null, "org.cyrimex.eclipse.preference.ParsingPreferencePage", null, null);
				d.setBlockOnOpen(false);
				d.open();
				// Setting the selection fires no event; the Selection notification lets the page
				// pick up the change.
				for (org.eclipse.swt.widgets.Button b : widgets(d.getShell(), org.eclipse.swt.widgets.Button.class))
					if (b.getText().equals("Reconciling")) {
						b.setSelection(true);
						b.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
					}
				// The OK button's label is taken from JFace's own resources, as the dialog uses
				// it.
				press(d.getShell(), org.eclipse.jface.resource.JFaceResources.getString("PreferencesDialog.okButtonLabel"));
				return null;
			});
			expect("reconciling after the Parsing page's Apply and Close", true, store.getBoolean("reconciling"));
			ui(() -> {
				// Reopened so the editor starts with reconciling on; viewer and doc are replaced
				// as well, because at and the other helpers read these fields.
				page.closeEditor(editor, false);
				editor = (AppsWhEditor) IDE.openEditor(page, customer);
				viewer = (ISourceViewer) editor.getAdapter(ITextOperationTarget.class);
				doc = viewer.getDocument();
				// Typed becomes an unknown call placed before ShowCount.
				doc.replace(at("ShowCount\n"), 0, "Typed ");
				return null;
			});
			waitFor((Callable<String>) () -> "marker for the typed statement, markers at " + problems(customer),
					() -> problems(customer).stream().anyMatch(m -> m.contains("\"Typed\"")), 30);
			// A reconcile that took the file's definitions in a second time would report them as
			// duplicates.
			expect("no definitions of the file reported twice: " + problems(customer), false,
					problems(customer).stream().anyMatch(m -> m.contains("Double") || m.contains("Multiple definition")));
			// a new procedure and a use of it, outside any procedure or window: the reconcile parses the whole text
			ui(() -> {
				page.showView(IPageLayout.ID_OUTLINE);
				page.activate(editor);
				// The lines go in at the start of the line holding the first ] after ShowCount:
				// CheckStock, and UseStock calling it.
				doc.replace(doc.getLineOffset(doc.getLineOfOffset(at(at("ShowCount\n"), "]"))), 0,
						"\t\tDefine(CheckStock)\n\t\t\tcounter Dump\n\t\t;\n\t\tDefine(UseStock)\n\t\t\tCheckStock\n\t\t;\n");
				return null;
			});
			waitFor((Callable<String>) () -> "hover on the use of the typed procedure: " + ui(() -> hoverInfo(at(at("Define(UseStock)"), "CheckStock"))),
					() -> ui(() -> String.valueOf(hoverInfo(at(at("Define(UseStock)"), "CheckStock"))).startsWith("Procedure \"CheckStock\" in module \"Customer\"")), 30);
			// Outgoing Messages must still be listed beside CheckStock, showing the reconcile kept
			// the whole module and not only the new text.
			waitFor((Callable<String>) () -> "outline after the reconcile " + ui(() -> tree(outlineTree().getTree().getItems())), () -> ui(() -> {
				outlineTree().expandToLevel(3);
				String outline = tree(outlineTree().getTree().getItems());
				return outline.contains("Outgoing Messages[SendMsg(CUSTOMER_CHANGED)]") && outline.contains("CheckStock");
			}), 20);
			ui(() -> {
				IHyperlink[] links = hyperlinks(at(at("Define(UseStock)"), "CheckStock"), false);
				expect("declaration link of the typed procedure", true, links != null && links.length > 0);
				links[0].open();
				expect("line reached by the link", doc.getLineOfOffset(at("Define(CheckStock)")),
						doc.getLineOfOffset(((TextSelection) editor.getSelectionProvider().getSelection()).getOffset()));
				// A hover above the edit must still find its procedure.
				String info = hoverInfo(at(at("CUSTOMER_CHANGED:"), "Refresh"));
				expect("hover on an old line: " + info, true, info != null && info.startsWith("Procedure \"Refresh\" in module \"Customer\""));
				return null;
			});
			// the module scan's problem on a line below the typed text is placed in the edited text
			int closeLine = ui(() -> doc.getLineOfOffset(at("Button(closeBtn")));
			// Marker starts are mapped to lines through the edited document; markers without
			// CHAR_START are skipped.
			waitFor((Callable<String>) () -> "marker on line " + closeLine + " of the edited text, markers at " + problems(customer), () -> {
				for (IMarker m : customer.findMarkers("cyrimex.markerType.problem", false, IResource.DEPTH_ZERO))
					if (m.getAttribute(IMarker.CHAR_START, -1) >= 0 && ui(() -> doc.getLineOfOffset(m.getAttribute(IMarker.CHAR_START, -1))) == closeLine)
						return true;
				return false;
			}, 10);
			store.setToDefault("reconciling");
		});
		check("reconcilefiles", () -> {
			// the reconcile's parse of the editor's text (check "reconciling") places modules and widgets in the edited file
			// the reconciler parses while it holds the file's lock: taking the lock waits for the parse's end
			String file = customer.getLocation().toPortableString();
			// Lock then unlock at once: the lock call returns only after the reconciler's parse
			// has ended.
			cyriMexProject().lockFile(file);
			cyriMexProject().unlockFile(file);
			// The listener is removed before the reads, so the log list stops changing.
			org.eclipse.core.runtime.Platform.removeLogListener(log);
			expect("reconcile's parse logged: " + reconcileLog, true, reconcileLog.stream().anyMatch(m -> m.startsWith("Initial parse took")));
			// Every entry must be a parse timing; any message about a lost file name fails here.
			expect("file names lost in the log: " + reconcileLog, true, reconcileLog.stream().allMatch(m -> m.startsWith("Initial parse took")));
			org.cyrimex.parser.model.Module module = cyriMexProject().getCyriMexModel().getModuleByName("Customer");
			// getLineOfOffset counts from 0, so the model's begin line is expected to count from 0
			// as well.
			expect("module's file and line", file + ":" + doc.getLineOfOffset(at("Module(Customer")),
					module.getFileName() + ":" + module.getImplPos().getBeginLine());
			// Widgets are looked up by window and widget id; an empty list shows as no widget.
			List<org.cyrimex.parser.model.Widget> widget = module.getWidgetsForID("CustWin", "okButton");
			expect("widget's file and line", file + ":" + doc.getLineOfOffset(at("Button(okButton")),
					widget.isEmpty() ? "no widget" : widget.get(0).getFileName() + ":" + widget.get(0).getImplPos().getBeginLine());
		});
		check("properties", () -> ui(() -> {
			// Both property pages must open and accept OK without changes.
			for (String id : new String[] { "ProjectPropertyPage", "ProjectProblemPropertyPage" }) {
				PreferenceDialog d = PreferencesUtil.createPropertyDialogOn(null, project, "org.cyrimex.eclipse.properties." + id, null, null);
				d.setBlockOnOpen(false);
				d.open();
				expect(id + " ok", true, ((org.eclipse.jface.preference.IPreferencePage) d.getSelectedPage()).performOk());
				d.close();
			}
			expect("start file kept", new File(dir, "start.cxp").getPath(), cyriMexProject().getStartFile());
			// An empty image path must still let the page open and accept OK.
			cyriMexProject().setImagePath("");
			PreferenceDialog d = PreferencesUtil.createPropertyDialogOn(null, project, "org.cyrimex.eclipse.properties.ProjectPropertyPage", null, null);
			d.setBlockOnOpen(false);
			d.open();
			expect("page with an empty image path", true, ((org.eclipse.jface.preference.IPreferencePage) d.getSelectedPage()).performOk());
			d.close();
			return null;
		}));
	}

	// ---------------------------------------------------------------- helpers

	/** Browser support of the fragment (wins over the platform's default one): keeps the last URL opened, starts no browser. */
	public static class Browsers extends org.eclipse.ui.browser.AbstractWorkbenchBrowserSupport {
		/**
		 * The last URL handed to openURL by any browser this support created; the hyperlink check
		 * reads it.
		 */
		static String url;

		@Override
		public org.eclipse.ui.browser.IWebBrowser createBrowser(int style, String id, String name, String tooltip) {
			// Each created browser is such a recorder; String.valueOf turns a null id into "null".
			return new org.eclipse.ui.browser.AbstractWebBrowser(String.valueOf(id)) {
				@Override
				public void openURL(java.net.URL u) {
					url = u.toString();
				}
			};
		}

		@Override
		public org.eclipse.ui.browser.IWebBrowser createBrowser(String id) {
			return createBrowser(0, id, null, null);
		}
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so check bodies can call ui and
	 * waitFor directly.
	 */
	interface Check {
		void run() throws Exception;
	}

	void check(String job, Check c) {
		// The printed line shows in the workbench output which check ran last.
		System.out.println("probe: checking " + job);
		try {
			// Throwable covers AssertionError from expect and whatever ui rethrows; String.valueOf
			// gives class name and message, and store runs after each check.
			c.run();
			result.setProperty(job, "ok");
		} catch (Throwable e) {
			e.printStackTrace();
			result.setProperty(job, String.valueOf(e));
		}
		store();
	}

	void store() {
		// Replaces the file with all results so far; a write error is only printed, leaving the
		// previous file in place.
		try (OutputStream out = Files.newOutputStream(Paths.get(System.getProperty("cyrimex.probe.out")))) {
			result.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	<T> T ui(Callable<T> c) throws Exception {
		// syncExec blocks until the display thread has run c; its value or throwable is carried
		// back in r. Exceptions and Errors are rethrown on the calling thread, so an
		// AssertionError raised on the display thread fails the calling check.
		AtomicReference<Object> r = new AtomicReference<>();
		display.syncExec(() -> {
			try {
				r.set(c.call());
			} catch (Throwable e) {
				r.set(e);
			}
		});
		if (r.get() instanceof Exception)
			throw (Exception) r.get();
		if (r.get() instanceof Error)
			throw (Error) r.get();
		@SuppressWarnings("unchecked")
		T t = (T) r.get();
		return t;
	}

	static void expect(String what, Object expected, Object actual) {
		// With expected null, actual must be null too; otherwise expected.equals decides, so an
		// expected 2 matches a boxed int result.
		if (expected == null ? actual != null : !expected.equals(actual))
			throw new AssertionError(what + ": expected <" + expected + "> but was <" + actual + ">");
	}

	void waitFor(Object what, Callable<Boolean> c, int seconds) throws Exception {
		// Polls every 500 ms, 2 * seconds times: waitFor(..., 20) tries 40 times over about 20 s
		// plus the time of the calls. what is a label or a Callable, and a Callable is called only
		// at timeout, so the message shows the state then.
		for (int i = 0; i < 2 * seconds; i++) {
			if (Boolean.TRUE.equals(c.call()))
				return;
			Thread.sleep(500);
		}
		throw new AssertionError("timed out waiting for " + (what instanceof Callable ? ((Callable<?>) what).call() : what));
	}

	int at(String text) {
		return at(0, text);
	}

	int at(int from, String text) {
		// The offset of the first occurrence at or after from in the editor's current text;
		// offsets shift with each edit, so callers ask again after changes, and a missing text
		// throws.
		int i = doc.get().indexOf(text, from);
		if (i < 0)
			throw new AssertionError("not in customer.mod: " + text);
		return i;
	}

	static int line(IFile file, String text) throws Exception {
		// Reads the saved file on disk, not the editor buffer, and counts the line segments before
		// text: for a prefix a, break, b, break, split gives a, b and an empty last part, so 3.
		// The limit -1 keeps that empty part, which is the text's own line; a missing text makes
		// substring throw.
		String s = new String(Files.readAllBytes(file.getLocation().toFile().toPath()));
		return s.substring(0, s.indexOf(text)).split("\n", -1).length;
	}

	static List<Integer> problemLines(IFile file) throws Exception {
		// LINE_NUMBER falls back to -1 for markers without a line.
		List<Integer> lines = new ArrayList<>();
		for (IMarker m : file.findMarkers("cyrimex.markerType.problem", false, IResource.DEPTH_ZERO))
			lines.add(m.getAttribute(IMarker.LINE_NUMBER, -1));
		return lines;
	}

	static List<String> problems(IFile file) throws Exception {
		// Each marker as line:message, used in failure texts and to search messages.
		List<String> lines = new ArrayList<>();
		for (IMarker m : file.findMarkers("cyrimex.markerType.problem", false, IResource.DEPTH_ZERO))
			lines.add(m.getAttribute(IMarker.LINE_NUMBER, -1) + ":" + m.getAttribute(IMarker.MESSAGE, ""));
		return lines;
	}

	static org.eclipse.swt.graphics.RGB colour(IPreferenceStore store, String kind) {
		// Colour preference keys are the kind followed by _color.
		return PreferenceConverter.getColor(store, kind + "_color");
	}

	org.eclipse.swt.graphics.RGB styleColour(int offset) {
		return styleColour(viewer, offset);
	}

	static org.eclipse.swt.graphics.RGB styleColour(ISourceViewer viewer, int offset) {
		// Model offsets are mapped to widget offsets because folding hides text; null when nothing
		// styles that offset or the style has no foreground.
		org.eclipse.swt.custom.StyleRange r = viewer.getTextWidget().getStyleRangeAtOffset(((ProjectionViewer) viewer).modelOffset2WidgetOffset(offset));
		return r == null || r.foreground == null ? null : r.foreground.getRGB();
	}

	IAnnotationModel annotations() {
		// The annotation model of the editor's input, holding markers and the editor's indicator
		// annotations.
		return editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
	}

	/** The lines (from 1) of the editor's annotations of type, sorted. */
	List<Integer> annotationLines(String type) throws Exception {
		// Lines count from 1, one more than getLineOfOffset.
		List<Integer> lines = new ArrayList<>();
		for (java.util.Iterator<Annotation> i = annotations().getAnnotationIterator(); i.hasNext();) {
			Annotation a = i.next();
			if (type.equals(a.getType()))
				lines.add(doc.getLineOfOffset(annotations().getPosition(a).getOffset()) + 1);
		}
		java.util.Collections.sort(lines);
		return lines;
	}

	static int count(IAnnotationModel model, String type) {
		// A null type counts every annotation.
		int n = 0;
		for (java.util.Iterator<Annotation> i = model.getAnnotationIterator(); i.hasNext();) {
			Annotation a = i.next();
			if (type == null || type.equals(a.getType()))
				n++;
		}
		return n;
	}

	org.eclipse.jface.action.IAction contextAction(String label) throws Exception {
		// editorContextMenuAboutToShow is protected; calling it on a fresh MenuManager yields the
		// items the editor's context menu shows. Only top-level action items are searched, and
		// null comes back when no label matches.
		org.eclipse.jface.action.MenuManager menu = new org.eclipse.jface.action.MenuManager();
		java.lang.reflect.Method m = org.eclipse.ui.texteditor.AbstractTextEditor.class.getDeclaredMethod("editorContextMenuAboutToShow",
				org.eclipse.jface.action.IMenuManager.class);
		m.setAccessible(true);
		m.invoke(editor, menu);
		for (org.eclipse.jface.action.IContributionItem item : menu.getItems())
			if (item instanceof org.eclipse.jface.action.ActionContributionItem
					&& label.equals(((org.eclipse.jface.action.ActionContributionItem) item).getAction().getText()))
				return ((org.eclipse.jface.action.ActionContributionItem) item).getAction();
		return null;
	}

	/** The tree of the outline page of the open editor. */
	org.eclipse.jface.viewers.TreeViewer outlineTree() throws Exception {
		// getTreeViewer is protected in ContentOutlinePage.
		java.lang.reflect.Method tv = org.eclipse.ui.views.contentoutline.ContentOutlinePage.class.getDeclaredMethod("getTreeViewer");
		tv.setAccessible(true);
		return (org.eclipse.jface.viewers.TreeViewer) tv.invoke(editor.getAdapter(org.eclipse.ui.views.contentoutline.IContentOutlinePage.class));
	}

	/** What the hover that the editor's viewer shows at offset says. */
	String hoverInfo(int offset) throws Exception {
		// getTextHover is private in TextViewer; the default state mask picks the hover shown
		// without modifier keys. The hover's region is asked first, then its text for that region.
		java.lang.reflect.Method m = org.eclipse.jface.text.TextViewer.class.getDeclaredMethod("getTextHover", int.class, int.class);
		m.setAccessible(true);
		org.eclipse.jface.text.ITextHover hover = (org.eclipse.jface.text.ITextHover) m.invoke(viewer, offset,
				org.eclipse.jface.text.ITextViewerExtension2.DEFAULT_HOVER_STATE_MASK);
		return hover.getHoverInfo(viewer, hover.getHoverRegion(viewer, offset));
	}

	/** The links of the first of the editor viewer's hyperlink detectors that finds any at offset. */
	IHyperlink[] hyperlinks(int offset, boolean multiple) throws Exception {
		// fHyperlinkDetectors is private in TextViewer; the detectors are asked in order, each for
		// a zero-length region at offset.
		for (org.eclipse.jface.text.hyperlink.IHyperlinkDetector d : (org.eclipse.jface.text.hyperlink.IHyperlinkDetector[]) field(viewer, org.eclipse.jface.text.TextViewer.class, "fHyperlinkDetectors")) {
			IHyperlink[] links = d.detectHyperlinks(viewer, new Region(offset, 0), multiple);
			if (links != null && links.length > 0)
				return links;
		}
		return null;
	}

	/** Types text into the editor's widget at offset; returns what that put into the document, which it then removes. */
	String type(int offset, String text) throws Exception {
		// Typing through the widget runs the editor's auto edit strategies; the growth of the
		// document length tells how much went in, read from offset on the premise that everything
		// went in there. Removing it leaves the document unchanged.
		int length = doc.getLength();
		org.eclipse.swt.custom.StyledText widget = viewer.getTextWidget();
		widget.setSelection(((ProjectionViewer) viewer).modelOffset2WidgetOffset(offset));
		widget.insert(text);
		String typed = doc.get(offset, doc.getLength() - length);
		doc.replace(offset, typed.length(), "");
		return typed;
	}

	/** The field name of class c in o: the parts a view or viewer holds. */
	static Object field(Object o, Class<?> c, String name) throws Exception {
		// getDeclaredField sees only fields declared in c itself, so the declaring class is passed
		// rather than taken from o.
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The matches in the search view, as file:line, sorted; null before a search has a result. */
	List<String> searchMatches() {
		org.eclipse.search.ui.ISearchResultViewPart view = org.eclipse.search.ui.NewSearchUI.getSearchResultView();
		// null when there is no search view, its active page is no text search page, or that page
		// has no input yet.
		if (view == null || !(view.getActivePage() instanceof org.eclipse.search.ui.text.AbstractTextSearchViewPage)
				|| ((org.eclipse.search.ui.text.AbstractTextSearchViewPage) view.getActivePage()).getInput() == null)
			return null;
		AbstractTextSearchResult result = ((org.eclipse.search.ui.text.AbstractTextSearchViewPage) view.getActivePage()).getInput();
		List<SearchResultElement> found = new ArrayList<>();
		// One entry per match, so an element with two matches appears twice.
		for (Object e : result.getElements())
			for (int i = 0; i < result.getMatchCount(e); i++)
				found.add((SearchResultElement) e);
		found.sort(java.util.Comparator.comparing((SearchResultElement e) -> e.getFilename()).thenComparingInt(SearchResultElement::getLine));
		List<String> matches = new ArrayList<>();
		for (SearchResultElement e : found)
			matches.add(new File(e.getFilename()).getName() + ":" + (e.getLine() + 1) + " " + e.getType());
		return matches;
	}

	static org.eclipse.jface.action.IAction toolbarAction(InstantContentOutlinePage outline, String text) {
		// Searches the outline page's own tool bar by action text; a missing action fails at once.
		for (org.eclipse.jface.action.IContributionItem item : outline.getSite().getActionBars().getToolBarManager().getItems())
			if (item instanceof org.eclipse.jface.action.ActionContributionItem
					&& text.equals(((org.eclipse.jface.action.ActionContributionItem) item).getAction().getText()))
				return ((org.eclipse.jface.action.ActionContributionItem) item).getAction();
		throw new AssertionError("no action " + text + " in the outline's tool bar");
	}

	/** The nodes and edges the Call Graph view draws, sorted. */
	List<String> callGraph() throws Exception {
		org.eclipse.ui.IViewPart view = page.findView("org.cyrimex.eclipse.ui.CallGraph");
		// The CallGraph's private viewer draws on a draw2d canvas, where Labels are nodes and
		// Connections are edges named by their anchors' owner labels; sorting makes the result
		// independent of drawing order.
		org.eclipse.draw2d.FigureCanvas canvas = (org.eclipse.draw2d.FigureCanvas) ((org.eclipse.jface.viewers.Viewer) field(view, CallGraph.class, "viewer")).getControl();
		List<String> graph = new ArrayList<>();
		for (Object f : canvas.getContents().getChildren())
			if (f instanceof org.eclipse.draw2d.Label)
				graph.add(((org.eclipse.draw2d.Label) f).getText());
			else if (f instanceof org.eclipse.draw2d.Connection)
				graph.add(((org.eclipse.draw2d.Label) ((org.eclipse.draw2d.Connection) f).getSourceAnchor().getOwner()).getText() + " -> "
						+ ((org.eclipse.draw2d.Label) ((org.eclipse.draw2d.Connection) f).getTargetAnchor().getOwner()).getText());
		java.util.Collections.sort(graph);
		return graph;
	}

	/** The texts of the items shown and, in brackets, of their children. */
	static String tree(TreeItem[] items) {
		StringBuilder s = new StringBuilder();
		// Items without data, such as the placeholders a TreeViewer puts under nodes not yet
		// expanded, are skipped; Windows with children CustEdit and CustWin gives
		// Windows[CustEdit, CustWin].
		for (TreeItem item : items)
			if (item.getData() != null) {
				String children = tree(item.getItems());
				s.append(s.length() > 0 ? ", " : "").append(item.getText()).append(children.isEmpty() ? "" : "[" + children + "]");
			}
		return s.toString();
	}

	static <T> List<T> widgets(org.eclipse.swt.widgets.Control c, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth first, parent before children, so index 0 is the first match in widget tree order.
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof org.eclipse.swt.widgets.Composite)
			for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) c).getChildren())
				found.addAll(widgets(child, type));
		return found;
	}

	/** Clicks the enabled button labelled label in shell, as a user does. */
	static void press(org.eclipse.swt.widgets.Shell shell, String label) {
		// Takes the first button with exactly this text; it must be enabled, and a Selection event
		// stands in for the click.
		for (org.eclipse.swt.widgets.Button b : widgets(shell, org.eclipse.swt.widgets.Button.class))
			if (label.equals(b.getText())) {
				expect(label + " enabled", true, b.isEnabled());
				b.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
				return;
			}
		throw new AssertionError("no button " + label);
	}

	CyriMexProject cyriMexProject() {
		// example is the project name entered in the wizard check.
		return CyriMexProject.getProjectForProjectName("example");
	}

	static boolean contains(ICompletionProposal[] proposals, String word) {
		// Matches the display string exactly; null proposals give false.
		if (proposals != null)
			for (ICompletionProposal p : proposals)
				if (p.getDisplayString().equals(word))
					return true;
		return false;
	}
}
