/*
 * Stand-in for the vendor's update and feedback server that network.NetworkConfig names
 * (api.vendor.example/client/apk/get.do and receive.vendor.example/mobo/client/typefeedback/add.do),
 * which can't be had. It listens on 127.0.0.1 on the port it is given, holds the newest build
 * (its file, version code, version name and notes) and answers:
 *   GET /client/apk/get.do?version=N&...       "key=value" lines (java.util.Properties, as
 *       update.UpdateInfoLoader reads them): responseCode=100 with downloadUrl, versionName and
 *       updateHtml when N is older than the build it holds, else responseCode=101;
 *   GET /apk/<file name>                       the build's file;
 *   GET /mobo/client/typefeedback/add.do?...   records the feedback's parameters, answers 200.
 * Start by hand (after mvn compile):
 *   java -cp target/classes example.vendor.VendorServer <port> <apk file> <versionCode> <versionName> [notes]
 * and point NetworkConfig.apkUrl and NetworkConfig.feedbackUrl at the addresses it prints.
 */
package example.vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class VendorServer {
    public static final String CHECK_PATH = "/client/apk/get.do";
    public static final String FEEDBACK_PATH = "/mobo/client/typefeedback/add.do";

    private final HttpServer server;
    private final File build;
    private final int versionCode;
    private final String versionName;
    private final String notes;
    public final List<Map<String, String>> checks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public VendorServer(int port, File build, int versionCode, String versionName, String notes) throws IOException {
        this.build = build;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.notes = notes;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(CHECK_PATH, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answerCheck(exchange);
            }
        });
        server.createContext("/apk/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serveBuild(exchange);
            }
        });
        server.createContext(FEEDBACK_PATH, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> feedback = query(exchange);
                feedbacks.add(feedback);
                System.out.println("feedback: " + feedback);
                send(exchange, 200, "ok".getBytes("UTF-8"));
            }
        });
    }

    public VendorServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String checkUrl() {
        return base() + CHECK_PATH;
    }

    public String feedbackUrl() {
        return base() + FEEDBACK_PATH;
    }

    private void answerCheck(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        checks.add(params);
        int sent;
        try {
            sent = Integer.parseInt(params.get("version"));
        } catch (NumberFormatException e) {
            send(exchange, 400, new byte[0]);
            return;
        }
        Properties answer = new Properties();
        if (sent < versionCode) {
            answer.setProperty("responseCode", "100");
            answer.setProperty("downloadUrl", base() + "/apk/" + build.getName());
            answer.setProperty("versionName", versionName);
            if (notes != null)
                answer.setProperty("updateHtml", notes);
        } else {
            answer.setProperty("responseCode", "101");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(bytes, "UTF-8");
        answer.store(writer, null);
        writer.flush();
        send(exchange, 200, bytes.toByteArray());
    }

    private void serveBuild(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/apk/" + build.getName()) || !build.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        exchange.sendResponseHeaders(200, build.length());
        OutputStream out = exchange.getResponseBody();
        Files.copy(build.toPath(), out);
        out.close();
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("usage: VendorServer <port> <apk file> <versionCode> <versionName> [notes]");
            System.exit(2);
        }
        VendorServer vendor = new VendorServer(Integer.parseInt(args[0]), new File(args[1]),
                Integer.parseInt(args[2]), args[3], args.length > 4 ? args[4] : null).start();
        System.out.println("NetworkConfig.apkUrl      = " + vendor.checkUrl());
        System.out.println("NetworkConfig.feedbackUrl = " + vendor.feedbackUrl());
    }
}
