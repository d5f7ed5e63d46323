package com.norvidor.datapassthroughtimerparse;

import java.io.Serializable;

public class TCLDesiccantInfo implements Serializable {

    private static final long serialVersionUID = 4162255246500413638L;
    public int power;                // Power (on, off)
    public int wind;                // Wind setting
    public int Humidity;            // Set humidity
    public int roomHumidity;            // Room humidity
    public int mode;         // Mode
    public int normalTimerOnHour;    // Timer opening hours
    public int normalTimerOnMin;   // Timer opening minutes
    public int normalTimerOn;        // Timer on
    public int normalRemainOnHour;    // Turn on countdown hours
    public int normalRemainOnMin;   // Turn on countdown minutes

    public int normalTimerOffHour;    // Closed timer hours
    public int normalTimerOffMin;   // Timed shutdown minutes
    public int normalTimerOff;        // Closing timer
    public int normalRemainOffHour;    // Off countdown hour
    public int normalRemainOffMin;   // OFF countdown minutes

    public int normalTimerOnFLag;    // Preset timer
    public int reset;                // reset
    public int serialfailure;        // Serial port communication failure

    public int[] error = new int[8];  // Error (0: No error, 1: An error occurs)
    public int commodityInspection; // Product testing
    public int line;                // Line
    public int config;              // Configure BC

    // UI (control the prompt)
    public int apHint;            // Add product
    public int saHint;            // Intelligent configuration
    public int ppHint;            // Product settings
    public int buzzing;           // Buzzer

    public int waterpump;           // 水泵
}
