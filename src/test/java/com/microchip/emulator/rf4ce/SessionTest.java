/*
 * Runs each test in a session on adapter 0001 with an empty pairing table. sessionWithAnEmptyTable
 * starts a session only when none is running, and clears the table only when the clear button is
 * enabled, so state left by one test is reset for the next. Adapter input that pairing does not
 * produce, such as a full table or a bad entry, is injected with raw. Each check polls the log or
 * dialogs because answers arrive asynchronously.
 */
package com.microchip.emulator.rf4ce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * A session on adapter 0001 and what the user and the adapter do in it.
 */
public class SessionTest extends EmulatorTestCase {

    @Before
    public void sessionWithAnEmptyTable() throws Exception {
        if (text("usbDeviceDescription").isEmpty()) {
            startSession();
        }
        if (enabled("clearRemotePairingBut")) {
            clearTable();
        }
    }

    @Test
    public void sessionAsksPowerTableAndEUIAndLogsTheAnswers() throws Exception {
        // A session is already running, so chooseAdapter ends it first. The new session's log then
        // holds exactly the three answers to its startup requests, which the wait below counts.
        startSession();
        assertEquals("ZENA Wireless Adapter USB Device Serial Number: 0001        00:04:A3:00:00:00:00:01",
                text("usbDeviceDescription"));
        waitFor("three answers", () -> ((JTable) find("messageTable")).getRowCount() == 3);
        assertEquals("Power State", cell(0, 1));
        // Column 3 carries the description, here an empty table of four entries.
        assertEquals("Pairing table state: 0 of 4 entries used", cell(1, 3));
        assertEquals("EUI Address", cell(2, 1));
        assertTrue(enabled("remotePairingBut"));
        assertFalse("an empty table can't be cleared", enabled("clearRemotePairingBut"));
    }

    @Test
    public void configureDuringASessionEndsItOnlyAfterYes() throws Exception {
        String description = text("usbDeviceDescription");
        // Both refusals must leave the running session and its buttons untouched.
        for (String keep : new String[]{"No", null}) {   // null: the question is closed unanswered
            menu("configureUSBMenu");
            answer("Would you like to end your current session?", keep);
            assertEquals(description, text("usbDeviceDescription"));
            assertTrue(enabled("remotePairingBut"));
        }
        menu("configureUSBMenu");
        answer("Would you like to end your current session?", "Yes");
        Window dialog = window("configureDlg");
        // Yes ends the session before the configure dialog appears, so the description is already
        // empty while the dialog shows.
        assertEquals("", text("usbDeviceDescription"));
        assertFalse(enabled("remotePairingBut"));
        click(dialog, "cancelButton");
        waitFor("the dialog to close", () -> !dialog.isShowing());

        // an adapter gone before it could be opened starts no session and leaves pairing off
        SwingUtilities.invokeLater(() -> view.setUSBInfo(new USBInfo(0x04D8, 0x0E00, "0003", "ZENA Adapter RF4CE V1.6.5")));
        answer("Cannot open USB device 0003", "OK");
        assertFalse(enabled("remotePairingBut"));
        startSession();
    }

    @Test
    public void pairingAddsARemoteThatThePairingTableLists() throws Exception {
        int before = rows();
        pair();
        // Counting from before, the new rows are the command, the status, the table state and then
        // entry 0.
        assertEquals("Pairing command sent to target.", cell(before, 3));
        assertEquals("Pairing status: SUCCESS", cell(before + 1, 3));
        assertEquals("Pairing table entry 0", cell(before + 3, 3));
        assertTrue(enabled("clearRemotePairingBut"));

        menu("rf4cePairingTableMenu");
        Window entries = window("pairEntryDlg");
        assertTrue(onEdt(() -> {
            JTable table = find(entries, "entryTable");
            StringBuilder row = new StringBuilder();
            for (int column = 0; column < table.getColumnCount(); column++) {
                row.append(column == 0 ? "" : " ").append(table.getValueAt(0, column));
            }
            // The whole row must match. The group takes the two hex digits after 0x00, and \1
            // requires the address to end in the same two.
            return row.toString().matches("0 0x00(..) 15 00:04:A3:10:01:00:00:\\1 0x1A01 true");
        }));
        click(entries, "closeButton");
        waitFor("the entries dialog to close", () -> !entries.isShowing());
    }

    @Test
    public void fullTableDisablesPairingAndTableFullOffersToClear() throws Exception {
        // Four pairings fill a table that holds four entries, after which pairing is disabled.
        for (int i = 0; i < 4; i++) {
            pair();
        }
        waitFor("a full table", () -> !find("remotePairingBut").isEnabled());
        // The table-full status is injected. After its message the program offers to clear, and No
        // keeps the table full until the next test's setup clears it.
        raw("04 03");
        answer("The pairing table is full.", "OK");
        answer("Would you like to clear", "No");
        assertFalse(enabled("remotePairingBut"));
    }

    @Test
    public void clearAfterConfirmingReportsTheClearedTable() throws Exception {
        pair();
        int before = rows();
        release("clearRemotePairingBut");
        answer("Would you like to clear", "No");
        // Declining adds nothing to the log.
        assertEquals(before, rows());
        release("clearRemotePairingBut");
        answer("Would you like to clear", "Yes");
        answer("The pairing table has been cleared.", "OK");
        assertEquals("Clear pairing table command sent to target.", cell(before, 3));
        waitFor("an empty table", () -> !find("clearRemotePairingBut").isEnabled());
        assertTrue(enabled("remotePairingBut"));
        menu("rf4cePairingTableMenu");
        // With no entries, the pairing table menu shows a message instead of the entries dialog.
        answer("There are no pairing table entries.", "OK");
    }

    @Test
    public void powerButtonFollowsTheAdaptersPowerState() throws Exception {
        boolean on = onEdt(() -> ((JToggleButton) find("powerToggleBut")).isSelected());
        int before = rows();
        release("powerToggleBut");
        // A press adds two rows: the command sent and the power state reported back.
        waitFor("the power state", () -> ((JTable) find("messageTable")).getRowCount() == before + 2);
        assertEquals("Power command sent to target.", cell(before, 3));
        assertEquals("Power state: " + (on ? "OFF" : "ON"), cell(before + 1, 3));
        // The button follows the reported state, the opposite of where it started.
        assertEquals(!on, onEdt(() -> ((JToggleButton) find("powerToggleBut")).isSelected()));
    }

    @Test
    public void doubleClickShowsTheRowsPacket() throws Exception {
        // Rows 0 and 2 hold the power state and EUI answers logged when the session started.
        doubleClick(0);
        Window dialog = window("packetDlg");
        assertTrue(onEdt(() -> ((JTextArea) find(dialog, "packetText")).getText()).startsWith("Type: Power State"));
        doubleClick(2);
        waitFor("the EUI packet", () -> ((JTextArea) find(dialog, "packetText")).getText()
                .endsWith("Raw Packet: 05 01 00 00 00 00 A3 04 00"));
        // Hidden on the event dispatch thread so that later tests find no leftover dialog.
        SwingUtilities.invokeLater(() -> dialog.setVisible(false));
    }

    @Test
    public void invalidChannelInTheTableOffersAReset() throws Exception {
        pair();
        // entry 0 of a one-entry table, valid, on channel 11
        raw("04 01 00 01 00 0B 01 00 00 00 00 A3 04 00 01 1A 80");
        // Yes accepts the offered reset, which clears the table.
        answer("Invalid Entry in Pairing Table.", "Yes");
        answer("The pairing table has been cleared.", "OK");
        waitFor("an empty table", () -> !find("clearRemotePairingBut").isEnabled());

        // a table of two whose entry 0 comes with no data: entry 1, the last, is still checked
        int before = rows();
        raw("04 00 04 02");
        waitFor("both entry replies", () -> ((JTable) find("messageTable")).getRowCount() == before + 3);
        raw("04 01 01 00 01 0B 01 00 00 00 00 A3 04 00 01 1A 80");
        answer("Invalid Entry in Pairing Table.", "No");
    }

    @Test
    public void badPacketDisconnectsAndTheReconnectAsksAgain() throws Exception {
        int before = rows();
        raw("09");
        // answer returns the message's full text, which must name the unknown type.
        assertEquals("Unknown RF4CE packet type 0x09", answer("Unknown", "OK"));
        // The program then connects again and logs the power and table state, which adds two rows.
        waitFor("power and table state again", () -> ((JTable) find("messageTable")).getRowCount() == before + 2);
        assertEquals("Power State", cell(before, 1));
        assertTrue(enabled("remotePairingBut"));
        assertTrue(enabled("usbDeviceDescription"));
    }

    /**
     * Selects the row and sends a two-click event in one event-dispatch-thread task, so nothing
     * runs between them.
     */
    private static void doubleClick(int row) throws Exception {
        onEdt(() -> {
            JTable table = find("messageTable");
            table.setRowSelectionInterval(row, row);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            return null;
        });
    }
}
