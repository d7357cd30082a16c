/*
 * Drives the workbench run of the jobs probe and splits its results into JUnit tests. runWorkbench
 * runs once for the class and prepares target/jobs: a copy of the example project, the fragment
 * jar, and a shell script registered as a desktop application. It then starts the workbench with
 * system properties that tell the probe where the example is, where to write its results and where
 * the script notes the file it opened. The properties file the probe leaves is loaded into r, and
 * each test asserts that its jobs' keys hold "ok".
 */
package org.cyrimex.eclipse.host;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the workbench once with the plug-in and the fragment of package jobs (JobsProbe), which imports a copy
 * of the checker's example project and checks the plug-in's jobs; each test reads one job's outcome.
 */
public class PluginJobsTest {
	/**
	 * Filled once by runWorkbench and read by every test: one key per job, holding "ok" or the
	 * failure text, plus "error" when the probe failed outside any job.
	 */
	static final Properties r = new Properties();

	@BeforeClass
	public static void runWorkbench() throws Exception {
		Path target = Workbench.TARGET;
		Path example = target.resolve("jobs/example"), out = target.resolve("jobs/probe.properties");
		// Starts from an empty jobs folder, so no workspace, results or project copy left by an
		// earlier run can be read.
		Workbench.deleteTree(target.resolve("jobs"));
		// The example is copied because the probe imports it and then edits and saves its files;
		// the property cyrimex.example chooses another source folder.
		copyTree(Paths.get(System.getProperty("cyrimex.example", "../003_parser/example")), example);
		Path fragment = Workbench.pack(target.resolve("jobs/org.cyrimex.eclipse.host.jobs_1.0.0.jar"),
				Paths.get("src/test/jobs-fragment"), "fragment.xml", "jobs");
		// the alternative editor: a program of the desktop's list that notes the file it is started with
		Path editor = target.resolve("jobs/alternative-editor.sh"), opened = target.resolve("jobs/alternative-editor.txt");
		// The script writes its first argument, the file it is asked to open, into
		// alternative-editor.txt, which the probe's contextmenu check reads back.
		Files.writeString(editor, "#!/bin/sh\necho \"$1\" > " + opened + "\n");
		editor.toFile().setExecutable(true);
		// The entry's Name is the value the probe stores as alternative_editor, and %f hands the
		// file to the script; XDG_DATA_HOME below makes this applications folder visible to the
		// workbench.
		Files.writeString(Files.createDirectories(target.resolve("jobs/xdg/applications")).resolve("cyrimex-probe-editor.desktop"),
				"[Desktop Entry]\nType=Application\nName=CyriMex probe editor\nExec=" + editor + " %f\n");
		// The VM arguments carry the three paths the probe reads as system properties; the help
		// root is the address whose prefix the probe's hyperlink check expects in the opened URL.
		Workbench.run(target.resolve("jobs/workspace"), 400, target.resolve("jobs/workbench.log"),
				Map.of("ECLIPSE_VMARGS", "-Dcyrimex.probe.out=" + out + " -Dcyrimex.example=" + example + " -Dcyrimex.alternative.out=" + opened,
						"CX_HELPROOT_CYRIMEX", "http://127.0.0.1:9/help", "XDG_DATA_HOME", target.resolve("jobs/xdg").toString()), fragment);
		r.putAll(Workbench.read(out));
		// A non-null error means runChecks stopped outside any job; the message points to the log
		// for details.
		assertEquals("probe error (see target/jobs/workbench.log)", null, r.getProperty("error"));
	}

	/**
	 * Files.walk yields each folder before its contents, so each directory is created before its
	 * files are copied into it; the root maps onto to itself because its relative path is empty.
	 */
	static void copyTree(Path from, Path to) throws Exception {
		Files.createDirectories(to.getParent());
		try (Stream<Path> s = Files.walk(from)) {
			for (Path f : (Iterable<Path>) s::iterator)
				Files.copy(f, to.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Any value other than "ok" fails with the stored failure text as the actual value.
	 */
	static void job(String name) {
		assertEquals(name + " (see target/jobs/workbench.log)", "ok", r.getProperty(name));
	}

	/**
	 * A test covering two jobs fails on the first one that is not "ok".
	 */
	@Test public void scriptEditorColoursSavesAndIniEditor() { job("editor"); job("editorclosed"); }
	@Test public void outline() { job("outline"); job("outlinelink"); }
	@Test public void folding() { job("folding"); }
	@Test public void hoverAndRulerHover() { job("hover"); }
	@Test public void hyperlinks() { job("hyperlink"); }
	@Test public void occurrenceMarking() { job("occurrences"); }
	@Test public void rulerIndicators() { job("indicators"); }
	@Test public void contentAssist() { job("contentassist"); }
	@Test public void autoEditStrategies() { job("autoedit"); }
	@Test public void editorActions() { job("actions"); job("contextmenu"); }
	@Test public void searchForReferences() { job("search"); job("searchref"); }
	@Test public void callGraphAndDerivationViews() { job("views"); }
	@Test public void natureBuilderAndParseAction() { job("parsenone"); job("builder"); }
	@Test public void reconcilingWhileTyping() { job("reconciling"); job("reconcilefiles"); }
	@Test public void importWizard() { job("wizard"); }
	@Test public void projectPropertyPages() { job("properties"); }
	@Test public void preferencePagesAndDefaults() { job("preferences"); }
	@Test public void projectLabelDecorator() { job("decorator"); }
}
