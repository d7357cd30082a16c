/*
 * Runs the checker's command line through ParserStarter.main on the example project, with
 * System.out and System.err captured. The tests check the phase order, the totals, the problem
 * lines and each option's output, so they depend on the example project's exact content. One test
 * starts a separate JVM inside the project folder instead. Test mode is switched on once, before
 * any test of the class runs.
 */
package org.cyrimex.parser.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.cyrimex.parser.AbstractIVCommandInspector;
import org.cyrimex.parser.problems.NoSelector;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the checker's command line in-process on the example project (example/projects/example.ipc).
 */
public class ParserStarterTest {

	private static final String IPC = "example/projects/example.ipc";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String out;
	private String err;

	@BeforeClass
	public static void inTest() {
		ParserStarter.setRunningInTest();
	}

	/**
	 * The real streams are restored in finally even if main throws, and out and err are read only
	 * after that. Each call replaces the previous run's output, so later assertions see only the
	 * latest run.
	 */
	private void run(String... args) {
		PrintStream oldOut = System.out, oldErr = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			ParserStarter.main(args);
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		out = o.toString();
		err = e.toString();
	}

	@Test
	public void fullCheckRunsThePhasesAndReportsProblems() {
		run(IPC);
		int at = 0;
		for (String phase : new String[] {"num-files", "ini-file", "ext-file", "start-file's parents", "start-file", "AppsWh-files"}) {
			// Each search starts at the last match, so this checks the order of the phases as well
			// as their presence.
			at = out.indexOf(phase + "\n", at);
			assertTrue(phase + " in " + out, at >= 0);
		}
		// Warnings are counted in the totals but none are displayed without -w.
		assertTrue(out, out.endsWith("Number of errors occurred: 5\nNumber of warnings occurred: 3\n"
				+ "Number of warnings displayed: 0\nNumber of infos occurred: 0\n"));
		assertTrue(err, err.matches("(?s).*Error: File=[^;]*customer\\.mod; Pos=\\d+:\\d+; #0; Message=\"E0: File not found: print\\.png\".*"));
		assertFalse("warnings are hidden without -w: " + err, err.contains("Warning: "));
		assertTrue(ParserStarter.parseConfiguration(IPC, new NoSelector(), false, null));
	}

	@Test
	public void bareIpcNameFromItsFolder() throws Exception {
		// as a user runs the jar inside the project folder: a name without folder
		Process checker = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), ParserStarter.class.getName(), new File(IPC).getName())
				.directory(new File(IPC).getParentFile()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child process from blocking on a full pipe
		// buffer.
		String output = new String(checker.getInputStream().readAllBytes());
		assertEquals(output, 1, checker.waitFor());
		assertTrue(output, output.contains("print.png") && output.contains("Number of errors occurred: 5\n"));
	}

	@Test
	public void helpListAndVersion() {
		run("-h");
		assertTrue(out.startsWith("ParserStarter filename.ipc [OPTIONS]"));
		run(IPC, "-?");
		assertTrue(out.contains("-dumpTree []"));
		run(IPC, "-l");
		// 332 must appear in the list, while 111 must not begin any line after the first.
		assertTrue(out, out.contains("332  "));
		assertFalse(out, out.contains("\n111  "));
		run(IPC, "-version-raw");
		// The raw version serves as the reference that -v and -version must print after their
		// prefix.
		String version = out.trim();
		run(IPC, "-v");
		assertEquals("CyriMex-Parser version: " + version, out.trim());
		run(IPC, "-version");
		assertEquals("CyriMex-Parser version: " + version, out.trim());
	}

	@Test
	public void warningSelection() {
		run(IPC, "-w");
		assertTrue(err, err.contains("; #332; "));
		// With a code after -w, only that warning is shown: 336 appears, and 332, shown by a plain
		// -w, does not.
		run(IPC, "-w", "336");
		assertTrue(out, out.contains("Parsing error code list:"));
		assertTrue(err, err.contains("; #336; "));
		assertFalse(err, err.contains("; #332; "));
	}

	@Test
	public void whitelistAppendsEveryFileRead() throws Exception {
		File list = tmp.newFile("whitelist.txt");
		Files.write(list.toPath(), "kept\n".getBytes());
		run(IPC, "-whitelist", list.getPath());
		List<String> lines = Files.readAllLines(list.toPath());
		// The first line stays in place, so the whitelist is appended to rather than rewritten.
		// Each file the run reads appears by canonical path.
		assertEquals("kept", lines.get(0));
		for (String f : new String[] {"status.num", "example.ini", "scripts/customer.mod", "scripts/common.inc"}) {
			assertTrue(f, lines.contains(new File("example/" + f).getCanonicalPath()));
		}
	}

	@Test
	public void widgetLayoutAnalysis() {
		run(IPC, "-a");
		// Window rows are tab-separated: module, window, quoted title, then four numbers. Problems
		// 230 and 233 go to err.
		assertTrue(out, out.contains("Customer\tCustWin\t\"Customers\"\t10\t10\t400\t300\t"));
		assertTrue(out, out.contains("\"new.png\" -> \"save.png\""));
		assertTrue(out, out.contains("Mapping: buttennames -> buttonicons\n"));
		assertTrue(out, out.contains("new -> new.png : 1"));
		assertTrue(err, err.contains("; #230; "));
		assertTrue(out, out.contains("Customer\tCustEdit\t\"Edit customer\"\t20\t20\t300\t160\t0\t1\t"));
		assertTrue(err, err.contains("; #233; "));
	}

	@Test
	public void documentationJson() throws Exception {
		File json = new File(tmp.getRoot(), "doc.json");
		run(IPC, "-documentation", json.getPath());
		JSONObject providers = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8))
				.getJSONObject("providers");
		JSONObject setup = providers.getJSONObject("cxProjectSetup");
		assertEquals("Project-wide setup procedures.", setup.getString("description").trim());
		assertEquals("10300", setup.getJSONObject("class").getString("docu"));
		JSONObject check = setup.getJSONObject("procedures").getJSONObject("CheckOStoreDLLs");
		// Procedure parameters land in the "input" and "output" arrays, each entry with a name
		// and, for inputs, an optional flag.
		assertEquals("ok", check.getJSONArray("output").getJSONObject(0).getString("name"));
		assertTrue(check.getJSONArray("input").getJSONObject(0).getBoolean("optional"));
		assertEquals("caller", setup.getJSONObject("messages").getJSONObject("SETUP_DONE")
				.getJSONArray("input").getJSONObject(0).getString("name"));
	}

	@Test
	public void expectMarksAndNoExpect() {
		run(IPC);
		assertFalse(err, err.contains("; #101; "));
		run(IPC, "-noExpect");
		// The undefined name in the example project is reported as E101 only with -noExpect.
		assertTrue(err, err.contains("; #101; Message=\"E101: Unknown variable or statement: \"Undefined\"\""));
	}

	@Test
	public void dumpTokensAndTree() {
		// The dumped base.mod is named Base.MOD in -dumpTree, so file selection ignores case.
		// -dumpTree also takes a comma-separated list.
		run(IPC, "-dumpTokens", "base.mod", "-dumpTree", "Base.MOD,report.mod");
		assertTrue(out, out.matches("(?s).*>>>>>>>>>>>>>TOKENS FOR: [^\n]*base\\.mod\n.*\n<<<<<<<<<<<<<END OF TOKENS FOR: .*"));
		assertTrue(out, out.matches("(?s).*>>>>>>>>>>>>>TREE FOR: [^\n]*base\\.mod\n\\(Base\n.*"));
		assertTrue(out, out.contains(">>>>>>>>>>>>>TREE FOR: " + new File("example/scripts/report.mod").getAbsolutePath()));
	}

	@Test
	public void noDeprecatedCommandInCommandTable() {
		PrintStream oldOut = System.out;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		try {
			// Only out is captured here, because the check concerns the single message printed to
			// it.
			AbstractIVCommandInspector.main(new String[0]);
		} finally {
			System.setOut(oldOut);
		}
		assertEquals("No deprecated parameter-Commands included.", o.toString().trim());
	}
}
