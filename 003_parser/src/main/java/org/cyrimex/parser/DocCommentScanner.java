package org.cyrimex.parser;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.Token;
import org.cyrimex.parser.DocComment.Parameter;
import org.cyrimex.parser.DocComment.ParameterType;
import org.cyrimex.parser.model.IModelInformationProvider;
import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.ProblemObject;

public class DocCommentScanner {
	/**
	 * Shared by every scan; scanForDocComments fills it before reading sizes or indexes.
	 */
	private CommonTokenStream stream;
	
	public DocCommentScanner(CommonTokenStream stream) {
		this.stream = stream;
	}

	/**
	 * An ImmutableSet keeps insertion order, so symbol kinds are always tried as procedure, then
	 * message, then module, and the first that matches wins.
	 */
	private static Set<SymbolType> relevantSymbolTypes = new ImmutableSet.Builder<SymbolType>()
													   .add(SymbolType.PROCEDURE, SymbolType.MESSAGE, SymbolType.MODULE)
													   .build();
	
	/**
	 * Returns one map per symbol kind, keyed by symbol name. Every kind has a map even when it has
	 * no comments. A second comment for the same name replaces the first, because the put
	 * overwrites it.
	 */
	public Map<SymbolType, Map<String, DocComment>> scanForDocComments(IParserErrorListener parser, IModelInformationProvider model) {
		Map<SymbolType, Map<String, DocComment>> docComments = new HashMap<SymbolType, Map<String, DocComment>>();
		
		for (SymbolType symbolType : relevantSymbolTypes) {
			docComments.put(symbolType, new HashMap<String, DocComment>());
		}
		
		// Reads the whole input up front, so size() and get(i) cover every token rather than only
		// those buffered so far.
		stream.fill();
		
		nextToken: 
		for (int i = 0; i < stream.size(); i++) {
			Token comment = stream.get(i);
			
			if (comment.getType() != CyriMexParser.ML_COMMENT || !comment.getText().startsWith("/**")) {
				continue;
			}
			
			for (SymbolType symbolType : relevantSymbolTypes) {
				String symbolName = getSymbolToDocComment(symbolType, comment, stream);
				
				if (symbolName != null) {
					docComments.get(symbolType).put(symbolName, getDocComment(parser, model, comment));
					continue nextToken;
				}
			}
			
			// doc comment not attached to any known symbol
			publishProblem(parser, 350, comment);
		}
		
		return docComments;
	}

	public static DocComment getDocComment(IParserErrorListener parser, IModelInformationProvider model, Token comment) {
		// The file name comes from the comment's own input stream, and the reporter starts at the
		// comment's first line, so later per-line problems are placed relative to it.
		String fileName = comment.getInputStream().getSourceName();
		
		ProblemReporter reporter = new ProblemReporter(parser, comment.getLine(), fileName);

		return parseDocComment(comment.getText(), reporter, model);
	}
	
	private static void publishProblem(IParserErrorListener listener, int problemId, Token token) {
		int line = token.getLine();
		int column = token.getCharPositionInLine();
		String fileName = token.getInputStream().getSourceName();
		String text = token.getText();
		// The problem spans the whole token: it starts at its line and column and is as long as
		// its text.
		listener.problemOccurred(new ProblemObject(problemId, line, column, text.length(), fileName, text));
	}
	
	public String getSymbolToDocComment(SymbolType symbolType, Token comment, CommonTokenStream stream) {
		switch (symbolType) {
		case PROCEDURE:
			return getProcedureToDocComment(comment, stream);
			
		case MESSAGE:
			return getMessageToDocComment(comment, stream);
		
		case MODULE:
			return getModuleToDocComment(comment, stream);
		
		default:
			throw new IllegalArgumentException("Unhandled SymbolType: " + symbolType);
		}
	}
	
	public String getProcedureToDocComment(Token comment, CommonTokenStream stream) {
		// Matches, for example, a DEFINE_MACRO token, "(" and then Foo, and yields Foo, the third
		// value.
		Integer[] tokenTypes = { CyriMexParser.DEFINE_MACRO, CyriMexParser.LPARENTHESIS, CyriMexParser.ID };

		List<String> values = scanForPattern(comment, stream, tokenTypes);
		
		if (values != null) {
			return values.get(2);
		} else {
			return null;
		}
	}
	
	public String getMessageToDocComment(Token comment, CommonTokenStream stream) {
		Integer[] tokenTypes = { CyriMexParser.ID, CyriMexParser.COLON };
		
		List<String> values = scanForPattern(comment, stream, tokenTypes);
		
		if (values != null) {
			return values.get(0);
		} else {
			return null;
		}
	}
	
	public String getModuleToDocComment(Token comment, CommonTokenStream stream) {
		// first token must read "Module", the third one is the module name
		Integer[] tokenTypes = { CyriMexParser.ID, CyriMexParser.LPARENTHESIS, CyriMexParser.ID };
		
		List<String> values = scanForPattern(comment, stream, tokenTypes);
		
		// The first ID must read exactly "Module", so a comment before "Module(Orders" yields
		// Orders. Any other word followed by "(" and an ID yields null.
		if (values != null && "Module".equals(values.get(0))) {
			return values.get(2);
		} else {
			return null;
		}
	}
	
	/**
	 * Walks forward from the token after the comment, ignoring tokens off the default channel.
	 * Each remaining token must have the next type in the pattern, and the first mismatch gives
	 * null. The loop stops once every pattern element has a value. If the stream ends first, the
	 * size check gives null.
	 */
	public List<String> scanForPattern(Token comment, CommonTokenStream stream, Integer[] pattern) {
		int currentTokenIndex = 0;
		
		List<String> values = new ArrayList<String>();
		
		tokenLoop:
		for (int j = comment.getTokenIndex() + 1; values.size() < pattern.length && j < stream.size(); j++) {
			Token nextToken = stream.get(j);
			
			if (nextToken.getChannel() != Token.DEFAULT_CHANNEL) {
				continue;
			}
			
			if (nextToken.getType() == pattern[currentTokenIndex]) {
				values.add(nextToken.getText());
				currentTokenIndex++;
				continue tokenLoop;
			}
			
			return null;
		}
		
		if (values.size() < pattern.length) {	
			return null;
		}
		
		return values;
	}

	/**
	 * Each match is one comment line. The indent is a star with optional spaces or tabs around it,
	 * and line is the rest up to the line break.
	 */
	final static Pattern linePattern = Pattern.compile("(?<indent>[ \\t]*\\*[ \\t]*)(?<line>[^\\r\\n]*)");
	final static Pattern keywordPattern = Pattern.compile("(@(?<keyword>\\w+)\\s+)?(?<text>[^\\r]+)");
	/**
	 * An optional "{Type|Type}" or "{*}", an optional "name -", then a description. For
	 * "{String|Int} count - items" this gives types "String|Int", name "count" and description
	 * "items".
	 */
	final static Pattern parameterPattern = Pattern.compile("(\\{\\s*(?<types>([\\w<>]+(\\s*\\|\\s*[\\w<>]+)*|\\*))\\s*\\}\\s+)?((?<name>\\w+)\\s*-\\s*)?(?<description>.*)?");
	
	public static DocComment parseDocComment(String commentText, ProblemReporter reporter, IModelInformationProvider model) {
		String commentToParse = commentText.substring("/*".length());
		
		Matcher lineMatcher = linePattern.matcher(commentToParse);
		
		DocComment commentObject = new DocComment();
		
		while(lineMatcher.find()) {
			int indentation = lineMatcher.group("indent").length();
			String lineString = lineMatcher.group("line");
			
			if (lineString.equals("/")) {
				break;
			}
			
			boolean lastLine = lineString.endsWith("*/");
			
			if (lastLine) {
				lineString = lineString.substring(0, lineString.length() - "*/".length()).trim();
			}
			
			Matcher keywordMatcher = keywordPattern.matcher(lineString);
			
			if (keywordMatcher.matches()) {
				String keyword = keywordMatcher.group("keyword");
				String keywordText = keywordMatcher.group("text");
				
				if (keyword == null) {				
					commentObject.addText(keywordText);
				} else if (keyword.equalsIgnoreCase("param")) {
					handleParameter(reporter, model, commentObject, indentation, keywordText, ParameterType.INPUT);
				} else if (keyword.equalsIgnoreCase("optional")) {
					handleParameter(reporter, model, commentObject, indentation, keywordText, ParameterType.OPTIONAL);
				} else if (keyword.equalsIgnoreCase("return")) {
					handleParameter(reporter, model, commentObject, indentation, keywordText, ParameterType.OUTPUT);
				} else {
					if (reporter != null) {
						// The column skips the indentation and the "@", so the problem covers only
						// the unknown keyword.
						reporter.publishProblem(351, indentation + "@".length(), keyword.length(), keyword);
					}
				}
			}
			
			if (reporter != null) {
				// Runs for every line, including lines that did not match, so problem line numbers
				// stay aligned with the source.
				reporter.nextLine();
			}
			
			if (lastLine) {
				break;
			}
		}
		
		return commentObject;
	}
	
	/**
	 * Builds a Parameter from the text after a keyword and adds it under the given parameter type.
	 * Optionality is set only for the OPTIONAL type.
	 */
	public static void handleParameter(ProblemReporter reporter, IModelInformationProvider model, DocComment commentObject, int indentation, String keywordText, ParameterType parameterType) {
		Matcher parameterMatcher = parameterPattern.matcher(keywordText);
		
		if (parameterMatcher.matches()) {
			String name = parameterMatcher.group("name");
			
			Parameter parameter = new Parameter(name, 
												parameterMatcher.group("description"),
												parameterMatcher.group("types"),
												parameterType == ParameterType.OPTIONAL);
			
			for (String type : parameter.getTypes()) {
				if (!"*".equals(type)) {
					if (!AbstractIVCommandInspector.isType(type, model) && reporter != null) {
						// The column is the indentation plus "@ " plus the keyword's length, which
						// points at the start of the text when one space follows the keyword. "*"
						// is exempt from the type check.
						reporter.publishProblem(113, indentation + "@ ".length() + parameterType.keyword.length(), keywordText.length(), type);
					}
				}
			}
			
			commentObject.addParameter(parameter, parameterType);
		} else {
			if (reporter != null) {
				// The whole keyword text is marked as the problem span, with the keyword as the
				// problem's argument.
				reporter.publishProblem(352, indentation + "@ ".length() + parameterType.keyword.length(), keywordText.length(), parameterType.keyword);					
			}
		}
	}
}
