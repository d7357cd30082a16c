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
import org.cyrimex.eclipse.ProjectConfiguration;
import org.cyrimex.eclipse.actions.InstantMatchBraceAction;
import org.cyrimex.eclipse.actions.InstantShiftAction;
import org.cyrimex.eclipse.editor.AppsWhHyperlinkDetector;
import org.cyrimex.eclipse.editor.AppsWhSourceViewerConfig;
import org.cyrimex.eclipse.editor.CyriMexHyperlinkDetector;
import org.cyrimex.eclipse.editor.CyrimexEditor;
import org.cyrimex.eclipse.editor.IVAnnotationHover;
import org.cyrimex.eclipse.editor.IVTextHover;
import org.cyrimex.eclipse.editor.AppsWhEditor;
import org.cyrimex.eclipse.outline.InstantContentOutlinePage;
import org.cyrimex.eclipse.ui.CallGraph;
import org.cyrimex.eclipse.ui.DerivationView;
import org.cyrimex.eclipse.ui.search.SearchPatternData;
import org.cyrimex.eclipse.ui.search.SearchQuery;
import org.cyrimex.eclipse.wizards.ImportProjectWizard;
import org.cyrimex.eclipse.wizards.SelectCyriMexFilesPage;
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
import org.eclipse.jface.text.DocumentCommand;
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
 * cyrimex.example) through the plug-in's wizard, runs one check per job of the plug-in through its own
 * classes in the workbench, writes "ok" or the failure per job to the file named by cyrimex.probe.out and
 * closes the workbench.
 */
public class JobsProbe implements IStartup {
	final Properties result = new Properties();
	Display display;
	IWorkbenchPage page;
	IProject project;
	File dir;
	IFile customer;
	AppsWhEditor editor;
	ISourceViewer viewer;
	IDocument doc;

	@Override
	public void earlyStartup() {
		display = PlatformUI.getWorkbench().getDisplay();
		try {
			dir = new File(System.getProperty("cyrimex.example")).getCanonicalFile();
			runChecks();
		} catch (Throwable e) {
			e.printStackTrace();
			result.setProperty("error", e.toString());
		}
		store();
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
		page = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage());
		check("wizard", () -> ui(() -> {
			ImportProjectWizard w = new ImportProjectWizard();
			WizardDialog d = new WizardDialog(page.getWorkbenchWindow().getShell(), w);
			d.setBlockOnOpen(false);
			d.open();
			w.setProjectName("example");
			w.setProjectConfiguration(ProjectConfiguration.getProjectConfigurationFromFile(new File(dir, "projects/example.ipc").getPath()));
			d.showPage(w.getPage("SelectCyriMexPathPage"));
			SelectCyriMexFilesPage files = (SelectCyriMexFilesPage) w.getPage("SelectCyriMexFilesPage");
			d.showPage(files);
			expect("start file taken from the .ipc", new File(dir, "start.cxp").getPath(), files.getProjectFileName());
			expect("finish", true, w.performFinish());
			d.close();
			project = ResourcesPlugin.getWorkspace().getRoot().getProject("example");
			expect("nature", true, project.hasNature("org.cyrimex.eclipse.cyrimexNature"));
			expect("location", dir.getPath(), project.getLocation().toOSString());
			expect(".ipc written", true, new File(dir, "start.ipc").isFile());
			return null;
		}));
		customer = project.getFile("scripts/customer.mod");
		check("parsenone", () -> {
			// fresh workspace in the default mode "none": Parse as the resource menu runs it, then the switch to
			// background parsing parses the project
			expect("parse mode before", "none", store.getString("parsing"));
			FileParseAction parse = new FileParseAction();
			parse.selectionChanged(new Action() {
			}, new StructuredSelection(customer));
			parse.run(new Action() {
			});
			store.setValue("parsing", "background");
			waitFor("project's markers after the switch to background parsing", () -> problemLines(customer).contains(line(customer, "spare")), 120);
			waitFor("Parse's job done", () -> java.util.Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> j.getName().equals("Preparing Reparsing")), 30);
		});
		store.setValue("parsing", "background");
		check("builder", () -> {
			waitFor((Callable<String>) () -> "marker at line " + line(customer, "spare") + ", markers at " + problems(customer), () -> problemLines(customer).contains(line(customer, "spare")), 120);
			// the .ipc's ext file declares the provider cxProjectSetup
			expect("ext file read, provider known: " + problems(customer), false, problems(customer).stream().anyMatch(m -> m.contains("cxProjectSetup")));
			customer.deleteMarkers("cyrimex.markerType.problem", false, IResource.DEPTH_ZERO);
			FileParseAction parse = new FileParseAction();
			parse.selectionChanged(new Action() {
			}, new StructuredSelection(customer));
			parse.run(null);
			for (String mode : new String[] { "file", "family", "background" }) {
				// a mode change cancels a running parse: change it when the project's parse is done
				waitFor("project parsed", () -> java.util.Arrays.stream(Job.getJobManager().find(null)).noneMatch(
						j -> j.getName().startsWith("Parsing project") || j.getName().startsWith("Reparsing")), 60);
				store.setValue("parsing", mode);
				// the mode change restarts parsing, which may overtake one Parse: up to three tries
				for (int attempt = 0;; attempt++) {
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
			org.eclipse.jface.viewers.IDecoration decoration = (org.eclipse.jface.viewers.IDecoration) java.lang.reflect.Proxy.newProxyInstance(
					getClass().getClassLoader(), new Class<?>[] { org.eclipse.jface.viewers.IDecoration.class }, (o, m, a) -> {
						if (m.getName().equals("addSuffix"))
							suffix.append(a[0]);
						return null;
					});
			PlatformUI.getWorkbench().getDecoratorManager().getLightweightLabelDecorator("org.cyrimex.eclipse.CxpLabelDecorator")
					.decorate(project, decoration);
			expect("suffix of the project", " <start.cxp>", suffix.toString());
			return null;
		}));
		ui(() -> {
			editor = (AppsWhEditor) IDE.openEditor(page, customer);
			viewer = (ISourceViewer) editor.getAdapter(ITextOperationTarget.class);
			doc = viewer.getDocument();
			return null;
		});
		check("editor", () -> ui(() -> {
			expect("partition of the doc comment", "doc_comment", TextUtilities.getContentType(doc, "instant_partitioning", at("/**"), false));
			expect("keyword colour", colour(store, "keyword"), styleColour(at("Define(Refresh)")));
			expect("number colour", colour(store, "number"), styleColour(at("10, 10")));
			expect("string colour", colour(store, "string"), styleColour(at("\"Customers\"")));
			expect("comment colour", colour(store, "singleline_comment"), styleColour(at("// EXPECT")));
			expect("doc comment colour", colour(store, "doc_comment"), styleColour(at("/**")));
			int end = doc.getLineOffset(0) + doc.getLineLength(0) - 1;
			doc.replace(end, 0, "   ");
			editor.doSave(new NullProgressMonitor());
			expect("trailing blanks and tabs removed on save", false, doc.get().contains("   \n") || doc.get().contains("\t"));
			IEditorPart ed = IDE.openEditor(page, project.getFile("example.ini"));
			expect("ini editor", "org.cyrimex.eclipse.editor.ConfigEditor", ed.getSite().getId());
			ISourceViewer iniViewer = (ISourceViewer) ed.getAdapter(ITextOperationTarget.class);
			String ini = iniViewer.getDocument().get();
			expect("access path colour", colour(store, "accesspath"), styleColour(iniViewer, ini.indexOf("'status.num")));
			expect("ini comment colour", colour(store, "singleline_comment"), styleColour(iniViewer, ini.indexOf("// Data")));
			page.closeEditor(ed, false);
			page.activate(editor);
			return null;
		}));
		check("outline", () -> ui(() -> {
			page.showView(IPageLayout.ID_OUTLINE);
			InstantContentOutlinePage outline = (InstantContentOutlinePage) editor.getAdapter(org.eclipse.ui.views.contentoutline.IContentOutlinePage.class);
			List<String> names = new ArrayList<>();
			java.lang.reflect.Method tv = org.eclipse.ui.views.contentoutline.ContentOutlinePage.class.getDeclaredMethod("getTreeViewer");
			tv.setAccessible(true);
			((org.eclipse.jface.viewers.TreeViewer) tv.invoke(outline)).expandToLevel(2);
			for (TreeItem module : ((org.eclipse.swt.widgets.Tree) outline.getControl()).getItems())
				for (TreeItem category : module.getItems())
					names.add(category.getText());
			expect("outline categories " + names, true, names.contains("Procedures") && names.contains("Variables") && names.contains("Windows"));
			boolean sorted = store.getBoolean("sort_outline");
			org.cyrimex.eclipse.outline.SortOutlineViewAction sort = new org.cyrimex.eclipse.outline.SortOutlineViewAction(outline);
			sort.setChecked(!sorted);
			sort.run();
			expect("sort toggled", !sorted, store.getBoolean("sort_outline"));
			// the outline's context menu on a procedure opens the Call Graph
			org.eclipse.jface.viewers.TreeViewer tree = (org.eclipse.jface.viewers.TreeViewer) tv.invoke(outline);
			tree.expandToLevel(3);
			Object procedure = null;
			TreeItem procItem = null;
			for (TreeItem module : tree.getTree().getItems())
				for (TreeItem category : module.getItems())
					if (category.getText().equals("Procedures") && category.getItemCount() > 0)
						procedure = (procItem = category.getItem(0)).getData();
			// the outline's "Type" format toggle prefixes the entries with their kind, and toggling back drops it
			org.eclipse.jface.action.IAction type = null;
			for (org.eclipse.jface.action.IContributionItem item : outline.getSite().getActionBars().getToolBarManager().getItems())
				if (item instanceof org.eclipse.jface.action.ActionContributionItem
						&& "Type".equals(((org.eclipse.jface.action.ActionContributionItem) item).getAction().getText()))
					type = ((org.eclipse.jface.action.ActionContributionItem) item).getAction();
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
			java.lang.reflect.Method fill = InstantContentOutlinePage.class.getDeclaredMethod("fillContextMenu", org.eclipse.jface.action.IMenuManager.class);
			fill.setAccessible(true);
			fill.invoke(outline, menu);
			for (org.eclipse.jface.action.IContributionItem item : menu.getItems())
				if (item instanceof org.eclipse.jface.action.ActionContributionItem
						&& "Add to Call Graph".equals(((org.eclipse.jface.action.ActionContributionItem) item).getAction().getText()))
					((org.eclipse.jface.action.ActionContributionItem) item).getAction().run();
			expect("call graph from the outline", true, page.findView("org.cyrimex.eclipse.ui.CallGraph") != null);
			page.hideView(page.findView("org.cyrimex.eclipse.ui.CallGraph"));
			page.activate(editor);
			return null;
		}));
		check("folding", () -> ui(() -> {
			int n = count(((ProjectionViewer) viewer).getProjectionAnnotationModel(), null);
			expect("folding regions", true, n > 0);
			return null;
		}));
		check("hover", () -> ui(() -> {
			IVTextHover hover = new IVTextHover(editor, model());
			String info = hover.getHoverInfo(viewer, hover.getHoverRegion(viewer, at(at("CUSTOMER_CHANGED:"), "Refresh")));
			expect("procedure hover with its doc comment: " + info, true, info != null && info.contains("Procedure \"Refresh\" in module \"Customer\"")
					&& info.contains("Refreshes the display."));
			info = hover.getHoverInfo(viewer, hover.getHoverRegion(viewer, at("-> text") + 3));
			expect("local variable hover with its @param doc: " + info, true, info != null && info.contains("text to show"));
			info = hover.getHoverInfo(viewer, hover.getHoverRegion(viewer, at("SendMsg")));
			expect("command hover", true, info != null && !info.isEmpty());
			info = hover.getHoverInfo(viewer, hover.getHoverRegion(viewer, at("if {")));
			expect("keyword hover", true, info != null && !info.isEmpty());
			String ruler = new IVAnnotationHover(editor).getHoverInfo(viewer, doc.getLineOfOffset(at("spare")));
			expect("ruler hover of the problem", true, ruler != null && !ruler.isEmpty());
			return null;
		}));
		check("hyperlink", () -> ui(() -> {
			IHyperlink[] links = new AppsWhHyperlinkDetector(editor, model(), cyriMexProject().getSearchPath())
					.detectHyperlinks(viewer, new Region(at(at("CUSTOMER_CHANGED:"), "Refresh"), 0), false);
			expect("declaration link", true, links != null && links.length > 0);
			links[0].open();
			expect("jumped to the declaration", true,
					((TextSelection) editor.getSelectionProvider().getSelection()).getOffset() > at("Define(Refresh)") - 1);
			links = new AppsWhHyperlinkDetector(editor, model(), cyriMexProject().getSearchPath())
					.detectHyperlinks(viewer, new Region(at("Dump"), 0), true);
			expect("help page link of a command", true, links != null && links.length > 0
					&& links[0].getClass().getSimpleName().equals("CyriMexBrowserHyperlink") && links[0].getHyperlinkText() != null);
			links[0].open();
			expect("help page to the workbench's browser support: " + Browsers.url, true, String.valueOf(Browsers.url).startsWith("http://127.0.0.1:9/help/de/CyriMex/"));
			links = new CyriMexHyperlinkDetector(cyriMexProject().getSearchPath()).detectHyperlinks(viewer, new Region(at("common.inc"), 0), false);
			expect("include link", true, links != null && links.length > 0);
			links[0].open();
			expect("include opened", "common.inc", ((ITextEditor) page.getActiveEditor()).getEditorInput().getName());
			page.activate(editor);
			return null;
		}));
		check("occurrences", () -> {
			ui(() -> {
				editor.selectAndReveal(at(at("CUSTOMER_CHANGED:"), "Refresh") + 2, 0);
				editor.highlightCurrentSelectionInOutline(true);
				return null;
			});
			waitFor("occurrence annotations", () -> ui(() -> count(annotations(), "org.cyrimex.eclipse.occurrenceIndicator") >= 2), 20);
			// a variable: its occurrences include the one in "counter 10 >"
			ui(() -> {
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
			waitFor("level indicators", () -> ui(() -> count(annotations(), "org.cyrimex.eclipse.levelIndicator") > 0), 20);
			// Customer overrides Init of its parent Base: override indicator, and the ruler click on it opens Base's Init
			String define = "Define(Init)\n-> lastName\n;\n";
			ui(() -> {
				doc.replace(doc.getLineOffset(doc.getLineOfOffset(at("Refreshes the display")) - 1), 0, define);
				// reconciling is off by default: the save's reparse brings the new procedure into the model
				editor.doSave(new NullProgressMonitor());
				return null;
			});
			waitFor((Callable<String>) () -> "override indicator, markers at " + problems(customer), () -> ui(() -> count(annotations(), "org.cyrimex.eclipse.overrideIndicator") > 0), 20);
			ui(() -> {
				int line = doc.getLineOfOffset(at("Define(Init)"));
				org.eclipse.jface.text.source.IVerticalRulerInfo ruler = (org.eclipse.jface.text.source.IVerticalRulerInfo) java.lang.reflect.Proxy.newProxyInstance(
						getClass().getClassLoader(), new Class<?>[] { org.eclipse.jface.text.source.IVerticalRulerInfo.class },
						(o, m, a) -> m.getReturnType() == int.class ? (m.getName().equals("getLineOfLastMouseButtonActivity") ? line : 0) : null);
				org.cyrimex.eclipse.editor.indicators.DirectionalIndicatorAction click = new org.cyrimex.eclipse.editor.indicators.DirectionalIndicatorAction(
						org.cyrimex.eclipse.editor.InstantEditorMessages.getResourceBundle(), null, editor, ruler);
				click.update();
				click.run();
				ITextEditor base = (ITextEditor) page.getActiveEditor();
				expect("ruler click opens the parent's procedure", "base.mod", base.getEditorInput().getName());
				String text = base.getDocumentProvider().getDocument(base.getEditorInput()).get();
				expect("ruler click selects it", text.indexOf("Define(Init)"), ((TextSelection) base.getSelectionProvider().getSelection()).getOffset());
				page.closeEditor(base, false);
				page.activate(editor);
				doc.replace(at(define), define.length(), "");
				editor.doSave(new NullProgressMonitor());
				return null;
			});
		});
		check("contentassist", () -> ui(() -> {
			AppsWhSourceViewerConfig cfg = new AppsWhSourceViewerConfig(editor);
			int offset = at("counter 10") + 3;
			ICompletionProposal[] p = cfg.getContentAssistant(viewer).getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE)
					.computeCompletionProposals(viewer, offset);
			expect("word completion of cou", true, contains(p, "counter"));
			p = cfg.getContentAssistant(viewer).getContentAssistProcessor("doc_comment").computeCompletionProposals(viewer, at("@param") + 3);
			expect("doc comment tag completion", true, contains(p, "param "));
			int maint = at("ShowCount") + 4;
			doc.replace(at("ShowCount"), 0, "disp ");
			store.setValue("comment_partition", false);
			expect("no comment words unless comment_partition", false, contains(cfg.getContentAssistant(viewer)
					.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(viewer, maint), "display"));
			store.setValue("comment_partition", true);
			expect("comment words with comment_partition", true, contains(cfg.getContentAssistant(viewer)
					.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(viewer, maint), "display"));
			store.setToDefault("comment_partition");
			doc.replace(at("disp ShowCount"), 5, "");
			return null;
		}));
		check("autoedit", () -> ui(() -> {
			AppsWhSourceViewerConfig cfg = new AppsWhSourceViewerConfig(editor);
			DocumentCommand c = command(at(" * Customer maintenance.") + " * Customer maintenance.".length(), "\n");
			cfg.getAutoEditStrategies(viewer, "doc_comment")[1].customizeDocumentCommand(doc, c);
			expect("doc comment continuation", "\n * ", c.text);
			int zero = at("0 -> counter");
			String indent = doc.get(doc.getLineOffset(doc.getLineOfOffset(zero)), zero - doc.getLineOffset(doc.getLineOfOffset(zero)));
			c = command(zero + "0 -> counter".length(), "\n");
			for (org.eclipse.jface.text.IAutoEditStrategy s : cfg.getAutoEditStrategies(viewer, IDocument.DEFAULT_CONTENT_TYPE))
				s.customizeDocumentCommand(doc, c);
			expect("indentation kept", "\n" + indent, c.text);
			return null;
		}));
		check("actions", () -> ui(() -> {
			int line = doc.getLineOfOffset(at("0 -> counter"));
			int before = doc.getLineLength(line);
			new InstantShiftAction(doc, new TextSelection(doc, doc.getLineOffset(line), 1), true).run();
			expect("shift right by tab_width", before + 2, doc.getLineLength(line));
			new InstantShiftAction(doc, new TextSelection(doc, doc.getLineOffset(line), 1), false).run();
			expect("shift left by tab_width", before, doc.getLineLength(line));
			TextSelection brace = InstantMatchBraceAction.getSelectionOverBraceArea(doc, at("{ text Dump }"));
			expect("matching brace", "{ text Dump }", doc.get(brace.getOffset(), brace.getLength()));
			editor.selectAndReveal(at("0 -> counter"), 0);
			String toggle = "org.cyrimex.eclipse.commands.toggleComment";
			expect("toggle comment command", true, editor.getSite().getService(org.eclipse.ui.commands.ICommandService.class).getCommand(toggle).isDefined());
			expect("toggle comment key", true, java.util.Arrays.stream(editor.getSite().getService(org.eclipse.ui.keys.IBindingService.class).getBindings())
					.anyMatch(b -> b.getParameterizedCommand() != null && toggle.equals(b.getParameterizedCommand().getId())));
			java.lang.reflect.Field f = CyrimexEditor.class.getDeclaredField("toggleCommentAction");
			f.setAccessible(true);
			org.eclipse.jface.action.IAction action = (org.eclipse.jface.action.IAction) f.get(editor);
			action.run();
			expect("toggle comment", true, doc.get(doc.getLineOffset(line), doc.getLineLength(line)).trim().startsWith("//"));
			action.run();
			expect("toggle comment back", true, doc.get(doc.getLineOffset(line), doc.getLineLength(line)).trim().startsWith("0"));
			return null;
		}));
		check("search", () -> {
			SearchQuery query = new SearchQuery(SearchPatternData.MACRO, true, false, "Refresh");
			query.run(new NullProgressMonitor());
			expect("references of Refresh", true, ((AbstractTextSearchResult) query.getSearchResult()).getMatchCount() >= 2);
			expect("model modules", true, model().getModules().containsKey("Customer"));
			ui(() -> {
				org.eclipse.search.ui.NewSearchUI.runQueryInForeground(null, new SearchQuery(SearchPatternData.MACRO, true, false, "Refresh"));
				expect("result page", "CyriMexSearchResultPage",
						org.eclipse.search.ui.NewSearchUI.activateSearchResultView().getActivePage().getClass().getSimpleName());
				org.eclipse.search.internal.ui.SearchDialog d = new org.eclipse.search.internal.ui.SearchDialog(page.getWorkbenchWindow(),
						"org.cyrimex.eclipse.ui.search.SearchPage");
				d.setBlockOnOpen(false);
				d.open();
				d.close();
				return null;
			});
		});
		check("views", () -> ui(() -> {
			editor.selectAndReveal(at(at("CUSTOMER_CHANGED:"), "Refresh") + 2, 0);
			contextAction("Add to Derivation View").run();
			expect("derivation view", true, page.findView(DerivationView.VIEW_ID) != null);
			page.activate(editor);
			contextAction("Add to Call Graph").run();
			expect("call graph", true, page.findView("org.cyrimex.eclipse.ui.CallGraph") != null);
			page.activate(editor);
			return null;
		}));
		check("searchref", () -> {
			ui(() -> {
				for (org.eclipse.search.ui.ISearchQuery q : org.eclipse.search.ui.NewSearchUI.getQueries())
					org.eclipse.search.ui.NewSearchUI.removeQuery(q);
				contextAction("Search for References").run();
				return null;
			});
			waitFor("references from the editor's menu in the search view", () -> ui(() -> {
				org.eclipse.search.ui.ISearchResultViewPart view = org.eclipse.search.ui.NewSearchUI.getSearchResultView();
				return view != null && view.getActivePage() instanceof org.eclipse.search.ui.text.AbstractTextSearchViewPage
						&& ((org.eclipse.search.ui.text.AbstractTextSearchViewPage) view.getActivePage()).getInput() != null
						&& ((org.eclipse.search.ui.text.AbstractTextSearchViewPage) view.getActivePage()).getInput().getMatchCount() >= 2;
			}), 20);
			ui(() -> {
				page.activate(editor);
				return null;
			});
		});
		check("outlinelink", () -> ui(() -> {
			store.setValue("editor_outline_sync", true);
			InstantContentOutlinePage outline = (InstantContentOutlinePage) editor.getAdapter(org.eclipse.ui.views.contentoutline.IContentOutlinePage.class);
			outline.setSelection(StructuredSelection.EMPTY);
			editor.selectAndReveal(at("Define(Refresh)") + 8, 0);
			editor.highlightCurrentSelectionInOutline(false);
			expect("outline follows the editor", false, outline.getSelection().isEmpty());
			store.setToDefault("editor_outline_sync");
			return null;
		}));
		check("contextmenu", () -> ui(() -> {
			expect("problem markers before", true, !problemLines(customer).isEmpty());
			contextAction("Delete Problem-Markers").run();
			expect("problem markers after Delete Problem-Markers", true, problemLines(customer).isEmpty());
			// not run: with the preference matching no program it does nothing, else it starts that program
			expect("alternative editor action", true, contextAction("Open this file in alternative editor") != null);
			expect("shift action in the menu", true, contextAction("Shift Right") != null || contextAction("Shift Left") != null);
			return null;
		}));
		// what the reconcile while typing logs: its parse, and file names it lost
		List<String> reconcileLog = new java.util.concurrent.CopyOnWriteArrayList<>();
		org.eclipse.core.runtime.ILogListener log = (status, plugin) -> {
			String m = status.getMessage() + " " + status.getException();
			if (m.startsWith("Initial parse took") || m.contains("The filename was null") || m.contains("in unknown file"))
				reconcileLog.add(m.split("\n")[0]);
		};
		org.eclipse.core.runtime.Platform.addLogListener(log);
		// the open editor's reconciler (500 ms after an edit) passes the earlier checks' edits while reconciling is off,
		// so that it does not reparse them while check "reconciling" closes it and the new editor reads the model
		Thread.sleep(1000);
		check("reconciling", () -> {
			store.setValue("reconciling", true);
			ui(() -> {
				page.closeEditor(editor, false);
				editor = (AppsWhEditor) IDE.openEditor(page, customer);
				viewer = (ISourceViewer) editor.getAdapter(ITextOperationTarget.class);
				doc = viewer.getDocument();
				doc.replace(at("ShowCount\n"), 0, "Typed ");
				return null;
			});
			waitFor((Callable<String>) () -> "marker for the typed statement, markers at " + problems(customer),
					() -> problems(customer).stream().anyMatch(m -> m.contains("\"Typed\"")), 30);
			expect("no definitions of the file reported twice: " + problems(customer), false,
					problems(customer).stream().anyMatch(m -> m.contains("Double") || m.contains("Multiple definition")));
			store.setToDefault("reconciling");
		});
		check("reconcilefiles", () -> {
			// the reconcile's parse of the editor's text (check "reconciling") places modules and widgets in the edited file
			// the reconciler parses while it holds the file's lock: taking the lock waits for the parse's end
			String file = customer.getLocation().toPortableString();
			cyriMexProject().lockFile(file);
			cyriMexProject().unlockFile(file);
			org.eclipse.core.runtime.Platform.removeLogListener(log);
			expect("reconcile's parse logged: " + reconcileLog, true, reconcileLog.stream().anyMatch(m -> m.startsWith("Initial parse took")));
			expect("file names lost in the log: " + reconcileLog, true, reconcileLog.stream().allMatch(m -> m.startsWith("Initial parse took")));
			org.cyrimex.parser.model.Module module = model().getModuleByName("Customer");
			expect("module's file and line", file + ":" + (line(customer, "Module(Customer") - 1),
					module.getFileName() + ":" + module.getImplPos().getBeginLine());
			List<org.cyrimex.parser.model.Widget> widget = module.getWidgetsForID("CustWin", "okButton");
			expect("widget's file and line", file + ":" + (line(customer, "Button(okButton") - 1),
					widget.isEmpty() ? "no widget" : widget.get(0).getFileName() + ":" + widget.get(0).getImplPos().getBeginLine());
		});
		check("properties", () -> ui(() -> {
			for (String id : new String[] { "ProjectPropertyPage", "ProjectProblemPropertyPage" }) {
				PreferenceDialog d = PreferencesUtil.createPropertyDialogOn(null, project, "org.cyrimex.eclipse.properties." + id, null, null);
				d.setBlockOnOpen(false);
				d.open();
				expect(id + " ok", true, ((org.eclipse.jface.preference.IPreferencePage) d.getSelectedPage()).performOk());
				d.close();
			}
			expect("start file kept", new File(dir, "start.cxp").getPath(), cyriMexProject().getStartFile());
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
		static String url;

		@Override
		public org.eclipse.ui.browser.IWebBrowser createBrowser(int style, String id, String name, String tooltip) {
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

	interface Check {
		void run() throws Exception;
	}

	void check(String job, Check c) {
		System.out.println("probe: checking " + job);
		try {
			c.run();
			result.setProperty(job, "ok");
		} catch (Throwable e) {
			e.printStackTrace();
			result.setProperty(job, String.valueOf(e));
		}
		store();
	}

	void store() {
		try (OutputStream out = Files.newOutputStream(Paths.get(System.getProperty("cyrimex.probe.out")))) {
			result.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	<T> T ui(Callable<T> c) throws Exception {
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
		if (expected == null ? actual != null : !expected.equals(actual))
			throw new AssertionError(what + ": expected <" + expected + "> but was <" + actual + ">");
	}

	void waitFor(Object what, Callable<Boolean> c, int seconds) throws Exception {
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
		int i = doc.get().indexOf(text, from);
		if (i < 0)
			throw new AssertionError("not in customer.mod: " + text);
		return i;
	}

	static int line(IFile file, String text) throws Exception {
		String s = new String(Files.readAllBytes(file.getLocation().toFile().toPath()));
		return s.substring(0, s.indexOf(text)).split("\n", -1).length;
	}

	static List<Integer> problemLines(IFile file) throws Exception {
		List<Integer> lines = new ArrayList<>();
		for (IMarker m : file.findMarkers("cyrimex.markerType.problem", false, IResource.DEPTH_ZERO))
			lines.add(m.getAttribute(IMarker.LINE_NUMBER, -1));
		return lines;
	}

	static List<String> problems(IFile file) throws Exception {
		List<String> lines = new ArrayList<>();
		for (IMarker m : file.findMarkers("cyrimex.markerType.problem", false, IResource.DEPTH_ZERO))
			lines.add(m.getAttribute(IMarker.LINE_NUMBER, -1) + ":" + m.getAttribute(IMarker.MESSAGE, ""));
		return lines;
	}

	static org.eclipse.swt.graphics.RGB colour(IPreferenceStore store, String kind) {
		return PreferenceConverter.getColor(store, kind + "_color");
	}

	org.eclipse.swt.graphics.RGB styleColour(int offset) {
		return styleColour(viewer, offset);
	}

	static org.eclipse.swt.graphics.RGB styleColour(ISourceViewer viewer, int offset) {
		org.eclipse.swt.custom.StyleRange r = viewer.getTextWidget().getStyleRangeAtOffset(((ProjectionViewer) viewer).modelOffset2WidgetOffset(offset));
		return r == null || r.foreground == null ? null : r.foreground.getRGB();
	}

	IAnnotationModel annotations() {
		return editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
	}

	static int count(IAnnotationModel model, String type) {
		int n = 0;
		for (java.util.Iterator<Annotation> i = model.getAnnotationIterator(); i.hasNext();) {
			Annotation a = i.next();
			if (type == null || type.equals(a.getType()))
				n++;
		}
		return n;
	}

	org.eclipse.jface.action.IAction contextAction(String label) throws Exception {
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

	CyriMexProject cyriMexProject() {
		return CyriMexProject.getProjectForProjectName("example");
	}

	org.cyrimex.parser.model.CyriMexModel model() {
		return cyriMexProject().getCyriMexModel();
	}

	static boolean contains(ICompletionProposal[] proposals, String word) {
		if (proposals != null)
			for (ICompletionProposal p : proposals)
				if (p.getDisplayString().equals(word))
					return true;
		return false;
	}

	static DocumentCommand command(int offset, String text) {
		DocumentCommand c = new DocumentCommand() {
		};
		c.doit = true;
		c.offset = offset;
		c.length = 0;
		c.text = text;
		c.caretOffset = -1;
		c.shiftsCaret = true;
		return c;
	}
}
