/*
 * Checks HttpClient.getJson against a local HTTP server: a 200 answer returns its body, a 500
 * answer and a refused connection each raise an IOException with their own message, and the
 * nailstar.server property redirects requests to another origin. serve starts the server, and stop
 * shuts it down and clears the property after each test.
 */
package com.veldavio.common.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {

    private HttpServer server;

    private String serve(int status, String body) throws IOException {
        // Port 0 lets the system choose a free port. The handler answers every path with the given
        // status and UTF-8 body, sending its exact byte length.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // Clears the origin override so that a later test sees the default again.
        System.clearProperty("nailstar.server");
    }

    @Test
    public void okAnswerReturnsBody() throws Exception {
        String origin = serve(200, "{\"code\":0}");
        assertEquals("{\"code\":0}", HttpClient.getJson(origin + "/vapi/x"));
    }

    @Test
    public void serverErrorAndRefusedConnectionGiveTheirMessages() throws Exception {
        String origin = serve(500, "oops");
        try {
            HttpClient.getJson(origin + "/vapi/x");
            fail();
        } catch (IOException e) {
            assertEquals("网络请求失败, 请稍后重试", e.getMessage());
        }
        // Stopping the server makes the same address refuse connections, which is reported with a
        // different message from the 500.
        server.stop(0);
        try {
            HttpClient.getJson(origin + "/vapi/x");
            fail();
        } catch (IOException e) {
            assertEquals("当前无可用网络连接, 请检查网络设置", e.getMessage());
        }
    }

    @Test
    public void settingSendsRequestsToItsOrigin() throws Exception {
        System.setProperty("nailstar.server", serve(200, "here"));
        // With the property set, the request goes to that origin instead of the host in the URL;
        // the local server answers, so the body is 'here'.
        assertEquals("here", HttpClient.getJson("https://api.example/vapi/v4/home/openad?x=1"));
    }
}
