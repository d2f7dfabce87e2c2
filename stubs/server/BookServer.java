/* Stand-in for the book server: JSON over HTTP GET, accounts by token in memory, books from books/<id>.txt
 * where "# name", "# name | price" or "# name | VIP" starts a chapter. Run: java stubs/server/BookServer.java <port> */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BookServer {
    static class Account {
        boolean vip;
        int coins;
        final Set<String> bought = new HashSet<>(), shelf = new HashSet<>();
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    public BookServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("book server on http://localhost:" + new BookServer(Integer.parseInt(args[0])).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A new account is unpaid; only a test's own call changes that. */
    Account account(String token) {
        return token == null || token.isEmpty() ? null : accounts.computeIfAbsent(token, t -> new Account());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&").split("&")) {
            q.put(pair.replaceAll("=.*", ""), URLDecoder.decode(pair.replaceAll("^[^=]*=?", ""), StandardCharsets.UTF_8));
        }
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath(), q);
        } catch (IOException | RuntimeException e) {
            body = json(404, "书籍或章节不存在", "null");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String answer(String path, Map<String, String> q) throws IOException {
        List<String[]> book = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs/server/books", Long.parseLong(q.get("bookId")) + ".txt"))) {
            if (!line.startsWith("# ")) {
                book.get(book.size() - 1)[2] += line + "\n";
                continue;
            }
            String[] head = line.substring(2).split(" \\| ");
            book.add(new String[]{head[0], head.length > 1 ? head[1] : "0", ""});
        }
        Account account = account(q.get("token"));
        if (path.equals("/chapters")) {
            List<String> list = new ArrayList<>();
            for (String[] c : book) list.add("{\"chapter_id\":" + (list.size() + 1) + ",\"chapter_name\":" + str(c[0]) + "}");
            return json(200, "ok", list.toString());
        }
        if (account == null && !path.equals("/chapter")) return json(400, "请先登录", "null");
        if (path.equals("/addBook")) return json(200, "ok", account.shelf.add(q.get("bookId")) + "");
        String id = q.get("chapterId"), key = q.get("bookId") + ":" + id;
        String[] c = book.get(Integer.parseInt(id) - 1);
        boolean vip = c[1].equals("VIP");
        int money = vip ? 0 : Integer.parseInt(c[1]);
        if (path.equals("/chapter")) {
            boolean open = !vip && money == 0 || account != null && (account.bought.contains(key) || vip && account.vip);
            int code = open ? 200 : account == null ? 400 : vip ? 601 : 600;
            return json(code, code == 200 ? "ok" : code == 400 ? "请先登录" : "本章需要购买", "{\"chapter_id\":" + str(id)
                    + ",\"chapter_name\":" + str(c[0]) + ",\"content\":" + str(open ? c[2] : "") + ",\"money\":" + money + "}");
        }
        if (path.equals("/pay")) {
            boolean byVip = Boolean.parseBoolean(q.get("vip"));
            if (byVip ? !account.vip : account.coins < money) return json(402, byVip ? "您还不是VIP会员" : "余额不足", "null");
            if (!byVip) account.coins -= money;
            account.bought.add(key);
            return json(200, "购买成功", "null");
        }
        return json(404, "没有这个接口", "null");
    }

    private static String json(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + str(msg) + ",\"data\":" + data + "}";
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
