/*
 * Acts as the Eclipse UI plugin activator and a process-wide singleton. It opens file buffers
 * through the shared text-file buffer manager and reconnects a buffer when the file on disk is
 * newer than at the last connection. It drives background parsing of CyriMex projects from
 * workspace resource-change events and from the "parsing" preference. The static parsing switch
 * can force everything to "none". It also turns parser problems into workspace problem markers.
 * All of its logging ends in the Eclipse log as ERROR or INFO statuses.
 */
package org.cyrimex.eclipse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.cyrimex.eclipse.debug.CyriMexBreakpoint;
import org.cyrimex.parser.ParserLogger;
import org.cyrimex.parser.ParserLogging;
import org.cyrimex.parser.problems.DisplayableProblemObject;
import org.cyrimex.parser.problems.ParserProblemConstants;
import org.cyrimex.parser.problems.ProblemObject;
import org.cyrimex.parser.problems.ProblemSeverity;
import org.osgi.framework.BundleContext;

public class InstantEditorPlugin extends AbstractUIPlugin implements
		ParserLogger {
	public static final String ID = "org.cyrimex.eclipse";
	public static final String INSTANT_PARTITIONING = "instant_partitioning";
	public static final String PROBLEM_MARKER = "cyrimex.markerType.problem";
	public static final String TASK_MARKER = "cyrimex.markerType.task";
	public static final String ID_IV_DEBUG_MODEL = "org.cyrimex.eclipse.debug.model";

	private static final String HELP_ROOT_ENV = "CX_HELPROOT";
	private static final String IV_HELP_ROOT_ENV = "CX_HELPROOT_CYRIMEX";
	private static final String WIKI_HELP_ENV = "CX_WIKI_HELP";
	private static final String DEFAULT_HELP_ROOT = "https://help-root.example";
	/**
	 * The CyriMex-specific variable wins over the general one; the default applies only when
	 * neither is set.
	 */
	private static final String HELP_ROOT = System.getenv(IV_HELP_ROOT_ENV) != null ? System
			.getenv(IV_HELP_ROOT_ENV) : System.getenv(HELP_ROOT_ENV) != null ? System.getenv(HELP_ROOT_ENV) : DEFAULT_HELP_ROOT;
	/**
	 * The variable only needs to exist: any value, even an empty one, turns on wiki-style URLs.
	 */
	private static final boolean WIKI_HELP = System.getenv(WIKI_HELP_ENV) != null;

	private static ITextFileBufferManager bufferManager = FileBuffers
			.getTextFileBufferManager();
	/**
	 * A process-wide switch. When false, getParseType reports "none", which blocks background
	 * starts and reconciling whatever the preference says.
	 */
	private static boolean parsing = true;

	private static String getHelpRoot() {
		return HELP_ROOT;
	}

	/**
	 * With wiki help, "ref/cmd.htm" becomes root + "/ref_cmd": every slash turns into an
	 * underscore and every ".htm" is removed. Without it, the path is appended unchanged, giving
	 * root + "/ref/cmd.htm".
	 */
	public static String getHelpURL(String oldURL) {
		if (WIKI_HELP) {
			return getHelpRoot() + "/" + oldURL.replace("/", "_").replace(".htm", "");
		} else {
			return getHelpRoot() + "/" + oldURL;
		}
	}
	
	public static boolean isParsing() {
		return InstantEditorPlugin.parsing;
	}

	public static void setParsing(boolean parsing) {
		InstantEditorPlugin.parsing = parsing;
	}

	public InstantEditorPlugin() {
		plugin = this;
	}

	/**
	 * Creates an instance lazily when none is set, for example after stop cleared it. An instance
	 * made this way has not gone through start.
	 */
	public static InstantEditorPlugin getDefault() {
		if (plugin == null)
			plugin = new InstantEditorPlugin();
		return plugin;
	}

	public static IDocument getDocument(IFile file) {
		IPath path = file.getLocation();

		return getDocument(path);
	}

	/**
	 * Holds the buffer manager's lock across the reconnect and the lookup, so another thread using
	 * the same lock cannot disconnect the file in between. It returns null, after logging, when
	 * the manager has no buffer for the path.
	 */
	public static IDocument getDocument(IPath file) {
		ITextFileBuffer textFileBuffer = null;

		synchronized (bufferManager) {
			reconnectFile(file);

			textFileBuffer = bufferManager.getTextFileBuffer(file,
					LocationKind.LOCATION);
		}

		if (textFileBuffer == null) {
			InstantEditorPlugin.getDefault().log(
					"TextFileBuffer for " + file + " could not be created.");
			return null;
		}

		IDocument document = textFileBuffer.getDocument();
		return document;
	}

	/**
	 * On first use of a path it connects and records the file's last-modified time, for example
	 * 1000. A later call finds 1000 against a disk value of 1500: it disconnects, connects again
	 * so the buffer is rebuilt from disk, and records 1500. When the times are equal, nothing
	 * happens. Any exception is only logged, so the caller may then get a null buffer.
	 */
	private static void reconnectFile(IPath file) {
		try {
			if (lastModificationDates.containsKey(file)
					&& lastModificationDates.get(file) < file.toFile()
							.lastModified()) {
				bufferManager
						.disconnect(file, LocationKind.LOCATION, null);
			}

			if (!lastModificationDates.containsKey(file)
					|| lastModificationDates.get(file) < file.toFile()
							.lastModified()) {
				bufferManager.connect(file, LocationKind.LOCATION, null);
				lastModificationDates.put(file, file.toFile().lastModified());
			}
		} catch (Exception e) {
			InstantEditorPlugin.getDefault().log(
					"Could not connect to file " + file.toString(), e);
		}
	}

	/**
	 * Dropping the recorded time makes the next getDocument connect afresh. If disconnect throws,
	 * the entry stays.
	 */
	public static void disconnectFile(IPath file) {
		try {
			bufferManager
					.disconnect(file, LocationKind.LOCATION, null);
			lastModificationDates.remove(file);
		} catch (CoreException e) {
			InstantEditorPlugin
					.getDefault()
					.log("Disconnecting Buffer-Manager from file " + file
							+ " failed.", e);
		}
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(ID, path);
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		ResourcesPlugin.getWorkspace().addResourceChangeListener(
				new BackgroundParsingStarter());
		ResourcesPlugin.getWorkspace().addResourceChangeListener(
				new BackgroundParsingStopper(),
				IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);

		getPreferenceStore().addPropertyChangeListener(
				new ParsingPropertiesListener());

		if ("background".equals(getParseType())) {
			startBackgroundParsers();
		}

		// Breakpoint-Marker
		IMarker[] markers = ResourcesPlugin.getWorkspace().getRoot()
				.findMarkers("cyrimex.markerType.breakpoint",
						true, IResource.DEPTH_INFINITE);
		for (IMarker marker : markers) {
			DebugPlugin.getDefault().getBreakpointManager()
					.addBreakpoint(new CyriMexBreakpoint(marker));
		}

		ParserLogging.getDefault().addLogger(this);
	}

	/**
	 * Only projects with the CyriMex nature are started. getNature throws for closed projects, and
	 * those are silently skipped.
	 */
	protected void startBackgroundParsers() {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot()
				.getProjects()) {
			try {
				if (project
						.getNature("org.cyrimex.eclipse.cyrimexNature") != null) {
					CyriMexProject
							.getProjectForProjectName(project.getName())
							.startBackgroundParsing();
				}
			} catch (CoreException e) {
				// Projects whose nature cannot be read are skipped.
			}
		}
	}

	/**
	 * Unlike startBackgroundParsers, this cancels every project name the CyriMex registry knows,
	 * without checking the nature.
	 */
	protected void stopBackgroundParsers() {
		for (String projectName : CyriMexProject.getProjectNames()) {
			CyriMexProject.getProjectForProjectName(projectName)
					.cancelBackgroundParsing();
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);

		for (String projectName : CyriMexProject.getProjectNames()) {
			CyriMexProject.getProjectForProjectName(projectName)
					.cancelBackgroundParsing();
		}

		plugin = null;
	}

	public static final String ATTR_ROOTDIR = "ATTR_ROOTDIR";
	public static final String ATTR_ROOTDIR_DEFAULT = "y:\\classix\\";
	public static final String ATTR_PROJECT_NAME = "ATTR_PROJECT_NAME";
	public static final String ATTR_PROJECT_FILE = "ATTR_PROJECT_FILE";
	public static final String ATTR_PROJECT_FILE_DEFAULT = "classix.cxp";
	public static final String ATTR_INI_FILE = "ATTR_INI_FILE";
	public static final String ATTR_INI_FILE_DEFAULT = "classix.ini";
	public static final String ATTR_RUNTIME = "ATTR_RUNTIME";
	public static final String ATTR_RUNTIME_DEFAULT = "ObjectStore";

	public static final String PARSED_PROP = "parsed";
	/**
	 * The key uses the plugin ID as qualifier and the same local name as PARSED_PROP.
	 */
	public static final QualifiedName PARSED_PROPKEY = new QualifiedName(ID,
			"parsed");

	/**
	 * Creates the section on first request, so callers never get null.
	 */
	public IDialogSettings getDialogSettingsSection(String name) {
		IDialogSettings dialogSettings = getDialogSettings();
		IDialogSettings section = dialogSettings.getSection(name);
		if (section == null) {
			section = dialogSettings.addNewSection(name);
		}
		return section;
	}

	/**
	 * Returns "none" when the static switch is off. Otherwise it returns the raw "parsing"
	 * preference, which the listeners and start compare against "background" and "none".
	 */
	public String getParseType() {
		if (!isParsing())
			return "none";
		return getPreferenceStore().getString("parsing");
	}

	/**
	 * Both the "reconciling" preference and a parse type other than "none" are required.
	 */
	public boolean isReconcilingEnabled() {
		if (getPreferenceStore().getBoolean("reconciling")
				&& !"none".equals(getParseType())) {
			return true;
		}

		return false;
	}

	public boolean isCommandScanningEnabled() {
		return getPreferenceStore().getBoolean("command_scanner");
	}

	public boolean isSetFormatScanningEnabled() {
		return getPreferenceStore().getBoolean("setformat_scanner");
	}

	public boolean isAttachScanningEnabled() {
		return getPreferenceStore().getBoolean("attach_scanner");
	}
	
	public boolean isImageFilenameScanningEnabled() {
		return getPreferenceStore().getBoolean("image_filname_scanner");
	}
	
	public boolean isEmptyCaseScanningEnabled() {
		return getPreferenceStore().getBoolean("empty_case_scanner");
	}
	
	public boolean isWidgetScanningEnabled() {
		return getPreferenceStore().getBoolean("widget_scanner");
	}
	
	public boolean isProvideUseScanningEnabled() {
		return getPreferenceStore().getBoolean("provide_use_scanner");
	}

	private final class ParsingPropertiesListener implements
			IPropertyChangeListener {
		public ParsingPropertiesListener() {
		}

		/**
		 * Reacts only to the "parsing" key. Any new value other than "background", including
		 * "none", cancels all parsers. Changing the static parsing switch does not fire this
		 * listener.
		 */
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getProperty().equals("parsing")) {
				if (event.getNewValue().equals("background"))
					startBackgroundParsers();
				else
					stopBackgroundParsers();
			}
		}
	}

	private final class BackgroundParsingStopper implements
			IResourceChangeListener {
		/**
		 * This listener is registered only for PRE_CLOSE and PRE_DELETE, so it sees only
		 * project-level events. It cancels parsing before the project goes away.
		 */
		public void resourceChanged(IResourceChangeEvent event) {
			if (event.getResource() instanceof IProject) {
				String projectName = event.getResource().getName();

				CyriMexProject.getProjectForProjectName(projectName)
						.cancelBackgroundParsing();
			}
		}
	}

	private final class BackgroundParsingStarter implements
			IResourceChangeListener {
		/**
		 * Deltas exist only for change and build events, so pre-close and pre-delete notifications
		 * end at the null check. For each known project, only the sub-delta under its full path is
		 * used. Without background mode, reparsing happens only when the project has files open in
		 * an editor.
		 */
		public void resourceChanged(IResourceChangeEvent event) {
			// don't do anything if parsing is turned off
			if ("none".equals(getParseType())) {
				return;
			}

			IResourceDelta delta = event.getDelta();
			if (delta == null) {
				return;
			}

			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace()
					.getRoot();
			// Only workspace changes that fall under a known CyriMex project are considered.
			for (String projectName : CyriMexProject.getProjectNames()) {
				IProject project = workspaceRoot.getProject(projectName);
				IPath projectsPath = project.getFullPath();
				IResourceDelta deltaForPath = delta.findMember(projectsPath);

				if (deltaForPath != null) {
					CyriMexProject cxProject = CyriMexProject
							.getProjectForProjectName(projectName);
					// only run if background parsing is activated or if project
					// has files opened in an editor
					if (!"background".equals(getParseType())
							&& cxProject.getOpenedFiles().isEmpty()) {
						continue;
					}
					List<IResource> resourceList = filterChangedResources(deltaForPath);

					if (resourceList.size() > 0) {
						cxProject.getBackgroundParsing().reparseFiles(
								resourceList, false);
					}
				}
			}
		}

		/**
		 * Collects resources recursively. Take an edit to /proj/src/a.cxp. The project and folder
		 * deltas are CHANGED without the CONTENT flag, so the method descends. The file's delta
		 * carries CONTENT, so the file is added. An ADDED or REMOVED resource is added whole
		 * without descending, so a new folder yields the folder, not its files. A leaf whose
		 * change carries no CONTENT flag, such as a marker-only change, contributes nothing.
		 */
		private List<IResource> filterChangedResources(
				IResourceDelta deltaForPath) {
			List<IResource> resourceList = new LinkedList<IResource>();

			int kindMask = IResourceDelta.ADDED | IResourceDelta.REMOVED
					| IResourceDelta.CONTENT;
			if ((deltaForPath.getKind() & kindMask) != 0
					|| ((deltaForPath.getKind() & IResourceDelta.CHANGED) != 0 && (deltaForPath
							.getFlags() & IResourceDelta.CONTENT) != 0)) {
				resourceList.add(deltaForPath.getResource());
			} else if ((deltaForPath.getKind() & IResourceDelta.CHANGED) != 0) {
				for (IResourceDelta resourceDelta : deltaForPath
						.getAffectedChildren()) {
					resourceList.addAll(filterChangedResources(resourceDelta));
				}
			}

			return resourceList;
		}
	}

	// The shared instance.
	private static InstantEditorPlugin plugin;
	/**
	 * For each connected path, records the file's last-modified time at connection. reconnectFile
	 * compares it with the disk and disconnectFile removes it.
	 */
	public static Map<IPath, Long> lastModificationDates = new HashMap<IPath, Long>();

	/**
	 * A severity outside the three known ones maps to -1, which matches no IMarker severity
	 * constant.
	 */
	private static int convertCyrimexSeverityToEclipse(
			ProblemSeverity severity) {
		int result;
		switch (severity) {
		case ERROR:
			result = IMarker.SEVERITY_ERROR;
			break;
		case WARNING:
			result = IMarker.SEVERITY_WARNING;
			break;
		case INFO:
			result = IMarker.SEVERITY_INFO;
			break;
		default:
			result = -1;
		}

		return result;
	}

	/**
	 * Without a document the line offset cannot be computed, so no marker is created.
	 */
	public static void createProblemMarker(IFile file, ProblemObject problem) {
		IDocument document = getDocument(file);
		if (document == null) {
			InstantEditorPlugin.getDefault().log(
					"For the file " + file.getName()
							+ " no document could be found.");
			return;
		}

		createProblemMarker(file, problem, document);
	}

	/**
	 * Problems whose id is in the project's ignore list produce no marker. Severity and message
	 * come from the DisplayableProblemObject wrapper, while line, column and length come from the
	 * raw problem.
	 */
	public static void createProblemMarker(IFile file, ProblemObject problem,
			IDocument document) {
		if (CyriMexProject.getProjectForProjectName(
				file.getProject().getName()).getIgnoredProblemIds()
				.contains(Integer.valueOf(problem.id))) {
			return;
		}

		DisplayableProblemObject wrapped = new DisplayableProblemObject(problem);
		createProblemMarker(file, document, convertCyrimexSeverityToEclipse(new DisplayableProblemObject(
				problem).severity), wrapped.message, problem.line,
				problem.column, problem.length);
	}

	private static void createProblemMarker(IFile file, IDocument document,
			int severity, String msg, int line, int pos, int length) {
		try {
			IMarker marker = file.createMarker(PROBLEM_MARKER);
			marker.setAttribute(IMarker.SEVERITY, severity);
			marker.setAttribute(IMarker.LINE_NUMBER, line);
			marker.setAttribute(IMarker.MESSAGE, msg);

			int offset = document.getLineOffset(line - 1) + pos;
			marker.setAttribute(IMarker.CHAR_START, offset);
			marker.setAttribute(IMarker.CHAR_END, offset + length);
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(
					"BadLocationException while marking a problem in " + file
							+ " at " + line + ":" + pos, e);
		}
	}

	/**
	 * Creates a marker on the resource itself, with no line or range. Its message is the problem
	 * type's format string filled with the parameters. An existing problem marker directly on the
	 * resource with the same message suppresses the new one and is logged instead.
	 */
	public static void createProblemMarker(IResource resource, int problemId,
			Object[] parameters) {
		if (CyriMexProject.getProjectForProjectName(
				resource.getProject().getName()).getIgnoredProblemIds()
				.contains(Integer.valueOf(problemId))) {
			return;
		}

		ParserProblemConstants.ProblemType problemType = ParserProblemConstants
				.getProblemType(problemId);
		String message = String.format(problemType.message, parameters);
		try {
			for (IMarker existingMarker : resource.findMarkers(PROBLEM_MARKER,
					false, IResource.DEPTH_ZERO)) {
				String existingMessage = (String) existingMarker.getAttribute(
						IMarker.MESSAGE, "");
				if (message.equals(existingMessage)) {
					InstantEditorPlugin.getDefault().log(
							"Tried to create double marker on " + resource
									+ " with messsage " + message);
					return;
				}
			}
			IMarker marker = resource.createMarker(PROBLEM_MARKER);
			marker.setAttribute(IMarker.SEVERITY,
					convertCyrimexSeverityToEclipse(problemType.severity));
			marker.setAttribute(IMarker.MESSAGE, message);
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	/**
	 * Passes the resource name as the only format argument, so a message template with one %s
	 * receives that name.
	 */
	public static void createProblemMarker(IResource resource, int problemId) {
		Object[] parameters = new Object[] { resource.getName() };
		createProblemMarker(resource, problemId, parameters);
	}

	/**
	 * Deletes problem markers, including subtypes, on the resource and all its descendants.
	 */
	public static void removeProblemMarkers(IResource resource) {
		try {
			for (IMarker marker : resource.findMarkers(PROBLEM_MARKER, true,
					IResource.DEPTH_INFINITE)) {
				marker.delete();
			}
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	/**
	 * Strings and Throwables go to their own overloads, and any other object is logged through its
	 * toString.
	 */
	public void log(Object obj) {
		if (obj instanceof String) {
			log((String) obj);
		} else if (obj instanceof Throwable) {
			log((Throwable) obj);
		} else {
			log(obj.toString());
		}
	}

	/**
	 * Appends every frame of the current thread's stack, including the frames of this logging call
	 * itself. The result is written as an ERROR status with no exception attached.
	 */
	public void log(String msg) {
		StackTraceElement[] stackTrace = Thread.currentThread()
				.getStackTrace();

		String stackTraceFormatted = "";
		for (StackTraceElement frame : stackTrace) {
			stackTraceFormatted += "\n\tat " + frame;
		}

		log(msg + stackTraceFormatted, null);
	}

	public void logInfo(String msg) {
		this.getLog().log(new Status(IStatus.INFO, ID, msg));
	}

	public void log(Throwable e) {
		log(null, e);
	}

	/**
	 * Every log overload except logInfo ends here as an ERROR status with code OK.
	 */
	public void log(String msg, Throwable e) {
		this.getLog().log(new Status(IStatus.ERROR, ID, IStatus.OK, msg, e));
	}
}
