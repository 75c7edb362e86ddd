// Stand-in for the bot-manager sensor SDK (com.akamai.botman), which no public registry serves.
// It collects no sensor data: the app sends the value as the "X-acf-sensor-data" header.
package com.akamai.botman;

public final class CYFMonitor {
    private CYFMonitor() {
    }

    /** Returns the sensor data for the next request; the stand-in has none. */
    public static String getSensorData() {
        return "";
    }
}
