/*
 * Settings object that holds one stringified CORBA object reference.
 */
package org.cyrimex.eclipse.debug.adapter;

import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;

public class CorbaConnectionSetting implements IConnectionSettings {

	public String ior;

}
