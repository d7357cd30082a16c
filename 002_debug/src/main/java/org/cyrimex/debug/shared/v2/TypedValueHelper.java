/*
 * Marshals the TypedValue union to and from CORBA streams. write emits the ValueKind discriminator
 * and then only the member that kind selects, and read decodes the discriminator first and then
 * the matching member, so the two switches must keep the same encoding per kind. insert and
 * extract carry a value through an Any using these same read and write methods, under the union
 * TypeCode that type() builds once. That TypeCode is cached in a static field shared by all
 * callers and guarded by the synchronized type(). The vector kind hands a whole sequence of nested
 * TypedValues to TypedValuesHelper.
 */
package org.cyrimex.debug.shared.v2;

abstract public class TypedValueHelper
{
  /**
   * Repository id used both as the union's TypeCode id and as the name the vector member's
   * recursive placeholder points back to.
   */
  private static String  _id = "IDL:cyrimex/debug/shared/v2/TypedValue/TypedValue:1.0";

  public static void insert (org.omg.CORBA.Any a, TypedValue that)
  {
    // Encodes the value into a stream created by the Any itself, then loads that encoding back
    // with read_value, so the Any ends up holding the union under the TypedValue TypeCode.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static TypedValue extract (org.omg.CORBA.Any a)
  {
    // Decodes straight from the Any's contents, so the Any must already hold a TypedValue encoding
    // (for example, one put there by insert) for the discriminator and the member to line up.
    return read (a.create_input_stream ());
  }

  /**
   * Null until the first call to type(), and the same instance after that.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    // Ten members, one for each ValueKind value from 0 to 9. A new kind needs this count raised
    // and a matching member added below.
    int _memberCount = 10;
    // The null check runs inside the synchronized method, so only the first caller builds the
    // TypeCode and every later caller gets the cached one.
    if (__typeCode == null)
    {
      org.omg.CORBA.TypeCode _disTypeCode = ValueKindHelper.type ();
      org.omg.CORBA.UnionMember[] _members = new org.omg.CORBA.UnionMember[_memberCount];

      org.omg.CORBA.Any _anyOfMember = null;
      org.omg.CORBA.TypeCode _tcOfMember = null;

      // A member's label is an Any that holds the ValueKind constant selecting it.
      // create_wstring_tc(0) gives an unbounded wide string type.
      _anyOfMember = org.omg.CORBA.ORB.init ().create_any ();
      ValueKindHelper.insert (_anyOfMember, ValueKind.CONSTANT_VAL);
      _tcOfMember = org.omg.CORBA.ORB.init ().create_wstring_tc (0); 
      _members[0] = new org.omg.CORBA.UnionMember ("constantVal", _anyOfMember, _tcOfMember, null);

      _anyOfMember = org.omg.CORBA.ORB.init ().create_any ();
      ValueKindHelper.insert (_anyOfMember, ValueKind.MARK_VAL);
      _tcOfMember = org.omg.CORBA.ORB.init ().create_wstring_tc (0); 
      _members[1] = new org.omg.CORBA.UnionMember ("markVal", _anyOfMember, _tcOfMember, null);

      _anyOfMember = org.omg.CORBA.ORB.init ().create_any ();
      ValueKindHelper.insert (_anyOfMember, ValueKind.INT_VAL);
      // The INT_VAL kind is carried as IDL long, which is 32 bits and maps to a Java int. This
      // matches read_long and write_long below.
      _tcOfMember = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
      _members[2] = new org.omg.CORBA.UnionMember ("longVal", _anyOfMember, _tcOfMember, null);

      _anyOfMember = org.omg.CORBA.ORB.init ().create_any ();
      ValueKindHelper.insert (_anyOfMember, ValueKind.NUMBER_VAL);
      _tcOfMember = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_float);
      _members[3] = new org.omg.CORBA.UnionMember ("numberVal", _anyOfMember, _tcOfMember, null);

      _anyOfMember = org.omg.CORBA.ORB.init ().create_any ();
      ValueKindHelper.insert (_anyOfMember, ValueKind.VALUE_VAL);
      _tcOfMember = org.omg.CORBA.ORB.init ().create_wstring_tc (0); 
      _members[4] = new org.omg.CORBA.UnionMember ("valueVal", _anyOfMember, _tcOfMember, null);

      _anyOfMember = org.omg.CORBA.ORB.init ().create_any ();
      ValueKindHelper.insert (_anyOfMember, ValueKind.STRING_VAL);
      _tcOfMember = org.omg.CORBA.ORB.init ().create_wstring_tc (0); 
      _members[5] = new org.omg.CORBA.UnionMember ("stringVal", _anyOfMember, _tcOfMember, null);

      _anyOfMember = org.omg.CORBA.ORB.init ().create_any ();
      ValueKindHelper.insert (_anyOfMember, ValueKind.MLSTRING_VAL);
      // Composite members take their TypeCodes from their own helpers, so their layout is defined
      // there and not here.
      _tcOfMember = MLStringHelper.type ();
      _members[6] = new org.omg.CORBA.UnionMember ("mlstringVal", _anyOfMember, _tcOfMember, null);

      _anyOfMember = org.omg.CORBA.ORB.init ().create_any ();
      ValueKindHelper.insert (_anyOfMember, ValueKind.CXCLASS_VAL);
      _tcOfMember = CxClassHelper.type ();
      _members[7] = new org.omg.CORBA.UnionMember ("classVal", _anyOfMember, _tcOfMember, null);

      _anyOfMember = org.omg.CORBA.ORB.init ().create_any ();
      ValueKindHelper.insert (_anyOfMember, ValueKind.COLL_VAL);
      _tcOfMember = CollectionClassHelper.type ();
      _members[8] = new org.omg.CORBA.UnionMember ("collVal", _anyOfMember, _tcOfMember, null);

      _anyOfMember = org.omg.CORBA.ORB.init ().create_any ();
      ValueKindHelper.insert (_anyOfMember, ValueKind.VECTOR_VAL);
      // The vector member holds TypedValues of this same union, so the element type is a recursive
      // placeholder. It is then wrapped in an unbounded sequence and the TypedValues alias so the
      // sequence nests back to this type.
      _tcOfMember = org.omg.CORBA.ORB.init ().create_recursive_tc (TypedValueHelper.id ());
      _tcOfMember = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOfMember);
      _tcOfMember = org.omg.CORBA.ORB.init ().create_alias_tc (TypedValuesHelper.id (), "TypedValues", _tcOfMember);
      _members[9] = new org.omg.CORBA.UnionMember ("vectorVal", _anyOfMember, _tcOfMember, null);
      // The union is created only after all ten members exist. It uses ValueKind's TypeCode as the
      // discriminator type and the same id that the vector member's placeholder names.
      __typeCode = org.omg.CORBA.ORB.init ().create_union_tc (TypedValueHelper.id (), "TypedValue", _disTypeCode, _members);
    }
    return __typeCode;
  }
  public static String id ()
  {
    return _id;
  }
  /**
   * Starts from an empty TypedValue and uses the setter for the decoded kind, so exactly one
   * member is read, in the encoding that write uses for that kind.
   */
  public static TypedValue read (org.omg.CORBA.portable.InputStream istream)
  {
    TypedValue new_one = new TypedValue ();
    ValueKind _dis = null;
    _dis = ValueKindHelper.read (istream);
    switch (_dis.value ()) {
      case ValueKind._CONSTANT_VAL:
          String _xconstantVal = null;
          _xconstantVal = istream.read_wstring ();
          new_one.constantVal (_xconstantVal);
          break;
      case ValueKind._MARK_VAL:
          String _xmarkVal = null;
          _xmarkVal = istream.read_wstring ();
          new_one.markVal (_xmarkVal);
          break;
      // The INT_VAL kind fills the member named longVal. IDL long is 32 bits, so it is read with
      // read_long into an int.
      case ValueKind._INT_VAL:
          int _xlongVal = 0;
          _xlongVal = istream.read_long ();
          new_one.longVal (_xlongVal);
          break;
      case ValueKind._NUMBER_VAL:
          float _xnumberVal = 0.0f;
          _xnumberVal = istream.read_float ();
          new_one.numberVal (_xnumberVal);
          break;
      case ValueKind._VALUE_VAL:
          String _xvalueVal = null;
          _xvalueVal = istream.read_wstring ();
          new_one.valueVal (_xvalueVal);
          break;
      case ValueKind._STRING_VAL:
          String _xstringVal = null;
          _xstringVal = istream.read_wstring ();
          new_one.stringVal (_xstringVal);
          break;
      case ValueKind._MLSTRING_VAL:
          MLString _xmlstringVal = null;
          _xmlstringVal = MLStringHelper.read (istream);
          new_one.mlstringVal (_xmlstringVal);
          break;
      case ValueKind._CXCLASS_VAL:
          CxClass _xclassVal = null;
          _xclassVal = CxClassHelper.read (istream);
          new_one.classVal (_xclassVal);
          break;
      case ValueKind._COLL_VAL:
          CollectionClass _xcollVal = null;
          _xcollVal = CollectionClassHelper.read (istream);
          new_one.collVal (_xcollVal);
          break;
      // The vector case reads the whole sequence, each nested TypedValue included, through
      // TypedValuesHelper.
      case ValueKind._VECTOR_VAL:
          TypedValue _tmp[] = null;
          _tmp = TypedValuesHelper.read (istream);
          new_one.vectorVal (_tmp);
          break;
    }
    return new_one;
  }

  /**
   * value must not be null, because discriminator() is called on it directly. The discriminator is
   * written before the member so that read can pick the branch.
   */
  public static void write (org.omg.CORBA.portable.OutputStream ostream, TypedValue value)
  {
    ValueKindHelper.write (ostream, value.discriminator ());
    // Only the accessor for the current kind is called. For example, a value holding longVal 5
    // writes the INT_VAL discriminator followed by a 32-bit 5.
    switch (value.discriminator ().value ()) {
      case ValueKind._CONSTANT_VAL:
          ostream.write_wstring (value.constantVal ());
          break;
      case ValueKind._MARK_VAL:
          ostream.write_wstring (value.markVal ());
          break;
      case ValueKind._INT_VAL:
          ostream.write_long (value.longVal ());
          break;
      case ValueKind._NUMBER_VAL:
          ostream.write_float (value.numberVal ());
          break;
      case ValueKind._VALUE_VAL:
          ostream.write_wstring (value.valueVal ());
          break;
      case ValueKind._STRING_VAL:
          ostream.write_wstring (value.stringVal ());
          break;
      case ValueKind._MLSTRING_VAL:
          MLStringHelper.write (ostream, value.mlstringVal ());
          break;
      case ValueKind._CXCLASS_VAL:
          CxClassHelper.write (ostream, value.classVal ());
          break;
      case ValueKind._COLL_VAL:
          CollectionClassHelper.write (ostream, value.collVal ());
          break;
      case ValueKind._VECTOR_VAL:
          TypedValuesHelper.write (ostream, value.vectorVal ());
          break;
    }
  }

}
