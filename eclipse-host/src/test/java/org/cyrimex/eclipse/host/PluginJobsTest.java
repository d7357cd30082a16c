package org.cyrimex.eclipse.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the workbench once with the plug-in and the fragment of package jobs (JobsProbe), which imports a copy
 * of the checker's example project and checks the plug-in's jobs; each test reads one job's outcome.
 */
public class PluginJobsTest {
	static final Properties r = new Properties();

	@BeforeClass
	public static void runWorkbench() throws Exception {
		Path target = Paths.get("target").toAbsolutePath();
		Path plugin = Paths.get(System.getProperty("cyrimex.plugin.jar"));
		assertTrue("plug-in bundle not built: " + plugin, Files.isRegularFile(plugin));
		Path example = target.resolve("jobs/example"), out = target.resolve("jobs/probe.properties");
		WorkbenchStartTest.deleteTree(target.resolve("jobs"));
		copyTree(Paths.get(System.getProperty("cyrimex.example", "../003_parser/example")), example);
		Path fragment = target.resolve("jobs/org.cyrimex.eclipse.host.jobs_1.0.0.jar");
		Path src = Paths.get("src/test/jobs-fragment"), classes = target.resolve("test-classes");
		try (InputStream in = Files.newInputStream(src.resolve("META-INF/MANIFEST.MF"));
				JarOutputStream z = new JarOutputStream(Files.newOutputStream(fragment), new Manifest(in));
				Stream<Path> files = Files.walk(classes.resolve("org/cyrimex/eclipse/host/jobs"))) {
			z.putNextEntry(new JarEntry("fragment.xml"));
			z.write(Files.readAllBytes(src.resolve("fragment.xml")));
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				z.putNextEntry(new JarEntry(classes.relativize(f).toString().replace('\\', '/')));
				z.write(Files.readAllBytes(f));
			}
		}
		ProcessBuilder pb = new ProcessBuilder("bash", "start-eclipse.sh", "-H", target.resolve("eclipse-host").toString(),
				"-w", target.resolve("jobs/workspace").toString(), "-t", "400", plugin.toString(), fragment.toString());
		pb.environment().put("ECLIPSE_VMARGS", "-Dcyrimex.probe.out=" + out + " -Dcyrimex.example=" + example);
		pb.redirectErrorStream(true).redirectOutput(target.resolve("jobs/workbench.log").toFile());
		Process p = pb.start();
		if (!p.waitFor(560, TimeUnit.SECONDS)) {
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
		}
		if (Files.exists(out))
			try (InputStream in = Files.newInputStream(out)) {
				r.load(in);
			}
		assertEquals("probe error (see target/jobs/workbench.log)", null, r.getProperty("error"));
	}

	static void copyTree(Path from, Path to) throws Exception {
		Files.createDirectories(to.getParent());
		try (Stream<Path> s = Files.walk(from)) {
			for (Path f : (Iterable<Path>) s::iterator)
				Files.copy(f, to.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	static void job(String name) {
		assertEquals(name + " (see target/jobs/workbench.log)", "ok", r.getProperty(name));
	}

	@Test public void scriptEditorColoursSavesAndIniEditor() { job("editor"); }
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
	@Test public void natureBuilderAndParseAction() { job("builder"); }
	@Test public void reconcilingWhileTyping() { job("reconciling"); }
	@Test public void importWizard() { job("wizard"); }
	@Test public void projectPropertyPages() { job("properties"); }
	@Test public void preferencePagesAndDefaults() { job("preferences"); }
	@Test public void projectLabelDecorator() { job("decorator"); }
}
