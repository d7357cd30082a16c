package org.cyrimex.eclipse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IDocumentProviderExtension;
import org.cyrimex.parser.AbstractLexer;
import org.cyrimex.parser.BackgroundParsing;
import org.cyrimex.parser.FileNameResolver;
import org.cyrimex.parser.IParserFileListener;
import org.cyrimex.parser.IParserTaskListener;
import org.cyrimex.parser.call.CalledByListener;
import org.cyrimex.parser.model.IUniqueFileNameProvider;
import org.cyrimex.parser.model.CyriMexModel;

/**
 * This represents a project as IProject, but provides extra functionality for the CyriMex
 * instrumentation of the project. 
 */
@SuppressWarnings("restriction")
public final class CyriMexProject implements IUniqueFileNameProvider,
		IParserFileListener, IParserTaskListener{
	/*
	 * These form the identity and the properties of an CyriMexProject.
	 */
	private static final QualifiedName ROOTDIR_PROPKEY = new QualifiedName("org.cyrimex.eclipse", "rootdir");
	private static final QualifiedName START_FILE_PROPKEY = new QualifiedName("org.cyrimex.eclipse", "startfile");
	private static final QualifiedName INI_FILE_PROPKEY = new QualifiedName("org.cyrimex.eclipse", "inifile");
	private static final QualifiedName EXT_FILE_PROPKEY = new QualifiedName("org.cyrimex.eclipse", "extfile");
	private static final QualifiedName APPSWH_PATH_PROPKEY = new QualifiedName("org.cyrimex.eclipse", "appswhpath");
	private static final QualifiedName SYSTEM_PATH_PROPKEY = new QualifiedName("org.cyrimex.eclipse", "systempath");
	private static final QualifiedName IMAGE_PATH_PROPKEY = new QualifiedName("org.cyrimex.eclipse", "imagepath");
	private static final QualifiedName NUM_FILES_PROPKEY = new QualifiedName("org.cyrimex.eclipse", "numfiles");
	private static final QualifiedName IGNORED_PROBLEMS_PROPKEY = new QualifiedName("org.cyrimex.eclipse", "ignored_problem");
	private static final String problemSeparator = ",";
	/**
	 * One instance per project name, created lazily by getProjectForProjectName; the map is never
	 * pruned, so reset projects stay cached and are reused.
	 */
	private static final Map<String, CyriMexProject> singletonProjects = new HashMap<String, CyriMexProject>();
	
	/*
	 * These are used to make sure lookup of the java.io.File of an IFile and thus its parse status
	 * is done faster.
	 */
	private final IProject resource;
	private final Map<String, String> fileNameMap = new HashMap<String, String>();
	
	private final Set<IFile> filesOpen = new HashSet<IFile>();
	private final Map<String, ReentrantLock> fileParseLock = new HashMap<String, ReentrantLock>();
	
	private BackgroundParsing backgroundParser;
	private CyriMexModel model;
	
	public static String pathSeparator = ";";
	
	
	private CyriMexProject(IProject resource){
		this.resource = resource;
	}
	
	/**
	 * Returns null when the project lacks the CyriMex nature or its nature cannot be read;
	 * nothing is cached in that case, so a later call checks again.
	 */
	public static CyriMexProject getProjectForProjectName(String projectName){
		if(!singletonProjects.containsKey(projectName)){
			IProject resource = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			try {
				if(resource.getNature("org.cyrimex.eclipse.cyrimexNature") != null){//If the project is an cyrimex-project.
					CyriMexProject newProject = new CyriMexProject(resource);
					singletonProjects.put(projectName, newProject);
				}
			} catch (CoreException e) {
				/*If the project can't access the nature we shouldn't add it.*/
			}
		}
		return singletonProjects.get(projectName);
	}
	
	public static List<String> getProjectNames(){
		List<String> projectNames = new ArrayList<String>();
		for(IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()){
			try {
				if(p.getNature("org.cyrimex.eclipse.cyrimexNature") != null){//If the project is an instant-view-project.
					projectNames.add(p.getName());
				}
			} catch (CoreException e) {
				/*If the project can't access the nature we shouldn't add it.*/
			}
		}
		return projectNames;
	}
	
	public static Collection<CyriMexProject> getActiveProjects(){
		Set<CyriMexProject> projects = new HashSet<CyriMexProject>();
		for(CyriMexProject project : singletonProjects.values()){
			if(isProjectActive(project)){
				projects.add(project);
			}
		}
		return projects;
	}
	
	/**
	 * A project counts as inactive only after reset has cleared the model and the parser and no
	 * parser lookup is in progress.
	 */
	private static boolean isProjectActive(CyriMexProject project){
		if(project.model == null && !project.gettingBackgroundParsing 
				&& project.backgroundParser == null){//already cleaned up.
			return false;
		}
		return true;
	}
	
	/**
	 * Set while getBackgroundParsing runs so that a model created during that call does not
	 * request the parser again and recurse.
	 */
	private boolean gettingBackgroundParsing = false;
	public BackgroundParsing getBackgroundParsing(){
		gettingBackgroundParsing = true;
		if(backgroundParser == null){
			
			backgroundParser = BackgroundParsing.getScheduledBackgroundParsingForProject(resource);
			
		}
		gettingBackgroundParsing = false;
		return backgroundParser;
	}
	
	/**
	 * Creating the model also starts background parsing, unless this call comes from inside
	 * getBackgroundParsing.
	 */
	public CyriMexModel getCyriMexModel(){
		if(model == null){
			model = new CyriMexModel(this);
			if(!gettingBackgroundParsing){
				getBackgroundParsing();//parse if not already in project-initialization.
			}
		}
		return model;
	}
	
	/**
	 * All parsing jobs use this to make sure parsing is done atomically.
	 */
	private ReentrantLock getLockForParsingFile(String fileName) throws FileNotFoundException{
		// Throws FileNotFoundException for files outside the project, so callers get no lock for
		// such names.
		String uniqueFileName = getUniqueFileName(fileName);
		synchronized(fileParseLock){
			if(!fileParseLock.containsKey(uniqueFileName)){
				fileParseLock.put(uniqueFileName, new ReentrantLock(true));
			}
			return fileParseLock.get(uniqueFileName);
		}
	}
	
	public boolean tryLockFile(String fileName) throws FileNotFoundException{
		return getLockForParsingFile(fileName).tryLock();
	}
	
	public void lockFile(String fileName) throws FileNotFoundException{
		getLockForParsingFile(fileName).lock();
	}
	
	/**
	 * Must be called by the thread holding the lock; otherwise ReentrantLock throws
	 * IllegalMonitorStateException.
	 */
	public void unlockFile(String fileName) throws FileNotFoundException{
		getLockForParsingFile(fileName).unlock();
	}
	
	public String getStartFile(){
		return loadPersistentStringProperty(START_FILE_PROPKEY, getDefaultStartFile());
	}
	
	public void setStartFile(String startFile){
		storePersistentStringProperty(START_FILE_PROPKEY, startFile);
	}
	
	/** Returns the current rootdir, or the project location if none is set.
	 * 
	 * @return the path of the rootdir used as the root of the working directory tree.*/
	public String getRootDir(){
		return loadPersistentStringProperty(ROOTDIR_PROPKEY, getDefaultRootDir());
	}
	
	public void setRootDir(String rootDir){
		storePersistentStringProperty(ROOTDIR_PROPKEY, rootDir);
	}
	
	public String getIniFile(){
		return loadPersistentStringProperty(INI_FILE_PROPKEY, getDefaultIniFile());
		
	}
	
	public void setIniFile(String iniFile){
		storePersistentStringProperty(INI_FILE_PROPKEY, iniFile);
	}
	
	public String getExtFile() {
		return loadPersistentStringProperty(EXT_FILE_PROPKEY, "");
	}
	
	public void setExtFile(String file) {
		storePersistentStringProperty(EXT_FILE_PROPKEY, file);
	}
	
	/**
	 * An unset property gives "", which splits to a single empty entry, not an empty array.
	 */
	public String[] getAppsWhPath(){
		String[] s = loadPersistentStringProperty(APPSWH_PATH_PROPKEY, "").split(pathSeparator);
		return trimPaths(s);
	}
	
	public String[] getSystemPath(){
		String[] s = loadPersistentStringProperty(SYSTEM_PATH_PROPKEY, "").split(pathSeparator);
		return trimPaths(s);
	}

	public String[] getImagePath(){
		String[] s = loadPersistentStringProperty(IMAGE_PATH_PROPKEY, "").split(pathSeparator);
		return trimPaths(s);
 	}

	public String[] getNumFiles(){
		String[] s = loadPersistentStringProperty(NUM_FILES_PROPKEY, "").split(pathSeparator);
		return trimPaths(s);
 	}
	
	/**
	 * Strips paths of quotes, if they are first and last in the path.
	 */
	private String[] trimPaths(String[] paths) {
		for (int i = 0; i < paths.length; i++) {
		// The length check covers the empty entry produced by splitting an unset property.
		if(paths[i].length() >0 && paths[i].charAt(0) == '"' && paths[i].charAt(paths[i].length()-1) == '"'){
				paths[i] = paths[i].substring(1, paths[i].length()-1);
			}
		}
		return paths;
	}

	public void setSystemPath(String path){
		storePersistentStringProperty(SYSTEM_PATH_PROPKEY, path);
	}
	
	public void setAppsWhPath(String path){
		storePersistentStringProperty(APPSWH_PATH_PROPKEY, path);
	}
	
	public void setImagePath(String path){
		storePersistentStringProperty(IMAGE_PATH_PROPKEY, path);
	}
	
	public void setNumFiles(String files){
		storePersistentStringProperty(NUM_FILES_PROPKEY, files);
	}

	/**
	 * Entries that are not integers, including the single empty entry of an unset property, are
	 * skipped, so an unset property yields an empty list.
	 */
	public List<Integer> getIgnoredProblemIds(){
		String [] numbers = loadPersistentStringProperty(IGNORED_PROBLEMS_PROPKEY, "").split(problemSeparator);
		List<Integer> result = new ArrayList<Integer>();
		for(String s : numbers){
			try{
				result.add(Integer.parseInt(s));
			}catch(NumberFormatException e){
				//ok, don't add then.
			}
		}
		return result;			
	}
	
	/**
	 * Example: [3, 7] is stored as "3,7"; an empty list is stored as "".
	 */
	public void setIgnoredProblemIds(List<Integer> ids) {
		String idString = "";
		if(ids.size() > 0){
			for(Integer id : ids){
				idString += id.toString() + problemSeparator;
			}
			//remove final seperator
			idString = idString.substring(0, idString.length()-problemSeparator.length());
		}
		storePersistentStringProperty(IGNORED_PROBLEMS_PROPKEY, idString);
	}

	/**
	 * Use resource.getLocation() to return the rootdir.
	 * @return the absolute path of the rootdir.
	 */
	public String getDefaultRootDir(){
		return resource.getLocation().toOSString();
	}
	
	/**
	 * Example: for project "Foo" at /ws/Foo this gives /ws/Foo/Projects/Foo.cxp.
	 */
	protected String getDefaultStartFile(){
		return resource.getLocation() + File.separator + "Projects" + File.separator 
				+ getName() + ".cxp";
	}
	
	/**
	 * Example: for project "Foo" at /ws/Foo this gives /ws/Foo/System/Foo/Foo.ini.
	 */
	protected String getDefaultIniFile(){
		return resource.getLocation() + File.separator + "System" + File.separator + getName()
				+ File.separator + getName() + ".ini";
	}
	
	public String getName(){
		return resource.getName();
	}
	
	public void configureLexer(AbstractLexer lexer){
		configureLexerIncludePaths(lexer);
		lexer.setEncoding(ResourcesPlugin.getEncoding());
	}
	
	/**
	 * Each environment variable gets its own search path list: CX_PATH from the AppsWh path,
	 * CX_SYSTEM from the system path and CX_ROOTDIR from the rootdir.
	 */
	private void configureLexerIncludePaths(AbstractLexer lexer){
		configureLexerWithAppsWhSearchPath(lexer);
		configureLexerWithSystemSearchPath(lexer);
		configureLexerWithRootDir(lexer);
	}
	
	private void configureLexerWithRootDir(AbstractLexer lexer) {
		String rootDir = getRootDir();
		String[] rootDirArray = new String[]{rootDir};
		lexer.setSearchPathsForFilesDefinedByEnvVar("CX_ROOTDIR", rootDirArray);
	}
	
	private void configureLexerWithSystemSearchPath(AbstractLexer lexer){
		String[] paths = getSystemPath();
		lexer.setSearchPathsForFilesDefinedByEnvVar("CX_SYSTEM", paths);
	}
	
	private void configureLexerWithAppsWhSearchPath(AbstractLexer lexer){
		String[] paths = getAppsWhPath();
		lexer.setSearchPathsForFilesDefinedByEnvVar("CX_PATH",  paths);
	}
	
	/**
	 * When called with qualifier "org.cyrimex.eclipse", these properties will
	 * be saved between sessions in the metadata of the project.("saved relative to the project")
	 * @return the stored value, the default value if none is stored, or "" if reading fails.
	 */
	private String loadPersistentStringProperty(QualifiedName propertyName, String defaultValue){
		try {
			final String propertyValue = resource.getPersistentProperty(propertyName);
			if(propertyValue != null)//the property was already set in the persistent store.
				return propertyValue;
			return defaultValue;
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
			return "";
		}		
	}
	
	private void storePersistentStringProperty(QualifiedName propertyName, String value){
		try {
			resource.setPersistentProperty(propertyName, value);
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
			return;
		}
	}
	
	/**
	 * Fetches the IFile for a given filename, when it exists in the current project.
	 * <p>
	 * Note: Search is first done for the filename itself, then among CX_PATH, and then the rootDir.
	 * 
	 * @param filename The file to fetch, given as the java path.
	 * @return The current IFile for the given filename.
	 * @throws FileNotFoundException If the IFile could not be found relative to CX_PATH or rootDir. 
	 */
	public IFile getFileForFilename(String filename) throws FileNotFoundException{
		if(filename == null){
			throw new FileNotFoundException("The filename was null and therefore could not be found.");
		}
		File f = new File(filename);
		if(!f.exists()){ //tries from CX_PATH
			try{
				// May return the start file instead of a CX_PATH file when the name equals the
				// start file's name.
				f = getAppsWhFileForFilename(filename);
			}catch(FileNotFoundException e){
				//fall though to next attempt
			}
		}
		// Only the rootdir attempt is left; the result must still lie inside the project location
		// to become an IFile.
		if(!f.exists()){//tries the rootdir
			f = new File(getRootDir() + File.separator + filename);
		}
		if(!f.exists()){//give up if still no good.
			throw new FileNotFoundException("The file " + filename + " in project "
					+ getName() + " could not be found.");
		}
		// The found file is passed on and canonicalized; the given filename is used only if
		// canonicalization fails.
		return getIFileForFile(filename, f);
	}

	/**
	 * Delivers an IFile for a java.io File, using the path, the file was found under as the preferred path.
	 * 
	 * @param givenCanonicalFilename The (canonical) filename of the file.
	 * @param f The File which was found at the givenCanonicalFilename path.
	 * @return An IFile representing the file.
	 * @throws FileNotFoundException If there is no File with the filename in the project.
	 */
	private IFile getIFileForFile(String givenCanonicalFilename, File f) throws FileNotFoundException {

		String canonicalFilename = givenCanonicalFilename;
		if (f != null){
			try {
				canonicalFilename = f.getCanonicalPath();
			} catch (IOException e) {
				InstantEditorPlugin.getDefault().log(e);
			}
		}
		IFile file = getIFileForCanonicalFilename(canonicalFilename);
		return file;
	}

	/**
	 * Delivers an IFile for a given path, given by parameter.
	 * @param canonicalFilename a (canonical) path.
	 * @return an IFile, connected to the given path.
	 * @throws FileNotFoundException in case no file exists at the path.
	 */
	public IFile getIFileForCanonicalFilename(
			String canonicalFilename) throws FileNotFoundException {
		// The path is made relative to the project location, so only files under the project
		// folder resolve to an IFile.
		IPath filePath = new Path(canonicalFilename);
		IPath projectRoot = resource.getLocation();
		IPath relativeToRootDir = filePath.makeRelativeTo(projectRoot);		
		if(filePath.equals(relativeToRootDir)){
			relativeToRootDir = filePath.makeRelativeTo(resource.getLocation());
		}		
		IFile file = resource.getFile(relativeToRootDir);		
		if(!file.exists())//give up if still no good.
			throw new FileNotFoundException("The file " + canonicalFilename 
					+ " in project " + getName() 
					+ " could not be found. It is probably out of sync.");
		return file;
	}
	
	/**
	 * Determines files on CX_PATH.
	 * If there is no path on CX_PATH, check if the file that was "filename" in the cxp-file
	 * 
	 * @param filename A filename to search for such that it is relative to a some directory on CX_PATH
	 * @return The java.io.File located on CX_PATH, otherways the full path to the cxp-file shall be returned.
	 * @throws FileNotFoundException if a file matching filename cannot be found.
	 */
	@Nullable
	private File getAppsWhFileForFilename(String filename)throws FileNotFoundException {
		// Every matching CX_PATH entry is collected so that ambiguous names can be flagged.
		File returnFile = null;
		List<File> possibleFiles = new ArrayList<File>();
		for(String searchPath : this.getAppsWhPath()){
			returnFile = new File(searchPath + File.separator + filename);
			if(returnFile.exists()){//potential match
				possibleFiles.add(returnFile);
			}
		}
		// If more than one CX_PATH entry holds the file, each copy gets a problem marker, but the
		// first match in path order is still the one used.
		if(possibleFiles.size() > 1){//multiple possible paths: mark each of them with a problem marker
			for(File file : possibleFiles){
				try {
					IFile iFile = getIFileForFile(filename, file);
					InstantEditorPlugin.createProblemMarker(iFile, 1);
				} catch (FileNotFoundException ex) {
					InstantEditorPlugin.getDefault().log("File " + filename + " was found by java.io.File" +
							" but not org.eclipse.core.resources.IFile.", ex);
				}
					
			}
		}
		if(possibleFiles.size() > 0){
			returnFile = possibleFiles.get(0);
		}
		// Covers an empty CX_PATH or no match. The start file is accepted only when its name
		// equals the given filename, ignoring case.
		if(returnFile == null || !returnFile.exists()){
			returnFile = new File(this.getStartFile());
			if(!returnFile.getName().equalsIgnoreCase(filename))
				throw new FileNotFoundException(filename);
		}
		return returnFile;
	}
	
	/************************************
	 * Methods from IParserFileListener *
	 ************************************/
	
	@Override
	public void completedParsingFile(String filename) {
		markAsParsed(filename);
	}

	private void markAsParsed(String filename) {
		IFile file;
		try {
			file = getFileForFilename(filename);
		} catch (FileNotFoundException e) {
			InstantEditorPlugin.getDefault().log("Could not find the file " + filename+ " and therefore not mark it as being parsed.", e);
			return;
		}
		// The "parsed" session property is what isParsed checks; session properties are not
		// persisted, so the state ends with the session.
		try {
			/*
			 * The parse status is kept as a session-property of the file.
			 */
			file.setSessionProperty(InstantEditorPlugin.PARSED_PROPKEY, "parsed");
			
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log("File " + file.getFullPath() + " was not marked as parsed." +
					" Please check that it is synchronized.", e);
		}
	}
	
	/**
	 * Clears earlier problem and task markers so that a new parse does not leave duplicates.
	 */
	public void startParsingFile(String filename) {
		deleteMarkers(filename, "cyrimex.markerType.problem");
		deleteMarkers(filename, "cyrimex.markerType.task");				
	}

	private void deleteMarkers(String filename, String markerType) {
		IFile file;
		try {
			file = getFileForFilename(filename);
		} catch (FileNotFoundException e) {
			InstantEditorPlugin.getDefault().log("Could not find the file " + 
					filename + " and therefore not remove markers of type " + markerType + ".", e);
			return;
		}
		try {
			file.deleteMarkers(markerType, true, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log("Markers of type " + markerType +" in file " + filename + " were not removed", e);
		}
	}
	
	/**
	 * Calling this method tries to locate the file based on the input filename, and then delivers a unique filename for the file.
	 * Since the given filename can deviate on case-sensitivity and on whether the path is relative or absolute,
	 * we have to convert it to some standardized form to use it as an identifier for all open files related to that file.
	 * Currently used implementation goes through the portable string of the file's location.
	 * @param fileName user given filename, as described above not necessarily in the wanted form.
	 * @return A filename which can be used to identify the file regardless of how it was given as input.
	 * @throws FileNotFoundException If the file corresponding to the input-filename is not found within the project.
	 * <p>Note: This currently overlaps with getIFileForCanonicalFilename
	 */
	public String getUniqueFileName(String fileName) throws FileNotFoundException {
		if(fileNameMap.containsKey(fileName)){
			return fileNameMap.get(fileName);
		}
		IFile file = getFileForFilename(fileName);
		String uniqueString = file.getLocation().toPortableString();
		// Reuses the string object already stored for this location, so every alias maps to one
		// shared instance.
		if(fileNameMap.containsKey(uniqueString)){
			uniqueString = fileNameMap.get(uniqueString);
		}else{
			fileNameMap.put(uniqueString, uniqueString);
			fileNameMap.put(fileName, uniqueString);
		}
		return uniqueString;
	}
	
	/**
	 * Same as getUniqueFileName, just now we are fetching the
	 * file from the appsWhSearchPath.
	 * <p>Note: This currently overlaps with getIFileForCanonicalFilename.
	 * 
	 * @param fileName A file with this name should exist in the appsWhSearchPath.
	 * @return A unique name for the file.
	 * @throws FileNotFoundException If the file cannot be located in the appsWhSearchPath, this exception is thrown.
	 */
	public String getUniqueAppsWhFileName(String fileName) throws FileNotFoundException{
		File javaFile = getAppsWhFileForFilename(fileName);		
		IFile file = getIFileForFile(fileName, javaFile);
		String uniqueString = file.getLocation().toPortableString();
		if(fileNameMap.containsKey(uniqueString)){
			uniqueString = fileNameMap.get(uniqueString);
		}else{
			fileNameMap.put(uniqueString, uniqueString);
		}
		return uniqueString;
	}
	
	/**
	 * Opened files should be registered such that
	 * it is possible to unregister them when their corresponding editor is closed.
	 */
	public void registerOpenFile(IFile file){
		filesOpen.add(file);
	}
	
	/**
	 * Closing the last open file resets the project, which drops the model and stops parsing, but
	 * keeps markers.
	 */
	public void unregisterOpenFile(IFile file){
		filesOpen.remove(file);
		disconnect(file);
		if(filesOpen.isEmpty()){//no file is shown -- editors are closed.
			reset(false);
		}
	}
	
	public void disconnect(String filename) {
		try {
			disconnect(getFileForFilename(filename));
		} catch (FileNotFoundException e) {
			InstantEditorPlugin.getDefault().log("Could not disconnect file " + filename
					+ " since it could not be found.", e);
		}
	}
	
	private void disconnect(IFile file){
		InstantEditorPlugin.disconnectFile(file.getLocation());//Should remove files from documentprovider.		
	}
	
	/**
	 * Keep track of IFiles which are open.
	 * @return A Set containing the IFiles which are open in the project.
	 */
	public Set<IFile> getOpenedFiles(){
		return filesOpen;
	}
	
	/****************************
	 * Methods of parsing tasks *
	 ****************************/
	
	public void startBackgroundParsing(){
		getBackgroundParsing().scheduleUntilInitialized();
	}
	
	/**
	 * The scheduled job is removed before cancelling it; clearing the field lets the next
	 * getBackgroundParsing create a new one.
	 */
	public void cancelBackgroundParsing(){
		if(this.backgroundParser != null){
			BackgroundParsing.unschedule(resource);
			this.backgroundParser.cancelJobs();
			this.backgroundParser.cancel();
			this.backgroundParser = null;
		}
	}
	
	
	/**
	 * When deleting markers, problem markers and task markers alike are deleted.
	 */
	public void reset(boolean deleteMarkers){
		cancelBackgroundParsing();
		// Unregisters the model from CalledByListener before the reference is dropped.
		CalledByListener.removeModel(model);
		model = null;//make the CyriMexModel for this project elligible for gc.
		resetParsedInformation(resource);
		if(deleteMarkers){
			try {
				resource.deleteMarkers("cyrimex.markerType.problem", true, IResource.DEPTH_INFINITE);
				resource.deleteMarkers("cyrimex.markerType.task", true, IResource.DEPTH_INFINITE);
			} catch (CoreException e) {
				InstantEditorPlugin.getDefault().log(e);
			}
		}
	}

	/**
	 * Walks the whole project tree and clears the parsed flag on every member, including folders.
	 */
	private void resetParsedInformation(IContainer container) {
		try {
			for(IResource member: container.members()){
				if(member instanceof IContainer){
					resetParsedInformation((IContainer)member);
				}
				member.setSessionProperty(InstantEditorPlugin.PARSED_PROPKEY, null);
			}
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log("Could not reset parsed-information", e);
		}
	}

	/****************************************
	 * Methods for IParserTaskListener      *
	 ****************************************/
	public void taskFound(String sourceName, int line, int pos) {
		try {
			IFile file = getFileForFilename(sourceName);
			IDocument document = InstantEditorPlugin.getDocument(file);
			int lineOffset = document.getLineOffset(line);
			String declarativeString = document.get(lineOffset, pos);
			/*from the mark-to-do-directives, the directive should be on the same line as the mark*/
			int realLine = (document.getLength() >= lineOffset + pos &&
					(declarativeString.contains("TODO") || declarativeString.contains("FIXME")))?
					line : line-1;
			int offset = document.getLineOffset(realLine)+pos;
			// Example: a 20-character line ending in "\n" with pos 5 gives 20 - 1 - 5 = 14
			// characters of text. The delimiter length is taken from line-1.
			int length = document.getLineLength(realLine)-document.getLineDelimiter(line-1).length()-pos;
			String text = document.get(offset, length);
			IMarker marker;
			marker = file.createMarker("cyrimex.markerType.task");
			/*Set position in file*/
			marker.setAttribute(IMarker.LINE_NUMBER, line);
			marker.setAttribute(IMarker.MESSAGE, text);
			marker.setAttribute(IMarker.CHAR_START, offset);
			marker.setAttribute(IMarker.CHAR_END, offset+length);
		} catch (FileNotFoundException ex) {
			InstantEditorPlugin.getDefault().log(ex);
		} catch (BadLocationException ex) {
			InstantEditorPlugin.getDefault().log(ex);
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);				
		}
		
	}
	
	/****************************************
	 *   Operations for files               *
	 ****************************************/
	
	public static String stripFilenameOfQuotes(String fileToStrip){
		String file = fileToStrip;
		while(file != null && file.length() >= 2 && file.charAt(0) == '"'
				&& file.charAt(file.length()-1) =='"'){
			file = file.substring(1, file.length()-1);
		}
		return file;
	}
	
	/***************************************************************************************
	 *	   Methods related to saving the project configuration as an .ipc-file, and updating
	 *     the configuration when that happens.
	 * *************************************************************************************/
	
	/**
	 * Writes the current configuration of the project to the .ipc-file next to the startfile,
	 * unless that file already holds the same configuration.
	 * 
	 * @param shell This is necessary if runnable needs to prompt the current shell.
	 * @throws FileNotFoundException if the startfile of the project cannot be found.
	 */
	public void saveProjectConfiguration(Shell shell) throws FileNotFoundException {
		String startFile = getStartFile();
		String configurationFileName = getConfigurationFileName(startFile);
		IPath startFilesFolder = getFileForFilename(startFile).getParent().getLocation();
		ProjectConfiguration config = ProjectConfiguration.getProjectConfigurationFromFile(configurationFileName);
		
		// Skips writing when the stored configuration matches, ignoring case and separator style.
		if(this.equalsInternalConfig(config))
			return;//file has already the right configuration.
		IFile configFile;
		try {
			configFile =  getFileForFilename(configurationFileName);
		} catch (FileNotFoundException fnfe) {
			/*the required configuration-file does not exist as a entity connected to the project.*/
			configFile = resource.getFile(configurationFileName);
		}

		final IEditorInput input = new FileEditorInput(configFile);
		IDocumentProvider documentProvider = DocumentProviderRegistry.getDefault().getDocumentProvider(input);
		try {
			if (documentProvider instanceof IDocumentProviderExtension) {
				IDocumentProviderExtension extension = (IDocumentProviderExtension) documentProvider;
				documentProvider.connect(input);
				extension.validateState(input, shell);
			}

			/* Then we write the content to file.*/
			PrintWriter outStream = null;
			try {
				// The file is written through java.io, bypassing the workspace, so the IFile may
				// be out of sync until it is refreshed.
				outStream = new PrintWriter(new FileWriter(configurationFileName));

				/*Write the new configuration*/
				outStream.println(relativePath(startFile, startFilesFolder));
				outStream.println(relativePath(getIniFile(), startFilesFolder));
				outStream.println(relativePath(getRootDir(), startFilesFolder));
				outStream.println(relativePath(getSystemPath(), startFilesFolder));
				outStream.println(relativePath(getAppsWhPath(), startFilesFolder));
				outStream.println(relativePath(getImagePath(), startFilesFolder));
				outStream.println(relativePath(getNumFiles(), startFilesFolder));
				String extFile = getExtFile();
				// An empty ext file is written as an empty line rather than as an empty pair of
				// quotes.
				outStream.println(extFile.equals("")? extFile: relativePath(extFile, startFilesFolder));

			}finally{
				if(outStream != null){
					outStream.close();
				}
			}
			} catch (IOException e) {
			InstantEditorPlugin.getDefault().log(e);
			} catch (CoreException e) {
				InstantEditorPlugin.getDefault().log(e);
			}
	}

	/**
	 * Helper function such that several paths can be compared without worrying about
	 * upper and lower case.
	 *
	 * @return a normalized String path, viable for comparison with another normalized path, or null for null input.
	 */
	private static String normalizePath(String path) {
		if(path != null){
			// Converts to Path first so that / and \ separators compare equal, then lowercases the
			// result.
			return new Path(path).toString().toLowerCase();//need to be upper/lowercase consistent
		}else{
			return null;
		}
	}
	
	/**
	 * Only the first argument needs to be non-null; a null second argument gives false.
	 */
	private static boolean equalNormalized(String path1, String path2){
		return normalizePath(path1).equals(normalizePath(path2));
	}
	
	/**
	 * Lists must match in length and order; the same entries in a different order count as
	 * different.
	 */
	private static boolean equalNormalized(String[] paths1, List<String> paths2){
		if(paths1.length != paths2.size()){
			return false;
		}
		for (int i = 0; i < paths1.length; i++) {
			if(!equalNormalized(paths1[i],paths2.get(i))){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares the rootdir, cxp-file, ini-file, ext-file and all paths of this project
	 * with those of the given configuration.
	 */
	private boolean equalsInternalConfig(ProjectConfiguration config) {
		if(equalNormalized(this.getRootDir(), config.getRootDir())
			&& equalNormalized(this.getStartFile(), config.getCxpFile())
			&& equalNormalized(this.getIniFile(), config.getIniFile())		
			&& equalNormalized(this.getExtFile(), config.getExtFile())
			&& equalNormalized(this.getAppsWhPath(), config.getAppsWhPathAsStrings())			
			&& equalNormalized(this.getSystemPath(), config.getSystemPathAsStrings())
			&& equalNormalized(this.getImagePath(), config.getImagePathAsStrings())
			&& equalNormalized(this.getNumFiles(), config.getNumFilesAsStrings())){
			return true;
		}
		return false;
	}

	/**
	 * Example: "x/a.cxp" gives the extension "cxp" and the result "x/a.ipc". If the start file is
	 * not found, the extension stays "", and the result is "x/a.cxpipc".
	 */
	public String getConfigurationFileName(String startFile) {
		String extension = "";
		try {
			extension = getFileForFilename(startFile).getFileExtension();
		} catch (FileNotFoundException e1) {
			InstantEditorPlugin.getDefault().log(e1);
		}
		String configurationFileName = startFile.substring(0, startFile.length()-extension.length()) + "ipc";
		return configurationFileName;
	}

	/**
	 * Calculates paths for the given files relative to base.
	 */
	private String relativePath(String files, IPath base) {
		return relativePath(files.split(pathSeparator), base);
	}
	
	/**
	 * Each entry is quoted and joined by ';'; the last separator is cut off by removing one
	 * character, which matches the one-character pathSeparator.
	 */
	private String relativePath(String[] path, IPath base) {
		String result = "";
		for(String file: path){
			/*make path relative if projectlocation can be located within the same root as the file.*/
			file = stripFilenameOfQuotes(file);
			// makeRelativeTo keeps the path unchanged when it shares no root with the base, for
			// example on another drive.
			result += "\"" +new Path(file).makeRelativeTo(base).toOSString() +"\"" + pathSeparator;
		}
		return result.substring(0, result.length()-1);
	}
	
	/****************************************
	 * Methods for query of files and paths *
	 ****************************************/
	
	/**
	 * Configures the search path of the project.
	 */
	public Map<String, List<String>> getSearchPath(){
		return FileNameResolver.getSearchPathFromPaths(getAppsWhPath(),
				getSystemPath(), getRootDir());
	}

	public boolean isParsed(String fileName) {
		try {
			return isParsed(getFileForFilename(fileName));
		} catch (FileNotFoundException e) {
			InstantEditorPlugin.getDefault().log("Could not find the file " + 
					fileName + " and therefore not check it for being parsed.", e);
			return false;
		}
	}

	/**
	 * Set the configuration of the project to match the given configuration.
	 */
	public void setProjectConfig(ProjectConfiguration config) {
		setRootDir(config.getRootDir());
		setStartFile(config.getCxpFile());
		setIniFile(config.getIniFile());
		setExtFile(config.getExtFile());
		setAppsWhPath(config.getAppsWhPathAsString());
		setSystemPath(config.getSystemPathAsString());
		setImagePath(config.getImagePathAsString());
		setNumFiles(config.getNumFilesAsString());
	}


	/**
	 * Returns false for null, for an unreadable property, or for any value other than "parsed".
	 */
	public static boolean isParsed(IFile file) {
		if(file == null){
			return false;
		}
		String parseProperty;
		try {
			parseProperty = (String)file.getSessionProperty(InstantEditorPlugin.PARSED_PROPKEY);
		} catch (CoreException e) {
			return false;
		}
		if(parseProperty != null && parseProperty.equals("parsed")){
			return true;
		}else{
			return false;
		}
	}
}
