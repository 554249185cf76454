/*
 * Severity levels as int constants from 0 to 4, passed with a message string to a native logging
 * routine.
 */
package Peer.Common;

public class Logger {

	//LogSeverity Enum
	public static final int LS_SENSITIVE = 0;
	public static final int LS_VERBOSE = 1;
	public static final int LS_INFO = 2;
	public static final int LS_WARNING = 3;
	public static final int LS_ERROR = 4;
	
	
	//Native methods
	public static native void OutputLog(int Severity, String LogMsg);
	
}
