/*
 * Checks loading settings from timerAppConfUrl. Values fetched from the URL replace those from the
 * files. When the server keeps failing, loadConfFromUrl stops after the given number of tries and
 * leaves the properties unchanged.
 */
package com.sellaro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellaro.TestSettings;
import com.sun.net.httpserver.HttpServer;

class ConfigRemoteTest {

    @Test
    void remoteSettingsOverrideTheFiles(@TempDir Path root) throws Exception {
        // A file URL serves as the remote source, so no server is needed.
        Path remote = Files.write(root.resolve("remote.properties"), Collections.singletonList("allowedMinutesLimitDaily=45"));

        Config conf = TestSettings.init(root, "timerAppConfUrl", remote.toUri().toString());

        assertEquals(45, conf.getDailyLimitInMinutes());
    }

    @Test
    void anUnreachableUrlIsGivenUpAfterItsTriesKeepingTheFilesValues() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Port 0 lets the system pick a free port, and every request gets a 500 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            tries.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        Properties prop = new Properties();
        prop.setProperty("allowedMinutesLimitDaily", "120");
        try {
            // The 3 passed here is matched against the three requests counted below.
            Config.loadConfFromUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/", TestSettings.logger, prop, 3, 0);
        } finally {
            // Stopped in finally so the port is freed even if loading throws.
            server.stop(0);
        }

        assertEquals(3, tries.get());
        // Failed fetches must leave the value loaded from the files as it was.
        assertEquals("120", prop.getProperty("allowedMinutesLimitDaily"));
    }
}
