/*
 * Runs the command-line checker for a CyriMex application: it reads a configuration file naming
 * the start file, ini file, root directory, search paths and num files, then parses them in a
 * fixed order. Num files are parsed first, then the ini file, then the optional ext file with the
 * start file's ancestor modules, then the start file, and finally each unimplemented extern
 * module, parents before children. All parsing feeds one shared CyriMexModel and reports to one
 * error listener, and each module tree then passes through a chain of inspectors and this class's
 * variable analysis. Static fields hold command-line settings and a collector of every file read,
 * which can be written out as a dependency list.
 */
package org.cyrimex.parser.launch;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multiset;
import com.google.common.collect.Sets;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.Tree;
import org.cyrimex.parser.AttachScanner;
import org.cyrimex.parser.ConfigClassNameCollector;
import org.cyrimex.parser.ConfigLexer;
import org.cyrimex.parser.ConfigParser;
import org.cyrimex.parser.ConfigSegmentCollector;
import org.cyrimex.parser.ConfigSyntaxInspector;
import org.cyrimex.parser.DocComment;
import org.cyrimex.parser.DocCommentScanner;
import org.cyrimex.parser.EmptyCaseInspector;
import org.cyrimex.parser.ExpectedProblemListener;
import org.cyrimex.parser.FileNameResolver;
import org.cyrimex.parser.IParserFileListener;
import org.cyrimex.parser.IVCommandInspector;
import org.cyrimex.parser.ImageFileNameInspector;
import org.cyrimex.parser.CyriMexANTLRStream;
import org.cyrimex.parser.CyriMexLexer;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.CyriMexTreeAdaptor;
import org.cyrimex.parser.CyriMexTreeAlgorithms;
import org.cyrimex.parser.CyriMexTreeOffsetRewriter;
import org.cyrimex.parser.NumBlock;
import org.cyrimex.parser.NumBlock.DoubleEntry;
import org.cyrimex.parser.NumBlockUsageInspector;
import org.cyrimex.parser.NumLexer;
import org.cyrimex.parser.NumParser;
import org.cyrimex.parser.ParseModule;
import org.cyrimex.parser.ParserLogger;
import org.cyrimex.parser.ParserLogging;
import org.cyrimex.parser.ProvideUseInspector;
import org.cyrimex.parser.Scope;
import org.cyrimex.parser.SetFormatInspector;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.WidgetInspector;
import org.cyrimex.parser.internal.CommandInformationProvider;
import org.cyrimex.parser.internal.ParameterCollectionInformation;
import org.cyrimex.parser.model.IModelInformationProvider;
import org.cyrimex.parser.model.IUniqueFileNameProvider;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.Window;
import org.cyrimex.parser.problems.AllSelector;
import org.cyrimex.parser.problems.ErrorCodeSelector;
import org.cyrimex.parser.problems.ErrorCodeSet;
import org.cyrimex.parser.problems.ErrorListParser;
import org.cyrimex.parser.problems.ExcludeExpectedStandardErrorListener;
import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.NoSelector;
import org.cyrimex.parser.problems.ParserProblemConstants;
import org.cyrimex.parser.problems.ProblemObject;
import org.cyrimex.parser.problems.ProblemSeverity;
import org.cyrimex.parser.problems.StandardErrorListener;
import org.cyrimex.parser.redesign.RedesignDataCollector;
import org.cyrimex.parser.redesign.RedesignDataCollector.StringNode;

public class ParserStarter {

	/**
	 * When set, failures print their messages but never call System.exit, so the JVM running the
	 * tests keeps going.
	 */
	private static boolean runningInTest = false;
	
	/**
	 * Lower-cased base file names (no directory) whose lexer tokens or parse trees are printed
	 * while parsing; parseFile compares them against the lower-cased name of each file it handles.
	 */
	private static Set<String> tokenFiles = new HashSet<>();
	private static Set<String> treeFiles = new HashSet<>();
	
	/**
	 * Must be called before main or parseConfiguration for the exit suppression to take effect;
	 * nothing resets the flag.
	 */
	public static void setRunningInTest() {
		runningInTest = true;
	}

	/**
	 * Resolves file names to canonical paths, falling back to a list of search directories tried
	 * in order; it is used with the appsWh paths for module files and with the system paths when
	 * the ini tree is rewritten.
	 */
	private static final class AppsWhFileNameProvider implements IUniqueFileNameProvider {
		
		private final String[] appsWhPaths;
	
		AppsWhFileNameProvider(String[] appsWhPaths) {
			this.appsWhPaths = appsWhPaths;
		}
	
		/**
		 * A name that exists as given is returned canonical; otherwise the search directories are
		 * tried and a FileNotFoundException escapes if none holds it. If canonicalization throws
		 * an IOException, the name is returned unchanged.
		 */
		@Override
		public String getUniqueFileName(String fileName) throws FileNotFoundException {
			try {
				if (!new File(fileName).exists()) {
					return getUniqueAppsWhFileName(fileName);
				}
				return new File(fileName).getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return fileName;
		}
	
		/**
		 * The first directory that holds the file wins. For example, with paths {"/a", "/b"} and
		 * "m.cx" present in both, the canonical form of "/a/m.cx" is returned. A directory whose
		 * candidate fails to canonicalize is skipped and the search goes on.
		 */
		@Override
		public String getUniqueAppsWhFileName(String fileName) throws FileNotFoundException {
			for (String appsWhPath : appsWhPaths) {
				String newFileName = appsWhPath + File.separator + fileName;
				if (new File(newFileName).exists()) {
					try {
						return new File(newFileName).getCanonicalPath();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			throw new FileNotFoundException(fileName);
		}
	}

	/**
	 * Gathers canonical paths of every file the lexers open, plus files added by hand; the set
	 * drops a second report of the same canonical path.
	 */
	private static class FileCollector implements IParserFileListener {
		final Set<String> fileList = Sets.newHashSet();

		@Override
		public void startParsingFile(String filename) {
			addFile(filename);
		}

		@Override
		public void completedParsingFile(String filename) {
			
		}
		
		/**
		 * A path that cannot be canonicalized is left out of the list after the error is printed.
		 */
		public void addFile(String filename) {
			try {
				fileList.add(new File(filename).getCanonicalPath());
			} catch (IOException e) {
				System.err.println("Could not determine canonical path for " + filename);
				e.printStackTrace();
			}
		}
		
		/**
		 * Opens the file in append mode, so the lines add to whatever the file already holds; the
		 * order of lines follows the hash set and is not fixed.
		 */
		public void writeToFile(String fileListFile) {
			try(BufferedWriter bw = new BufferedWriter(new FileWriter(new File(fileListFile), true))) {
				for (String file : fileList) {
					bw.write(file);
					bw.newLine();
				}
			} catch (IOException e) {
				System.err.println("Could not write to file " + fileListFile);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by every parse in this JVM and never cleared, so repeated parseConfiguration calls
	 * accumulate files into the same list.
	 */
	private final static FileCollector whitelistCollector = new FileCollector();

	/**
	 * Target of the JSON documentation; null means generateDocumentation writes nothing.
	 */
	private static String documentationPath = null;

	/**
	 * When true, parseConfiguration uses a plain StandardErrorListener and no
	 * ExpectedProblemListener, so expected-problem markers are not honoured.
	 */
	private static boolean noExpect = false;

	/**
	 * Prompt widgets whose names end with this suffix describe the input whose name is the rest of
	 * the prompt name; see handlePrompt.
	 */
	final static String PROMPT_SUFFIX = "Pmt";
	

	/**
	 * The first argument is always taken as the configuration file, even when it is an option;
	 * informational options (-l, -h/-?, -v/-version, -version-raw) are checked in that order and
	 * return before any parsing.
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			System.err.println("Expected to read ipc-fileName");
			printHelp();
			return;
		}
		final String configurationFileName = args[0];
		
		// Option keys are stored without the leading dash, as the lookups below show.
		@SuppressWarnings("unchecked")
		Map<String, String> paramValues = ArgParser.getParamValues(args);
		
		if (paramValues.containsKey("l")) { // listing warnings
			listPossibleWarnings();
			return;		
		} else if (paramValues.containsKey("h") || paramValues.containsKey("?")) {
			printHelp();
			return;
		} else if (paramValues.containsKey("v") || paramValues.containsKey("version")) {
			printVersion(false);
			return;
		} else if (paramValues.containsKey("version-raw")) {
			printVersion(true);
			return;
		}
		
		ErrorCodeSelector warningSelector;
		
		// Without -w no warnings are selected; with -w the value goes to parseWarnings, which
		// selects all warnings when that value is null.
		if (paramValues.containsKey("w")) {
			String errorcodelist = paramValues.get("w");
			warningSelector = parseWarnings(errorcodelist);
		} else {
			warningSelector = new NoSelector();			
		}

		String whitelistFile = paramValues.get("whitelist");		
		
		// Enables the RedesignDataCollector pass in parseAppsWh.
		boolean analyse = paramValues.containsKey("a");
		
		// Comma-separated names are lower-cased here because parseFile lower-cases each file's
		// base name before the lookup; for example "-dumpTokens Main.cx,Util.cx" matches "main.cx"
		// and "util.cx" in any directory.
		String tokenFilesParam = paramValues.get("dumpTokens");
		if(tokenFilesParam != null) {
			for(String file : tokenFilesParam.split(",")) {
				tokenFiles.add(file.toLowerCase());
			}
		}
		
		String treeFilesParam = paramValues.get("dumpTree");
		if(treeFilesParam != null) {
			for(String file : treeFilesParam.split(",")) {
				treeFiles.add(file.toLowerCase());
			}
		}
		
		// Stored in static fields read later by parseConfiguration and generateDocumentation, so
		// these must be set before parsing starts.
		documentationPath = paramValues.get("documentation");
		
		noExpect = paramValues.containsKey("noExpect");
				
		// Installs the stderr logger before parsing so messages from the parser's logging reach
		// the console.
		enableLogToErr();

		boolean didErrorsOccur;
		didErrorsOccur = parseConfiguration(configurationFileName, warningSelector, analyse, whitelistFile);

		// Exit code 1 signals errors to a calling build; in tests the method just returns.
		if(didErrorsOccur && !runningInTest)
			System.exit(1);
	}

	/**
	 * A null list means the -w option had no value, which selects every warning; otherwise only
	 * the listed error codes are shown.
	 */
	private static ErrorCodeSelector parseWarnings(String errorcodelist) {
		if (errorcodelist != null) {
			ErrorListParser errorListParser = new ErrorListParser(errorcodelist);
			return new ErrorCodeSet(errorListParser.getErrorcodes());
		}
		return new AllSelector();
	}

	/**
	 * Null messages are dropped; a throwable is printed before the message, for example an
	 * IOException with text "x" and message "m" gives "java.io.IOException: x: m".
	 */
	private static void enableLogToErr() {
		ParserLogging.getDefault().addLogger(new ParserLogger() {
			
			@Override
			public void log(String msg, Throwable throwable) {
				if (msg == null) {
					return;
				}
				String output = "";
				if (throwable != null) {
					output += throwable.toString() + ": ";
				}
				output += msg;
				System.err.println(output);
			}
		}); 
	}

	private static void printHelp() {
		System.out.println("ParserStarter filename.ipc [OPTIONS]");
		System.out.println("Available options:");
		System.out.println("-a               : analyse widget declarations");
		System.out.println("-h               : print this help");
		System.out.println("-l               : listing available warnings selectable by -w");
		System.out.println("-v               : print the version of this parser");
		System.out.println("-w []            : comma separated list containig errorcodes of warnings to display. All warnings if list is omitted");
		System.out.println("-whitelist []    : output file for writing list of file dependencies");
		System.out.println("-documentation []: output file for meta information of providers in json format");
		System.out.println("-noExpect        : disables the EXPECT keyword. Should not be used in production.");
		System.out.println("-dumpTokens []   : Dumps the lexer tokens from the specified files (comma separated list) when parsing it.");
		System.out.println("-dumpTree []     : Dumps the parse tree from the specified files (comma separated list) when parsing it.");
	}

	/**
	 * The version comes from the jar manifest's implementation version of this package; raw mode
	 * prints only that value, for scripts.
	 */
	private static void printVersion(boolean raw) {
		System.out.println((raw ? "" : "CyriMex-Parser version: ") + ParserStarter.class.getPackage().getImplementationVersion());
	}

	/**
	 * Codes are printed in ascending order, and only those whose problem type has WARNING
	 * severity, as these are the ones -w can select.
	 */
	private static void listPossibleWarnings() {
		Set<Integer> errorcodes = ParserProblemConstants.getMessageIdentifiers();
		SortedSet<Integer> sortedErrorCodes = new TreeSet<>(errorcodes);
		for (int errorcode : sortedErrorCodes) {
			ParserProblemConstants.ProblemType problem = ParserProblemConstants.getProblemType(errorcode);
			if (problem.severity == ProblemSeverity.WARNING) {
				System.out.println(errorcode + "  " + ParserProblemConstants.errorCode2ErrorName(errorcode) + "  " + problem.description);
			}
		}
	}

	/**
	 * Picks the listener pair, runs the parse, prints the status report and writes the whitelist
	 * if requested; the return value is true when the listener recorded any error. In expect mode
	 * one ExcludeExpectedStandardErrorListener fills both roles, so problems announced as expected
	 * are kept out of the standard report.
	 */
	public static boolean parseConfiguration(String configFileName, ErrorCodeSelector warnings, boolean analyse, String whitelistFile) {
		StandardErrorListener stdListener;
		ExpectedProblemListener expectedListener;
		
		if(noExpect) {
			stdListener = new StandardErrorListener(warnings);
			expectedListener = null;
		} else {
			ExcludeExpectedStandardErrorListener listener = new ExcludeExpectedStandardErrorListener(warnings);
			stdListener = listener;
			expectedListener = listener;
		}
		
		parseConfiguration(configFileName, stdListener, expectedListener, analyse);
		stdListener.printStatusReport();
		// The whitelist is written after the whole parse, so it holds every file collected,
		// including those pulled in by include-like file switches in the lexers.
		if (whitelistFile != null) {
			whitelistCollector.writeToFile(whitelistFile);
		}
		return stdListener.didErrorsOccur();
	}

	/**
	 * Reads the configuration file as fixed lines: start file, ini file, root directory, then
	 * semicolon-separated system paths, appsWh paths, image paths and num files, and an optional
	 * ext file. Any IOException here, including one from a missing configuration file, prints
	 * usage and exits unless running in a test.
	 */
	public static void parseConfiguration(String configFileName, IParserErrorListener listener,
			ExpectedProblemListener expectedListener, boolean analyse) {
		try (BufferedReader inStream = new BufferedReader(new FileReader(configFileName))) {
			// Relative entries in the configuration file are resolved against its own directory,
			// not the working directory.
			String base = new File(configFileName).getAbsoluteFile().getParent();
			
			// A missing line gives an empty string for the single-name entries; the path lists
			// call split on the line and so need it present.
			String cxpFile = cleanFilename(inStream.readLine(), base);
			String iniFile = cleanFilename(inStream.readLine(), base);
			String rootDir = cleanFilename(inStream.readLine(), base);
			String[] systemPaths = splitPathsToArray(inStream.readLine(), base);
			String[] appsWhPaths = splitPathsToArray(inStream.readLine(), base);
			String[] imagePaths = splitPathsToArray(inStream.readLine(), base);
			String[] numFiles = splitPathsToArray(inStream.readLine(), base);
			// the ext file is not required
			String relativeExtFile = inStream.readLine();
			// A missing or blank eighth line means there is no ext file, and parseAppsWh skips the
			// ext-file phase.
			String extFile;
			if (relativeExtFile != null && !relativeExtFile.isEmpty()) {
				extFile = cleanFilename(relativeExtFile, base);
			} else {
				extFile = null;
			}
			
			// The model resolves module file names through the appsWh search paths.
			CyriMexModel model = new CyriMexModel(new ParserStarter.AppsWhFileNameProvider(appsWhPaths));
			
			// Maps a lower-cased num file base name to that file's blocks by name; filled by
			// parseNumFiles and read by the NumBlockUsageInspector during the ini phase.
			Map<String, Map<String, NumBlock>> numBlocksInFiles = new HashMap<>();
			
			System.out.println("Parsing " + configFileName);

			// Order matters: num blocks must exist before the ini tree is checked for their use,
			// and the ini phase fills the model with classes and segments before the application
			// files are parsed.
			parseNumFiles(numFiles, listener, expectedListener, numBlocksInFiles);
			parseIniFile(iniFile, listener, expectedListener, rootDir, systemPaths, model, numBlocksInFiles);
			parseAppsWh(extFile, cxpFile, rootDir, systemPaths, appsWhPaths, imagePaths, model, listener, expectedListener, analyse);
			
			// Runs last so the JSON reflects every module and doc comment gathered above.
			generateDocumentation(model);
		
		} catch (IOException e) {
			System.err.println("Could not read ipc-file \"" + configFileName + "\".");
			System.out.println("Expected usage:");
			printHelp();
			if (!runningInTest)
				System.exit(1);
		}
	}

	/**
	 * Does nothing unless -documentation was given. The writer is closed only on success; an
	 * IOException from opening or writing is printed and parsing results are unaffected.
	 */
	public static void generateDocumentation(CyriMexModel model) {
		if (documentationPath != null) {
			// Generate json
			try {
				PrintWriter out = new PrintWriter(documentationPath, "UTF-8");
				DocCommentJsonGenerator.generateDocumentationJson(model).write(out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null becomes "". The name is unquoted and, on systems with "/" as separator, backslashes
	 * become slashes; a name that exists as given and does not start with "." is kept as is,
	 * anything else is resolved under base. Example: base "/cfg", entry "\"sub\\a.cx\"" on Linux
	 * becomes "sub/a.cx"; if that is not found relative to the working directory, the result is
	 * "/cfg/sub/a.cx".
	 */
	private static String cleanFilename(String fileName, String base) {
		if (fileName == null) {
			return "";
		} else {
			String tmpFileName = ParserStarter.stripFilenameOfQuotes(fileName);
			tmpFileName = ParserStarter.fixPathSeparator(tmpFileName);
			if (!tmpFileName.startsWith(".") && new File(tmpFileName).exists()) {
				return tmpFileName;
			}
			try {
				// Canonical form removes "." and ".." segments, so "./x" under "/cfg" yields
				// "/cfg/x"; if canonicalization fails the absolute path is used instead.
				return new File(base + File.separator + tmpFileName).getCanonicalPath();
			} catch (IOException e1) {
				e1.printStackTrace();
				return new File(base + File.separator + tmpFileName).getAbsolutePath();
			}
		}
	}

	/**
	 * Splits on ";" and cleans each entry in place, so "a;b" under base "/cfg" gives two resolved
	 * paths; an empty entry becomes base itself, because "" resolves to base's canonical path.
	 */
	private static String[] splitPathsToArray(String stringToSplit, String base) {
		String[] paths = stringToSplit.split(";");
		for (int i = 0; i < paths.length; i++) {
			paths[i] = cleanFilename(paths[i], base);
		}
		return paths;
	}
	
	/**
	 * Quotes are removed only when the first and last characters are both double quotes; a name
	 * with a quote at one end only is returned unchanged.
	 */
	public static String stripFilenameOfQuotes(String file) {
		// remove eventual surrounding quotes
		if(!file.isEmpty() && file.charAt(0) == '"' && file.charAt(file.length()-1) == '"') {
			return file.substring(1, file.length()-1);			
		}
		return file;
	}
	
	/**
	 * On Windows the name is returned untouched, since backslashes are already separators there.
	 */
	public static String fixPathSeparator(String file) {
		if(File.separator.equals("/")) {
			return file.replace('\\', '/');
		}
		return file;
	}
	
	/**
	 * Each num file is lexed and parsed independently; a read or syntax failure prints a message
	 * and moves to the next file, so one bad file does not stop the phase.
	 */
	private static void parseNumFiles(String[] numFiles, IParserErrorListener listener,
			ExpectedProblemListener expectedListener, Map<String, Map<String, NumBlock>> numBlocksInFiles) {
		System.out.println("num-files");
		long start = System.currentTimeMillis();
		for (String numFile : numFiles) {
			try {
				NumLexer numLexer = new NumLexer(new CyriMexANTLRStream(numFile));
				numLexer.setErrorListener(listener);
				if (expectedListener != null) {
					numLexer.addExpectedProblemListener(expectedListener);
				}
				NumParser numParser = new NumParser(new CommonTokenStream(numLexer));
				numParser.addErrorListener(listener);
				numParser.numfile();
				String numFileName = new File(numFile).getName();
				// Keyed by lower-cased base name, so two num files with the same name in different
				// directories leave only the last one's blocks in the map.
				numBlocksInFiles.put(numFileName.toLowerCase(), numParser.numBlocks);
				// Added to the whitelist only after a successful parse.
				whitelistCollector.addFile(numFile);
			} catch (IOException e) {
				System.err.println("Num-file \"" + numFile + "\" could not be read.");
			} catch (RecognitionException e) {
				System.err.println("Encountered a syntax-problem while parsing " + numFile + ":");
				System.err.println(e.getMessage());
			}
		}
		long stop = System.currentTimeMillis();
		System.out.println("Parse took " + (stop - start) + " milliseconds");
	}

	/**
	 * Builds the ini tree, rewrites its offsets, then runs the syntax inspector, class-name
	 * collector, segment collector and num-block usage check over it in that order, each with a
	 * fresh node stream over the same tree.
	 */
	private static void parseIniFile(String iniFile, IParserErrorListener listener,
			ExpectedProblemListener expectedListener, String rootDir, String[] systemPath,
			CyriMexModel model, Map<String, Map<String, NumBlock>> numBlocksInFiles) {
		System.out.println("ini-file");
		long start = System.currentTimeMillis();
		try {
			ConfigLexer iniLexer = new ConfigLexer(new CyriMexANTLRStream(iniFile));
			iniLexer.addErrorListener(listener);
			if (expectedListener != null) {
				iniLexer.addExpectedProblemListener(expectedListener);
			}
			// Files the ini file pulls in through CX_SYSTEM or CX_ROOTDIR are looked up in these
			// directories.
			iniLexer.setSearchPathsForFilesDefinedByEnvVar("CX_SYSTEM", systemPath);
			iniLexer.setSearchPathsForFilesDefinedByEnvVar("CX_ROOTDIR", new String[] {rootDir});
			// The lexer reports every file it starts into the whitelist; the ini file itself is
			// added explicitly.
			iniLexer.addFileListener(whitelistCollector);
			whitelistCollector.addFile(iniFile);
			ConfigParser iniParser = new ConfigParser(new CommonTokenStream(iniLexer));
			iniParser.setTreeAdaptor(new CyriMexTreeAdaptor());
			iniParser.addErrorListener(listener);
			ConfigParser.iniFile_return returnValue = iniParser.iniFile();
			Object tree = returnValue.getTree();
			// Passes no module name and true as the last flag, unlike the module-tree call in
			// parseModuleInTree, which passes the module name and false.
			CyriMexTreeOffsetRewriter.rewrite(
					new AppsWhFileNameProvider(systemPath),
					(CyriMexTree) tree,
					model,
					null,
					iniFile,
					listener,
					true);
			ConfigSyntaxInspector syntaxInspector = new ConfigSyntaxInspector(new CommonTreeNodeStream(tree));
			syntaxInspector.addErrorListener(listener);
			syntaxInspector.downup(tree);
			ConfigClassNameCollector classCollector = new ConfigClassNameCollector(new CommonTreeNodeStream(tree));
			classCollector.setModelListener(model);
			classCollector.addErrorListener(listener);
			classCollector.downup(tree);
			ConfigSegmentCollector segmentCollector = new ConfigSegmentCollector(new CommonTreeNodeStream(tree));
			segmentCollector.setModelListener(model);
			segmentCollector.setModelInformationProvider(model);
			segmentCollector.addErrorListener(listener);
			segmentCollector.downup(tree);
			
			// Runs inside the try block, so a read or syntax failure in the ini file skips the
			// num-block checks as well.
			inspectNumBlocks(listener, numBlocksInFiles, tree);
		} catch (IOException e) {
			System.err.println("Ini-file \"" + iniFile + "\" could not be read.");
		} catch (RecognitionException e) {
			System.err.println("Encountered a syntax-problem while parsing " + iniFile + ":");
			System.err.println(e.getMessage());
		}
		long stop = System.currentTimeMillis();
		System.out.println("Parse took " + (stop - start) + " milliseconds");
	}

	/**
	 * First walks the tree with the usage inspector holding the num blocks, then reports every
	 * duplicate entry of every block through that inspector. The problem id for a duplicate is
	 * taken from entry.getId with the block's isUsed value, so the walk must come before the loop.
	 */
	public static void inspectNumBlocks(IParserErrorListener listener,
			Map<String, Map<String, NumBlock>> numBlocksInFiles, Object tree) {
		NumBlockUsageInspector numBlockInspector = new NumBlockUsageInspector(new CommonTreeNodeStream(tree));
		numBlockInspector.numBlocksInFiles = numBlocksInFiles;
		numBlockInspector.addErrorListener(listener);
		numBlockInspector.downup(tree);
		
		for (Map<String, NumBlock> numBlocks : numBlocksInFiles.values()) {
			for (NumBlock numBlock : numBlocks.values()) {
				for (DoubleEntry entry : numBlock.getDoubleEntries()) {
					numBlockInspector.publishProblem(entry.getId(numBlock.isUsed()), entry.getToken());
				}
			}
		}
	}

	/**
	 * Parses application files in phases: ext file and the start file's parents, then the start
	 * file as GLOBAL, then every unimplemented extern module. A file name recorded in parsedFiles
	 * is not parsed again in the last phase.
	 */
	private static void parseAppsWh(String extFile, String cxpFile, String rootDir,
			String[] systemPath, String[] appsWhPath, String[] imagePaths,
			CyriMexModel model, IParserErrorListener listener,
			ExpectedProblemListener expectedListener, boolean analyse) throws FileNotFoundException {
		Set<String> parsedFiles = new HashSet<>();

		RedesignDataCollector dataCollector = null;
		
		// The collector prints rows straight to standard output as modules are checked.
		if(analyse) {
			dataCollector = new RedesignDataCollector(System.out);
			dataCollector.addErrorListener(listener);
		}
		
		// The ext file is parsed with a null module name, so parseFile skips the extern check, the
		// post-processing lookup and the data collector for it.
		if (extFile != null && !extFile.isEmpty()) {
			System.out.println("ext-file");
			
			long start = System.currentTimeMillis();
			
			parseFile(extFile, null, rootDir, systemPath, appsWhPath, imagePaths,
					model, listener, expectedListener, dataCollector, false);
			parsedFiles.add(extFile);
			long stop = System.currentTimeMillis();
			System.out.println("Parse took " + (stop - start) + " milliseconds");
			
			// Ancestors of the start file's module are parsed next, farthest ancestor first; the
			// ext file must come first because it is what declares the modules and parents
			// searched here.
			parseFilesParents(cxpFile, rootDir, systemPath, appsWhPath, imagePaths, model, listener, expectedListener, parsedFiles, dataCollector);
		}
		
		// Set before the start file is parsed so the model knows which file is the start file
		// while the parser fills it.
		model.setStartFile(cxpFile);
		
		System.out.println("start-file");
		
		long start = System.currentTimeMillis();
		parseFile(cxpFile, "GLOBAL", rootDir, systemPath, appsWhPath, imagePaths, model,
				listener, expectedListener, dataCollector, true);
		parsedFiles.add(cxpFile);
		long stop = System.currentTimeMillis();
		System.out.println("Parse took " + (stop - start) + " milliseconds");
		
		// Built after the start file, because its extern statements are what register the modules
		// and parents this queue is built from.
		List<ParseModule> parseQueue = generateParsingInformation(model.getModules(), listener);
		System.out.println("AppsWh-files");
		
		if(dataCollector != null) {
			// Column header for the rows the data collector prints for each module.
			System.out.println("Modul   Bezeichner  Titel   x   y   w   h   Gruppen Buttons Prompts Inputs  Listen  Radios  Checkboxen  Time    Pictures    Autos   Other");
		}
		
		start = System.currentTimeMillis();
		int lastPercent = 0;
		for(ParseModule currentModule : parseQueue) {
			// Progress is printed each time the percentage crosses a multiple of five. Example
			// with 40 modules: index 2 gives 5%, and 5/5 = 1 exceeds 0/5 = 0, so "5% after ..." is
			// printed; index 3 gives 7%, same band, nothing printed.
			int currentPercent = (parseQueue.indexOf(currentModule) * 100) / parseQueue.size();
			if(currentPercent / 5 > lastPercent / 5) {
				stop = System.currentTimeMillis();
				System.out.println(String.format("%2d%% after %4.1f s", currentPercent, (double) (stop - start) / 1000));
			}
			lastPercent = currentPercent;
			
			String fileName = currentModule.getFileName();
			
			// Skips files already parsed in earlier phases; names are compared as exact strings,
			// so the same file written two ways would be parsed twice.
			if(!parsedFiles.contains(fileName)) {
				parseFile(fileName, currentModule.getName(), rootDir, systemPath,
						appsWhPath, imagePaths, model, listener, expectedListener, dataCollector, false);
				parsedFiles.add(fileName);
			}
		}
		stop = System.currentTimeMillis();
		System.out.println("Parse took " + (stop-start) + " milliseconds");
		
		// The icon graph is evaluated only after all modules have fed the collector.
		if(dataCollector != null) {
			evaluateIconGraph(dataCollector);
		}
	}

	/**
	 * Parses every ancestor module of the given file, popping the stack so the farthest ancestor
	 * comes first and each parent is parsed before its child; the file itself is not parsed here.
	 */
	public static void parseFilesParents(String file, String rootDir, String[] systemPath,
			String[] appsWhPath, String[] imagePaths, CyriMexModel model,
			IParserErrorListener listener, ExpectedProblemListener expectedListener, Set<String> parsedFiles, RedesignDataCollector dataCollector)
					throws FileNotFoundException {
		// The file is canonicalized first because getFilesParents compares against the module file
		// names stored in the model.
		String normalizedStartFilename = new AppsWhFileNameProvider(appsWhPath).getUniqueFileName(file);
		Stack<Module> parseStack = getFilesParents(normalizedStartFilename, model);
		System.out.println("start-file's parents");
		long start = System.currentTimeMillis();
		while (!parseStack.empty()) {
			Module module = parseStack.pop();
			
			parseFile(module.getFileName(), module.getName(), rootDir, systemPath,
					appsWhPath, imagePaths, model, listener, expectedListener, dataCollector, false);
			parsedFiles.add(module.getFileName());
		}
		long stop = System.currentTimeMillis();
		System.out.println("Parse took " + (stop-start) + " milliseconds");
	}

	/**
	 * Finds the first module whose file name equals the given path, then walks its parent chain,
	 * pushing each parent that has a file name and stopping at the first one without. Example: C's
	 * parent B, B's parent A, A without parent: B then A are pushed, so A pops first. An unknown
	 * file yields an empty stack.
	 */
	public static Stack<Module> getFilesParents(
			String normalizedStartFilename, CyriMexModel model) throws FileNotFoundException {
		final Map<String, Module> modules = model.getModules();
		Module moduleToParse = null;
		for (Module module : modules.values()) {
			if (normalizedStartFilename.equals(module.getFileName())) {
				moduleToParse = module;
				break;
			}
		}
		Stack<Module> parseStack = new Stack<>();
		if (moduleToParse != null) {
			while (moduleToParse.getParentModule() != null
					&& moduleToParse.getParentModule().getFileName() != null) {
				moduleToParse = moduleToParse.getParentModule();
				parseStack.push(moduleToParse);
			}
		}
		return parseStack;
	}

	/**
	 * Splits the collected node graph into weakly connected components with an iterative
	 * depth-first search that follows both predecessor and successor links. Each component is then
	 * printed as a GraphViz digraph, followed by how often each icon was used for each button
	 * name.
	 */
	private static void evaluateIconGraph(RedesignDataCollector dataCollector) {
		Set<StringNode> iconGraph = new HashSet<>(dataCollector.getNodes().values());
		List<Collection<StringNode>> components = new ArrayList<>();
		Set<StringNode> currentComponent = new HashSet<>();
		Stack<StringNode> dfsCounter = new Stack<>();
		// Each outer round seeds a search from any node still unvisited and removes every node it
		// reaches, so the loop ends once each node belongs to exactly one component.
		while(!iconGraph.isEmpty()) {
			StringNode startingNode = iconGraph.iterator().next();
			dfsCounter.push(startingNode);
			while(!dfsCounter.isEmpty()) {
				StringNode node = dfsCounter.pop();
				currentComponent.add(node);
				iconGraph.remove(node);
				// The checks against the current component and the pending stack keep a node from
				// being pushed twice while it waits.
				for(StringNode predecessor : node.getPredecessors()) {
					if(!currentComponent.contains(predecessor) 
							&& !dfsCounter.contains(predecessor)) {							
						dfsCounter.push(predecessor);
					}
				}
				for(StringNode successor : node.getSuccessors()) {
					if(!currentComponent.contains(successor) 
							&& !dfsCounter.contains(successor)) {
						dfsCounter.push(successor);
					}
				}
			}
			components.add(currentComponent);
			currentComponent = new HashSet<>();
		}
		
		for (Collection<StringNode> component : components) {
			printGraphVizRepresentation(component);
		}
		
		// Multiset counts give how many times each icon appeared for a name; each distinct pair is
		// printed once with its count.
		Map<String, Multiset<String>> iconMap = dataCollector.getIconsForNames();
		
		System.out.println("Mapping: buttennames -> buttonicons");
		
		for(String btnName : iconMap.keySet()) {
			Multiset<String> iconSet = iconMap.get(btnName);
			for(String iconName : iconSet.elementSet()) {
				System.out.println(btnName + " -> " + iconName + " : " + iconSet.count(iconName));
			}
		}
	}
	
	private static void reduceEdges(Set<StringNode> graph) {
		for (StringNode node : graph) {
			Multiset<StringNode> directSuccessors = node.getSuccessors();
			if(directSuccessors.size() < 2)
				continue;
			Set<StringNode> successorsToTest = new HashSet<>(node.getSuccessors());
			while(!successorsToTest.isEmpty()) {
				Set<StringNode> visited = new HashSet<>();
				Stack<StringNode> trace = new Stack<>();
				StringNode successor = successorsToTest.iterator().next();
				successorsToTest.remove(successor);
				if(visited.contains(successor))
					continue;
				trace.push(successor);
				while(!trace.isEmpty()) {
					StringNode v = trace.pop();
					if(!successor.equals(v) && !trace.contains(v) && directSuccessors.contains(v)) {
						node.removeSuccessor(v);
						successorsToTest.remove(v);
					}
					if (!visited.contains(v)) {
						StringNode u = null;
						for (StringNode potU : v.getSuccessors()) {
							if (!trace.contains(potU) && !node.equals(potU)) {
								u = potU;
								break;
							}
						}
						if (u == null) {
							visited.add(v);
						} else {
							trace.push(v);
							trace.push(u);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Prints one component as a GraphViz digraph. A single node is printed bare so isolated nodes
	 * still appear. Edge labels give the edge count, the node's total outgoing count including
	 * repeats, and the target's predecessor count.
	 */
	private static void printGraphVizRepresentation(Collection<StringNode> component) {
		System.out.println("----------------------\n" + "digraph Predecessors {");
		if(component.size() == 1) {
			StringNode node = component.iterator().next();
			System.out.println("\""+node+"\"");
		} else {
			for (StringNode node : component) {
				// Multiset size counts duplicates, so successors {X, X, Y} give labels "2 of 3"
				// for X and "1 of 3" for Y.
				int totalCount = node.getSuccessors().size();
				// Print every edge of the node, labelled with its counts
				for (StringNode suc : node.getSuccessors().elementSet()) {
					int count = node.getSuccessors().count(suc);
					System.out.println("\"" + node + "\" -> \"" + suc + "\" [ label = \"" + count + " of " + totalCount
							+ " and " + suc.getPredecessors().size() + "\" ]");
				}
			}
		}
		System.out.println("}");
	}

	/**
	 * Lexes and parses one application file, optionally dumps tokens or tree, then checks extern
	 * statements, runs the module inspectors over each module in the tree and post-processes the
	 * named module. Read and syntax failures print a message and return without touching later
	 * steps.
	 */
	private static void parseFile(String currentFile, String moduleName, String rootDir, String[] systemPath,
			String[] appsWhPath, String[] imagePaths, CyriMexModel model,
			IParserErrorListener listener, ExpectedProblemListener expectedListener,
			RedesignDataCollector dataCollector, boolean isStartFile) {
		try {
			// Registered on every call so tree algorithms report to the listener of the current
			// parse.
			CyriMexTreeAlgorithms.registerErrorListener(listener);
			// Application files are read with the Cp850 code page.
			CyriMexLexer appsWhLexer = new CyriMexLexer(new CyriMexANTLRStream(currentFile, "Cp850"));
			appsWhLexer.addErrorListener(listener);
			if (expectedListener != null) {
				appsWhLexer.addExpectedProblemListener(expectedListener);
			}
			appsWhLexer.setSearchPathsForFilesDefinedByEnvVar("CX_PATH", appsWhPath);
			appsWhLexer.setSearchPathsForFilesDefinedByEnvVar("CX_SYSTEM", systemPath);
			appsWhLexer.setSearchPathsForFilesDefinedByEnvVar("CX_ROOTDIR", new String[] {rootDir});
			// Every file the lexer starts, including pulled-in ones, is recorded in the model as
			// belonging to this module name.
			appsWhLexer.addFileListener(new IParserFileListener() {
				
				@Override
				public void startParsingFile(String filename) {
					model.rememberModuleInFile(moduleName, filename);
				}
				
				@Override
				public void completedParsingFile(String filename) {
					// nothing to do
				}
			});
			appsWhLexer.addFileListener(whitelistCollector);

			// Switching explicitly makes the lexer start on the current file and report it to the
			// file listeners above.
			appsWhLexer.switchToFile(currentFile);
			CommonTokenStream tokenStream = new CommonTokenStream(appsWhLexer);
			// Match is on the lower-cased base name, so "-dumpTokens main.cx" dumps "/x/Main.cx".
			if(tokenFiles.contains(Paths.get(currentFile).getFileName().toString().toLowerCase())) {
				System.out.println(">>>>>>>>>>>>>TOKENS FOR: " + currentFile);
				// Filling reads every token up front so the dump is complete; the parser then
				// reads the same buffered tokens.
				tokenStream.fill();
				// tokens of type 78 end a line in the dump
				String tokenBlock = tokenStream.getTokens().stream().map(t -> t.getType() == CyriMexParser.NEWLINE ? t.toString() + "\n" : t.toString()).collect(Collectors.joining(", "));
				System.out.println(tokenBlock);
				System.out.println("<<<<<<<<<<<<<END OF TOKENS FOR: " + currentFile);
			}
			// The parser writes into the shared model as it parses, and the module name and
			// start-file flag decide where its declarations go.
			CyriMexParser appsWhParser = new CyriMexParser(tokenStream);
			appsWhParser.setTreeAdaptor(new CyriMexTreeAdaptor());
			appsWhParser.addErrorListener(listener);
			appsWhParser.addModelListener(model);
			appsWhParser.setModel(model);
			appsWhParser.addExternStatementsListener(model);
			appsWhParser.setModulesName(moduleName);
			appsWhParser.saveImplementationPoints(false);
			appsWhParser.setInitialSourceName(currentFile);
			appsWhParser.setIsStartFile(isStartFile);
			
			// Start Tree
			Map<SymbolType, Map<String, DocComment>> docComments = new DocCommentScanner((CommonTokenStream) appsWhParser.getTokenStream()).scanForDocComments(listener, model);
			// Doc comments are scanned from the token stream before script() runs, and the
			// resulting map is used in postProcessModule.
			CommonTree tree = (CommonTree) appsWhParser.script().getTree();
			if(treeFiles.contains(Paths.get(currentFile).getFileName().toString().toLowerCase())) {
				System.out.println(">>>>>>>>>>>>>TREE FOR: " + currentFile);
				System.out.println(prettyPrintTree(tree));
				System.out.println("<<<<<<<<<<<<<END OF TREE FOR: " + currentFile);
			}
			if (tree != null) {
				// Extern statements are checked only in the global scope, meaning the start file
				// ("GLOBAL") or an empty module name.
				if ("GLOBAL".equals(moduleName) || "".equals(moduleName)) {
					checkExternStatements(tree, model, appsWhParser);
				}
				// Combines the appsWh, system and root paths into one search map that the image
				// file name inspector uses.
				Map<String, List<String>> searchPath = FileNameResolver.getSearchPathFromPaths(appsWhPath, systemPath, rootDir);
		
				parseModulesInTree(tree, listener, model, imagePaths, searchPath, currentFile, new AppsWhFileNameProvider(appsWhPath));
			}

			// The ext file has a null module name; getModuleByName is still called, and
			// post-processing runs only if a module comes back.
			Module module = model.getModuleByName(moduleName);
			
			if (module != null) {
				postProcessModule(module, listener, docComments);
			}
						
			// A null module name skips the collector, so the ext file contributes no window rows.
			if(dataCollector != null && moduleName != null) {
				dataCollector.checkModulesWindows(model.getModuleByName(moduleName));
			}
		
		} catch (IOException e) {
			System.err.println("AppsWH-file \"" + currentFile + "\" could not be read.");
		} catch (RecognitionException e) {
			System.err.println("Encountered a syntax-problem while parsing " + currentFile + ":");
			System.err.println(e.getMessage());
		}
	}
	
	/**
	 * Post processes the module after it has been parsed.
	 * @param module The parsed module
	 * @param listener The errorlistener to report problems to
	 * @param docComments The doc comments found in the module's file
	 */
	public static void postProcessModule(Module module, IParserErrorListener listener, Map<SymbolType, Map<String, DocComment>> docComments) {
		// Order: undescribed inputs are checked first, then doc comments for procedures, messages
		// and the module are attached. The docComments map is expected to hold entries for
		// PROCEDURE, MESSAGE and MODULE. The module comment is looked up by the module's own name
		// and set only when some module comment was found.
		checkForUndescribedInputs(module, listener);
		for (String procedureName : docComments.get(SymbolType.PROCEDURE).keySet())
			module.addProcedureComment(procedureName, docComments.get(SymbolType.PROCEDURE).get(procedureName)); // TODO: check associated procedure exists
		for (String messageName : docComments.get(SymbolType.MESSAGE).keySet())
			module.addMessageComment(messageName, docComments.get(SymbolType.MESSAGE).get(messageName)); // TODO: check associated message exists
		if (!docComments.get(SymbolType.MODULE).isEmpty())
			module.setModuleComment(docComments.get(SymbolType.MODULE).get(module.getName()));
 	}
	
	/**
	 * Checks for every input field whether it is described by a prompt.
	 * @param module The parsed module
	 * @param listener The errorlistener to report problems to
	 */
	public static void checkForUndescribedInputs(Module module, IParserErrorListener listener) {
		// Works per window, so a prompt can only describe inputs within the same window.
		for (Window window : module.getWindows()) {
			// collect described inputs into the set, check the inputs in the second for
			List<Widget> dataWidgets = new ArrayList<>();
			Set<Widget> describedWidgets = new HashSet<>();
			
			// Two passes are needed because a prompt may appear before or after the input it
			// describes in the widget order.
			for (Widget widget : window.getAllSubWidgets()) {
				switch (widget.getWidgetType()) {
					case PROMPT:
						handlePrompt(describedWidgets, widget);
						break;
					// These have to be described by a prompt
					case AUTO:
					case COMBOBOX:
					case DATE:
					case DIGITALTIME:
					case DIGITALTIMER:
					case ENUMERATION:
					case FORMATTEDSTRING:
					case FRACTION:
					case INTEGER:
					case MULTIPLESTRING:
					case MULTIPLETEXT:
					case NUMERIC:
					case OBJECTCOMBOBOX:
					case PERCENT:
					case PICTURE:
					case STRING:
					case TEXT:
					case TIME:
						{
							// A TOOLTIP or LABEL flag counts as a description, so such inputs
							// never need a prompt.
							if (!widget.hasFlag("TOOLTIP") && !widget.hasFlag("LABEL")) {
								dataWidgets.add(widget);
							}
							break;
						}
					// These need no description
					case ANALOGTIMER:
					case BUTTON:
					case CHECKBOX:
					case COMPOSITE:
					case CONTROL:
					case CONTEXTMENULIST:
					case DOCUMENT:
					case GROUP:
					case HEADER:
					case IMPORT:
					case ITEM:
					case LINK:
					case MENU:
					case MLOLEBOX:
					case NOTEBOOK:
					case OBJECTLIST:
					case OBJECTLISTVIEW:
					case OBJECTTREE:
					case OLEBOX:
					case RADIO:
					case STATUSBAR:
					case TOOLBAR:
					case WEB:
					case WINDOW:
						// Continues the outer widget loop, which has the same effect as break
						// here.
						continue;
					default:
						// Reports a widget type that none of the cases above lists, naming it on
						// stderr.
						System.err.println("Forgot " + widget.getWidgetTypeString());
	
				}
			}
			
			// Each data widget not marked by any prompt is reported as problem 336 at its name's
			// position, with its alias or name as argument.
			for (Widget inputWidget : dataWidgets) {
				if (!describedWidgets.contains(inputWidget)) {
					// undescribed input
					listener.problemOccurred(new ProblemObject(336,
							    getProblemLine(inputWidget), getNameCol(inputWidget), getNameLength(inputWidget), 
							    inputWidget.getImplPos().getFilename(), new String[] { getWidgetIdentifier(inputWidget) } ));
				}
			}
		}
	}
	
	/**
	 * Gets the length of the widgets name.
	 * @param inputWidget The widget of interest
	 * @return The length of the widgets name
	 */
	public static int getNameLength(Widget inputWidget) {
		// Subtracts the type string and two characters for ": " from the description. Example: a
		// description 16 characters long for type "STRING" gives 16 - 6 - 2 = 8.
		return inputWidget.getDescription(true, true).length() - inputWidget.getWidgetTypeString().length() - ": ".length();
	}
	
	/**
	 * Gets the column where the widgets name begins.
	 * @param inputWidget The widget of interest
	 * @return The column enumerated by begining at 0
	 */
	public static int getNameCol(Widget inputWidget) {
		// Skips the type keyword and one character for "(". Example: begin position 4 and type
		// "STRING" give 4 + 6 + 1 = 11.
		return inputWidget.getImplPos().getBeginPos() + inputWidget.getWidgetTypeString().length() + "(".length();
	}
	
	/**
	 * Gets the problem line of a widget, as a line enumeration starting with 1.
	 * @param inputWidget The widget of interest
	 * @return The lines enumerated by beginning at 1
	 */
	public static int getProblemLine(Widget inputWidget) {
		// The stored begin line counts from 0, so 1 is added for the listener.
		return ((inputWidget.getImplPos().getBeginLine()) + 1);
	}

	/**
	 * Formats a tree for the -dumpTree output.
	 */
	private static String prettyPrintTree(CommonTree tree) {
		StringBuilder buffer = new StringBuilder();
		prettyExportTree(tree, "", buffer);
		return buffer.toString();
	}

	// This prints a tree as sexps like (1 2 3 4 5) but places children on a new line and
	// indented for each level of the tree.
	private static void prettyExportTree(Tree treeNode, String indentation, StringBuilder resultBuffer) {
		// Leaves print bare. A nil root, the list that holds a file's top-level statements, prints
		// no parentheses, so its children appear as a flat list.
		if(treeNode.getChildCount() == 0) {
			resultBuffer.append(treeNode.toString());
			return;
		}
		if(!treeNode.isNil()) {
			resultBuffer.append("(");
			resultBuffer.append(treeNode.toString());
		}
		// Each child goes on its own line, two spaces deeper than its parent. Example: node A with
		// children B and C at indentation "" gives "(A", "  B", "  C", ")" on four lines.
		String childIndentation = indentation + "  ";
		for(int i=0;i<treeNode.getChildCount();i++) {
			resultBuffer.append('\n');
			resultBuffer.append(childIndentation);
			prettyExportTree(treeNode.getChild(i), childIndentation, resultBuffer);
		}
		// The closing parenthesis goes on its own line at the node's own indentation, lining up
		// with where the node began.
		if(!treeNode.isNil()) {
			if(treeNode.getChildCount()>0) {
				resultBuffer.append('\n');
				resultBuffer.append(indentation);
			}
			resultBuffer.append(')');
		}
	}

	/**
	 * Handles prompt for undescribed inputs.
	 * @param describedWidgets The collection of already described inputs
	 * @param widget The prompt encountered
	 */
	public static void handlePrompt(Set<Widget> describedWidgets, Widget widget) {
		// Only prompts whose names end in the suffix describe anything. Example: "custNamePmt"
		// gives input name "CustName". Every sub-widget of the prompt's parent whose normalized
		// identifier equals that name is marked as described, so one prompt may describe several
		// widgets.
		String promptName = widget.getName();
		if (promptName != null && promptName.endsWith(PROMPT_SUFFIX)) {
			// Only the first letter is upper-cased; the rest keeps its case, so the match is
			// case-sensitive beyond that letter.
			String inputName = Character.toUpperCase(promptName.charAt(0)) + promptName.substring(1, promptName.length() - PROMPT_SUFFIX.length());
			// The predicate excludes containers, buttons, menus and other prompts, so a prompt
			// never marks a non-input widget.
			for (Widget describedWidget : widget.getParent().getSubWidgets(new Predicate<Widget>() {
				@Override
				public boolean apply(Widget otherWidget) {
					// Only match with input widgets
					switch (otherWidget.getWidgetType()) {
					case BUTTON:
					case COMPOSITE:
					case CONTEXTMENULIST:
					case GROUP:
					case HEADER:
					case ITEM:
					case MENU:
					case NOTEBOOK:
					case PROMPT:
					case STATUSBAR:
					case TOOLBAR:
					case WINDOW:
						return false;
					default:
						// See if the name matches the name of the widget being described
						
						String name = getWidgetIdentifier(otherWidget);
						// A raw identifier shorter than the input name is rejected at once; empty
						// or missing identifiers never match.
						if (name == null || name.isEmpty() || name.length() < inputName.length()) {
							return false;
						}
						// Get the name without paranthesis etc
						name = name.split("[\\[\\]\\(\\)]", 0)[0];
						// Split it at each . and join the parts as CamelCase
						StringBuilder normalized = new StringBuilder(name.length());
						// Example: identifier "cust.name[1]" is cut at the bracket to "cust.name"
						// and becomes "CustName", matching prompt "custNamePmt". Empty parts from
						// doubled dots are skipped.
						for (String word : name.split("\\.")) {
							if (!word.isEmpty()) {
								normalized.append(Character.toUpperCase(word.charAt(0)));
								normalized.append(word.substring(1));
							}
						}
						return normalized.toString().equals(inputName);
					}
				}

			})) {
				describedWidgets.add(describedWidget);
			}
		}
	}
	
	/**
	 * The alias, when present, takes precedence over the widget name in prompt matching and
	 * problem messages.
	 */
	public static String getWidgetIdentifier(Widget otherWidget) {
		String alias = otherWidget.getAlias();
		if (alias == null) {
			return otherWidget.getName();
		}
		return alias;
	}

	/**
	 * Checks only top-level EXTERN statements. When the last child is an identifier, it names a
	 * parent module, and problem 111 is published on that token if the model has no such module or
	 * the module has no file name.
	 */
	public static void checkExternStatements(CommonTree tree, CyriMexModel model, CyriMexParser parser) {
		for (int i = 0; i < tree.getChildCount(); i++) {
			// extern statement
			if (tree.getChild(i).getType() == CyriMexParser.EXTERN) {
				Tree externStatement = tree.getChild(i);
				Tree possiblyParentModule = externStatement.getChild(externStatement.getChildCount() - 1);
				// parent module given in the extern statement
				if (possiblyParentModule.getType() == CyriMexParser.ID) {
					Module parentModule = model.getModuleByName(possiblyParentModule.getText());
					if (parentModule == null || parentModule.getFileName() == null) {
						parser.publishProblem(111,
								((CyriMexTree) possiblyParentModule).getToken());
					}
				}
			}
		}
	}

	/**
	 * A tree whose root is a module holds a single module; otherwise only the root's direct
	 * children that are modules are handled, so modules nested deeper are not visited here.
	 */
	private static void parseModulesInTree(CommonTree tree, IParserErrorListener listener,
			CyriMexModel model, String[] imagePaths, Map<String, List<String>> searchPath,
			String filename, AppsWhFileNameProvider fileNameProvider) {
		if (tree.getType() == CyriMexParser.MODULE_TREE) { // only one Module in this file
			parseModuleInTree(listener, model, imagePaths, searchPath, tree, filename, fileNameProvider);
		} else {
			for (Object child : tree.getChildren()) { // search all Modules in file
				if (((CommonTree)child).getType() == CyriMexParser.MODULE_TREE) {
					CommonTree moduleTree = (CommonTree)child;
					parseModuleInTree(listener, model, imagePaths, searchPath, moduleTree, filename, fileNameProvider);
				}
			}
		}
	}

	/**
	 * Runs every inspector over one module tree, then rewrites offsets with the module name last,
	 * after all inspectors have walked the tree.
	 */
	private static void parseModuleInTree(IParserErrorListener listener,
			CyriMexModel model, String[] imagePaths, Map<String, List<String>> searchPath,
			CommonTree moduleTree, String filename, IUniqueFileNameProvider fileNameProvider) {
		// The module name is taken from the first child of the module tree's first child.
		String moduleName = moduleTree.getChild(0).getChild(0).getText();
		parseForIVCommands(moduleTree, moduleName, listener, model, filename);
		parseForSetFormat(moduleTree, listener);

		parseForAttaches(moduleTree, moduleName, listener, model, filename);
		parseForImageFilenames(moduleTree, listener, imagePaths, searchPath, filename, model, moduleName);
		parseForEmptyCaseStatements(moduleTree, listener, filename, moduleName);
		parseForWidgets(moduleTree, moduleName, listener, model, filename);
		parseForUnusedVariables(moduleTree, model, listener);
		
		parseForPovideUses(moduleTree, listener, model, moduleName);
		
		CyriMexTreeOffsetRewriter.rewrite(
				fileNameProvider,
				(CyriMexTree) moduleTree,
				model,
				moduleName,
				filename,
				listener,
				false);
	}
	
	/**
	 * Non-local declarations are collected by name and removed once used anywhere, then each
	 * remaining one is reported as 332 at its declaring token. Local variables are handled inside
	 * the recursive walk. A tree that is not a CyriMexTree is not walked, so nothing is reported
	 * for it.
	 */
	public static void parseForUnusedVariables(CommonTree moduleTree, CyriMexModel model, IParserErrorListener listener) {
		Set<String> variableUsed = new HashSet<>();
		Map<String, CyriMexTree> variableDeclaration = new HashMap<>();
		if (moduleTree instanceof CyriMexTree) {
			parseTreeForVariablesRecursively(listener, model, (CyriMexTree) moduleTree, variableUsed, variableDeclaration);
		}
		// A key set view: removing used names also removes their entries from variableDeclaration,
		// so only the unused ones remain to report.
		Set<String> unusedVariables = variableDeclaration.keySet();
		unusedVariables.removeAll(variableUsed);
		for (String unusedVariable : unusedVariables) {
			Tree tree = variableDeclaration.get(unusedVariable);
			Token token = ((CommonTree)tree).getToken();
			
			listener.problemOccurred(new ProblemObject(
					332,
					token,
					new String[] {
					   token.getText()
					}));
		}
	}

	/**
	 * Entry point that starts the walk with no inherited scope and an empty usage count per local
	 * declaration token.
	 */
	public static void parseTreeForVariablesRecursively(IParserErrorListener listener, CyriMexModel model,
			CyriMexTree tree, Set<String> usedVariables, Map<String, CyriMexTree> variableDeclaration) {
		Map<Token, Integer> usageCount = new HashMap<>();
		parseTreeForVariablesRecursively(listener, model, tree, usedVariables, variableDeclaration, null, usageCount);
	}

	/**
	 * A node carrying a scope starts a new local scope; each variable it defines gets a count of 0
	 * so addVarUsage and emitUnusedVarErr can read it. Returns null when the node has no scope.
	 */
	private static Scope getCurrentScope(CyriMexTree tree, Map<Token, Integer> usageCount) {
		Scope currentScope;
		if (tree.getScope() != null) {
			Scope localProcScope = tree.getScope();
			
			for (String var : localProcScope.getDefinedVars()) {
				usageCount.put(localProcScope.getVarDecl(var), 0);
			}
			
			currentScope = localProcScope;
		} else {
			currentScope = null;
		}
		return currentScope;
	}

	/**
	 * Reports 332 for every local declaration of the scope whose count is still 0 after the
	 * scope's subtree was walked.
	 */
	private static void emitUnusedVarErr(IParserErrorListener listener, Map<Token, Integer> usageCount,
			Scope localProcScope) {
		// Emit the unused var errors
		for (String var : localProcScope.getDefinedVars()) {
			Token varDecl = localProcScope.getVarDecl(var);
			
			if (usageCount.get(varDecl) == 0) {
				listener.problemOccurred(new ProblemObject(
						332, varDecl, new String[]{var}));
			}
		}
	}

	/**
	 * For each local variable, collects whether its name is also a procedure or provider of the
	 * scope's module or a known command, and reports 191 with the joined kinds. Example: a
	 * procedure and a command give "a procedure and a command", in hash-set order.
	 */
	private static void emitVarIdentifierConflicts(IParserErrorListener listener, CyriMexModel model,
			Scope localProcScope) {
		for (String localvarname : localProcScope.getDefinedVars()) {
			Token varDecl = localProcScope.getVarDecl(localvarname);
			Module module = model.getModuleByName(localProcScope.getModuleName());
			
			Set<SymbolType> nonLocalUsage = new HashSet<>();
			
			
			if (module.getProcedureNames().contains(localvarname)) {
				nonLocalUsage.add(SymbolType.PROCEDURE);
			}
			if (module.isProvider(localvarname)) {
				nonLocalUsage.add(SymbolType.PROVIDER);
			}
			
			// Command names are matched case-sensitively against the keys from the command
			// information provider.
			ImmutableMap<String, ParameterCollectionInformation> cmdInfo = CommandInformationProvider.getInformationForCommands();
			if (cmdInfo.keySet().contains(localvarname)) {
				nonLocalUsage.add(SymbolType.COMMAND);
			}
			
			if (!nonLocalUsage.isEmpty()) {
				String errorInfo = "";
				
				boolean firstidentifier = true;
				for (SymbolType usageType : nonLocalUsage) {
					if (!firstidentifier) {
						errorInfo += " and ";
					}
					firstidentifier = false;
					errorInfo += "a " + usageType.name().toLowerCase();
				}
				
				listener.problemOccurred(new ProblemObject(
						191,
						varDecl,
						new String[] {localvarname, errorInfo}));
			}
		}
	}

	/**
	 * A name that resolves as local in the current scope raises that declaration's count;
	 * otherwise it counts as a use of a module-level variable by name.
	 */
	private static void addVarUsage(CyriMexTree tree, Set<String> usedVariables,
			Map<Token, Integer> usageCount, Scope scpope) {
		if (scpope != null && scpope.resolveLocalVariable(tree.getText())) {
			Token varDecl = scpope.getVarDecl(tree.getText());
			usageCount.put(varDecl, usageCount.get(varDecl) + 1);
		} else {
			usedVariables.add(tree.getText());
		}
	}

	/**
	 * Declarations are keyed by text, so a second declaration with the same name replaces the
	 * first and only the later one can be reported unused.
	 */
	private static void addNonlocalVarDecl(IParserErrorListener listener, CyriMexTree tree,
			Map<String, CyriMexTree> variableDeclaration, Scope scope) {
		variableDeclaration.put(tree.getText(), tree);
		
		// A non-local declaration found inside a local scope is also reported as 304.
		if (scope != null) {
			Token token = tree.getToken();
			
			listener.problemOccurred(new ProblemObject(
					304,
					token,
					new String[]{
					   token.getText()
					}));
		}
	}

	/**
	 * Walks the tree depth first. A node with its own scope replaces the inherited one for its
	 * subtree, so inner scopes shadow outer ones. After the subtree is done, a node that opened a
	 * scope reports unused locals and name conflicts for it.
	 */
	public static void parseTreeForVariablesRecursively(IParserErrorListener listener, CyriMexModel model, CyriMexTree tree,
			Set<String> usedVariables, Map<String, CyriMexTree> variableDeclaration, Scope inheritedScope, Map<Token, Integer> usageCount) {
		Scope newScope = getCurrentScope(tree, usageCount);
		
		final Scope currentScope;
		boolean scopeEntered;
		if (newScope != null) {
			currentScope = newScope;
			scopeEntered = true;
		} else {
			currentScope = inheritedScope;
			scopeEntered = false;
		}

		// A variable node is classified by its parent's text: a declaration under "Variable" or
		// "Var", a local declaration under "LocalVar" (already held by the scope), or a use
		// anywhere else. Its children are not walked.
		if (tree.getSymbolType() == SymbolType.VARIABLE) {
			String parentsText = tree.getParent().getText();
			if ("Variable".equals(parentsText) || "Var".equals(parentsText)) {
				addNonlocalVarDecl(listener, tree, variableDeclaration, currentScope);
			} else if ("LocalVar".equals(parentsText)) {
				// NOP
			} else {
				addVarUsage(tree, usedVariables, usageCount, currentScope);
			}
		} else {
			for (int i = 0; i < tree.getChildCount(); i++) {
				if (tree.getChild(i) instanceof CyriMexTree) {
					parseTreeForVariablesRecursively(listener, model, (CyriMexTree) tree.getChild(i), usedVariables, variableDeclaration, currentScope, usageCount);
				}
			}
		}
		
		// Checks run after all children so every use inside the scope has been counted.
		if (scopeEntered) {
			emitUnusedVarErr(listener, usageCount, currentScope);
			emitVarIdentifierConflicts(listener, model, currentScope);
		}
	}

	/**
	 * This and the following inspector helpers each wrap the module tree in a fresh node stream,
	 * set the context the inspector needs and walk the tree with downup.
	 */
	public static void parseForWidgets(CommonTree tree, String moduleName, IParserErrorListener listener,
			CyriMexModel model, String filename) {
		WidgetInspector widgetInspector = new WidgetInspector(new CommonTreeNodeStream(tree));
		widgetInspector.initialize(filename, moduleName, model);
		widgetInspector.addErrorListener(listener);
		widgetInspector.downup(tree);
	}

	public static void parseForIVCommands(CommonTree tree, String moduleName, IParserErrorListener listener, IModelInformationProvider model, String filename) {
		IVCommandInspector commandInspector = new IVCommandInspector(new CommonTreeNodeStream(tree));
		commandInspector.initialize(filename, moduleName, model);
		commandInspector.addErrorListener(listener);
		commandInspector.downup(tree);
	}

	public static void parseForSetFormat(CommonTree tree, IParserErrorListener listener) {
		SetFormatInspector setFormat = new SetFormatInspector(new CommonTreeNodeStream(tree));
		setFormat.addErrorListener(listener);
		setFormat.downup(tree);
	}

	public static void parseForAttaches(CommonTree tree, String moduleName, IParserErrorListener listener, CyriMexModel model, String filename) {
		AttachScanner scanner = new AttachScanner(new CommonTreeNodeStream(tree));
		scanner.initialize(filename, moduleName, model);
		scanner.addErrorListener(listener);
		scanner.downup(tree);
	}

	public static void parseForImageFilenames(CommonTree moduleTree, IParserErrorListener listener,
			String[] imagePaths, Map<String, List<String>> searchPath, String filename,
			CyriMexModel model, String moduleName) {
		ImageFileNameInspector inspector = new ImageFileNameInspector(new CommonTreeNodeStream(moduleTree));
		inspector.initialize(imagePaths, searchPath, filename, moduleName, model);
		inspector.addErrorListener(listener);
		inspector.downup(moduleTree);
	}
	
	public static void parseForEmptyCaseStatements(CommonTree moduleTree, IParserErrorListener listener, String filename, String moduleName) {
		EmptyCaseInspector inspector = new EmptyCaseInspector(new CommonTreeNodeStream(moduleTree));
		inspector.initialize(filename, moduleName);
		inspector.addErrorListener(listener);
		inspector.downup(moduleTree);
	}
	
	public static void parseForPovideUses(CommonTree moduleTree, IParserErrorListener errorListener, IModelInformationProvider model, String moduleName) {
		ProvideUseInspector inspector = new ProvideUseInspector(new CommonTreeNodeStream(moduleTree));
		inspector.setModel(model);
		inspector.setCurrentModule(model.getModuleByName(moduleName));
		inspector.addErrorListener(errorListener);
		inspector.downup(moduleTree);
	}

	/**
	 * Turns the model's modules into a parse queue, parents before children, each queue entry
	 * linked to its parent's entry. Implemented modules and modules without a file are skipped; a
	 * file that does not exist is reported on stderr and left out.
	 */
	private static List<ParseModule> generateParsingInformation(Map<String, Module> modelModules,
			IParserErrorListener listener) {
		Map<String, ParseModule> moduleMap = new ConcurrentHashMap<>();
		List<ParseModule> parseQueue = new ArrayList<>();
		// Ordering first makes sure a parent's entry is already in moduleMap when its child looks
		// it up.
		List<String> tempQueue = orderObjects(modelModules);
		for (String moduleName : tempQueue) {
			Module modelModule = modelModules.get(moduleName);
			if(!modelModule.isImplemented()) {
				String fileName = modelModule.getFileName();
				if (fileName == null) {
					continue;
				}
				if(!new File(fileName).exists()) {
					System.err.println("The file " + modelModule.getFileName() + " though referenced in an extern-statement could not be found.");
					moduleMap.remove(moduleName.toLowerCase());
				} else {
					String parentsName = modelModule.getParentsName();
					ParseModule parent;
					// Parents are looked up lower-cased; a parent that was skipped or not yet
					// queued leaves the entry without a parent.
					if(parentsName != null) {
						parent = moduleMap.get(parentsName.toLowerCase());
					} else {
						parent = null;
					}
					ParseModule parseModule = new ParseModule(moduleName, fileName, parent);
					if(parent != null) {
						parent.addChild(parseModule);
					}
					moduleMap.put(moduleName.toLowerCase(), parseModule);
					parseQueue.add(parseModule);
				}
			}
		}
		return parseQueue;
	}

	/**
	 * Orders module names so each module follows its ancestors, leaving out GLOBAL. For each name
	 * not yet listed, it climbs the parent chain while the parent is a known, unlisted module,
	 * pushing the names passed, then adds the topmost and pops the rest. Example: C with parent B,
	 * B with parent A, none listed: C and B are pushed, A is added, then B and C, giving A, B, C.
	 */
	private static List<String> orderObjects(Map<String, Module> externModules) {
		List<String> resultList = new ArrayList<>();

		Set<String> moduleNameSet = externModules.keySet();

		Iterator<String> setIterator = moduleNameSet.iterator();

		Stack<String> dependentModules = new Stack<>();

		while (setIterator.hasNext()) {
			String tempModule = setIterator.next();
			// Only the GLOBAL check ignores case; the other name comparisons are case-sensitive.
			if (!tempModule.equalsIgnoreCase("GLOBAL") && !resultList.contains(tempModule)) {
				String tempModulesParent = externModules.get(tempModule).getParentsName();

				// Climbing stops at a parent already listed, so a shared ancestor is listed only
				// once.
				while (externModules.containsKey(tempModulesParent) && !resultList.contains(tempModulesParent)) {
					dependentModules.push(tempModule);
					tempModule = tempModulesParent;

					tempModulesParent = externModules.get(tempModule).getParentsName();
				}

				resultList.add(tempModule);
				while (!dependentModules.empty()) {
					resultList.add(dependentModules.pop());
				}
			}
		}

		return resultList;
	}
}
