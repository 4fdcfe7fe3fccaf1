package com.microchip.rf4ce;

/**
 * The RF4CE remote control command codes (the HDMI-CEC user control codes) that the target
 * emulator reacts to.
 */
public enum RF4CEControlCodes {

    /**
     * The IDs are not contiguous. For example, 0x05 to 0x08 and 0x2A have no constant.
     */
    SELECT(0x00),
    UP(0x01),
    DOWN(0x02),
    LEFT(0x03),
    RIGHT(0x04),
    ROOT_MENU(0x09),
    SETUP_MENU(0x0A),
    CONTENTS_MENU(0x0B),
    FAVORITE_MENU(0x0C),
    EXIT(0x0D),
    NUMBER_0(0x20),
    NUMBER_1(0x21),
    NUMBER_2(0x22),
    NUMBER_3(0x23),
    NUMBER_4(0x24),
    NUMBER_5(0x25),
    NUMBER_6(0x26),
    NUMBER_7(0x27),
    NUMBER_8(0x28),
    NUMBER_9(0x29),
    ENTER(0x2B),
    CHANNEL_UP(0x30),
    CHANNEL_DOWN(0x31),
    PREVIOUS_CHANNEL(0x32),
    POWER(0x40),
    VOLUME_UP(0x41),
    VOLUME_DOWN(0x42),
    MUTE(0x43),
    PLAY(0x44),
    STOP(0x45),
    PAUSE(0x46),
    RECORD(0x47),
    REWIND(0x48),
    FAST_FORWARD(0x49),
    EJECT(0x4A),
    FORWARD(0x4B),
    BACKWARD(0x4C);

    private final int operationID;

    private RF4CEControlCodes(int operationID) {
        this.operationID = operationID;
    }

    public int getOperationID() {
        return operationID;
    }

    /**
     * Returns the control code with the given operation ID, or null when there is none.
     */
    public static RF4CEControlCodes getControlCodeFromOperationID(int operationID) {
        // This is a linear scan. An ID with no constant returns null, so callers must check before
        // using the result.
        for (RF4CEControlCodes code : values()) {
            if (code.operationID == operationID) {
                return code;
            }
        }
        return null;
    }
}
