/*
 * IDL enumeration of the ten kinds a TypedValue can hold. Each kind pairs a fixed int from 0 to 9
 * with one shared instance, and from_int maps an int back to that instance through a lookup array
 * that the constructor fills.
 */
package org.cyrimex.debug.shared.v2;

public class ValueKind implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 10;
  /**
   * Declared above the constants, so static initialization in textual order creates this array
   * before any constant's constructor writes into it.
   */
  private static ValueKind[] __array = new ValueKind [__size];

  public static final int _CONSTANT_VAL = 0;
  public static final ValueKind CONSTANT_VAL = new ValueKind(_CONSTANT_VAL);
  public static final int _MARK_VAL = 1;
  public static final ValueKind MARK_VAL = new ValueKind(_MARK_VAL);
  public static final int _INT_VAL = 2;
  public static final ValueKind INT_VAL = new ValueKind(_INT_VAL);
  public static final int _NUMBER_VAL = 3;
  public static final ValueKind NUMBER_VAL = new ValueKind(_NUMBER_VAL);
  public static final int _VALUE_VAL = 4;
  public static final ValueKind VALUE_VAL = new ValueKind(_VALUE_VAL);
  public static final int _STRING_VAL = 5;
  public static final ValueKind STRING_VAL = new ValueKind(_STRING_VAL);
  public static final int _MLSTRING_VAL = 6;
  public static final ValueKind MLSTRING_VAL = new ValueKind(_MLSTRING_VAL);
  public static final int _CXCLASS_VAL = 7;
  public static final ValueKind CXCLASS_VAL = new ValueKind(_CXCLASS_VAL);
  public static final int _COLL_VAL = 8;
  public static final ValueKind COLL_VAL = new ValueKind(_COLL_VAL);
  public static final int _VECTOR_VAL = 9;
  public static final ValueKind VECTOR_VAL = new ValueKind(_VECTOR_VAL);

  public int value ()
  {
    return __value;
  }

  public static ValueKind from_int (int value)
  {
    // For example, from_int(9) returns VECTOR_VAL, while from_int(10) or from_int(-1) throws
    // BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  protected ValueKind (int value)
  {
    __value = value;
    // Registers this instance so that from_int returns it. A value outside 0 to 9 would overflow
    // the array here, and a later instance with the same value replaces the earlier one.
    __array[__value] = this;
  }
} // class ValueKind
