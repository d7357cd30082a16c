/*
 * Parses one num file, after removing its old problem markers, and stores the parser's numBlocks
 * under the file's lower-cased name. A CoreException, IOException or RecognitionException is
 * logged and leaves the map unchanged.
 */
package org.cyrimex.parser;

import java.io.IOException;
import java.util.Map;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.problems.IParserErrorListener;

public class NumParserStarter {
	private final ExpectedProblemListener expectedListener;
	private final IParserErrorListener errorListener;

	public NumParserStarter(ExpectedProblemListener expectedListener, IParserErrorListener errorListener) {
		this.expectedListener = expectedListener;
		this.errorListener = errorListener;
	}

	public void parseNumFile(IFile file, Map<String, Map<String, NumBlock>> numBlocksInFiles) {
		InstantEditorPlugin.removeProblemMarkers(file);
		try {
			NumLexer lexer = new NumLexer(new CyriMexANTLRStream(
					file.getLocation().toOSString(), file.getProject()
					.getDefaultCharset()));
			lexer.addExpectedProblemListener(expectedListener);
			lexer.setErrorListener(errorListener);
			// Building and running the parser holds the lock on AbstractParser.class, so it never
			// overlaps other code synchronized on that class, and the map update happens under the
			// same lock.
			synchronized (AbstractParser.class) {
				NumParser parser = new NumParser(new CommonTokenStream(lexer));
				parser.addErrorListener(errorListener);
				parser.numfile();
				// Lower-casing means Main.num and MAIN.NUM share one entry, the later parse
				// replacing the earlier.
				numBlocksInFiles.put(file.getName().toLowerCase(), parser.numBlocks);
			}

		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		} catch (IOException e) {
			InstantEditorPlugin.getDefault().log(e);
		} catch (RecognitionException e) {
			InstantEditorPlugin.getDefault().log(e);
		}	
	}

}
