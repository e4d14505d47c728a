/*
 * Decides whether a server host is allowed by hashing it and each of its dot-separated suffixes
 * with SHA-256 and looking the hex digest up in a fixed set. isAuthorized normalizes the raw host,
 * builds suffixes from the right and stops at the first match.
 */
package com.ixvitor.nontitles.security;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * Verifica se o host (ou algum sufixo de dominio dele) tem o SHA-256 (UTF-8)
 * em uma lista de hashes autorizados.
 */
public final class DomainGuard {

    /**
     * Entries are lowercase 64-character hex digests, matched against digests of normalized names.
     */
    private static final Set<String> ALLOWED_HASHES = new HashSet<String>();

    static {
        // hashes SHA-256 dos dominios autorizados
    	ALLOWED_HASHES.add("b2e2bab2591e1c84e599fb7b7dadab995c072679a96582b333697bbaf9d67a6e");
    	ALLOWED_HASHES.add("472c8503510e584a9d3ca98a887e69183002169c489441591e0fb86320b5e5f2");
    	ALLOWED_HASHES.add("fe2eca6563c4c03d439a0a3f9391a0b3e52670a9182cbe79fc300301df6c940f");
    	ALLOWED_HASHES.add("bff8271d0ea28507cf845233f34a9c4c090f72666c702593ef199bedc5b31637");
    	ALLOWED_HASHES.add("1394f7959a77bf6f3eadbde39d195a5d7eaceabe657f5aa17bfdef7f9744adf3");
    	ALLOWED_HASHES.add("d184302cea25f8e61a010cf2022af0995067af54a918979d702ba3ebb350bb67");
    	ALLOWED_HASHES.add("f0e70864ed330a46947083cc3baf39eb224560fb134467b8763047b429ae71ba");
    }

    private DomainGuard() {}

    public static boolean isAuthorized(String rawHost) {
        if (rawHost == null) return false;
        String host = normalize(rawHost);
        // Null, blank or all-dot input is refused before any hashing.
        if (host.isEmpty()) return false;
        // Example: raw "Srv.A.B:25565" normalizes to "srv.a.b", and the loop tests "b", then
        // "a.b", then "srv.a.b", so a listed parent domain also admits its subdomains.
        String[] parts = host.split("\\.");
        StringBuilder suffix = new StringBuilder();
        for (int i = parts.length - 1; i >= 0; i--) {
            if (suffix.length() == 0) suffix.insert(0, parts[i]);
            else suffix.insert(0, parts[i] + ".");
            if (ALLOWED_HASHES.contains(sha256(suffix.toString()))) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String s) {
        String host = s.trim().toLowerCase();
        // Cutting at the first slash and then at the first colon drops any path and port, and the
        // loop below strips trailing dots.
        int slash = host.indexOf('/');
        if (slash >= 0) host = host.substring(0, slash);
        int colon = host.indexOf(':');
        if (colon >= 0) host = host.substring(0, colon);
        while (host.endsWith(".")) host = host.substring(0, host.length() - 1);
        return host;
    }

    private static String sha256(String in) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] h = md.digest(in.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(h.length * 2);
            for (byte b : h) {
                // Masking after the shift keeps negative bytes to one hex digit per nibble, giving
                // two lowercase digits per byte.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // The empty string returned on failure is not in the set, so the host is refused.
            return "";
        }
    }
}
