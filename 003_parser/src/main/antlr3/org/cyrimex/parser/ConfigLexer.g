/*
 * Lexer of the ini (configuration) file, read by ConfigParser. The token numbers are pinned to the
 * ones ConfigParser was generated with (ConfigLexerVocab.tokens, without the parser's NIL).
 * Keywords keep their source spelling as text: ConfigParser compares the texts of the statement
 * keywords, and ConfigClassNameCollector tells Class from PseudoClass by it.
 */
lexer grammar ConfigLexer;

options {
	tokenVocab=ConfigLexerVocab;
	superClass=AbstractLexer;
}

@header {
package org.cyrimex.parser;

import java.io.FileNotFoundException;
import java.io.IOException;
}

@members {
	/**
	 * Un-prefixed names of included files are looked up in the system path.
	 */
	@Override
	protected String getDefaultPath() {
		return FileNameResolver.SYSTEM_PATH_NAME;
	}

	/**
	 * Continues lexing in the included file; a file that cannot be found (0) or read (155) is
	 * reported at the include statement.
	 */
	private void include(Token fileName) {
		String name = fileName.getText().substring(1, fileName.getText().length() - 1);
		try {
			includeFile(name);
		} catch (FileNotFoundException e) {
			publishProblem(0, fileName.getLine(), fileName.getCharPositionInLine(), fileName.getText().length(),
					getSourceName(), new String[] { name });
		} catch (IOException e) {
			publishProblem(155, fileName.getLine(), fileName.getCharPositionInLine(), fileName.getText().length(),
					getSourceName(), new String[] { name });
		}
	}
}

DICTIONARY	: 'Dictionary' ;
METAINFO	: 'MetaInfo' ;

AUTOLAYER	: 'AutoLayer' ;
CHECKILLEGALPOINTERS : 'CheckIllegalPointers' ;
CLASS		: 'Class' | 'PseudoClass' ;
DATABASE	: 'Database' ;
DLLS		: 'DLLs' ;
FILE		: 'File' ;
ICON		: 'Icon' ;
INDEX		: 'Index' ;
INDEXCOPY	: 'IndexCopy' ;
MEMBER		: 'Member' ;
RETRIEVE	: 'Retrieve' ;
SCHEMA		: 'Schema' ;
SEGMENT		: 'Segment' ;
SIZE		: 'Size' ;
SLOT		: 'Slot' ;
SPECIFIER	: 'Specifier' ;
STORAGE		: 'Storage' ;
SYSTEMDB	: 'SystemDB' ;
WINEDITOR	: 'WinEditor' ;

CLUSTER		: 'Cluster' ;
DOCU		: 'Docu' ;
RETURNS		: 'returns' ;

CSEG		: 'CSeg' ;
DB			: 'DB' ;
EP			: 'EP' ;
GARBAGE		: 'Garbage' ;
SEG			: 'Seg' ;

TYPE		: 'INTEGER' | 'SHORT' | 'CHAR' | 'STRING' | 'MULTIPLE_STRING' | 'ML_STRING' | 'POINTER' | 'COLL'
			| 'ENUMCHAR' | 'ENUMINT' | 'ENUMSHORT' | 'REL_11' | 'REL_1M' | 'REL_M1' | 'REL_MN' ;

COLLECTION_TYPE : 'ARRAY' | 'BAG' | 'LIST' | 'SET' ;

/* Statement and segment words the parser takes as plain identifiers. */
fragment HELP	: 'Help' ;
fragment EXTERN	: 'EXTERN' ;

ID			: ('a'..'z'|'A'..'Z'|'_') ('a'..'z'|'A'..'Z'|'_'|'0'..'9')* ;

INT			: ('0'..'9')+ ;

/* a sort direction and key of a copied index */
INDEXCOPYPARAMETER : ('+'|'-') ID ;

/* a transformation table of a num file: 'numFile~blockName' */
TRANSFORM_TABLE	: '\'' (~('\''|'~'|'\n'|'\r'))+ '~' (~('\''|'~'|'\n'|'\r'))+ '\'' ;

STRING		: '"' (ESC_SEQ | ~('\\'|'"'|'\n'|'\r'))* '"' ;

fragment CHAR		: ~('\\'|'"') ;
fragment ESC_SEQ	: '\\' ('b'|'t'|'n'|'f'|'r'|'"'|'\''|'\\'|'x' HEX_DIGIT HEX_DIGIT) ;
fragment HEX_DIGIT	: '0'..'9' | 'a'..'f' | 'A'..'F' ;

ELLIPSIS	: '...' ;
DOT			: '.' ;
COMMA		: ',' ;
LPARENT		: '(' ;
RPARENT		: ')' ;
LBRACE		: '{' ;
RBRACE		: '}' ;
TILDE		: '~' ;
MINUS		: '-' ;

INCLUDE		: '#include' (' '|'\t')+ f=STRING { include($f); $channel=HIDDEN; } ;

/* A comment "// EXPECT #id [-> "info"] ..." announces problems expected on its line. */
PROBLEM_COMMENT
			: '//' (' '|'\t')* 'EXPECT' ( options {greedy=true;} : (' '|'\t')* fehlerIDs+=PROBLEM_INFO)+ (~('\n'|'\r'))*
			  { publishExpectedProblem($fehlerIDs); $channel=HIDDEN; } ;

fragment PROBLEM_INFO
			: '#' '-'? ('0'..'9')+ ((' '|'\t')* '->' (' '|'\t')* '"' (ESC_SEQ | ~('\\'|'"'|'\n'|'\r'))* '"')? ;

COMMENT		: '//' (~('\n'|'\r'))* { $channel=HIDDEN; }
			| '/*' (options {greedy=false;} : .)* '*/' { $channel=HIDDEN; }
			;

SINGLE_LINE_WS : (' '|'\t'|'\u000C')+ { $channel=HIDDEN; } ;
NEWLINE		: ('\r'? '\n' | '\r') { $channel=HIDDEN; } ;
