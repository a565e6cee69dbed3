package com.jalbeza.app.cross_stitch;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;

/**
 * Serves stubs/content on 127.0.0.1 as the Python server does (a directory answers with its
 * index.html), on a free port; the links in its text files name that port instead of 8765.
 */
public final class ContentServer {
    private static String url;

    /** Starts once per test class loader and points the setting content.url at the server. */
    public static synchronized String start() throws IOException {
        if (url == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            server.createContext("/", exchange -> {
                Path file = Paths.get("stubs/content", exchange.getRequestURI().getPath());
                if (Files.isDirectory(file)) file = file.resolve("index.html");
                byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
                if (body != null && !file.toString().endsWith(".png"))
                    body = new String(body, UTF_8).replace("http://127.0.0.1:8765/", base).getBytes(UTF_8);
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            url = base;
            // Retrofit answers on the main thread, as on a device, only where the VM calls itself Dalvik.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform");
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
        System.setProperty("content.url", url);
        return url;
    }

    /** Runs the main looper until the condition holds, while the server answers on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        Assert.fail("timed out");
    }
}
