package org.cyrimex.debug.shared.v2;

/** 
 * Generated from IDL struct "ExceptionBreakpoint".
 */


public final class ExceptionBreakpoint
  implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Generated from member id.
   */
  public String id = null;

  /**
   * Generated from member description.
   */
  public String description = null;

  /**
   * Generated from member info.
   */
  public String info = null;

  public ExceptionBreakpoint ()
  {
  }

  /**
   * Stores the arguments as given, without copying or checking them.
   */
  public ExceptionBreakpoint (String _id, String _description, String _info)
  {
    id = _id;
    description = _description;
    info = _info;
  }

}
