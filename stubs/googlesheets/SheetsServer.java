/*
 * Stand-in for Google's Sheets API v4 server, for tests and tries: a small local HTTP server
 * (the JDK's com.sun.net.httpserver.HttpServer) on 127.0.0.1 at a free port. It keeps
 * spreadsheets in memory and serves exactly the calls the app makes, doing that work for real:
 * spreadsheets.get, values.get, values.append, values.update (valueInputOption=RAW) and
 * spreadsheets.batchUpdate with deleteDimension on ROWS. Errors come back in Google's JSON shape.
 * Pass rootUrl() to Sheets.Builder.setRootUrl.
 */
package googlesheets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class SheetsServer {

    private static final class Tab {
        final int id;
        final String title;
        List<List<String>> rows = new ArrayList<>();

        Tab(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /** A parsed A1 range: the tab and the 1-based start cell. */
    private static final class Range {
        Tab tab;
        int row = 1;
        int col = 1;
    }

    private static final class ApiError extends RuntimeException {
        final int code;
        final String status;

        ApiError(int code, String status, String message) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    private final HttpServer server;
    private final Map<String, Map<String, Tab>> books = new LinkedHashMap<>();
    private int nextSheetId = 1000;

    private SheetsServer(HttpServer server) {
        this.server = server;
    }

    public static SheetsServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        SheetsServer s = new SheetsServer(http);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void putSheet(String spreadsheetId, String title, List<List<Object>> rows) {
        Map<String, Tab> book = books.get(spreadsheetId);
        if (book == null) books.put(spreadsheetId, book = new LinkedHashMap<>());
        Tab tab = book.get(title);
        if (tab == null) book.put(title, tab = new Tab(nextSheetId++, title));
        tab.rows = new ArrayList<>();
        for (List<Object> row : rows) {
            List<String> r = new ArrayList<>();
            for (Object v : row) r.add(v == null ? "" : String.valueOf(v));
            tab.rows.add(r);
        }
    }

    public synchronized List<List<Object>> rows(String spreadsheetId, String title) {
        Map<String, Tab> book = books.get(spreadsheetId);
        Tab tab = book == null ? null : book.get(title);
        if (tab == null) throw new IllegalArgumentException("No tab '" + title + "' in spreadsheet " + spreadsheetId);
        List<List<Object>> copy = new ArrayList<>();
        for (List<String> r : tab.rows) copy.add(new ArrayList<Object>(r));
        return copy;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            byte[] in = readBody(ex);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any header starting with "Bearer " is accepted here, while the real service checks
            // that the OAuth token is valid and has access to the spreadsheet.
            if (auth == null || !auth.startsWith("Bearer ")) {
                throw new ApiError(401, "UNAUTHENTICATED",
                        "Request is missing required authentication credential. Expected OAuth 2 access token.");
            }
            String text = new String(in, StandardCharsets.UTF_8).trim();
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            reply = serve(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getQuery(), body);
        } catch (ApiError e) {
            code = e.code;
            reply = error(e.code, e.getMessage(), e.status);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            code = 400;
            reply = error(400, "Invalid JSON payload received. " + e.getMessage(), "INVALID_ARGUMENT");
        } catch (RuntimeException e) {
            code = 500;
            reply = error(500, "Internal error: " + e, "INTERNAL");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static JsonObject error(int code, String message, String status) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        e.addProperty("status", status);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return o;
    }

    private synchronized JsonObject serve(String method, String path, String query, JsonObject body) {
        String prefix = "/v4/spreadsheets/";
        if (path.startsWith(prefix)) {
            String rest = path.substring(prefix.length());
            int v = rest.indexOf("/values/");
            if (v < 0) {
                if (method.equals("GET") && rest.indexOf('/') < 0) return getSpreadsheet(rest);
                if (method.equals("POST") && rest.endsWith(":batchUpdate")) {
                    return batchUpdate(rest.substring(0, rest.length() - ":batchUpdate".length()), body);
                }
            } else {
                String id = rest.substring(0, v);
                String range = rest.substring(v + "/values/".length());
                if (method.equals("GET")) return getValues(id, range);
                if (method.equals("PUT")) return update(id, range, query, body);
                if (method.equals("POST") && range.endsWith(":append")) {
                    return append(id, range.substring(0, range.length() - ":append".length()), query, body);
                }
            }
        }
        throw new ApiError(404, "NOT_FOUND", "Method not found: " + method + " " + path);
    }

    // ---- the calls ----

    private JsonObject getSpreadsheet(String id) {
        // Each sheet carries only sheetId, title and index, while the real response also has
        // spreadsheet-level properties and grid properties for each sheet.
        JsonArray sheets = new JsonArray();
        int index = 0;
        for (Tab tab : book(id).values()) {
            JsonObject props = new JsonObject();
            props.addProperty("sheetId", tab.id);
            props.addProperty("title", tab.title);
            props.addProperty("index", index++);
            JsonObject sheet = new JsonObject();
            sheet.add("properties", props);
            sheets.add(sheet);
        }
        JsonObject res = new JsonObject();
        res.addProperty("spreadsheetId", id);
        res.add("sheets", sheets);
        return res;
    }

    private JsonObject getValues(String id, String a1) {
        Range r = range(book(id), a1);
        JsonArray values = new JsonArray();
        int kept = 0; // rows up to the last non-empty one
        for (int i = r.row - 1; i < r.tab.rows.size(); i++) {
            List<String> row = r.tab.rows.get(i);
            int end = row.size();
            while (end > r.col - 1 && row.get(end - 1).isEmpty()) end--;
            JsonArray out = new JsonArray();
            for (int j = r.col - 1; j < end; j++) out.add(row.get(j));
            values.add(out);
            if (out.size() > 0) kept = values.size();
        }
        JsonObject res = new JsonObject();
        // The range is echoed exactly as sent, whereas the real service returns it normalized with
        // the tab title and a bounded end cell.
        res.addProperty("range", a1);
        res.addProperty("majorDimension", "ROWS");
        if (kept > 0) {
            JsonArray trimmed = new JsonArray();
            for (int i = 0; i < kept; i++) trimmed.add(values.get(i));
            res.add("values", trimmed);
        }
        return res;
    }

    private JsonObject append(String id, String a1, String query, JsonObject body) {
        requireRaw(query);
        Range r = range(book(id), a1);
        List<List<String>> added = cells(body);
        List<List<String>> rows = r.tab.rows;
        while (!rows.isEmpty() && isEmpty(rows.get(rows.size() - 1))) rows.remove(rows.size() - 1);
        rows.addAll(added); // after the table's last non-empty row
        JsonObject updates = new JsonObject();
        updates.addProperty("spreadsheetId", id);
        // Only spreadsheetId and updatedRows are reported, while the real reply also has
        // tableRange, and updatedRange, updatedColumns and updatedCells inside updates.
        updates.addProperty("updatedRows", added.size());
        JsonObject res = new JsonObject();
        res.addProperty("spreadsheetId", id);
        res.add("updates", updates);
        return res;
    }

    private JsonObject update(String id, String a1, String query, JsonObject body) {
        requireRaw(query);
        Range r = range(book(id), a1);
        List<List<String>> values = cells(body);
        List<List<String>> rows = r.tab.rows;
        for (int i = 0; i < values.size(); i++) {
            while (rows.size() < r.row + i) rows.add(new ArrayList<String>());
            List<String> row = rows.get(r.row - 1 + i);
            List<String> src = values.get(i);
            while (row.size() < r.col - 1 + src.size()) row.add("");
            for (int j = 0; j < src.size(); j++) row.set(r.col - 1 + j, src.get(j));
        }
        JsonObject res = new JsonObject();
        res.addProperty("spreadsheetId", id);
        // The real reply also gives updatedRange, updatedColumns and updatedCells.
        res.addProperty("updatedRows", values.size());
        return res;
    }

    /** Checks every request before doing any, so a bad batch changes nothing. */
    private JsonObject batchUpdate(String id, JsonObject body) {
        Map<String, Tab> book = book(id);
        JsonArray requests = body.has("requests") ? body.getAsJsonArray("requests") : new JsonArray();
        List<Object[]> deletes = new ArrayList<>();
        for (int n = 0; n < requests.size(); n++) {
            JsonObject req = requests.get(n).getAsJsonObject();
            String where = "Invalid requests[" + n + "]";
            if (req.size() != 1 || !req.has("deleteDimension")) {
                throw new ApiError(400, "INVALID_ARGUMENT", where + ": unsupported request kind " + req.keySet());
            }
            JsonObject range = req.getAsJsonObject("deleteDimension").getAsJsonObject("range");
            if (range == null) throw new ApiError(400, "INVALID_ARGUMENT", where + ".deleteDimension: range is required");
            int sheetId = range.has("sheetId") ? range.get("sheetId").getAsInt() : 0;
            Tab tab = null;
            for (Tab t : book.values()) if (t.id == sheetId) tab = t;
            if (tab == null) throw new ApiError(400, "INVALID_ARGUMENT", where + ".deleteDimension: No grid with id: " + sheetId);
            if (!range.has("dimension") || !range.get("dimension").getAsString().equals("ROWS")) {
                throw new ApiError(400, "INVALID_ARGUMENT", where + ".deleteDimension: this stand-in deletes ROWS only");
            }
            int a = range.has("startIndex") ? range.get("startIndex").getAsInt() : 0;
            int b = range.has("endIndex") ? range.get("endIndex").getAsInt() : Integer.MAX_VALUE;
            if (a < 0 || b < a) throw new ApiError(400, "INVALID_ARGUMENT", where + ".deleteDimension: invalid range " + a + ".." + b);
            deletes.add(new Object[]{tab, a, b});
        }
        JsonArray replies = new JsonArray();
        for (Object[] d : deletes) {
            List<List<String>> rows = ((Tab) d[0]).rows;
            rows.subList(Math.min((Integer) d[1], rows.size()), Math.min((Integer) d[2], rows.size())).clear();
            replies.add(new JsonObject());
        }
        JsonObject res = new JsonObject();
        res.addProperty("spreadsheetId", id);
        res.add("replies", replies);
        return res;
    }

    // ---- helpers ----

    private Map<String, Tab> book(String id) {
        Map<String, Tab> book = books.get(id);
        if (book == null) throw new ApiError(404, "NOT_FOUND", "Requested entity was not found.");
        return book;
    }

    /** Parses Title, Title!A5, Title!A2:Z, 'My Tab'!A5 ('' inside quotes is '). */
    private static Range range(Map<String, Tab> book, String a1) {
        String title;
        String cell = "";
        if (a1.startsWith("'")) {
            StringBuilder t = new StringBuilder();
            int i = 1;
            for (; ; i++) {
                if (i >= a1.length()) throw badRange(a1);
                char c = a1.charAt(i);
                if (c != '\'') {
                    t.append(c);
                } else if (i + 1 < a1.length() && a1.charAt(i + 1) == '\'') {
                    t.append('\'');
                    i++;
                } else {
                    break;
                }
            }
            title = t.toString();
            String after = a1.substring(i + 1);
            if (after.startsWith("!")) cell = after.substring(1);
            else if (!after.isEmpty()) throw badRange(a1);
        } else {
            // Without a '!' the whole string is taken as a tab title, so "A1:B2" fails here, while
            // the real service reads it as a range on the first sheet.
            int bang = a1.lastIndexOf('!');
            title = bang < 0 ? a1 : a1.substring(0, bang);
            cell = bang < 0 ? "" : a1.substring(bang + 1);
        }
        Range r = new Range();
        r.tab = book.get(title);
        if (r.tab == null) throw badRange(a1);
        // Only the start cell is read and any end after the colon is dropped, so reads and writes
        // here are not bounded by it, while the real service limits reads to the range and rejects
        // writes that spill past it.
        String start = cell.split(":", -1)[0].toUpperCase();
        int i = 0;
        int col = 0;
        int row = 0;
        for (; i < start.length() && start.charAt(i) >= 'A' && start.charAt(i) <= 'Z'; i++) {
            col = col * 26 + (start.charAt(i) - 'A' + 1);
        }
        for (; i < start.length() && start.charAt(i) >= '0' && start.charAt(i) <= '9'; i++) {
            row = row * 10 + (start.charAt(i) - '0');
        }
        if (i != start.length()) throw badRange(a1);
        r.col = col == 0 ? 1 : col;
        r.row = row == 0 ? 1 : row;
        return r;
    }

    private static ApiError badRange(String a1) {
        return new ApiError(400, "INVALID_ARGUMENT", "Unable to parse range: " + a1);
    }

    private static void requireRaw(String query) {
        String option = null;
        if (query != null) {
            for (String p : query.split("&")) if (p.startsWith("valueInputOption=")) option = p.substring(17);
        }
        if (option == null) {
            throw new ApiError(400, "INVALID_ARGUMENT", "'valueInputOption' is required but not specified");
        }
        if (!option.equals("RAW")) {
            throw new ApiError(400, "INVALID_ARGUMENT", "This stand-in supports only valueInputOption=RAW, not " + option);
        }
    }

    /** The body's "values" (majorDimension ROWS) as strings, RAW. */
    private static List<List<String>> cells(JsonObject body) {
        if (body.has("majorDimension") && !body.get("majorDimension").getAsString().equals("ROWS")) {
            throw new ApiError(400, "INVALID_ARGUMENT", "This stand-in supports only majorDimension ROWS");
        }
        List<List<String>> out = new ArrayList<>();
        if (!body.has("values")) return out;
        for (JsonElement rowEl : body.getAsJsonArray("values")) {
            List<String> row = new ArrayList<>();
            for (JsonElement v : rowEl.getAsJsonArray()) {
                if (v.isJsonNull()) row.add("");
                else if (v.isJsonPrimitive()) row.add(v.getAsString());
                else throw new ApiError(400, "INVALID_ARGUMENT", "Invalid value: " + v);
            }
            out.add(row);
        }
        return out;
    }

    private static boolean isEmpty(List<String> row) {
        for (String v : row) if (!v.isEmpty()) return false;
        return true;
    }
}
