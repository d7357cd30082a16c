/*
 * Parser of the scripting language. It builds the trees the walkers (AttachScanner,
 * IVCommandInspector, SetFormatInspector, ...) and the IDE read, and records modules, windows,
 * widgets, messages, procedures, providers, variables and extern statements through the hooks of
 * AbstractCyriMexParser. The vocabulary is pinned by imports/CyriMexVocab.tokens (4..158); no
 * token name outside it may be used, and no quoted literal.
 *
 * Surface syntax. Where the project's code leaves a form open, the plainest form consistent
 * with the token names and the trees was taken; those forms are marked (chosen).
 *
 *   file        := ( Extern-statement | module )*            (#include is done by the lexer;
 *                  anything else outside a module is reported once and skipped)
 *   Extern(Name, "file.mod" [, Parent]) [triggeredBy(MSG, ...)] [provides(PROVIDER)]
 *               [overwrites(Name)]                           (layout chosen; start/ext file only)
 *   module      := Module(Name [, Parent])                   (parent position chosen)
 *                  [HELP("page.htm#anchor")] [Dictionary("...")] [Synopsis("...", ...)]
 *                  declarations
 *                  [ action-list ]                           (the module's action list)
 *                  Window(...) ...                           (top-level windows)
 *   declarations: Var(a, b)  Variable(a)  StaticVar(a)  GlobalVar(a)  GlobalVariable(a)
 *                 Message(M1, M2)  Msg(M)  Declare(Proc)  Provider(name) (chosen)
 *                 ImportContext(name, ...)
 *   action-list := [ entry* ]   entry := MSG: statements | MSG@subWidget: statements
 *                                        | M1: M2: statements | Define(Proc) statements ;
 *   Window(Name, FLAGS, x, y, w, h [, "title"] [, "file"]) [ action-list ] [ sub-widgets ]
 *   widget      := Type[(name, FLAGS, values...)] [ action-list ] [ sub-widgets ]
 *                  name := [Class::]name[~alias], name may be a path a.b or call(Proc)
 *                  FLAGS := flag words separated by blanks or |, each optionally with
 *                           (parameters), e.g. VIEW_ONLY NO_DRAIN CONTEXTMENU(item); may be empty
 *                  the first slot is the name, the second the flags (chosen); an empty slot
 *                  elsewhere gives NIL
 *   sub-widgets := { positioned* }                          ^(SUBWIDGETS ...)
 *                | Layouted { row* }                         ^(SUBWIDGETSLAYOUTED row*)  (chosen)
 *   positioned  := widgets, windows, Attach(w1 [, w2], LEFT|RIGHT|TOP|BOTTOM... [, distance]),
 *                  Constraint(parameters); widgets with their position values (x, y, ...)
 *   row         := Row { cells* }                            ^(SUBWIDGETROW cells*)       (chosen)
 *   cells       := Cols { widget* }     each widget in a column of its own, left to right
 *                                                           ^(SUBWIDGETCOLS widget*)      (chosen)
 *                | ColGroup { widget* } the widgets share one column, top to bottom
 *                                                           ^(SUBWIDGETCOLGROUP widget*)  (chosen)
 *                  Layouted widgets leave out the position values (the layout parameter lists
 *                  of WidgetInformationProvider), e.g. Layouted { Row { Cols { Prompt(p, , "Name")
 *                  String(name, ) } } }. A layouted widget sits four levels below the widget
 *                  that holds it, as a positioned one sits two levels below, so the code that
 *                  climbs from a widget to its window two levels at a time
 *                  (CalledByListener.getWidgetString) works for both; hence a row always holds
 *                  cells. Attach (AbstractAttachScanner takes its grandparent as the widget),
 *                  Constraint and windows are positioned only. The WidgetInspector checks the
 *                  widgets against the environment of the outermost container (232/233).
 *   statements (postfix, stack style; a comma may separate statements):
 *     literals 1 0x1F 1.5 "s" TRUE FALSE NULL INVALID, constants (colours, charsets,
 *       NF_/DF_/TF_/UF_/FF_ flags), (-5) for a negative number (a bare -5 as a parameter is
 *       reported), T("de", "en") multi-language text
 *     operators + - * / % & | ! ^ = < > += -= *= /= # @ ? ~
 *     -> var                       assignment (-> a.b for a path)
 *     var                          push a variable;  LocalVar(a, b) declares locals
 *     Command  Command(p1, , p3)   commands of the command table; an empty parameter is NIL
 *     Proc  provider::Proc  super::Proc  Ancestor::Proc   procedure calls
 *     'a.b.call(Proc)'             access path
 *     { ... }  block               [ ... ]  vector
 *     if stmt | if { ... }   ifnot ...   else ...      (else is its own statement after if)
 *     case v1: stmts v2: v3: stmts default: stmts endCase
 *     do stmts [while] stmts loop                      (while is a statement inside do) (chosen)
 *     iterate { ... }   Iterate(params) { ... }        (chosen)
 *     RetryTXN [(param)] { ... }                       (chosen)
 *     break continue cancel return
 */
parser grammar CyriMexParser;

options {
	tokenVocab=CyriMexVocab;
	output=AST;
	ASTLabelType=CommonTree;
	superClass=AbstractCyriMexParser;
}

tokens {
	ACCESS_PATH; ACTION_LIST; BLOCK; CASE_CONDITION; CASE_ENTRY; DECLARATIONS; DIALOG_FLAGS;
	EXTERN_FILE; FORMAT_FLAGS; IV_COMMAND; MACRO_CALL; MESSAGE_ID; MESSAGE_IMPL;
	MODULE_ACTION_LIST; MODULE_TREE; NIL; PROVIDER; RETRY_TXN_PARAMETER; SUBWIDGETCOLGROUP;
	SUBWIDGETCOLS; SUBWIDGETROW; SUBWIDGETS; SUBWIDGETSLAYOUTED; VARIABLE; VECTOR; WIDGET;
	WIDGET_ACTION_LIST; WIDGET_FLAGS; WIDGET_NAME; WIDGET_WINDOW; WS;
}

@header {
package org.cyrimex.parser;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.cyrimex.parser.model.Widget;
}

@members {
	{
		// the IDE's reconciler sets no adaptor, so the tree nodes are CyriMexTrees by default
		setTreeAdaptor(new CyriMexTreeAdaptor());
	}

	private String currentModule;
	private String defaultModule;
	private String defaultParent;
	// innermost widget first, the window last; a LinkedList, since a widget may be null
	private Deque<Widget> widgetHierarchy = new LinkedList<Widget>();
	private final LinkedList<Scope> scopes = new LinkedList<Scope>();
	// type of the statement parsed last, for "else without if"
	private int lastStatementType = 0;

	@Override
	protected Scope getCurrentScope() {
		return scopes.peek();
	}

	@Override
	protected String getModuleName() {
		if (currentModule != null) {
			return currentModule;
		}
		return defaultModule != null ? defaultModule : "";
	}

	@Override
	protected void setDefaultModuleInfo(String moduleName, String parentModuleName, Deque<Widget> hierarchy) {
		defaultModule = moduleName;
		defaultParent = parentModuleName;
		// copied: callers pass ArrayDeques, which cannot hold the null of an unrecorded widget
		widgetHierarchy = hierarchy != null ? new LinkedList<Widget>(hierarchy) : new LinkedList<Widget>();
	}

	private boolean nextTextIs(String... texts) {
		String text = input.LT(1).getText();
		for (String candidate : texts) {
			if (candidate.equals(text)) {
				return true;
			}
		}
		return false;
	}

	private boolean endOfParameter(int i) {
		int type = input.LA(i);
		return type == COMMA || type == RPARENTHESIS;
	}

	/** A message label: MSG: or MSG@subWidget: */
	private boolean labelAhead() {
		return input.LA(1) == ID && (input.LA(2) == COLON
				|| (input.LA(2) == AT && input.LA(3) == ID && input.LA(4) == COLON));
	}

	private boolean endOfActionListEntry() {
		int type = input.LA(1);
		return type == EOF || type == RSQUARE || type == DEFINE_MACRO || isNextActionListEntry() || labelAhead();
	}

	private boolean caseConditionAhead() {
		int type = input.LA(1);
		if (type == MINUS) {
			return input.LA(3) == COLON;
		}
		return input.LA(2) == COLON && type != RSQUARE && type != RBRACE && type != ENDCASE;
	}

	private boolean isKnownName(Token token) {
		String text = token.getText();
		return isMessage(token) || isParamConstant(text) || isMarker(token) || isDialogFlag(token) || isKey(token)
				|| (model != null && (isClassname(text) || isModule(text)));
	}

	/** The problem for an unknown name depends on where it stands: 107 in a block, 106 in a vector. */
	private int unknownNameContext = 101;

	private Widget currentWidget() {
		return widgetHierarchy.isEmpty() ? null : widgetHierarchy.peek();
	}

	/** Widgets are only recorded below a known parent (or as a window, with an empty hierarchy). */
	private boolean canRecordWidget() {
		return model != null && (widgetHierarchy.isEmpty() || widgetHierarchy.peek() != null);
	}

	private void restoreHierarchy(int size) {
		while (widgetHierarchy.size() > size) {
			widgetHierarchy.pop();
		}
	}

	private void restoreScopes(int size) {
		while (scopes.size() > size) {
			scopes.pop();
		}
	}

	private Scope enclosingScope() {
		Scope scope = getCurrentScope();
		// without a module rule (the reconciler's window()) the module scope is made up here
		return new Scope(scope != null ? scope : new Scope(getModuleName()));
	}

	private static String unquote(String text) {
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
			return text.substring(1, text.length() - 1);
		}
		return text;
	}

	/**
	 * A qualifier that is neither super, a provider of the module nor a module is unknown (120).
	 * The procedure itself is checked by the ProvideUseInspector once the file is parsed
	 * (109, 110, 140, 142).
	 */
	private void qualifiedCallCheck(Token qualifier, Token macro) {
		if (model == null) {
			return;
		}
		if (qualifier.getType() != SUPER_MODULE && !isProvider(qualifier.getText()) && !isModule(qualifier.getText())) {
			publishProblem(120, qualifier);
		}
	}

	private List<Object> childrenOf(Object tree) {
		List<Object> children = new ArrayList<Object>();
		if (tree != null) {
			for (int i = 0; i < ((CommonTree) tree).getChildCount(); i++) {
				children.add(((CommonTree) tree).getChild(i));
			}
		}
		return children;
	}
}

@rulecatch {
	catch (RecognitionException re) {
		if (re instanceof ModuleInheritanceException) {
			// must reach the caller of script(), the IDE catches it around the parse
			throw re;
		}
		reportError(re);
		recover(input, re);
		retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), re);
	}
}

// ------------------------------------------------------------------------------------------
// file, extern statements, modules

script
@init { boolean moduleSeen = false; }
@after { if (!moduleSeen) { noModuleFound(input.LT(-1) != null ? input.LT(-1) : input.LT(1)); } }
	:	( extern_statement | module { moduleSeen = true; } )*
		{
			// anything else is reported and skipped up to the next module or Extern, so that an
			// error outside the modules does not lose the rest of the file
			while (input.LA(1) != EOF) {
				reportError(new NoViableAltException("", 0, 0, input));
				do {
					input.consume();
				} while (input.LA(1) != EOF && input.LA(1) != EXTERN && !nextTextIs("Module"));
				while (input.LA(1) == EXTERN || nextTextIs("Module")) {
					if (input.LA(1) == EXTERN) {
						adaptor.addChild(root_0, extern_statement().getTree());
					} else {
						adaptor.addChild(root_0, module().getTree());
						moduleSeen = true;
					}
				}
			}
		}
		EOF!
	;

extern_statement
@init { Set<String> triggers = new HashSet<String>(); }
	:	e=EXTERN LPARENTHESIS n=ID COMMA f=extern_file (COMMA p=ID)? RPARENTHESIS
		(t=TRIGGERED_BY LPARENTHESIS m+=ID (COMMA m+=ID)* RPARENTHESIS)?
		(pv=PROVIDES LPARENTHESIS pn=ID RPARENTHESIS)?
		(o=OVERWRITES LPARENTHESIS on=ID RPARENTHESIS)?
		{
			if ($m != null) {
				for (Object trigger : $m) {
					triggers.add(((Token) trigger).getText());
				}
			}
			String extModule = getExtModuleName();
			if (currentModule != null || (extModule != null && !extModule.isEmpty() && !"GLOBAL".equals(extModule))) {
				publishProblem(147, $e);
			}
			if ($t != null && $pv != null) {
				publishProblem(148, $n, new String[] {$n.text, $pn.text});
			}
			try {
				setExternalDef($n.text, $p != null ? $p.text : null, $f.fileName, triggers,
						$pn != null ? $pn.text : null, $on);
			} catch (FileNotFoundException fnf) {
				publishProblem(0, $f.start);
			}
		}
		-> ^($e $n $f ^($t $m+)? ^($pv $pn)? ^($o $on)? $p?)
	;

extern_file returns [String fileName]
	:	s=STRING_LITERAL { $fileName = unquote($s.text); }
		-> ^(EXTERN_FILE[$s, "EXTERN_FILE"] STRING_LITERAL[$s, $fileName])
	;

module
@init { int scopeDepth = scopes.size(); }
@after {
	// the module tree carries no scope: the checker takes every node with a scope as a procedure's
	addModuleImplementation($n.text, $start, input.LT(-1));
	markTree(((CommonTree) $tree).getChild(0).getChild(0), SymbolType.MODULE);
	setModuleTree($n.text, $tree);
	parsingModuleFinished($n.text);
}
	:	{nextTextIs("Module")}?=> m=ID LPARENTHESIS n=ID
		{
			currentModule = $n.text;
			moduleNameCheck($n);
			scopes.push(new Scope($n.text));
		}
		(COMMA p=ID { setParentModule($p.text); inheritanceCheck($p.text); })? RPARENTHESIS
		module_header*
		declarations
		module_action_list?
		window*
		-> ^(MODULE_TREE[$n] ^($m $n $p? module_header*) declarations module_action_list? window*)
	;
	finally {
		restoreScopes(scopeDepth);
		currentModule = null;
	}

module_header
	:	FLAG_HELP^ LPARENTHESIS! STRING_LITERAL RPARENTHESIS!
	|	DICTIONARY^ LPARENTHESIS! STRING_LITERAL (COMMA! STRING_LITERAL)* RPARENTHESIS!
	|	SYNOPSIS^ LPARENTHESIS! s+=STRING_LITERAL (COMMA! s+=STRING_LITERAL)* RPARENTHESIS!
		{ addSynopsis(getModuleName(), $s); }
	;

declarations
	:	declaration* -> ^(DECLARATIONS[$start, "DECLARATIONS"] declaration*)
	;

declaration
	:	{nextTextIs("Var", "Variable", "StaticVar")}?=> v=ID LPARENTHESIS
		d+=variable_declaration[$v.text.equals("StaticVar")] (COMMA d+=variable_declaration[$v.text.equals("StaticVar")])*
		RPARENTHESIS -> ^($v $d+)
	|	global_variables
	|	{nextTextIs("Message", "Msg")}?=> m=ID LPARENTHESIS d+=message_declaration (COMMA d+=message_declaration)* RPARENTHESIS
		-> ^($m $d+)
	|	DECLARE_MACRO^ LPARENTHESIS! procedure_declaration RPARENTHESIS!
	|	{nextTextIs("Provider")}?=> p=ID LPARENTHESIS n=ID RPARENTHESIS { addProvider($n); }
		-> ^(PROVIDER[$p] $n)
	|	IMPORT_CTX^ LPARENTHESIS! ID (COMMA! ID)* RPARENTHESIS!
	;

variable_declaration[boolean isStatic]
@after { markVariable($tree); }
	:	i=ID { addVariable($i, $isStatic); } -> VARIABLE[$i]
	;

global_variables
	:	GLOBALVAR^ LPARENTHESIS! global_variable (COMMA! global_variable)* RPARENTHESIS!
	;

global_variable
@after { markVariable($tree); }
	:	i=ID { addGlobalVariable($i); } -> VARIABLE[$i]
	;

message_declaration
@after { addMessage($tree, false); }
	:	i=ID { addMessage($i); }
	;

procedure_declaration
@after { markTree($tree, SymbolType.PROCEDURE); }
	:	i=ID { addProcedureDecl($i); }
	;

// ------------------------------------------------------------------------------------------
// action lists, messages, procedures

module_action_list
	:	action_list -> ^(MODULE_ACTION_LIST[$start, "MODULE_ACTION_LIST"] action_list)
	;

widget_action_list
	:	action_list -> ^(WIDGET_ACTION_LIST[$start, "WIDGET_ACTION_LIST"] action_list)
	;

action_list
scope {
	Widget widget;
	CommonTree subWidget;
}
@init { $action_list::widget = currentWidget(); }
	:	l=LSQUARE action_list_entry* RSQUARE -> ^(ACTION_LIST[$l, "ACTION_LIST"] action_list_entry*)
	;

action_list_entry
	:	procedure_definition
	|	message_implementation
	;

message_implementation
@init {
	int scopeDepth = scopes.size();
	List<Token> names = new ArrayList<Token>();
	CommonTree subWidget = null;
}
@after {
	if (!names.isEmpty()) {
		addMessages(root_0, names, $action_list::widget, subWidget);
	}
	setTreeScope($tree, scopes.peek());
	for (int i = 0; i < ((CommonTree) $tree).getChildCount(); i++) {
		if (((CommonTree) $tree).getChild(i).getType() == MESSAGE_ID) {
			markMessageID(((CommonTree) $tree).getChild(i));
		}
	}
}
	:	(	(message_label)=> l=message_label
			{
				names.add($l.name);
				if ($l.subWidget != null) {
					subWidget = $l.subWidget;
				}
				if (names.size() == 1) {
					scopes.push(enclosingScope());
					lastStatementType = 0;
				}
			}
		)+
		( {!endOfActionListEntry()}?=> statement )*
		-> ^(MESSAGE_IMPL[$start, "MESSAGE_IMPL"] message_label+ statement*)
	;
	finally { restoreScopes(scopeDepth); }

message_label returns [Token name, CommonTree subWidget]
	:	n=ID a=AT s=ID COLON
		{
			$name = $n;
			$subWidget = (CommonTree) adaptor.create($s);
			if (!isPredefinedMessage($n.text) && !isMessage($n)) {
				publishProblem(103, $n);
			}
		}
		-> ^(MESSAGE_ID[$n, "MESSAGE_ID"] $n $a $s)
	|	n=ID COLON
		{
			$name = $n;
			if (model != null && !isMessage($n)) {
				publishProblem(103, $n);
			}
		}
		-> ^(MESSAGE_ID[$n, "MESSAGE_ID"] $n)
	;

procedure_definition
@init { int scopeDepth = scopes.size(); }
@after {
	markTree(((CommonTree) $tree).getChild(0), SymbolType.PROCEDURE);
	setTreeScope($tree, scopes.peek());
	addProcedureImpl($tree);
}
	:	d=DEFINE_MACRO LPARENTHESIS n=ID RPARENTHESIS
		{ addProcedureSymbol($n); scopes.push(enclosingScope()); lastStatementType = 0; }
		statement* SEMI
		-> ^($d $n statement*)
	;
	finally { restoreScopes(scopeDepth); }

// ------------------------------------------------------------------------------------------
// windows and widgets

window
@init {
	int hierarchySize = widgetHierarchy.size();
	boolean recorded = false;
	int syntaxErrors = state.syntaxErrors;
	boolean brokenHeader = false;
}
@after {
	markTree($tree, SymbolType.WIDGET_TYPE);
	if (recorded) {
		restoreHierarchy(hierarchySize);
		addWindowImplementation($n.text, widgetHierarchy, $start, input.LT(-1), childrenOf($f.tree));
	}
	if (brokenHeader) {
		// the walkers rely on the parameters of a window; a repaired header is no window for them
		$tree = (CommonTree) adaptor.errorNode(input, $start, input.LT(-1), null);
	}
}
	:	{nextTextIs("Window")}?=> w=ID LPARENTHESIS n=ID
		{
			if (canRecordWidget()) {
				Widget window = addWindow($n, widgetHierarchy);
				widgetHierarchy.push(window);
				recorded = true;
			}
		}
		COMMA f=widget_flags COMMA x=INT COMMA y=INT COMMA wd=INT COMMA h=INT
		(COMMA t=text_value (COMMA fn=STRING_LITERAL)?)? RPARENTHESIS
		{ brokenHeader = state.syntaxErrors > syntaxErrors; }
		widget_action_list? subwidgets?
		-> ^(WIDGET_WINDOW[$w] $n $f $x $y $wd $h $t? $fn? widget_action_list? subwidgets?)
	;
	finally { restoreHierarchy(hierarchySize); }

widget
@init {
	int hierarchySize = widgetHierarchy.size();
	Widget widget = null;
	boolean recorded = false;
	int syntaxErrors = state.syntaxErrors;
	boolean brokenHeader = false;
}
@after {
	markTree(((CommonTree) $tree).getChild(0), SymbolType.WIDGET_TYPE);
	if (recorded) {
		addWidgetImplementation(widget, $t, input.LT(-1));
	}
	if (brokenHeader) {
		$tree = (CommonTree) adaptor.errorNode(input, $start, input.LT(-1), null);
	}
}
	:	{isWidgetType(input.LT(1).getText())}?=> t=ID
		(	LPARENTHESIS p=widget_parameters RPARENTHESIS
			{
				if (canRecordWidget()) {
					widget = addWidget($p.name, $p.alias, $p.classFilter, widgetHierarchy, $t);
					recorded = true;
				}
			}
		|	{
				if (canRecordWidget()) {
					widget = addWidget(null, null, null, widgetHierarchy, $t);
					recorded = true;
				}
			}
		)
		{
			widgetHierarchy.push(widget);
			brokenHeader = state.syntaxErrors > syntaxErrors;
		}
		widget_action_list?
		(	s=subwidgets
		|	/* none */
		)
		{
			if ($s.tree == null || ((CommonTree) $s.tree).getChildCount() == 0) {
				emptySubwidgets($t);
			}
		}
		-> ^(WIDGET[$t] $t $p? widget_action_list? subwidgets?)
	;
	finally { restoreHierarchy(hierarchySize); }

widget_parameters returns [String name, String alias, String classFilter]
	:	(	n=widget_name { $name = $n.name; $alias = $n.alias; $classFilter = $n.classFilter; }
		|	/* no name */
		)
		(	COMMA f=widget_flags
			(COMMA v+=widget_value)*
		)?
		-> $n? $f? $v*
	;

widget_name returns [String name, String alias, String classFilter]
@after { markWidget($tree); }
	:	(c=ID d=DOUBLE_COLON)? n=name_part (t=TILDE a=ID)?
		{
			$name = $n.text;
			$alias = $a != null ? $a.text : null;
			$classFilter = $c != null ? $c.text : null;
		}
		-> ^(WIDGET_NAME[$start, $text] $c? $d? $n $t? $a?)
	;

name_part
	:	{input.LA(1) == CALL || input.LA(2) == DOT}?=> access_path
	|	ID
	;

widget_flags
	:	(widget_flag (OR? widget_flag)*)?
		-> ^(WIDGET_FLAGS[$start, "WIDGET_FLAGS"] widget_flag*)
	;

widget_flag
	:	flag_word^ (LPARENTHESIS! parameter (COMMA! parameter)* RPARENTHESIS!)?
	;

flag_word
	:	ID | FLAG_CONTEXTMENU | FLAG_HELP | FLAG_DIRECTION | FLAG_CLIP | FLAG_FIX_WIDTH | FLAG_FONT
	|	FLAG_HEIGHT | FLAG_ITEM | FLAG_MASK | FLAG_VOLATILE | FLAG_WIDTH | WIDGET_FLAG | FLAG
	|	FLAG_CONSTANT | NOTEBOOK_FLAG | COLOR_CONSTANT | NULL | INVALID
	;

widget_value
	:	{endOfParameter(1)}?=> -> NIL
	|	text_value
	|	INT
	|	HEX
	|	FLOAT
	|	negative_number
	|	unbracketed_negative_number
	|	access_path
	;

text_value
	:	STRING_LITERAL
	|	mltext
	;

mltext
	:	{nextTextIs("T") && input.LA(2) == LPARENTHESIS}?=> t=ID LPARENTHESIS s+=STRING_LITERAL (COMMA s+=STRING_LITERAL)* RPARENTHESIS
		-> ^(MLTEXT[$t] $s+)
	;

subwidgets
	:	l=LBRACE subwidget* RBRACE -> ^(SUBWIDGETS[$l, "SUBWIDGETS"] subwidget*)
	|	{nextTextIs("Layouted")}?=> k=ID LBRACE layouted_row* RBRACE
		-> ^(SUBWIDGETSLAYOUTED[$k, "SUBWIDGETSLAYOUTED"] layouted_row*)
	;

layouted_row
	:	{nextTextIs("Row")}?=> r=ID LBRACE layouted_cells* RBRACE
		-> ^(SUBWIDGETROW[$r, "SUBWIDGETROW"] layouted_cells*)
	;

layouted_cells
	:	{nextTextIs("Cols")}?=> c=ID LBRACE widget* RBRACE -> ^(SUBWIDGETCOLS[$c, "SUBWIDGETCOLS"] widget*)
	|	{nextTextIs("ColGroup")}?=> g=ID LBRACE widget* RBRACE -> ^(SUBWIDGETCOLGROUP[$g, "SUBWIDGETCOLGROUP"] widget*)
	;

subwidget
	:	window
	|	widget
	|	attach
	|	WIDGET_CONSTRAINT^ LPARENTHESIS! parameter (COMMA! parameter)* RPARENTHESIS!
	;

attach
	:	a=WIDGET_ATTACH LPARENTHESIS w1=access_path (COMMA w2=access_path)? COMMA FLAG_DIRECTION ((OR)? FLAG_DIRECTION)*
		(COMMA i=INT)? RPARENTHESIS
		-> ^($a $w1 $w2? FLAG_DIRECTION+ $i?)
	;

// ------------------------------------------------------------------------------------------
// statements

statement
@init { int startIndex = input.index(); }
@after {
	if ($tree != null) {
		lastStatementType = ((CommonTree) $tree).getType();
	}
}
	:	block
	|	vector
	|	if_statement
	|	else_statement
	|	case_statement
	|	do_statement
	|	iterate_statement
	|	retry_statement
	|	assignment
	|	global_variables
	|	DECLARE_MACRO^ LPARENTHESIS! procedure_declaration RPARENTHESIS!
	|	{input.LA(2) == DOUBLE_COLON}?=> qualified_call
	|	super_call
	|	id_statement
	|	APOSTROPHE! specified_accesspath APOSTROPHE!
	|	negative_number
	|	literal
	|	operator
	|	BREAK { checkForLoopOrRetryTxn(); }
	|	CONTINUE { checkForLoop(); }
	|	CANCEL
	|	RETURN
	|	WHILE
	|	COMMA!
	;
	catch [RecognitionException re] {
		reportError(re);
		syncToGoodBlockToken();
		if (input.index() == startIndex) {
			// the statement loops must make progress
			input.consume();
		}
		retval.tree = null;
	}

block
@init { int context = unknownNameContext; }
	:	l=LBRACE { unknownNameContext = 107; } statement* RBRACE -> ^(BLOCK[$l, "BLOCK"] statement*)
	;
	finally { unknownNameContext = context; }

vector
@init { int context = unknownNameContext; }
	:	l=LSQUARE { unknownNameContext = 106; } statement* RSQUARE -> ^(VECTOR[$l, "VECTOR"] statement*)
	;
	finally { unknownNameContext = context; }

body
	:	(LBRACE)=> LBRACE! statement* RBRACE!
	|	statement
	;

if_statement
	:	(t=IF^ | t=IFNOT^) b=body
		{
			if ($b.tree == null && input.LA(1) == ELSE) {
				publishProblem(301, $t, new String[] {$t.text, $t.type == IF ? "ifnot" : "if"});
			}
		}
	;

else_statement
	:	e=ELSE
		{
			if (lastStatementType != IF && lastStatementType != IFNOT) {
				publishProblem(180, $e);
			}
		}
		b=body
		{
			if ($b.tree == null) {
				publishProblem(302, $e);
			}
		}
		-> ^($e body?)
	;

case_statement
scope { boolean hasDefault; }
	:	c=CASE case_entry* ENDCASE -> ^($c case_entry*)
	;

case_entry
	:	( {caseConditionAhead()}?=> case_condition )+
		( {!caseConditionAhead()}?=> statement )*
		-> ^(CASE_ENTRY[$start, "CASE_ENTRY"] case_condition+ statement*)
	;
	catch [RecognitionException re] {
		reportError(re);
		resyncCaseExpression(0, re);
		retval.tree = null;
	}

case_condition
	:	v=case_value COLON -> ^(CASE_CONDITION[$start, "CASE_CONDITION"] $v)
	;

case_value
	:	d=DEFAULT
		{
			if ($case_statement::hasDefault) {
				publishProblem(220, $d);
			}
			$case_statement::hasDefault = true;
		}
	|	negative_number
	|	INT | HEX | FLOAT | STRING_LITERAL | BOOLEAN | NULL | INVALID | ID | constant
	;

do_statement
@init { int loops = loopCounter; }
	:	DO^ { loopCounter++; } statement* LOOP!
	;
	finally { loopCounter = loops; }

iterate_statement
@init { int loops = loopCounter; }
	:	ITERATE^ { loopCounter++; } body
	|	PARAM_ITERATE^ { loopCounter++; } (LPARENTHESIS! parameter_list RPARENTHESIS!)? LBRACE! statement* RBRACE!
	;
	finally { loopCounter = loops; }

retry_statement
@init { int retries = retryTxnCounter; }
	:	r=RETRY_TXN { retryTxnCounter++; checkForNestedRetryTxn(); }
		(LPARENTHESIS p=parameter RPARENTHESIS)? LBRACE statement* RBRACE
		-> ^($r ^(RETRY_TXN_PARAMETER[$r, "RETRY_TXN_PARAMETER"] $p)? statement*)
	;
	finally { retryTxnCounter = retries; }

assignment
	:	ARROW^ assignment_target
	;

assignment_target
	:	{input.LA(2) == DOT || input.LA(1) == CALL}?=> access_path
	|	i=ID!
		{
			if (!isVariable($i)) {
				publishProblem(102, $i);
			}
		}
		variable_reference[$i]
	;

variable_reference[Token name]
@after { markVariable($tree); }
	:	-> VARIABLE[$name]
	;

id_statement
	:	{nextTextIs("LocalVar")}?=> l=ID LPARENTHESIS d+=local_variable (COMMA d+=local_variable)* RPARENTHESIS
		-> ^($l $d+)
	|	mltext
	|	{nextTokenShouldBeIVCommand()}?=> command
	|	{isVariable(input.LT(1))}?=> i=ID variable_reference[$i] -> variable_reference
	|	{isProcedure(input.LT(1))}?=> macro_call
	|	i=ID
		{
			if (!isKnownName($i)) {
				publishProblem(unknownNameContext, $i);
			}
		}
	;

local_variable
@after { markVariable($tree); }
	:	i=ID { addLocalVariable($i); } -> VARIABLE[$i]
	;

command
@after { markTree(((CommonTree) $tree).getChild(0), SymbolType.COMMAND); }
	:	c=ID
		{
			if (AbstractIVCommandInspector.isDeprecatedCommand($c.text)) {
				deprecatedStatement($c);
			}
			checkEndTxnInRetryTxn();
		}
		(	{commandCanHaveParameters()}?=> (LPARENTHESIS parameter_list RPARENTHESIS)=>
			lp=LPARENTHESIS p=parameter_list rp=RPARENTHESIS { checkForLineBreak($c, $lp, $rp); }
		|	{ detectMalformedParameter($c); }
		)
		{ checkForAbortTxnWithoutCancelInRetryTxn($c); }
		-> ^(IV_COMMAND[$c] $c $p?)
	;

macro_call
@after { markTree(((CommonTree) $tree).getChild(0), SymbolType.PROCEDURE); }
	:	n=ID -> ^(MACRO_CALL[$n] $n)
	;

qualified_call
@after {
	CommonTree call = (CommonTree) $tree;
	markTree(call.getChild(0), SymbolType.PROVIDER_USAGE);
	markTree(call.getChild(1), SymbolType.PROCEDURE);
}
	:	q=ID DOUBLE_COLON n=ID { qualifiedCallCheck($q, $n); } -> ^(MACRO_CALL[$n] $q $n)
	;

super_call
@after {
	CommonTree call = (CommonTree) $tree;
	markTree(call.getChild(0), SymbolType.PROVIDER_USAGE);
	markTree(call.getChild(1), SymbolType.PROCEDURE);
}
	:	q=SUPER_MODULE DOUBLE_COLON n=ID { qualifiedCallCheck($q, $n); } -> ^(MACRO_CALL[$n] $q $n)
	;

// a negative number is written (-5); a bare -5 is reported where a value is expected
unbracketed_negative_number
	:	m=MINUS
		(	i=INT { publishProblem(255, $m, new String[] {$i.text}); } -> INT[$i, "-" + $i.text]
		|	f=FLOAT { publishProblem(255, $m, new String[] {$f.text}); } -> FLOAT[$f, "-" + $f.text]
		)
	;

negative_number
	:	LPARENTHESIS m=MINUS
		(	i=INT -> INT[$i, "-" + $i.text]
		|	f=FLOAT -> FLOAT[$f, "-" + $f.text]
		)
		RPARENTHESIS
	;

literal
	:	INT | HEX | FLOAT | STRING_LITERAL | BOOLEAN | NULL | INVALID | NONE | VALUE | TYPE | TYPE_CONSTANT
	|	constant
	;

constant
	:	COLOR_CONSTANT | CHARSET_CONSTANT | CHECK_CONSTANT | INDEX_CONSTANT | LINESTYLE_CONSTANT
	|	PHONECALL_CONSTANT | TERM_CONSTANT | TIME_CONSTANT | TAB_ORDER_CONSTANT | PATH_CONST
	|	NUMERIC_FLAG | DATE_FLAG | TIME_FLAG | UNIT_FLAG | TELEPHONE_FLAG | FORMAT_FLAG
	|	FLAG_DIRECTION | FLAG_HELP | FLAG_CONTEXTMENU | WIDGET_FLAG
	;

operator
	:	PLUS | MINUS | STAR | SLASH | PERCENT | AND | OR | NOT | XOR | EQ | LT | GT
	|	PLUSEQ | MINUSEQ | MULTEQ | DIVEQ | HASH | AT | QUERY | TILDE
	;

// ------------------------------------------------------------------------------------------
// command parameters and access paths

parameter_list
	:	parameter (COMMA! parameter)*
	;

parameter
	:	{endOfParameter(1)}?=> -> NIL
	|	STRING_LITERAL | INT | HEX | FLOAT | BOOLEAN | NULL | INVALID
	|	negative_number
	|	unbracketed_negative_number
	|	mltext
	|	format_flag+ -> ^(FORMAT_FLAGS[$start, "FORMAT_FLAGS"] format_flag+)
	|	{isDialogFlag(input.LT(1))}?=> dialog_flag+ -> ^(DIALOG_FLAGS[$start, "DIALOG_FLAGS"] dialog_flag+)
	|	{input.LA(1) == ID && endOfParameter(2) && isMessage(input.LT(1))}?=> i=ID -> ^(MESSAGE_ID[$i, "MESSAGE_ID"] $i)
	|	{input.LA(1) == ID && endOfParameter(2) && isVariable(input.LT(1))}?=> i=ID variable_reference[$i] -> variable_reference
	|	{nextTextIs("STACK") && endOfParameter(2)}?=> ID
	|	access_path
	|	COLOR_CONSTANT | CHARSET_CONSTANT | FLAG_DIRECTION | FLAG_HELP | FLAG_CONTEXTMENU
	;

format_flag
	:	NUMERIC_FLAG | DATE_FLAG | TIME_FLAG | UNIT_FLAG | TELEPHONE_FLAG | FORMAT_FLAG
	;

dialog_flag
	:	{isDialogFlag(input.LT(1))}?=> (ID | CANCEL | CONTINUE)
	;

specified_accesspath
	:	access_path
	;

access_path
	:	access_element (DOT access_element)* -> ^(ACCESS_PATH[$start, $text] access_element+)
	;

access_element
	:	c=CALL LPARENTHESIS n=ID RPARENTHESIS
		{
			if (model != null && !isProcedure($n)) {
				publishProblem(109, $n);
			}
		}
		-> ^(MACRO_CALL[$n] $n)
	|	ID^ (LPARENTHESIS (ID | INT)? RPARENTHESIS)*
	|	SUPER_MODULE
	;
