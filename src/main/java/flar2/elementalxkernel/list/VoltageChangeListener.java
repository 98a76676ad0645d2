/*
 * Receives the message a plus or minus button builds after stepping a voltage.
 */
package flar2.elementalxkernel.list;

public interface VoltageChangeListener {
	void onVoltageChanged(String message);
}
