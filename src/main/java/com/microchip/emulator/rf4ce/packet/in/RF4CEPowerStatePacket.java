package com.microchip.emulator.rf4ce.packet.in;

/**
 * The target's power state as the USB adapter reports it.
 */
public enum RF4CEPowerStatePacket {

    /**
     * OFF is declared first, so its ordinal is 0 and ON's is 1.
     */
    OFF,
    ON
}
