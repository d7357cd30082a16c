package org.cyrimex.debug.shared.v2;

/** 
 * Generated from IDL struct "StackFrame".
 */


public final class StackFrame
  implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Generated from member ivModule.
   */
  public String ivModule = null;

  /**
   * Generated from member command.
   */
  public String command = null;

  /**
   * Generated from member request.
   */
  public CodePosition request = null;

  /**
   * Generated from member ivStack.
   */
  public TypedValue[] ivStack = null;

  /**
   * Generated from member localVariables.
   */
  public Variable[] localVariables = null;

  /**
   * Generated from member moduleVariables.
   */
  public Variable[] moduleVariables = null;

  /**
   * Generated from member globalVariables.
   */
  public Variable[] globalVariables = null;

  public StackFrame ()
  {
  }

  /**
   * Stores every argument by reference without copying, including the arrays.
   */
  public StackFrame (String _ivModule, String _command, CodePosition _request, TypedValue[] _ivStack, Variable[] _localVariables, Variable[] _moduleVariables, Variable[] _globalVariables)
  {
    ivModule = _ivModule;
    command = _command;
    request = _request;
    ivStack = _ivStack;
    localVariables = _localVariables;
    moduleVariables = _moduleVariables;
    globalVariables = _globalVariables;
  }

}
