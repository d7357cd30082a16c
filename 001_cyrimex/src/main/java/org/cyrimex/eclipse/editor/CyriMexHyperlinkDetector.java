/*
 * Turns a file name under the cursor into a link that opens that file. detectHyperlinks takes the
 * word at the offset and accepts it in two cases: between ?…?, "…" or <…> after #include with only
 * whitespace in between, or between File( and ). openFileHyperlink then resolves the name against
 * the search path, trying each known environment variable in turn. It returns a one-element array,
 * or null when the name cannot be resolved.
 */
package org.cyrimex.eclipse.editor;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.FileNameResolver;
import org.cyrimex.parser.PositionInFile;

public class CyriMexHyperlinkDetector implements IHyperlinkDetector {

	/**
	 * Handed unchanged to FileNameResolver for every lookup.
	 */
	private final Map<String, List<String>> searchPath;
	
	private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*");

	public CyriMexHyperlinkDetector(Map<String, List<String>> searchPath) {
		this.searchPath = searchPath;
	}

	@Override
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer,
			IRegion region, boolean canShowMultipleHyperlinks) {
		IDocument document = textViewer.getDocument();
		IRegion filenameRegion = CyriMexWordFinder.getWord(region.getOffset(),
				document.get(), true);
		String includeString = "#include";
		String fileString = "File(";
		try {
			// Reading the character before the word throws when the word starts at offset 0; that
			// is logged and no link is returned.
			String startFilename = document.get(
					filenameRegion.getOffset() - 1, 1);
			String endFilename = document.get(filenameRegion.getOffset()
					+ filenameRegion.getLength(), 1);
			if ("?".equals(endFilename) && "?".equals(startFilename)
					|| "\"".equals(endFilename) && "\"".equals(startFilename)
					|| ">".equals(endFilename) && "<".equals(startFilename)) {
				FindReplaceDocumentAdapter findAdapter = new FindReplaceDocumentAdapter(
						document);
				// Searches backward for the nearest #include. The check below then allows only
				// whitespace between its end and the opening quote or bracket, so #include "a.h"
				// passes while an earlier #include followed by other text does not.
				IRegion includeRegion = findAdapter
						.find(filenameRegion.getOffset(), includeString, false,
								true, false, false);
				if (includeRegion != null) {
					int includeEnd = includeRegion.getOffset() + includeRegion.getLength();
					if(WHITESPACE_PATTERN.matcher(document.get(includeEnd, 
							filenameRegion.getOffset()-includeEnd-1)).matches()) {
						return openFileHyperlink(filenameRegion, document.get(
								filenameRegion.getOffset(), filenameRegion
										.getLength()));
					}
				}
				return null;
			} else {
				// File(...)
				startFilename = document.get(filenameRegion.getOffset()
						- fileString.length(), fileString.length());
				if (fileString.equals(startFilename)
						&& ")".equals(endFilename)) {
					return openFileHyperlink(filenameRegion, document.get(
							filenameRegion.getOffset(), filenameRegion
									.getLength()));
				}
			}
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		return null;
	}

	private IHyperlink[] openFileHyperlink(IRegion region, String shortFilename) {
		// Doubled backslashes, as written inside source strings, are collapsed to single ones
		// before resolving.
		shortFilename = shortFilename.replace("\\\\", "\\");
		String absoluteFilename = null;
		FileNotFoundException fnfe=null;
		// The first environment variable that resolves wins; if all fail, the last
		// FileNotFoundException is logged.
		for (String envVar : FileNameResolver.KNOWN_ENV_VARS) {
			try {
				absoluteFilename = FileNameResolver.getAbsoluteFilename(searchPath, envVar,
						shortFilename);
				break;
			} catch (FileNotFoundException e) {
				fnfe=e;
			}
		}
		if (absoluteFilename != null) {
			IHyperlink[] resultArray = { new CyriMexHyperlink(region,
					"Open " + shortFilename, new PositionInFile(
							absoluteFilename, 0, 0, 0, 0)) };
			return resultArray;
		} else {
			InstantEditorPlugin.getDefault().log("Could not resolve the filename "+shortFilename, fnfe);
		}
		return null;
	}
}
