/*
 * Parses one Eclipse project in the background as a workspace job: first the num files and the ini
 * file, then the ext file and the start file, and afterwards every module file named by extern
 * statements, which is kept in a ParseModule hierarchy. The parse queue is the shared lock and
 * worklist: ParseQueueProcessor sub-jobs drain it from the front and always parse a module's
 * unparsed ancestors before the module itself. currentObject records which object is being parsed,
 * and listener callbacks such as startParsingFile and isValid read it while the parser runs.
 * initializeLatch opens after the first successful initial parse, and the reparse and priority
 * paths wait on it. extReparseLatch holds queue processing and unused-file marking back until
 * EXTChangeReparser has rebuilt the module hierarchy from new extern statements.
 */
package org.cyrimex.parser;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.Tree;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.parser.call.CalledByListener;
import org.cyrimex.parser.launch.ParserStarter;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.problems.ExpectedProblemObject;
import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.ProblemObject;
import org.cyrimex.parser.problems.ProblemObjectComparator;
import org.cyrimex.parser.redesign.RedesignDataCollector;

/**
 * One instance exists per project, registered in scheduledParser. Besides being the job, it is the
 * error listener, validity checker, file listener and expected-problem listener handed to every
 * lexer, parser and tree walker it creates, so their callbacks land back in this object.
 */
public class BackgroundParsing extends WorkspaceJob implements IParserErrorListener, IValidityChecker, IParserFileListener, ExpectedProblemListener
{
  
  /**
   * Notified after each completed file; every access synchronizes on the list itself.
   */
  private final List<IParserFileListener> fileListeners = new ArrayList<IParserFileListener>();
  /**
   * Replaced for every file by configureLexerAndParser; cancelJobs cancels whichever parser is
   * current.
   */
  private CyriMexParser backgroundParser = null;
  private CyriMexLexer backgroundLexer;
  /**
   * Built on the same token stream as backgroundParser, so doc comments come from the file
   * currently being parsed.
   */
  private DocCommentScanner commentScanner;
  /**
   * Objects are parsed from index 0. Compound operations such as check-then-remove, reordering or
   * inserting ancestors synchronize on this list, and it doubles as the lock that keeps parsing
   * steps from overlapping.
   */
  private final List<ParseObject> parseQueue = Collections.synchronizedList(new LinkedList<ParseObject>());
  private final CyriMexTreeAdaptor treeAdaptor = new CyriMexTreeAdaptor();
  /**
   * The ini file, a num file or a ParseModule whose file is being parsed. startParsingFile,
   * isValid, configureLexerAndParser and parseFile's branch choice all read it, so it must be set
   * before parseFile is called.
   */
  private ParseObject currentObject = null;
  /**
   * Keys are lower-cased module names, so lookups through getParseModuleForName ignore case.
   */
  private final Map<String, ParseModule> moduleMap = new ConcurrentHashMap<String, ParseModule>();
  private final ParseObject iniFile;
  private final ParseModule globalModule;
  /**
   * Lower-cased names of modules implemented while parsing the start file. A module reparsed from
   * the queue passes isStartFile as true when its name is in here.
   */
  private final Set<String> startModules = new HashSet<String>();
  /**
   * A chain in the order of getNumFiles: each entry is the parent of the next, and the last one is
   * the ini file's parent.
   */
  private final List<ParseObject> numFiles = new ArrayList<ParseObject>();
  private final IProject projectResource;
  private final CyriMexProject ivProject;
  private final CyriMexModel model;
  /**
   * Every file the lexer opened while currentObject was the ini file, includes among them; cleared
   * before each ini parse.
   */
  private final Set<File> iniFileNames = new HashSet<File>();
  /**
   * Counted down once, after the first initial parse that did not fail, and never reset, so later
   * awaits return at once.
   */
  private final CountDownLatch initializeLatch = new CountDownLatch(1);
  /**
   * Jobs spawned by this instance; cancelJobs cancels them and the schedulers scan them for one
   * already running.
   */
  private final Set<WorkspaceJob> subJobs = new HashSet<WorkspaceJob>();
  private final Set<IProgressMonitor> subJobMonitors = new HashSet<IProgressMonitor>();
  /**
   * Starts at zero so waiters pass straight through until an ext-file parse replaces it with a
   * fresh latch of count one.
   */
  CountDownLatch extReparseLatch = new CountDownLatch(0);
  /**
   * Built lazily on first use, after initialization, because the family strategy needs the GLOBAL
   * module.
   */
  private ImmutableMap<String, ReparsingStrategy> reparsingStrategies = null;
  
  /**
   * Registers itself in scheduledParser before anything else, then links the configuration
   * objects. With num files a and b, a has no parent, b's parent is a, the ini file's parent is b
   * and GLOBAL's parent is the ini file. With no num files, the ini file has no parent.
   */
  private BackgroundParsing(IProject project) {
    super("Parsing \"" + project.getName() + "\"");
    this.projectResource = project;
    scheduledParser.put(this.projectResource, this);
    this.ivProject = CyriMexProject.getProjectForProjectName(project.getName());
    this.model = ivProject.getCyriMexModel();
    ParseObject parentObject = null;
    for (final String numFileName : ivProject.getNumFiles()) {
      final ParseObject tempObject = new ParseObject(numFileName, parentObject);
      this.numFiles.add(tempObject);
      parentObject = tempObject;
    }
    this.iniFile = new ParseObject(ivProject.getIniFile(), parentObject);
    this.globalModule = new ParseModule("GLOBAL", null, iniFile);
    this.addParseModuleToMap(globalModule);
  }
  
  /**
   * Blocks until the initial parse has finished, then returns the strategy keyed by the current
   * parse type ("file", "background" or "family"). Any other type finds no key and yields null,
   * and an interrupted wait also returns null.
   */
  private ReparsingStrategy getReparsingStrategy() {
    if (this.reparsingStrategies == null) {
      try {
        this.initializeLatch.await();
        this.reparsingStrategies = new ImmutableMap.Builder<String, ReparsingStrategy>()
          .put("file", new MinimalReparsingStrategy(this.ivProject))
          .put("background", new FullReparsingStrategy())
          .put("family", new FamilyReparsingStrategy(this.ivProject, this.getParseModuleForName("GLOBAL")))
        .build();
      }
      catch(InterruptedException e) {
        InstantEditorPlugin.getDefault().log(e);
        return null;
      }
    }
    // Read on every call, so a changed parse-type preference takes effect without rebuilding the
    // map.
    final String parseType = InstantEditorPlugin.getDefault().getParseType();
    return this.reparsingStrategies.get(parseType);
  }
  

  /**
   * Restores a module's file name from the start file's tree, the parent of GLOBAL's tree. It
   * looks for an EXTERN node whose first child matches the module name exactly (case-sensitive)
   * and resolves the file named under its second child. It returns false for non-modules, when no
   * EXTERN node matches, or when that file cannot be resolved.
   */
  public boolean recalculateObjectsFilename(final ParseObject object) {
    if (!(object instanceof ParseModule)) return false;
    final String moduleName = ((ParseModule) object).getName();
    final Tree cxpTree = this.model.getModuleByName("GLOBAL").getTree().getParent();
    for (int i = 0; i < cxpTree.getChildCount(); i++) {
      final Tree child = cxpTree.getChild(i);
      if (child.getType() == CyriMexParser.EXTERN) {
        if (moduleName.equals(child.getChild(0).getText())) {
          final String filename = child.getChild(1).getChild(0).getText();
          try {
            final String appsWhFileName = ivProject.getUniqueAppsWhFileName(filename);
            object.setFileName(appsWhFileName);
            return true;
          }
          catch (final FileNotFoundException e) {
            InstantEditorPlugin.getDefault().log(e);
            return false;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Static registry of one parser per project. It is a plain HashMap; entries are added by the
   * constructor and removed only by unschedule.
   */
  static Map<IProject, BackgroundParsing> scheduledParser = new HashMap<IProject, BackgroundParsing>();
  
  /**
   * Creates, prioritizes and schedules a parser only for an unknown project. A known project gets
   * its existing instance back without being scheduled again.
   */
  public static BackgroundParsing getScheduledBackgroundParsingForProject(final IProject project) {
    if (!scheduledParser.containsKey(project)) {
      final BackgroundParsing bp = new BackgroundParsing(project);
      bp.setPriority(Job.BUILD);
      bp.schedule();
      return bp;
    }
    return scheduledParser.get(project);
  }
  
  /**
   * Runs this job again while its initial parse has not succeeded, e.g. after it ran while the parse type
   * was "none"; the reparse jobs wait for that parse.
   */
  public void scheduleUntilInitialized() {
    // A count above zero means no initial parse has completed yet, for example because the last
    // run returned early while the parse type was "none".
    if (this.initializeLatch.getCount() > 0) this.schedule();
  }
  
  /**
   * Only forgets the instance; its jobs keep running unless cancelJobs is called.
   */
  public static void unschedule(final IProject project) {
    scheduledParser.remove(project);
  }
  
  /**
   * Set by cancelJobs and reset at the start of each job run. parseFile and EXTChangeReparser
   * check it between steps to stop early.
   */
  private boolean canceled = false;
  
  /**
   * Cancels the active parser and every sub-job, and marks every registered monitor as canceled so
   * loops waiting on the latches in one-second slices notice it and return.
   */
  public void cancelJobs() {
    canceled = true;
    if (backgroundParser != null) backgroundParser.cancel();
    for (WorkspaceJob job : this.subJobs) {
      job.cancel();
    }
    for (IProgressMonitor monitor : this.subJobMonitors) {
      monitor.setCanceled(true);
    }
  }

  @Override
  protected void canceling() {
    // Called by the job framework when this job is canceled, so cancellation reaches the sub-jobs
    // too.
    this.cancelJobs();
    super.canceling();
  }
  
  public ParseObject getIniFile() {
    return this.iniFile;
  }
  
  public List<ParseObject> getNumFiles() {
    return this.numFiles;
  }
  
  /**
   * The name is lower-cased first, so "Global" and "GLOBAL" find the same module.
   */
  public ParseModule getParseModuleForName(final String moduleName) {
    return this.moduleMap.get(moduleName.toLowerCase());
  }
  
  public boolean isKnownModuleName(final String moduleName) {
    return this.moduleMap.containsKey(moduleName.toLowerCase());
  }
  
  private void addParseModuleToMap(final ParseModule module) {
    this.moduleMap.put(module.getName().toLowerCase(), module);
  }
  
  private void removeParseModuleFromMap(final String moduleName) {
    this.moduleMap.remove(moduleName.toLowerCase());
  }
  
  /**
   * Returns without parsing when the parse type is "none", which leaves initializeLatch closed so
   * scheduleUntilInitialized can run the job again later. The monitor is registered so cancelJobs
   * from another job can stop the initial parse.
   */
  @Override
  public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
    if ("none".equals(InstantEditorPlugin.getDefault().getParseType())) return Status.OK_STATUS;
    try {
      // Reset under the queue lock so it cannot interleave with a parsing step that holds that
      // lock.
      synchronized (this.parseQueue) {
        canceled = false;
      }
      this.subJobMonitors.add(monitor);
      this.initialParse(false, monitor);
      // The queue processor starts only after the initial parse has filled the queue and the
      // model.
      if (!monitor.isCanceled()) {
        final WorkspaceJob processor = new ParseQueueProcessor("Parsing project " + this.projectResource.getName());
        this.subJobs.add(processor);
        processor.setPriority(Job.BUILD);
        processor.schedule();
      }
      monitor.done();
    } finally {
      this.subJobMonitors.remove(monitor);
    }
    return Status.OK_STATUS;
  }
  
  /**
   * Synchronized on the instance, so the initial parses from runInWorkspace and parseProject run
   * one at a time. The steps must run in order: configuration, then start file, then unused-file
   * marking, which needs the finished module map. An inaccessible project returns with failed
   * still false, so the latch opens even though nothing was parsed.
   */
  private synchronized void initialParse(final boolean forceQueueCreation, final IProgressMonitor monitor) {
    boolean failed = false;
    try {
      if (!this.projectResource.isAccessible()) return;
      InstantEditorPlugin.removeProblemMarkers(this.projectResource);
      try {
        this.parseConfiguration();
        if (monitor.isCanceled()) {
          failed = true;
          return;
        }
        this.parseProjectStartFile(forceQueueCreation);
        if (monitor.isCanceled()) {
          failed = true;
          return;
        }
        this.markUnusedFiles(monitor);
      }
      catch (final IOException e) {
        // Covers a missing ini file from parseConfiguration and an unreadable start or ext file
        // from parseProjectStartFile. Problem 125 is placed on the project, and the latch stays
        // closed.
        failed = true;
        InstantEditorPlugin.createProblemMarker(projectResource, 125);
        InstantEditorPlugin.getDefault().log(e);
      }
    } finally {
      if (!failed) this.initializeLatch.countDown();
    }
  }
  
  /**
   * Num files are parsed first because their NumBlocks, collected per file into this map, are
   * checked against the ini tree at the end of parseIniFile.
   */
  private void parseConfiguration() throws FileNotFoundException {
    final Map<String, Map<String, NumBlock>> numBlocksInFiles = new HashMap<String, Map<String, NumBlock>>();
    this.parseNumFiles(numBlocksInFiles);
    this.parseIniFile(numBlocksInFiles);
  }


  /**
   * Looking up the ini file throws FileNotFoundException when it is missing, and that propagates
   * to initialParse. The rest runs under the queue lock: lex and parse the file, rewrite the
   * tree's offsets, then walk the tree with the syntax inspector, the class-name collector and the
   * segment collector in that order, each reporting problems back here. Read and syntax failures
   * are only logged, and completedParsingFile is always reported.
   */
  private void parseIniFile(final Map<String, Map<String, NumBlock>> numBlocksInFiles) throws FileNotFoundException {
    final String iniFileName = ivProject.getIniFile();
    ivProject.getFileForFilename(iniFileName);  // just so we check if the file is there
    synchronized (parseQueue) {
      try {
      final ConfigLexer iniLexer = new ConfigLexer(new CyriMexANTLRStream(iniFileName));
      iniLexer.addFileListener(this);
      iniLexer.addFileListener(this.ivProject);
      iniLexer.addErrorListener(this);
      final ConfigParser iniParser = new ConfigParser(new CommonTokenStream(iniLexer));
      iniParser.setTreeAdaptor(this.treeAdaptor);
      ivProject.configureLexer(iniLexer);
      iniParser.addErrorListener(this);
      this.iniFileNames.clear();
      // With the ini file as current object, startParsingFile records each file the lexer opens
      // into iniFileNames instead of assigning it to a module.
      this.currentObject = this.iniFile;
      final ConfigParser.iniFile_return returnValue = iniParser.iniFile();
      final CyriMexTree tree = (CyriMexTree) returnValue.getTree();
      
      CyriMexTreeOffsetRewriter.rewrite(this.ivProject, tree, this.model, "", iniFileName, this, true);
      
      
      final ConfigSyntaxInspector syntaxInspector = new ConfigSyntaxInspector(new CommonTreeNodeStream(tree));
      syntaxInspector.initialize(iniFileName, "ini-file");
      syntaxInspector.addErrorListener(this);
      syntaxInspector.downup(tree);
      
      final ConfigClassNameCollector classCollector = new ConfigClassNameCollector(new CommonTreeNodeStream(tree));
      classCollector.initialize(iniFileName, "ini-file");
      classCollector.setModelListener(this.model);
      classCollector.addErrorListener(this);
      classCollector.downup(tree);
      
      final ConfigSegmentCollector segmentCollector = new ConfigSegmentCollector(new CommonTreeNodeStream(tree));
      segmentCollector.initialize(iniFileName, "ini-file");
      segmentCollector.setModelListener(model);
      segmentCollector.setModelInformationProvider(model);
      segmentCollector.addErrorListener(this);
      segmentCollector.downup(tree);
      
      ParserStarter.inspectNumBlocks(this, numBlocksInFiles, tree);
      } catch (final IOException e) {
        InstantEditorPlugin.getDefault().log("Ini-file \"" + iniFileName + "\" could not be read.", e);
      } catch (final RecognitionException e) {
        InstantEditorPlugin.getDefault().log("Encountered a syntax-problem while parsing " + iniFileName + ":", e);
      } finally {
        ivProject.completedParsingFile(iniFileName);
      }
    }
  }
  
  /**
   * Called by EXTChangeReparser after new extern statements are in the model. It rebuilds
   * moduleMap from the model's modules in parent-first order, creating a ParseModule linked to its
   * parent for each one. Modules without a file name are skipped, and so are modules whose file is
   * missing on disk. Modules are queued only when queue creation is forced or the parse type is
   * "background"; the other types queue them on demand.
   */
  private void generateParsingInformation(final boolean forceQueueCreation) {
    synchronized (parseQueue) {
      // Without forcing, objects already waiting in the queue stay there.
      if (forceQueueCreation) parseQueue.clear();
      this.resetModuleMap();
      final Map<String, Module> externModules = model.getModules();
      final List<String> tempQueue = this.orderObjects(externModules);
      for (final String moduleName : tempQueue) {
        if (this.getParseModuleForName(moduleName) != null) {
          InstantEditorPlugin.getDefault().log("Double module in tempQueue, check implementation of orderObjects(): " + moduleName);
          continue;
        }
        final Module externModule = externModules.get(moduleName);
        final String fileName = externModule.getFileName();
        // A module without a file name never enters the map.
        if (fileName == null) continue;
        if (!new File(fileName).exists()) {
          InstantEditorPlugin.getDefault().log("The file " + externModule.getFileName() + " in project " + ivProject.getName() +
              " though referenced in an extern-statement could not be found.");
          this.removeParseModuleFromMap(moduleName);
          continue;
        }
        ParseObject parent = null;
        final String parentsName = externModule.getParentsName();

        // Named parents come earlier in the order from orderObjects, so they are already in the
        // map unless they were skipped or unknown.
        if (parentsName != null) {
          parent = this.getParseModuleForName(parentsName);
        } else {
          // orderObjects drops the key "GLOBAL", so this branch is taken only for a differently
          // cased spelling of it.
          if (moduleName.equalsIgnoreCase("GLOBAL")) {
            parent = this.iniFile;
          } else {
            parent = this.globalModule;
          }
        }
        
        final ParseModule parseModule = new ParseModule(moduleName, fileName, parent);
        // A null parent means the named parent is not in the map. The module is still registered
        // but hangs under no parent.
        if (parent != null) {
          parent.addChild(parseModule);
        } else {
          InstantEditorPlugin.getDefault().log("Could not find the parent-module \"" + parentsName + "\" for module \"" + moduleName + "\"");
        }
        this.addParseModuleToMap(parseModule);
        if (forceQueueCreation || "background".equals(InstantEditorPlugin.getDefault().getParseType())) {
          // other parse types queue modules on demand
          parseQueue.add(parseModule);
        }
      }
    }
  }

  
  /**
   * GLOBAL is put back right away so lookups of "GLOBAL" keep working while the map is rebuilt.
   */
  private void resetModuleMap() {
    this.moduleMap.clear();
    this.startModules.clear();
    this.addParseModuleToMap(this.globalModule);
  }

  /**
   * Empty names are skipped. A missing file gets problem 0, naming the file, on the project, and
   * the loop continues with the next file. Each parsed file is tagged through numFileParsed.
   */
  private void parseNumFiles(final Map<String, Map<String, NumBlock>> numBlocksInFiles) {
    final String[] numFilenames = ivProject.getNumFiles();
    final NumParserStarter parser = new NumParserStarter(this, this);
    for (String numFilename : numFilenames) {
      if (numFilename.equals("")) continue;
      try {
        final IFile numFile = this.ivProject.getFileForFilename(numFilename);
        parser.parseNumFile(numFile, numBlocksInFiles);
        numFileParsed(numFile);
      } catch (final FileNotFoundException e) {
        InstantEditorPlugin.getDefault().log(e);
        InstantEditorPlugin.createProblemMarker(this.projectResource, 0, new Object[] {numFilename});
      }
    }
  }
  
  /**
   * Stores the "parsed" session property under PARSED_PROPKEY; a failure is only logged.
   */
  private static void numFileParsed(final IFile numFile) {
    try {
      numFile.setSessionProperty(InstantEditorPlugin.PARSED_PROPKEY, "parsed");
    } catch (final CoreException e) {
      InstantEditorPlugin.getDefault().log(e);
    }
  }

  private void parseProjectStartFile(final boolean forceQueueCreation) throws IOException {
    // The ext-file is parsed first. Without one, the start file itself carries the extern
    // statements. The start file is parsed as GLOBAL either way. The queue stays locked from the
    // ext-file to the end of the start file, so the EXTChangeReparser that the ext-file schedules
    // also sees the start file's extern statements.
    final String cxpFilename = ivProject.getStartFile();
    synchronized (parseQueue) {
      parseExtFile(forceQueueCreation);
      this.currentObject = this.globalModule;
      try {
        // Throws FileNotFoundException, an IOException, when the start file cannot be resolved;
        // that is logged and rethrown below.
        final String uniqueFileName = ivProject.getUniqueFileName(cxpFilename);
        // Holds the modules that enclose the start file. Each popped entry's file is parsed with
        // open, queue forcing and isStartFile all false before the start file itself.
        final Stack<Module> parseStack = ParserStarter.getFilesParents(uniqueFileName, model);
        while (!parseStack.empty())
          parseFile(parseStack.pop().getFileName(), false, false, false);
        // The start file is parsed as the current GLOBAL module, with isStartFile true so its
        // modules are recorded in startModules.
        parseFile(cxpFilename, true, forceQueueCreation, true);
      } catch (final IOException e) {
        InstantEditorPlugin.getDefault().log("The given cxp-file " + cxpFilename + " could not be read properly.", e);
        throw e;
      } catch (final RecognitionException e) {
        InstantEditorPlugin.getDefault().log(e);
      }
    }
  }
  /**
   * Returns false without parsing when no ext file is configured. Otherwise it parses the ext
   * file, which takes parseFile's extern branch because the filename equals the ext file: the
   * model's modules are reset and an EXTChangeReparser is scheduled. Read errors are rethrown and
   * syntax errors only logged. The queue lock is re-entrant, so calling this from
   * parseProjectStartFile keeps it held.
   */
  public boolean parseExtFile(final boolean forceQueueCreation) throws IOException {
    final String extFile = this.ivProject.getExtFile();
    if (extFile == null || extFile.isEmpty()) {
      return false;
    } 
    synchronized (parseQueue) {
      try {
        parseFile(extFile, true, forceQueueCreation, false);
      } catch (final IOException e) {
        InstantEditorPlugin.getDefault().log("The given ext-file " + extFile + " could not be read properly.", e);
        throw e;
      } catch (final RecognitionException e) {
        InstantEditorPlugin.getDefault().log(e);
      }
    }
    return true;
  }
  
  /**
   * Maps each file open in an editor to the modules it contains and collects, per module, the
   * dependees the current reparsing strategy reports. It returns their names. A file that cannot
   * be resolved is logged and skipped.
   */
  public Set<String> getOpenObjectsAndDependees() {
    final Set<IFile> openedFiles = ivProject.getOpenedFiles();
    final Set<Module> openModules = new HashSet<Module>();
    for (final IFile openedFile : openedFiles) {
      try {
        Set<String> moduleNames = this.model.getModuleNamesForFilename(ivProject.getUniqueFileName(openedFile.getLocation().toString()));
        if (moduleNames != null) {
          for (final String moduleName : moduleNames) {
            final Module module = this.model.getModuleByName(moduleName);
            openModules.addAll(this.getReparsingStrategy().getDependees(module));
          }
        }
      } catch (final FileNotFoundException e) {
        InstantEditorPlugin.getDefault().log(e);
      }
    }
    final Set<String> returnSet = new HashSet<String>();
    for (final Module openModule : openModules) {
      returnSet.add(openModule.getName());
    }
    return returnSet;
  }
  
  /**
   * Orders module names so each parent precedes its children. Take any remaining name and climb
   * through known parents, pushing each child, until the parent is unknown, already on the stack
   * or "GLOBAL". Then add the top ancestor and pop the children after it. Example: C's parent is
   * B, B's parent is A, A's parent is GLOBAL; picking C pushes C and B, adds A, then B, then C,
   * giving [A, B, C].
   */
  private List<String> orderObjects(final Map<String, Module> externModules) {
    final Set<String> moduleNames = new HashSet<String>(externModules.keySet());
    moduleNames.remove("GLOBAL");
    final List<String> resultList = new ArrayList<String>();
    final Stack<String> dependentModules = new Stack<String>();
    while (!moduleNames.isEmpty()) {
      String moduleName = moduleNames.iterator().next();
      String modulesParentsName = externModules.get(moduleName).getParentsName();
      // The stack check ends the climb on cyclic parents. For example, if A's parent is B and B's
      // parent is A, picking A yields [B, A] and terminates.
      while (externModules.containsKey(modulesParentsName)
          && !dependentModules.contains(modulesParentsName)
          && !("GLOBAL".equals(modulesParentsName))) {
            dependentModules.push(moduleName);
            moduleNames.remove(moduleName);
            moduleName = modulesParentsName;
            modulesParentsName = externModules.get(moduleName).getParentsName();
      }
      this.addStringIfNeccesary(moduleName, resultList);
      moduleNames.remove(moduleName);
      while (!dependentModules.empty()) this.addStringIfNeccesary(dependentModules.pop(), resultList);
    }
    return resultList;
  }
  
  /**
   * Keeps only the first occurrence; a parent reached again through another child is not added
   * twice.
   */
  private void addStringIfNeccesary(final String moduleName, final List<String> resultList) {
    if (!resultList.contains(moduleName)) resultList.add(moduleName);
  }
  
  /**
   * Drains the parse queue. Several processors may be scheduled; they take turns item by item
   * through the queue lock.
   */
  private class ParseQueueProcessor extends WorkspaceJob {
        public ParseQueueProcessor(final String name) {
            super(name);
        }
        
        @Override
        public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
            try {
                synchronized (parseQueue) {
                  canceled = false;
                }
                processParseQueue(monitor);
                return Status.OK_STATUS;
            } catch(final Exception e) {
                InstantEditorPlugin.getDefault().log(e);
                return Status.CANCEL_STATUS;
            } finally {
              monitor.done();
            }
        }
        
      /** 
       * Returns whether the parseQueue List is empty under synchronization on the list 
       */
      private boolean synchronizedIsEmpty(final List<ParseObject> queue) {
        synchronized (queue) {
          return queue.isEmpty();
        }
      }
        
        /**
         * First waits until any pending EXTChangeReparser has rebuilt the module hierarchy. Then
         * it takes items one at a time under the queue lock. Unparsed ancestors are moved to the
         * front first, modules are parsed individually, and consecutive configuration objects are
         * reparsed together.
         */
        private void processParseQueue(final IProgressMonitor monitor) {
          final SubMonitor subMonitor = SubMonitor.convert(monitor);
          subMonitor.setTaskName("Parsing Files");
          synchronized (parseQueue) {
            subMonitor.setWorkRemaining(parseQueue.size());
          }
          BackgroundParsing.this.getOpenObjectsAndDependees();

          boolean extReparsed = false;
          reparseLoop:
            do {
              // await returns true once the latch reaches zero, and the next pass leaves the loop.
              // Canceling during the wait empties the queue and returns; an interrupt stops the
              // waiting and continues with the queue.
              if (extReparsed) break;
              try {
                extReparsed = BackgroundParsing.this.extReparseLatch.await(1000, TimeUnit.MILLISECONDS);
                if (monitor.isCanceled()) {
                  synchronized (parseQueue) {
                    parseQueue.clear();
                  }
                  InstantEditorPlugin.getDefault().log("Monitor for processing parseQueue canceled");
                  return;
                }
              } catch (final InterruptedException e) {
                InstantEditorPlugin.getDefault().log("Waiting on extReparseLatch failed.", e);
                break reparseLoop;
              }
              
            } while (true);
          
          queueLoop:
          while (!synchronizedIsEmpty(parseQueue)) {
            if (monitor.isCanceled()) {
              // stop all parsing
              synchronized (parseQueue) {
                parseQueue.clear();
              }
              break queueLoop;
            }
            
            synchronized (parseQueue) {
              try {
                if (parseQueue.isEmpty()) continue queueLoop;
                BackgroundParsing.this.currentObject = parseQueue.get(0);
                // check if the files of the ParseObject's parents are already parsed, if not reorder parseQueue
                while (BackgroundParsing.this.currentObject.getParent() != null && BackgroundParsing.this.currentObject.getParent().getFileName() != null && !ivProject.isParsed(BackgroundParsing.this.currentObject.getParent().getFileName())) {
                  BackgroundParsing.this.currentObject = BackgroundParsing.this.currentObject.getParent();
                  // A parent whose file has disappeared is first relocated through the extern
                  // statements. If that fails, it is cut out of the hierarchy with its children
                  // moved up, and the climb restarts from the queue's front.
                  if (!new File(currentObject.getFileName()).exists()) {
                    if (!recalculateObjectsFilename(currentObject)) {
                      InstantEditorPlugin.getDefault().log("Unable to restore the filename of " + currentObject);
                      removeParseObjectFromHierarchy(currentObject);
                      currentObject = parseQueue.get(0);
                      subMonitor.setWorkRemaining(parseQueue.size());
                      continue;
                    }
                  }
                  parseQueue.add(0, BackgroundParsing.this.currentObject);
                  subMonitor.setWorkRemaining(parseQueue.size());
                }
                
                // The object parsed is always at index 0, either as the original front or as the
                // ancestor just inserted, so removing index 0 afterwards drops exactly that
                // object.
                if (BackgroundParsing.this.currentObject instanceof ParseModule) {
                  parseFile(BackgroundParsing.this.currentObject.getFileName(), true, false,
                      BackgroundParsing.this.startModules.contains(((ParseModule) BackgroundParsing.this.currentObject).getName().toLowerCase()));
                  parseQueue.remove(0);
                  subMonitor.worked(1);
                } else {
                  // dealing with ini-File or numFiles
                  boolean isConfigFile = false;
                  while (true) {
                    if (iniFile.equals(currentObject) || numFiles.contains(currentObject)) {
                      // all queued config files are reparsed together below
                      isConfigFile = true;
                      parseQueue.remove(0);
                      subMonitor.worked(1);
                      if (!parseQueue.isEmpty()) {
                        currentObject = parseQueue.get(0);
                      } else {
                        currentObject = null;
                        break;
                      }
                    } else {
                      break;
                    }
                  }
                  if (isConfigFile) {
                    currentObject = iniFile;
                    // The model is prepared before the configuration is parsed again. The start
                    // file is then reparsed too, unless GLOBAL is already queued to be parsed
                    // anyway.
                    model.prepareConfigurationForReparse();
                    BackgroundParsing.this.parseConfiguration();
                    if (!parseQueue.contains(BackgroundParsing.this.getParseModuleForName("GLOBAL"))) {
                      InstantEditorPlugin.getDefault().log("Did not recognize cxp: " + parseQueue + "\nparsing it anyway...");
                      BackgroundParsing.this.currentObject = BackgroundParsing.this.getParseModuleForName("GLOBAL");
                      BackgroundParsing.this.parseProjectStartFile(false);
                    }
                  } else {
                    InstantEditorPlugin.getDefault().log("Not defined ParseObject:" + currentObject);
                    continue queueLoop;
                  }
                    
                }
              } catch(final IOException e) {
                InstantEditorPlugin.getDefault().log(e);
                InstantEditorPlugin.getDefault().log("File " + BackgroundParsing.this.currentObject.getFileName() + " will be skipped, as it could not be read properly.");
                parseQueue.remove(BackgroundParsing.this.currentObject);
              } catch (final ModuleInheritanceException e) {
                ParseObject obj = parseQueue.get(0);
                if (obj instanceof ParseModule) {
                    ParseModule module = (ParseModule) obj;
                    final String modulesName = module.getName();
                    parseQueue.remove(0);
                    removeParseModuleFromMap(modulesName);
                    final ParseModule parent = getParseModuleForName(e.getParentName());
                    final ParseModule correctModule = new ParseModule(modulesName, module.getFileName(), parent);
                    module = null;
                    addParseModuleToMap(correctModule);
                    if (parent != null) {
                      parseQueue.add(0, correctModule);
                      reorderQueue(parseQueue);
                    }
                } else {
                    InstantEditorPlugin.getDefault().log(
                        "ModuleInheritanceException thrown by a non-module", e);
                    reorderQueue(parseQueue);
                }
              } catch (final RecognitionException e) {
                InstantEditorPlugin.getDefault().log(e);
              }
            }
          }
        }

      /**
       * Splices the object out of the hierarchy: each child is re-parented to the object's parent
       * and added to it, or left without a parent when the object had none.
       */
      private void removeParseObjectFromHierarchy(final ParseObject object) {
        final ParseObject parent = object.getParent();
        if (parent != null) parent.removeChild(object);
        final Set<ParseObject> children = object.getChildren();
        for (final ParseObject child : children) {
          child.resetParent(parent);
          if (parent != null) parent.addChild(child);
        }
      }
    }
  
  /**
   * Runs after extern statements have been parsed. It rebuilds the ParseModule hierarchy and
   * reparses the open files of modules that did not exist before.
   */
  private class EXTChangeReparser extends WorkspaceJob {

    private final Set<String> oldModuleSet;
    private final boolean forceQueueCreation;

    public EXTChangeReparser(final Set<String> oldModuleSet, final boolean forceQueueCreation) {
      super("Reparsing for ext");
      this.oldModuleSet = oldModuleSet;
      this.forceQueueCreation = forceQueueCreation;
    }

    @Override
    public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
      try {
        // Even a canceled run reaches the finally below, so waiters on extReparseLatch are always
        // released.
        if (canceled) return Status.CANCEL_STATUS;
        generateParsingInformation(forceQueueCreation);
        // Only a model that held modules before the reset can have new ones. For example, old
        // {GLOBAL, A} and new {GLOBAL, A, B} make B's file reparse if it is open in an editor.
        if (oldModuleSet.size() > 0) {
          final Map<String, Module> newModuleMap = model.getModules();
          final Set<String> newModuleSet = new HashSet<String>(newModuleMap.keySet());
          newModuleSet.removeAll(oldModuleSet);
          final Set<IFile> openedFiles = ivProject.getOpenedFiles();
          for (String moduleName : newModuleSet) {
            final String newModuleFilename = model.getModuleByName(moduleName).getFileName();
            try {
              final IFile moduleFile = ivProject.getFileForFilename(newModuleFilename);
              if (openedFiles.contains(moduleFile))
                reparseFile(moduleFile);
            } catch (final FileNotFoundException e) {
              InstantEditorPlugin.getDefault().log(e);
            }
          }
        }
      } finally {
        extReparseLatch.countDown();
      }
      return Status.OK_STATUS;
    }
    
  }

  /**
   * Parses one file for currentObject: lock it, build a fresh lexer and parser, scan doc comments,
   * run script(), rewrite offsets and scan each module tree. The finally block below reports
   * completion and unlocks. open is passed to the parser as saveImplementationPoints and to the
   * offset rewriter. forceQueueCreation matters only on the extern-statement branch.
   */
  private void parseFile(final String filename, final boolean open, final boolean forceQueueCreation, final boolean isStartFile)
  throws IOException, RecognitionException {
    InstantEditorPlugin.getDefault().logInfo("Parsing " + filename + "...");
    ivProject.lockFile(filename);
    CyriMexTreeAlgorithms.registerErrorListener(this);
    try {
      this.configureLexerAndParser(open, filename, isStartFile);
    } catch (final IOException e) {
      // Configuration failed before the second try, so its finally would not unlock; this is done
      // here before rethrowing.
      ivProject.unlockFile(filename);
      ivProject.disconnect(filename);
      throw e;
    }
    try {
      // The result is used later, when each module tree is post-processed.
      final Map<SymbolType, Map<String, DocComment>> docComments = commentScanner.scanForDocComments(this, model);
      CommonTree tree;
      // The extern branch is taken when the filename is the configured ext file, or when there is
      // no ext file and the current object is the GLOBAL module. In a project with ext file x.ext,
      // parsing x.ext takes the extern branch and parsing the start file as GLOBAL takes this one.
      if (
            ((ivProject.getExtFile() != null && !ivProject.getExtFile().isEmpty())
              || !(this.currentObject instanceof ParseModule)
              || !("GLOBAL".equals(((ParseModule)this.currentObject).getName())))
            && (ivProject.getExtFile() == null || ivProject.getExtFile().isEmpty() || !ivProject.getExtFile().equals(filename))
      ) {
        // we're parsing neither the ext-file nor GLOBAL of a project without ext-file
        this.model.prepareModulesForReparse(filename);
        final CyriMexParser.script_return script = backgroundParser.script();
        tree = (CommonTree) script.getTree();
      } else {
        // we're parsing the extern statements, so let's find out what has changed
        final Map<String, Module> oldModuleMap = this.model.resetModuleMap();
        final CyriMexParser.script_return script = backgroundParser.script();
        tree = (CommonTree) script.getTree();
        // The thrown InterruptedException is caught by the catch below and logged. The finally
        // block still unlocks the file.
        if (canceled) throw new InterruptedException(); 
        ParserStarter.checkExternStatements(tree, this.model, backgroundParser);
        if (canceled) throw new InterruptedException();
        // A fresh latch makes processParseQueue and markUnusedFiles wait until EXTChangeReparser
        // has rebuilt the module hierarchy. The reset left the modules known before (more than
        // GLOBAL) empty while their files still count as parsed, so they are all queued again.
        this.extReparseLatch = new CountDownLatch(1);
        // The latch is replaced before the job is scheduled, so the waiting loops see a count of
        // one until the job counts it down.
        final WorkspaceJob extReparser = new EXTChangeReparser(oldModuleMap.keySet(), forceQueueCreation || oldModuleMap.size() > 1);
        this.subJobs.add(extReparser);
        extReparser.setPriority(Job.BUILD);
        extReparser.schedule();
      }
      // Both early returns still pass through the finally block, which reports completion and
      // unlocks the file.
      if (canceled) return;
      if (tree == null) return;
      
      // Configuration objects are rewritten with an empty module name.
      CyriMexTreeOffsetRewriter.rewrite(ivProject, (CyriMexTree) tree, model, (currentObject instanceof ParseModule)
        ? ((ParseModule) currentObject).getName() : "", filename, BackgroundParsing.this, open);
      
      parseModulesInTree(tree, filename, docComments, this);
    } catch (final Exception e) {
      
      InstantEditorPlugin.getDefault().log("Exception occured while parsing " + filename, e);
      if (e instanceof RecognitionException) throw (RecognitionException) e;
    }
    finally {
      
      try {
        // When canceled, the exception skips the completion notifications and the redesign
        // collection, but the unlock below still runs.
        if (canceled) throw new InterruptedException();
        this.ivProject.completedParsingFile(filename);
        CalledByListener.getCalledByListenerForModel(model).completedParsingFile(filename);
        final IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();

        // An optional, preference-controlled check of the module's windows; its report goes to
        // standard output.
        if (currentObject instanceof ParseModule && store.getBoolean("redesign_collector")) {
          final RedesignDataCollector redesignDataCollector = new RedesignDataCollector(System.out);
          redesignDataCollector.addErrorListener(this);
          redesignDataCollector.setToleranceThreshold(store.getInt("tolerance_threshold"));
          redesignDataCollector.checkModulesWindows(model.getModuleByName(((ParseModule) currentObject).getName()));
        }
        
        fireCompletedParsingFile(filename);
      } catch (final Exception e) {
        InstantEditorPlugin.getDefault().log(e);
      } finally {
        // This unlock pairs with the lockFile call at the top of parseFile and runs on every path
        // out of the method once the lexer and parser are configured.
        ivProject.unlockFile(filename);
        ivProject.disconnect(filename);
      }
    }
  }
  
  /**
   * Holds the listener lock while notifying, so adding or removing a listener waits until every
   * listener has been called.
   */
  private void fireCompletedParsingFile(final String filename) {
    synchronized (fileListeners) {
      for (final IParserFileListener fileListener : this.fileListeners) {
        fileListener.completedParsingFile(filename);
      }
    }
  }

  /**
   * Takes the steps that follow script() in parseFile for the tree of a file's text that the
   * editor's reconciler parsed: the doc comments, the trees' positions, the scans of each module
   * and the completion listeners. The module is the one whose file it is, as in parseFile; the
   * problems go to the reconciler's listener, whose text they are placed in.
   */
  public void completeParsing(final CommonTree tree, final CommonTokenStream tokens, final String filename, final IParserErrorListener errorListener) {
    // The module name is that of a module whose file is this filename; if several match, the one
    // seen last in map iteration order wins. It stays empty when none matches. Unlike parseFile,
    // this neither locks the file nor changes currentObject.
    String moduleName = "";
    for (final ParseModule module : moduleMap.values())
      if (filename.equals(module.getFileName())) moduleName = module.getName();
    final Map<SymbolType, Map<String, DocComment>> docComments = new DocCommentScanner(tokens).scanForDocComments(errorListener, model);
    CyriMexTreeOffsetRewriter.rewrite(ivProject, (CyriMexTree) tree, model, moduleName, filename, errorListener, true);
    parseModulesInTree(tree, filename, docComments, errorListener);
    ivProject.completedParsingFile(filename);
    CalledByListener.getCalledByListenerForModel(model).completedParsingFile(filename);
    fireCompletedParsingFile(filename);
  }

  /**
   * Module trees are searched only at the root and among its direct children.
   */
  private void parseModulesInTree(final CommonTree tree, final String initialSource, final Map<SymbolType, Map<String, DocComment>> docComments,
      final IParserErrorListener errorListener) {
    if (tree.getType() != CyriMexParser.MODULE_TREE) {
      for (final Object child : tree.getChildren()) {
        if (((CommonTree) child).getType() == CyriMexParser.MODULE_TREE) {
          final CommonTree moduleTree = (CommonTree) child;
          parseModuleTree(moduleTree, initialSource, docComments, errorListener);
        }
      }
    } else {
      parseModuleTree(tree, initialSource, docComments, errorListener);
    }
  }
  
  /**
   * The module name is the text of the first child of the tree's first child. Each scan runs only
   * when enabled in the plugin preferences. The unused-variable scan and post-processing always
   * run, and moduleFinished comes last.
   */
  private void parseModuleTree(final CommonTree moduleTree, final String filename, final Map<SymbolType, Map<String, DocComment>> docComments,
      final IParserErrorListener errorListener) {
    final String moduleName = moduleTree.getChild(0).getChild(0).getText();
    final InstantEditorPlugin plugin = InstantEditorPlugin.getDefault();
    
    if (plugin.isCommandScanningEnabled())
      ParserStarter.parseForIVCommands(moduleTree, moduleName, errorListener, model, filename);
          
    if (plugin.isSetFormatScanningEnabled())
      ParserStarter.parseForSetFormat(moduleTree, errorListener);
          
    if (plugin.isAttachScanningEnabled())
      ParserStarter.parseForAttaches(moduleTree, moduleName, errorListener, model, filename);
   
    if (plugin.isImageFilenameScanningEnabled())
      ParserStarter.parseForImageFilenames(moduleTree, errorListener, ivProject.getImagePath(), ivProject.getSearchPath(), filename, model, moduleName);
  
    if (plugin.isEmptyCaseScanningEnabled())
      ParserStarter.parseForEmptyCaseStatements(moduleTree, errorListener, filename, moduleName);
  
    if (plugin.isWidgetScanningEnabled())
      ParserStarter.parseForWidgets(moduleTree, moduleName, errorListener, model, filename);
  
    if (plugin.isProvideUseScanningEnabled())
      ParserStarter.parseForPovideUses(moduleTree, errorListener, model, moduleName);

    ParserStarter.parseForUnusedVariables(moduleTree, model, errorListener);
    ParserStarter.postProcessModule(model.getModuleByName(moduleName), errorListener, docComments);
    // the scans are the module's last calculation: its listeners (the outline) read it again
    model.moduleFinished(moduleName);
  }
  
  /**
   * Builds a fresh lexer and parser for each file. The expected problems of the previous file are
   * cleared so they cannot hide problems here. Every listener is registered before switchToFile,
   * which starts reading and reports to startParsingFile.
   */
  private void configureLexerAndParser(final boolean open, final String filename, final boolean isStartFile) throws IOException {
    this.backgroundLexer = new CyriMexLexer();
    this.expectedProblemMap.clear();
    this.backgroundLexer.addExpectedProblemListener(this);
    this.backgroundLexer.addErrorListener(this);
    // we don't have the original IFile, so infer encoding from project
    try {
      // If the charset cannot be read, this is logged and the lexer keeps its default encoding.
      backgroundLexer.setEncoding(this.projectResource.getDefaultCharset());
    } catch (CoreException e) {
      InstantEditorPlugin.getDefault().log("Failed to install default encoding in project " +
        projectResource.getName(), e);
    }
    this.backgroundLexer.addFileListener(this.ivProject);
    this.backgroundLexer.addTaskListener(this.ivProject);
    this.ivProject.configureLexer(this.backgroundLexer);
    final CommonTokenStream tokenStream = new CommonTokenStream(this.backgroundLexer);
    this.commentScanner = new DocCommentScanner(tokenStream);
    this.backgroundParser = new CyriMexParser(tokenStream);
    this.backgroundParser.setTreeAdaptor(treeAdaptor);
    this.backgroundParser.setModel(model);
    this.backgroundParser.addModelListener(model);
    this.backgroundParser.addModelListener(new ModelListenerAdapter() {
      // A provider whose file is not parsed yet is queued at once so its declarations become
      // available.
      public void providerAdded(final String module, final Token providerToken) {
        final Module provider = model.getProvider(providerToken.getText());
        final String providerName = provider.getName();
        final ParseModule providerParseModule = getParseModuleForName(providerName);
        if (providerParseModule != null && !ivProject.isParsed(providerParseModule.getFileName()))
          addObjectsToParseQueueAndParse(Lists.newArrayList((ParseObject)providerParseModule));
      }
      public void moduleImplementationAdded(final String moduleName, final PositionInFile position) {
        // GLOBAL's file is taken from where its implementation is found.
        if ("GLOBAL".equalsIgnoreCase(moduleName)) {
          globalModule.setFileName(position.getFilename());
        }
        if (isStartFile)
          startModules.add(moduleName.toLowerCase());
      }
    });
    backgroundParser.addExternStatementsListener(model);
    backgroundParser.addErrorListener(this);
    backgroundParser.setValidityChecker(this);
    // Implementation points are saved only for files parsed as open.
    backgroundParser.saveImplementationPoints(open);
    
    // The module name is set only while a module is the current object; configuration objects
    // leave it unset.
    if (this.currentObject instanceof ParseModule)
      this.backgroundParser.setModulesName(((ParseModule) currentObject).getName());
    
    this.backgroundParser.setIsStartFile(isStartFile);
    this.backgroundParser.setInitialSourceName(filename);
    this.backgroundLexer.addFileListener(this);
    this.backgroundLexer.switchToFile(filename);
  }
  
  /**
   * Moves the modules of the given file to the front of the queue and makes sure a processor runs.
   * It returns true when the file is already parsed or has been prioritized. It returns false when
   * the parse type is "none", the wait is interrupted, the monitor is canceled, or the file
   * belongs to no module.
   */
  public boolean setPriority(final IFile file, final IProgressMonitor monitor) {
    if ("none".equals(InstantEditorPlugin.getDefault().getParseType())) return false;
    try {
      this.subJobMonitors.add(monitor);
      boolean init = false;
      do {
        try {
          if (init) break;
          // Waits in one-second slices so cancellation through the monitor is noticed while the
          // initial parse runs.
          init = this.initializeLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (final InterruptedException e) {
          InstantEditorPlugin.getDefault().log(e);
          return false;
        }
        if (monitor.isCanceled()) {
          InstantEditorPlugin.getDefault().log("Monitor for setting priority canceled");
          return false;
        }
      } while (true);
      
      if (CyriMexProject.isParsed(file)) return true;
      
      final Set<String> modules = this.model.getModuleNamesForFilename(file.getLocation().toString());
      if (modules == null || modules.size() == 0) return false;
      
      synchronized (this.parseQueue) {
          // Checked again under the lock because a processor may have parsed the file since the
          // first check.
          if (CyriMexProject.isParsed(file)) return true;
          for (String moduleName : modules) {
            final ParseModule module = this.getParseModuleForName(moduleName);
            this.getReparsingStrategy().setPriority(module, this.parseQueue);
          }
          // Reordering puts the unparsed parents of the moved modules back ahead of them.
          reorderQueue(this.parseQueue);
          // A running initial job counts as running because it schedules a processor when it
          // finishes.
          boolean isBackgroundJobRunning = this.getState() == Job.RUNNING;
          synchronized (subJobs) {
            if (!isBackgroundJobRunning) {
              for (WorkspaceJob job : this.subJobs) {
                if (job.getState() == Job.RUNNING) {
                  isBackgroundJobRunning = true;
                  break;
                }
              }
            }

            if (!isBackgroundJobRunning) {
              final WorkspaceJob job = new ParseQueueProcessor("Parsing for " + file.getName());
              this.subJobs.add(job);
              job.setPriority(Job.BUILD);
              job.schedule();
            }
          }
          return true;
      }
    } finally {
      this.subJobMonitors.remove(monitor);
    }
  }
  
  /**
   * Keeps the first occurrence of each object, by equals and hashCode, and preserves order in
   * place. For example, [A, B, A, C] becomes [A, B, C].
   */
  public static void deleteDuplicates(final List<ParseObject> parseList) {
    final Set<ParseObject> testSet = new HashSet<ParseObject>();
    final List<ParseObject> resultList = new LinkedList<ParseObject>();
    for (final ParseObject moduleToTest : parseList) {
      if(testSet.add(moduleToTest)) resultList.add(moduleToTest);
    }
    parseList.clear();
    parseList.addAll(resultList);
  }

  
  /**
   * Drains the given queue into parent-first order. For each entry, it climbs to the highest
   * ancestor that is neither already in the result nor parsed, adds it, then adds the descendants
   * it passed. Example: [C, D] with B as the unparsed parent of both becomes [B, C, D]. Callers
   * hold the queue lock.
   */
  private void reorderQueue(final List<ParseObject> queue) {
    final List<ParseObject> resultList = Collections.synchronizedList(new LinkedList<ParseObject>());
    final Stack<ParseObject> dependencyStack = new Stack<ParseObject>();
    ParseObject tempModule;
    while (!queue.isEmpty()) {
      tempModule = queue.remove(0);
      while (tempModule.getParent() != null && !resultList.contains(tempModule.getParent())
        && !ivProject.isParsed(tempModule.getParent().getFileName())) {
        dependencyStack.push(tempModule);
        tempModule = tempModule.getParent();
      }
      resultList.add(tempModule);
      while(!dependencyStack.empty()) {
        resultList.add(dependencyStack.pop());
      }
    }
    BackgroundParsing.deleteDuplicates(resultList);
    queue.clear();
    queue.addAll(resultList);
  }
  
  /**
   * Problems the lexer announced for the current file, keyed by line; cleared for each new file.
   */
  Multimap<Integer, ProblemObject> expectedProblemMap = HashMultimap.create();
  ProblemObjectComparator COMPARATOR = new ProblemObjectComparator();
  @Override
  public void expectProblem(final String sourceName, final int line, final int problemID, final String errorInfoString) {
    this.expectedProblemMap.put(Integer.valueOf(line), new ExpectedProblemObject(problemID, line, -1, -1, sourceName, errorInfoString));
    
  }

  @Override
  public void problemOccurred(final ProblemObject problem) {
    final Collection<ProblemObject> expectedProblems = this.expectedProblemMap.get(problem.line);
    boolean expected = false;
    for (final ProblemObject expectedProblem : expectedProblems) {
      if (COMPARATOR.compare(problem, expectedProblem) == 0)
        expected = true;
    }
    if (!expected)
      try {
        InstantEditorPlugin.createProblemMarker(ivProject.getFileForFilename(problem.filename), problem);
      } catch (final FileNotFoundException e) {
        InstantEditorPlugin.getDefault().log("Could not find the file " + problem.filename + " and therefore not mark this problem:\n" + problem.toString(), e);
      }
    
  }
  
  /**
   * Tells the parser whether a module may be used: it must be known, its ancestors with files must
   * not repeat a name, and its file must be parsed. The exception is the module currently being
   * parsed once its implementation has been seen. Its parent must be valid as well. The cycle
   * check runs before the recursion, so the recursion always ends.
   */
  public boolean isValid(final String moduleName) {
    final ParseModule parseModule = this.getParseModuleForName(moduleName);
    if (parseModule == null) return false;
    if (parseModule.getFileName() == null) return true;
    // GLOBAL is valid, as it has no file, it's initially empty
    ParseObject tempModule = parseModule.getParent();
    Set<String> parentNames = new HashSet<String>();
    parentNames.add(moduleName);
    while (tempModule instanceof ParseModule && tempModule.getFileName() != null) {
      // a module appearing twice among its ancestors means cyclic inheritance
      if(!parentNames.add(((ParseModule) tempModule).getName())) return false;
      tempModule = tempModule.getParent();
    }
    String parentName = null;
    if (parseModule.getParent() instanceof ParseModule) parentName = ((ParseModule) parseModule.getParent()).getName();
    final boolean currentlyInSameFile = parseModule.equals(this.currentObject) && model.getModuleByName(moduleName).isImplemented();
    if (!currentlyInSameFile && !this.ivProject.isParsed(parseModule.getFileName())) {
      return false;
    } else {
      if (parentName != null && !this.isValid(parentName))
        return false;
    }
    return true;
  }
  
  /**
   * Runs in its own job. An unknown project gets a new instance, which registers itself but is not
   * scheduled; only its project parse runs.
   */
  public static void parseProject(final IProject project) {
    new WorkspaceJob("Finding Parser for " + project.getName()) {
      @Override
      public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
        if (scheduledParser.containsKey(project)) { 
          final BackgroundParsing parser = scheduledParser.get(project);
          parser.parseProject();
        } else {
          final BackgroundParsing parser = new BackgroundParsing(project);
          parser.parseProject();
        }
        return Status.OK_STATUS;
      }
    }.schedule();
  }
  
  /**
   * Full reparse for every parse type except "background". It cancels running work and waits for
   * the queue lock to be released. It then runs a forced initial parse, which clears and refills
   * the queue, and schedules a processor.
   */
  private void parseProject() {
    if (!"background".equals(InstantEditorPlugin.getDefault().getParseType())) new WorkspaceJob("Parsing Project " + this.projectResource.getName()) {
      @Override
      public IStatus runInWorkspace(final IProgressMonitor monitor) throws CoreException {
        BackgroundParsing.this.cancelJobs();
        // Entering and leaving the block only waits until the current holder of the queue lets go.
        synchronized (BackgroundParsing.this.parseQueue) {
          // wait until the current holder of the queue lets go
        }
        canceled = false;
        try {
          BackgroundParsing.this.subJobMonitors.add(monitor);
          initialParse(true, monitor);
        } finally {
          BackgroundParsing.this.subJobMonitors.remove(monitor);
        }
        final WorkspaceJob job = new ParseQueueProcessor("Parsing project " + projectResource.getName());
        subJobs.add(job);
        job.schedule();
        return Status.OK_STATUS;
      }
    }.schedule();
  }

  
  /**
   * Reparses a single file with force set.
   */
  public void reparseFile(final IFile file) {
    final List<IResource> resourceList = new ArrayList<IResource>();
    resourceList.add(file);
    this.reparseFiles(resourceList, true);
  }
  
  /**
   * Builds the list of objects to reparse in a separate job, because the strategy blocks until
   * initialization has finished.
   */
  public void reparseFiles(final List<IResource> resourceList, final boolean force) { 
    new Job("Preparing Reparsing") {

      @Override
      protected IStatus run(final IProgressMonitor monitor) {
        if ("none".equals(InstantEditorPlugin.getDefault().getParseType())) return Status.OK_STATUS;
        final List<ParseObject> parseList = BackgroundParsing.this.getReparsingStrategy().getParseListForReparsing(resourceList, force);
        addObjectsToParseQueueAndParse(parseList);
        return Status.OK_STATUS;
      }
    }.schedule();
  }
  
  /**
   * Appends the list unless its first element is already queued, then schedules a processor unless
   * one of the sub-jobs is running. A null or empty list does nothing.
   */
  protected void addObjectsToParseQueueAndParse(final List<ParseObject> dependencyList) {
    if (dependencyList == null || dependencyList.size() == 0) return;

    synchronized (this.parseQueue) {
      if (!this.parseQueue.contains(dependencyList.get(0))) parseQueue.addAll(dependencyList);
    }
    boolean isBackgroundJobRunning = false;
    synchronized (this.subJobs) {
      for (WorkspaceJob job : this.subJobs) {
        if (job.getState() == Job.RUNNING) {
          isBackgroundJobRunning = true;
          break;
        }
      }
      if (!isBackgroundJobRunning) {
        final WorkspaceJob job = new ParseQueueProcessor("Reparsing in project " + projectResource.getName());
        this.subJobs.add(job);
        job.setPriority(Job.BUILD);
        job.schedule();
      }
    }
  }
  
  /**
   * Unused files with these lower-case extensions get problem 330 instead of the general 331.
   */
  public static final ImmutableSet<String> appsWhFileExtensions = new ImmutableSet.Builder<String>()
      .add("app", "cxp", "ext", "lod", "mod", "msg", "prm").build();
  
  /**
   * Marks files in the AppsWhPath directories that no module uses and that have not been parsed.
   * It first waits for the module hierarchy, like the queue processor, returning if the monitor is
   * canceled. Module files are compared as File objects, whose equality compares path names, so
   * the same file written with a different path counts as unused.
   */
  private void markUnusedFiles(final IProgressMonitor monitor) {
    final Set<File> usedFiles = new HashSet<File>();
    boolean extParsed = false;
    do {
      try {
        if (extParsed) break;
        extParsed = this.extReparseLatch.await(1000, TimeUnit.MILLISECONDS);
        if (monitor.isCanceled()) {
          InstantEditorPlugin.getDefault().log("Monitor for parsing canceled.");
          return;
        }
      } catch (final InterruptedException e) {
        InstantEditorPlugin.getDefault().log(e);
        break;
      }
    } while (true);
    for (ParseModule module : this.moduleMap.values()) {
      if (module.getFileName() == null) continue;
      final File file = new File(module.getFileName());
      usedFiles.add(file);
    }
    for (final String appsWhPathEntry : ivProject.getAppsWhPath()) {
      final File path = new File(appsWhPathEntry);
      final File[] files = path.listFiles();
      // listFiles() returns null if the path is no directory
      if (files != null) {
        for (final File file : files) {
          if (file.isDirectory()) {
            // TODO: mark unused directories --> we might check if they contain relevant files 
            continue;
          }
          if (!usedFiles.contains(file) && !this.ivProject.isParsed(file.getPath())) try {
            final IFile iFile = this.ivProject.getFileForFilename(file.getPath());
            int errorID = 331;
            final String extension = iFile.getFileExtension();
            if (extension != null && appsWhFileExtensions.contains(extension.toLowerCase())) {
              errorID = 330;
            }
            InstantEditorPlugin.createProblemMarker(iFile, errorID);
          } catch (FileNotFoundException e) {
            // shouldn't happen
            InstantEditorPlugin.getDefault().log(e);
          }
        }
      } else {
        InstantEditorPlugin.getDefault().log(String.format(
            "AppsWhPath = \"%s\" in project %s is no directory.", appsWhPathEntry, ivProject.getName()));
      }
    }
  }
  

  @Override
  public void startParsingFile(final String filename) {
    if (this.currentObject == this.iniFile) {
      this.iniFileNames.add(new File(filename));
    } else {
      this.model.rememberModuleInFile(((ParseModule) currentObject).getName(), filename);
    }
  }

  @Override
  public void completedParsingFile(final String filename) {
  }
  
  /**
   * Compares File objects, so the name must match the path the lexer reported.
   */
  public boolean isIniFileName(final String fileName) {
    return this.iniFileNames.contains(new File(fileName));
  }
  
  /**
   * Listeners added here are notified by fireCompletedParsingFile after each file; the list lock
   * keeps this from overlapping a notification.
   */
  public void addAppsWhFileListener(final IParserFileListener fileListener) {
    synchronized (this.fileListeners) {
      this.fileListeners.add(fileListener);
    }
  }

  public void removeAppsWhFileListener(final IParserFileListener fileListener) {
    synchronized (this.fileListeners) {
      this.fileListeners.remove(fileListener);
    }
  }
}
