/*
 * Builds proposals in three steps: it takes the identifier prefix left of the caret, gathers
 * matching words from the readable partitions of the document plus the keywords, and turns the
 * distinct words into proposals that replace the prefix. Word collection sits in
 * readWordsFromDocument and the keyword list in getKeywords, which subclasses can override; the
 * remaining IContentAssistProcessor methods return null, so no context information or
 * auto-activation characters are offered.
 */
package org.cyrimex.eclipse.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.preference.PreferenceConstants;

/**
 * Proposes completions of the word left of the caret from all words of the document and from the
 * keywords of getKeywords(). Words inside strings and comments count only when the preferences
 * "string_partition" and "comment_partition" allow it. Prefixes match without regard to case.
 */
public class AllWordsCompletionProcessor implements IContentAssistProcessor {

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset) {
		IDocument document = viewer.getDocument();
		String text = document.get();
		String wordPart = CyriMexWordFinder.getWordPart(documentOffset, text, true, false);
		// The prefix is replaced from here on acceptance; typing "pri" with the caret at 10 gives
		// wordStart 7.
		int wordStart = documentOffset - wordPart.length();
		String partitionType = IDocument.DEFAULT_CONTENT_TYPE;
		boolean atLineBeginning = false;
		try {
			partitionType = TextUtilities.getContentType(document, InstantEditorPlugin.INSTANT_PARTITIONING,
					documentOffset, true);
			int lineOffset = document.getLineOffset(document.getLineOfOffset(wordStart));
			// True when only blanks precede the prefix on its line; on a bad location both values
			// keep their defaults, the default content type and false.
			atLineBeginning = document.get(lineOffset, wordStart - lineOffset).trim().isEmpty();
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}

		// Case-insensitive ordering both sorts the proposals and drops words that differ only in
		// case; the spelling added first, the document's before the keywords', is kept.
		Set<String> words = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		words.addAll(readWordsFromDocument(document, documentOffset, partitionType, false, atLineBeginning, wordPart));
		for (String keyword : getKeywords()) {
			if (startsWith(keyword, wordPart, false)) {
				words.add(keyword);
			}
		}

		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		for (String word : words) {
			// Skips only an exact, case-sensitive repeat of the prefix, since accepting it would
			// change nothing.
			if (!word.equals(wordPart)) {
				// Replaces the typed prefix with the whole word and puts the caret at the word's
				// end.
				proposals.add(new CompletionProposal(word, wordStart, wordPart.length(), word.length()));
			}
		}
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	/**
	 * The words of the document that start with wordPart, except the one being typed at
	 * documentOffset. Words in string and comment partitions are read only as the preferences
	 * allow. atLineBeginning tells whether the word being typed is the first on its line; this
	 * implementation reads words wherever they stand.
	 */
	public Collection<String> readWordsFromDocument(IDocument document, int documentOffset, String partitionType,
			boolean caseSensitive, boolean atLineBeginning, String wordPart) {
		IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();
		boolean readStrings = store.getBoolean(PreferenceConstants.STRING_PARTITION_PREFERENCE);
		boolean readComments = store.getBoolean(PreferenceConstants.COMMENT_PARTITION_PREFERENCE);
		String text = document.get();
		// The word being typed is recognized by starting at this offset and is left out below.
		int typedWordStart = documentOffset - wordPart.length();

		Collection<String> words = new ArrayList<String>();
		ITypedRegion[] partitions;
		try {
			// The whole document is partitioned, not just the caret's partition, so words from
			// every readable region count.
			partitions = TextUtilities.computePartitioning(document, InstantEditorPlugin.INSTANT_PARTITIONING, 0,
					document.getLength(), false);
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
			return words;
		}
		for (ITypedRegion partition : partitions) {
			String type = partition.getType();
			// && binds tighter than ||, so a partition is skipped when it is a string and strings
			// are off, or a comment and comments are off.
			if (CyriMexPartitionScanner.STRING.equals(type) && !readStrings
					|| isComment(type) && !readComments) {
				continue;
			}
			int end = partition.getOffset() + partition.getLength();
			int i = partition.getOffset();
			while (i < end) {
				if (!CyriMexWordFinder.isIdentifierPart(text.charAt(i))) {
					i++;
					continue;
				}
				int start = i;
				// Scanning also stops at the partition end, so no word spans two partitions.
				while (i < end && CyriMexWordFinder.isIdentifierPart(text.charAt(i))) {
					i++;
				}
				String word = text.substring(start, i);
				if (start != typedWordStart && startsWith(word, wordPart, caseSensitive)) {
					// Duplicates are kept here; the set in computeCompletionProposals removes
					// them.
					words.add(word);
				}
			}
		}
		return words;
	}

	private static boolean isComment(String partitionType) {
		return CyriMexPartitionScanner.DOC_COMMENT.equals(partitionType)
				|| CyriMexPartitionScanner.MULTILINE_COMMENT.equals(partitionType)
				|| CyriMexPartitionScanner.SINGLELINE_COMMENT.equals(partitionType);
	}

	private static boolean startsWith(String word, String prefix, boolean caseSensitive) {
		// With ignoreCase set, "Pr" matches "print"; a prefix longer than the word fails, and an
		// empty prefix matches every word.
		return word.regionMatches(!caseSensitive, 0, prefix, 0, prefix.length());
	}

	/**
	 * Words always offered besides those of the document; none here.
	 */
	protected Collection<String> getKeywords() {
		return new ArrayList<String>();
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
