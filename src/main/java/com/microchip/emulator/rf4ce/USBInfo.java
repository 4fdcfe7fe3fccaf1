/*
 * Holds the fixed identity of one HID device: vendor ID, product ID and serial number are the
 * three keys USBThread.openDevice uses to find it again, while the description is only shown in
 * the device table.
 */
package com.microchip.emulator.rf4ce;

/**
 * One attached USB HID device, with what is needed to open it again.
 */
public class USBInfo {

    private final int vendorID;
    private final int productID;
    private final String serialNumber;
    private final String productDescription;

    public USBInfo(int vendorID, int productID, String serialNumber, String productDescription) {
        this.vendorID = vendorID;
        this.productID = productID;
        this.serialNumber = serialNumber;
        this.productDescription = productDescription;
    }

    public int getVendorID() {
        return vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getProductDescription() {
        return productDescription;
    }
}
