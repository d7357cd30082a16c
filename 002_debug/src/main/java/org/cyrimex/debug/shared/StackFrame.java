/*
 * Data struct for one call stack frame, as sent in SuspendedEvent arrays: module and command
 * strings, a code position and typed values, all null by default.
 */
package org.cyrimex.debug.shared;

public final class StackFrame implements org.omg.CORBA.portable.IDLEntity
{
  public String      ivModule = null;
  public String      command = null;
  public CodePosition           request = null;
  public TypedValue[] ivStack = null;

  public StackFrame()
  {
    }

  public StackFrame( final String _ivModule,final String _command,final CodePosition _request,final TypedValue[] _ivStack )
  {
    ivModule = _ivModule;
    command = _command;
    request = _request;
    ivStack = _ivStack;
    }
  }
