package com.microchip.emulator.rf4ce;

/**
 * Thrown when the USB adapter cannot be used: it cannot be opened, or the firmware image is bad.
 */
public class USBToolException extends Exception {

    /**
     * The message is shown to the user as it is.
     */
    public USBToolException(String message) {
        super(message);
    }
}
