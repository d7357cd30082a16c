package org.cyrimex.eclipse.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Starts the Eclipse workbench of start-eclipse.sh (under Xvfb when there is no display) with the plug-in bundle
 * and the test bundle of package probe, which opens a script file and closes the workbench again.
 */
public class WorkbenchStartTest {

	@Test
	public void scriptFileOpensInThePluginEditor() throws Exception {
		Path target = Paths.get("target").toAbsolutePath();
		Path plugin = Paths.get(System.getProperty("cyrimex.plugin.jar"));
		assertTrue("plug-in bundle not built: " + plugin, Files.isRegularFile(plugin));
		Path probe = probeBundle(target);
		Path out = target.resolve("probe.properties");
		Path workspace = target.resolve("probe-workspace");
		Files.deleteIfExists(out);
		deleteTree(workspace);
		ProcessBuilder pb = new ProcessBuilder("bash", "start-eclipse.sh", "-H", target.resolve("eclipse-host").toString(),
				"-w", workspace.toString(), "-t", "240", plugin.toString(), probe.toString());
		pb.environment().put("ECLIPSE_VMARGS", "-Dcyrimex.probe.out=" + out);
		pb.redirectErrorStream(true).redirectOutput(target.resolve("workbench.log").toFile());
		Process p = pb.start();
		if (!p.waitFor(420, TimeUnit.SECONDS)) {
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
			fail("workbench did not close in time; see " + target.resolve("workbench.log"));
		}
		assertEquals("exit code of start-eclipse.sh (see target/workbench.log)", 0, p.exitValue());
		Properties r = new Properties();
		try (InputStream in = Files.newInputStream(out)) {
			r.load(in);
		}
		assertEquals(null, r.getProperty("error"));
		assertEquals("", r.getProperty("unresolved"));
		assertEquals("org.cyrimex.eclipse.editor.AppsWhEditor", r.getProperty("editor.id"));
		assertEquals("org.cyrimex.eclipse.editor.AppsWhEditor", r.getProperty("editor.class"));
		assertEquals("true", r.getProperty("partitioner"));
		assertEquals("ACTIVE", r.getProperty("plugin.state.open"));
	}

	/** The test bundle: src/test/probe-bundle (manifest, plugin.xml) and the compiled classes of package probe. */
	static Path probeBundle(Path target) throws Exception {
		Path jar = target.resolve("org.cyrimex.eclipse.host.probe_1.0.0.jar");
		Path bundle = Paths.get("src/test/probe-bundle");
		Path classes = target.resolve("test-classes");
		Manifest mf;
		try (InputStream in = Files.newInputStream(bundle.resolve("META-INF/MANIFEST.MF"))) {
			mf = new Manifest(in);
		}
		try (JarOutputStream z = new JarOutputStream(Files.newOutputStream(jar), mf);
				Stream<Path> files = Files.walk(classes.resolve("org/cyrimex/eclipse/host/probe"))) {
			z.putNextEntry(new JarEntry("plugin.xml"));
			z.write(Files.readAllBytes(bundle.resolve("plugin.xml")));
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				z.putNextEntry(new JarEntry(classes.relativize(f).toString().replace('\\', '/')));
				z.write(Files.readAllBytes(f));
			}
		}
		return jar;
	}

	static void deleteTree(Path dir) throws Exception {
		if (!Files.exists(dir))
			return;
		try (Stream<Path> s = Files.walk(dir)) {
			for (Path f : (Iterable<Path>) s.sorted((a, b) -> b.compareTo(a))::iterator)
				Files.delete(f);
		}
	}
}
