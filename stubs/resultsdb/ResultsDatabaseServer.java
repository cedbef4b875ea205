// Stand-in for the results web API server that ToolBoxDB talks to, which cannot be had: a small
// HTTP server on 127.0.0.1 that stores the uploaded results in the MariaDB database gpgpu3 and
// answers ToolBoxDB's questions from it.
package resultsdb;

import be.ac.garvevex.ir.database.StandardDatabase;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves {@code ?page=api&action=comJava} (ask = vendors, gpus, gpu, results, lastResult) and
 * {@code ?page=api&action=addResultsJava&} under any path, reading parameters from the query
 * string and the form-encoded body. Start: {@code ResultsDatabaseServer [port]} (default 8080),
 * with the database setting of StandardDatabase (db.server, db.user, db.password).
 */
public class ResultsDatabaseServer {
    private final Connection db;
    private final HttpServer server;

    public ResultsDatabaseServer(int port) throws IOException {
        db = new StandardDatabase("gpgpu", "", "gpgpu3", "127.0.0.1").mConnection;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ResultsDatabaseServer s = new ResultsDatabaseServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("Results database stand-in listening on http://127.0.0.1:" + s.port() + "/GPUperf/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String reply;
        try {
            if ("addResultsJava".equals(p.get("action")))
                reply = addResults(p);
            else if ("comJava".equals(p.get("action")))
                reply = answer(p);
            else
                reply = "";
        } catch (SQLException | RuntimeException e) {
            System.err.println("Error for " + p + ": " + e);
            reply = "";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> p) {
        if (form == null)
            return;
        for (String pair : form.split("&"))
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
    }

    private PreparedStatement sql(String sql, Object... values) throws SQLException {
        PreparedStatement s = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < values.length; i++)
            s.setObject(i + 1, values[i]);
        return s;
    }

    /** The answers to the comJava questions; "" when there is nothing to tell. */
    private String answer(Map<String, String> p) throws SQLException {
        String ask = p.getOrDefault("ask", "");
        if (ask.equals("vendors")) {
            JsonArray vendors = new JsonArray();
            ResultSet r = sql("SELECT DISTINCT vendor FROM opencl_device ORDER BY vendor").executeQuery();
            while (r.next())
                vendors.add(r.getString(1));
            return Json.object().add("OpenclDevices", vendors).toString();
        }
        if (ask.equals("gpus")) {
            JsonArray names = new JsonArray();
            ResultSet r = sql("SELECT name FROM opencl_device WHERE vendor = ? ORDER BY name", p.get("vendor")).executeQuery();
            while (r.next())
                names.add(r.getString(1));
            return names.isEmpty() ? "" : names.toString();
        }
        if (ask.equals("gpu")) {
            ResultSet r = sql("SELECT info FROM opencl_device WHERE name = ?", p.get("gpuname")).executeQuery();
            return r.next() ? r.getString(1) : "";
        }
        ResultSet r = sql("SELECT r.results_array, r.mode, r.created_at FROM microbenchmark_result r, opencl_device d"
                + " WHERE r.fk_device = d.id_device AND d.name = ? AND r.FK_mb_name = ? AND r.mode <> 'null'"
                + " ORDER BY r.created_at DESC, r.id_result DESC LIMIT 1", p.get("gpu"), p.get("mbcode")).executeQuery();
        if (!r.next())
            return "";
        JsonObject results = Json.parse(r.getString(1)).asObject();
        if (ask.equals("lastResult"))
            return Json.object().add("mb", p.get("mbcode")).add("mode", r.getString(2)).add("created_at", r.getString(3))
                    .add("results_array", results).toString();
        if (ask.equals("results")) {
            JsonObject scalars = new JsonObject();
            for (String key : new String[] {"Performance", "Bandwidth", "SmallLambda", "BigLambda", "RidgePoint", "MemorySize"})
                if (results.get(key) != null && results.get(key).isNumber())
                    scalars.add(key, results.get(key));
            return scalars.isEmpty() ? "" : scalars.toString();
        }
        return "";
    }

    /** Stores an upload: the user, the device, one experiment and a result row per benchmark. */
    private String addResults(Map<String, String> p) throws SQLException {
        JsonObject gpu = Json.parse(p.get("gpu")).asObject();
        String name = gpu.getString("Name", "Unknown");
        sql("INSERT IGNORE INTO user (username) VALUES (?)", p.get("username")).executeUpdate();
        ResultSet r = sql("SELECT id_user FROM user WHERE username = ?", p.get("username")).executeQuery();
        r.next();
        int user = r.getInt(1);
        r = sql("SELECT id_device FROM opencl_device WHERE name = ?", name).executeQuery();
        int device;
        if (r.next()) {
            device = r.getInt(1);
            sql("UPDATE opencl_device SET vendor = ?, info = ? WHERE id_device = ?", gpu.getString("Vendor", "UNKNOWN"), gpu.toString(), device).executeUpdate();
        } else {
            PreparedStatement s = sql("INSERT INTO opencl_device (name, vendor, info) VALUES (?, ?, ?)", name, gpu.getString("Vendor", "UNKNOWN"), gpu.toString());
            s.executeUpdate();
            device = key(s);
        }
        PreparedStatement s = sql("INSERT INTO experiment (fk_user) VALUES (?)", user);
        s.executeUpdate();
        int experiment = key(s);
        int n = 0;
        for (JsonValue v : Json.parse(p.get("results")).asArray()) {
            JsonObject result = v.asObject();
            JsonValue array = result.get("results_array");
            sql("INSERT INTO microbenchmark_result (FK_mb_name, mb_version, mode, results_array, FK_exp, fk_device) VALUES (?, ?, ?, ?, ?, ?)",
                    result.getString("mb", ""), p.get("version"), result.getString("mode", "null"),
                    array == null || array.isNull() ? "{}" : array.toString(), experiment, device).executeUpdate();
            n++;
        }
        System.out.println("Stored " + n + " results of user " + p.get("username") + " for device " + name);
        return "OK " + n;
    }

    private static int key(PreparedStatement s) throws SQLException {
        ResultSet keys = s.getGeneratedKeys();
        keys.next();
        return keys.getInt(1);
    }
}
