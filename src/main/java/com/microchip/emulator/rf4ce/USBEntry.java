package com.microchip.emulator.rf4ce;

/**
 * One packet from the USB adapter, with its time since recording started.
 */
public class USBEntry {

    private final byte[] packet;
    /**
     * Milliseconds since the last startRecording. The packet array is stored as given, not copied.
     */
    private final long timeMilliSeconds;

    public USBEntry(byte[] packet, long timeMilliSeconds) {
        this.packet = packet;
        this.timeMilliSeconds = timeMilliSeconds;
    }

    public byte[] getPacket() {
        return packet;
    }

    public long getTimeMilliSeconds() {
        return timeMilliSeconds;
    }
}
