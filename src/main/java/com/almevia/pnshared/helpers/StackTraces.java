/*
 * Flattens an exception and its cause chain into one comma-separated line of text.
 * stackTraceToString writes into a StringWriter through writeStackTrace and returns the collected
 * text.
 */
package com.almevia.pnshared.helpers;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {

    public static String stackTraceToString(Throwable e) {
        StringWriter errors = null;
        try {
            errors = new StringWriter();
            writeStackTrace(e, errors);
            return errors.toString();
        } finally {
            if (errors != null) {
                try {
                    errors.close();
                } catch (IOException ignored) {

                }
            }
        }
    }

    public static void writeStackTrace(Throwable e, StringWriter writer) {
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(writer);
            // Walks getCause until null, printing each throwable and then "at" plus each frame,
            // every item followed by a comma; a wrapper with one cause gives its frames, then
            // "Caused by: " and the cause's frames.
            for (Throwable t = e; t != null; ) {
                pw.print(t);
                pw.print(",");
                StackTraceElement[] trace = t.getStackTrace();
                for (StackTraceElement element : trace) {
                    pw.print("at " + element);
                    pw.print(",");
                }
                t = t.getCause();
                if (t != null) {
                    pw.print("Caused by: ");
                }
            }
        } finally {
            // Closing the PrintWriter also closes the given StringWriter, whose text stays
            // readable afterwards, which stackTraceToString relies on.
            if (pw != null)
                pw.close();

        }
    }

}
