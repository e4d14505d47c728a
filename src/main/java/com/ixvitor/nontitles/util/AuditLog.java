/*
 * Appends timestamped one-line audit events to NONTitles/audit.log under a world directory; init
 * must run before log, because log silently drops events while no file is set.
 */
package com.ixvitor.nontitles.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

/** Log de auditoria de uma linha por evento, com timestamp. */
public final class AuditLog {

    private static final Logger LOG = Logger.getLogger("NONTitles");
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is used only inside the
     * synchronized log method.
     */
    private static final SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static File file;

    private AuditLog() { }

    public static void init(File worldDir) {
        File dir = new File(worldDir, "NONTitles");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, "audit.log");
    }

    public static synchronized void log(String event) {
        if (file == null) {
            return;
        }
        try {
            // Passing true opens the file in append mode, so each event is added after earlier
            // ones.
            FileWriter w = new FileWriter(file, true);
            try {
                w.write("[" + FMT.format(new Date()) + "] " + event + System.lineSeparator());
            } finally {
                w.close();
            }
        } catch (IOException ex) {
            LOG.warning("[NONTitles] Falha escrevendo audit.log: " + ex);
        }
    }
}
