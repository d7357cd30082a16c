/*
 * Encodes and decodes TypedValue, a discriminated union in which a ValueKind selects one of ten
 * payloads, to and from CORBA streams and Any containers. write sends the discriminator and then
 * the matching branch. read takes them back in that same order, so the two switches must stay
 * aligned case for case. type builds the union TypeCode once and caches it, and insert attaches it
 * to an Any. The vector branch nests further TypedValues through a recursive reference keyed on
 * the repository id that id returns.
 */
package org.cyrimex.debug.shared;

abstract public class TypedValueHelper
{
	/**
	 * Serves both as the union's own repository id and as the target of the recursive reference in
	 * the vector branch, so changing it alters both together.
	 */
	private static String  _id = "IDL:cyrimex/debug/shared/TypedValue/TypedValue:1.0";

	/**
	 * Encodes that into a fresh stream from a, sets the union TypeCode, then loads the written
	 * bytes back into a with read_value; the write must finish before the input stream is created
	 * from it.
	 */
	public static void insert (org.omg.CORBA.Any a, TypedValue that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	/**
	 * Decodes straight from the Any's contents without looking at its TypeCode, so the caller must
	 * already know the Any holds this union.
	 */
	public static TypedValue extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	/**
	 * Cache for the union TypeCode, filled by the first call to type; because type is
	 * synchronized, concurrent first calls build it only once.
	 */
	private static org.omg.CORBA.TypeCode __typeCode = null;
	public synchronized static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			org.omg.CORBA.TypeCode _disTypeCode0 = null;
			_disTypeCode0 = org.cyrimex.debug.shared.ValueKindHelper.type ();
			// Ten members, one per ValueKind; each pairs a branch name, an Any carrying its
			// ValueKind label, and the TypeCode of that branch's payload.
			org.omg.CORBA.UnionMember[] _members0 = new org.omg.CORBA.UnionMember [10];

			org.omg.CORBA.Any _anyOf_members0 = null;
			org.omg.CORBA.TypeCode _tcOf_members0 = null;
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
			org.cyrimex.debug.shared.ValueKindHelper.insert (_anyOf_members0, org.cyrimex.debug.shared.ValueKind.CONSTANT_VAL);
			// A bound of 0 gives an unbounded string TypeCode; the other string branches are built
			// the same way.
			_tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
			_members0[0] = new org.omg.CORBA.UnionMember (
				"constantVal",
				_anyOf_members0,
				_tcOf_members0,
				null);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
			org.cyrimex.debug.shared.ValueKindHelper.insert (_anyOf_members0, org.cyrimex.debug.shared.ValueKind.MARK_VAL);
			_tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
			_members0[1] = new org.omg.CORBA.UnionMember (
				"markVal",
				_anyOf_members0,
				_tcOf_members0,
				null);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
			org.cyrimex.debug.shared.ValueKindHelper.insert (_anyOf_members0, org.cyrimex.debug.shared.ValueKind.INT_VAL);
			// This branch, named longVal, carries a 32-bit IDL long, which read and write handle
			// as a Java int.
			_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
			_members0[2] = new org.omg.CORBA.UnionMember (
				"longVal",
				_anyOf_members0,
				_tcOf_members0,
				null);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
			org.cyrimex.debug.shared.ValueKindHelper.insert (_anyOf_members0, org.cyrimex.debug.shared.ValueKind.NUMBER_VAL);
			// tk_float is single precision, matching the Java float that read and write use for
			// numberVal.
			_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_float);
			_members0[3] = new org.omg.CORBA.UnionMember (
				"numberVal",
				_anyOf_members0,
				_tcOf_members0,
				null);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
			org.cyrimex.debug.shared.ValueKindHelper.insert (_anyOf_members0, org.cyrimex.debug.shared.ValueKind.VALUE_VAL);
			_tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
			_members0[4] = new org.omg.CORBA.UnionMember (
				"valueVal",
				_anyOf_members0,
				_tcOf_members0,
				null);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
			org.cyrimex.debug.shared.ValueKindHelper.insert (_anyOf_members0, org.cyrimex.debug.shared.ValueKind.STRING_VAL);
			_tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
			_members0[5] = new org.omg.CORBA.UnionMember (
				"stringVal",
				_anyOf_members0,
				_tcOf_members0,
				null);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
			org.cyrimex.debug.shared.ValueKindHelper.insert (_anyOf_members0, org.cyrimex.debug.shared.ValueKind.MLSTRING_VAL);
			// This branch and the next two take their TypeCodes from their own helpers instead of
			// building them here.
			_tcOf_members0 = org.cyrimex.debug.shared.MLStringHelper.type ();
			_members0[6] = new org.omg.CORBA.UnionMember (
				"mlstringVal",
				_anyOf_members0,
				_tcOf_members0,
				null);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
			org.cyrimex.debug.shared.ValueKindHelper.insert (_anyOf_members0, org.cyrimex.debug.shared.ValueKind.CXCLASS_VAL);
			_tcOf_members0 = org.cyrimex.debug.shared.CxClassHelper.type ();
			_members0[7] = new org.omg.CORBA.UnionMember (
				"classVal",
				_anyOf_members0,
				_tcOf_members0,
				null);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
			org.cyrimex.debug.shared.ValueKindHelper.insert (_anyOf_members0, org.cyrimex.debug.shared.ValueKind.COLL_VAL);
			_tcOf_members0 = org.cyrimex.debug.shared.CollectionClassHelper.type ();
			_members0[8] = new org.omg.CORBA.UnionMember (
				"collVal",
				_anyOf_members0,
				_tcOf_members0,
				null);
			_anyOf_members0 = org.omg.CORBA.ORB.init ().create_any ();
			org.cyrimex.debug.shared.ValueKindHelper.insert (_anyOf_members0, org.cyrimex.debug.shared.ValueKind.VECTOR_VAL);
            // the vector's element type refers back to this union itself
            _tcOf_members0 = org.omg.CORBA.ORB.init ().create_recursive_tc (org.cyrimex.debug.shared.TypedValueHelper.id ());
            // The bound 0 makes the sequence unbounded; the alias then gives it the TypedValues
            // repository id, so it matches TypedValuesHelper.id.
            _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
            _tcOf_members0 = org.omg.CORBA.ORB.init ().create_alias_tc (org.cyrimex.debug.shared.TypedValuesHelper.id (), "TypedValues", _tcOf_members0);
			_members0[9] = new org.omg.CORBA.UnionMember (
				"vectorVal",
				_anyOf_members0,
				_tcOf_members0,
				null);
			// The discriminator TypeCode comes from ValueKindHelper, so every label inserted into
			// the member Anys above must be a ValueKind.
			__typeCode = org.omg.CORBA.ORB.init ().create_union_tc (org.cyrimex.debug.shared.TypedValueHelper.id (), "TypedValue", _disTypeCode0, _members0);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	/**
	 * Reads the ValueKind first, then switches on its int value to read the one payload that
	 * follows. For example, kind INT_VAL is followed by a 32-bit long, which ends up in the result
	 * as longVal.
	 */
	public static org.cyrimex.debug.shared.TypedValue read (org.omg.CORBA.portable.InputStream istream)
	{
		org.cyrimex.debug.shared.TypedValue value = new org.cyrimex.debug.shared.TypedValue ();
		org.cyrimex.debug.shared.ValueKind _dis0 = null;
		_dis0 = org.cyrimex.debug.shared.ValueKindHelper.read (istream);
		switch (_dis0.value ())
		{
		case org.cyrimex.debug.shared.ValueKind._CONSTANT_VAL:
			{
				String _constantVal = null;
				_constantVal = istream.read_string ();
				value.constantVal (_constantVal);
				break;
			}
		case org.cyrimex.debug.shared.ValueKind._MARK_VAL:
			{
				String _markVal = null;
				_markVal = istream.read_string ();
				value.markVal (_markVal);
				break;
			}
		case org.cyrimex.debug.shared.ValueKind._INT_VAL:
			{
				int _longVal = (int)0;
				_longVal = istream.read_long ();
				value.longVal (_longVal);
				break;
			}
		case org.cyrimex.debug.shared.ValueKind._NUMBER_VAL:
			{
				float _numberVal = (float)0;
				_numberVal = istream.read_float ();
				value.numberVal (_numberVal);
				break;
			}
		case org.cyrimex.debug.shared.ValueKind._VALUE_VAL:
			{
				String _valueVal = null;
				_valueVal = istream.read_string ();
				value.valueVal (_valueVal);
				break;
			}
		case org.cyrimex.debug.shared.ValueKind._STRING_VAL:
			{
				String _stringVal = null;
				_stringVal = istream.read_string ();
				value.stringVal (_stringVal);
				break;
			}
		case org.cyrimex.debug.shared.ValueKind._MLSTRING_VAL:
			{
				org.cyrimex.debug.shared.MLString _mlstringVal = null;
				_mlstringVal = org.cyrimex.debug.shared.MLStringHelper.read (istream);
				value.mlstringVal (_mlstringVal);
				break;
			}
		case org.cyrimex.debug.shared.ValueKind._CXCLASS_VAL:
			{
				org.cyrimex.debug.shared.CxClass _classVal = null;
				_classVal = org.cyrimex.debug.shared.CxClassHelper.read (istream);
				value.classVal (_classVal);
				break;
			}
		case org.cyrimex.debug.shared.ValueKind._COLL_VAL:
			{
				org.cyrimex.debug.shared.CollectionClass _collVal = null;
				_collVal = org.cyrimex.debug.shared.CollectionClassHelper.read (istream);
				value.collVal (_collVal);
				break;
			}
		// The only recursive branch: an array of further TypedValues, decoded as a whole by
		// TypedValuesHelper.
		case org.cyrimex.debug.shared.ValueKind._VECTOR_VAL:
			{
				org.cyrimex.debug.shared.TypedValue[] _vectorVal = null;
				_vectorVal = org.cyrimex.debug.shared.TypedValuesHelper.read (istream);
				value.vectorVal (_vectorVal);
				break;
			}
		}
		return value;
	}

	/**
	 * Writes the discriminator ahead of the payload it selects, which is the order read expects.
	 * Example: a value holding longVal 7 emits INT_VAL and then write_long(7). value must not be
	 * null, since its discriminator is read first.
	 */
	public static void write (org.omg.CORBA.portable.OutputStream ostream, org.cyrimex.debug.shared.TypedValue value)
	{
		org.cyrimex.debug.shared.ValueKindHelper.write (ostream, value.discriminator ());
		switch (value.discriminator ().value ())
		{
			case org.cyrimex.debug.shared.ValueKind._CONSTANT_VAL:
				ostream.write_string (value.constantVal ());
				break;
			case org.cyrimex.debug.shared.ValueKind._MARK_VAL:
				ostream.write_string (value.markVal ());
				break;
			case org.cyrimex.debug.shared.ValueKind._INT_VAL:
				ostream.write_long (value.longVal ());
				break;
			case org.cyrimex.debug.shared.ValueKind._NUMBER_VAL:
				ostream.write_float (value.numberVal ());
				break;
			case org.cyrimex.debug.shared.ValueKind._VALUE_VAL:
				ostream.write_string (value.valueVal ());
				break;
			case org.cyrimex.debug.shared.ValueKind._STRING_VAL:
				ostream.write_string (value.stringVal ());
				break;
			case org.cyrimex.debug.shared.ValueKind._MLSTRING_VAL:
				org.cyrimex.debug.shared.MLStringHelper.write (ostream, value.mlstringVal ());
				break;
			case org.cyrimex.debug.shared.ValueKind._CXCLASS_VAL:
				org.cyrimex.debug.shared.CxClassHelper.write (ostream, value.classVal ());
				break;
			case org.cyrimex.debug.shared.ValueKind._COLL_VAL:
				org.cyrimex.debug.shared.CollectionClassHelper.write (ostream, value.collVal ());
				break;
			case org.cyrimex.debug.shared.ValueKind._VECTOR_VAL:
				org.cyrimex.debug.shared.TypedValuesHelper.write (ostream, value.vectorVal ());
				break;
		}
	}

}
