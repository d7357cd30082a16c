/*
 * Holds one of ten alternative values, tagged by a ValueKind discriminator, in the form of an IDL
 * union. Each alternative has a getter, a one-argument setter that sets its own label, and a
 * two-argument setter that accepts a discriminator only if it equals that same label. Getters
 * throw BAD_OPERATION when no setter has run or when the discriminator names another alternative,
 * so callers should check discriminator() before reading. Setting one alternative does not clear
 * the fields of the others; those stay in memory but can no longer be read.
 */
package org.cyrimex.debug.shared.v2;

/** 
 * Generated from IDL union "TypedValue".
 */


public final class TypedValue
  implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Backing fields, one per alternative; only the one matching __discriminator can be reached
   * through a getter.
   */
  private String ___constantVal;
  private String ___markVal;
  private int ___longVal;
  private float ___numberVal;
  private String ___valueVal;
  private String ___stringVal;
  private MLString ___mlstringVal;
  private CxClass ___classVal;
  private CollectionClass ___collVal;
  /**
   * Elements are themselves TypedValue unions, so a value can nest into a tree of further
   * alternatives.
   */
  private TypedValue[] ___vectorVal;
  /**
   * Stays null until a setter runs; each setter assigns it before clearing __uninitialized.
   */
  private ValueKind __discriminator;

  // True while no member has been set yet. Set to false
  // by every member setter.
  private boolean __uninitialized = true;

  /**
   * Throws instead of returning null before any setter has run, so a null result never stands for
   * "unset".
   */
  public ValueKind discriminator ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    return __discriminator;
  }

  /**
   * Example: after stringVal("a") the discriminator is STRING_VAL, so the verify call throws
   * BAD_OPERATION rather than returning the stale or null constant field.
   */
  public String constantVal ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifyconstantVal(__discriminator);
    return ___constantVal;
  }

  public void constantVal ( String value )
  {
    __discriminator = ValueKind.CONSTANT_VAL;
    ___constantVal = value;
    __uninitialized = false;
  }

  /**
   * Any label other than CONSTANT_VAL throws before a field changes, so a failed call leaves the
   * union as it was.
   */
  public void constantVal ( ValueKind discriminator, String value )
  {
    verifyconstantVal(discriminator);
    __discriminator = discriminator;
    ___constantVal = value;
    __uninitialized = false;
  }

  private void verifyconstantVal ( ValueKind discriminator )
  {
    if (discriminator != ValueKind.CONSTANT_VAL)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  public String markVal ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifymarkVal(__discriminator);
    return ___markVal;
  }

  public void markVal ( String value )
  {
    __discriminator = ValueKind.MARK_VAL;
    ___markVal = value;
    __uninitialized = false;
  }

  /**
   * Accepts only MARK_VAL; the check runs first, so a rejected call leaves the earlier state
   * intact.
   */
  public void markVal ( ValueKind discriminator, String value )
  {
    verifymarkVal(discriminator);
    __discriminator = discriminator;
    ___markVal = value;
    __uninitialized = false;
  }

  private void verifymarkVal ( ValueKind discriminator )
  {
    if (discriminator != ValueKind.MARK_VAL)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  public int longVal ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifylongVal(__discriminator);
    return ___longVal;
  }

  /**
   * The int alternative is tagged INT_VAL, not a label spelled like the method name; callers
   * switching on discriminator() must test INT_VAL.
   */
  public void longVal ( int value )
  {
    __discriminator = ValueKind.INT_VAL;
    ___longVal = value;
    __uninitialized = false;
  }

  /**
   * Example: longVal(ValueKind.INT_VAL, 5) stores 5, while longVal(ValueKind.NUMBER_VAL, 5) throws
   * and keeps the earlier value.
   */
  public void longVal ( ValueKind discriminator, int value )
  {
    verifylongVal(discriminator);
    __discriminator = discriminator;
    ___longVal = value;
    __uninitialized = false;
  }

  private void verifylongVal ( ValueKind discriminator )
  {
    if (discriminator != ValueKind.INT_VAL)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  /**
   * Returns a float, so values carried here have single precision only.
   */
  public float numberVal ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifynumberVal(__discriminator);
    return ___numberVal;
  }

  public void numberVal ( float value )
  {
    __discriminator = ValueKind.NUMBER_VAL;
    ___numberVal = value;
    __uninitialized = false;
  }

  public void numberVal ( ValueKind discriminator, float value )
  {
    verifynumberVal(discriminator);
    __discriminator = discriminator;
    ___numberVal = value;
    __uninitialized = false;
  }

  private void verifynumberVal ( ValueKind discriminator )
  {
    if (discriminator != ValueKind.NUMBER_VAL)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  public String valueVal ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifyvalueVal(__discriminator);
    return ___valueVal;
  }

  public void valueVal ( String value )
  {
    __discriminator = ValueKind.VALUE_VAL;
    ___valueVal = value;
    __uninitialized = false;
  }

  public void valueVal ( ValueKind discriminator, String value )
  {
    verifyvalueVal(discriminator);
    __discriminator = discriminator;
    ___valueVal = value;
    __uninitialized = false;
  }

  private void verifyvalueVal ( ValueKind discriminator )
  {
    if (discriminator != ValueKind.VALUE_VAL)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  public String stringVal ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifystringVal(__discriminator);
    return ___stringVal;
  }

  public void stringVal ( String value )
  {
    __discriminator = ValueKind.STRING_VAL;
    ___stringVal = value;
    __uninitialized = false;
  }

  public void stringVal ( ValueKind discriminator, String value )
  {
    verifystringVal(discriminator);
    __discriminator = discriminator;
    ___stringVal = value;
    __uninitialized = false;
  }

  private void verifystringVal ( ValueKind discriminator )
  {
    if (discriminator != ValueKind.STRING_VAL)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  /**
   * Returns the stored MLString reference itself, so changes made to it by the caller show up in
   * this union.
   */
  public MLString mlstringVal ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifymlstringVal(__discriminator);
    return ___mlstringVal;
  }

  /**
   * Stores the reference as given; a null MLString is accepted and still sets MLSTRING_VAL.
   */
  public void mlstringVal ( MLString value )
  {
    __discriminator = ValueKind.MLSTRING_VAL;
    ___mlstringVal = value;
    __uninitialized = false;
  }

  public void mlstringVal ( ValueKind discriminator, MLString value )
  {
    verifymlstringVal(discriminator);
    __discriminator = discriminator;
    ___mlstringVal = value;
    __uninitialized = false;
  }

  private void verifymlstringVal ( ValueKind discriminator )
  {
    if (discriminator != ValueKind.MLSTRING_VAL)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  public CxClass classVal ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifyclassVal(__discriminator);
    return ___classVal;
  }

  /**
   * Tags the value CXCLASS_VAL, the label that classVal() later checks.
   */
  public void classVal ( CxClass value )
  {
    __discriminator = ValueKind.CXCLASS_VAL;
    ___classVal = value;
    __uninitialized = false;
  }

  public void classVal ( ValueKind discriminator, CxClass value )
  {
    verifyclassVal(discriminator);
    __discriminator = discriminator;
    ___classVal = value;
    __uninitialized = false;
  }

  private void verifyclassVal ( ValueKind discriminator )
  {
    if (discriminator != ValueKind.CXCLASS_VAL)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  public CollectionClass collVal ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifycollVal(__discriminator);
    return ___collVal;
  }

  /**
   * Switches the union to COLL_VAL, leaving any earlier alternative's field set but no longer
   * readable.
   */
  public void collVal ( CollectionClass value )
  {
    __discriminator = ValueKind.COLL_VAL;
    ___collVal = value;
    __uninitialized = false;
  }

  public void collVal ( ValueKind discriminator, CollectionClass value )
  {
    verifycollVal(discriminator);
    __discriminator = discriminator;
    ___collVal = value;
    __uninitialized = false;
  }

  private void verifycollVal ( ValueKind discriminator )
  {
    if (discriminator != ValueKind.COLL_VAL)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  /**
   * Returns the stored array itself, not a copy; changing its elements changes this value.
   */
  public TypedValue[] vectorVal ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifyvectorVal(__discriminator);
    return ___vectorVal;
  }

  /**
   * Keeps the caller's array reference, so later edits to that array are visible through
   * vectorVal(); a null array is stored and tagged like any other.
   */
  public void vectorVal ( TypedValue[] value )
  {
    __discriminator = ValueKind.VECTOR_VAL;
    ___vectorVal = value;
    __uninitialized = false;
  }

  public void vectorVal ( ValueKind discriminator, TypedValue[] value )
  {
    verifyvectorVal(discriminator);
    __discriminator = discriminator;
    ___vectorVal = value;
    __uninitialized = false;
  }

  /**
   * Last of the per-alternative checks; every getter and two-argument setter for vectorVal goes
   * through it.
   */
  private void verifyvectorVal ( ValueKind discriminator )
  {
    if (discriminator != ValueKind.VECTOR_VAL)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

}
