/*
 * Joins string parts into one FINE message on the canonicalizer logger, and skips the
 * concatenation entirely when FINE is not loggable.
 */
package log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private static final Logger LOGGER = Logger.getLogger("canonicalizer");

    public static void fine(String... parts) {
        if (!LOGGER.isLoggable(Level.FINE)) {
            return;
        }
        StringBuilder msg = new StringBuilder();
        for (String part : parts) {
            msg.append(part);
        }
        LOGGER.fine(msg.toString());
    }
}
