package org.cyrimex.eclipse.host.probe;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Test bundle of WorkbenchStartTest: once the workbench is up, records the state of the plug-in bundle, opens a
 * script file of a new CyriMex project (the plug-in's nature) in its editor, writes what it saw to the file named by the system property
 * cyrimex.probe.out and closes the workbench.
 */
public class ProbeStartup implements IStartup {
	static final String PLUGIN = "org.cyrimex.eclipse";
	final Properties result = new Properties();

	@Override
	public void earlyStartup() {
		IFile file;
		try {
			StringBuilder unresolved = new StringBuilder();
			Bundle plugin = null;
			for (Bundle b : FrameworkUtil.getBundle(ProbeStartup.class).getBundleContext().getBundles()) {
				if (b.getState() == Bundle.INSTALLED)
					unresolved.append(' ').append(b.getSymbolicName());
				if (PLUGIN.equals(b.getSymbolicName()))
					plugin = b;
			}
			result.setProperty("unresolved", unresolved.toString().trim());
			result.setProperty("plugin.state.start", plugin == null ? "missing" : state(plugin));
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("probe");
			if (!project.exists())
				project.create(null);
			project.open(null);
			IProjectDescription description = project.getDescription();
			description.setNatureIds(new String[] { PLUGIN + ".cyrimexNature" });
			project.setDescription(description, null);
			file = project.getFile("start.mod");
			if (!file.exists())
				file.create(new ByteArrayInputStream("Module(Start)\n  Var(counter)\n".getBytes(StandardCharsets.US_ASCII)),
						true, null);
		} catch (Throwable e) {
			finish(e);
			return;
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			try {
				IWorkbench wb = PlatformUI.getWorkbench();
				IWorkbenchWindow w = wb.getActiveWorkbenchWindow() != null ? wb.getActiveWorkbenchWindow() : wb.getWorkbenchWindows()[0];
				IEditorPart editor = IDE.openEditor(w.getActivePage(), file);
				result.setProperty("editor.id", editor.getSite().getId());
				result.setProperty("editor.class", editor.getClass().getName());
				if (editor instanceof ITextEditor) {
					ITextEditor te = (ITextEditor) editor;
					IDocument doc = te.getDocumentProvider().getDocument(te.getEditorInput());
					result.setProperty("partitioner", String.valueOf(((IDocumentExtension3) doc).getDocumentPartitioner("instant_partitioning") != null));
				}
				Bundle plugin = org.eclipse.core.runtime.Platform.getBundle(PLUGIN);
				result.setProperty("plugin.state.open", plugin == null ? "missing" : state(plugin));
				finish(null);
			} catch (Throwable e) {
				finish(e);
			}
		});
	}

	static String state(Bundle b) {
		switch (b.getState()) {
		case Bundle.INSTALLED: return "INSTALLED";
		case Bundle.RESOLVED: return "RESOLVED";
		case Bundle.STARTING: return "STARTING";
		case Bundle.ACTIVE: return "ACTIVE";
		default: return String.valueOf(b.getState());
		}
	}

	void finish(Throwable error) {
		if (error != null) {
			error.printStackTrace();
			result.setProperty("error", error.toString());
		}
		try (OutputStream out = Files.newOutputStream(Paths.get(System.getProperty("cyrimex.probe.out", "probe.properties")))) {
			result.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}
}
