/*
 * Lexer of the scripting language. The token names and numbers are pinned by
 * imports/CyriMexLexerVocab.tokens (types 4..127, the same as the generated walkers); no rule name
 * outside that vocabulary may be added, since a new name would get a new number.
 *
 * Surface syntax (see CyriMexParser.g for the statements):
 *   comments        // ... (end of line), / * ... * / and doc comments / ** ... * /, hidden channel;
 *                   TODO, FIXME and DONTSUBMIT inside comments are reported as tasks
 *   expected marks  // EXPECT #<id> [-> "text"] [#<id> ...]   (on the line of the expected problem;
 *                   other text in the comment is ignored)
 *   include         #include "file"   or   #Include "file"   (the file is lexed in place)
 *   strings         "..." on one line; the escapes \" and \\ are valid, any other \x is reported
 *   numbers         123, 0x1F, 1.5 (a sign is never part of a number: a negative value is (-5))
 *   names           letters, digits and _ (non-ASCII letters are accepted and reported)
 *   keywords        case-sensitive, see KEYWORDS below; every other word is an ID
 *   newlines and blanks go to the hidden channel.
 */
lexer grammar CyriMexLexer;

options {
	tokenVocab=CyriMexLexerVocab;
	superClass=AbstractLexer;
}

@header {
package org.cyrimex.parser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
}

@members {
	private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();

	private static void keywords(int type, String... words) {
		for (String word : words) {
			KEYWORDS.put(word, type);
		}
	}

	static {
		keywords(BREAK, "break");
		keywords(CANCEL, "cancel");
		keywords(CASE, "case");
		keywords(CONTINUE, "continue");
		keywords(DEFAULT, "default");
		keywords(DO, "do");
		keywords(ELSE, "else");
		keywords(ENDCASE, "endCase");
		keywords(IF, "if");
		keywords(IFNOT, "ifnot");
		keywords(LOOP, "loop");
		keywords(RETURN, "return");
		keywords(WHILE, "while");
		keywords(ITERATE, "iterate");
		keywords(PARAM_ITERATE, "Iterate");
		keywords(SUPER_MODULE, "super");
		keywords(RETRY_TXN, "RetryTXN");
		keywords(CALL, "call");
		keywords(EXTERN, "Extern");
		keywords(TRIGGERED_BY, "triggeredBy", "TriggeredBy");
		keywords(PROVIDES, "provides");
		keywords(OVERWRITES, "overwrites", "Overwrites", "overwrite", "Overwrite");
		keywords(DEFINE_MACRO, "Define");
		keywords(DECLARE_MACRO, "Declare", "Dcl");
		keywords(GLOBALVAR, "GlobalVar", "GlobalVariable");
		keywords(SYNOPSIS, "Synopsis");
		keywords(DICTIONARY, "Dictionary");
		keywords(IMPORT_CTX, "ImportContext");
		keywords(WIDGET_ATTACH, "Attach");
		keywords(WIDGET_CONSTRAINT, "Constraint");
		keywords(BOOLEAN, "TRUE", "FALSE");
		keywords(NULL, "NULL");
		keywords(INVALID, "INVALID");
		keywords(FLAG_HELP, "HELP");
		keywords(FLAG_CONTEXTMENU, "CONTEXTMENU");
		keywords(FLAG_DIRECTION, "LEFT", "RIGHT", "TOP", "BOTTOM", "OPPOSITE", "BOTH");
		keywords(COLOR_CONSTANT, "BLACK", "BLUE", "GREEN", "RED", "MAGENTA", "CYAN", "BROWN", "LIGHTGRAY",
				"DARKGRAY", "LIGHTBLUE", "LIGHTRED", "LIGHTGREEN", "LIGHTMAGENTA", "YELLOW", "WHITE");
		keywords(CHARSET_CONSTANT, "ANSI_CHARSET", "ARABIC_CHARSET", "BALTIC_CHARSET", "CHINESEBIG5_CHARSET",
				"DEFAULT_CHARSET", "EASTEUROPE_CHARSET", "GB2312_CHARSET", "GREEK_CHARSET", "HANGUL_CHARSET",
				"HEBREW_CHARSET", "JOHAB_CHARSET", "MAC_CHARSET", "OEM_CHARSET", "RUSSIAN_CHARSET",
				"SHIFTJIS_CHARSET", "SYMBOL_CHARSET", "TURKISH_CHARSET", "VIETNAMESE_CHARSET");
	}

	/** The format flags are told apart by their prefix: NF_ DF_ TF_ UF_ FF_ (and PF_NUMERATOR). */
	private static int typeOfWord(String word) {
		Integer keyword = KEYWORDS.get(word);
		if (keyword != null) {
			return keyword;
		}
		if (word.length() > 3 && word.charAt(2) == '_') {
			switch (word.substring(0, 2)) {
				case "NF":
				case "PF":
					return NUMERIC_FLAG;
				case "DF":
					return DATE_FLAG;
				case "TF":
					return TIME_FLAG;
				case "UF":
					return UNIT_FLAG;
				case "FF":
					return TELEPHONE_FLAG;
				default:
					break;
			}
		}
		return ID;
	}

	@Override
	protected String getDefaultPath() {
		return FileNameResolver.APPSWH_PATH_NAME;
	}

	@Override
	public Token emit() {
		Token token = super.emit();
		if (token.getType() == ID) {
			checkForSpecialChars(token);
		}
		return token;
	}

	private static final Pattern PROBLEM_INFO_PATTERN = Pattern.compile("#-?\\d+(\\s*->\\s*\"(\\\\.|[^\"\\\\])*\")?");

	/** The marks #id [-> "text"] of the EXPECT comment just matched, as PROBLEM_INFO tokens. */
	private List<Object> expectedProblems() {
		List<Object> marks = new ArrayList<Object>();
		Matcher matcher = PROBLEM_INFO_PATTERN.matcher(getText());
		while (matcher.find()) {
			CommonToken mark = new CommonToken(PROBLEM_INFO, matcher.group());
			mark.setLine(state.tokenStartLine);
			mark.setCharPositionInLine(state.tokenStartCharPositionInLine + matcher.start());
			marks.add(mark);
		}
		return marks;
	}

	private void problemAtCurrentToken(int id, String[] parameters) {
		publishProblem(id, state.tokenStartLine, state.tokenStartCharPositionInLine,
				getCharIndex() - state.tokenStartCharIndex, getSourceName(), parameters);
	}
}

INCLUDE
	:	'#' ('i'|'I') 'nclude' (' '|'\t')+ f=STRING_LITERAL
		{
			$channel = HIDDEN;
			String text = $f.text;
			// an unclosed string (already reported) has no closing quote
			String name = text.substring(1, text.length() > 1 && text.endsWith("\"") ? text.length() - 1 : text.length());
			try {
				includeFile(name);
			} catch (FileNotFoundException e) {
				publishProblem(0, $f);
			} catch (IOException e) {
				publishProblem(155, $f);
			}
		}
	;

PROBLEM_COMMENT
	:	'//' (' '|'\t')* 'EXPECT' (' '|'\t')+ '#' (~('\r'|'\n'))*
		{ publishExpectedProblem(expectedProblems()); $channel = HIDDEN; }
	;

SL_COMMENT
	:	'//' ((TASK_COMMENT)=> TASK_COMMENT | ~('\r'|'\n'))* { $channel = HIDDEN; }
	;

ML_COMMENT
	:	'/*' ((TASK_COMMENT)=> TASK_COMMENT | {input.LA(2) != '/'}?=> '*' | ~'*')*
		('*/' | { problemAtCurrentToken(150, new String[] {"*/"}); })
		{ $channel = HIDDEN; }
	;

fragment TASK_COMMENT
	:	{ publishTask(); } ('TODO' | 'FIXME' | 'DONTSUBMIT')
	;

NEWLINE
	:	('\r' '\n'? | '\n') { $channel = HIDDEN; }
	;

SINGLE_LINE_WS
	:	(' '|'\t'|'\f')+ { $channel = HIDDEN; }
	;

STRING_LITERAL
	:	'"'
		(	'\\' c=~('\r'|'\n')
			{
				if ($c != '"' && $c != '\\') {
					String escape = String.valueOf((char) $c);
					publishProblem(354, getLine(), getCharPositionInLine() - 2, 2, getSourceName(), new String[] {escape, escape});
				}
			}
		|	~('"'|'\\'|'\r'|'\n')
		)*
		('"' | { problemAtCurrentToken(151, new String[] {getText()}); })
	;

HEX	:	'0' ('x'|'X') ('0'..'9'|'a'..'f'|'A'..'F')+
	;

INT	:	DIGIT+ ({input.LA(2) >= '0' && input.LA(2) <= '9'}?=> '.' DIGIT+ { $type = FLOAT; })?
	;

fragment DIGIT
	:	'0'..'9'
	;

ID	:	ID_FRAGMENT { $type = typeOfWord(getText()); }
	;

fragment ID_FRAGMENT
	:	('a'..'z'|'A'..'Z'|'_'|'\u0080'..'\uFFFE') ('a'..'z'|'A'..'Z'|'_'|'0'..'9'|'\u0080'..'\uFFFE')*
	;

ARROW		:	'->';
MINUSEQ		:	'-=';
MINUS		:	'-';
PLUSEQ		:	'+=';
PLUS		:	'+';
MULTEQ		:	'*=';
STAR		:	'*';
DIVEQ		:	'/=';
SLASH		:	'/';
DOUBLE_COLON	:	'::';
COLON		:	':';
AND		:	'&';
OR		:	'|';
NOT		:	'!';
XOR		:	'^';
EQ		:	'=';
LT		:	'<';
GT		:	'>';
HASH		:	'#';
AT		:	'@';
PERCENT		:	'%';
QUERY		:	'?';
TILDE		:	'~';
APOSTROPHE	:	'\'';
BACKSLASH	:	'\\';
COMMA		:	',';
DOT		:	'.';
SEMI		:	';';
LPARENTHESIS	:	'(';
RPARENTHESIS	:	')';
LSQUARE		:	'[';
RSQUARE		:	']';
LBRACE		:	'{';
RBRACE		:	'}';

ILLEGAL_CHARACTER
	:	.
	;
