/*
 * Builds a device picker: the constructor asks hid4java for every attached HID device, stores each
 * as a USBInfo in devices and appends a matching table row in the same order, so a selected row
 * index is also an index into devices. The OK handler copies the selected entry into
 * usbInformation and closes through doClose, which records the status. A caller shows the dialog,
 * then reads getReturnStatus and getUSBInformation.
 */
package com.microchip.emulator.rf4ce;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.hid4java.HidDevice;
import org.hid4java.HidManager;

import org.jdesktop.application.FrameView;

/**
 * Lists the attached USB HID devices and lets the user choose the wireless adapter. OK closes
 * with status 1 and the selected device, Cancel with status 0.
 */
public class ConfigureDlg extends JDialog {

    /**
     * Values of returnStatus; closing from the window frame keeps RET_CANCEL, because only the two
     * buttons call doClose.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    private final RF4CEEmulatorView frameViewParent;
    /**
     * Entry i describes table row i, which is why a row is only ever added together with its
     * entry.
     */
    private final List<USBInfo> devices = new ArrayList<>();
    private int returnStatus = RET_CANCEL;
    /**
     * Stays null until OK, and is also null after OK with no row selected, so RET_OK alone does
     * not promise a device.
     */
    private USBInfo usbInformation = null;

    public ConfigureDlg(RF4CEEmulatorView parent, boolean modal) {
        super(parent.getFrame(), modal);
        frameViewParent = parent;
        initComponents();
        for (HidDevice device : HidManager.getHidServices().getAttachedHidDevices()) {
            USBInfo info = new USBInfo(device.getVendorId(), device.getProductId(),
                    device.getSerialNumber(), device.getProduct());
            // The product ID shows as four hex digits, e.g. 0x1234 prints as "0x1234" and 0x3F as
            // "0x003F".
            devices.add(info);
            ((DefaultTableModel) deviceTable.getModel()).addRow(new Object[]{
                info.getSerialNumber(), String.format("0x%04X", info.getProductID()), info.getProductDescription()});
        }
        setLocationRelativeTo(parent.getFrame());
    }

    @SuppressWarnings("serial")
    private void initComponents() {
        deviceTable = new JTable(new DefaultTableModel(
            new Object[][] {},
            new String[] {"Serial Number", "Product ID", "Product Description"}) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Rows are read-only, so a click selects a device instead of starting an edit.
                return false;
            }
        });
        deviceTable.setName("deviceTable"); // NOI18N
        // Single selection gives the OK handler exactly one row index to map.
        deviceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(deviceTable);
        scrollPane.setPreferredSize(new Dimension(480, 120));

        okButton = new JButton("OK");
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(evt -> {
            int row = deviceTable.getSelectedRow();
            // -1 means nothing is selected; with no row sorter set, the view row equals the model
            // row and so the devices index.
            usbInformation = (row == -1) ? null : devices.get(row);
            doClose(RET_OK);
        });
        cancelButton = new JButton("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(evt -> doClose(RET_CANCEL));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Configure USB");
        setName("configureDlg"); // NOI18N
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter triggers OK, with the same null result when no row is selected.
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    private void doClose(int retStatus) {
        // The status is recorded first, then the dialog hides and releases its native resources;
        // the fields stay readable after dispose.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * @return the return status of this dialog - one of RET_OK or RET_CANCEL
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    public USBInfo getUSBInformation() {
        return usbInformation;
    }

    /**
     * Returns the view given to the constructor, typed as its FrameView base.
     */
    public FrameView getFrameViewParent() {
        return frameViewParent;
    }

    private JTable deviceTable;
    private JButton okButton;
    private JButton cancelButton;
}
