package net.minecraft.util;

import net.minecraft.crash.CrashReport;

/** Stand-in of Minecraft's fatal crash exception. */
@SuppressWarnings("serial")
public class ReportedException extends RuntimeException {
    public ReportedException(CrashReport report) {
        super(report.description, report.cause);
    }
}
