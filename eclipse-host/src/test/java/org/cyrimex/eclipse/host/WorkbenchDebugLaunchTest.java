package org.cyrimex.eclipse.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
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
 * Starts the workbench of start-eclipse.sh with the plug-in bundle and the test bundle of package debugprobe,
 * with the stand-in interpreter (stubs/interpreter/bin) on PATH: a project is run by its launch shortcut and by
 * a launch configuration, then debugged over loopback (breakpoint toggled in the editor, hit shown in the Debug
 * view, the editor, the value stack view and the debug hover, step over, terminate), and a running interpreter is found by the
 * attach configuration's process tab, attached and disconnected.
 */
public class WorkbenchDebugLaunchTest {

	@Test
	public void projectRunsAndDebugsInTheWorkbench() throws Exception {
		Path target = Paths.get("target").toAbsolutePath();
		Path plugin = Paths.get(System.getProperty("cyrimex.plugin.jar"));
		assertTrue("plug-in bundle not built: " + plugin, Files.isRegularFile(plugin));
		Path bin = target.resolve("../../stubs/interpreter/bin").normalize();
		Path project = target.resolve("debugprobe-project");
		Path workspace = target.resolve("debugprobe-workspace");
		Path out = target.resolve("debugprobe.properties");
		WorkbenchStartTest.deleteTree(project);
		WorkbenchStartTest.deleteTree(workspace);
		Files.deleteIfExists(out);
		write(project, "main.cxp", "project\n");
		write(project, "test.ini", "[ini]\n");
		write(project, "Projects/dbg.cxp", "project\n");
		write(project, "System/dbg/dbg.ini", "[ini]\n");
		write(project, "AppsWH/main.mod", "Module(Start)\n  Print(top)\n  Print(\"back\")\n");
		write(project, "AppsWH/lib.mod", "Module(Helper)\n");
		write(project, "debug.script", String.join("\n", "title Workbench", "start 1500", "delay 50", "timeout 60",
				"call AppsWH/main.mod Start main Start", "  stmt 2 3 5 s:\"hello\" i:42",
				"  call AppsWH/lib.mod Helper lib Helper", "    stmt 1 1 6 i:7", "  end",
				"  stmt 3 3 5 s:\"back\"", "end", ""));
		int port;
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		ProcessBuilder pb = new ProcessBuilder("bash", "start-eclipse.sh", "-H", target.resolve("eclipse-host").toString(),
				"-w", workspace.toString(), "-t", "240", plugin.toString(), probeBundle(target).toString());
		pb.environment().put("PATH", bin + ":" + System.getenv("PATH"));
		pb.environment().put("ECLIPSE_VMARGS", "-Dcyrimex.probe.out=" + out + " -Dcyrimex.debugprobe.dir=" + project
				+ " -Dcyrimex.debugprobe.port=" + port + " -Dcom.sun.corba.ee.ORBServerHost=127.0.0.1");
		pb.redirectErrorStream(true).redirectOutput(target.resolve("debugprobe-workbench.log").toFile());
		Process p = pb.start();
		if (!p.waitFor(420, TimeUnit.SECONDS)) {
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
			fail("workbench did not close in time; see target/debugprobe-workbench.log");
		}
		assertEquals("exit code of start-eclipse.sh (see target/debugprobe-workbench.log)", 0, p.exitValue());
		Properties r = new Properties();
		try (InputStream in = Files.newInputStream(out)) {
			r.load(in);
		}
		assertEquals(null, r.getProperty("error"));
		assertTrue(r.getProperty("shortcut.console"), r.getProperty("shortcut.console").endsWith("cx_osr: dbg.cxp ended"));
		assertEquals("0", r.getProperty("run.exit"));
		assertTrue(r.getProperty("run.console"), r.getProperty("run.console").endsWith("cx_npr: main.cxp ended"));
		assertEquals("1", r.getProperty("breakpoints"));
		assertEquals("1", r.getProperty("debug.targets"));
		assertEquals("Start:2", r.getProperty("hit.frame"));
		assertEquals("2", r.getProperty("hit.values"));
		assertEquals("L/dbg/AppsWH/main.mod", r.getProperty("hit.source"));
		assertEquals("Start:2", r.getProperty("debugview.context"));
		assertEquals("main.mod:2", r.getProperty("editor.line"));
		assertEquals("2", r.getProperty("stackview.rows"));
		assertEquals("top = 42", r.getProperty("hover"));
		assertEquals("top|Integer|42", r.getProperty("stackview.top"));
		assertEquals("Start:3", r.getProperty("step.frame"));
		assertEquals("true", r.getProperty("debug.terminated"));
		assertEquals("0", r.getProperty("breakpoints.removed"));
		assertEquals("1", r.getProperty("attach.threads"));
		assertEquals("true", r.getProperty("attach.disconnected"));
		assertEquals("true", r.getProperty("attach.alive"));
	}

	static void write(Path dir, String name, String text) throws Exception {
		Files.createDirectories(dir.resolve(name).getParent());
		Files.writeString(dir.resolve(name), text);
	}

	/** The test bundle: src/test/debug-probe-bundle (manifest, plugin.xml) and the compiled classes of package debugprobe. */
	static Path probeBundle(Path target) throws Exception {
		Path jar = target.resolve("org.cyrimex.eclipse.host.debugprobe_1.0.0.jar");
		Path bundle = Paths.get("src/test/debug-probe-bundle");
		Path classes = target.resolve("test-classes");
		Manifest mf;
		try (InputStream in = Files.newInputStream(bundle.resolve("META-INF/MANIFEST.MF"))) {
			mf = new Manifest(in);
		}
		try (JarOutputStream z = new JarOutputStream(Files.newOutputStream(jar), mf);
				Stream<Path> files = Files.walk(classes.resolve("org/cyrimex/eclipse/host/debugprobe"))) {
			z.putNextEntry(new JarEntry("plugin.xml"));
			z.write(Files.readAllBytes(bundle.resolve("plugin.xml")));
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				z.putNextEntry(new JarEntry(classes.relativize(f).toString().replace('\\', '/')));
				z.write(Files.readAllBytes(f));
			}
		}
		return jar;
	}
}
