/*
 * Enumeration with three values, each a single shared instance that can be looked up by its
 * integer code.
 */
package org.cyrimex.debug.shared;

public class STEPPING_EVENT implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value; 
  private static int __size = 3; 
  /**
   * Declared before the constants so the array already exists when their constructors register
   * themselves in it.
   */
  private static STEPPING_EVENT[] __array = new STEPPING_EVENT [__size]; 
 
  public static final int _STEPPED_IN = 0; 
  public static final STEPPING_EVENT STEPPED_IN = new STEPPING_EVENT(_STEPPED_IN);
  public static final int _STEPPED_OUT = 1; 
  public static final STEPPING_EVENT STEPPED_OUT = new STEPPING_EVENT(_STEPPED_OUT);
  public static final int _STEPPED_OVER = 2; 
  public static final STEPPING_EVENT STEPPED_OVER = new STEPPING_EVENT(_STEPPED_OVER);

  public int value()
  {
    return __value;
    }

  public static STEPPING_EVENT from_int( final int value )
  {
    // Codes 0 to 2 return the registered instance, for example from_int(2) gives STEPPED_OVER; 3
    // or -1 throw BAD_PARAM.
    if ((value >= 0) && (value < __size))
    {
      return __array[value];
    }
    throw new org.omg.CORBA.BAD_PARAM();
  }

  protected STEPPING_EVENT( final int value )
  {
    __value = value;
    __array[__value] = this;
  }
}
