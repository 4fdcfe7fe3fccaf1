package com.microchip.emulator.rf4ce;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class RF4CEEmulatorApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        // Runs once at launch; the view is the application's single frame.
        show(new RF4CEEmulatorView(this));
    }

    /**
     * A convenient static getter for the application instance.
     */
    public static RF4CEEmulatorApp getApplication() {
        // Returns the instance that launch created for this class.
        return Application.getInstance(RF4CEEmulatorApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // launch creates the application and calls startup on the Swing thread.
        launch(RF4CEEmulatorApp.class, args);
    }
}
