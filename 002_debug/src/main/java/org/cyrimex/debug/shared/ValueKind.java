/*
 * Defines the ten discriminator values of the TypedValue union as shared instances numbered 0 to
 * 9, each paired with an int constant for use in switch statements. The constructor records each
 * instance in a table indexed by its number. from_int returns those same objects, so from_int(n)
 * is identical to the matching constant.
 */
package org.cyrimex.debug.shared;

public class ValueKind implements org.omg.CORBA.portable.IDLEntity
{
	private int __value;
	/**
	 * __size and __array are declared before the constants so that the table already exists when
	 * each constant's constructor stores itself into it; moving them below would leave __array
	 * null during that initialization.
	 */
	private static int __size = 10;
	private static org.cyrimex.debug.shared.ValueKind[] __array = new org.cyrimex.debug.shared.ValueKind [__size];

	public static final int _CONSTANT_VAL = 0;
	public static final org.cyrimex.debug.shared.ValueKind CONSTANT_VAL = new org.cyrimex.debug.shared.ValueKind (_CONSTANT_VAL);
	public static final int _MARK_VAL = 1;
	public static final org.cyrimex.debug.shared.ValueKind MARK_VAL = new org.cyrimex.debug.shared.ValueKind (_MARK_VAL);
	public static final int _INT_VAL = 2;
	public static final org.cyrimex.debug.shared.ValueKind INT_VAL = new org.cyrimex.debug.shared.ValueKind (_INT_VAL);
	public static final int _NUMBER_VAL = 3;
	public static final org.cyrimex.debug.shared.ValueKind NUMBER_VAL = new org.cyrimex.debug.shared.ValueKind (_NUMBER_VAL);
	public static final int _VALUE_VAL = 4;
	public static final org.cyrimex.debug.shared.ValueKind VALUE_VAL = new org.cyrimex.debug.shared.ValueKind (_VALUE_VAL);
	public static final int _STRING_VAL = 5;
	public static final org.cyrimex.debug.shared.ValueKind STRING_VAL = new org.cyrimex.debug.shared.ValueKind (_STRING_VAL);
	public static final int _MLSTRING_VAL = 6;
	public static final org.cyrimex.debug.shared.ValueKind MLSTRING_VAL = new org.cyrimex.debug.shared.ValueKind (_MLSTRING_VAL);
	public static final int _CXCLASS_VAL = 7;
	public static final org.cyrimex.debug.shared.ValueKind CXCLASS_VAL = new org.cyrimex.debug.shared.ValueKind (_CXCLASS_VAL);
	public static final int _COLL_VAL = 8;
	public static final org.cyrimex.debug.shared.ValueKind COLL_VAL = new org.cyrimex.debug.shared.ValueKind (_COLL_VAL);
	public static final int _VECTOR_VAL = 9;
	public static final org.cyrimex.debug.shared.ValueKind VECTOR_VAL = new org.cyrimex.debug.shared.ValueKind (_VECTOR_VAL);

	public int value ()
	{
		return __value;
	}

	public static org.cyrimex.debug.shared.ValueKind from_int (int value)
	{
		// Accepts only 0 to 9: from_int(9) returns VECTOR_VAL, while from_int(10) or from_int(-1)
		// throws BAD_PARAM.
		if (value >= 0 && value < __size)
			return __array[value];
		else
			throw new org.omg.CORBA.BAD_PARAM ();
	}

	protected ValueKind (int value)
	{
		__value = value;
		// register the instance so from_int can look it up
		__array[__value] = this;
	}
}
