/*
 * Runs the client in a separate JVM through the Launcher's client mode, with the current java
 * binary, library path and class path. It checks that the client exits with code 1 and prints the
 * licence refusal in two cases: when no server is given, and when the given server is not
 * authorised. The second test also calls DomainGuard.isAuthorized directly with null and with a
 * blank host.
 */
package com.ixvitor.nontitles.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The licence check: a client started by the launcher for a connection it must refuse ends. */
public class SecurityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Combined stdout and stderr of the last client run, kept so that an assertion can print it on
     * failure.
     */
    private String output;

    /** Starts the client in its own JVM, as a player would, and returns its exit code. */
    private int client(String... host) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), "standin.Launcher", "client"));
        cmd.addAll(Arrays.asList(host));
        // redirectErrorStream merges stderr into the single stream read below, so the client's
        // whole output is captured.
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        // Reading to the end of the stream before waitFor keeps the child from blocking on a full
        // pipe; the 60-second limit then fails the test instead of letting it hang.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        output = out.toString("UTF-8");
        return p.exitValue();
    }

    @Test
    public void aSingleplayerOrLanConnectionEndsTheClient() throws Exception {
        // Passing no host argument is what the client treats as a singleplayer or LAN connection.
        assertEquals(1, client());
        assertTrue(output, output.contains("LICENCA INVALIDA (singleplayer/LAN nao autorizado)"));
        assertFalse(output.contains("conectado a"));
    }

    @Test
    public void aHostThatIsNotAuthorisedEndsTheClient() throws Exception {
        assertEquals(1, client("Play.Example.com:25565"));
        assertTrue(output, output.contains("LICENCA INVALIDA (dominio nao autorizado: Play.Example.com:25565)"));
        // Unlike the singleplayer case, this refusal also logs a disconnect that names the mod.
        assertTrue(output.contains("desconectado: NONTitles"));
        assertFalse(DomainGuard.isAuthorized(null));
        // A host that is only blank space, a port and a slash is refused, just as null is.
        assertFalse(DomainGuard.isAuthorized(" :25565/"));
    }
}
