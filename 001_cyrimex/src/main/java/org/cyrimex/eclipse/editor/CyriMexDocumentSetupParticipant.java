package org.cyrimex.eclipse.editor;

import org.cyrimex.eclipse.InstantEditorPlugin;
import org.eclipse.core.filebuffers.IDocumentSetupParticipant;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.rules.FastPartitioner;

/**
 * Installs the CyriMexPartitionScanner partitioner under the partitioning the viewer configurations
 * use, for every document the file buffers open for the plug-in's file extensions (plugin.xml).
 */
public class CyriMexDocumentSetupParticipant implements IDocumentSetupParticipant {

	@Override
	public void setup(IDocument document) {
		// A new partitioner is built for each document, typed with the scanner's partition types.
		FastPartitioner partitioner = new FastPartitioner(new CyriMexPartitionScanner(),
				CyriMexPartitionScanner.PARTITION_TYPES);
		((IDocumentExtension3) document).setDocumentPartitioner(InstantEditorPlugin.INSTANT_PARTITIONING, partitioner);
		// Registering the partitioner does not start it. Connecting makes it scan the current
		// content and follow later changes.
		partitioner.connect(document);
	}
}
