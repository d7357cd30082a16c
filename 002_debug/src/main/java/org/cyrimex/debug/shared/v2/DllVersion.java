/*
 * Plain data holder for a version record with five string parts and a dirty flag, returned by
 * GetDllVersion.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.portable.IDLEntity;

public final class DllVersion implements IDLEntity {
  public String full = null;
  public String major = null;
  public String minor = null;
  public String stream = null;
  public String category = null;
  public boolean dirty = false;

  /**
   * Leaves every string null and dirty false, so the fields can be filled in one by one.
   */
  public DllVersion() {
  } // ctor

  public DllVersion(String _full, String _major, String _minor, String _stream, String _category, boolean _dirty) {
    full = _full;
    major = _major;
    minor = _minor;
    stream = _stream;
    category = _category;
    dirty = _dirty;
  } // ctor
}
