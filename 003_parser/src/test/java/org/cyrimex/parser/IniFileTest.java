/*
 * Runs the ini-file grammar on small files written to a temporary folder. The first test repeats
 * the checker's ini phase in order. It lexes and parses into CyriMexTree nodes and rewrites
 * offsets. It then walks the same tree with the syntax inspector, the class-name collector and the
 * segment collector, each on its own node stream. The test then checks the model and the collected
 * problems. The second test only parses, to see how statements before any section header are
 * grouped and checked.
 */
package org.cyrimex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.IUniqueFileNameProvider;
import org.cyrimex.parser.problems.ProblemObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void classesAndSegmentsReachTheModel() throws Exception {
		String ini = "Dictionary\n"
				+ "Slot(Name, 12, STRING)\n"
				+ "Specifier(Kind, 12)\n"
				+ "Index(ByName, 130)\n"
				+ "MetaInfo\n"
				+ "Segment(Orders, DB(1), ID)\n"
				+ "Class(ORDER, 300, Docu(10200))\n"
				+ "PseudoClass(ORDER_VIEW, 20001, ORDER)\n";
		File iniFile = folder.newFile("cyrimex.ini");
		Files.write(iniFile.toPath(), ini.getBytes(StandardCharsets.ISO_8859_1));
		// Both methods map any name to its absolute path, so AppsWh files resolve like other
		// files.
		IUniqueFileNameProvider fileNames = new IUniqueFileNameProvider() {
			public String getUniqueFileName(String fileName) {
				return new File(fileName).getAbsolutePath();
			}
			public String getUniqueAppsWhFileName(String fileName) {
				return getUniqueFileName(fileName);
			}
		};
		List<ProblemObject> problems = new ArrayList<ProblemObject>();
		CyriMexModel model = new CyriMexModel(fileNames);

		// the steps of the ini-file phase of the checker
		ConfigLexer lexer = new ConfigLexer(new CyriMexANTLRStream(iniFile.getPath()));
		// Each stage reports through problems::add into the one list, so problems stay in
		// reporting order. The index-based assertions below rely on that order.
		lexer.addErrorListener(problems::add);
		ConfigParser parser = new ConfigParser(new CommonTokenStream(lexer));
		parser.setTreeAdaptor(new CyriMexTreeAdaptor());
		parser.addErrorListener(problems::add);
		Object tree = parser.iniFile().getTree();
		CyriMexTreeOffsetRewriter.rewrite(fileNames, (CyriMexTree) tree, model, null, iniFile.getPath(), problems::add, true);

		ConfigSyntaxInspector syntaxInspector = new ConfigSyntaxInspector(new CommonTreeNodeStream(tree));
		syntaxInspector.addErrorListener(problems::add);
		syntaxInspector.downup(tree);
		ConfigClassNameCollector classCollector = new ConfigClassNameCollector(new CommonTreeNodeStream(tree));
		// The class collector runs before the segment collector. The segment collector is given
		// the same model as its listener and as its information provider.
		classCollector.setModelListener(model);
		classCollector.addErrorListener(problems::add);
		classCollector.downup(tree);
		ConfigSegmentCollector segmentCollector = new ConfigSegmentCollector(new CommonTreeNodeStream(tree));
		segmentCollector.setModelListener(model);
		segmentCollector.setModelInformationProvider(model);
		segmentCollector.addErrorListener(problems::add);
		segmentCollector.downup(tree);

		assertTrue(model.isSegment("Orders"));
		assertEquals("10200", model.getClass("ORDER").getDocu());
		assertEquals("ORDER", model.getClass("ORDER_VIEW").getParentClass().getName());
		// a class without parent derives from the predefined CX_CLASS
		assertEquals("CX_CLASS", model.getClass("ORDER").getParentClass().getName());
		assertTrue(model.isSlot("Name"));

		// Specifier Kind reuses the number of Slot Name (309); the index number is out of range (314)
		assertEquals(2, problems.size());
		assertEquals(309, problems.get(0).id);
		assertEquals(3, problems.get(0).line);
		assertEquals(314, problems.get(1).id);
		assertEquals(4, problems.get(1).line);
	}

	@Test
	public void statementsWithoutDictionaryHeaderAreCheckedForTheirSection() throws Exception {
		File iniFile = folder.newFile("cyrimex.ini");
		Files.write(iniFile.toPath(), "Icon(\"app.ico\")\nSlot(Name, 12, STRING)\nMetaInfo\nClass(ORDER, 300, Docu(10200))\n".getBytes(StandardCharsets.ISO_8859_1));
		List<ProblemObject> problems = new ArrayList<ProblemObject>();
		ConfigParser parser = new ConfigParser(new CommonTokenStream(new ConfigLexer(new CyriMexANTLRStream(iniFile.getPath()))));
		parser.setTreeAdaptor(new CyriMexTreeAdaptor());
		parser.addErrorListener(problems::add);
		CommonTree tree = (CommonTree) parser.iniFile().getTree();

		// Statements with no header are placed under a DICTIONARY node, and the section check then
		// reports Icon alone, since Slot belongs there.
		assertEquals("(DICTIONARY (Icon \"app.ico\") (Slot Name 12 STRING))", tree.getChild(0).toStringTree());
		// Icon belongs to the MetaInfo section
		assertEquals(1, problems.size());
		assertEquals(253, problems.get(0).id);
	}
}
