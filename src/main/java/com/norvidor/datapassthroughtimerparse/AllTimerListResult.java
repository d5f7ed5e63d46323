/*
 * Serializable container for three lists: timers, delays and periods. Each list starts empty
 * rather than null, and each setter replaces the held list with the caller's list instead of
 * copying into it.
 */
package com.norvidor.datapassthroughtimerparse;

import java.io.Serializable;
import java.util.ArrayList;

public class AllTimerListResult implements Serializable{
	/**
	 * Fixed so serialized instances stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1756621651498465931L;
	private ArrayList<TimerInfo> timerList = new ArrayList<TimerInfo>();
	private ArrayList<TimerInfo> delayList = new ArrayList<TimerInfo>();
	private ArrayList<PeriodInfo> periodList = new ArrayList<PeriodInfo>();
	public AllTimerListResult()
	{
		
	}
	public ArrayList<TimerInfo> getTimerList() {
		return timerList;
	}
	public void setTimerList(ArrayList<TimerInfo> timerList) {
		this.timerList = timerList;
	}
	public ArrayList<TimerInfo> getDelayList() {
		return delayList;
	}
	public void setDelayList(ArrayList<TimerInfo> delayList) {
		this.delayList = delayList;
	}
	public ArrayList<PeriodInfo> getPeriodList() {
		return periodList;
	}
	public void setPeriodList(ArrayList<PeriodInfo> periodList) {
		this.periodList = periodList;
	}
}
