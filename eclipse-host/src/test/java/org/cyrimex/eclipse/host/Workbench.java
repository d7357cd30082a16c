package org.cyrimex.eclipse.host;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/** Starts the workbench of start-eclipse.sh with the plug-in bundle and a test bundle, and reads what its probe wrote. */
final class Workbench {
	/**
	 * Absolute, so paths handed to the child process do not depend on its working directory.
	 */
	static final Path TARGET = Paths.get("target").toAbsolutePath();

	private Workbench() {
	}

	/** The test bundle: the manifest and the xml file of src, and the compiled classes of the test package pkg. */
	static Path pack(Path jar, Path src, String xml, String pkg) throws Exception {
		Path classes = TARGET.resolve("test-classes");
		Files.createDirectories(jar.getParent());
		try (InputStream in = Files.newInputStream(src.resolve("META-INF/MANIFEST.MF"));
				JarOutputStream z = new JarOutputStream(Files.newOutputStream(jar), new Manifest(in));
				Stream<Path> files = Files.walk(classes.resolve("org/cyrimex/eclipse/host/" + pkg))) {
			z.putNextEntry(new JarEntry(xml));
			z.write(Files.readAllBytes(src.resolve(xml)));
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				z.putNextEntry(new JarEntry(classes.relativize(f).toString().replace('\\', '/')));
				z.write(Files.readAllBytes(f));
			}
		}
		return jar;
	}

	/**
	 * Runs the workbench on workspace with the plug-in and the test bundle (the workbench closes itself within
	 * seconds), logging to log; returns the exit code, or -1 when it had to be killed.
	 */
	static int run(Path workspace, int seconds, Path log, Map<String, String> env, Path bundle) throws Exception {
		Path plugin = Paths.get(System.getProperty("cyrimex.plugin.jar"));
		assertTrue("plug-in bundle not built: " + plugin, Files.isRegularFile(plugin));
		// start-eclipse.sh is looked up in the test's working directory.
		ProcessBuilder pb = new ProcessBuilder("bash", "start-eclipse.sh", "-H", TARGET.resolve("eclipse-host").toString(),
				"-w", workspace.toString(), "-t", String.valueOf(seconds), plugin.toString(), bundle.toString());
		pb.environment().putAll(env);
		pb.redirectErrorStream(true).redirectOutput(log.toFile());
		Process p = pb.start();
		// Allows 160 s beyond the script's own timeout. The descendants are killed first, because
		// killing bash alone would leave the workbench running.
		if (!p.waitFor(seconds + 160, TimeUnit.SECONDS)) {
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
			return -1;
		}
		return p.exitValue();
	}

	/**
	 * Returns empty properties when the probe wrote no file.
	 */
	static Properties read(Path out) throws Exception {
		Properties r = new Properties();
		if (Files.exists(out))
			try (InputStream in = Files.newInputStream(out)) {
				r.load(in);
			}
		return r;
	}

	static void deleteTree(Path dir) throws Exception {
		if (!Files.exists(dir))
			return;
		try (Stream<Path> s = Files.walk(dir)) {
			// Reverse order puts children before their parents, so each directory is empty when it
			// is deleted.
			for (Path f : (Iterable<Path>) s.sorted((a, b) -> b.compareTo(a))::iterator)
				Files.delete(f);
		}
	}
}
