/*
 * STAND-IN for hid4java's HidServices: lists two emulated RF4CE USB adapters, serial 0001 with
 * the firmware the program expects and serial 0002 with an older one. Standard input drives
 * them, one line each: "key XX" (the last paired remote presses the key with hex operation ID
 * XX) and "raw XX XX ..." (the adapter sends these bytes as one packet).
 */
package org.hid4java;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HidServices {

    /**
     * A fixed list, unlike hid4java, which enumerates the attached USB devices.
     */
    private final List<HidDevice> devices = Arrays.asList(
            new HidDevice("0001", HidDevice.CURRENT_FIRMWARE, 1),
            new HidDevice("0002", HidDevice.OLDER_FIRMWARE, 2));

    HidServices() {
        // a daemon thread, so that waiting for input never keeps the program alive
        Thread reader = new Thread(this::readStandardInput, "adapter stand-in input");
        reader.setDaemon(true);
        reader.start();
    }

    public List<HidDevice> getAttachedHidDevices() {
        return new ArrayList<>(devices);
    }

    public HidDevice getHidDevice(int vendorId, int productId, String serialNumber) {
        for (HidDevice device : devices) {
            if (device.getVendorId() == vendorId && device.getProductId() == productId
                    && device.getSerialNumber().equals(serialNumber)) {
                return device;
            }
        }
        return null;
    }

    private void readStandardInput() {
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        try {
            String line;
            while ((line = input.readLine()) != null) {
                for (HidDevice device : devices) {
                    device.input(line.trim());
                }
            }
        } catch (IOException ex) {
            // no more input
        }
    }
}
