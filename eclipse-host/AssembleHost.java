/*
 * Builds an Equinox install layout from a folder of jars. The manifest-less batik, xml-apis-ext
 * and xmlgraphics-commons jars are first merged into one generated bundle. Every candidate,
 * meaning the jars, the generated bundle and the extra argument paths in that order, then has its
 * manifest read. Launcher and framework are copied into install/plugins. Every other entry with a
 * Bundle-SymbolicName becomes a reference entry in config.ini.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Part of setup-eclipse-host.sh (run as "java AssembleHost.java HOST_DIR [BUNDLE...]"): turns the jars that
 * Maven copied to HOST_DIR/jars into an Equinox install: the launcher and framework in HOST_DIR/install/plugins,
 * and HOST_DIR/install/configuration/config.ini listing every bundle plus the extra BUNDLEs.
 */
public class AssembleHost {
	/**
	 * These are copied into plugins and kept out of the osgi.bundles list.
	 */
	static final Set<String> FRAMEWORK = Set.of("org.eclipse.equinox.launcher", "org.eclipse.osgi");
	/**
	 * Start levels for the bundles that must be started. Other bundles are listed without a start
	 * marker.
	 */
	static final Map<String, String> START = Map.of("org.apache.felix.scr", "@2:start", "org.eclipse.equinox.common", "@2:start",
			"org.eclipse.equinox.event", "@2:start", "org.eclipse.core.runtime", "@4:start");

	public static void main(String[] args) throws IOException {
		Path h = Paths.get(args[0]).toAbsolutePath();
		List<Path> jars;
		try (Stream<Path> s = Files.list(h.resolve("jars"))) {
			// Sorting fixes the order of the bundle list in config.ini.
			jars = s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList());
		}
		// Maven Central's batik, xml-apis-ext and xmlgraphics-commons jars have no OSGi manifest: wrap them into
		// one bundle 'org.apache.batik.css' (the theme engine needs it and the package org.w3c.css.sac)
		Path wrapped = h.resolve("wrapped/org.apache.batik.css_1.19.0.jar");
		Files.createDirectories(wrapped.getParent());
		wrap(jars.stream().filter(j -> j.getFileName().toString().matches("(batik-|xml-apis-ext|xmlgraphics-commons).*"))
				.collect(Collectors.toList()), wrapped);
		// the launcher and the framework must be real files side by side in install/plugins
		Path plugins = Files.createDirectories(h.resolve("install/plugins"));
		Path conf = Files.createDirectories(h.resolve("install/configuration"));
		List<String> bundles = new ArrayList<>();
		List<Path> all = new ArrayList<>(jars);
		all.add(wrapped);
		for (int i = 1; i < args.length; i++)
			all.add(Paths.get(args[i]).toAbsolutePath());
		for (Path p : all) {
			Attributes a = manifest(p);
			String bsn = a == null ? null : a.getValue("Bundle-SymbolicName");
			// Jars without a manifest or symbolic name are skipped, so the batik jars appear only
			// through the wrapped bundle.
			if (bsn == null)
				continue;
			// Directives are cut off, e.g. "org.eclipse.osgi; singleton:=true" gives
			// "org.eclipse.osgi".
			bsn = bsn.split(";")[0].trim();
			if (FRAMEWORK.contains(bsn)) {
				Files.copy(p, plugins.resolve(bsn + "_" + a.getValue("Bundle-Version") + ".jar"), StandardCopyOption.REPLACE_EXISTING);
				continue;
			}
			// Fragments get no start marker, since OSGi attaches them to their host rather than
			// starting them.
			String start = a.getValue("Fragment-Host") != null ? "" : START.getOrDefault(bsn, "");
			// A directory gets a trailing slash, so the reference points at an unpacked bundle.
			bundles.add("reference:file:" + p + (Files.isDirectory(p) ? "/" : "") + start);
		}
		// The backslash-newline joins keep osgi.bundles as one property value across lines.
		Files.writeString(conf.resolve("config.ini"), "osgi.bundles=" + String.join(",\\\n  ", bundles) + "\n"
				+ "osgi.bundles.defaultStartLevel=4\n" + "eclipse.application=org.eclipse.ui.ide.workbench\n");
		System.out.println(bundles.size() + " bundles in " + conf.resolve("config.ini"));
	}

	/**
	 * Returns the main manifest attributes of a jar or unpacked bundle directory, or null if there
	 * is no manifest. Jars are opened without verification.
	 */
	static Attributes manifest(Path p) throws IOException {
		if (Files.isDirectory(p)) {
			Path mf = p.resolve("META-INF/MANIFEST.MF");
			if (!Files.exists(mf))
				return null;
			try (InputStream in = Files.newInputStream(mf)) {
				return new Manifest(in).getMainAttributes();
			}
		}
		try (JarFile j = new JarFile(p.toFile(), false)) {
			Manifest m = j.getManifest();
			return m == null ? null : m.getMainAttributes();
		}
	}

	/**
	 * Merges the entries of all sources into one jar. When a name occurs twice, the copy read
	 * first is kept. Old manifests and META-INF signature files are dropped, since signatures
	 * would not match the merged jar.
	 */
	static void wrap(List<Path> sources, Path target) throws IOException {
		Map<String, byte[]> entries = new LinkedHashMap<>();
		SortedSet<String> packages = new TreeSet<>();
		for (Path j : sources) {
			try (ZipFile z = new ZipFile(j.toFile())) {
				for (ZipEntry e : Collections.list(z.entries())) {
					String n = e.getName();
					if (e.isDirectory() || entries.containsKey(n) || n.equals("META-INF/MANIFEST.MF")
							|| n.startsWith("META-INF/") && n.matches(".*\\.(SF|RSA|DSA)"))
						continue;
					entries.put(n, z.getInputStream(e).readAllBytes());
					// Classes in a named package add it to the exports, e.g.
					// org/w3c/css/sac/Parser.class adds org.w3c.css.sac.
					if (n.endsWith(".class") && n.contains("/"))
						packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.'));
				}
			}
		}
		Manifest m = new Manifest();
		Attributes a = m.getMainAttributes();
		a.putValue("Manifest-Version", "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "org.apache.batik.css");
		a.putValue("Bundle-Version", "1.19.0");
		// Every collected package is exported at the bundle version. DynamicImport-Package * lets
		// the merged code load other packages at run time, since it declares no Import-Package.
		a.putValue("Export-Package", packages.stream().map(p -> p + ";version=\"1.19.0\"").collect(Collectors.joining(",")));
		a.putValue("DynamicImport-Package", "*");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(target), m)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				out.putNextEntry(new JarEntry(e.getKey()));
				out.write(e.getValue());
			}
		}
	}
}
