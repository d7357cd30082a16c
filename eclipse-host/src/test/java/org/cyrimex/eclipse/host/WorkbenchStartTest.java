package org.cyrimex.eclipse.host;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * Starts the Eclipse workbench of start-eclipse.sh (under Xvfb when there is no display) with the plug-in bundle
 * and the test bundle of package probe, which opens a script file and closes the workbench again.
 */
public class WorkbenchStartTest {

	@Test
	public void scriptFileOpensInThePluginEditor() throws Exception {
		Path out = Workbench.TARGET.resolve("probe.properties");
		Path workspace = Workbench.TARGET.resolve("probe-workspace");
		Files.deleteIfExists(out);
		Workbench.deleteTree(workspace);
		Path probe = Workbench.pack(Workbench.TARGET.resolve("org.cyrimex.eclipse.host.probe_1.0.0.jar"),
				Paths.get("src/test/probe-bundle"), "plugin.xml", "probe");
		assertEquals("exit code of start-eclipse.sh (see target/workbench.log)", 0, Workbench.run(workspace, 240,
				Workbench.TARGET.resolve("workbench.log"), Map.of("ECLIPSE_VMARGS", "-Dcyrimex.probe.out=" + out), probe));
		Properties r = Workbench.read(out);
		assertEquals(null, r.getProperty("error"));
		assertEquals("", r.getProperty("unresolved"));
		assertEquals("org.cyrimex.eclipse.editor.AppsWhEditor", r.getProperty("editor.id"));
		assertEquals("org.cyrimex.eclipse.editor.AppsWhEditor", r.getProperty("editor.class"));
		assertEquals("true", r.getProperty("partitioner"));
		assertEquals("ACTIVE", r.getProperty("plugin.state.open"));
	}
}
