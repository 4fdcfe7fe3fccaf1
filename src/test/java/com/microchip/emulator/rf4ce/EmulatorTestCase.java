/*
 * Base for the GUI tests: once per test class it points standard input at a pipe, launches the
 * application and keeps its main frame and view in static fields shared by every helper. Swing
 * state is read only through onEdt on the event dispatch thread. waitFor polls such reads because
 * the program answers asynchronously. Actions that may open a modal dialog are queued with
 * invokeLater, so the dialog never blocks the test thread.
 */
package com.microchip.emulator.rf4ce;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

/**
 * Starts the program as its main class does, with the adapter stand-in, and works its windows as
 * a user would. Remote keys go to the stand-in through standard input.
 */
public abstract class EmulatorTestCase {

    protected static RF4CEEmulatorView view;
    protected static Frame frame;
    private static PrintStream standardInput;

    @BeforeClass
    public static void startProgram() throws Exception {
        PipedOutputStream pipe = new PipedOutputStream();
        // Set before main runs so that the program reads this pipe; once the 4096-byte buffer is
        // full, further writes block until the program reads.
        System.setIn(new PipedInputStream(pipe, 4096));
        standardInput = new PrintStream(pipe, true);
        RF4CEEmulatorApp.main(new String[0]);
        // frame stays null, and waitFor keeps polling, until a showing frame named mainFrame
        // exists.
        waitFor("the main window", () -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "mainFrame".equals(f.getName())) {
                    frame = f;
                }
            }
            return frame != null;
        });
        view = onEdt(() -> (RF4CEEmulatorView) RF4CEEmulatorApp.getApplication().getMainView());
    }

    /**
     * The FutureTask carries the result or exception back from the event dispatch thread, and get
     * rethrows a failure as ExecutionException. This must not be called on the event dispatch
     * thread, where invokeAndWait throws.
     */
    protected static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Polls every 20 ms for up to 30 seconds. A condition that throws, such as a
     * NullPointerException from find before a component exists, ends the wait at once instead of
     * being retried. On timeout the failure names every showing window.
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                StringBuilder windows = new StringBuilder();
                for (Window w : Window.getWindows()) {
                    windows.append(w.isShowing() ? " " + w.getName() : "");
                }
                fail("timed out waiting for " + what + "; showing:" + windows);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search by name that returns the first match, or null. A JMenu keeps its items in
     * its popup, so getMenuComponents is searched there. The unchecked cast defers a wrong type to
     * a ClassCastException at the point where the caller uses the result.
     */
    protected static <T extends Component> T find(Container root, String name) {
        Component[] children = (root instanceof JMenu) ? ((JMenu) root).getMenuComponents() : root.getComponents();
        for (Component child : children) {
            if (name.equals(child.getName())) {
                @SuppressWarnings("unchecked")
                T found = (T) child;
                return found;
            }
            if (child instanceof Container) {
                T found = find((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T extends Component> T find(String name) {
        return find(frame, name);
    }

    protected static boolean enabled(String name) throws Exception {
        return onEdt(() -> find(name).isEnabled());
    }

    protected static String text(String name) throws Exception {
        return onEdt(() -> ((JTextField) find(name)).getText());
    }

    protected static int rows() throws Exception {
        return onEdt(() -> ((JTable) find("messageTable")).getRowCount());
    }

    protected static String cell(int row, int column) throws Exception {
        return onEdt(() -> String.valueOf(((JTable) find("messageTable")).getValueAt(row, column)));
    }

    /** A mouse button released over the component, which is what the view's buttons listen to. */
    protected static void release(String name) {
        SwingUtilities.invokeLater(() -> {
            Component c = find(name);
            // Button 1 released at (2, 2) with a click count of 1, dispatched directly on the
            // event dispatch thread with no press before it.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** Opens the File menu and clicks one of its items. */
    protected static void menu(String name) throws Exception {
        SwingUtilities.invokeLater(() -> ((JMenu) find("fileMenu")).doClick());
        // The release is sent only once the item is showing in the opened popup.
        waitFor("the File menu", () -> find(name).isShowing());
        release(name);
    }

    protected static void click(Container root, String buttonName) {
        AbstractButton button = find(root, buttonName);
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Waits for a showing window with the given name. */
    protected static Window window(String name) throws Exception {
        // A one-element array lets the lambda hand back the window, since captured locals must be
        // effectively final.
        Window[] found = new Window[1];
        waitFor("window " + name, () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && name.equals(w.getName())) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits for a message or question whose text holds the given part, and presses a button, or
     * closes the message when the button is null.
     */
    protected static String answer(String part, String button) throws Exception {
        JDialog[] dialog = new JDialog[1];
        String[] message = new String[1];
        waitFor("a message with \"" + part + "\"", () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    JOptionPane pane = optionPane((JDialog) w);
                    if (pane != null && String.valueOf(pane.getMessage()).contains(part)) {
                        dialog[0] = (JDialog) w;
                        message[0] = String.valueOf(pane.getMessage());
                    }
                }
            }
            return dialog[0] != null;
        });
        onEdt(() -> {
            // Closing leaves the pane without a chosen button, and the loop below then clicks
            // nothing because no button text equals null.
            if (button == null) {
                SwingUtilities.invokeLater(() -> dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING)));
            }
            for (AbstractButton b : buttons(dialog[0].getContentPane())) {
                if (b.getText().equals(button)) {
                    SwingUtilities.invokeLater(b::doClick);
                }
            }
            return null;
        });
        // Keeps a following answer call from matching this same dialog again.
        waitFor("the message to close", () -> !dialog[0].isShowing());
        return message[0];
    }

    /**
     * A null result marks a dialog with no option pane, such as the configure dialog.
     */
    private static JOptionPane optionPane(Container root) {
        for (Component child : root.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            }
            JOptionPane pane = (child instanceof Container) ? optionPane((Container) child) : null;
            if (pane != null) {
                return pane;
            }
        }
        return null;
    }

    private static java.util.List<AbstractButton> buttons(Container root) {
        java.util.List<AbstractButton> list = new java.util.ArrayList<>();
        for (Component child : root.getComponents()) {
            if (child instanceof AbstractButton) {
                list.add((AbstractButton) child);
            } else if (child instanceof Container) {
                list.addAll(buttons((Container) child));
            }
        }
        return list;
    }

    /** The remote presses a key: the stand-in's "key XX" line. */
    protected static void key(int... operationIDs) {
        for (int operationID : operationIDs) {
            // ENTER, 0x2B, is written as the line key 2B.
            standardInput.printf("key %02X%n", operationID);
        }
    }

    /** The adapter sends these bytes as one packet: the stand-in's "raw" line. */
    protected static void raw(String bytes) {
        standardInput.println("raw " + bytes);
    }

    /** File > Configure USB, ending a running session, then OK on the adapter with this serial. */
    protected static void chooseAdapter(String serial) throws Exception {
        menu("configureUSBMenu");
        // The configure dialog comes first when no session is running; otherwise a question about
        // ending the session appears first.
        waitFor("the Configure USB dialog or the session question", () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && ("configureDlg".equals(w.getName())
                        || (w instanceof JDialog && optionPane((JDialog) w) != null))) {
                    return true;
                }
            }
            return false;
        });
        // A non-empty description means a session is running, so that question is the one showing.
        if (!text("usbDeviceDescription").isEmpty()) {
            answer("end your current session", "Yes");
        }
        Window dialog = window("configureDlg");
        onEdt(() -> {
            JTable table = find(dialog, "deviceTable");
            // If no row matches serial, nothing is selected and OK is still pressed.
            for (int row = 0; row < table.getRowCount(); row++) {
                if (serial.equals(table.getValueAt(row, 0))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
            return null;
        });
        click(dialog, "okButton");
    }

    /** Starts a session on adapter 0001 and waits until its EUI address shows. */
    protected static void startSession() throws Exception {
        chooseAdapter("0001");
        // The address appears only once the adapter's EUI answer has arrived.
        waitFor("the EUI address", () -> ((JTextField) find("usbDeviceDescription")).getText().contains("00:04:A3"));
    }

    /** Pair Remote, OK on the success message, and wait for the refreshed table's entries. */
    protected static void pair() throws Exception {
        int before = rows();
        release("remotePairingBut");
        answer("Target is paired with the remote", "OK");
        // Pairing adds three rows (command, status and table state), then one row per used entry.
        // The table-state description in column 3 gives the count: for Pairing table state: 1 of 4
        // entries used, the pattern keeps 1, so the wait ends at before + 4 rows.
        waitFor("the table entries", () -> {
            JTable table = find("messageTable");
            if (table.getRowCount() < before + 3) {
                return false;
            }
            String state = String.valueOf(table.getValueAt(before + 2, 3));
            return table.getRowCount() == before + 3 + Integer.parseInt(state.replaceAll("\\D*(\\d+).*", "$1"));
        });
    }

    /** Clear Pairing Table, Yes, and OK on the cleared message. */
    protected static void clearTable() throws Exception {
        release("clearRemotePairingBut");
        answer("Would you like to clear", "Yes");
        answer("The pairing table has been cleared.", "OK");
        // The clear button is disabled once the table is empty, so its state marks the end of the
        // clear.
        waitFor("an empty table", () -> !find("clearRemotePairingBut").isEnabled());
    }
}
