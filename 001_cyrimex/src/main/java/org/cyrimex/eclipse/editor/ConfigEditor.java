/*
 * Builds the base editor, then installs the configuration-file viewer setup.
 */
package org.cyrimex.eclipse.editor;

/**
 * Editor for configuration files.
 */
public class ConfigEditor extends CyrimexEditor {

	public ConfigEditor() {
		super();
		setSourceViewerConfiguration(new ConfigSourceViewerConfig(this));
	}
}
