/*
 * Recomputes the source position of every CyriMexTree node after parsing and, along the way,
 * replaces string literals that hold an access path with a subtree parsed from the string's
 * contents. rewrite recurses into children first, so a parent's range becomes the union of its
 * children's ranges in the same top file, while leaves and nodes with no positioned child take
 * their range from their own token through getTokensPosition. Files that children come from are
 * collected upward in childFiles. rewriteStringIfAccessPath runs a separate parser and lexer on
 * the unquoted text, using typeMayBeAccessPath to rule out strings by context and
 * AccessPathProblemCollector to decide whether the result is kept.
 */
package org.cyrimex.parser;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonErrorNode;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.cyrimex.parser.internal.CommandInformationProvider;
import org.cyrimex.parser.internal.ParameterCollectionInformation;
import org.cyrimex.parser.internal.ParameterInformation;
import org.cyrimex.parser.internal.ParameterList;
import org.cyrimex.parser.model.IModelInformationProvider;
import org.cyrimex.parser.model.IUniqueFileNameProvider;
import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.ProblemObject;

public class CyriMexTreeOffsetRewriter {

	/**
	 * updates the positions of tree t and of all of its childs. Children are
	 * processed first, the position of t then covers those of its children
	 * in the same file.
	 * 
	 * @param t
	 */
	public static void rewrite(IUniqueFileNameProvider fileNameProvider, CyriMexTree t,
			IModelInformationProvider model, String moduleName, String initialSource, 
			IParserErrorListener errorListener, boolean rewritePositions) {

		// Start values come from the node's stored position, so they stay unchanged when
		// rewritePositions is false.
		String topFile = t.getTopFile();
		Set<String> childFiles = new HashSet<String>();
		SourcePosition start = t.getStartStop().getBegin();
		SourcePosition stop = t.getStartStop().getEnd();
		if (t.getChildCount() == 0) {
			// Strings inside MLTEXT are never rewritten as access paths.
			if (t.getType() == CyriMexParser.STRING_LITERAL && (t.getParent() == null || t.getParent().getType() != CyriMexParser.MLTEXT)) {
				rewriteStringIfAccessPath(t, model, moduleName, initialSource, errorListener);			
				// The string may have been replaced by an access path subtree, so the node at the
				// same index is fetched again and positioned instead.
				if (t.getParent()!=null)
					t = (CyriMexTree) t.getParent().getChild(t.getChildIndex());
			} 
			
			if (rewritePositions) {
				PositionInFile tokensPosition = getTokensPosition(fileNameProvider, t);
				start = tokensPosition.getBegin();
				stop = tokensPosition.getEnd();
				topFile = tokensPosition.getFilename();
				
			}
		} else {
			boolean tokenChild = false;
			// A node made from a token keeps that token's file as its top file, so an #include at
			// the start of its children (e.g. of an action list) does not move it to the included file.
			if (topFile == null && rewritePositions && t.getToken() != null && t.getToken().getInputStream() != null)
				topFile = getTokensPosition(fileNameProvider, t).getFilename();
			for (int i = 0; i < t.getChildCount(); i++) {
				CommonTree commonChild = (CommonTree) t.getChild(i);
				// Error nodes are not recursed into; they widen the range only when their start
				// and stop tokens lie in one file equal to the top file, with lines converted to
				// zero-based.
				if (commonChild instanceof CommonErrorNode) {
					if (!rewritePositions)
						continue;
					CommonErrorNode errorChild = (CommonErrorNode) commonChild;
					String startFile = errorChild.start.getInputStream().getSourceName();
					String stopFile = errorChild.stop.getInputStream().getSourceName();
					try {
						if (startFile.equals(stopFile)) {
							if (topFile == null) {
								topFile = fileNameProvider.getUniqueFileName(startFile);
							}
							String uniqueStartFile = fileNameProvider.getUniqueFileName(startFile);
							startFile = uniqueStartFile != null ? uniqueStartFile : startFile;
							if (startFile.equals(topFile)) {
								SourcePosition begin = new SourcePosition(errorChild.start.getLine() -1 ,errorChild.start.getCharPositionInLine());
								SourcePosition end = new SourcePosition(errorChild.stop.getLine()-1,errorChild.stop.getCharPositionInLine());
								if (start == null || begin.isLess(start))
									start = begin;
								if (stop == null || end.isLarger(stop))
									stop = end;
							}
						}
					} catch (FileNotFoundException e) {
						ParserLogging.getDefault().log(e);
					}
				} else {
					// The child is processed first so that its position is final when read below;
					// it is fetched again because the recursion may replace a string child.
					rewrite(fileNameProvider, (CyriMexTree) commonChild, model, moduleName, initialSource, errorListener, rewritePositions);


					if (rewritePositions) {
						CyriMexTree child = (CyriMexTree) t.getChild(i);
						PositionInFile positionInFile = child.getStartStop();
						String childFilename = positionInFile.getFilename();

						// Without a file of its own token, the first child with a known file fixes the
						// top file; children in other files are recorded in childFiles instead of
						// widening the range.
						if (topFile == null)
							topFile = childFilename;
						if (topFile!=null) {


							// Set once any child contributes, so the node's own token is then not
							// used for its range.
							tokenChild  = true;
							if (topFile.equals(childFilename)) {
								SourcePosition begin = positionInFile.getBegin();
								SourcePosition end = positionInFile.getEnd();
								if (start == null || (begin != null && begin.isLess(start)))
									start = begin;
								if (stop == null || (end != null && end.isLarger(stop)))
									stop = end;
							} else {
								childFiles.add(childFilename);
							}
							// Included files of the child are passed upward, so the root ends up
							// knowing every file its subtree spans.
							for (String newChildFile : child.getChildFiles()) {
								childFiles.add(newChildFile);
							}
						}
					}
				}
			}
			// With no contributing child, the node's own token alone gives file and range.
			if (!tokenChild && rewritePositions) {
				PositionInFile tokensPosition = getTokensPosition(fileNameProvider, t);
				start = tokensPosition.getBegin();
				stop = tokensPosition.getEnd();
				topFile = tokensPosition.getFilename();
			}
		}
		t.setChildFiles(childFiles);
		t.setTopFile(topFile);
		t.setStartStop(start, stop);
	}

	/**
	 * Extracts the position from the given tree's Token
	 */
	public static PositionInFile getTokensPosition(IUniqueFileNameProvider fileNameProvider, CyriMexTree tree) {
		// The node's existing top file is the default; a token with an input stream replaces it by
		// the unique name of its source, and a failed lookup is logged and keeps the default.
		String tokensFile = tree.getTopFile();
		Token token = tree.getToken();
		try {
			if (token.getInputStream() != null)
				tokensFile = fileNameProvider.getUniqueFileName(token.getInputStream().getSourceName());
		} catch (FileNotFoundException e) {
			ParserLogging.getDefault().log("Trying to find " + token.getInputStream().getSourceName() + " but failed.", e);
		}
		SourcePosition tokenStart = new SourcePosition(token.getLine() - 1, token.getCharPositionInLine());
		// Artificial tokens get zero length, so for example a token at column 7 spans 7 to 7, unless
		// they carry the source text of the token they were made from (VARIABLE[$id]).
		int length = AbstractParser.getArtificialtokentypes().contains(token.getType()) && !hasSourceText(token) ? 0 : token.getText().length();
		SourcePosition tokenStop = new SourcePosition(token.getLine() - 1, token.getCharPositionInLine() + length);
		PositionInFile positionInFile = new PositionInFile(tokensFile, tokenStart, tokenStop);
		return positionInFile;
	}

	/**
	 * A token counts as carrying source text when its text equals the input slice between its
	 * start and stop indexes.
	 */
	private static boolean hasSourceText(Token token) {
		CommonToken common = token instanceof CommonToken ? (CommonToken) token : null;
		return common != null && common.getInputStream() != null && common.getStartIndex() >= 0
				&& token.getText().equals(common.getInputStream().substring(common.getStartIndex(), common.getStopIndex()));
	}

	
	/**
	 * Problems with id 400 or above mark the access path parse as failed and are not kept; lower
	 * ids are stored and forwarded only if the parse succeeds.
	 */
	static class AccessPathProblemCollector implements IParserErrorListener {

		boolean withoutParserErrors = true;
		List<ProblemObject> problems = new ArrayList<ProblemObject>();
		public void problemOccurred(ProblemObject problem) {
			if (problem.id >= 400) {
				withoutParserErrors = false;
			} else {
				problems.add(problem);
			}
		};
		
		
	}
	
	/**
	 * Replaces the given STRING CyriMexTree with an CyriMexTree representing a access path if this String
	 * is an access path
	 * 
	 * @param stringTree
	 * @param model
	 * @param moduleName
	 * @param errorListener 
	 */
	private static void rewriteStringIfAccessPath(CyriMexTree stringTree,
			IModelInformationProvider model, String moduleName, String initialSource, IParserErrorListener errorListener) {

		if (!typeMayBeAccessPath(stringTree))
			return;

		Token stringToken = stringTree.getToken();
		String accesspath = getAccessPath(stringToken);
		// Only strings whose unquoted content matches the specified access path pattern are
		// parsed.
		if (AbstractTreeParser.SPECIFIED_ACCESS_PATH_PATTERN.matcher(accesspath).matches()) {
			CyriMexTreeAdaptor adaptor = new CyriMexTreeAdaptor();

			CyriMexParser parser = new CyriMexParser(null);
			parser.setModel(model);
			parser.enableTreeMarking(false);
			parser.acceptSymbolsInThisModule(true);
			parser.setTreeAdaptor(adaptor );
			CyriMexLexer lexer = new CyriMexLexer();
			AccessPathProblemCollector collector = new AccessPathProblemCollector();
			parser.addErrorListener(collector);
			parser.setInitialSourceName(initialSource);
			// The character stream keeps the string's source name, line and column, plus one to
			// skip the opening quote, so tokens of the new subtree point into the string in its
			// file.
			lexer.setCharStream(new ANTLRStringStreamFromFile(getAccessPath(stringToken), stringToken.getInputStream().getSourceName(), stringToken.getLine(), stringToken.getCharPositionInLine()+1, true));
			parser.setTokenStream(new CommonTokenStream(lexer));
			parser.setReconcilingInformation(stringToken.getInputStream().getSourceName(), moduleName, null, null, 0, 0, stringToken.getInputStream().size());
			// specified_accesspath is called outside any action_list rule, so its scope stack is
			// given an entry here.
			parser.action_list_stack.push(new CyriMexParser.action_list_scope());
			// Tree marking is switched back on just before the parse so the access path nodes get
			// marked.
			parser.enableTreeMarking(true);
			try {
				CyriMexParser.specified_accesspath_return r = parser.specified_accesspath();
				Object accessPathTree = r.getTree();
				// The string stays as it was, and the collected problems are dropped, if any
				// problem with id 400 or above occurred or the result is not a CyriMexTree.
				if (collector.withoutParserErrors && accessPathTree instanceof CyriMexTree) {
					// problem 109 is not reported for the GLOBAL module
					for (ProblemObject problem : collector.problems) {
						if ("GLOBAL".equals(moduleName) && problem.id == 109) {
							
						} else {
							errorListener.problemOccurred(problem);
						}
					}
					// Replacing the range from the string's index to the same index swaps exactly
					// that one node for the access path tree.
					adaptor.replaceChildren(stringTree.getParent(), stringTree.getChildIndex(), stringTree.getChildIndex(), accessPathTree);
				}
			} catch (RecognitionException e) {
			}

		}

	}

	/**	
	 * Returns false if this tree represents a String that cannot be an access path
	 * e.g. as argument of the Execute command 
	 * 
	 * @param stringTree
	 */
	private static boolean typeMayBeAccessPath(CyriMexTree stringTree) {
		// A string at the tree root may always be an access path.
		Tree parent = stringTree.getParent();
		if (parent == null) {
			return true;
		} else if (parent.getType() == CyriMexParser.IV_COMMAND) {
			// Child 0 of a command is its name, so a string at child index 2 is parameter 1; it
			// qualifies if any known signature of the command has an ACCESS_PATH parameter there,
			// and an unknown command rules it out.
			int paramPos = stringTree.getChildIndex() - 1;
			String commandName = parent.getChild(0).getText();
			
			ParameterCollectionInformation parameterInformation = (ParameterCollectionInformation) CommandInformationProvider.getInformationForCommands().get(commandName);
			if (parameterInformation == null) {
				return false;
			}
			for (ParameterList parameters : parameterInformation.getPossibleParameters()) {
				if (parameters.size() <= paramPos) {
					continue;
				}
				ParameterInformation parameter = parameters.get(paramPos);
				if (parameter.type == SymbolType.ACCESS_PATH) {
					return true;
				}
			}
			return false;
		} else if (parent.getType() == CyriMexParser.WIDGET) {
			return false;
		} else if (parent.getType() == CyriMexParser.DEFINE_MACRO || parent.getType() == CyriMexParser.BLOCK) {
			// In a macro or block a string is excluded only when the next sibling is an Execute
			// command; a string at the end of the list qualifies.
			int childIndex = stringTree.getChildIndex();
			if (parent.getChildCount() <= childIndex + 1) {
				return true;
			}
			Tree successor = parent.getChild(childIndex + 1);
			if (successor.getType() == CyriMexParser.IV_COMMAND && "Execute".equals(successor.getChild(0).getText())) {
				return false;
			}

		}
		return true;
	}
	
	protected static String getAccessPath(Token stringToken) {
		String tokenString = stringToken.getText();
		// Strips the surrounding quotes and unescapes \" and \\; text that is shorter than two
		// characters or not quoted on both ends yields an empty string.
		if (tokenString.length() >= 2 && tokenString.charAt(0) == '"' && tokenString.charAt(tokenString.length() - 1) == '"') {
			return tokenString.substring(1, tokenString.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
		} 
		return "";
	}

	
}
