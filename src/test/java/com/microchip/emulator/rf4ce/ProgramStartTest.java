/*
 * Checks the main window and its menus in the single program that EmulatorTestCase starts for this
 * class. Each test therefore leaves the program as it found it: dialogs closed, panels shown again
 * and no adapter chosen. The exit test refuses the exit it triggers, so the program keeps running
 * for the other tests.
 */
package com.microchip.emulator.rf4ce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.Test;

/**
 * The main window, File > Configure USB without a choice, the panel menus, the About dialog and
 * File > Exit.
 */
public class ProgramStartTest extends EmulatorTestCase {

    @Test
    public void startShowsTheMainWindow() throws Exception {
        assertEquals("RF4CE Target Emulator", onEdt(() -> ((javax.swing.JFrame) frame).getTitle()));
        // Column 3 is the one the other tests read descriptions from with cell.
        assertEquals("Description", onEdt(() -> ((JTable) find("messageTable")).getColumnName(3)));
        for (String name : new String[]{"remotePairingBut", "clearRemotePairingBut", "powerToggleBut"}) {
            assertFalse(name + " waits for an adapter", enabled(name));
        }
        // The emulated target starts on channel 1.
        assertEquals("1", text("channelText"));
        assertTrue(onEdt(() -> find("fileMenu") != null && find("configureUSBMenu") != null && find("exitMenuItem") != null));
    }

    @Test
    public void configureListsTheAdaptersAndCancelOrNoChoiceChangeNothing() throws Exception {
        menu("configureUSBMenu");
        Window dialog = window("configureDlg");
        // Two adapters are listed, with the serial in column 0 and 0001 first.
        assertEquals("0001 0x0E00 0002 0x0E00", onEdt(() -> {
            JTable table = find(dialog, "deviceTable");
            return table.getValueAt(0, 0) + " " + table.getValueAt(0, 1) + " " + table.getValueAt(1, 0) + " " + table.getValueAt(1, 1);
        }));
        // OK with no row selected closes the dialog and starts nothing, as the checks after Cancel
        // also confirm.
        click(dialog, "okButton");
        waitFor("the dialog to close", () -> !dialog.isShowing());
        menu("configureUSBMenu");
        Window again = window("configureDlg");
        click(again, "cancelButton");
        waitFor("the dialog to close", () -> !again.isShowing());
        assertEquals("", text("usbDeviceDescription"));
        assertFalse(enabled("remotePairingBut"));
    }

    @Test
    public void panelMenusHideAndShowPanelsAndResizeTheWindow() throws Exception {
        // The full height, measured with both panels showing.
        int height = onEdt(() -> frame.getHeight());
        for (String[] menuAndPanel : new String[][]{{"rf4ceMessagesMenu", "rf4ceMessagePanel"}, {"rf4ceGuiMenu", "rf4ceGuiPanel"}}) {
            int panelHeight = onEdt(() -> find(menuAndPanel[1]).getHeight());
            menu(menuAndPanel[0]);
            waitFor(menuAndPanel[1] + " hidden", () -> !find(menuAndPanel[1]).isVisible());
            // Hiding a panel must shrink the window by at least that panel's height, and showing
            // it again must restore the exact height.
            assertTrue("the window shrinks", onEdt(() -> frame.getHeight()) <= height - panelHeight);
            menu(menuAndPanel[0]);
            waitFor(menuAndPanel[1] + " shown", () -> find(menuAndPanel[1]).isVisible());
            assertEquals(height, (int) onEdt(() -> frame.getHeight()));
        }
    }

    @Test
    public void aboutBoxShowsTheApplicationResources() throws Exception {
        // The About action is run from the view's action map on the event dispatch thread rather
        // than through a menu.
        SwingUtilities.invokeLater(() -> RF4CEEmulatorApp.getApplication().getContext().getActionMap(view)
                .get("showAboutBox").actionPerformed(new ActionEvent(frame, 0, "showAboutBox")));
        Window about = window("aboutBox");
        assertTrue(onEdt(() -> labels(about).contains("Version: 1.0") && labels(about).contains("RF4CE Target Emulator")));
        click(about, "closeButton");
        waitFor("the About dialog to close", () -> !about.isShowing());
    }

    @Test
    public void exitAsksTheApplicationToExit() throws Exception {
        boolean[] asked = new boolean[1];
        // Returning false refuses the exit, so the shared program keeps running. The listener is
        // never removed, so it refuses any later exit in this run as well.
        RF4CEEmulatorApp.getApplication().addExitListener(new Application.ExitListener() {
            public boolean canExit(EventObject event) {
                asked[0] = true;
                return false;
            }

            public void willExit(EventObject event) {
            }
        });
        menu("exitMenuItem");
        // Passes once canExit has been called, which shows the menu item reached the application's
        // exit.
        waitFor("the exit request", () -> asked[0]);
    }

    /**
     * Joins the text of every JLabel below root, depth-first and one per line, so that contains
     * can find a label anywhere in the dialog.
     */
    private static String labels(java.awt.Container root) {
        StringBuilder text = new StringBuilder();
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof JLabel) {
                text.append(((JLabel) c).getText()).append('\n');
            } else if (c instanceof java.awt.Container) {
                text.append(labels((java.awt.Container) c));
            }
        }
        return text.toString();
    }
}
