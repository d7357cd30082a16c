package org.cyrimex.eclipse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** The .ipc model the wizard and the property page read: the checker's example project. */
public class ProjectConfigurationTest {

	@Test
	public void exampleIpcResolvesAgainstItsFolder() throws Exception {
		File dir = new File("../003_parser/example").getCanonicalFile();
		ProjectConfiguration c = ProjectConfiguration.getProjectConfigurationFromFile(new File(dir, "projects/example.ipc").getPath());
		assertEquals(new File(dir, "start.cxp").getPath(), c.getCxpFile());
		assertEquals(new File(dir, "example.ini").getPath(), c.getIniFile());
		assertEquals(dir.getPath(), c.getRootDir());
		assertEquals(Arrays.asList(new File(dir, "scripts").getPath(), new File(dir, "system").getPath()), c.getAppsWhPathAsStrings());
		assertEquals(new File(dir, "scripts").getPath() + ";" + new File(dir, "system").getPath(), c.getAppsWhPathAsString());
		assertEquals(Arrays.asList(new File(dir, "status.num").getPath()), c.numFiles);
		assertEquals(new File(dir, "example.ext").getPath(), c.extFileName);
	}

	@Test
	public void missingIpcGivesAnEmptyConfiguration() {
		ProjectConfiguration c = ProjectConfiguration.getProjectConfigurationFromFile("no/such/project.ipc");
		assertNull(c.getCxpFile());
		assertTrue(c.systemPath.isEmpty() && c.appsWhPath.isEmpty() && c.imagePath.isEmpty() && c.numFiles.isEmpty());
	}
}
