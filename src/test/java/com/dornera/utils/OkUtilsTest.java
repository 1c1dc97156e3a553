/*
 * Checks that OkUtils.toHttpUrl leaves a plain URL as given. It also checks that getAsync sends
 * the request to the server named by the dornera.server system property instead of the URL's own
 * host, keeping the path and adding code and the key/value pair as query parameters. A JDK
 * HttpServer on a loopback port records each request URI and answers with fixed JSON. Two blocking
 * queues carry the URI and the reply back to the test thread.
 */
package com.dornera.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkUtilsTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // The property is JVM-wide, so it is cleared after each test to keep it from reaching
        // later tests.
        System.clearProperty("dornera.server");
        if (server != null) server.stop(0);
    }

    @Test
    public void urlsGoToDorneraServerWithCodeKeyAndValueAsQuery() throws Exception {
        assertEquals("https://api.example/Api/paramList", OkUtils.toHttpUrl("https://api.example/Api/paramList").toString());

        BlockingQueue<String> requests = new ArrayBlockingQueue<>(1);
        BlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the OS choose a free port, which getAddress reads back for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on a server thread; the queue hands the URI to the test thread.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = "{\"code\":1000}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("dornera.server", "http://127.0.0.1:" + server.getAddress().getPort());

        OkUtils.getInstance().getAsync("https://ds.vendor.example/api/DeviceConfig/query", "master", "deviceType", "2006", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                replies.add("failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                replies.add(response.body().string());
            }
        });
        // Each poll waits at most 10 seconds. A request or reply that never arrives yields null
        // and fails the assertion instead of hanging.
        assertEquals("/api/DeviceConfig/query?code=master&deviceType=2006", requests.poll(10, TimeUnit.SECONDS));
        assertEquals("{\"code\":1000}", replies.poll(10, TimeUnit.SECONDS));
    }
}
