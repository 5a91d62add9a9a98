package com.landatix.baicai.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Starts the backend replacement (stubs/server) as its own process, once per JVM, and stops it when
 * the JVM ends. Its output goes to the backend log, where the SMS codes it sends can be read.
 */
public final class BackendProcess {
    private static final String LOG = System.getProperty("backend.log", "target/backend.log");

    public static synchronized void start() throws Exception {
        // Robolectric may load this class more than once; the JVM's properties are shared.
        if (System.getProperty("backend.started") != null) return;
        if (listening()) throw new IllegalStateException("something else listens on port 443");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("backend.classpath"), "server.Server",
                System.getProperty("backend.seed"), System.getProperty("backend.keystore"), System.getProperty("backend.pass"))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        if (first == null || !first.startsWith("READY")) throw new IllegalStateException("backend did not start: " + first);
        PrintWriter log = new PrintWriter(new FileWriter(LOG, StandardCharsets.UTF_8), true);
        Thread pump = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) log.println(line);
            } catch (Exception ignored) {
            }
        });
        pump.setDaemon(true);
        pump.start();
        System.setProperty("backend.started", "true");
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The last SMS code the backend sent to the phone, or null. */
    public static String smsCode(String phone) {
        String code = null;
        List<String> lines;
        try {
            lines = Files.readAllLines(new File(LOG).toPath(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (String line : lines) {
            if (line.startsWith("SMS to " + phone + ": ")) code = line.substring(line.lastIndexOf(' ') + 1);
        }
        return code;
    }
}
