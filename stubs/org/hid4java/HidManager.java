/*
 * STAND-IN for hid4java's HidManager: the USB wireless adapter is a device these machines lack.
 * Built only with the Maven profile "stubs"; it presents emulated adapters (see HidDevice).
 */
package org.hid4java;

public class HidManager {

    private static HidServices hidServices;

    /**
     * Makes no USB scan; the services hold only the two emulated adapters.
     */
    public static synchronized HidServices getHidServices() {
        if (hidServices == null) {
            hidServices = new HidServices();
        }
        return hidServices;
    }
}
