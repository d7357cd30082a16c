/*
 * Shows search results in the Eclipse search view, either as a flat table or as a tree of nested
 * groups. In tree mode TreeContentProvider groups the result's SearchResultElements by the
 * dimensions in sortOrder, each level splitting its parent's elements by the next dimension, and
 * SearchResultTreeLabelProvider draws groups and matching lines. In table mode
 * TableContentProvider lists elements across four columns. Both modes share sortOrder through
 * TableViewerSorter and open a match on double click. Both modes also share the contentProvider
 * and viewer fields, which configureTreeViewer or configureTableViewer replace.
 */
package org.cyrimex.eclipse.ui.search;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.internal.ui.SearchPluginImages;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.AbstractTextSearchViewPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.editor.CyriMexWordFinder;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.SymbolType;

public class CyriMexSearchResultPage extends AbstractTextSearchViewPage {
	/**
	 * Each constant pulls one key from an element for grouping and sorting. It also supplies a
	 * format string that ElementsByDimension.toString fills with a group's key to build its label.
	 */
	enum SearchResultSortDimension {
		TYPE("Typ") {
			@Override
			Comparable getComparable(final SearchResultElement element) {
				return element.getType();
			}

			@Override
			String getFormattedString() {
				return "%s";
			}
		},
		LINE("Zeile") {
			@Override
			Comparable getComparable(final SearchResultElement element) {
				return element.getLine();
			}

			@Override
			String getFormattedString() {
				return "In line %s";
			}
		},
		TEXT("Name") {
			@Override
			Comparable getComparable(final SearchResultElement element) {
				return element.getText();
			}

			@Override
			String getFormattedString() {
				return "Match: \"%s\"";
			}

		},
		FILENAME("Dateiname") {
			@Override
			Comparable getComparable(final SearchResultElement element) {
				return element.getFilename();
			}

			@Override
			String getFormattedString() {
				return "%s";
			}
		};

		/**
		 * Caption given by each constant; the same words head the table columns.
		 */
		private String description;

		private SearchResultSortDimension(final String descr) {
			this.description = descr;
		}

		public String getDescription() {
			return this.description;
		}

		abstract Comparable getComparable(SearchResultElement element);
		abstract String getFormattedString();

		/**
		 * Gives only the raw key, without the dimension's format string.
		 */
		public String toString(final SearchResultElement element) {
			return this.getComparable(element).toString();
		}
	}

	public CyriMexSearchResultPage() {
		// The LinkedHashSet keeps insertion order, so this sequence sets both the tree nesting and
		// the sort priority used by TableViewerSorter.
		this.sortOrder.add(SearchResultSortDimension.TEXT);
		this.sortOrder.add(SearchResultSortDimension.FILENAME);
		this.sortOrder.add(SearchResultSortDimension.TYPE);
		this.sortOrder.add(SearchResultSortDimension.LINE);


		// A tree provider exists from the start so getLabel and clear have a provider before
		// either configure method runs. The viewer stays null until one of them does.
		this.contentProvider = new TreeContentProvider();
		this.viewer = null;
	}

	/**
	 * Shared base for both modes: keeps the search result last passed in as viewer input and
	 * refreshes the page's viewer on clear.
	 */
	private abstract class CyriMexSearchContentProvider implements
			IContentProvider {
		protected final Object[] EMPTY_ARRAY = new Object[0];

		protected AbstractTextSearchResult result;

		public void inputChanged(final Viewer v, final Object o, final Object n) {
			// The new input is cast, so it must be an AbstractTextSearchResult or null; getLabel
			// reads it back through getSearchResult.
			this.initialize((AbstractTextSearchResult) n);
		}

		protected void initialize(final AbstractTextSearchResult n) {
			this.result = n;
		}

		public void dispose() {
		}

		protected abstract int getItemCount();

		public void clear() {
			// Refreshes through the page's own getViewer rather than the viewer field.
			this.getPage().getViewer().refresh();
		}

		CyriMexSearchResultPage getPage() {
			return CyriMexSearchResultPage.this;
		}

		AbstractTextSearchResult getSearchResult() {
			return this.result;
		}
	}

	Set<SearchResultSortDimension> sortOrder = new LinkedHashSet<SearchResultSortDimension>();

	CyriMexSearchContentProvider contentProvider;

	Viewer viewer;

	/**
	 * One tree node holding all elements that share value in dimension dim. Its label is dim's
	 * format string applied to value: TEXT with value foo gives Match: "foo". TableViewerSorter
	 * also compares groups on that label.
	 */
	class ElementsByDimension {
		SearchResultSortDimension dim;
		Comparable value;
		Collection<SearchResultElement> elements;

		@Override
		public String toString() {
			return String.format(this.dim.getFormattedString(), this.value
					.toString());
		}
	}

	class TreeContentProvider extends CyriMexSearchContentProvider
			implements ITreeContentProvider {

		@Override
		protected int getItemCount() {
			// Counts only the top-level items of the tree.
			final Tree tree = (Tree) this.getPage().getViewer().getControl();
			final int count = tree.getItemCount();
			return count;
		}

		/**
		 * Walks sortOrder to find the parent's dimension, the next one and the one after it. A
		 * next dimension forms a level only when another follows it, so the last dimension never
		 * does. With TEXT, FILENAME, TYPE, LINE, a TEXT group yields FILENAME groups and those
		 * yield TYPE groups. A TYPE group (next LINE, nothing after it) returns its elements
		 * directly. Match elements themselves have no children.
		 */
		public Object[] getChildren(final Object parentElement) {
			if (parentElement instanceof ElementsByDimension) {
				final ElementsByDimension elementsObject = (ElementsByDimension) parentElement;
				SearchResultSortDimension currentDim = null;
				SearchResultSortDimension nextDim = null;
				SearchResultSortDimension nextDimButOne = null;
				// Find the dimensions that follow the parent's one in the sort order
				for (final SearchResultSortDimension dim : CyriMexSearchResultPage.this.sortOrder) {
					if (currentDim == null) {
						if (dim == elementsObject.dim)
							currentDim = dim;
					} else if (nextDim != null) {
						nextDimButOne = dim;
						break;
					} else
						nextDim = dim;
				}
				if (nextDimButOne != null)
					return this.getElementsByDim(elementsObject.elements,
							nextDim);
				return elementsObject.elements.toArray();
			}

			return new Object[0];
		}

		public Object getParent(final Object element) {
			return null;
		}

		/**
		 * Builds the full child grouping just to test for emptiness, so each call costs a
		 * regrouping pass.
		 */
		public boolean hasChildren(final Object element) {
			if (this.getChildren(element).length != 0)
				return true;
			return false;
		}

		/**
		 * Every raw element of the result is cast to SearchResultElement. sortOrder must not be
		 * empty, since its first entry picks the top-level dimension.
		 */
		public Object[] getElements(final Object inputElement) {
			if (inputElement instanceof AbstractTextSearchResult) {
				final AbstractTextSearchResult result = (AbstractTextSearchResult) inputElement;
				final Object[] rawElements = result.getElements();
				final List<SearchResultElement> elements = new ArrayList<SearchResultElement>();
				for (final Object rawElement : rawElements) {
					elements.add((SearchResultElement) rawElement);
				}
				final SearchResultSortDimension firstDim = CyriMexSearchResultPage.this.sortOrder
						.iterator().next();
				return this.getElementsByDim(elements, firstDim);
			}

			return this.EMPTY_ARRAY;
		}

		private Object[] getElementsByDim(
				final Collection<SearchResultElement> elements,
				final SearchResultSortDimension dim) {
			// HashMultimap stores each element under its key once, and groups come out in hash
			// order; the viewer's sorter orders them afterwards.
			final Multimap<Comparable, SearchResultElement> elementsByDim = HashMultimap
					.create();
			for (final SearchResultElement element : elements)
				elementsByDim.put(dim.getComparable(element), element);

			final List<ElementsByDimension> result = new ArrayList<ElementsByDimension>();
			for (final Comparable valueByDim : elementsByDim.keySet()) {
				final ElementsByDimension collectionByDim = new ElementsByDimension();
				collectionByDim.value = valueByDim;
				collectionByDim.dim = dim;
				// The group keeps the multimap's collection for this key, so its size is the match
				// count shown on file groups.
				collectionByDim.elements = elementsByDim.get(valueByDim);
				result.add(collectionByDim);
			}

			return result.toArray();
		}

	}

	/**
	 * Draws a match as its source line with the match highlighted, and a file group as a relative
	 * path with a match count. Images are created lazily and owned until dispose.
	 */
	class SearchResultTreeLabelProvider extends StyledCellLabelProvider
			implements ILabelProvider, DelegatingStyledCellLabelProvider.IStyledLabelProvider {

		final Color searchResultColor;
		ImmutableMap<String, SymbolType> symbolTypesForNames;
		private final Map<ImageDescriptor, Image> images = new HashMap<ImageDescriptor, Image>();

		SearchResultTreeLabelProvider() {
			// Uses the display of the page's control, so that control must exist when this
			// provider is built.
			this.searchResultColor = new Color(CyriMexSearchResultPage.this.getControl().getDisplay(), 206, 204, 247);
			this.symbolTypesForNames = new ImmutableMap.Builder<String, SymbolType>()
					.put("Class", SymbolType.CLASS)
					.build();
		}

		public StyledString getStyledText(final Object element) {
			if (element instanceof SearchResultElement) {
				final SearchResultElement searchResult = (SearchResultElement) element;
				final StyledString returnValue = new StyledString();
				// getLine is zero-based: the same value indexes the document below, and one is
				// added for display.
				returnValue.append(searchResult.getLine()+1 + ": ",
						StyledString.QUALIFIER_STYLER);

				// The element holds an absolute file system path, mapped back to a workspace file
				// to read its document.
				final IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(searchResult.getFilename()));
				final IDocument document = InstantEditorPlugin.getDocument(file);
				try {
					final int lineOffset = document.getLineOffset(searchResult.getLine());
					final int lineLength = document.getLineLength(searchResult.getLine());
					final String lineText = document.get(lineOffset, lineLength);
					final String lineBefore = lineText.substring(0, searchResult.getPosition().getBeginPos()).replaceAll("^\\s+", "").replaceAll("\\s+", " ");
					returnValue.append(lineBefore);
					returnValue.append(searchResult.getText(), new StyledString.Styler() {
						@Override
						public void applyStyles(final TextStyle textStyle) {
							textStyle.background = CyriMexSearchResultPage.SearchResultTreeLabelProvider.this.searchResultColor;
						}
					});
					final String lineAfter = lineText.substring(searchResult.getPosition().getEndPos()).replaceAll("\\s+", " ");
					returnValue.append(lineAfter);
				} catch (final BadLocationException e) {
					InstantEditorPlugin.getDefault().log(e);
					returnValue.append(searchResult.getText());
				}

				return returnValue;
			} else if (element instanceof ElementsByDimension) {
				final ElementsByDimension byDimension = (ElementsByDimension) element;
				// Only file groups get a custom label; other groups use
				// ElementsByDimension.toString.
				switch (byDimension.dim) {
					case FILENAME:
						final StyledString returnValue = new StyledString();
						final IPath workspace = ResourcesPlugin.getWorkspace()
								.getRoot().getLocation();
						// Shows the path relative to the workspace root location, then for example
						// (1 match) or (3 matches).
						final IPath relativeFilename = new Path(byDimension.value.toString()).makeRelativeTo(workspace);
						returnValue.append(relativeFilename.toString());
						final int resultSize = byDimension.elements.size();
						returnValue
								.append(" (" + resultSize + " match"
										+ (resultSize == 1 ? "" : "es") + ")",
										StyledString.COUNTER_STYLER);
						return returnValue;
					default:
						return new StyledString(element.toString());
				}
			}

			return new StyledString(element.toString());
		}

		public String getText(final Object element) {
			return this.getStyledText(element).getString();
		}

		/**
		 * File groups get the editor registry's icon for their file name, match elements the
		 * search marker, and anything else no image.
		 */
		public Image getImage(final Object element) {
			if (element instanceof ElementsByDimension) {
				final ElementsByDimension byDimension = (ElementsByDimension) element;
				switch (byDimension.dim) {
					case FILENAME:
						// An Image is created once per descriptor and kept until dispose.
						final ImageDescriptor descriptor = PlatformUI
								.getWorkbench()
								.getEditorRegistry()
								.getImageDescriptor(byDimension.value.toString());
						Image image = this.images.get(descriptor);
						if (image == null) {
							image = descriptor.createImage();
							this.images.put(descriptor, image);
						}
						return image;
					default:
						break;
				}
			} else if (element instanceof SearchResultElement)
				// The search marker image, as the removed SearchUI.getSearchMarkerImage() gave it.
				return SearchPluginImages.get(SearchPluginImages.IMG_OBJ_SEARCHMARKER);
			return null;
		}

		@Override
		public void dispose() {
			// Disposes every cached image before clearing the map, since this provider created and
			// owns them.
			for (final Image image : this.images.values())
				image.dispose();
			this.images.clear();
			super.dispose();
		}

		@Override
		public void update(final ViewerCell cell) {
			// Sets text, highlight ranges and image on the cell directly; when no image applies,
			// whatever image the cell has is left as is.
			final Object element = cell.getElement();
			final StyledString styledText = this.getStyledText(element);
			cell.setText(styledText.getString());
			cell.setStyleRanges(styledText.getStyleRanges());
			final Image image = this.getImage(element);
			if (image != null)
				cell.setImage(image);
			super.update(cell);
		}
	}

	/**
	 * Flat list for table mode, keeping only elements for which the page still displays at least
	 * one match.
	 */
	class TableContentProvider extends CyriMexSearchContentProvider
			implements IStructuredContentProvider {
		public Object[] getElements(final Object inputElement) {
			if (inputElement instanceof AbstractTextSearchResult) {
				final Set<Object> filteredElements = new HashSet<Object>();
				final Object[] rawElements = ((AbstractTextSearchResult) inputElement)
						.getElements();
				// A limit of -1 turns the cap off; otherwise collecting stops as soon as the set
				// grows past the limit.
				final int limit = this.getPage().getElementLimit();
				for (int i = 0; i < rawElements.length; i++) {
					if (this.getPage().getDisplayedMatchCount(rawElements[i]) > 0) {
						filteredElements.add(rawElements[i]);
						if (limit != -1 && limit < filteredElements.size())
							break;
					}
				}
				// The HashSet drops duplicates and order, which TableViewerSorter restores.
				return filteredElements.toArray();
			}
			return this.EMPTY_ARRAY;
		}

		@Override
		protected int getItemCount() {
			final Table table = (Table) this.getPage().getViewer().getControl();
			final int count = table.getItemCount();
			return count;
		}
	}

	/**
	 * Column indices match the headers set in configureTableViewer: type, line, name, file name.
	 */
	public class SearchResultTableLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		@Override
		public Image getColumnImage(final Object element, final int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(final Object element, final int index) {
			final SearchResultElement result = (SearchResultElement) element;
			switch (index) {
				case 0:
					return result.getType();
				case 1:
					return result.getLine() + "";
				case 2:
					return result.getText();
				case 3:
					return result.getFilename();
				default:
					return "unkown" + index;
			}
		}
	}

	@Override
	protected void elementsChanged(final Object[] objects) {
		// Refreshes the whole viewer whichever elements changed. In tree mode every group is then
		// expanded so all matches are visible.
		this.viewer.refresh();

		if (this.viewer instanceof TreeViewer) {
			final TreeViewer treeViewer = (TreeViewer) this.viewer;
			treeViewer.expandAll();
		}
	}

	@Override
	protected void clear() {
		this.contentProvider.clear();
	}

	/**
	 * Highlights the double-clicked element's range in its file; group nodes and other selections
	 * do nothing.
	 */
	class DoubleClickOpenListener implements IDoubleClickListener {
		public void doubleClick(final DoubleClickEvent event) {
			final ISelection selection = event.getViewer().getSelection();

			if (selection instanceof IStructuredSelection) {
				final Object element = ((IStructuredSelection) selection)
						.getFirstElement();

				if (element instanceof CyriMexTree)
					CyriMexWordFinder
							.highlightPositionInFile(((CyriMexTree) element)
									.getStartStop());
				else if (element instanceof SearchResultElement)
					CyriMexWordFinder
							.highlightPositionInFile(((SearchResultElement) element)
									.getPosition());
			}
		}
	};

	@Override
	protected void configureTreeViewer(final TreeViewer viewer) {
		// Replacing the provider and viewer here makes clear, getLabel and elementsChanged act on
		// the tree. The same sorter serves both modes.
		this.contentProvider = new TreeContentProvider();
		this.viewer = viewer;
		viewer.setContentProvider(this.contentProvider);
		viewer.setSorter(new TableViewerSorter());

		viewer.addDoubleClickListener(new DoubleClickOpenListener());
		viewer.setLabelProvider(new SearchResultTreeLabelProvider());
	}

	@Override
	protected TableViewer createTableViewer(final Composite parent) {
		// Multiple selection, both scroll bars and whole-row selection.
		final int style = SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION;
		final TableViewer viewer = new TableViewer(parent, style);
		return viewer;
	}

	@Override
	protected void configureTableViewer(final TableViewer viewer) {
		// Headers and widths pair up by index and follow the column order of
		// SearchResultTableLabelProvider.
		final String words[] = { "Typ", "Zeile", "Name", "Dateiname" };
		final int colw[] = { 150, 40, 120, 250 };

		final Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		for (int i = 0; i < words.length; i++) {
			final TableColumn tc = new TableColumn(table, SWT.LEFT);
			tc.setText(words[i]);
			tc.setWidth(colw[i]);
		}

		this.viewer = viewer;
		viewer.setLabelProvider(new SearchResultTableLabelProvider());

		this.contentProvider = new TableContentProvider();
		viewer.setContentProvider(this.contentProvider);
		viewer.setSorter(new TableViewerSorter());

		viewer.addDoubleClickListener(new DoubleClickOpenListener());
	}

	@Override
	public Integer getElementLimit() {
		// Uses 100 elements when the framework has no limit set.
		Integer superLimit = super.getElementLimit();
		if (superLimit == null)
			superLimit = 100;
		return superLimit;
	}

	@Override
	public String getLabel() {
		// Before any input arrives the provider holds no result, so a fixed title is shown.
		final ISearchResult result = this.contentProvider.getSearchResult();
		if (result == null)
			return "CyriMex Search Result Page";
		return result.getLabel();
	}

	/**
	 * Orders match elements by each dimension in sortOrder in turn, then by start position.
	 * Anything else, such as groups, is ordered by its label string. Only the first argument's
	 * type is checked, so both are taken to be the same kind.
	 */
	class TableViewerSorter extends ViewerSorter {
		@Override
		public int compare(final Viewer viewer, final Object first,
				final Object second) {
			if (first instanceof SearchResultElement) {
				final SearchResultElement firstElement = (SearchResultElement) first;
				final SearchResultElement secondElement = (SearchResultElement) second;

				for (final SearchResultSortDimension dim : CyriMexSearchResultPage.this.sortOrder) {
					// Two matches with the same text in the same file and of the same type are
					// ordered here by line next.
					final int comparisonInDim = dim.getComparable(firstElement)
							.compareTo(dim.getComparable(secondElement));
					if (comparisonInDim == 0)
						continue;
					return comparisonInDim;
				}

				return firstElement.getPosition().getBegin()
						.compareTo(secondElement.getPosition().getBegin());
			} else {
				return first.toString().compareTo(second.toString());
			}
		}
	}
}
