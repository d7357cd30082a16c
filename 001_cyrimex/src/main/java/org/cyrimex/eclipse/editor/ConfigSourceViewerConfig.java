/*
 * Adapts the shared viewer configuration to configuration files. Highlighting comes from the
 * single ConfigCodeScanner. Completion in the default content type proposes a fixed keyword set
 * merged with the class names of the editor's model. The processor is placed on the assistant the
 * base class builds, and only when that assistant is a ContentAssistant; otherwise a message is
 * logged and the assistant is returned untouched.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class ConfigSourceViewerConfig extends CyriMexSourceViewerConfiguration {
	public ConfigSourceViewerConfig(CyrimexEditor cyrimexEditor) {
		super(cyrimexEditor);
	}

	@Override
	protected ITokenScanner getCodeScanner() {
		return ConfigCodeScanner.getDefault();
	}
	
	/**
	 * Completion words, kept apart from the highlighting list in ConfigCodeScanner. This list adds
	 * entries such as BAG, STRING and the REL_ forms, and lacks others that the scanner colours,
	 * such as AUTO and Icon.
	 */
	ImmutableSet<String> configKeywords = new ImmutableSet.Builder<String>()
		.add("ARRAY")
		.add("AutoLayer")
		.add("BAG")
		.add("CheckIllegalPointers")
		.add("Class")
		.add("Cluster")
		.add("COLL")
		.add("CSeg")
		.add("Database")
		.add("DB")
		.add("DEEP")
		.add("Dictionary")
		.add("DLLs")
		.add("Docu")
		.add("ENUMCHAR")
		.add("ENUMINT")
		.add("ENUMSHORT")
		.add("EP")
		.add("EXTERN")
		.add("File")
		.add("FLAT")
		.add("Garbage")
		.add("Help")
		.add("Index")
		.add("IndexCopy")
		.add("INTEGER")
		.add("LIST")
		.add("Member")
		.add("MetaInfo")
		.add("MULTIPLE_STRING")
		.add("POINTER")
		.add("PseudoClass")
		.add("REL_1M")
		.add("REL_M1")
		.add("REL_MN")
		.add("Retrieve")
		.add("returns")
		.add("Schema")
		.add("Seg")
		.add("Segment")
		.add("SET")
		.add("Size")
		.add("Slot")
		.add("Specifier")
		.add("Storage")
		.add("STRING")
		.add("SystemDB")
		.add("WinEditor")
		.build();

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		IContentAssistant ca = super.getContentAssistant(sourceViewer);
		// Only a ContentAssistant lets a processor be set per content type; any other
		// IContentAssistant is returned as it came.
		if(ca instanceof ContentAssistant) {
			ContentAssistant assistant = (ContentAssistant) ca;
			assistant.setContentAssistProcessor(new AllWordsCompletionProcessor() {
				@Override
				protected Collection<String> getKeywords() {
					// A fresh set is built each time getKeywords runs, so it holds the model's
					// class names at that moment. A class name equal to a keyword collapses into
					// one entry.
					Collection<String> keywords = new HashSet<String>();
					keywords.addAll(getEditor().getModel().getClassNames());
					keywords.addAll(configKeywords);
					return keywords;
				}
			}, IDocument.DEFAULT_CONTENT_TYPE);
		} else {
			InstantEditorPlugin.getDefault().log("Could not install keywords into content assistant: " + ca);
		}
		return ca;
	}
}
