/*
 * Result holder extending BasePlugResult that carries a list of PeriodInfo entries and a separate
 * int currSize. Nothing in this class ties currSize to the list's size.
 */
package com.dranovan.android.model.plug;

import com.norvidor.datapassthroughtimerparse.PeriodInfo;

import java.util.List;

/**
 * 定时任务列表返回
 */
public class PlugTimerEntity extends BasePlugResult {
    private List<PeriodInfo> taskList;
    private int currSize;

    public List<PeriodInfo> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<PeriodInfo> taskList) {
        this.taskList = taskList;
    }

    public int getCurrSize() {
        return currSize;
    }

    public void setCurrSize(int currSize) {
        this.currSize = currSize;
    }
}
