package org.cyrimex.eclipse.wizards;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ImportFilesOverviewPage extends WizardPage {

	private Tree contentTree;

	protected ImportFilesOverviewPage() {
		super("ImportFilesOverviewPage");
		setTitle(Messages.ImportFilesOverviewPage_Title);
		setDescription(Messages.ImportFilesOverviewPage_Description);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setFont(parent.getFont());

		// config layout
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		mainComposite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();

		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = false;
		mainComposite.setLayout(gridLayout);

		setControl(mainComposite);

		// label header for tree that shows files
		Label label = new Label(mainComposite, SWT.LEFT);
		label.setText(Messages.ImportFilesOverviewPage_Label_Header + ":");
		gridData = new GridData();
		gridData.horizontalSpan = 2;

		// create tree
		contentTree = new Tree(mainComposite, SWT.BORDER);

		gridData = new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL
				| GridData.VERTICAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;

		contentTree.setLayoutData(gridData);

		updatePageComplete();
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Rebuilt on every show so the tree reflects paths changed on earlier pages.
			fillContent();
		}
		super.setVisible(visible);
		updatePageComplete();
	}

	/**
	 * Loads all files from selected paths and displays them in a tree.
	 */
	private void fillContent() {
		// Clears earlier entries so that showing the page again does not duplicate roots.
		contentTree.removeAll();

		IProjectInformationProvider prjWizard = (IProjectInformationProvider) getWizard();
		
		// apps and workhorse path
		List<IPath> paths = prjWizard.getAppsWhPath();
		displayFiles(paths);

		// system path
		paths = prjWizard.getSystemPath();
		displayFiles(paths);

		// image path
		paths = prjWizard.getImagePath();
		displayFiles(paths);
		
		// project path
		paths.clear();
		paths.add(prjWizard.getProjectPath());
		displayFiles(paths);
	}

	private void displayFiles(List<IPath> paths) {
		for (IPath path : paths) {			
			// path will be root in the tree
			TreeItem root = new TreeItem(contentTree, SWT.NONE);
			root.setText(path.toOSString());
			
			// listFiles returns null when the path does not exist, is not a directory or cannot be
			// read; such a path keeps a root with no children.
			File[] files = path.toFile().listFiles();
			// path does not exist or is no directory
			if (files == null) {
				continue;
			}
			// all files will be sons of the root
			for(File file : files) {
				// dirs will not be displayed here
				if(!file.isDirectory()) {
					TreeItem item = new TreeItem(root, SWT.NONE);
					item.setText(file.getName());
				}
			}
		}
	}
	
	protected void updatePageComplete() {
		// Always complete: the page only shows files and has no input to check.
		setPageComplete(true);
	}
}
