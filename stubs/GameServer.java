// Stand-in for the game server at http://game-server.example, which is not rebuilt here: it answers the
// calls of BlackAndWhiteGame in plain text, keeps each user's wallets in memory and plays no rounds itself.
// Start: java stubs/GameServer.java ["last result"]  (listens on 127.0.0.1 port 80; stubs/hosts points
// game-server.example there).
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    // starting balances of every user's mining, playing and working wallets
    static final int[] STARTING_BALANCES = {1000, 500, 200};
    static final List<String> WALLETS = Arrays.asList("mining", "playing", "working");
    static final List<String> BALANCE_CALLS = Arrays.asList("ChipWallet", "playwallet", "workingwallet");
    static final Map<String, int[]> balances = new HashMap<>();

    public static void main(String[] args) throws Exception {
        String lastWin = args.length > 0 ? args[0] : "Last win: Black box";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().toLowerCase();
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String[] msg = query.getOrDefault("msg", "").split(" ");
            String user = query.get("Mobile") + " " + (msg.length > 1 ? msg[1] : "");
            String reply;
            int code = 200;
            if (path.equals("/api/blackwhite.aspx") && msg[0].equals("BlackWhiteLastWin")) {
                reply = lastWin;
            } else if (path.equals("/api/blackwhite.aspx") && msg[0].equals("AddBox") && msg.length == 5) {
                reply = addBox(user, msg[2], msg[3], msg[4]);
            } else if (path.equals("/api/apiurlewallet.aspx") && BALANCE_CALLS.contains(msg[0])) {
                reply = String.valueOf(wallets(user)[BALANCE_CALLS.indexOf(msg[0])]);
            } else {
                code = 404;
                reply = "Unknown request";
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Game server stand-in on 127.0.0.1:80");
    }

    static int[] wallets(String user) {
        return balances.computeIfAbsent(user, u -> STARTING_BALANCES.clone());
    }

    static String addBox(String user, String box, String chips, String wallet) {
        if (!box.equals("Black") && !box.equals("White")) {
            return "No such box: " + box;
        }
        int index = WALLETS.indexOf(wallet);
        if (index < 0) {
            return "No such wallet: " + wallet;
        }
        int count;
        try {
            count = Integer.parseInt(chips);
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count <= 0) {
            return "Chips must be a whole number above 0";
        }
        int[] balance = wallets(user);
        if (count > balance[index]) {
            return "Not enough chips in " + wallet + " wallet: " + balance[index] + " left";
        }
        balance[index] -= count;
        return count + " chips added to " + box + " box from " + wallet + " wallet";
    }
}
