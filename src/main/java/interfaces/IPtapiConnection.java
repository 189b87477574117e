/*
 * Declares opening and closing a PtConnectionAdvancedI connection, plus reading an integer error
 * code.
 */
package interfaces;

import com.upek.android.ptapi.PtConnectionAdvancedI;

public interface IPtapiConnection {
	public boolean close();
	public PtConnectionAdvancedI open();
	public int errorCode();
}
