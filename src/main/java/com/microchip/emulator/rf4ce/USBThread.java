package com.microchip.emulator.rf4ce;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.hid4java.HidDevice;
import org.hid4java.HidManager;

/**
 * Talks to the USB adapter. Packets to the adapter go out as one 64-byte report; the thread reads
 * the adapter's reports (byte 0 is the packet length) and hands each packet to the view on the
 * Swing thread.
 */
public class USBThread extends Thread {

    static final int REPORT_SIZE = 64;
    /**
     * Read timeout in milliseconds. It bounds how long each read holds the lock that
     * sendUSBPacket, disconnect and killThread wait for.
     */
    private static final int READ_TIMEOUT = 50;
    /**
     * Pause in milliseconds between reopen attempts.
     */
    private static final int REOPEN_DELAY = 500;

    private final USBInfo usbInfo;
    private final RF4CEEmulatorView view;
    private HidDevice device;
    private volatile boolean recording = false;
    private volatile boolean running = true;
    private long startTime;

    public USBThread(USBInfo info, RF4CEEmulatorView view) throws USBToolException {
        super("USBThread");
        this.usbInfo = info;
        this.view = view;
        device = openDevice(info);
        if (device == null) {
            throw new USBToolException("Cannot open USB device " + info.getSerialNumber());
        }
    }

    /**
     * Opens the attached device with the vendor ID, product ID and serial number of the given
     * information, or returns null when it cannot be opened.
     */
    static HidDevice openDevice(USBInfo info) {
        HidDevice hidDevice = HidManager.getHidServices().getHidDevice(
                info.getVendorID(), info.getProductID(), info.getSerialNumber());
        // An already open device is reused. Otherwise one open attempt is made, and null is
        // returned if the lookup or the open fails.
        if (hidDevice == null || !(hidDevice.isOpen() || hidDevice.open())) {
            return null;
        }
        return hidDevice;
    }

    /**
     * Writes one 64-byte report, report ID 0, holding the packet and zero padding.
     */
    static int writeReport(HidDevice hidDevice, byte[] packet) {
        // Arrays.copyOf pads the packet with zeros up to 64 bytes; a longer packet is cut to its
        // first 64 bytes.
        return hidDevice.write(Arrays.copyOf(packet, REPORT_SIZE), REPORT_SIZE, (byte) 0);
    }

    public synchronized void sendUSBPacket(byte[] packet) {
        // A packet sent while the device is closed is dropped without error.
        if (device.isOpen()) {
            writeReport(device, packet);
        }
    }

    public void startRecording() {
        // startTime is written before the volatile flag, so the reader thread never times a packet
        // against an older start.
        startTime = System.currentTimeMillis();
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    /**
     * Closes the device. The thread then opens it again by serial number and tells the view.
     */
    public synchronized void disconnect() {
        device.close();
    }

    /**
     * Ends the thread and closes the device.
     */
    public synchronized void killThread() {
        // running is cleared before the close, so the read loop sees it and does not try to
        // reopen.
        running = false;
        device.close();
    }

    @Override
    public void run() {
        byte[] report = new byte[REPORT_SIZE];
        while (running) {
            int length;
            // The read holds the same lock as writes, disconnect and killThread, so the device is
            // never closed or replaced in the middle of a read.
            synchronized (this) {
                // A closed device counts as a failed read (-1), which leads to reopen.
                length = device.isOpen() ? device.read(report, READ_TIMEOUT) : -1;
            }
            // A length of 0 is a timeout with no data. Reports that arrive while not recording are
            // read and dropped.
            if (length > 0 && recording) {
                // Byte 0 gives the packet length, capped at the 63 bytes after it. For example, a
                // report starting 0x05 yields bytes 1 to 5.
                byte[] packet = Arrays.copyOfRange(report, 1, 1 + Math.min(report[0] & 0xFF, REPORT_SIZE - 1));
                final USBEntry entry = new USBEntry(packet, System.currentTimeMillis() - startTime);
                SwingUtilities.invokeLater(() -> view.setUSBEntry(entry));
            } else if (length < 0 && running) {
                reopen();
            }
        }
    }

    private void reopen() {
        synchronized (this) {
            device.close();
            // running is checked again under the lock, because killThread may have run since the
            // read.
            HidDevice reopened = running ? openDevice(usbInfo) : null;
            if (reopened != null) {
                device = reopened;
                // The view is told only when the reopen succeeds; device is replaced under the
                // lock first.
                SwingUtilities.invokeLater(view::reconnectedDongle);
                return;
            }
        }
        // On failure the delay runs outside the lock, so sends and killThread are not held up by
        // it.
        try {
            Thread.sleep(REOPEN_DELAY);
        } catch (InterruptedException ex) {
            // An interrupt ends the read loop.
            running = false;
        }
    }
}
