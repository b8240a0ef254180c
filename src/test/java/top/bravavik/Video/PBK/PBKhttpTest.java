/*
 * Tests PBKhttp.Get, PBKhttp.Post, PBKhttp.code and PBK_http.get against an HttpServer on the
 * loopback interface, started fresh before each test and stopped after it. The path picks the
 * answer: /gbk sends two lines in GBK, /missing answers 404, /plain omits Content-Type, and any
 * other path sends CHINESE in UTF-8. The handler stores the request body in form before it
 * answers, so a test can read it once its call returns.
 */
package top.bravavik.Video.PBK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The HTTP helpers against a loopback server. */
public class PBKhttpTest {
    /**
     * 700 copies of one character plus another, 701 characters, which take 2103 bytes in UTF-8.
     */
    private static final String CHINESE = new String(new char[700]).replace('\0', '星') + "河";
    private HttpServer server;
    private String base;
    private String form;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Charset charset = path.equals("/gbk") ? Charset.forName("GBK") : StandardCharsets.UTF_8;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                form = body.toString("UTF-8");
            }
            byte[] bytes = (path.equals("/gbk") ? "第一行\n第二行" : CHINESE).getBytes(charset);
            if (!path.equals("/plain")) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=" + charset.name());
            }
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getDecodesWithTheAnswersCharset() {
        // Get ends every line, the last one too, with "\n" and decodes by the charset the answer
        // declares; /plain declares none and still comes back intact.
        assertEquals("第一行\n第二行\n", PBKhttp.Get(base + "/gbk"));
        assertNull(PBKhttp.Get(base + "/missing"));
        assertEquals(CHINESE + "\n", PBKhttp.Get(base + "/plain"));
    }

    @Test
    public void postSendsAnEncodedFormAndDecodesALongChineseAnswer() {
        assertEquals(CHINESE, PBKhttp.Post(base + "/post", "name=星河&q=a b"));
        // Post sent each value in UTF-8 percent form, with the space as "+".
        assertEquals("name=%E6%98%9F%E6%B2%B3&q=a+b", form);
        assertNull(PBKhttp.Post(base + "/missing", "a=1"));
    }

    @Test
    public void codeEncodesEachValue() {
        assertEquals("a=%E4%B8%AD", PBKhttp.code("a=中"));
        // Only the first "=" in each pair separates; a later one is encoded as %3D.
        assertEquals("a=1&b=x%3Dy", PBKhttp.code("a=1&b=x=y"));
    }

    @Test
    public void pbkHttpGetKeepsTheLastBodyOnFailure() {
        PBK_http http = new PBK_http();
        assertEquals(CHINESE, http.get(base + "/"));
        server.stop(0);
        // After the server stops, get returns the body of its last successful request.
        assertEquals(CHINESE, http.get(base + "/"));
    }
}
