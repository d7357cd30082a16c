package org.cyrimex.eclipse.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.parser.problems.ParserProblemConstants;
import org.cyrimex.parser.problems.ParserProblemConstants.ProblemType;

/**
 * Project property page listing every known parser problem with a checkbox; unchecked problems are
 * saved as the project's ignored problem ids.
 */
public class ProjectProblemPropertyPage extends PropertyPage
{
    /**
     * One table row: the problem type plus its identifier, because ProblemType itself carries no
     * id.
     */
    private class WrappedProblemType
    {
        // just hold an object of ProblemType and an unique identifier
        public ProblemType  type;
        public int          id;
    }

    private final class IgnoredProblemsLabelProvider extends LabelProvider
        implements
            ITableLabelProvider
    {
        public Image getColumnImage(Object element, int columnIndex)
        {
            // Column 1 is the narrow "Type" column, which shows only a severity icon and no text.
            if (columnIndex == 1 && element instanceof WrappedProblemType)
            {
                // only the second column, which holds the problem-type has an image
                ProblemType type = ((WrappedProblemType)element).type;
                String imageName = null;
                // the Problem type holds its severity, so choose an image accordingly
                switch(type.severity)
                {
                case ERROR:
                    imageName = ISharedImages.IMG_OBJS_ERROR_TSK;
                    break;
                case WARNING:
                    imageName = ISharedImages.IMG_OBJS_WARN_TSK;
                    break;
                default:
                    break;
                }
                if (imageName != null)
                {
                    return PlatformUI.getWorkbench().getSharedImages().getImage(imageName);
                }
            }
            return null;
        }

        public String getColumnText(Object element, int columnIndex)
        {
            // return respective texts for each column
            if (element instanceof WrappedProblemType)
            {
                ProblemType type = ((WrappedProblemType)element).type;
                int id = ((WrappedProblemType)element).id;
                // Column 1 falls to the default and gets an empty string, because its content is
                // the icon.
                switch(columnIndex)
                {
                case 0:
                    return Integer.toString(id);
                case 2:
                    return type.description;
                case 3:
                    return type.message;
                default:
                    return "";
                }
            }
            return null;
        }
    }

    CheckboxTableViewer displayedProblems;

    public ProjectProblemPropertyPage()
    {
        this.setDescription("Choose the problems you want to have displayed:");
    }

    protected Control createContents(Composite parent)
    {
        // create a basic container and layout
        Composite container = new Composite(parent, SWT.FILL);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        // The GridData style argument is overridden by the two alignments set right after it.
        GridData data = new GridData(SWT.FILL);
        data.verticalAlignment = SWT.FILL;
        data.horizontalAlignment = SWT.FILL;
        container.setLayoutData(data);
        // Only CyriMex projects get the table; for any other name lookup yields null and just
        // the message label is shown.
        if (CyriMexProject.getProjectForProjectName(((IProject)this.getElement()).getName()) != null)
        {
            // create the problem list
            displayedProblems = CheckboxTableViewer.newCheckList(container, SWT.BORDER | SWT.SINGLE);
            // configure the table
            this.configureTable();
            // fill the table with the available problems
            this.fillTable();
            // set checks on table-entries we want to turn up in the text-editor
            this.setOptionsInTable();
            // buttons to select all problems or none to display
            this.addButtons(container);
        }
        else
        {
            // somehow we could not find the project. Probably it's closed then
            Label errorMessage = new Label(container, SWT.NONE);
            errorMessage.setText("The project could not be found. It might be closed.");
        }
        return container;
    }

    private void configureTable()
    {
        Table table = displayedProblems.getTable();
        // the table should have a header and lines
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // set four columns with a hardcoded layout
        // TODO: change magic-numbers to something lookup-able
        String[] columnNames = new String[]
            {
                "ID", "Type", "Description", "ErrorMessage"
            };
        // Widths are in pixels; 16 fits the severity icon in the Type column. All three arrays
        // must stay the same length and order as columnNames.
        int[] columnWidths = new int[]
            {
                65, 16, 200, 200
            };
        int[] columnAlignments = new int[]
            {
                SWT.LEFT, SWT.CENTER, SWT.LEFT, SWT.LEFT
            };
        for (int i = 0; i < columnNames.length; i++)
        {
            TableColumn tableColumn = new TableColumn(table, columnAlignments[i]);
            tableColumn.setText(columnNames[i]);
            tableColumn.setWidth(columnWidths[i]);
        }
        // don't forget to add a content-provider and a label-provider
        displayedProblems.setLabelProvider(new IgnoredProblemsLabelProvider());
        displayedProblems.setContentProvider(new ArrayContentProvider());
    }

    private void fillTable()
    {
        // add all problems from the ParserProblemConstants
        Set<Integer> problemIdentifiers = ParserProblemConstants.getMessageIdentifiers();
        // The array is sized from the set, and the loop fills exactly that many slots, one per
        // identifier.
        WrappedProblemType[] types = new WrappedProblemType[problemIdentifiers.size()];
        int i = 0;
        for (Integer identifier : problemIdentifiers)
        {
            // wrap the problem type together with its identifier
            types[i] = new WrappedProblemType();
            types[i].type = ParserProblemConstants.getProblemType(identifier);
            types[i].id = identifier;
            i++;
        }
        // add all wrapped types to the table-list
        displayedProblems.add(types);
    }

    /**
     * Checked means shown: rows start unchecked and only ids missing from the ignored list get
     * checked.
     */
    private void setOptionsInTable()
    {
        // see description in performOk()
        // get project
        CyriMexProject project = CyriMexProject.getProjectForProjectName(((IProject)this
            .getElement()).getName());
        // get all ignored problems
        List<Integer> ignoredProblemIds = project.getIgnoredProblemIds();
        for (TableItem item : displayedProblems.getTable().getItems())
        {
            if (item.getData() instanceof WrappedProblemType)
            {
                WrappedProblemType type = (WrappedProblemType)item.getData();
                // type.id is autoboxed to Integer, so contains compares by value.
                if (!ignoredProblemIds.contains(type.id))
                {
                    // enable all items which are not ignored
                    item.setChecked(true);
                }
            }
        }
    }

    private void addButtons(Composite container)
    {
        // Container for the two buttons added
        Composite buttonContainer = new Composite(container, SWT.NONE);
        // the layout is horizontal from the beginning
        buttonContainer.setLayout(new RowLayout());
        // a button ...
        Button selectAll = new Button(buttonContainer, SWT.NONE);
        // ... to select all ...
        selectAll.setText("Select All");
        selectAll.addSelectionListener(new SelectionListener()
            {
                public void widgetDefaultSelected(SelectionEvent arg0)
                {
                    // Default selection, such as pressing Enter on the button, acts like a click.
                    this.widgetSelected(arg0);
                }

                public void widgetSelected(SelectionEvent arg0)
                {
                    displayedProblems.setAllChecked(true);
                }
            });
        // ... and a button ...
        Button selectNone = new Button(buttonContainer, SWT.NONE);
        // ... to deselect all ...
        selectNone.setText("Deselect All");
        selectNone.addSelectionListener(new SelectionListener()
            {
                public void widgetDefaultSelected(SelectionEvent arg0)
                {
                    this.widgetSelected(arg0);
                }

                public void widgetSelected(SelectionEvent arg0)
                {
                    displayedProblems.setAllChecked(false);
                }
            });
    }

    /**
     * Saves the inverse of the checks: every unchecked row becomes an ignored id, so an
     * all-checked table stores an empty list.
     */
    public boolean performOk()
    {
        // no table was created when the project could not be found
        if (displayedProblems == null)
        {
            return true;
        }
        // if the user clicks the ok button, we get the project for this dialog and store which problems have to be ignored
        List<Integer> ignoredProblemIds = new ArrayList<Integer>();
        for (TableItem item : displayedProblems.getTable().getItems())
        {
            if (!item.getChecked() && item.getData() instanceof WrappedProblemType)
            {
                // we only have to add entries for unchecked entries
                WrappedProblemType type = (WrappedProblemType)item.getData();
                ignoredProblemIds.add(type.id);
            }
        }
        // The project is looked up again by name rather than stored from createContents.
        CyriMexProject project = CyriMexProject.getProjectForProjectName(((IProject)this
            .getElement()).getName());
        // store the ignored problems in the project
        project.setIgnoredProblemIds(ignoredProblemIds);
        return true;
    }
}
