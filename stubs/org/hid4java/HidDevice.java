/*
 * STAND-IN for hid4java's HidDevice: one emulated RF4CE USB adapter (vendor 0x04D8, product
 * 0x0E00). It keeps a pairing table of capacity 4, the target's power, its EUI address, PAN ID
 * and channel 15, and answers the program's commands by the adapter's wire format: output
 * reports 0x55, command, arguments; input reports of packet length, then the packet.
 */
package org.hid4java;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HidDevice {

    static final String CURRENT_FIRMWARE = "ZENA Adapter RF4CE V1.6.5";
    static final String OLDER_FIRMWARE = "ZENA Adapter RF4CE V1.5.0";
    private static final int CAPACITY = 4;
    private static final int CHANNEL = 15;
    private static final int REPORT_SIZE = 64;

    private final String serialNumber;
    private final int number;
    private final int panID;
    private String product;
    private volatile boolean open = false;
    private final BlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();
    private final List<byte[]> pairingTable = new ArrayList<>();
    private int remotesPaired = 0;
    private boolean power = false;
    private boolean erased = false;
    private int programmed = 0;

    HidDevice(String serialNumber, String product, int number) {
        this.serialNumber = serialNumber;
        this.product = product;
        this.number = number;
        this.panID = 0x1A00 + number;
    }

    public int getVendorId() {
        return 0x04D8;
    }

    public int getProductId() {
        return 0x0E00;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public synchronized String getProduct() {
        return product;
    }

    /**
     * Opening cannot fail in this stub and always returns true, unlike hid4java, where opening a
     * real device can fail; it also drops any queued packets.
     */
    public boolean open() {
        packets.clear();
        open = true;
        return true;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    /**
     * Gives null while the device is open and a fixed message otherwise, instead of the native
     * library's last error.
     */
    public String getLastErrorMessage() {
        return open ? null : "Device not open";
    }

    /**
     * Waits up to the timeout for the next packet: 0 when none came, -1 when the device is closed.
     */
    public int read(byte[] data, int timeoutMillis) {
        if (!open) {
            return -1;
        }
        byte[] packet;
        try {
            packet = packets.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            return 0;
        }
        if (packet == null) {
            return open ? 0 : -1;
        }
        Arrays.fill(data, (byte) 0);
        data[0] = (byte) packet.length;
        System.arraycopy(packet, 0, data, 1, packet.length);
        return REPORT_SIZE;
    }

    /**
     * The report ID is ignored and nothing reaches hardware: only a message starting with 0x55 is
     * acted on, any other is silently dropped, and either way the result is packetLength + 1,
     * whereas hid4java passes every report to the device.
     */
    public synchronized int write(byte[] message, int packetLength, byte reportId) {
        if (!open) {
            return -1;
        }
        if (message[0] == (byte) 0x55) {
            command(message);
        }
        return packetLength + 1;
    }

    private void command(byte[] message) {
        switch (message[1]) {
            case 0x01: // cold start
                pairingTable.clear();
                send(0x04, 0x02);
                break;
            case 0x02: // pair
                if (pairingTable.size() == CAPACITY) {
                    send(0x04, 0x03);
                } else {
                    remotesPaired++;
                    pairingTable.add(new byte[]{(byte) remotesPaired, 0x00, CHANNEL,
                        (byte) remotesPaired, 0x00, 0x00, (byte) number, 0x10, (byte) 0xA3, 0x04, 0x00,
                        (byte) panID, (byte) (panID >> 8), (byte) 0x80});
                    send(0x02, 0x00);
                }
                break;
            case 0x03: // power toggle
                power = !power;
                send(0x03, power ? 1 : 0);
                break;
            case 0x04: // power state
                send(0x03, power ? 1 : 0);
                break;
            case 0x05: // pairing table state
                send(0x04, 0x00, CAPACITY, pairingTable.size());
                break;
            case 0x06: // pairing table entry
                int index = message[2] & 0xFF;
                byte[] packet = {0x04, 0x01, (byte) index};
                if (index < pairingTable.size()) {
                    packet = concat(packet, pairingTable.get(index));
                }
                queue(packet);
                break;
            case 0x07: // EUI address, least significant byte first
                send(0x05, number, 0x00, 0x00, 0x00, 0x00, 0xA3, 0x04, 0x00);
                break;
            case 0x10: // erase
                erased = true;
                programmed = 0;
                break;
            case 0x11: // program
                if (erased) {
                    programmed++;
                }
                break;
            case 0x12: // reset: a complete upload starts the new firmware
                if (erased && programmed > 0) {
                    product = CURRENT_FIRMWARE;
                }
                erased = false;
                break;
            default:
                break;
        }
    }

    /**
     * One line of standard input: "key XX" or "raw XX XX ...".
     */
    synchronized void input(String line) {
        String[] words = line.split("\\s+");
        try {
            if (words[0].equals("key") && words.length == 2 && !pairingTable.isEmpty()) {
                byte[] remote = pairingTable.get(pairingTable.size() - 1);
                send(0x01, remote[0], remote[1], Integer.parseInt(words[1], 16));
            } else if (words[0].equals("raw") && words.length > 1) {
                byte[] packet = new byte[words.length - 1];
                for (int i = 0; i < packet.length; i++) {
                    packet[i] = (byte) Integer.parseInt(words[i + 1], 16);
                }
                queue(packet);
            }
        } catch (NumberFormatException ex) {
            System.err.println("adapter stand-in: not a hex byte in: " + line);
        }
    }

    private void send(int... bytes) {
        byte[] packet = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            packet[i] = (byte) bytes[i];
        }
        queue(packet);
    }

    private void queue(byte[] packet) {
        if (open) {
            packets.add(packet);
        }
    }

    private static byte[] concat(byte[] first, byte[] second) {
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }
}
