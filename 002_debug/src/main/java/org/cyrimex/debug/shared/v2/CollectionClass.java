package org.cyrimex.debug.shared.v2;

/**
 * Addresses and description of a collection class.
 */ 
public final class CollectionClass
	implements org.omg.CORBA.portable.IDLEntity
{        
    /** 
   * This is true if the collection is persistent, false if it is not.
	 */
	public boolean isPersistent = (boolean)false;

    /** 
   * Address of the collection.
	 */
  public java.lang.String address = null;
    
    
  /**
	 * Description of the collection.
     */
  public java.lang.String description = null;
    
  /**
   * Cardinality of the collection.
   */
  public int cardinality = (int)0;

  /**
	 * Default constructor. Leaves the strings null, the persistence flag false and the cardinality 0.
	 */
	public CollectionClass() 
	{ 
	}
   
  /**
   * Constructor. Will set the persistence flag, the strings and the cardinality.
   * @param _isPersistent true if the collection is persistent
   * @param _address address of the collection
   * @param _description Description of the collection
   * @param _cardinality cardinality of the collection
   */
  public CollectionClass(boolean _isPersistent, String _address, String _description, int _cardinality)
  { 
    // All four values are stored without checks; the strings may be null.
    isPersistent = _isPersistent;
        address = _address;
        description = _description;
        // A negative int here is sent as an unsigned long, so -1 becomes 4294967295 on the wire.
        cardinality = _cardinality;
  }
}
