/*
 * Exercises the script lexer and parser end to end, together with the checks that work on their
 * output. The helper parse writes a script into the test's temporary folder, runs lexer and parser
 * over it the way the launcher does, and returns the ANTLR tree. Every error lands in the shared
 * problems list and every declaration in the shared model. Tests then compare trees through
 * toStringTree, run ParserStarter's tree walkers on module subtrees, and read the model, the call
 * graph, doc comments or position lookups. JUnit builds a new instance for each test method, so
 * problems and model start empty every time.
 */
package org.cyrimex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.cyrimex.parser.call.CallMessage;
import org.cyrimex.parser.call.CallObject;
import org.cyrimex.parser.call.CalledByListener;
import org.cyrimex.parser.launch.ParserStarter;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.IUniqueFileNameProvider;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Window;
import org.cyrimex.parser.problems.ProblemObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CyriMexParserTest {

	/**
	 * A fresh folder per test: parse writes the script file here, and the tests write their
	 * include files here too, where the lexer's search path points.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Receives problems from lexer, parser and walkers alike; idsAtLines renders them in arrival
	 * order, and the first test expects the list to stay empty.
	 */
	private final List<ProblemObject> problems = new ArrayList<ProblemObject>();

	/**
	 * Maps a name to its absolute path for both kinds of file, so the model knows files by the
	 * same absolute paths that the tests build with getAbsolutePath.
	 */
	private final IUniqueFileNameProvider fileNames = new IUniqueFileNameProvider() {
		public String getUniqueFileName(String fileName) {
			return new File(fileName).getAbsolutePath();
		}
		public String getUniqueAppsWhFileName(String fileName) {
			return getUniqueFileName(fileName);
		}
	};

	/**
	 * One model per test: the parser fills it through its listener roles, and the walkers and
	 * assertions read it afterwards.
	 */
	private final CyriMexModel model = new CyriMexModel(fileNames);

	/**
	 * Writes the script as ISO-8859-1 bytes and reads it back through a Cp850 stream; the scripts
	 * here are plain ASCII, whose bytes are the same in both encodings. Returns the tree of the
	 * parser's script rule; for a file with one module, the tests pass that root straight on as
	 * the module tree.
	 */
	private CommonTree parse(String fileName, String script) throws Exception {
		File file = folder.newFile(fileName);
		Files.write(file.toPath(), script.getBytes(StandardCharsets.ISO_8859_1));
		// the steps of ParserStarter.parseFile
		CyriMexLexer lexer = new CyriMexLexer(new CyriMexANTLRStream(file.getPath(), "Cp850"));
		// Lexer errors go to the same list as parser errors, so one list shows every problem in
		// the order it was found.
		lexer.addErrorListener(problems::add);
		// Include files are looked up through the search path keyed CX_PATH, here only the
		// temporary folder, which is where the tests put messages.inc and show.inc.
		lexer.setSearchPathsForFilesDefinedByEnvVar("CX_PATH", new String[] {folder.getRoot().getPath()});
		lexer.switchToFile(file.getPath());
		CyriMexParser parser = new CyriMexParser(new CommonTokenStream(lexer));
		parser.addErrorListener(problems::add);
		// The model listens to declarations and Extern statements as the parser meets them; this
		// is how Extern ... provides(setup) makes setup known as a provider in the first test.
		parser.addModelListener(model);
		parser.setModel(model);
		parser.addExternStatementsListener(model);
		parser.setModulesName("GLOBAL");
		parser.setInitialSourceName(file.getPath());
		parser.setIsStartFile(true);
		// Parsing happens in this call, since the token stream pulls tokens from the lexer as the
		// parser needs them, so included files are read now and must exist before parse is called.
		return (CommonTree) parser.script().getTree();
	}

	/**
	 * One script touching most constructs: an Extern with a provider, a parent module, a module
	 * deriving from it, an include inside the declarations, message and procedure actions, and a
	 * window with sub-widgets and an Attach.
	 */
	@Test
	public void scriptReachesTreeModelAndWalkers() throws Exception {
		// Written before parse because the lexer reads it while parsing; its Message(FROM_INCLUDE)
		// then shows up among Customer's declarations exactly as if it had been written inline.
		Files.write(folder.newFile("messages.inc").toPath(), "Message(FROM_INCLUDE)\n".getBytes(StandardCharsets.ISO_8859_1));
		String script = "Extern(Setup, \"setup.mod\") provides(setup)\n"
				+ "Module(Setup)\n"
				+ "  Declare(Check)\n"
				+ "  [ Define(Check) \"check.mod\" Execute ; ]\n"
				+ "Module(Customer, Setup)\n"
				+ "  Var(counter)\n"
				+ "  Message(CHANGED)\n"
				+ "#include \"messages.inc\"\n"
				+ "  Declare(Refresh)\n"
				+ "  Provider(setup)\n"
				+ "  [\n"
				+ "    INITIALIZE: 0 -> counter setup::Check\n"
				+ "    CHANGED: FROM_INCLUDE: Refresh\n"
				+ "    Define(Refresh) counter 1 + -> counter [ counter ] SetFormat ;\n"
				+ "  ]\n"
				+ "  Window(CustWin, , 10, 10, 400, 300, \"Customers\")\n"
				+ "  [ CLOSE: SendMsg(CHANGED, DIRECT) ]\n"
				+ "  {\n"
				+ "    Prompt(namePrompt, , 10, 10, 60, \"Name\")\n"
				+ "    Button(okButton, , 10, 40, 60, 14, \"OK\") [ SELECT: Incr(counter) ]\n"
				+ "    Attach(okButton, namePrompt, RIGHT, 5)\n"
				+ "  }\n";
		CommonTree tree = parse("start.cxp", script);

		// The root holds the Extern statement and the two modules, in source order.
		assertEquals(3, tree.getChildCount());
		assertEquals("(Extern Setup (EXTERN_FILE setup.mod) (provides setup))", tree.getChild(0).toStringTree());
		CommonTree customer = (CommonTree) tree.getChild(2);
		// A module subtree holds the header with name and parent, then DECLARATIONS, then
		// MODULE_ACTION_LIST, then one child per window.
		assertEquals(CyriMexParser.MODULE_TREE, customer.getType());
		assertEquals("(Module Customer Setup)", customer.getChild(0).toStringTree());
		assertEquals("(DECLARATIONS (Var counter) (Message CHANGED) (Message FROM_INCLUDE) (Declare Refresh) (Provider setup))",
				customer.getChild(1).toStringTree());
		// Calls appear with their name repeated as node text, the provider call setup::Check as
		// (Check setup Check), and the bracketed vector as a VECTOR node.
		assertEquals("(MODULE_ACTION_LIST (ACTION_LIST"
				+ " (MESSAGE_IMPL (MESSAGE_ID INITIALIZE) 0 (-> counter) (Check setup Check))"
				+ " (MESSAGE_IMPL (MESSAGE_ID CHANGED) (MESSAGE_ID FROM_INCLUDE) (Refresh Refresh))"
				+ " (Define Refresh counter 1 + (-> counter) (VECTOR counter) (SetFormat SetFormat))))",
				customer.getChild(2).toStringTree());
		// The empty flags argument of each widget still yields a WIDGET_FLAGS node, so the
		// positional arguments after it keep their places.
		assertEquals("(Window CustWin WIDGET_FLAGS 10 10 400 300 \"Customers\""
				+ " (WIDGET_ACTION_LIST (ACTION_LIST (MESSAGE_IMPL (MESSAGE_ID CLOSE) (SendMsg SendMsg (MESSAGE_ID CHANGED) (DIRECT DIRECT)))))"
				+ " (SUBWIDGETS (Prompt Prompt (namePrompt namePrompt) WIDGET_FLAGS 10 10 60 \"Name\")"
				+ " (Button Button (okButton okButton) WIDGET_FLAGS 10 40 60 14 \"OK\""
				+ " (WIDGET_ACTION_LIST (ACTION_LIST (MESSAGE_IMPL (MESSAGE_ID SELECT) (Incr Incr counter)))))"
				+ " (Attach (okButton okButton) (namePrompt namePrompt) RIGHT 5)))",
				customer.getChild(3).toStringTree());
		// Reaches the counter token inside (Var counter) to check its token type, not just its
		// text.
		assertEquals(CyriMexParser.VARIABLE, customer.getChild(1).getChild(0).getChild(0).getType());
		// The path runs through MODULE_ACTION_LIST, ACTION_LIST and the first MESSAGE_IMPL, whose
		// children are the MESSAGE_ID, 0, (-> counter) and, at index 3, the provider call (Check
		// setup Check).
		assertEquals(CyriMexParser.MACRO_CALL, customer.getChild(2).getChild(0).getChild(0).getChild(3).getType());

		// Starts at 1 to skip the Extern node, so only module subtrees reach the walkers, each
		// with its node text as the module name and the same file name.
		for (int i = 1; i < tree.getChildCount(); i++) {
			CommonTree moduleTree = (CommonTree) tree.getChild(i);
			String moduleName = moduleTree.getText();
			ParserStarter.parseForIVCommands(moduleTree, moduleName, problems::add, model, "start.cxp");
			ParserStarter.parseForSetFormat(moduleTree, problems::add);
			ParserStarter.parseForAttaches(moduleTree, moduleName, problems::add, model, "start.cxp");
			ParserStarter.parseForEmptyCaseStatements(moduleTree, problems::add, "start.cxp", moduleName);
			ParserStarter.parseForWidgets(moduleTree, moduleName, problems::add, model, "start.cxp");
			ParserStarter.parseForPovideUses(moduleTree, problems::add, model, moduleName);
			ParserStarter.parseForUnusedVariables(moduleTree, model, problems::add);
		}
		// Comparing with an empty list, rather than checking isEmpty, prints the problems found
		// when the assertion fails.
		assertEquals(new ArrayList<ProblemObject>(), problems);

		Module module = model.getModuleByName("Customer");
		assertEquals("Setup", module.getParentsName());
		assertTrue(module.getVariableNames().contains("counter"));
		assertTrue(module.getMessageNames().contains("FROM_INCLUDE"));
		assertTrue(module.getProcedureNames().contains("Refresh"));
		assertTrue(module.getProvidersUsed().contains("setup"));
		// The provider name setup leads to the module Setup because the Extern statement declared
		// that Setup provides it.
		assertEquals(model.getModuleByName("Setup"), model.getProvider("setup"));
		Window window = module.getWindow("CustWin");
		assertNotNull(window.getSubWidget("okButton"));
		// The four numbers 10, 10, 400 and 300 of the Window statement.
		assertEquals(4, window.getPositionInformation().length);
	}

	/**
	 * The script's second line is a plain window whose Button has no coordinates; its sixth line
	 * gives a Button coordinates inside a Layouted window.
	 */
	@Test
	public void layoutedWidgetsAreCheckedAgainstTheirEnvironment() throws Exception {
		CommonTree tree = parse("layout.mod", "Module(Lay)\n"
				+ "  Window(Pos, , 0, 0, 200, 100) { Button(ok, , \"OK\") }\n"
				+ "  Window(Lay, , 0, 0, 200, 100)\n"
				+ "  Layouted {\n"
				+ "    Row { Cols { Prompt(namePmt, , \"Name\") String(name, ) } }\n"
				+ "    Row { ColGroup { Button(save, , 10, 10, 60, 14, \"Save\") } }\n"
				+ "  }\n");
		// Index 3 is the second window; Row, Cols and ColGroup become SUBWIDGETROW, SUBWIDGETCOLS
		// and SUBWIDGETCOLGROUP nodes.
		assertEquals("(Window Lay WIDGET_FLAGS 0 0 200 100 (SUBWIDGETSLAYOUTED"
				+ " (SUBWIDGETROW (SUBWIDGETCOLS (Prompt Prompt (namePmt namePmt) WIDGET_FLAGS \"Name\") (String String (name name) WIDGET_FLAGS)))"
				+ " (SUBWIDGETROW (SUBWIDGETCOLGROUP (Button Button (save save) WIDGET_FLAGS 10 10 60 14 \"Save\")))))",
				tree.getChild(3).toStringTree());
		// Only the widget walker runs here, and it reports exactly those two lines: 2 for the
		// Button ok of window Pos and 6 for the Button save inside the layout.
		ParserStarter.parseForWidgets(tree, "Lay", problems::add, model, "layout.mod");
		assertEquals("[232@2, 233@6]", idsAtLines());
		// A widget nested in rows and columns is still registered under its window.
		assertNotNull(model.getModuleByName("Lay").getWindow("Lay").getSubWidget("name"));
	}

	@Test
	public void widgetsOfOneNameAreToldApartByClassFilterOrAlias() throws Exception {
		parse("filter.mod", "Module(F)\n  Window(Win, , 0, 0, 200, 100)\n"
				+ "  { String(CX_HOLIDAY::name, , 10, 10, 60, 14)\n"
				+ "    String(CX_HOTKEY::name, , 10, 30, 60, 14)\n"
				+ "    String(CX_HOTKEY::name~key, , 10, 50, 60, 14)\n"
				+ "    String(CX_HOTKEY::name~key, , 10, 70, 60, 14)\n"
				+ "    String(CX_CLASS::info, , 10, 90, 60, 14)\n"
				+ "    String(CX_DLL_INFO::info, , 10, 110, 60, 14) }\n");
		// unrelated class filters are no duplicates; the same filter and alias is one, and so is a class filter
		// derived from the other (CX_DLL_INFO through CX_EXPANDABLE from CX_CLASS) without alias
		assertEquals("[201@6, 201@8]", idsAtLines());
	}

	@Test
	public void oneLineDocCommentKeepsItsText() throws Exception {
		// Only a lexer over an in-memory string, with no file and no parser: the doc comment
		// scanner works on the token stream alone.
		CommonTokenStream tokens = new CommonTokenStream(new CyriMexLexer(new ANTLRStringStream(
				"Module(D)\n  [\n    /** Shows the count. */\n    Define(Show) ;\n  ]\n")));
		Map<SymbolType, Map<String, DocComment>> docs = new DocCommentScanner(tokens).scanForDocComments(problems::add, model);
		// The stored text drops the comment markers and the surrounding blanks; the result is
		// keyed first by symbol kind and then by name.
		assertEquals("Shows the count.", docs.get(SymbolType.PROCEDURE).get("Show").getText());
	}

	@Test
	public void widgetAndModuleCommandsAreCheckedAndReachTheCallGraph() throws Exception {
		CommonTree tree = parse("widget.mod", "Module(W)\n  Message(CHANGED)\n  [ CHANGED: 1 ]\n"
				+ "  Window(Win, , 0, 0, 200, 100)\n"
				+ "  [ CLOSE: Widget(Win, ok) SendMsg(CHANGED, DIRECT)\n"
				+ "      Module SendMsg(CHANGED, DIRECT)\n"
				+ "      Widget(Win, gone) ]\n"
				+ "  { Button(ok, , 10, 10, 60, 14, \"OK\") [ CHANGED: Widget ] }\n");
		ParserStarter.parseForIVCommands(tree, "W", problems::add, model, "widget.mod");
		assertEquals("[119@7]", idsAtLines());

		// The call graph is built when the listener hears that the file is complete; the path must
		// be the one parse used, the folder's widget.mod.
		CalledByListener.getCalledByListenerForModel(model).completedParsingFile(new File(folder.getRoot(), "widget.mod").getPath());
		Module module = model.getModuleByName("W");
		assertEquals("[5]", callerLines(CallMessage.create(module.getWindow("Win").getSubWidget("ok"), "CHANGED", model)));
		assertEquals("[6]", callerLines(CallMessage.create(module, "CHANGED", model)));
	}

	private static String callerLines(CallObject called) {
		// Lines of the callers of called, in the order isCalledBy yields them, rendered as for
		// example [5].
		List<Integer> lines = new ArrayList<Integer>();
		for (CallObject caller : called.isCalledBy()) {
			lines.add(caller.getPosition().getLine());
		}
		return lines.toString();
	}

	/** the problems reported so far as id@line */
	private String idsAtLines() {
		List<String> found = new ArrayList<String>();
		for (ProblemObject problem : problems) {
			found.add(problem.id + "@" + problem.line);
		}
		return found.toString();
	}

	@Test
	public void editorPositionsLeadToVariablesAndWidgets() throws Exception {
		// pos.mod includes show.inc on its third line, so the tree mixes nodes of two files, and
		// nodeAt has to follow only those belonging to pos.mod.
		Files.write(folder.newFile("show.inc").toPath(), "Define(Show) ;\n".getBytes(StandardCharsets.ISO_8859_1));
		CyriMexTree tree = (CyriMexTree) parse("pos.mod", "Module(Pos)\n  [\n#include \"show.inc\"\n"
				+ "    Define(Run) LocalVar(text) text Dump ;\n  ]\n"
				+ "  Window(Win, , 10, 10, 400, 300) { Button(okButton, , 10, 40, 60, 14, \"OK\") }\n");
		// positions as the editor gets them
		CyriMexTreeOffsetRewriter.rewrite(fileNames, tree, model, "Pos", "pos.mod", problems::add, true);
		// The absolute path, the form the provider gives file names, so it equals the names held
		// in the tree.
		String file = new File(folder.getRoot(), "pos.mod").getAbsolutePath();
		// Positions count lines and columns from 0: (3, 33) falls in the use of text on the
		// Define(Run) line, whose text starts at column 31, and (5, 44) falls in okButton on the
		// Window line.
		assertEquals(CyriMexParser.VARIABLE, nodeAt(tree, file, new SourcePosition(3, 33)).getType());
		assertEquals(SymbolType.WIDGET, nodeAt(tree, file, new SourcePosition(5, 44)).getSymbolType());
	}

	/** the deepest node holding the position, as the editor's lookup finds it */
	private static CyriMexTree nodeAt(CyriMexTree tree, String file, SourcePosition p) {
		// Descends into the first child whose range in file holds p, with the begin included and
		// the end excluded, or whose subtree holds nodes of file, as an include's subtree does.
		// Returns the deepest node reached this way, or tree itself when no child matches.
		for (int i = 0; i < tree.getChildCount(); i++) {
			CyriMexTree child = (CyriMexTree) tree.getChild(i);
			PositionInFile pos = child.getStartStop();
			if (child.getChildFiles().contains(file)
					|| file.equals(pos.getFilename()) && !pos.getBegin().isLarger(p) && pos.getEnd().isLarger(p)) {
				return nodeAt(child, file, p);
			}
		}
		return tree;
	}

	@Test
	public void ruleProblemsAreReportedAtTheirLines() throws Exception {
		parse("rules.mod", "Module(Rules)\n  Var(v)\n  [\n    UNDECLARED:\n"
				+ "      1 -> w\n"
				+ "      else 2\n"
				+ "      v if { } else { 3 }\n"
				+ "      Incr(-5)\n"
				+ "  ]\n");
		// One problem per line, in the order the parse meets them.
		assertEquals("[103@4, 102@5, 180@6, 301@7, 255@8]", idsAtLines());
	}

	@Test
	public void expectMarksReachTheListener() throws Exception {
		// The EXPECT comment carries two marks on the script's second line: #102 with the info x
		// after the arrow, and #-1 with no info.
		CyriMexLexer lexer = new CyriMexLexer(new ANTLRStringStream("Module(M)\n  Var(v) // EXPECT #102 -> \"x\" #-1 see below\n"));
		List<String> expected = new ArrayList<String>();
		lexer.addExpectedProblemListener((source, line, id, info) -> expected.add(line + ":" + id + ":" + info));
		// Filling the token stream runs the whole lexer, so the comment is scanned without any
		// parser.
		new CommonTokenStream(lexer).fill();
		assertEquals("[2:102:x, 2:-1:null]", expected.toString());
	}

	@Test
	public void syntaxErrorIsReportedAtItsLine() throws Exception {
		parse("broken.mod", "Module(Broken)\n  [\n    INITIALIZE: 1 -> \n  ]\n");
		assertEquals(1, problems.size());
		assertEquals(4, problems.get(0).line);
		// Only the range of the id is fixed here, not its exact value.
		assertTrue(problems.get(0).id >= 400);
	}
}
