/*
 * A stand-in for the app's agenda backend (the server behind MainKoneksi.URL), which cannot be had here.
 *
 * A small HTTP server on 127.0.0.1 that answers the endpoints in util/MainKoneksi.java. It keeps users,
 * statuses, agendas, notifications and device sessions in memory, seeded from /backend/seed.json on the
 * class path, computes every answer from that state and writes real files (uploaded documents and the
 * monthly report PDF) into a temporary folder that it serves under /mobile/files/.
 *
 * Run alone: java -cp <classes>:<android-all jar>:<pdfbox, fontbox, commons-logging jars> backend.AgendaBackend [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class AgendaBackend {

    private static final String WAITING = "MN";
    private static final String[] TEXT_FIELDS = {"nama_agenda", "kegiatan", "lokasi_kegiatan", "keterangan",
            "penyelenggara", "cp", "penerima_disposisi", "keterangan_hadir"};
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};
    private static final String NO_FILE = "File Not Found";
    private static final String NOT_FOUND = "Data tidak ditemukan";

    private final HttpServer server;
    private final File filesDir;
    private JSONObject db;
    private int agendaSeq, notifSeq, fileSeq;

    private AgendaBackend(HttpServer server, File filesDir) {
        this.server = server;
        this.filesDir = filesDir;
    }

    /** Binds 127.0.0.1 on the port (0 = a free one), loads the seed and serves. */
    public static AgendaBackend start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            AgendaBackend backend = new AgendaBackend(server,
                    Files.createTempDirectory("agenda-files").toFile());
            backend.reset();
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        AgendaBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("Agenda backend at " + backend.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/";
    }

    /** Back to the seed state, with every stored file deleted. */
    public synchronized void reset() {
        try (InputStream in = AgendaBackend.class.getResourceAsStream("/backend/seed.json")) {
            db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            agendaSeq = highest("agendas", "token");
            notifSeq = highest("notifications", "token_notifikasi");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed.json cannot be read", e);
        }
        deleteFiles();
    }

    /** The live state: arrays users, status, agendas, notifications and sessions. */
    public synchronized JSONObject db() {
        return db;
    }

    public void stop() {
        server.stop(0);
        deleteFiles();
        filesDir.delete();
    }

    private synchronized void deleteFiles() {
        File[] files = filesDir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            String route = path.startsWith("/mobile/") ? path.substring("/mobile/".length()) : null;
            if (route != null && route.startsWith("files/")) {
                File file = new File(filesDir, route.substring("files/".length()));
                if (!file.getName().equals(route.substring("files/".length())) || !file.isFile()) {
                    send(ex, 404, "application/json; charset=utf-8", fail(NO_FILE).toString());
                } else {
                    send(ex, 200, "application/pdf", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            JSONObject answer = route == null ? null : route(route, p);
            if (answer == null) {
                code = 404;
                answer = fail("Alamat tidak dikenal: " + path);
            }
            body = answer.toString();
        } catch (Exception e) {
            code = 500;
            body = "{\"info\":\"false\",\"message\":" + JSONObject.quote(e.toString()) + "}";
        }
        send(ex, code, "application/json; charset=utf-8", body);
    }

    private JSONObject route(String route, Map<String, String> p) throws Exception {
        switch (route) {
            case "signin/login": return login(p);
            case "signin/log_session": return logSession(p);
            case "signin/logout": return logout(p);
            case "account/update_password": return updatePassword(p);
            case "draftnew/list_status": return ok(db.getJSONArray("status"));
            case "draftnew/insert_draft": return saveAgenda(p, null);
            case "draftnew/update_draft": return updateAgenda(p);
            case "draft/delete_draft": return deleteAgenda(p);
            case "draft/list_draft": return ok(rows(a -> WAITING.equals(a.optString("id_status"))));
            case "agenda/list_agenda": return listAgenda(p);
            case "draft/detail_draft":
            case "agenda/detail_agenda": return detail(p);
            case "draft/review_draft": return review(p);
            case "draft/list_penerima_disposisi": return ok(people("PIM", "AJD"));
            case "draft/list_penerima_agenda": return ok(people("PIM"));
            case "notifikasi/insert": return insertNotification(p);
            case "notifikasi/list": return listNotifications(p);
            case "notifikasi/update": return readNotification(p);
            case "laporan/export": return exportReport(p);
            default: return null;
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject ok(Object message) throws JSONException {
        return new JSONObject().put("info", "true").put("message", message);
    }

    private static JSONObject fail(Object message) throws JSONException {
        return new JSONObject().put("info", "false").put("message", message);
    }

    // ---------------------------------------------------------------- account

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "username", p.get("username"));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return fail("Username atau password salah");
        }
        return ok(new JSONArray().put(new JSONObject()
                .put("fullname", user.getString("fullname"))
                .put("userid", user.getString("userid"))
                .put("nick_level", user.getString("nick_level"))));
    }

    private JSONObject logSession(Map<String, String> p) throws JSONException {
        String user = p.getOrDefault("id_user", "");
        String device = p.getOrDefault("device_id", "");
        if (find("users", "userid", user) == null) {
            return fail(NOT_FOUND);
        }
        JSONArray sessions = db.getJSONArray("sessions");
        for (int i = sessions.length() - 1; i >= 0; i--) {
            JSONObject s = sessions.getJSONObject(i);
            if (s.getString("id_user").equals(user) && s.getString("device_id").equals(device)) {
                sessions.remove(i);
            }
        }
        sessions.put(new JSONObject().put("id_user", user).put("username", p.getOrDefault("username", ""))
                .put("device_id", device).put("device_model", p.getOrDefault("device_model", ""))
                .put("active", true));
        return ok("Sesi perangkat tercatat");
    }

    private JSONObject logout(Map<String, String> p) throws JSONException {
        JSONArray sessions = db.getJSONArray("sessions");
        for (int i = 0; i < sessions.length(); i++) {
            if (sessions.getJSONObject(i).getString("id_user").equals(p.get("id_user"))) {
                sessions.getJSONObject(i).put("active", false);
            }
        }
        return ok("Berhasil keluar");
    }

    private JSONObject updatePassword(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userid", p.get("token"));
        if (user == null) {
            return fail(NOT_FOUND);
        }
        if (!user.getString("password").equals(p.get("password"))) {
            return fail("Password lama salah");
        }
        String fresh = p.getOrDefault("password_baru", "");
        if (fresh.isEmpty() || !fresh.equals(p.get("conf_password"))) {
            return fail("Password baru tidak cocok");
        }
        user.put("password", fresh);
        return ok("Password berhasil diubah");
    }

    // ---------------------------------------------------------------- agendas

    private JSONObject updateAgenda(Map<String, String> p) throws JSONException, IOException {
        JSONObject agenda = find("agendas", "token", p.get("token"));
        return agenda == null ? fail(NOT_FOUND) : saveAgenda(p, agenda);
    }

    /** Inserts a new agenda (agenda == null) or updates the given one from the posted fields. */
    private JSONObject saveAgenda(Map<String, String> p, JSONObject agenda) throws JSONException, IOException {
        String tanggal = date(p.getOrDefault("tanggal", ""));
        if (p.getOrDefault("nama_agenda", "").trim().isEmpty() || tanggal == null) {
            return fail("Nama agenda dan tanggal wajib diisi");
        }
        String status = p.getOrDefault("id_status", "").isEmpty() ? WAITING : p.get("id_status");
        if (find("status", "id_status", status) == null) {
            return fail("Status agenda tidak dikenal");
        }
        byte[] document = null;
        if (!p.getOrDefault("dokumen", "").isEmpty()) {
            try {
                document = Base64.getMimeDecoder().decode(p.get("dokumen"));
            } catch (IllegalArgumentException e) {
                return fail("Dokumen tidak dapat dibaca");
            }
        }
        boolean isNew = agenda == null;
        if (isNew) {
            agenda = new JSONObject().put("token", "AG" + (++agendaSeq));
        }
        for (String field : TEXT_FIELDS) {
            agenda.put(field, p.getOrDefault(field, agenda.optString(field)));
        }
        agenda.put("tanggal", tanggal);
        agenda.put("jam_mulai", time(p.getOrDefault("jam_mulai", agenda.optString("jam_mulai"))));
        agenda.put("jam_selesai", time(p.getOrDefault("jam_selesai", agenda.optString("jam_selesai"))));
        agenda.put("id_status", status);
        String jenis = p.getOrDefault("jenis_agenda", "");
        agenda.put("jenis_agenda", jenis.isEmpty() ? agenda.optString("jenis_agenda", "P") : jenis);
        if (isNew) {
            agenda.put("create_by", p.getOrDefault("create_by", ""));
            agenda.put("dokumen", "");
        }
        if (document != null) {
            deleteDocument(agenda);
            String name = agenda.getString("token") + "-" + (++fileSeq) + ".pdf";
            Files.write(new File(filesDir, name).toPath(), document);
            agenda.put("dokumen", name);
        }
        if (!isNew) {
            return ok("Agenda berhasil diperbarui");
        }
        db.getJSONArray("agendas").put(agenda);
        if (WAITING.equals(status)) {
            for (JSONObject user : users("PIM", "AJD")) {
                notify(agenda.getString("token"), agenda.getString("create_by"), user.getString("userid"),
                        "Agenda baru menunggu verifikasi: " + agenda.getString("nama_agenda"));
            }
        }
        return ok("Agenda berhasil disimpan");
    }

    private JSONObject deleteAgenda(Map<String, String> p) throws JSONException {
        JSONObject agenda = find("agendas", "token", p.get("token"));
        if (agenda == null) {
            return fail(NOT_FOUND);
        }
        deleteDocument(agenda);
        remove("agendas", "token", agenda.getString("token"));
        remove("notifications", "token_agenda", agenda.getString("token"));
        return ok("Agenda berhasil dihapus");
    }

    private void deleteDocument(JSONObject agenda) throws JSONException {
        if (!agenda.getString("dokumen").isEmpty()) {
            new File(filesDir, agenda.getString("dokumen")).delete();
        }
    }

    private JSONObject listAgenda(Map<String, String> p) throws JSONException {
        String status = p.getOrDefault("status_agenda", "");
        String jenis = p.getOrDefault("jenis_agenda", "");
        return ok(rows(a -> a.optString("id_status").equals(status)
                && (jenis.isEmpty() || a.optString("jenis_agenda").equals(jenis))));
    }

    private JSONObject detail(Map<String, String> p) throws JSONException {
        JSONObject a = find("agendas", "token", p.get("token"));
        if (a == null) {
            return fail(NOT_FOUND);
        }
        JSONObject d = row(a);
        for (String field : TEXT_FIELDS) {
            d.put(field, a.getString(field));
        }
        String doc = a.getString("dokumen");
        d.put("dokumen", doc.isEmpty() ? NO_FILE : url() + "files/" + doc);
        return ok(d);
    }

    private JSONObject review(Map<String, String> p) throws JSONException {
        JSONObject agenda = find("agendas", "token", p.get("token"));
        String status = p.getOrDefault("id_status", "");
        if (agenda == null) {
            return fail(NOT_FOUND);
        }
        if (!status.equals("SH") && !status.equals("SW")) {
            return fail("Status agenda tidak dikenal");
        }
        agenda.put("id_status", status);
        agenda.put("keterangan_hadir", p.getOrDefault("keterangan", ""));
        agenda.put("penerima_disposisi", p.getOrDefault("penerima_disposisi", ""));
        return ok("Agenda berhasil diverifikasi");
    }

    /** The agendas that pass the filter, by date and start time, as list rows. */
    private JSONArray rows(Predicate<JSONObject> filter) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject a : agendas(filter)) {
            rows.put(row(a));
        }
        return rows;
    }

    private List<JSONObject> agendas(Predicate<JSONObject> filter) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = db.getJSONArray("agendas");
        for (int i = 0; i < all.length(); i++) {
            if (filter.test(all.getJSONObject(i))) {
                found.add(all.getJSONObject(i));
            }
        }
        found.sort(Comparator.comparing(a -> a.optString("tanggal") + " " + a.optString("jam_mulai")));
        return found;
    }

    private JSONObject row(JSONObject a) throws JSONException {
        String createBy = a.getString("create_by");
        JSONObject creator = find("users", "userid", createBy);
        creator = creator != null ? creator : find("users", "username", createBy);
        return new JSONObject()
                .put("token", a.getString("token"))
                .put("nama_agenda", a.getString("nama_agenda"))
                .put("kegiatan", a.getString("kegiatan"))
                .put("tanggal", a.getString("tanggal"))
                .put("jam_mulai", a.getString("jam_mulai"))
                .put("jam_selesai", a.getString("jam_selesai"))
                .put("status_agenda", statusName(a.getString("id_status")))
                .put("id_status", a.getString("id_status"))
                .put("jenis_agenda", a.getString("jenis_agenda"))
                .put("create_user", creator != null ? creator.getString("fullname") : createBy);
    }

    private String statusName(String id) throws JSONException {
        JSONObject status = find("status", "id_status", id);
        return status == null ? id : status.getString("nm_status");
    }

    // ---------------------------------------------------------------- notifications

    private JSONObject insertNotification(Map<String, String> p) throws JSONException {
        JSONObject to = find("users", "userid", p.get("id_penerima"));
        JSONObject agenda = find("agendas", "token", p.get("token_agenda"));
        if (to == null || agenda == null) {
            return fail(NOT_FOUND);
        }
        String sender = p.getOrDefault("id_pengirim", "");
        JSONObject from = find("users", "userid", sender);
        notify(agenda.getString("token"), sender, to.getString("userid"),
                (from != null ? from.getString("fullname") : sender) + " mewakilkan agenda kepada Anda: "
                        + agenda.getString("nama_agenda"));
        return ok("Notifikasi terkirim");
    }

    private void notify(String agenda, String from, String to, String text) throws JSONException {
        db.getJSONArray("notifications").put(new JSONObject()
                .put("token_notifikasi", "NT" + (++notifSeq))
                .put("token_agenda", agenda)
                .put("id_pengirim", from)
                .put("id_penerima", to)
                .put("pesan_notifikasi", text)
                .put("id_status", "0")
                .put("create_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
    }

    private JSONObject listNotifications(Map<String, String> p) throws JSONException {
        JSONArray all = db.getJSONArray("notifications");
        JSONArray mine = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("id_penerima").equals(p.get("id_user"))) {
                mine.put(notificationRow(all.getJSONObject(i)));
            }
        }
        return mine.length() == 0 ? fail("Belum ada notifikasi") : ok(mine);
    }

    private JSONObject readNotification(Map<String, String> p) throws JSONException {
        JSONObject n = find("notifications", "token_notifikasi", p.get("token_notifikasi"));
        if (n == null) {
            return fail(NOT_FOUND);
        }
        n.put("id_status", "1");
        return ok(notificationRow(n));
    }

    private JSONObject notificationRow(JSONObject n) throws JSONException {
        JSONObject agenda = find("agendas", "token", n.getString("token_agenda"));
        return new JSONObject()
                .put("token_agenda", n.getString("token_agenda"))
                .put("token_notifikasi", n.getString("token_notifikasi"))
                .put("nama_agenda", agenda != null ? agenda.getString("nama_agenda") : "")
                .put("id_status", n.getString("id_status"))
                .put("pesan_notifikasi", n.getString("pesan_notifikasi"))
                .put("create_date", n.getString("create_date"));
    }

    // ---------------------------------------------------------------- report

    private JSONObject exportReport(Map<String, String> p) throws JSONException, IOException {
        YearMonth month = month(p.getOrDefault("tanggal", ""));
        JSONObject to = find("users", "userid", p.get("penerima"));
        if (month == null) {
            return fail("Bulan tidak valid");
        }
        if (to == null) {
            return fail(NOT_FOUND);
        }
        String jenis = p.getOrDefault("jenis_agenda", "");
        List<JSONObject> found = agendas(a -> a.optString("tanggal").startsWith(month + "-")
                && (jenis.isEmpty() || a.optString("jenis_agenda").equals(jenis)));
        if (found.isEmpty()) {
            return ok(NO_FILE);
        }
        List<String> lines = new ArrayList<>();
        lines.add("Laporan Agenda " + MONTHS[month.getMonthValue() - 1] + " " + month.getYear());
        lines.add("Kepada: " + to.getString("fullname"));
        lines.add("");
        for (JSONObject a : found) {
            lines.add(a.getString("tanggal") + "  " + a.getString("jam_mulai") + "-" + a.getString("jam_selesai")
                    + "  " + a.getString("nama_agenda") + "  |  " + a.getString("lokasi_kegiatan")
                    + "  |  " + statusName(a.getString("id_status")));
        }
        String name = "laporan-" + month + "-" + to.getString("userid") + "-" + (++fileSeq) + ".pdf";
        writePdf(lines, new File(filesDir, name));
        return ok(url() + "files/" + name);
    }

    /** Writes the lines on A4 pages, the first one as a title, starting a new page when a page is full. */
    private static void writePdf(List<String> lines, File file) throws IOException {
        float margin = 50;
        try (PDDocument doc = new PDDocument()) {
            PDPageContentStream out = null;
            float y = 0;
            for (int i = 0; i < lines.size(); i++) {
                PDFont font = i == 0 ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA;
                float size = i == 0 ? 16 : 10;
                if (out == null || y < margin) {
                    if (out != null) {
                        out.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    doc.addPage(page);
                    out = new PDPageContentStream(doc, page);
                    y = page.getMediaBox().getHeight() - margin;
                }
                out.beginText();
                out.setFont(font, size);
                out.newLineAtOffset(margin, y);
                out.showText(fit(lines.get(i), font, size, PDRectangle.A4.getWidth() - 2 * margin));
                out.endText();
                y -= size + 6;
            }
            out.close();
            doc.save(file);
        }
    }

    /** The text in characters the standard font can show, cut to the width. */
    private static String fit(String text, PDFont font, float size, float width) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append((c >= 32 && c < 127) || (c >= 160 && c <= 255) ? c : '?');
        }
        while (sb.length() > 0 && font.getStringWidth(sb.toString()) / 1000 * size > width) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray rows = db.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private void remove(String table, String key, String value) throws JSONException {
        JSONArray rows = db.getJSONArray(table);
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                rows.remove(i);
            }
        }
    }

    private List<JSONObject> users(String... levels) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = db.getJSONArray("users");
        for (int i = 0; i < all.length(); i++) {
            if (List.of(levels).contains(all.getJSONObject(i).getString("nick_level"))) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    /** [{token: userid, fullname}] of the users in those groups. */
    private JSONArray people(String... levels) throws JSONException {
        JSONArray people = new JSONArray();
        for (JSONObject user : users(levels)) {
            people.put(new JSONObject().put("token", user.getString("userid")).put("fullname", user.getString("fullname")));
        }
        return people;
    }

    /** The highest number after the two-letter prefix of the tokens in that table. */
    private int highest(String table, String key) throws JSONException {
        int max = 0;
        JSONArray rows = db.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, Integer.parseInt(rows.getJSONObject(i).getString(key).substring(2)));
        }
        return max;
    }

    /** yyyy-M-d or yyyy-MM-dd as yyyy-MM-dd; null when it is no date. */
    private static String date(String text) {
        try {
            String[] d = text.trim().split("-");
            return d.length != 3 ? null
                    : LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2])).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** H:m or HH:mm as HH:mm; any other text as it came. */
    private static String time(String text) {
        try {
            String[] t = text.trim().split(":");
            return t.length != 2 ? text : LocalTime.of(Integer.parseInt(t[0]), Integer.parseInt(t[1])).toString();
        } catch (RuntimeException e) {
            return text;
        }
    }

    /** yyyy-M or yyyy-MM; null when it is no month. */
    private static YearMonth month(String text) {
        try {
            String[] m = text.trim().split("-");
            return m.length != 2 ? null : YearMonth.of(Integer.parseInt(m[0]), Integer.parseInt(m[1]));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
