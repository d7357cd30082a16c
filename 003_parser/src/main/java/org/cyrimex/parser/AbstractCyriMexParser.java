/*
 * Adds the semantic actions of the CyriMex grammar on top of a generated ANTLR 3 token parser. It
 * checks and reports problems, tracks declared names in four position-aware scopes, and forwards
 * every module, widget, window, message, procedure and variable it meets to the registered model
 * and extern-statement listeners. Lookups combine those scopes with the shared model and walk the
 * module parent chain. The keyword sets and follow sets drive token classification and error
 * recovery. Listeners must be registered before parsing, because each action notifies only the
 * listeners present when it fires. Subclasses supply the current scope, the current module name
 * and the default module info used when reconciling.
 */
package org.cyrimex.parser;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.cyrimex.parser.internal.CommandInformationProvider;
import org.cyrimex.parser.internal.ParameterCollectionInformation;
import org.cyrimex.parser.internal.ParameterList;
import org.cyrimex.parser.internal.WidgetInformationProvider;
import org.cyrimex.parser.model.DoubleMessageException;
import org.cyrimex.parser.model.DoubleWidgetException;
import org.cyrimex.parser.model.DoubleWindowException;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.ParentAliasException;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.WidgetException;
import org.cyrimex.parser.model.WidgetNameContainer;
import org.cyrimex.parser.model.WidgetNameOrType;
import org.cyrimex.parser.model.WidgetTypeContainer;
import org.cyrimex.parser.model.WrongClassFilterException;
import org.cyrimex.parser.problems.AmbiguousWidgetException;
import org.cyrimex.parser.problems.AmbiguousWidgetHierarchyException;
import org.cyrimex.parser.problems.ParserProblemFactory;
import org.cyrimex.parser.problems.ProblemObject;
import org.cyrimex.parser.problems.WrongHierarchyException;
import org.cyrimex.util.Optional;

/**
 * Subclasses must provide getCurrentScope, getModuleName and setDefaultModuleInfo. Every other
 * action here builds on those three plus the inherited model, input and listener list.
 */
public abstract class AbstractCyriMexParser extends AbstractParser {
	
	/**
	 * Java runs this class's field initializers after super(input), so the scopes and listener
	 * list exist before initialize runs. Field initializers of any subclass have not run yet, so
	 * an override must not depend on them.
	 */
	public AbstractCyriMexParser(TokenStream input) {
		super(input);
		initialize();
	}
	
	/**
	 * Same initialization order as the single-argument constructor. The shared state is simply
	 * handed to the superclass first.
	 */
	public AbstractCyriMexParser(TokenStream input, RecognizerSharedState state) {
		super(input, state);
		initialize();
	}

	/**
	 * Hook that runs once per constructor call. It does nothing unless a subclass overrides it.
	 */
	protected void initialize() {}

	/**
	 * May return null. isVariable, getVariableDefinition and addLocalVariable each test for null
	 * before using the scope.
	 */
	protected abstract Scope getCurrentScope();
	
	/**
	 * Compares the exact text of the next token, without consuming it, against the two signals
	 * "Define" and "]".
	 */
	protected boolean isNextActionListEntry() {
		return nextActionListEntrySignals.contains(input.LT(1).getText());
	}
	
	/**
	 * Line and row pass through computeAbsolutePosition before the ProblemObject is built. The
	 * problem therefore carries the converted position, plus a module path derived from its file
	 * and the start file in sourceName.
	 */
	@Override
	protected void publishProblem(int id, int line, int row, int length, String filename, String[] parameters) {
		String modulePath = generateModulePath(filename, sourceName);
		SourcePosition absolutePosition = this.computeAbsolutePosition(line, row);
		ProblemObject problem = new ProblemObject(id, absolutePosition.getLine(), absolutePosition.getPos(), length, filename, parameters, modulePath);
		super.publishProblem(problem);
	}
	
	/**
	 * An already built problem only gets its module path attached. Its position is passed on
	 * unchanged.
	 */
	@Override
	protected void publishProblem(ProblemObject problem) {
		ProblemObject objectWithModulePath = ParserProblemFactory.addModulePath(problem, generateModulePath(problem.filename, sourceName));
		super.publishProblem(objectWithModulePath);
	}
	
	/**
	 * Kept as a list, so adding the same listener twice makes it fire twice. Notification follows
	 * insertion order.
	 */
	private final List<IExternStatementsListener> externListeners = new ArrayList<IExternStatementsListener>();
	
	/**
	 * While null, inheritanceCheck skips the validity test and never throws.
	 */
	private IValidityChecker validityChecker = null;
	
	/**
	 * Null is ignored silently rather than stored, so the notification loops never see a null
	 * element.
	 */
	public void addExternStatementsListener(IExternStatementsListener listener) {
		if (listener != null)
			externListeners.add(listener);
	}
		
	/**
	 * List.remove drops only the first occurrence, so a listener added twice stays registered
	 * once.
	 */
	public void removeExternStatementListener(IExternStatementsListener listener) {
		if (listener != null)
			externListeners.remove(listener);
	}
	
	/**
	 * Classifies the overwrite token given to setExternalDef against the module and its parent. In
	 * the code shown, only SELF_OVERWRITE changes behaviour, by suppressing problem 149. The other
	 * two values act alike.
	 */
	static enum OverwriteType {
		NO_OVERWRITE, SELF_OVERWRITE, PARENT_OVERWRITE;
	}
	
	/**
	 * Validates an extern statement, notifies the extern listeners, and then checks whether the
	 * notification changed the provider of provideMsg. A parent equal to the module itself, or a
	 * parent chain that leads back to the module, is reported as 146 at the last consumed token,
	 * and the module is then treated as having no parent.
	 */
	protected void setExternalDef(String moduleName, String parentName, String file, Set<String> externalMsgs, String provideMsg, Token overwrittenModule) throws FileNotFoundException {
		String parentNameToSet;
		
		// Direct self-parenting, for example module A declared with parent A.
		if (moduleName.equals(parentName)) {
			publishProblem(146, input.LT(-1));
			parentNameToSet = null;
		} else {
			parentNameToSet = parentName;
		}
		// Walks upward from the proposed parent. If any module on that chain names moduleName as
		// its own parent, a cycle would form. Example: extern A with parent B, where B's parent is
		// already A, gives tempModule=B, whose parent name equals "A", so 146 is published.
		Module tempModule = model.getModuleByName(parentNameToSet);
		while (tempModule != null) {
			if (moduleName.equals(tempModule.getParentsName())) {
				publishProblem(146, input.LT(-1));
				parentNameToSet = null;
				break;
			}
			tempModule = tempModule.getParentModule();
		}
		
		// An overwrite token that names neither the module nor the given parent is reported as
		// 360. It is then handled like no overwrite.
		OverwriteType overwritten;
		if (overwrittenModule == null) {
			overwritten = OverwriteType.NO_OVERWRITE;
		} else if (Objects.equals(overwrittenModule.getText(), moduleName)) {
			overwritten = OverwriteType.SELF_OVERWRITE;
		} else if (Objects.equals(overwrittenModule.getText(), parentName)) {
			overwritten = OverwriteType.PARENT_OVERWRITE;
		} else {
			publishProblem(360, overwrittenModule);
			overwritten = OverwriteType.NO_OVERWRITE;
		}
		
		// Applies only when the module is already known and the new parent exists in the model.
		// Example: M was recorded with parent P and now appears with parent Q without overwriting
		// itself, so 149 is published, because P is not GLOBAL and differs from Q.
		Module existingModule = model.getModuleByName(moduleName);
		Module newParentModule = model.getModuleByName(parentNameToSet);
		if (existingModule != null && newParentModule != null) {
			String oldParentName = existingModule.getParentsName();
			if (oldParentName != null) {
				if (!"GLOBAL".equals(oldParentName) && overwritten != OverwriteType.SELF_OVERWRITE && !oldParentName.equals(parentNameToSet)) { //$NON-NLS-1$
					publishProblem(149, input.LT(-1));
				}
				// containsModuleInInheritance also matches newParentModule itself. The super
				// problem is raised only when the old parent is neither the new parent nor one of
				// its ancestors, with parameters {new parent, old parent}.
				if (!containsModuleInInheritance(newParentModule, oldParentName)) {
					String[] parameters = new String[] {parentNameToSet, oldParentName};
					publishSuperProblem(existingModule, parameters);
				}
			}
		}
		
		// Read before the listeners run, because the listener calls below may register a new
		// provider for the message.
		Module priorProvider = model.getProvider(provideMsg);

		// The file name comes from the input stream of the token just consumed, not from
		// sourceName.
		String currentFileName = input.LT(-1).getInputStream().getSourceName();
		for (IExternStatementsListener listener : externListeners) {	
			listener.externStatementAdded(moduleName, parentNameToSet, file, externalMsgs, provideMsg, currentFileName, getModuleName());
		}
		// Problem 203 is published if an earlier provider existed and the provider now recorded is
		// neither that module nor inherits from it.
		Module currentProvider = model.getProvider(provideMsg);
		if (priorProvider != null && !currentProvider.isModuleOrIsInheritedFromModule(priorProvider.getName())) {
			publishProblem(203, input.LT(-1));
		}
	}
	
	/**
	 * Nothing is checked or finalized once the parse has been canceled, or when the model is not
	 * an CyriMexModel.
	 */
	protected void parsingModuleFinished(String moduleName) {
		if(!canceled && model instanceof CyriMexModel) {
			CyriMexModel iModel = (CyriMexModel) model;
			Module module = iModel.getModuleByName(moduleName);
			// The duplicate checks run before the model is told the module is complete.
			checkModuleForMultipleIdentifiers(module);
			iModel.moduleFinished(moduleName);
		}
	}

	/**
	 * Reports every token that IdentifierUsages marks as conflicting as 190, using the parameter
	 * array stored with it. Duplicate procedure implementations are then checked separately.
	 */
	private void checkModuleForMultipleIdentifiers(Module module) {
		IdentifierUsages identifierUsages = collectIdentifierUsages(module);
		Map<Token, String[]> conflicts = identifierUsages.getConflicts();
		for (Map.Entry<Token, String[]> conflict : conflicts.entrySet()) {
			publishProblem(190, conflict.getKey(), conflict.getValue());
		}
		checkForMultipleProcedureImplementations(module);
	}
	
	/**
	 * Each procedure name with more than one implementation token is reported once per
	 * implementation. Example: procedure P implemented twice gives two 202 problems, each with P
	 * and the line info of both implementations.
	 */
	private void checkForMultipleProcedureImplementations(Module module) {
		Multimap<String, Token> implementations = module.getProcedureImplementations();
		for (String procedureName : implementations.keySet()) {
			if (implementations.get(procedureName).size() > 1) {
				for (Token thisProcedureImpl : implementations.get(procedureName)) {
					// The line info is built from the whole implementation collection, so every
					// report lists all the places, not just its own.
					String[] errorinfo= {procedureName, IdentifierUsages.getLineInfo(procedureName, implementations.get(procedureName))};
					publishProblem(202, thisProcedureImpl, errorinfo);
				}
			}
		}
	}

	/**
	 * Publishes 266 at the last consumed token unless loopCounter is at least 1.
	 */
	protected void checkForLoop() {
		if (loopCounter < 1)
			publishProblem(266, input.LT(-1));
	}
	
	/**
	 * Publishes 267 only when both counters are below 1. Being inside either construct is enough
	 * to pass.
	 */
	protected void checkForLoopOrRetryTxn() {
		if (loopCounter < 1 && retryTxnCounter < 1)
			publishProblem(267, input.LT(-1));
	}
	
	/**
	 * Requires exactly one level. A count of 0 and a count of 2 or more both publish 268.
	 */
	protected void checkForNestedRetryTxn() {
		if (retryTxnCounter != 1)
			publishProblem(268, input.LT(-1));
	}
	
	/**
	 * Compares the just-consumed token's text case-sensitively with "EndTXN". The check applies
	 * only while retryTxnCounter is positive.
	 */
	protected void checkEndTxnInRetryTxn() {
		if (retryTxnCounter > 0 && input.LT(-1).getText().equals("EndTXN")) //$NON-NLS-1$
			publishProblem(269, input.LT(-1));
	}
	
	/**
	 * AbortTXN while retryTxnCounter is positive is accepted only when the next token type is
	 * CANCEL. Otherwise 370 is published at the command.
	 */
	protected void checkForAbortTxnWithoutCancelInRetryTxn(Token commandId) {
		if (retryTxnCounter > 0 && commandId.getText().equals("AbortTXN") && input.LA(1) != CyriMexParser.CANCEL) //$NON-NLS-1$
			publishProblem(370, commandId);
	}
	
	/**
	 * Looks for a NEWLINE between the command and its opening parenthesis by walking absolute
	 * token indexes, so it sees every token in between and not only those LT would return.
	 */
	protected void checkForLineBreak(Token commandId, Token leftParenthesis, Token rightParenthesis) {
		
		for (int tokenPos = commandId.getTokenIndex() + 1; tokenPos < leftParenthesis.getTokenIndex(); tokenPos++) {
			if (input.get(tokenPos).getType() == CyriMexParser.NEWLINE) {
				StringBuilder parenthesisText = new StringBuilder();
				// The reported text is the concatenated token texts from the left to the right
				// parenthesis, inclusive. Example: "(", "a", ",", "b", ")" gives "(a,b)".
				for (int tokenIndex = leftParenthesis.getTokenIndex(); tokenIndex <= rightParenthesis.getTokenIndex(); tokenIndex++) {
					parenthesisText.append(input.get(tokenIndex).getText());
				}
				String[] errorInfo = {commandId.getText(), parenthesisText.toString(), commandId.getText()};
				publishProblem(353, commandId, errorInfo);
				// Only the first line break found is reported, so one command yields at most one
				// 353.
				break;
			}
		}
		
	}
	
	/**
	 * commandCanHaveParameters reads LT(-1), so commandId must be the token consumed just before
	 * this call. When a parenthesis follows, 265 is always published, and the line-break check
	 * then runs on the same span.
	 */
	protected void detectMalformedParameter(Token commandId) {
		if (this.commandCanHaveParameters()) {
			Token leftParenthesis = input.LT(1);
			if (leftParenthesis.getType() == CyriMexParser.LPARENTHESIS) {
				// Scans forward to the first RPARENTHESIS or EOF, without tracking nesting.
				// Example: Cmd ( a , b ) starts at LT(2)=a and advances through offsets 3, 4 and 5
				// until ")" is found.
				Token rightParenthesis = input.LT(2);
				int tokenOffset = 3;
				while (rightParenthesis.getType() != CyriMexParser.RPARENTHESIS && rightParenthesis.getType() != Token.EOF) { 
					rightParenthesis = input.LT(tokenOffset);
					tokenOffset++;
				}
				// If EOF ended the scan, the span runs up to the EOF token's index.
				StringBuilder parenthesisText = new StringBuilder();
				for (int tokenIndex = leftParenthesis.getTokenIndex(); tokenIndex <= rightParenthesis.getTokenIndex(); tokenIndex++) {
					parenthesisText.append(input.get(tokenIndex).getText());
				}
				String[] errorInfo = {commandId.getText(), parenthesisText.toString()};
				publishProblem(265, commandId, errorInfo);
				this.checkForLineBreak(commandId, leftParenthesis, rightParenthesis);
			}
		}
		
	}
	
	
	/**
	 * Gathers one usage per declaration token, in this order: variable declarations, procedure
	 * implementations, procedure declarations, provider declarations.
	 */
	private IdentifierUsages collectIdentifierUsages(Module module) {
		IdentifierUsages identifierUsages = new IdentifierUsages();
		
		for (String varName : module.getVariableNames()) {
			for (Token decl : module.getVariableDecl(varName)) {
				identifierUsages.addUsage(SymbolType.VARIABLE, decl);
			}
		}
		
		Multimap<String, Token> procedureImplementations = module.getProcedureImplementations();
		for (String procName : procedureImplementations.keySet()) {
			for (Token procedureImpl : procedureImplementations.get(procName)) {
				identifierUsages.addUsage(SymbolType.PROCEDURE, procedureImpl);
			}
		}
		
		Multimap<String, Token> procedureDeclarations = module.getProcedureDeclarations();
		for (String procName : procedureDeclarations.keySet()) {
			for (Token procedureDecl : procedureDeclarations.get(procName)) {
				identifierUsages.addUsage(SymbolType.PROCEDURE, procedureDecl);
			}
		}
		
		for (String providerName : module.getProvidersUsed()) {
			identifierUsages.addUsage(SymbolType.PROVIDER, module.getProviderDecl(providerName));
		}

		// Must run last. A command name is added as a COMMAND usage only if it already appears
		// among the identifiers collected above, so only command names that clash with a declared
		// name are recorded.
		ImmutableMap<String, ParameterCollectionInformation> cmdInfo = CommandInformationProvider.getInformationForCommands();
		for (Iterator<String> iterator = cmdInfo.keySet().iterator(); iterator.hasNext();) {
			String cmdname = iterator.next();
			if (identifierUsages.Identifiers().contains(cmdname)) {
				identifierUsages.addUsage(SymbolType.COMMAND, cmdname);
			}
		}
		
		return identifierUsages;
	}
	
	
	/**
	 * Set once by cancel() and never cleared. Afterwards parsingModuleFinished does nothing.
	 */
	private boolean canceled = false;
	
	public void cancel() {
		canceled = true;
	}
	
	/**
	 * When true, moduleNameCheck does not publish 145 for a module that is missing from the model.
	 */
	public void setIsStartFile(boolean isStartFile) {
		this.isStartFile = isStartFile;
	}
	
	/**
	 * Each synopsis element must be a Token, because of the cast. The module must already exist in
	 * the model, or the final call dereferences null.
	 */
	protected void addSynopsis(String module, List<Object> synopsis) {
		String[] synopsisString = new String[synopsis.size()];
		for (int i = 0; i < synopsis.size(); i++) {
			// Removes one leading and one trailing double quote. Example: the token text "\"Shows
			// totals\"" becomes Shows totals.
			synopsisString[i] = ((Token) synopsis.get(i)).getText().replaceAll("^\"|\"$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		model.getModuleByName(module).addSynopsis(synopsisString);
	}
	
	protected void addModuleImplementation(String module, Token startToken, Token endToken) {
		// A null or empty name is only logged, and no listener is notified.
		if (module == null || module.length() == 0) {
			ParserLogging.getDefault().log("addModuleImplementation with module==null"); //$NON-NLS-1$
			return;
		}
		
		PositionInFile position = createPositionInFile(startToken, endToken);			
		
		// An unknown module is logged, but the listeners are still told about the implementation
		// below.
		if (model.getModuleByName(module) == null) {
			ParserLogging.getDefault().log("addModuleImplementation called with unknown module... This shouldn't happen!"); //$NON-NLS-1$
		} 
		
		for(IParserAppsWhModelListener listener : modelListeners) {
			listener.moduleImplementationAdded(module, position);
		}
	}
	
	/**
	 * Does nothing unless the tree is a CyriMexTree. The module must exist in the model, both for
	 * storing the tree and for setting help.
	 */
	protected void setModuleTree(String moduleName, Object tree) {
		if (tree instanceof CyriMexTree) {
			// With implementation saving off, the tree is not kept, but help flags are still read.
			if (implSave)
				model.getModuleByName(moduleName).setTree((CyriMexTree) tree);
			// Child 0 is taken as the module declaration. Each FLAG_HELP child's first child holds
			// the quoted help reference.
			Tree moduleDeclaration = ((CyriMexTree) tree).getChild(0);
			for (int i = 0; i < moduleDeclaration.getChildCount(); i++) {
				if (moduleDeclaration.getChild(i).getType() == CyriMexParser.FLAG_HELP) {
					String helpUrl = moduleDeclaration.getChild(i).getChild(0).getText();
					// Accepts a quoted word ending in .html or .htm, with an optional #anchor. The
					// pattern is compiled again for each help flag found.
					Matcher matcher = Pattern.compile("\"([\\w_]+)\\.html?(#[\\w_]+)?\"").matcher(helpUrl); //$NON-NLS-1$
					String helpId;
					// Example: "\"intro.html#start\"" gives intro#start and "\"intro.htm\"" gives
					// intro. Text that does not match is stored verbatim, quotes included. If
					// several help flags exist, the last one wins.
					if (matcher.matches()) {
						helpId = matcher.group(2) == null
								? matcher.group(1)
								: matcher.group(1) + matcher.group(2);
					} else {
						helpId = helpUrl;
					}
					model.getModuleByName(moduleName).setHelp(helpId);
				}
			}
		}
	}
	
	protected boolean isModule(String moduleName) {
		return model.getModuleByName(moduleName)!=null;
	}
	
	/**
	 * Sets the parent of the current module after two checks. An unknown parent publishes 111. A
	 * parent whose chain reaches the current module publishes 146. Only when both checks pass are
	 * the listeners told, with the flag false.
	 */
	protected void setParentModule(String parentName) {
		String moduleName = getModuleName();
		Module module = model.getModuleByName(moduleName);
		Module tempModule = model.getModuleByName(parentName);
		if (tempModule == null) {
			publishProblem(111, input.LT(-1));
			return;
		}
		// Example: current module M, proposed parent N whose parent is M. The walk visits N and
		// then M, finds M, and stops with 146.
		while (tempModule != null) {
			if (tempModule.equals(module)) {
				publishProblem(146, input.LT(-1));
				return;
			}
			tempModule = tempModule.getParentModule();
		}
		for(IParserAppsWhModelListener listener : modelListeners) {
			listener.modulesParentSet(moduleName, parentName, false);
		}
	}
	
	/**
	 * Module name supplied from outside the parse. getExtModuleName returns it.
	 */
	private String modulesName = null;
	
	/**
	 * Setting a non-null name also makes noModuleFound report 130 when no module declaration is
	 * found. Passing null turns that check off.
	 */
	public void setModulesName(String moduleName) {
		modulesName = moduleName;
		expectModule = (moduleName != null);
	}
	
	/**
	 * Publishes 145 when the declared module is unknown to the model, unless this is the start
	 * file. The extern listeners are notified in either case, with the file taken from the name
	 * token's stream.
	 */
	protected void moduleNameCheck(Token nameToken) {
		String moduleName = getModuleName();
		String fileName = nameToken.getInputStream().getSourceName();
		if (model.getModuleByName(moduleName) == null && !isStartFile) {
			publishProblem(145, nameToken);
		}
		for (IExternStatementsListener listener : externListeners) {
			listener.moduleDefinitionFound(moduleName, fileName);
		}
	}
	
	/**
	 * Starts at the parent, so the module's own procedures are ignored. It returns the nearest
	 * ancestor that lists macroName, or null. Example: M with parent P and grandparent Q, macro in
	 * Q, returns Q.
	 */
	public static Module getMacroSuperModule(Module module, String macroName) {
		Module parentModule = module.getParentModule();
		while (parentModule != null) {
			if (parentModule.getProcedureNames().contains(macroName)) {
				break;
			}
			parentModule = parentModule.getParentModule();
		}
		return parentModule;
	}
	
	private boolean isParentGlobal(Module module) {
		return "GLOBAL".equals(module.getParentsName()); //$NON-NLS-1$
	}
	
	/**
	 * Includes the starting module itself. Returns true when it or any ancestor has the given
	 * name, and false for a null module. parentName must not be null.
	 */
	private boolean containsModuleInInheritance(Module module, String parentName) {
		Module foundModule = module;
		while (foundModule != null) {
			if (parentName.equals(foundModule.getName()))
				break;
			foundModule = foundModule.getParentModule();
		}
		return (foundModule != null);
	}
	
	/**
	 * The current module must exist. A parent name outside its inheritance chain gets a super
	 * problem. A name inside the chain is then checked by the validity checker, if one is set and
	 * the name is non-empty, and a rejected name throws ModuleInheritanceException at the last
	 * consumed token.
	 */
	protected void inheritanceCheck(String parentName) throws ModuleInheritanceException {
		Module module = model.getModuleByName(getModuleName());
		if (!containsModuleInInheritance(module, parentName)) {
			String[] parameters = {parentName, module.getParentsName()};
			publishSuperProblem(module, parameters);
		} else if (validityChecker != null && parentName.length() != 0) {
			String moduleName = getModuleName();
			if (!validityChecker.isValid(parentName)) {
				throw new ModuleInheritanceException(moduleName, parentName, input.LT(-1));
			}
		}
	}
	
	/**
	 * Publishes 144 when the module's own parent is GLOBAL and 143 otherwise, at the last consumed
	 * token, with the caller's parameters unchanged.
	 */
	public void publishSuperProblem(Module module, String[] parameters) {
		int problemConstant;
		if (isParentGlobal(module)) {
			problemConstant = 144;
		} else {
			problemConstant = 143;
		}
		this.publishProblem(problemConstant, input.LT(-1), parameters);
	}
	
	/**
	 * Publishes 170 when the widget type text is one of widgetsWithSubwidgets.
	 */
	protected void emptySubwidgets(Token widgetTypeID) {
		String widgetType = widgetTypeID.getText();
		if (widgetsWithSubwidgets.contains(widgetType))
			publishProblem(170, widgetTypeID);
	}
	/**
	 * When false, full trees are not kept. setModuleTree skips storing, and addMessages and
	 * addProcedureImpl pass a single-token tree instead.
	 */
	private boolean implSave = true;
	/**
	 * When false, the mark and setTreeScope methods leave trees unchanged. addMessage(Object,
	 * boolean) still marks its tree.
	 */
	private boolean marking = true;
	/**
	 * When true, getParentModule returns the current module instead of its parent, so inherited
	 * lookups start one level lower.
	 */
	private boolean acceptInModule = false;
	// token types at which error recovery inside a block may resume
	private static final BitSet blockFollow = new BitSet();
	static {
		// Passed to syncToGoodToken by syncToGoodBlockToken.
		blockFollow.add(CyriMexParser.GLOBALVAR);
		blockFollow.add(CyriMexParser.DECLARE_MACRO);
		blockFollow.add(CyriMexParser.SUPER_MODULE);
		blockFollow.add(CyriMexParser.ITERATE);
		blockFollow.add(CyriMexParser.DO);
		blockFollow.add(CyriMexParser.IF);
		blockFollow.add(CyriMexParser.ELSE);
		blockFollow.add(CyriMexParser.CASE);
		blockFollow.add(CyriMexParser.BREAK);
		blockFollow.add(CyriMexParser.CANCEL);
		blockFollow.add(CyriMexParser.CONTINUE);
		blockFollow.add(CyriMexParser.RETURN);
		blockFollow.add(CyriMexParser.ARROW);
		blockFollow.add(CyriMexParser.LBRACE);
		blockFollow.add(CyriMexParser.LPARENTHESIS);
		blockFollow.add(CyriMexParser.LSQUARE);
		blockFollow.add(CyriMexParser.ID);
		blockFollow.add(CyriMexParser.NULL);
		blockFollow.add(CyriMexParser.NONE);
		blockFollow.add(CyriMexParser.INVALID);
		blockFollow.add(CyriMexParser.INT);
		blockFollow.add(CyriMexParser.HEX);
		blockFollow.add(CyriMexParser.FLOAT);
		blockFollow.add(CyriMexParser.VALUE);
		blockFollow.add(CyriMexParser.TYPE);
		blockFollow.add(CyriMexParser.TYPE_CONSTANT);
		blockFollow.add(CyriMexParser.CHECK_CONSTANT);
		blockFollow.add(CyriMexParser.TIME_CONSTANT);
		blockFollow.add(CyriMexParser.PHONECALL_CONSTANT);
		blockFollow.add(CyriMexParser.LINESTYLE_CONSTANT);
		blockFollow.add(CyriMexParser.CHARSET_CONSTANT);
		blockFollow.add(CyriMexParser.TAB_ORDER_CONSTANT);
		blockFollow.add(CyriMexParser.INDEX_CONSTANT);
		blockFollow.add(CyriMexParser.TERM_CONSTANT);
		blockFollow.add(CyriMexParser.COLOR_CONSTANT);
		blockFollow.add(CyriMexParser.FORMAT_FLAG);
		blockFollow.add(CyriMexParser.FLAG);
		blockFollow.add(CyriMexParser.FLAG_CONSTANT);
		blockFollow.add(CyriMexParser.FLAG_CLIP);
		blockFollow.add(CyriMexParser.FLAG_FONT);
		blockFollow.add(CyriMexParser.FLAG_DIRECTION);
		blockFollow.add(CyriMexParser.FLAG_FIX_WIDTH);
		blockFollow.add(CyriMexParser.FLAG_MASK);
		blockFollow.add(CyriMexParser.WIDGET_FLAG);
		blockFollow.add(CyriMexParser.STRING_LITERAL);
		blockFollow.add(CyriMexParser.APOSTROPHE);
		blockFollow.add(CyriMexParser.PATH_CONST);
		blockFollow.add(CyriMexParser.MLTEXT);
		blockFollow.add(CyriMexParser.BOOLEAN);
		blockFollow.add(CyriMexParser.IFNOT);
		blockFollow.add(CyriMexParser.HASH);
		blockFollow.add(CyriMexParser.NOT);
		blockFollow.add(CyriMexParser.OR);
		blockFollow.add(CyriMexParser.AND);
		blockFollow.add(CyriMexParser.EQ);
		blockFollow.add(CyriMexParser.AT);
		blockFollow.add(CyriMexParser.LT);
		blockFollow.add(CyriMexParser.GT);
		blockFollow.add(CyriMexParser.PLUS);
		blockFollow.add(CyriMexParser.PLUSEQ);
		blockFollow.add(CyriMexParser.MINUS);
		blockFollow.add(CyriMexParser.MINUSEQ);
		blockFollow.add(CyriMexParser.SLASH);
		blockFollow.add(CyriMexParser.DIVEQ);
		blockFollow.add(CyriMexParser.STAR);
		blockFollow.add(CyriMexParser.MULTEQ);
		blockFollow.add(CyriMexParser.RBRACE);
		blockFollow.add(CyriMexParser.RETRY_TXN);
	}
	
	// token types at which error recovery inside a vector may resume
	private static final BitSet vectorFollow;
	static {
		// Differs from blockFollow in three ways: it adds FLAG_HEIGHT, FLAG_WIDTH and RSQUARE, and
		// it omits RBRACE and RETRY_TXN.
		vectorFollow = new BitSet();
		vectorFollow.add(CyriMexParser.GLOBALVAR);
		vectorFollow.add(CyriMexParser.DECLARE_MACRO);
		vectorFollow.add(CyriMexParser.SUPER_MODULE);
		vectorFollow.add(CyriMexParser.ITERATE);
		vectorFollow.add(CyriMexParser.DO);
		vectorFollow.add(CyriMexParser.IF);
		vectorFollow.add(CyriMexParser.ELSE);
		vectorFollow.add(CyriMexParser.CASE);
		vectorFollow.add(CyriMexParser.BREAK);
		vectorFollow.add(CyriMexParser.CANCEL);
		vectorFollow.add(CyriMexParser.CONTINUE);
		vectorFollow.add(CyriMexParser.RETURN);
		vectorFollow.add(CyriMexParser.ARROW);
		vectorFollow.add(CyriMexParser.LBRACE);
		vectorFollow.add(CyriMexParser.LPARENTHESIS);
		vectorFollow.add(CyriMexParser.LSQUARE);
		vectorFollow.add(CyriMexParser.ID);
		vectorFollow.add(CyriMexParser.NULL);
		vectorFollow.add(CyriMexParser.NONE);
		vectorFollow.add(CyriMexParser.INVALID);
		vectorFollow.add(CyriMexParser.INT);
		vectorFollow.add(CyriMexParser.HEX);
		vectorFollow.add(CyriMexParser.FLOAT);
		vectorFollow.add(CyriMexParser.VALUE);
		vectorFollow.add(CyriMexParser.TYPE);
		vectorFollow.add(CyriMexParser.TYPE_CONSTANT);
		vectorFollow.add(CyriMexParser.CHECK_CONSTANT);
		vectorFollow.add(CyriMexParser.TIME_CONSTANT);
		vectorFollow.add(CyriMexParser.PHONECALL_CONSTANT);
		vectorFollow.add(CyriMexParser.LINESTYLE_CONSTANT);
		vectorFollow.add(CyriMexParser.CHARSET_CONSTANT);
		vectorFollow.add(CyriMexParser.TAB_ORDER_CONSTANT);
		vectorFollow.add(CyriMexParser.INDEX_CONSTANT);
		vectorFollow.add(CyriMexParser.TERM_CONSTANT);
		vectorFollow.add(CyriMexParser.COLOR_CONSTANT);
		vectorFollow.add(CyriMexParser.FORMAT_FLAG);
		vectorFollow.add(CyriMexParser.FLAG);
		vectorFollow.add(CyriMexParser.FLAG_CLIP);
		vectorFollow.add(CyriMexParser.FLAG_FONT);
		vectorFollow.add(CyriMexParser.FLAG_DIRECTION);
		vectorFollow.add(CyriMexParser.FLAG_FIX_WIDTH);
		vectorFollow.add(CyriMexParser.FLAG_HEIGHT);
		vectorFollow.add(CyriMexParser.FLAG_WIDTH);
		vectorFollow.add(CyriMexParser.FLAG_MASK);
		vectorFollow.add(CyriMexParser.FLAG_CONSTANT);
		vectorFollow.add(CyriMexParser.WIDGET_FLAG);
		vectorFollow.add(CyriMexParser.STRING_LITERAL);
		vectorFollow.add(CyriMexParser.APOSTROPHE);
		vectorFollow.add(CyriMexParser.PATH_CONST);
		vectorFollow.add(CyriMexParser.MLTEXT);
		vectorFollow.add(CyriMexParser.BOOLEAN);
		vectorFollow.add(CyriMexParser.IFNOT);
		vectorFollow.add(CyriMexParser.HASH);
		vectorFollow.add(CyriMexParser.NOT);
		vectorFollow.add(CyriMexParser.OR);
		vectorFollow.add(CyriMexParser.AND);
		vectorFollow.add(CyriMexParser.EQ);
		vectorFollow.add(CyriMexParser.AT);
		vectorFollow.add(CyriMexParser.LT);
		vectorFollow.add(CyriMexParser.GT);
		vectorFollow.add(CyriMexParser.PLUS);
		vectorFollow.add(CyriMexParser.PLUSEQ);
		vectorFollow.add(CyriMexParser.MINUS);
		vectorFollow.add(CyriMexParser.MINUSEQ);
		vectorFollow.add(CyriMexParser.SLASH);
		vectorFollow.add(CyriMexParser.DIVEQ);
		vectorFollow.add(CyriMexParser.STAR);
		vectorFollow.add(CyriMexParser.MULTEQ);
		vectorFollow.add(CyriMexParser.RSQUARE);
	}
	
	/**
	 * Follows whether setModulesName received a non-null name.
	 */
	private boolean expectModule = false;
	/**
	 * Set through setIsStartFile and read only by moduleNameCheck.
	 */
	private boolean isStartFile = false;
	
	/**
	 * Publishes 130 at lastToken only when an external module name was set.
	 */
	protected void noModuleFound(Token lastToken) {
		if (expectModule) {
			publishProblem(130, lastToken);
		}
	}
	
	
	/**
	 * Matched against exact token text by isNextActionListEntry.
	 */
	private static final ImmutableSet<String> nextActionListEntrySignals = new ImmutableSet.Builder<String>()
		.add("Define") //$NON-NLS-1$
		.add("]") //$NON-NLS-1$
		.build();
		
	/**
	 * True only for "Incr" and "Decr".
	 */
	public static boolean isVarCommand(String commandName) {
		return variableCommands.contains(commandName);
	}
	
	/**
	 * A type counts as a widget type exactly when WidgetInformationProvider has an entry for its
	 * text.
	 */
	public static boolean isWidgetType(String widgetType) {
		return WidgetInformationProvider.getInformationForWidgets().containsKey(widgetType);
	}
	
	protected boolean isClassname(String classname) {
		return model.isClassname(classname);
	}
	
	/**
	 * Classifies the next token by its text through AbstractIVCommandInspector, without consuming
	 * it.
	 */
	protected boolean nextTokenShouldBeIVCommand() {
		return AbstractIVCommandInspector.isCommand(input.LT(1).getText());
	}

	/**
	 * Looks up the command by the text of the last consumed token.
	 */
	protected boolean commandCanHaveParameters() {
		ParameterCollectionInformation parameterInformation = 
				CommandInformationProvider.getInformationForCommands().get(input.LT(-1).getText());
		
		// A command with no recorded information is assumed to take parameters.
		if (parameterInformation == null) {
			return true;
		}
		
		// Returns true if at least one signature has parameters. Example: a command whose only
		// signature is empty returns false, and so does one with no signatures at all.
		for (ParameterList parameterList : parameterInformation.getPossibleParameters()) {
			if (!parameterList.isEmpty()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches the four-token lookahead of a predefined message, "@", an ID and ":". Example:
	 * SELECT @ okButton :. The stream parameter is used instead of the field.
	 */
	protected boolean couldBeSubWidgetMessage(TokenStream input) {
		return isPredefinedMessage(input.LT(1).getText()) &&
				input.LA(2) == CyriMexParser.AT &&
					input.LA(3) == CyriMexParser.ID &&
						input.LA(4) == CyriMexParser.COLON;
	}
	
	/**
	 * Controls whether getParentModule yields the current module or its parent.
	 */
	public void acceptSymbolsInThisModule(boolean accept) {
		acceptInModule = accept;
	}
	
	public static boolean isPredefinedMessage(String msg) {
		return predefinedMessages.contains(msg);
	}
	
	/**
	 * Tries sources in order and returns at the first hit: predefined names, external messages in
	 * the model, messages declared earlier in this parse, messages of GLOBAL, and finally messages
	 * of the module chain from getParentModule upward.
	 */
	protected boolean isMessage(Token token) {
		String msg = token.getText();
		int line = token.getLine();
		int pos = token.getCharPositionInLine();
		int tokenIndex = token.getTokenIndex();
		
		if (isPredefinedMessage(msg)) {
			return true;
		}
		// Guarded, because model may be null. With no model, only the first three sources can
		// succeed.
		if (model != null && model.getExternalMessages().contains(msg)) {
			return true;
		}
		ParserSymbol message = messageScope.resolve(msg);
		if (message != null && message.getType() == SymbolType.MESSAGE) {
			SourcePosition absPos = this.computeAbsolutePosition(line, pos, tokenIndex); 
			SourcePosition sourcePos = message.getPosition(); 
			if (sourcePos.isLess(absPos)) {
				return true;
			}
		}
		// Without a model, nothing beyond this parse's scope can be consulted.
		if (model == null) {
			return false;
		}
		// GLOBAL is fetched by name and only used if it exists.
		if (model.getModuleByName("GLOBAL") != null //$NON-NLS-1$
				&& model.getModuleByName("GLOBAL").getMessageNames().contains(msg)) { //$NON-NLS-1$
			return true;
		}
		
		// With acceptInModule true, the current module's own messages are searched first.
		Module parentModule = getParentModule();
		while (parentModule != null) {
			if (parentModule.getMessageNames().contains(msg)) {
				return true;
			}
			parentModule = parentModule.getParentModule();
		}
		return false;
	}
	
	protected abstract String getModuleName();
	
	protected String getExtModuleName() {
		return modulesName;
	}
	
	/**
	 * Returns null when there is no model, no module name, or no such module. Otherwise it returns
	 * the current module or its parent, depending on acceptInModule.
	 */
	protected Module getParentModule() {
		String moduleName = getModuleName();
		if (model != null && moduleName != null && model.getModuleByName(moduleName) != null) {
			// The module is looked up again on each branch, not cached.
			if (acceptInModule) {
				return model.getModuleByName(moduleName);
			} else {
				return model.getModuleByName(moduleName).getParentModule();
			}
		} else {
			return null;
		}
	}
	
	public void saveImplementationPoints(boolean save) {
		implSave = save;
	}
	
	/**
	 * The tree must be a CyriMexTree. Only declarations are registered, but every tree is marked
	 * as MESSAGE, even when marking is off.
	 */
	protected void addMessage(Object tree, boolean isDeclaration) {
		Token token = ((CommonTree) tree).getToken();
		if (isDeclaration) {
			addMessage(token);
		}
		// The token is written back onto the same tree it came from.
		CyriMexTree iTree = (CyriMexTree) tree;
		iTree.setSymbolType(SymbolType.MESSAGE);
		iTree.setToken(token);
	}
	
	/**
	 * Marks the first child, not the tree itself, and only while marking is on.
	 */
	protected void markMessageID(Object tree) {
		if (marking)
			((CyriMexTree) ((Tree) tree).getChild(0)).setSymbolType(SymbolType.MESSAGE);
	}
	
	/**
	 * Registers a message declared by a token. If the name is predefined, 209 is published, but
	 * registration still continues. If the name is already in messageScope, nothing further
	 * happens and the listeners are not told again.
	 */
	protected void addMessage(Token token) {
		String msg = token.getText();
		int line = token.getLine();
		int pos = token.getCharPositionInLine();
		int tokenIndex = token.getTokenIndex();
		
		// A predefined message name is only reported here; it is still registered below.
		if (getPredefinedMessages().contains(msg)) {
			publishProblem(209, token);
		}
		
		// The first definition keeps its position, so later lookups compare against it.
		if (messageScope.resolve(msg) != null) {
			return;
		}
		SourcePosition sourcePos = this.computeAbsolutePosition(line, pos, tokenIndex);
		addMessage(msg, sourcePos, token);
	}

	/**
	 * Defines the symbol in messageScope, then tells each listener the current module's name and
	 * the message.
	 */
	private void addMessage(String msg, SourcePosition sourcePos, Token declarationToken) {
		messageScope.define(new ParserSymbol(msg, SymbolType.MESSAGE, sourcePos, declarationToken));
		
		String moduleName = getModuleName();
		for(IParserAppsWhModelListener listener : modelListeners) {
			listener.addMessage(moduleName, msg);
		}
	}
	
	/**
	 * Unlike addMessage(Token), this skips both the predefined-name check and the already-defined
	 * test. It returns early only when the token text is null.
	 */
	protected void addMessageDeclaration(Token token) {
		String msg = token.getText();
		int line = token.getLine();
		int pos = token.getCharPositionInLine();
		int tokenIndex = token.getTokenIndex();
		
		if (msg == null)
			return;
		SourcePosition declPos = this.computeAbsolutePosition(line, pos, tokenIndex);
		addMessage(msg, declPos, token);
	}
	
	protected void addMessageImplementation(String msg, Token startToken, Token endToken) {
		String moduleName = getModuleName();
		if (moduleName == null) {
			ParserLogging.getDefault().log("No Module set in: addMessageImplementation(" + msg + ", (" +  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
					startToken + " - " +  //$NON-NLS-1$
					endToken + "))"); //$NON-NLS-1$
			return;
		}
	}
	
	/**
	 * Returns the source text covered by the subtree, from its first to its last token index.
	 */
	protected String getText(Tree tree) {
		return input.toString(tree.getTokenStartIndex(), tree.getTokenStopIndex());
	}
	
	/**
	 * nilRoot's first child is the implementation tree. Each message name is sent to every
	 * listener together with the widget and either the full tree or a tree holding only the name
	 * token, depending on implSave.
	 */
	protected void addMessages(Object nilRoot, List<Token> messageNameTokens, Widget widget, CommonTree subWidget) {
		CyriMexTree implTree = (CyriMexTree) ((Tree) nilRoot).getChild(0);
		for (Token messageNameToken : messageNameTokens) {
			String messageName = messageNameToken.getText();
			if (subWidget != null) {
				// Names on a sub-widget are qualified with the sub-widget's text. Example:
				// sub-widget ok and message SELECT give ok.SELECT.
				messageName = CyriMexTreeAlgorithms.getText(subWidget) + "." + messageName; //$NON-NLS-1$
			}
			for (IParserAppsWhModelListener listener : modelListeners) {
				try {
					// A new single-token tree is created for each listener when implementation
					// saving is off.
					listener.addMessage(getModuleName(), messageName, widget, implSave ? implTree : new CyriMexTree(messageNameToken));
				} catch (DoubleMessageException e) {
					// The exception is caught inside the loop, so the remaining listeners and
					// names are still processed. The report uses the unqualified name and the
					// widget's location.
					String[] parameters = new String[] {messageNameToken.getText(), getLocation(widget)};
					publishProblem(200, messageNameToken, parameters);
				}
			}
		}
	}
	
	/**
	 * Returns the widget's toString, or the fixed phrase for messages that belong to no widget.
	 */
	public String getLocation(Widget widget) {
		if (widget != null) {
			return widget.toString();
		} else {
			return "module's actionlist"; //$NON-NLS-1$
		}
	}
	
	/**
	 * Walks from getParentModule upward and returns true at the first module listing the name.
	 */
	protected boolean isProcedureInParentModule(String name) {
		Module parentModule = getParentModule();
		while (parentModule != null) {
			if (parentModule.getProcedureNames().contains(name)) {
				return true;
			}
			parentModule = parentModule.getParentModule();
		}
		return false;
	}
	
	/**
	 * A null module name means the current module. The literal "super" (lowercase) searches the
	 * inherited chain. Any other name checks only that module, and returns false if the module is
	 * unknown.
	 */
	protected boolean isProcedureInModule(String name, String moduleName) {
		if (moduleName == null) {
			moduleName = getModuleName();
		}
		if (moduleName.equals("super")) { //$NON-NLS-1$
			return isProcedureInParentModule(name);
		} else {
			Module module = model.getModuleByName(moduleName);
			return (module != null && module.getProcedureNames().contains(name));
		}
	}
	
	/**
	 * Tries sources in order: procedures declared earlier in this parse, the current module,
	 * GLOBAL, and then the inherited chain. Only the first source compares positions; the module
	 * lookups accept a procedure declared anywhere.
	 */
	protected boolean isProcedure(Token token) {
		String name = token.getText();
		int line = token.getLine();
		int pos = token.getCharPositionInLine();
		int tokenIndex = token.getTokenIndex();
		// The position rule matches isMessage: the definition must lie strictly before the use.
		ParserSymbol procedure = this.procedureScope.resolve(name);
		if (procedure != null && procedure.getType() == SymbolType.PROCEDURE) {
			SourcePosition absPos = this.computeAbsolutePosition(line, pos, tokenIndex); 
			SourcePosition defPos = procedure.getPosition(); 
			if (defPos.isLess(absPos)) {
				return true;
			}
		}
		

		// model is checked for null here, and getModuleName's result is passed straight to the
		// lookup.
		String moduleName = getModuleName();
		if (model != null && model.getModuleByName(moduleName) != null
				&& model.getModuleByName(moduleName).getProcedureNames().contains(name)) {
			return true;
		}
		if (model != null && model.getModuleByName("GLOBAL") != null //$NON-NLS-1$
				&& model.getModuleByName("GLOBAL").getProcedureNames().contains(name)) { //$NON-NLS-1$
			return true;
		}
		
		return isProcedureInParentModule(name);
	}

	/**
	 * Records the symbol first and then notifies the listeners with the module name, the procedure
	 * name and its token.
	 */
	protected void addProcedureDecl(Token procedureToken) {
		addProcedureSymbol(procedureToken);
		
		String moduleName = getModuleName();
		for(IParserAppsWhModelListener listener : modelListeners) {
			listener.addProcedureDecl(moduleName, procedureToken.getText(), procedureToken);
		}
	}
	
	/**
	 * Scope-only registration, used by addProcedureDecl. A direct call informs no listener.
	 */
	protected void addProcedureSymbol(Token procedureToken) {
		String name = procedureToken.getText();
		int line = procedureToken.getLine();
		int pos = procedureToken.getCharPositionInLine();
		int tokenIndex = procedureToken.getTokenIndex();
		SourcePosition sourcePos = this.computeAbsolutePosition(line, pos, tokenIndex); 
		procedureScope.define(new ParserSymbol(name, SymbolType.PROCEDURE, sourcePos,procedureToken ));
	}
	
	/**
	 * The procedure name is the text of the tree's first child. Each listener gets either the
	 * whole tree or a fresh tree holding just that name token.
	 */
	protected void addProcedureImpl(Tree tree) {
		String moduleName = getModuleName();
		for(IParserAppsWhModelListener listener : modelListeners) {
			// The choice is made per listener, so with saving off each listener receives its own
			// new tree.
			if(implSave) {
				listener.addProcedureImpl(moduleName, tree.getChild(0).getText(), (CyriMexTree)tree);
			} else {
				Token procedureToken = ((CommonTree)tree.getChild(0)).getToken();
				listener.addProcedureImpl(moduleName, tree.getChild(0).getText(), new CyriMexTree(procedureToken));
			}
		}
	}
	
	/**
	 * Affects every mark method and setTreeScope from the next call on.
	 */
	public void enableTreeMarking(boolean marking) {
		this.marking = marking;
	}
	
	/**
	 * The tree must be a CyriMexTree. CyriMexTreeAlgorithms does the marking.
	 */
	protected void markWidget(Object tree) {
		if (marking)
			CyriMexTreeAlgorithms.markWidget((CyriMexTree) tree);
	}
	
	/**
	 * The tree must be a CyriMexTree. Both this and setTreeScope are ignored while marking is off.
	 */
	protected void markTree(Object tree, SymbolType type) {
		if (marking)
			((CyriMexTree) tree).setSymbolType(type);
	}
	
	protected void setTreeScope(Object tree, Scope scope) {
		if (marking)
			((CyriMexTree) tree).setScope(scope);
	}
	
	/**
	 * Besides the symbol type, links the tree to the declaring token when getVariableDefinition
	 * finds one. Otherwise the definition is left unset.
	 */
	protected void markVariable(Object tree) {
		if (marking) {
			CyriMexTree ivTree = (CyriMexTree) tree;
			ivTree.setSymbolType(SymbolType.VARIABLE);
			this.getVariableDefinition(ivTree.getToken().getText()).ifPresent(definition -> ivTree.setDefinition(definition));
		}
	}
	
	/**
	 * Produces the text placed into a problem's module path, and yields the empty string when
	 * either name is null or both name the same file.
	 */
	private String generateModulePath(String currentFilename, String startFilename) {
		String modulePath = ""; //$NON-NLS-1$
		if (currentFilename != null && startFilename != null) {
			File currentFile = new File(currentFilename);
			File startFile = new File (startFilename);
			// File.equals compares the abstract path names as given, so two spellings of one path
			// count as different files.
			if (!currentFile.equals(startFile)) {

				// An empty current module name yields the phrase "outside any module" instead of a
				// chain.
				modulePath = getModuleName();
				if (modulePath.isEmpty()) {
					modulePath = "outside any module"; //$NON-NLS-1$
				} else {
					Module currentModule = model.getModuleByName(getModuleName());
					Module parentModule = currentModule != null ? currentModule.getParentModule() : null;
					// Appends each ancestor with "::". Example: module M with parent P and
					// grandparent G gives M::P::G.
					while (parentModule != null) {
						modulePath = modulePath + "::" + parentModule.getName(); //$NON-NLS-1$
						parentModule = parentModule.getParentModule();
					}
				}
			}
		}
		return modulePath;
	}
	
	protected void allVariablesUsed() {
	}
	
	protected boolean isMarker(Token token) {
		return marker.contains(token.getText());
	}
	
	protected boolean isParamConstant(String keywordToTest) {
		return paramConstants.contains(keywordToTest);
	}
	
	protected boolean isDialogFlag(Token token) {
		return dialogBoxFlags.contains(token.getText());
	}
	
	protected boolean isKey(Token token) {
		return keyConstants.contains(token.getText());
	}

	public void removeWidget(String module, String name) {
		for(IParserAppsWhModelListener listener : modelListeners) {
			listener.widgetRemoved(module, name);
		}
	}
	
	/**
	 * Tries sources in order: locals of the current scope, then the model's globals, then
	 * variables declared earlier in this parse, then GLOBAL's variables, and finally the current
	 * module's merged declarations.
	 */
	protected boolean isVariable(Token token) {
		String var = token.getText();
		int line = token.getLine();
		int pos = token.getCharPositionInLine();
		int tokenIndex = token.getTokenIndex();
		
		if (getCurrentScope() != null && getCurrentScope().resolveLocalVariable(var)) {
			return true;
		}
		// With no model, every name is accepted as a variable.
		if (model == null || model.getGlobalVariables().contains(var)) {
			return true;
		}

		// This parse's variables count only if declared strictly before the use.
		ParserSymbol variable = variableScope.resolve(var);
		if (variable != null && variable.getType() == SymbolType.VARIABLE) {
			SourcePosition absPos = this.computeAbsolutePosition(line, pos, tokenIndex); 
			SourcePosition varPos = variable.getPosition(); 
			if (varPos.isLess(absPos)) {
				return true;
			}
		}
		
		if (model.getModuleByName("GLOBAL") != null //$NON-NLS-1$
				&& model.getModuleByName("GLOBAL").getVariableNames().contains(var)) { //$NON-NLS-1$
			return true;
		}
		// Returns false when the current module is unknown or has no merged declaration of the
		// name.
		return (model.getModuleByName(getModuleName()) != null && !model
				.getModuleByName(getModuleName()).getMergedVariableDecl(
				var).isEmpty());
	}
	
	/**
	 * Finds the declaring token in the same order as isVariable, but without the global check. The
	 * variableScope entry is returned regardless of position.
	 */
	private Optional<Token> getVariableDefinition(String variableId) {
		Optional<Token> localDef = Optional.ofNullable(getCurrentScope()).map(scope -> scope.getVarDecl(variableId));
		if (localDef.isPresent()) {
			return localDef;
		}
		
		// variableScope holds only the first declaration of each name, so the returned token is
		// the earliest one registered.
		ParserSymbol varDef = variableScope.resolve(variableId);
		if (varDef != null && varDef.getType() == SymbolType.VARIABLE) {
			return Optional.of(varDef.getToken());
		}
		
		if (model == null) {
			return Optional.empty();
		}
		
		// Falls back to the first merged declaration of the current module, or empty when the
		// module is unknown.
		return Optional.ofNullable(model.getModuleByName(getModuleName()))
				.flatMap(module -> Optional.from(module.getMergedVariableDecl(variableId).stream().findFirst()));
	}
	
	
	/**
	 * Every listener is told about the variable. Afterwards only the first declaration of a name
	 * enters variableScope, so later ones keep the original position.
	 */
	protected void addVariable(Token token, boolean isStatic) {
		String var = token.getText();
		int line = token.getLine();
		int pos = token.getCharPositionInLine();
		int tokenIndex = token.getTokenIndex();
		SourcePosition varPos = this.computeAbsolutePosition(line, pos, tokenIndex);
		String moduleName = getModuleName();
		for(IParserAppsWhModelListener listener : modelListeners) {
			try {
				listener.addVariable(moduleName, token, isStatic);
			} catch (StaticVarException exception) {
				// A static variable conflict is reported twice: once at the new token and once at
				// the earlier declaration carried by the exception. The loop then continues with
				// the next listener.
				this.publishProblem(204, token);
				this.publishProblem(204, exception.getOldVariableDeclaration());
			}
		}
		if (variableScope.resolve(var) == null) {
			variableScope.define(new ParserSymbol(var, SymbolType.VARIABLE, varPos, token));
		}
	}
	
	/**
	 * A name that already resolves as a variable but is not yet a model global publishes 305, and
	 * no listener is told. When model is null, isVariable is always true and isGlobalVar false, so
	 * every call publishes 305.
	 */
	protected void addGlobalVariable(Token token) {
		String variableId = token.getText();
		boolean isGlobalVar = model != null && model.getGlobalVariables().contains(variableId);
		if (isVariable(token)  && !isGlobalVar) {
			String[] parameters = new String[] {variableId, getModuleName()};
			this.publishProblem(305, token, parameters);
		} else {
			for (IParserAppsWhModelListener listener : modelListeners) {
				listener.globalVariableAdded(getModuleName(), token);
			}
		}
	}
	
	/**
	 * Locals are allowed only in a non-module scope. With no scope, or in module scope, 260 is
	 * published and nothing is recorded.
	 */
	protected void addLocalVariable(Token id) {
		Scope currentScope = getCurrentScope();
		if (currentScope != null && !currentScope.isModuleScope()) {
			currentScope.addLocalVariable(id);
			for (IParserAppsWhModelListener listener : modelListeners) {
				listener.addLocalVariable(getModuleName(), id);
			}
		} else {
			this.publishProblem(260, id);
		}
	}
	
	/**
	 * Returns the first non-null window any listener produced. An exception from a listener ends
	 * the loop, because the catch is outside it, and the window carried by the exception is used
	 * instead.
	 */
	protected Widget addWindow(Token windowNameToken, Deque<Widget> widgetHierarchy) {
		String moduleName = getModuleName();
		String windowName = windowNameToken.getText();
		Widget newWindow = null;
		
		try {
			for (IParserAppsWhModelListener listener : modelListeners) {
					Widget widgetFromListener = listener.windowAdded(moduleName, windowName, widgetHierarchy);
					if (newWindow == null && widgetFromListener != null) {
						newWindow = widgetFromListener;
					}
			}
		} catch (DoubleWindowException e) {
			// Duplicate windows publish 195. Other widget exceptions publish their own constant
			// and parameters.
			publishProblem(195, windowNameToken);
			newWindow = e.getWindow();
		} catch (WidgetException e) {
			publishProblem(e.getErrorConstant(), windowNameToken, e.parameters());
			newWindow = e.getWidget();
		}
		if (newWindow == null) {
			ParserLogging.getDefault().log("After adding window, newWindow is null."); //$NON-NLS-1$
		}
		// Each window name is defined in windowScope only once. Later calls return the widget
		// without redefining it.
		if (windowScope.resolve(windowName) != null) {
			return newWindow;
		}
		int line = windowNameToken.getLine();
		int pos = windowNameToken.getCharPositionInLine();
		// Uses the two-argument position conversion, without a token index.
		SourcePosition sourcePos = this.computeAbsolutePosition(line, pos);
		windowScope.define(new ParserSymbol(windowName, SymbolType.WINDOW, sourcePos, windowNameToken));
		
		return newWindow;
	}
	
	/**
	 * Position spans from firstToken to endToken. Each flag element must be a Tree, and its text
	 * is passed on.
	 */
	protected void addWindowImplementation(String windowName, Deque<Widget> widgetHierarchy, Token firstToken, Token endToken, List<Object> flagTokens) {
		PositionInFile position = createPositionInFile(firstToken, endToken);
		String moduleName = getModuleName();
		List<String> flags = new ArrayList<String>();
		// A null flag list becomes an empty list, so listeners never receive null.
		if (flagTokens != null) {
			for (Object flagToken : flagTokens) {
				flags.add(((Tree) flagToken).getText());
			}
		}
		for (IParserAppsWhModelListener listener : modelListeners) {
			listener.windowImplementationAdded(moduleName, windowName, widgetHierarchy, flags, position);
		}
	}
	
	/**
	 * Names the first widget of the hierarchy by its alias, else its name, else its type plus "
	 * without name". The hierarchy must be non-empty, or getFirst throws NoSuchElementException.
	 */
	private void publishDoubleWidgetProblem(Token widgetTypeID, Deque<Widget> widgetHierarchy) {
		Widget widget = widgetHierarchy.getFirst();
		String widgetID = widget.getAlias();
		widgetID = widgetID != null ? widgetID : widget.getName();
		widgetID = widgetID != null ? widgetID : widget.getWidgetTypeString() + " without name"; //$NON-NLS-1$
		String[] parameters = new String[] {widgetTypeID.getText(), widgetID};
		publishProblem(194, widgetTypeID, parameters);
	}
	
	/**
	 * Returns null for a type text unknown to WidgetInformationProvider.
	 */
	private WidgetType getWidgetTypeForName(String widgetName) {
		ParameterCollectionInformation info = WidgetInformationProvider.getInformationForWidgets().get(widgetName);
		return info != null ? info.getWidgetType() : null;
	}
	
	/**
	 * The hierarchy's first element is the direct parent and its last is the enclosing window. An
	 * unnamed widget may publish 335 and 194 but is still added. An unknown type publishes 104 and
	 * returns null before any listener is told.
	 */
	protected Widget addWidget(String widgetName, String alias, String classFilter, Deque<Widget> widgetHierarchy, Token widgetTypeToken) {
		Widget newWidget = null;
		String moduleName = getModuleName();
		String type = widgetTypeToken.getText();
		// An unnamed widget outside GLOBAL is reported unless its type has a parameterless
		// signature in sectionTypes.
		if (widgetName == null && !sectionTypes.contains(type) && !"GLOBAL".equals(getModuleName())) { //$NON-NLS-1$
			publishProblem(335, widgetTypeToken);
		}
		WidgetType widgetType = getWidgetTypeForName(widgetTypeToken.getText());
		if (widgetType == null) {
			publishProblem(104, widgetTypeToken);
			return null;
		}
		try {
			// getFirst is reached only for an unnamed non-ITEM widget outside GLOBAL, so only that
			// case needs a non-empty hierarchy. A sibling of the same type in the parent publishes
			// the double-widget problem.
			if (widgetName == null && !WidgetType.ITEM.equals(widgetType) && !"GLOBAL".equals(getModuleName()) //$NON-NLS-1$
					&& widgetHierarchy.getFirst().getSubWidget(type) != null) {
				publishDoubleWidgetProblem(widgetTypeToken, widgetHierarchy);
			}
		} catch (AmbiguousWidgetException e) {
			// If the parent cannot tell which sub-widget of that type is meant, that also counts
			// as a double widget.
			publishDoubleWidgetProblem(widgetTypeToken, widgetHierarchy);
		}
		try {
			for (IParserAppsWhModelListener listener : modelListeners) {
				// peek passes the direct parent, or null for an empty hierarchy. The first
				// non-null result is kept.
				Widget widgetFromListener = listener.widgetAdded(moduleName, widgetHierarchy.peek(), widgetName, alias, classFilter, widgetType);
				if (newWidget == null && widgetFromListener != null) {
					newWidget = widgetFromListener;
				}
			}
			// For a named widget, the listener result is replaced by a lookup in the model.
			if (moduleName != null && widgetName != null) {
				// An empty hierarchy means the widget is itself a window.
				if (widgetHierarchy.isEmpty()) {
					newWidget = model.getModuleByName(moduleName).getWindow(widgetName);
				} else {
					try {
						// Searches within the outermost window by class filter, name and alias.
						Widget window = widgetHierarchy.getLast();
						newWidget = model.getModuleByName(moduleName).getWidget(window.getName(), classFilter, widgetName, alias);
					} catch (AmbiguousWidgetException e) {
						// resolve the widget through its full name/type hierarchy instead
						Deque<WidgetNameOrType> hierarchy = new ArrayDeque<WidgetNameOrType>();
						// Iterates from the direct parent out to the window, pushing each to the
						// front, so the new deque runs window-first. Unnamed levels are identified
						// by type. Example: [Frame F, Window W] gives [W, F], then the new name is
						// appended.
						for (Widget widget : widgetHierarchy) {
							if (widget != null) {
								if (widget.getName() != null) {
									hierarchy.push(new WidgetNameContainer(widget.getName()));
								} else {
									hierarchy.push(new WidgetTypeContainer(widget.getWidgetType()));
								}
							}
						}
						// The widget's own name goes at the end of the window-first hierarchy,
						// behind the levels pushed above.
						hierarchy.addLast(new WidgetNameContainer(widgetName));
						newWidget = model.getModuleByName(moduleName).getWidgetFromHierarchy(hierarchy);
					}
				}
			}
		} catch (DoubleWidgetException e) {
			// Duplicates inside GLOBAL are not reported, but the existing widget is still
			// returned.
			if (!getModuleName().equals("GLOBAL")) { //$NON-NLS-1$
				publishProblem(201, widgetTypeToken, e.parameters());
			}
			newWidget = e.getWidget();
		} catch (WrongHierarchyException e) {
			publishProblem(199, widgetTypeToken, e.parameters());
			newWidget = e.getWidget();
		} catch (AmbiguousWidgetException e) {
			// Only logged. newWidget keeps whatever value it had before the exception.
			ParserLogging.getDefault().log(e);
		} catch (ParentAliasException e) {
			publishProblem(168, widgetTypeToken, e.parameters());
			newWidget = e.getWidget();
		} catch (WrongClassFilterException e) {
			publishProblem(169, widgetTypeToken, e.parameters());
			newWidget = e.getWidget();
		} catch (WidgetException e) {
			ParserLogging.getDefault().log(e);
			newWidget = e.getWidget();
		}
		return newWidget;
	}
	
	/**
	 * The first token's text must be a known widget type. Otherwise 104 is published and no
	 * listener is told.
	 */
	protected void addWidgetImplementation(Widget widget, Token firstToken, Token endToken) {
		String widgetType = firstToken.getText();
		if (!isWidgetType(widgetType)) {
			publishProblem(104, firstToken);
			return;
		}
		PositionInFile position = createPositionInFile(firstToken, endToken);
		String moduleName = getModuleName();
		try {
			for (IParserAppsWhModelListener listener : modelListeners) {
				listener.widgetImplementationAdded(moduleName, widget, position);
			}
		} catch (DoubleWidgetException e) {
			// already reported when the widget was added
		} catch (AmbiguousWidgetHierarchyException e) {
			// An ambiguous hierarchy publishes 196 with the exception's parameters and stops
			// notifying the remaining listeners.
			publishProblem(196, firstToken, e.parameters());
		}
	}
	
	/**
	 * The provider must be known to the model by name. Otherwise 120 is published and the
	 * listeners are not told.
	 */
	protected void addProvider(Token providerID) {
		String moduleName = getModuleName();
		Module provider = model.getProvider(providerID.getText());
		if (provider != null) {
			for (IParserAppsWhModelListener listener : modelListeners) {
				listener.providerAdded(moduleName, providerID);
			}
		} else {
			publishProblem(120, providerID);
		}
	}
	
	protected boolean isProvider(String providerID) {
		String moduleName = getModuleName();
		return model.isProviderInModule(moduleName, providerID);
	}
	
	protected boolean isMacroProvidedBy(String macroName, String providerID) {
		return model.isMacroInProvider(getModuleName(), providerID, macroName);
	}
	
	/**
	 * Passing null turns off the validity test in inheritanceCheck.
	 */
	public void setValidityChecker(IValidityChecker checker) {
		validityChecker = checker;
	}
	
	/**
	 * Sets, in order, the current source name, the subclass's module defaults and the start
	 * position.
	 */
	public void setReconcilingInformation(String filename, String moduleName, String parentModuleName, Deque<Widget> hierarchy, int line, int pos, int tokenIndex) {
		currentSourceName = filename;
		setDefaultModuleInfo(moduleName, parentModuleName, hierarchy);
		setStartPosition(line, pos, tokenIndex);
	}
	
	/**
	 * Replaces any earlier start position with a new one.
	 */
	public void setStartPosition(int line, int pos, int tokenIndex) {
		parsingStartPosition = new SourcePosition(line, pos, tokenIndex);
	}
	
	protected abstract void setDefaultModuleInfo(String moduleName, String parentModuleName, Deque<Widget> hierarchy);
	
	/**
	 * Exact, case-sensitive names checked by isPredefinedMessage. addMessage publishes 209 when
	 * one of them is declared.
	 */
	private static final ImmutableSet<String> predefinedMessages = new ImmutableSet.Builder<String>()
	.add("ALTERED") //$NON-NLS-1$
	.add("BACKSPACE") //$NON-NLS-1$
	.add("C_DOWN") //$NON-NLS-1$
	.add("C_UP") //$NON-NLS-1$
	.add("CLOSE") //$NON-NLS-1$
	.add("CLOSING") //$NON-NLS-1$
	.add("COMBO_DROPDOWN") //$NON-NLS-1$
	.add("CURRENT") //$NON-NLS-1$
	.add("DELETE") //$NON-NLS-1$
	.add("DIVIDE") //$NON-NLS-1$
	.add("DOUBLE_CLICK") //$NON-NLS-1$
	.add("DOUBLE_CLICK_R") //$NON-NLS-1$
	.add("DRAIN_WINDOW") //$NON-NLS-1$
	.add("DROP") //$NON-NLS-1$
	.add("ENTER") //$NON-NLS-1$
	.add("ESC") //$NON-NLS-1$
	.add("F2") //$NON-NLS-1$
	.add("F3") //$NON-NLS-1$
	.add("F4") //$NON-NLS-1$
	.add("F5") //$NON-NLS-1$
	.add("F6") //$NON-NLS-1$
	.add("F7") //$NON-NLS-1$
	.add("F8") //$NON-NLS-1$
	.add("F9") //$NON-NLS-1$
	.add("F10") //$NON-NLS-1$
	.add("F11") //$NON-NLS-1$
	.add("F12") //$NON-NLS-1$
	.add("FILL_WINDOW") //$NON-NLS-1$
	.add("FORMAT_CHANGED") //$NON-NLS-1$
	.add("INITIALIZE") //$NON-NLS-1$
	.add("INSERT") //$NON-NLS-1$
	.add("IS_DROPPABLE") //$NON-NLS-1$
	.add("STATE_IN") //$NON-NLS-1$
	.add("STATE_OUT") //$NON-NLS-1$
	.add("MIDNIGHT") //$NON-NLS-1$
	.add("MINUS") //$NON-NLS-1$
	.add("MOUSE_CLICK") //$NON-NLS-1$
	.add("MOUSE_CLICK_R") //$NON-NLS-1$
	.add("MULTIPLY") //$NON-NLS-1$
	.add("NON_CURRENT") //$NON-NLS-1$
	.add("OBOX_ENTRY_CHANGED") //$NON-NLS-1$
	.add("OBOX_ENTRY_DISPLAYED") //$NON-NLS-1$
	.add("OBOX_POST_ENTRY_DISPLAY") //$NON-NLS-1$
	.add("OBOX_PRE_ENTRY_DISPLAY") //$NON-NLS-1$
	.add("OLE_SAVE") //$NON-NLS-1$
	.add("OLE_WRONG_TYPE") //$NON-NLS-1$
	.add("PG_DOWN") //$NON-NLS-1$
	.add("PG_UP") //$NON-NLS-1$
	.add("PLUS") //$NON-NLS-1$
	.add("RESET_FORMAT") //$NON-NLS-1$
	.add("RESIZE_WINDOW") //$NON-NLS-1$
	.add("SAVE_FORMAT") //$NON-NLS-1$
	.add("SELECT") //$NON-NLS-1$
	.add("TERMINATE") //$NON-NLS-1$
	.add("TIME_CHANGED") //$NON-NLS-1$
	.add("TOOLTIP") //$NON-NLS-1$
	.build();
	
	public static Set<String> getPredefinedMessages() {
		return predefinedMessages;
	}
	
	/**
	 * Builds a new mutable set on each call, so callers may change it freely. Names present in
	 * several sources, such as ESC and F2 to F12, appear once.
	 */
	public static Set<String> getKeywords() {
		Set<String> keywords = new HashSet<String>();
		keywords.addAll(marker);
		keywords.addAll(paramConstants);
		keywords.addAll(dialogBoxFlags);
		keywords.addAll(keyConstants);
		keywords.addAll(otherFlags);
		keywords.addAll(AbstractIVCommandInspector.getCharsets());
		keywords.addAll(getPredefinedMessages());
		return keywords;
	}
	
	/**
	 * Includes the collection, representation and manager types from AbstractIVCommandInspector,
	 * read once at class initialization. ImmutableSet.Builder keeps repeated entries only once.
	 */
	private static final ImmutableSet<String> paramConstants = new ImmutableSet.Builder<String>()
		.add("DESCRIPTIVE") //$NON-NLS-1$
		.add("OVERWRITING") //$NON-NLS-1$
		.addAll(AbstractIVCommandInspector.getCollectionTypes())
		.addAll(AbstractIVCommandInspector.getRepresentationTypes())
		.add("READ_ONLY") //$NON-NLS-1$
		.add("READ") //$NON-NLS-1$
		.add("WRITE") //$NON-NLS-1$
		.add("ENUM") //$NON-NLS-1$
		.add("KEEP") //$NON-NLS-1$
		.addAll(AbstractIVCommandInspector.getManagerTypes())
		.add("STACK") //$NON-NLS-1$
		.add("GLOBAL") //$NON-NLS-1$
		.add("DIRECT") //$NON-NLS-1$
		.add("SUPER") //$NON-NLS-1$
		.add("NUMERIC") //$NON-NLS-1$
		.add("VIEW") //$NON-NLS-1$
		.add("GET") //$NON-NLS-1$
		.add("ALL") //$NON-NLS-1$
		.add("IMMEDIATELY") //$NON-NLS-1$
		.add("UPGRADABLE") //$NON-NLS-1$
		.add("WRITE") //$NON-NLS-1$
		.add("CLUSTER") //$NON-NLS-1$
		.add("DATABASE") //$NON-NLS-1$
		.add("PAGE") //$NON-NLS-1$
		.add("SEGMENT") //$NON-NLS-1$
		.add("INTEGER") //$NON-NLS-1$
		.add("STRING") //$NON-NLS-1$
		.add("ML_STRING") //$NON-NLS-1$
		.add("MULTIPLE_STRING") //$NON-NLS-1$
		.add("OBJECT") //$NON-NLS-1$
		.add("TRANSIENT_OBJECT") //$NON-NLS-1$
		.add("PERSISTENT_OBJECT") //$NON-NLS-1$
		.add("COLLECTION") //$NON-NLS-1$
		.add("VECTOR") //$NON-NLS-1$
		.add("INDEX_PATH") //$NON-NLS-1$
		.add("FLAG") //$NON-NLS-1$
		.add("MARKER") //$NON-NLS-1$
		.add("INSTRUCTION") //$NON-NLS-1$
		.add("PROCEDURE") //$NON-NLS-1$
		.add("CXB_MULTIPLE_STRING") //$NON-NLS-1$	
		.add("UNSAFE") //$NON-NLS-1$
		.add("BACKWARD") //$NON-NLS-1$
		.add("PARALLEL") //$NON-NLS-1$	
		.build();
	
	/**
	 * Checked by isDialogFlag against exact token text.
	 */
	private static final ImmutableSet<String> dialogBoxFlags = new ImmutableSet.Builder<String>()
		.add("TRACE") //$NON-NLS-1$
		.add("DEBUG") //$NON-NLS-1$
		.add("INFO") //$NON-NLS-1$
		.add("WARN") //$NON-NLS-1$
		.add("ERROR") //$NON-NLS-1$
		.add("FATAL") //$NON-NLS-1$
		.add("QUESTION") //$NON-NLS-1$
		.add("YES") //$NON-NLS-1$
		.add("NO") //$NON-NLS-1$
		.add("CANCEL") //$NON-NLS-1$
		.add("OK") //$NON-NLS-1$
		.add("ABORT") //$NON-NLS-1$
		.add("RETRY") //$NON-NLS-1$
		.add("IGNORE") //$NON-NLS-1$
		.add("CONTINUE") //$NON-NLS-1$
		.build();
	
	/**
	 * Checked by isKey. ESC and F2 to F12 also appear in predefinedMessages, so such a token
	 * satisfies both isKey and isMessage.
	 */
	private static final ImmutableSet<String> keyConstants = new ImmutableSet.Builder<String>()
		.add("ESC") //$NON-NLS-1$
		.add("SHIFT") //$NON-NLS-1$
		.add("CTRL") //$NON-NLS-1$
		.add("ALT") //$NON-NLS-1$
		.add("TAB") //$NON-NLS-1$
		.add("F1") //$NON-NLS-1$
		.add("F2") //$NON-NLS-1$
		.add("F3") //$NON-NLS-1$
		.add("F4") //$NON-NLS-1$
		.add("F5") //$NON-NLS-1$
		.add("F6") //$NON-NLS-1$
		.add("F7") //$NON-NLS-1$
		.add("F8") //$NON-NLS-1$
		.add("F9") //$NON-NLS-1$
		.add("F10") //$NON-NLS-1$
		.add("F11") //$NON-NLS-1$
		.add("F12") //$NON-NLS-1$
		.build();
	
	/**
	 * Being private, it is read only by getKeywords in this class; no predicate here tests a token
	 * against it.
	 */
	private static ImmutableSet<String> otherFlags = new ImmutableSet.Builder<String>().
		add("UF_ALL_UNITS") //$NON-NLS-1$
		.add("UF_AREA") //$NON-NLS-1$
		.add("UF_ANGLES") //$NON-NLS-1$
		.add("UF_BYTE") //$NON-NLS-1$
		.add("UF_COMPOUND") //$NON-NLS-1$
		.add("UF_CURRENCY") //$NON-NLS-1$
		.add("UF_DURATION") //$NON-NLS-1$
		.add("UF_LENGTH") //$NON-NLS-1$
		.add("UF_PACKING") //$NON-NLS-1$
		.add("UF_PIECES") //$NON-NLS-1$
		.add("UF_TEMPERATURE") //$NON-NLS-1$
		.add("UF_VOLUME") //$NON-NLS-1$
		.add("UF_WEIGHT") //$NON-NLS-1$
		.add("UF_GEOMETRY") //$NON-NLS-1$
		.add("UF_UPPER_CASE") //$NON-NLS-1$
		.add("UF_LOWER_CASE") //$NON-NLS-1$
		.add("FF_DELIMITER_DASH") //$NON-NLS-1$
		.add("FF_DELIMITER_SPACE") //$NON-NLS-1$
		.add("FF_DELIMITER_SLASH") //$NON-NLS-1$
		.add("FF_DELIMITER_NONE") //$NON-NLS-1$	
		.add("FF_EXTENSION_DELIMITER_DASH") //$NON-NLS-1$
		.add("FF_DISPLAY_AREACODE") //$NON-NLS-1$
		.add("FF_DISPLAY_COUNTRYCODE") //$NON-NLS-1$
		.add("FF_EMPHASIZE_AREACODE") //$NON-NLS-1$
		.add("FF_EMPHASIZE_COUNTRYCODE") //$NON-NLS-1$
		.add("FF_RESOLVE_VANITY") //$NON-NLS-1$
		.add("FF_DIALTONECODE") //$NON-NLS-1$
		.add("FF_INTL_FORMAT") //$NON-NLS-1$
		.add("FF_TECHNICAL") //$NON-NLS-1$
		.add("FF_SHORT") //$NON-NLS-1$
		.add("FF_MEDIUM") //$NON-NLS-1$
		.add("FF_MEDIUM_AREAEMPH") //$NON-NLS-1$
		.add("FF_LONG") //$NON-NLS-1$
		.add("FF_EXCHANGE") //$NON-NLS-1$
		.add("FF_TAPI") //$NON-NLS-1$
		.add("PC_INVALID") //$NON-NLS-1$
		.add("PC_RINGBACK") //$NON-NLS-1$
		.add("PC_CONNECTED") //$NON-NLS-1$
		.add("PC_BUSY") //$NON-NLS-1$
		.add("PC_ONHOLD") //$NON-NLS-1$
		.add("PC_OFFERING") //$NON-NLS-1$
		.add("PC_CALLERID") //$NON-NLS-1$
		.add("PC_UNKNOWN") //$NON-NLS-1$
		.add("PC_ERROR") //$NON-NLS-1$
		.add("CF_NEGLECT") //$NON-NLS-1$
		.add("CF_COMPULSORY") //$NON-NLS-1$
		.add("CF_REPORT") //$NON-NLS-1$
		.add("CF_DYNAMIC_BINDING") //$NON-NLS-1$
		.add("PF_NUMERATOR") //$NON-NLS-1$
		.add("TERM") //$NON-NLS-1$
		.add("ANNIVERSARY") //$NON-NLS-1$
		.add("HOLIDAY") //$NON-NLS-1$
		.add("VACATION") //$NON-NLS-1$
		.add("WORKINGDAY") //$NON-NLS-1$
		.add("REST_TERM") //$NON-NLS-1$
		.add("NO_TERM") //$NON-NLS-1$
		.add("NO_ANNIVERSARY") //$NON-NLS-1$
		.add("NO_HOLIDAY") //$NON-NLS-1$
		.add("NO_VACATION") //$NON-NLS-1$
		.add("NO_WORKINGDAY") //$NON-NLS-1$
		.add("ALL_TERM") //$NON-NLS-1$
		.add("ORDERED") //$NON-NLS-1$
		.add("NO_DUPLICATES") //$NON-NLS-1$
		.add("POINT_TO_KEY") //$NON-NLS-1$
		.add("COPY_KEY") //$NON-NLS-1$
		.add("USE_REFERENCES") //$NON-NLS-1$
		.build();

	/**
	 * Checked by isMarker against exact token text.
	 */
	private static final ImmutableSet<String> marker = new ImmutableSet.Builder<String>()
		.add("ASCENDING") //$NON-NLS-1$
		.add("BOLD") //$NON-NLS-1$
		.add("COLOR") //$NON-NLS-1$
		.add("COLORED") //$NON-NLS-1$
		.add("COLUMN") //$NON-NLS-1$
		.add("CPI") //$NON-NLS-1$
		.add("DESCENDING") //$NON-NLS-1$
		.add("FF") //$NON-NLS-1$
		.add("HEADER") //$NON-NLS-1$
		.add("ITALIC") //$NON-NLS-1$
		.add("LF") //$NON-NLS-1$
		.add("LPI") //$NON-NLS-1$
		.add("NL") //$NON-NLS-1$
		.add("NO_CHANGE_OVER") //$NON-NLS-1$
		.add("NODE") //$NON-NLS-1$
		.add("GROUP") //$NON-NLS-1$
		.add("ORIENTATION") //$NON-NLS-1$
		.add("ORIGIN") //$NON-NLS-1$
		.add("PAGE") //$NON-NLS-1$
		.add("RIGHT_ADJUST") //$NON-NLS-1$
		.add("SPOOL") //$NON-NLS-1$
		.add("TIME_ELAPSED") //$NON-NLS-1$
		.add("TIME_REMAINING") //$NON-NLS-1$
		.add("UNDERLINE") //$NON-NLS-1$
		.add("WIDTH") //$NON-NLS-1$
		.add("FIX_WIDTH") //$NON-NLS-1$
		.add("URL") //$NON-NLS-1$
		.add("BUTTON") //$NON-NLS-1$
		.add("OBJECTS_PER_TXN") //$NON-NLS-1$
		.add("NO_PRINT") //$NON-NLS-1$
		.add("CLIP") //$NON-NLS-1$
		.add("BREAK") //$NON-NLS-1$
		.build();
	
	// widget types that may be declared without parameters
	private static final ImmutableSet<String> sectionTypes;
	static {
		// Computed once when the class loads, from WidgetInformationProvider's table.
		ImmutableSet.Builder<String> builder = new ImmutableSet.Builder<String>();
		
		Map<String, ParameterCollectionInformation> widgetMap = WidgetInformationProvider.getInformationForWidgets();
		for (String widgetType : widgetMap.keySet()) {
			ParameterCollectionInformation possibleParameters = widgetMap.get(widgetType);
			// A type qualifies as soon as one of its signatures is empty. The break stops the scan
			// at the first such signature.
			for (ParameterList parameters : possibleParameters.getPossibleParameters()) {
				if (parameters.isEmpty()) {
					builder.add(widgetType);
					break;
				}
			}
		}
		
		sectionTypes = builder.build();
	}
	
	/**
	 * Publishes 303 with the deprecated text and the replacement proposed by
	 * AbstractIVCommandInspector.
	 */
	protected void deprecatedStatement(Token deprecatedToken) {
		String deprecated = deprecatedToken.getText();
		String proposal = AbstractIVCommandInspector.getDeprecatedCommandProposal(deprecated);
		String[] parameters = new String[] {deprecated, proposal};
		publishProblem(303, deprecatedToken, parameters);
	}
	
	/**
	 * Recovers inside blocks by skipping to a token in blockFollow.
	 */
	protected void syncToGoodBlockToken() {
		syncToGoodToken(blockFollow);
	}
	
	/**
	 * Recovers inside vectors with vectorFollow, which accepts RSQUARE instead of RBRACE.
	 */
	protected void syncToGoodVectorToken() {
		syncToGoodToken(vectorFollow);
	}
	
	/**
	 * Four separate scopes, so the same name can exist as a variable, a message, a procedure and a
	 * window at once. The first three are checked against use positions; windowScope is only
	 * tested for presence.
	 */
	private final ParserScope variableScope = new ParserScope();
	private final ParserScope messageScope = new ParserScope();
	private final ParserScope procedureScope = new ParserScope();
	private final ParserScope windowScope = new ParserScope();
	
	/**
	 * Protected nesting counters read by the loop and transaction checks. checkForNestedRetryTxn
	 * expects retryTxnCounter to be exactly 1 at its call.
	 */
	protected int loopCounter = 0;
	protected int retryTxnCounter = 0;
	
	// skips tokens until the closing bracket of the current nesting level or end of input
	protected CommonTree resyncBlockExpression(int ruleStart, RecognitionException re) {
		// Counts braces opened during the skip, so inner blocks are passed over whole. Always
		// returns null after stopping.
		int braceCount = 0;
		while (true) {
			int ttype = input.LA(1);
			boolean consumeNext;
			switch (ttype) {
				case Token.EOF:
					consumeNext = false;
					break;
				case CyriMexParser.LBRACE:
					consumeNext = true;
					braceCount++;
					break;
				// An unmatched RBRACE stays unconsumed, so the enclosing rule can still match it.
				// Example: x { y } } consumes x, {, y and }, then stops before the last }.
				case CyriMexParser.RBRACE:
					if (braceCount == 0) {
						consumeNext = false;
					} else {
						consumeNext = true;
						braceCount--;
					}
					break;
				default:
					consumeNext = true;
					break;
			}
			if (consumeNext) {
				input.consume();
			} else {
				return null;
			}
		}
	}
	
	// skips tokens until the end of the current case construct or end of input
	protected CommonTree resyncCaseExpression(int ruleStart, RecognitionException re) {
		// Counts CASE keywords met during the skip, so a nested case is passed over up to its
		// ENDCASE.
		int caseCount = 0;
		while (true) {
			int ttype = input.LA(1);
			boolean consumeNext;
			switch (ttype) {
				case Token.EOF:
					consumeNext = false;
					break;
				case CyriMexParser.CASE:
					consumeNext = true;
					caseCount++;
					break;
				case CyriMexParser.ENDCASE:
					if (caseCount == 0) {
						consumeNext = false;
					} else {
						consumeNext = true;
						caseCount--;
					}
					break;
				// At the outer level the colon ends the skip. Example: a CASE b ENDCASE ENDCASE
				// stops before the second ENDCASE.
				case CyriMexParser.COLON:
					if (caseCount == 0) {
						consumeNext = false;
						// Rewinds the stream to index()-1, one position before the colon, instead
						// of stopping on the colon itself.
						input.rewind(input.index() - 1);
					} else {
						consumeNext = true;						
					}
					break;
				default:
					consumeNext = true;
					break;
			}
			if (consumeNext) {
				input.consume();
			} else {
				return null;
			}
		}
	}
	
	// skips tokens until one that may end or start an expression
	protected CommonTree resyncExpression(int ruleStart, RecognitionException re) {
		// Has no nesting count. It stops before the first listed token, leaves that token
		// unconsumed, and returns null.
		while (true) {
			int ttype = input.LA(1);
			boolean consumeNext;
			switch (ttype) {
				case Token.EOF:
				case CyriMexParser.CASE:
				case CyriMexParser.DEFAULT:
				case CyriMexParser.DIVEQ:
				case CyriMexParser.ELSE:
				case CyriMexParser.ENDCASE:
				case CyriMexParser.FLOAT:
				case CyriMexParser.HEX:
				case CyriMexParser.ID:
				case CyriMexParser.IF:
				case CyriMexParser.IFNOT:
				case CyriMexParser.INT:
				case CyriMexParser.ITERATE:
				case CyriMexParser.LBRACE:
				case CyriMexParser.LPARENTHESIS:
				case CyriMexParser.LSQUARE:
				case CyriMexParser.MINUS:
				case CyriMexParser.MINUSEQ:
				case CyriMexParser.MULTEQ:
				case CyriMexParser.PLUS:
				case CyriMexParser.PLUSEQ:
				case CyriMexParser.SLASH:
				case CyriMexParser.STAR:
				case CyriMexParser.STRING_LITERAL:
				case CyriMexParser.VALUE:
					// EOF is in this list, so the loop cannot run past the end of input.
					consumeNext = false;
					break;
				default:
					consumeNext = true;
					break;
			}
			if (consumeNext) {
				input.consume();
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Package-visible. emptySubwidgets publishes 170 for these two types.
	 */
	static Set<String> widgetsWithSubwidgets = new ImmutableSet.Builder<String>()
			.add("Menu") //$NON-NLS-1$
			.add("ContextMenuList") //$NON-NLS-1$
			.build();
	
	/**
	 * Package-visible. isVarCommand tests against these exact names.
	 */
	static Set<String> variableCommands = new ImmutableSet.Builder<String>()
			.add("Incr") //$NON-NLS-1$
			.add("Decr") //$NON-NLS-1$
			.build();
	
}
