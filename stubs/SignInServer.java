/*
 * A plain stand-in for the game's sign-in service, which can't be had here: it keeps accounts in
 * memory and answers the SDK's login, register and password requests on 127.0.0.1.
 *
 * Run: java stubs/SignInServer.java [port] [noticeImageUrl]   (port 8669 by default)
 * Tests start it in-process with SignInServer.start(port, noticeImageUrl).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SignInServer {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();
    private int nextUid = 10001;
    private final String noticeImageUrl;

    private SignInServer(String noticeImageUrl) {
        this.noticeImageUrl = noticeImageUrl;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8669;
        start(port, args.length > 1 ? args[1] : null);
        System.out.println("sign-in stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Starts a server with no accounts; stop it with stop(0). */
    public static HttpServer start(int port, String noticeImageUrl) throws IOException {
        SignInServer accounts = new SignInServer(noticeImageUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", accounts::handle);
        server.start();
        return server;
    }

    private synchronized String answer(String path, Map<String, String> form) {
        String account = form.get("account");
        String password = form.get("password");
        if (account == null || password == null) {
            return fail("缺少账号或密码");
        }
        switch (path) {
            case "/register":
                if (passwords.containsKey(account)) {
                    return fail("账号已存在");
                }
                passwords.put(account, password);
                uids.put(account, String.valueOf(nextUid++));
                return signedIn(account, "注册成功");
            case "/login":
                if (!password.equals(passwords.get(account))) {
                    return fail("账号或密码错误");
                }
                return signedIn(account, "登录成功");
            case "/password":
                if (!passwords.containsKey(account)) {
                    return fail("账号不存在");
                }
                passwords.put(account, password);
                return "{\"code\":1,\"msg\":\"密码已修改\"}";
            default:
                return fail("未知请求");
        }
    }

    private String signedIn(String account, String msg) {
        return "{\"code\":1,\"uid\":\"" + uids.get(account) + "\",\"msg\":\"" + msg + "\",\"ticket\":\""
                + UUID.randomUUID() + "\",\"expires\":7200"
                + (noticeImageUrl == null ? "" : ",\"image_url\":\"" + noticeImageUrl + "\"") + "}";
    }

    private static String fail(String msg) {
        return "{\"code\":2,\"msg\":\"" + msg + "\"}";
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] reply = answer(exchange.getRequestURI().getPath(), form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
