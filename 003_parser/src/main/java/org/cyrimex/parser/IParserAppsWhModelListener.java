package org.cyrimex.parser;

import java.util.Deque;
import java.util.List;

import org.antlr.runtime.Token;
import org.cyrimex.parser.model.DoubleMessageException;
import org.cyrimex.parser.model.DoubleWidgetException;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.WidgetException;
import org.cyrimex.parser.problems.AmbiguousWidgetHierarchyException;
import org.cyrimex.parser.problems.UnknownWidgetException;

/**
 * Interface for methods which are invoked when the parser
 * identified elements in a module.
 */
public interface IParserAppsWhModelListener {

  /**
   * The module implementation has been added.
   * 
   * @param moduleName     module name of the added module
   * @param pos            position of the module implementation in the file
   */
  void moduleImplementationAdded(String moduleName, PositionInFile pos);
  
  /**
   * The parent of a module is set.
   * 
   * @param moduleName     module name
   * @param parentModule   name of the parent module
   * @param isCanceled     whether setting the parent was canceled
   */
  void modulesParentSet(String moduleName, String parentModule, boolean isCanceled);
  
  /**
   * A module was removed.
   * 
   * @param typeName
   *            name of the removed module
   */
  void moduleRemoved(String typeName);
  
  /**
   * A procedure declaration was found.
   * 
   * @param moduleName     name of the module where the procedure is declared
   * @param procName       name of the procedure
   * @param procNode       the token which represents the procedure
   */
  void addProcedureDecl(String moduleName, String procName, Token procNode);

  /**
   * A procedure implementation was found.
   * 
   * @param moduleName     name of the module where the procedure is declared
   * @param procName       name of the procedure
   * @param procNode       the procedure node which represents the procedure
   */
  void addProcedureImpl(String moduleName, String procName, CyriMexTree procNode);
  
  /**
   * A message declaration was found without implementation.
   * 
   * @param moduleName     name of the module which declared this message
   * @param messageName    name of the message
   */
  void addMessage(String moduleName, String messageName);

  /**
   * A message declaration and implementation was found.
   * 
   * @param moduleName     name of the module which declared this message
   * @param messageName    name of the message
   * @param parentWidget   widget that is parent of the message
   * @param parseTree      tree of the message
   * @throws DoubleMessageException 
   */
  void addMessage(String moduleName, String messageName, Widget parentWidget, CyriMexTree parseTree) throws DoubleMessageException;
  
  /**
   * A window (root widget with 'window' type) was added.
   *
   * @param moduleName     name of the module where the window implementation resides
   * @param windowName     name of the window
   * @param windowStack    stack of widgets that are parents of the given window
   * @return the model object of the window
   * @throws WidgetException an exception occurred during the update of the window
   */
  Widget windowAdded(String moduleName,
                   String windowName, 
                   Deque<Widget> windowStack) throws WidgetException;

  /**
   * A window implementation was found.
   *
   * @param moduleName     module name
   * @param windowName     name of the window
   * @param windowStack    stack of widgets that are parents of the given window
   * @param variables      list of visited variables
   * @param pos            position of the window implementation in the file
   */
  void windowImplementationAdded(String moduleName,
                                 String windowName,
                                 Deque<Widget> windowStack,
                                 List<String> variables, 
		                             PositionInFile pos);
 
  /**
   * A widget was added to the given parent widget with the given type.
   * 
   * @param moduleName     name of the module of the window
   * @param parentWidget   the widget where the sub widget is added to
   * @param widgetName     name of the widget
   * @param className      name of class of this widget
   * @param attachedTo     name of the widget to which this widget is attached
   * @param type           the type of the widget
   * @return the model object of the widget
   * @throws WidgetException an exception occurred during the update of the window
   */
  Widget widgetAdded(String moduleName, 
                   Widget parentWidget, 
                   String widgetName, 
                   String className,
                   String attachedTo,
                   WidgetType type) 
  throws WidgetException;
  
  /**
   * Widget implementation was found and parsed.
   *
   * @param moduleName  name of the module of the widget
   * @param widget  the widget that has been implemented
   * @param pos     position of the widget implementation in the file
   */
  void widgetImplementationAdded(String moduleName, Widget widget, PositionInFile pos) throws DoubleWidgetException, AmbiguousWidgetHierarchyException;

  /**
   * An section widget (such as la, ca, layouted) was added.
   *  
   * @param moduleName      name of the module of the window
   * @param parentWidget    the widget to attach the sub widgets to.
   * @param secType         type of the section
   * @throws DoubleWidgetException a new section widget added with given parent widget
   * @throws AmbiguousWidgetHierarchyException an invalid attach is found
   * @return the added widget
   */
  public Widget sectionWidgetAdded(String moduleName, Widget parentWidget, WidgetType secType) 
      throws DoubleWidgetException, AmbiguousWidgetHierarchyException;
  
  
  /**
   * Widget with name widgetName was removed.
   */
  void widgetRemoved(String moduleName, String widgetName);
  
  
  /**
   * A static variable was found.
   *
   * @param moduleName     name of the module which defined the variable
   * @param nameToken      name of the variable
   * @param isPrivate   true if this variable was defined in a protected/private scope
   * @throws StaticVarException if this variable is also marked as not static 
   */
  void addVariable(String moduleName, 
                   Token nameToken, 
                   boolean isPrivate) throws StaticVarException;

  /**
   * A local variable was found.
   *
   * @param moduleName     name of the module which defined the variable
   * @param nameToken      name of the variable
   */
  void addLocalVariable(String moduleName, Token nameToken);


  /**
   * A global variable was found.
   *
   * @param moduleName     name of the module which defined the variable
   * @param nameToken      name of the variable
   */
  void globalVariableAdded(String moduleName, 
                           Token nameToken);

  /**
   * A multiline comment was found.
   * 
   * @param startLine start line of the comment
   * @param startColumn start column of the comment
   * @param endLine   end line of the comment
   * @param endColumn   end column of the comment
   */
  void multilineCommentAdded(int startLine, int startColumn,
                              int endLine, int endColumn);

  /**
   * A module was attached to a widget.
   * 
   * @param moduleName     module name of the window
   * @param windowName     name of the window name where the sub module is attached to
   * @param widgetName     subwidget name where the sub module is attached to
   * @param subOnWidget    name of the widget on which the sub module is attached
   * @param implWidget     name of the widget in the generalized type where the sub widget is defined
   * @param typeName       unqualified name of the attached module
   * @param modFlags       list of the modality values
   * @param indirectWh     the value of the &quot;indirect&quot; parameter
   * @throws UnknownWidgetException the widget with name widgetName didn't exists
   * @throws AmbiguousWidgetHierarchyException more than one widget was defined in this sub module
   */
  void attach(String moduleName, String windowName, String widgetName, String subOnWidget,
              String implWidget, String typeName, List<String> modFlags, int indirectWh) throws UnknownWidgetException, AmbiguousWidgetHierarchyException;

  /**
   * A provider was added.
   * 
   * @param moduleName     module name where this provider was declared
   * @param providerToken  the provider name
   */
  void providerAdded(String moduleName, Token providerToken);
  
}
