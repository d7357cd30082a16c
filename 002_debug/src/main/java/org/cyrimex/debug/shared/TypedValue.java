/*
 * Tagged union of debugger values: one private field per kind plus a discriminator that says which
 * field is live. Each kind has a getter, a setter that fixes the discriminator to that kind, and a
 * setter that takes a discriminator and accepts only that same kind. Getters throw BAD_OPERATION
 * until some setter has run and whenever the discriminator names another kind, so callers must
 * check discriminator() before reading.
 */
package org.cyrimex.debug.shared;

public final class TypedValue implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Names the valid branch field; it has no meaning while __uninitialized is true.
   */
  private ValueKind __discriminator;
  /**
   * Cleared by every setter; a freshly built value rejects all getters, discriminator() included.
   */
  private boolean __uninitialized = true;
  /**
   * Branch fields are never cleared when another branch is set, but the getters guard them, so a
   * stale value cannot be read.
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
  private TypedValue[] ___vectorVal;

  public ValueKind discriminator()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    return __discriminator;
  }

  public String constantVal()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    // Checks the current kind, so after stringVal("x") a call here throws BAD_OPERATION.
    verifyconstantVal(__discriminator);
    return ___constantVal;
  }

  public void constantVal( final String value )
  {
    __discriminator = ValueKind.CONSTANT_VAL;
    ___constantVal = value;
    __uninitialized = false;
  }

  /**
   * The check runs before any field changes, so a mismatched kind leaves the previous contents
   * intact.
   */
  public void constantVal( final ValueKind discriminator, final String value )
  {
    verifyconstantVal(discriminator);
    __discriminator = discriminator;
    ___constantVal = value;
    __uninitialized = false;
  }

  /**
   * Shared by the getter and the two-argument setter.
   */
  private void verifyconstantVal( final ValueKind discriminator )
  {
    if (discriminator != ValueKind.CONSTANT_VAL)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }

  public String markVal()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    // Same pattern as constantVal: fails on a fresh value or when another kind is set.
    verifymarkVal(__discriminator);
    return ___markVal;
  }

  public void markVal( final String value )
  {
    // Switching kind keeps the old branch value in its field; only the discriminator decides what
    // can be read.
    __discriminator = ValueKind.MARK_VAL;
    ___markVal = value;
    __uninitialized = false;
  }

  public void markVal( final ValueKind discriminator, final String value )
  {
    verifymarkVal(discriminator);
    __discriminator = discriminator;
    ___markVal = value;
    __uninitialized = false;
  }

  private void verifymarkVal( final ValueKind discriminator )
  {
    if (discriminator != ValueKind.MARK_VAL)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }

  public int longVal()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifylongVal(__discriminator);
    return ___longVal;
  }

  /**
   * A Java int carries the branch tagged INT_VAL; for example, longVal(5) makes discriminator()
   * return INT_VAL and longVal() return 5.
   */
  public void longVal( final int value )
  {
    __discriminator = ValueKind.INT_VAL;
    ___longVal = value;
    __uninitialized = false;
  }

  public void longVal( final ValueKind discriminator, final int value )
  {
    // Only INT_VAL passes; any other kind throws before state changes.
    verifylongVal(discriminator);
    __discriminator = discriminator;
    ___longVal = value;
    __uninitialized = false;
  }

  private void verifylongVal( final ValueKind discriminator )
  {
    if (discriminator != ValueKind.INT_VAL)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }

  public float numberVal()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifynumberVal(__discriminator);
    return ___numberVal;
  }

  /**
   * Stores a float tagged NUMBER_VAL.
   */
  public void numberVal( final float value )
  {
    __discriminator = ValueKind.NUMBER_VAL;
    ___numberVal = value;
    __uninitialized = false;
  }

  public void numberVal( final ValueKind discriminator, final float value )
  {
    verifynumberVal(discriminator);
    __discriminator = discriminator;
    ___numberVal = value;
    __uninitialized = false;
  }

  private void verifynumberVal( final ValueKind discriminator )
  {
    if (discriminator != ValueKind.NUMBER_VAL)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }

  public String valueVal()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifyvalueVal(__discriminator);
    return ___valueVal;
  }

  /**
   * Tagged VALUE_VAL, distinct from STRING_VAL although both hold a String; a value set here
   * cannot be read with stringVal().
   */
  public void valueVal( final String value )
  {
    __discriminator = ValueKind.VALUE_VAL;
    ___valueVal = value;
    __uninitialized = false;
  }

  public void valueVal( final ValueKind discriminator, final String value )
  {
    verifyvalueVal(discriminator);
    __discriminator = discriminator;
    ___valueVal = value;
    __uninitialized = false;
  }

  private void verifyvalueVal( final ValueKind discriminator )
  {
    if (discriminator != ValueKind.VALUE_VAL)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }

  public String stringVal()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifystringVal(__discriminator);
    return ___stringVal;
  }

  /**
   * Tagged STRING_VAL; reading it with valueVal() or constantVal() throws.
   */
  public void stringVal( final String value )
  {
    __discriminator = ValueKind.STRING_VAL;
    ___stringVal = value;
    __uninitialized = false;
  }

  public void stringVal( final ValueKind discriminator, final String value )
  {
    verifystringVal(discriminator);
    __discriminator = discriminator;
    ___stringVal = value;
    __uninitialized = false;
  }

  private void verifystringVal( final ValueKind discriminator )
  {
    if (discriminator != ValueKind.STRING_VAL)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }

  public MLString mlstringVal()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifymlstringVal(__discriminator);
    return ___mlstringVal;
  }

  /**
   * The MLString is stored by reference, so later changes to it show through this value.
   */
  public void mlstringVal( final MLString value )
  {
    __discriminator = ValueKind.MLSTRING_VAL;
    ___mlstringVal = value;
    __uninitialized = false;
  }

  public void mlstringVal( final ValueKind discriminator, final MLString value )
  {
    verifymlstringVal(discriminator);
    __discriminator = discriminator;
    ___mlstringVal = value;
    __uninitialized = false;
  }

  private void verifymlstringVal( final ValueKind discriminator )
  {
    if (discriminator != ValueKind.MLSTRING_VAL)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }

  public CxClass classVal()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifyclassVal(__discriminator);
    return ___classVal;
  }

  /**
   * Tagged CXCLASS_VAL; the object is kept by reference.
   */
  public void classVal( final CxClass value )
  {
    __discriminator = ValueKind.CXCLASS_VAL;
    ___classVal = value;
    __uninitialized = false;
  }

  public void classVal( final ValueKind discriminator, final CxClass value )
  {
    verifyclassVal(discriminator);
    __discriminator = discriminator;
    ___classVal = value;
    __uninitialized = false;
  }

  private void verifyclassVal( final ValueKind discriminator )
  {
    if (discriminator != ValueKind.CXCLASS_VAL)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }

  public CollectionClass collVal()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifycollVal(__discriminator);
    return ___collVal;
  }

  /**
   * Tagged COLL_VAL; the given object, null included, becomes the branch value.
   */
  public void collVal( final CollectionClass value )
  {
    __discriminator = ValueKind.COLL_VAL;
    ___collVal = value;
    __uninitialized = false;
  }

  public void collVal( final ValueKind discriminator, final CollectionClass value )
  {
    verifycollVal(discriminator);
    __discriminator = discriminator;
    ___collVal = value;
    __uninitialized = false;
  }

  private void verifycollVal( final ValueKind discriminator )
  {
    if (discriminator != ValueKind.COLL_VAL)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }

  public TypedValue[] vectorVal()
  {
    if (__uninitialized)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
    verifyvectorVal(__discriminator);
    return ___vectorVal;
  }

  /**
   * Stores the array itself, not a copy, so the nested values stay shared with the caller; each
   * element is a TypedValue with its own discriminator.
   */
  public void vectorVal( final TypedValue[] value )
  {
    __discriminator = ValueKind.VECTOR_VAL;
    ___vectorVal = value;
    __uninitialized = false;
  }

  /**
   * Accepts only VECTOR_VAL; for example, vectorVal(ValueKind.STRING_VAL, arr) throws
   * BAD_OPERATION and keeps the old contents.
   */
  public void vectorVal( final ValueKind discriminator, final TypedValue[] value )
  {
    verifyvectorVal(discriminator);
    __discriminator = discriminator;
    ___vectorVal = value;
    __uninitialized = false;
  }

  private void verifyvectorVal( final ValueKind discriminator )
  {
    if (discriminator != ValueKind.VECTOR_VAL)
    {
      throw new org.omg.CORBA.BAD_OPERATION();
    }
  }
}
