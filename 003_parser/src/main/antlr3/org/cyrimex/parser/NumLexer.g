/*
 * Lexer of the num files, read by NumParser. The token numbers are pinned to the ones NumParser
 * was generated with (NumVocab.tokens); the literal 'T' keeps its number 19.
 */
lexer grammar NumLexer;

options {
	tokenVocab=NumVocab;
	superClass=AbstractLexer;
}

@header {
package org.cyrimex.parser;

import org.cyrimex.parser.problems.IParserErrorListener;
}

@members {
	public void setErrorListener(IParserErrorListener listener) {
		addErrorListener(listener);
	}

	/**
	 * Num files include nothing; the system path is the default as for the ini file.
	 */
	@Override
	protected String getDefaultPath() {
		return FileNameResolver.SYSTEM_PATH_NAME;
	}
}

T__19		: 'T' ;

ID			: ('a'..'z'|'A'..'Z'|'_') ('a'..'z'|'A'..'Z'|'_'|'0'..'9')* ;

HEX			: '0' ('x'|'X') HEX_DIGIT+ ;
INT			: DIGIT+ ;

STRING		: '"' ('\\' . | ~('\\'|'"'|'\n'|'\r'))* '"' ;

COMMA		: ',' ;
LBRACE		: '{' ;
RBRACE		: '}' ;
LPARENT		: '(' ;
RPARENT		: ')' ;
MINUS		: '-' ;

/* A comment "// EXPECT #id [-> "info"] ..." announces problems expected on its line. */
PROBLEM_COMMENT
			: '//' (' '|'\t')* 'EXPECT' ( options {greedy=true;} : (' '|'\t')* fehlerIDs+=PROBLEM_INFO)+ (~('\n'|'\r'))*
			  { publishExpectedProblem($fehlerIDs); $channel=HIDDEN; } ;

fragment PROBLEM_INFO
			: '#' '-'? DIGIT+ ((' '|'\t')* '->' (' '|'\t')* '"' ('\\' . | ~('\\'|'"'|'\n'|'\r'))* '"')? ;

COMMENT		: '//' (~('\n'|'\r'))* { $channel=HIDDEN; }
			| '/*' (options {greedy=false;} : .)* '*/' { $channel=HIDDEN; }
			;

WS			: (' '|'\t'|'\r'|'\n'|'\u000C')+ { $channel=HIDDEN; } ;

fragment DIGIT		: '0'..'9' ;
fragment HEX_DIGIT	: DIGIT | 'a'..'f' | 'A'..'F' ;
