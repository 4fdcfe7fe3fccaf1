/*
 * Tests that RF4CEInPacket decodes raw adapter bytes, where byte 0 selects the packet type and the
 * following bytes are read per type. Each decoded packet is checked through its typed accessor and
 * its getDescription text. A pairing table entry is decoded separately from the bytes after the
 * entry packet's header. Malformed input must raise RF4CEInPacketException with a non-empty
 * message. RF4CEControlCodes lookup by operation ID is checked for the digit keys and for one
 * unmapped ID.
 */
package com.microchip.emulator.rf4ce.packet.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.microchip.rf4ce.RF4CEControlCodes;

import org.junit.Test;

/**
 * Packets from the adapter, laid out by the wire format, and the key codes they carry.
 */
public class RF4CEInPacketTest {

    /**
     * Narrows each int to a byte, so bytes 0x80 to 0xFF can be written as unsigned literals; 0xFF,
     * for example, is stored as -1.
     */
    private static byte[] bytes(int... values) {
        byte[] packet = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            packet[i] = (byte) values[i];
        }
        return packet;
    }

    @Test
    public void commandCarriesPeerAddressAndKey() throws Exception {
        // Type 0x01 is a command; bytes 1 and 2 are the peer short address, least significant
        // first, so 0x1A, 0x02 reads as 0x021A, and byte 3 is the key's operation ID.
        RF4CEInPacket packet = new RF4CEInPacket(bytes(0x01, 0x1A, 0x02, 0x41));
        assertEquals(RF4CEInPacketType.COMMAND, packet.getType());
        assertEquals(0x021A, packet.getPeerShortAddress());
        assertEquals(0x41, packet.getCommandPacket().getPayload()[0]);
        assertEquals("Key VOLUME_UP (0x41)", packet.getDescription());
        // Operation ID 0xFF maps to no control code, yet the packet is accepted and its
        // description still shows the hex value.
        assertEquals("Key unknown (0xFF)", new RF4CEInPacket(bytes(0x01, 0, 0, 0xFF)).getDescription());
    }

    @Test
    public void statusPowerAndEUIPackets() throws Exception {
        assertEquals(RF4CEPairingStatus.SUCCESS, new RF4CEInPacket(bytes(0x02, 0x00)).getStatusPacket().getPairingStatus());
        assertEquals(RF4CEPairingStatus.DISCOVERY_TIMEOUT, new RF4CEInPacket(bytes(0x02, 0xB8)).getStatusPacket().getPairingStatus());
        assertEquals(RF4CEPowerStatePacket.ON, new RF4CEInPacket(bytes(0x03, 0x01)).getPowerStatePacket());
        assertEquals(RF4CEPowerStatePacket.OFF, new RF4CEInPacket(bytes(0x03, 0x00)).getPowerStatePacket());
        // Type 0x05 is followed by eight address bytes, least significant first; the string prints
        // them reversed, so the trailing 0x00 comes first.
        RF4CEInPacket eui = new RF4CEInPacket(bytes(0x05, 0x01, 0x02, 0x03, 0x04, 0x05, 0xA3, 0x04, 0x00));
        assertEquals("00:04:A3:05:04:03:02:01", eui.getEUIAddressPacket().getEUIAddressString());
        // A packet other than a command reports peer short address 0.
        assertEquals(0, eui.getPeerShortAddress());
    }

    @Test
    public void pairingStatusPacketsAndTheirBytes() throws Exception {
        // Sub-status 0x00 is followed by the table capacity and then the entries in use, so the
        // bytes 4, 3 read as 3 of 4.
        RF4CEInPacket state = new RF4CEInPacket(bytes(0x04, 0x00, 4, 3));
        assertEquals(RF4CEPairingStatusPacket.TABLE_STATE, state.getPairingStatusPacket());
        assertEquals("Pairing table state: 3 of 4 entries used", state.getDescription());
        assertEquals(RF4CEPairingStatusPacket.TABLE_CLEAR, new RF4CEInPacket(bytes(0x04, 0x02)).getPairingStatusPacket());
        assertEquals("The pairing table is full.", new RF4CEInPacket(bytes(0x04, 0x03)).getDescription());

        // Sub-status 0x01 carries the index (2) and then 14 entry bytes: short address 0x1234 low
        // byte first, channel 20, eight IEEE address bytes low first, PAN ID 0xABCD low first, and
        // node capability 0x80.
        RF4CEInPacket entryState = new RF4CEInPacket(bytes(0x04, 0x01, 2,
                0x34, 0x12, 20, 0x08, 0x07, 0x06, 0x05, 0x04, 0xA3, 0x04, 0x00, 0xCD, 0xAB, 0x80));
        assertEquals("Pairing table entry 2", entryState.getDescription());
        byte[] raw = entryState.getRawPacket();
        // Drops the type, sub-status and index bytes, leaving exactly the 14 bytes that
        // RF4CEPairingTableEntry reads.
        byte[] data = new byte[raw.length - 3];
        System.arraycopy(raw, 3, data, 0, data.length);
        RF4CEPairingTableEntry entry = new RF4CEPairingTableEntry(data);
        assertEquals(0x1234, entry.getShortAddress());
        assertEquals(20, entry.getChannel());
        assertEquals("00:04:A3:04:05:06:07:08", entry.getIEEEAddressString());
        assertEquals(0xABCD, entry.getPanID());
        assertTrue(entry.getNodeCapability().valid);
        // Index 13 is the node capability byte; 0x80 decodes as valid and 0x7F does not.
        data[13] = 0x7F;
        assertFalse(new RF4CEPairingTableEntry(data).getNodeCapability().valid);
    }

    @Test
    public void malformedPacketsAreRefused() {
        // Each packet is either one byte too short for its type or carries a type, status or power
        // value that the decoder does not know, so each one must make the constructor throw.
        int[][] packets = {
            {},                      // empty
            {0x09},                  // unknown type
            {0x01, 0x00, 0x00},      // command without a key
            {0x02},                  // status without a status
            {0x02, 0x7E},            // unknown pairing status
            {0x03, 0x02},            // unknown power state
            {0x04, 0x07},            // unknown pairing sub-status
            {0x04, 0x00, 0x04},      // table state without the count
            {0x04, 0x01},            // entry state without the index
            {0x05, 1, 2, 3, 4, 5, 6, 7}};  // EUI one byte short
        for (int[] packet : packets) {
            try {
                new RF4CEInPacket(bytes(packet));
                fail("accepted " + java.util.Arrays.toString(packet));
            } catch (RF4CEInPacketException ex) {
                assertTrue(ex.getMessage().length() > 0);
            }
        }
        try {
            // An accessor for a different packet type throws instead of returning null, and its
            // message names both packet kinds.
            new RF4CEInPacket(bytes(0x03, 0x01)).getCommandPacket();
            fail("a power state packet gave a command");
        } catch (RF4CEInPacketException ex) {
            assertEquals("Power State packet is not a Command packet", ex.getMessage());
        }
        try {
            // Thirteen bytes is one short of the fourteen an entry needs, and the message states
            // both counts.
            new RF4CEPairingTableEntry(new byte[13]);
            fail("accepted a 13-byte entry");
        } catch (RF4CEInPacketException ex) {
            assertEquals("Pairing table entry too short: 13 bytes, 14 needed", ex.getMessage());
        }
    }

    @Test
    public void controlCodesByOperationID() {
        // Digits 0 to 9 sit at operation IDs 0x20 to 0x29, so subtracting 32 gives the digit back;
        // for example, 0x27 is NUMBER_7.
        for (int digit = 0; digit <= 9; digit++) {
            RF4CEControlCodes code = RF4CEControlCodes.getControlCodeFromOperationID(0x20 + digit);
            assertEquals("NUMBER_" + digit, code.name());
            assertEquals(digit, code.getOperationID() - 32);
        }
        assertEquals(RF4CEControlCodes.PREVIOUS_CHANNEL, RF4CEControlCodes.getControlCodeFromOperationID(0x32));
        // 0x2A lies just past the digit range and maps to no code, so the lookup gives null rather
        // than throwing.
        assertNull(RF4CEControlCodes.getControlCodeFromOperationID(0x2A));
    }
}
