/*
 * Lazily created singleton whose methods are all native and implemented in the library loaded when
 * the class initializes. The query, add, edit and delete methods each return a byte array, while
 * parseAllTimerList turns a byte array, read from the given offset, into an AllTimerListResult.
 */
package com.norvidor.datapassthroughtimerparse;

public class ModuleTimerParse {

	private static ModuleTimerParse mModuleTimerParse ;
	
	public static ModuleTimerParse getInstance() {
		if(null==mModuleTimerParse) {
			mModuleTimerParse = new ModuleTimerParse();
		}
		return mModuleTimerParse;
	}
	
	private ModuleTimerParse() {

	}

	public native byte[] queryAllTimerList();
	public native AllTimerListResult parseAllTimerList(byte[] cmdBytes, int payloffset); 
	
	public native byte[] addTimerTask(int group, TimerInfo timerInfo);
	
	public native byte[] editTimerTask(int group, TimerInfo timerInfo);
	
	public native byte[] addPeriodTask(PeriodInfo periodInfo);
	
	public native byte[] editPeriodTask(PeriodInfo periodInfo);
	
	public native byte[] deleteTimerTask(int devicetype, int group, int id); 

	static {
		System.loadLibrary("NewDataPassthroughTimerParse");
	}
}
