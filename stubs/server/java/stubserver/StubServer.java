// Stands in for the DordaDex API server (apiV5 plus its image and PDF downloads), on in-memory seed data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small HTTP server answering every call the app makes, under {@code /apiV5/}, from the data in {@code seed.json};
 * writes change that data, so later reads show them. Images are served under {@code /uploads/}, PDFs under
 * {@code /items/pdf_download/}. All users' password is "secret".
 */
public class StubServer {

    private static final String YMD = "yyyy-MM-dd", DMY = "dd/MM/yyyy", NOW = "yyyy-MM-dd HH:mm:ss";
    private static final String PDF_DIR = "items/pdf_download/";
    private static final int PAGE_SIZE = 20;
    /** Condition id and name, as hard-coded in the app. */
    private static final String[][] CONDITIONS = {{"1", "5 New"}, {"2", "4 Very Good"}, {"3", "3 Good"},
            {"4", "2 Fair"}, {"5", "1 Poor"}, {"6", "Unserviceable"}};

    private final HttpServer http;
    private final JSONObject db;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private JSONObject user;
    private int uploads;

    private static final class Reply {
        final int code;
        final String body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body.toString();
        }
    }

    private StubServer(int port) throws IOException, JSONException {
        db = new JSONObject(new String(read(resource("seed.json")), StandardCharsets.UTF_8));
        for (JSONObject s : list(db.getJSONArray("services"))) {
            if (s.getString("due_date").startsWith("+")) { // due in so many days from the start
                s.put("due_date", LocalDate.now().plusDays(Integer.parseInt(s.getString("due_date").substring(1))).toString());
            }
        }
        JSONObject seedFiles = db.getJSONObject("files");
        for (String path : seedFiles.keySet()) {
            files.put(path, read(resource("files/" + seedFiles.getString(path))));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/apiV5/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers as a POST of these form params to apiUrl() + path would. */
    public String post(String path, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return reply(path, params).body;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).apiUrl());
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Reply reply;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("apiV5/")) {
                reply = reply(path.substring(6), form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
                body = reply.body.getBytes(StandardCharsets.UTF_8);
            } else {
                body = files.get(path);
                type = path.endsWith(".pdf") ? "application/pdf" : "image/png";
                reply = new Reply(body == null ? 404 : 200, "");
                if (body == null) {
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "");
            body = "{\"booError\":true,\"strError\":\"Server error\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply.code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private synchronized Reply reply(String path, Map<String, String> p) {
        String[] parts = path.split("/", 2);
        String name = parts[0];
        String id = parts.length > 1 ? parts[1] : "";
        try {
            if (!name.equals("login") && !name.equals("getBaseUrl") && !name.equals("setTokenForApp")) {
                user = findUser(p.get("username"), p.get("password"));
                if (user == null) {
                    return new Reply(401, obj("booError", true, "strError", "Invalid username or password"));
                }
            }
            Object body = answer(name, id, p);
            return body == null ? new Reply(404, obj("booError", true, "strError", "Unknown call " + name))
                    : new Reply(200, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object answer(String name, String id, Map<String, String> p) throws JSONException {
        boolean submit = "submit".equals(p.get("mode"));
        switch (name) {
            case "getBaseUrl": return obj("flag", true, "url", apiUrl());
            case "login": return login(p);
            case "item_lookup_param": return itemLookupParam();
            case "setTokenForApp": return setTokenForApp(p);
            case "logout": return obj("booError", false);
            case "item": return item(p);
            case "itemownership": return itemOwnership(id, p);
            case "location": return location(find("locations", "barcode", p.get("item_barcode")));
            case "locationbyid": return location(find("locations", "id", id));
            case "itemLookup": return itemLookup(p);
            case "getCountSearchResults": return obj("count", search(p).size());
            case "currentItemsFaults": return currentItemsFaults();
            case "faultsLookup": return faultsLookup(p);
            case "itemFixTicket": return submit ? itemFixTicketSubmit(p) : itemFixTicket(id);
            case "itemHistory": return itemHistory(id);
            case "setMissingFound": return setMissingFound(p);
            case "complianceChecksdue": return complianceChecksdue(id);
            case "compliancechecks": return submit ? compliancechecksSubmit(id, p) : compliancechecks(id);
            case "service_Due": return serviceDue(p);
            case "service_DueQuestion": return serviceDueQuestion(p);
            case "service_CompleteCheck": return serviceCompleteCheck(p);
            case "service_Logcheck": return serviceLogcheck(p);
            case "service_History": return serviceHistory(p);
            case "service_HistoryQuestion": return serviceHistoryQuestion(p);
            case "itemadd": return itemAdd(p);
            case "itemcopy": return itemCopy(id, p);
            case "itemUpdate": return itemUpdate(id, p);
            case "supplierlist": return obj("arrSuppliers", db.getJSONArray("suppliers"));
            case "getsupplier": return getSupplier(p);
            case "locationItemAudit": return locationItemAudit(p);
            case "locationAudit": return locationAudit(id, p);
            case "document_upload": return documentUpload(p);
            case "itemticket": return itemTicket(id, p);
            case "itemcondition": return itemCondition(id, p);
            case "itempat": return itemPat(id, p);
            case "archiveItems": return archiveItems(p);
            default: return null;
        }
    }

    // ---- endpoints ----

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject u = findUser(p.get("username"), p.get("password"));
        if (u == null) {
            return obj("booError", true, "strError", "Invalid username or password");
        }
        JSONObject arrUser = new JSONObject(u.toString());
        JSONObject account = db.getJSONObject("account");
        for (String key : account.keySet()) {
            arrUser.put(key, account.getString(key));
        }
        return obj("booError", false, "strError", "", "arrUser", arrUser);
    }

    private JSONObject itemLookupParam() throws JSONException {
        JSONArray users = new JSONArray(), owners = new JSONArray(), makes = new JSONArray();
        for (JSONObject u : list("users")) {
            users.put(obj("id", u.getString("userid"), "name", fullName(u)));
        }
        for (JSONObject o : list("owners")) {
            owners.put(new JSONObject(o.toString()).put("site_name", field("sites", "id", o.getString("site_id"), "name")));
        }
        for (JSONObject m : list("arrManufaturer")) {
            makes.put(obj("makeid", m.getString("id"), "makename", m.getString("manufacturer_name")));
        }
        int checksDue = 0;
        for (JSONObject it : items()) {
            for (JSONObject c : where("checks", "itemid", it.getString("itemid"))) {
                if (isDue(c) && c.getString("manager_of_check").equals(user.getString("userid"))) {
                    checksDue++;
                }
            }
        }
        JSONArray servicesDue = serviceRows("0", user.getString("userid"), items());
        int servicesListed = 0;
        for (int i = 0; i < servicesDue.length(); i++) {
            if (!"1".equals(servicesDue.getJSONObject(i).getString("frequency_id"))) { // the Service Due list leaves Ad Hoc out
                servicesListed++;
            }
        }
        return obj("CountDueTest", checksDue, "countOfCurrentFaults", openTickets(null).size(),
                "servicedue_count", servicesListed,
                "item_qrcode", db.getString("item_qrcode"),
                "arrManufaturer", db.get("arrManufaturer"), "sites", db.get("sites"), "users", users,
                "locations", db.get("locations"), "arrOwnerList", owners,
                "arrItemManu", obj("list", db.get("itemNames")), "categories", db.get("categories"),
                "arrItemStatuses", db.get("arrItemStatuses"), "arrMakes", makes, "arrSuppliers", db.get("suppliers"),
                "arrReasons", db.get("arrReasons"), "RemoveItemReasons", db.get("RemoveItemReasons"),
                "action_type", db.get("action_type"), "numeric_data", db.get("numeric_data"));
    }

    private JSONObject item(Map<String, String> p) throws JSONException {
        JSONObject it = item("barcode", p.get("item_barcode"));
        return it == null ? new JSONObject() : obj("arrItem", itemJson(it));
    }

    private JSONObject itemOwnership(String id, Map<String, String> p) throws JSONException {
        JSONObject it = item("itemid", id);
        if (it == null) {
            return obj("success", "NO");
        }
        own(it, p.get("owner_id"));
        move(it, p.get("location_id"));
        if (given(p.get("user_id"))) {
            it.put("userid", p.get("user_id"));
        }
        return obj("success", "YES");
    }

    private JSONObject location(JSONObject loc) throws JSONException {
        if (loc == null) {
            return new JSONObject();
        }
        JSONArray found = new JSONArray();
        for (JSONObject it : items()) {
            if (it.getString("locationid").equals(loc.getString("id"))) {
                found.put(itemJson(it));
            }
        }
        return obj("arrLocation", obj("siteid", loc.getString("location_site_id"), "locationid", loc.getString("id"),
                "locationname", loc.getString("name"), "locationbarcode", loc.getString("barcode"), "arrItems", found));
    }

    private JSONObject itemLookup(Map<String, String> p) throws JSONException {
        List<JSONObject> found = search(p);
        int page = given(p.get("page")) ? Integer.parseInt(p.get("page").trim()) : 1;
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            results.put(itemJson(found.get(i)));
        }
        return obj("arrResults", results, "arrAuditResults", results);
    }

    private JSONObject currentItemsFaults() throws JSONException {
        JSONArray faults = new JSONArray();
        for (JSONObject t : openTickets(null)) {
            faults.put(ticketJson(t).put("item_details", itemJson(item("itemid", t.getString("itemid")))));
        }
        return obj("Current_Faults", faults);
    }

    private JSONObject faultsLookup(Map<String, String> p) throws JSONException {
        Set<String> ids = new HashSet<>();
        for (JSONObject it : search(p)) {
            ids.add(it.getString("itemid"));
        }
        JSONArray results = new JSONArray();
        for (JSONObject t : openTickets(null)) {
            if (ids.contains(t.getString("itemid"))) {
                results.put(ticketJson(t).put("item_detail", itemJson(item("itemid", t.getString("itemid")))));
            }
        }
        return obj("arrResults", results);
    }

    private JSONObject itemFixTicket(String id) throws JSONException {
        JSONObject it = item("itemid", id);
        JSONArray open = new JSONArray();
        for (JSONObject t : it == null ? new ArrayList<JSONObject>() : openTickets(it)) {
            open.put(ticketJson(t));
        }
        return open.length() == 0 ? new JSONObject() : obj("itemFaultsTicket", open);
    }

    private JSONObject itemFixTicketSubmit(Map<String, String> p) throws JSONException {
        JSONObject t = find("tickets", "ticket_id", p.get("fix_ticket_id"));
        if (t == null || !t.getString("fix_date").isEmpty()) {
            return obj("message", "Ticket not found");
        }
        boolean fix = "Fix".equals(p.get("report_action"));
        String code = fix ? value(p, "fix_code") : value(p, "reason_code");
        JSONArray photos = t.getJSONArray("photos");
        for (String path : strings(storePhotos(p))) {
            photos.put(path);
        }
        note(t, value(p, "report_action"), value(p, "job_notes"), fix ? "" : code, fix ? code : "");
        if (fix) {
            close(t, code);
        } else {
            t.put("reason_code", code);
        }
        return obj("message", "Ticket Sent");
    }

    private JSONObject itemHistory(String id) throws JSONException {
        JSONObject it = item("itemid", id);
        JSONArray tickets = new JSONArray(), conditions = new JSONArray(), tests = new JSONArray();
        if (it != null) {
            for (JSONObject t : where("tickets", "itemid", id)) {
                tickets.put(ticketJson(t));
            }
            for (JSONObject h : where("conditionhistory", "itemid", id)) {
                conditions.put(conditionJson(h, it));
            }
            for (JSONObject h : where("compliancehistory", "itemid", id)) {
                tests.put(testJson(h, it));
            }
        }
        return obj("arrItemTicketHistory", tickets, "conditionhistory", conditions, "arrItemComplianceHistory", tests);
    }

    private JSONObject setMissingFound(Map<String, String> p) throws JSONException {
        for (String id : ids(p.get("items_present"))) {
            JSONObject it = item("itemid", id);
            if (it != null) {
                found(it);
            }
        }
        return obj("booError", false);
    }

    private JSONObject complianceChecksdue(String locationId) throws JSONException {
        JSONArray due = new JSONArray();
        for (JSONObject it : items()) {
            if (!locationId.isEmpty() && !locationId.equals(it.getString("locationid"))) {
                continue;
            }
            JSONArray checks = new JSONArray();
            for (JSONObject c : where("checks", "itemid", it.getString("itemid"))) {
                if (isDue(c)) {
                    checks.put(checkJson(c));
                }
            }
            if (checks.length() > 0) {
                due.put(obj("item_details", itemJson(it), "Checks", checks));
            }
        }
        return obj("item_details", due);
    }

    private JSONObject compliancechecks(String id) throws JSONException {
        JSONObject it = item("itemid", id);
        JSONArray checks = new JSONArray();
        for (JSONObject c : where("checks", "itemid", it == null ? "" : id)) {
            checks.put(checkJson(c));
        }
        return obj("Checks", checks);
    }

    private JSONObject compliancechecksSubmit(String id, Map<String, String> p) throws JSONException {
        JSONObject it = item("itemid", id);
        JSONObject check = null;
        for (JSONObject c : where("checks", "itemid", it == null ? "" : id)) {
            if (c.getString("test_type").equals(p.get("test_type"))) {
                check = c;
            }
        }
        if (check == null) {
            return obj("booError", true, "msg", "Safety check not found");
        }
        JSONArray tasks = new JSONArray();
        for (JSONObject answer : list(jsonArray(p.get("task_data")))) {
            tasks.put(obj("task_name", answer.optString("ques_text"), "result", answer.optString("dueansfield")));
        }
        String due = LocalDate.now().plusMonths(Integer.parseInt(check.getString("months"))).toString();
        db.getJSONArray("compliancehistory").put(obj("test_id", nextId("compliancehistory", "test_id"), "itemid", id,
                "test_type", check.getString("test_type"), "test_type_name", check.getString("test_type_name"),
                "test_date", today(YMD), "due_date", due, "test_notes", value(p, "test_notes"),
                "test_person", fullName(user), "result", value(p, "result"), "tasks", tasks,
                "signature", storeImage(p.get("item_signature_data"))));
        check.put("due_date", due);
        return obj("booError", false, "msg", "Safety Check Submitted!");
    }

    /** Keeps the push token of the user with that id. */
    private JSONObject setTokenForApp(Map<String, String> p) throws JSONException {
        JSONObject u = find("users", "userid", value(p, "id"));
        if (u != null) {
            u.put("token", value(p, "token"));
        }
        return obj("flag", u != null);
    }

    private JSONObject serviceDue(Map<String, String> p) throws JSONException {
        String userId = p.containsKey("logged_userid") ? p.get("logged_userid") : user.getString("userid");
        return obj("service_due", serviceRows(value(p, "loggeduserdue"), userId, search(p)));
    }

    private JSONObject serviceDueQuestion(Map<String, String> p) throws JSONException {
        JSONObject s = find("services", "service_id", p.get("service_id"));
        if (s == null) {
            return new JSONObject();
        }
        List<JSONObject> questions = list(s.getJSONArray("questions"));
        questions.sort(Comparator.comparingInt(q -> Integer.parseInt(q.optString("order_value", "0"))));
        JSONArray out = new JSONArray();
        for (JSONObject q : questions) {
            out.put(new JSONObject(q.toString()).put("service_id", s.getString("service_id")));
        }
        return obj("question_details", out, "service_detail", new JSONArray().put(serviceJson(s)));
    }

    private JSONObject serviceCompleteCheck(Map<String, String> p) throws JSONException {
        JSONObject s = find("services", "service_id", p.get("service_id"));
        JSONObject it = s == null ? null : item("itemid", s.getString("item_id"));
        if (it == null) {
            return obj("booError", true, "msg", "Service not found");
        }
        String id = nextId("servicehistory", "historyid");
        String done = today(YMD);
        try {
            done = LocalDate.parse(value(p, "completedate"), DateTimeFormatter.ofPattern("d-M-yyyy")).toString();
        } catch (DateTimeException e) {
            // no date chosen: completed today
        }
        JSONArray answers = new JSONArray();
        for (JSONObject a : list(jsonArray(p.get("question_data")))) {
            answers.put(copy(a, new JSONObject(), "ques_text ques_type dueansfield order_value dueansfieldtext dueansfieldunit"));
        }
        JSONArray photos = storePhotos(p);
        String signature = storeImage(p.get("item_signature_data"));
        JSONObject h = copy(serviceJson(s), new JSONObject(), "service_id service_name service_type item_id category_id "
                + "frequency frequency_id start_date action manfirstname manlastname subfirstname sublastname note_field "
                + "photo_check signature")
                .put("historyid", id).put("serdetail_history", id).put("itemid", it.getString("itemid"))
                .put("end_date", s.getString("due_date")).put("complete_date", done).put("sercompletedate", done)
                .put("actionnote", value(p, "actionnote")).put("recservice", value(p, "recservice"))
                .put("recservice_check", value(p, "recservice_checkbox"))
                .put("manservice_check", value(p, "manservice_checkbox"))
                .put("submanservice_checkbox", value(p, "submanservice_checkbox"))
                .put("logfirstname", user.getString("firstname")).put("loglastname", user.getString("lastname"))
                .put("servicephotoid", photos.length() > 0 ? id : "").put("servicesignatureid", signature.isEmpty() ? "" : id)
                .put("service_photoarr", photos).put("answers", answers);
        if (!signature.isEmpty()) {
            h.put("service_signaturearr", new JSONArray().put(signature));
        }
        db.getJSONArray("servicehistory").put(h);
        int months = Integer.parseInt(frequency(s).getString("months"));
        if (months > 0) {
            LocalDate next = LocalDate.parse(s.getString("due_date").substring(0, 10)).plusMonths(months);
            while (!next.isAfter(LocalDate.parse(done))) {
                next = next.plusMonths(months);
            }
            s.put("due_date", next.toString());
        }
        s.put("last_service_check", today(YMD));
        return obj("booError", false, "msg", "Service check completed");
    }

    private JSONObject serviceLogcheck(Map<String, String> p) throws JSONException {
        if ("search".equals(p.get("mode"))) {
            JSONObject it = item("barcode", p.get("barcode_id"));
            return it == null ? new JSONObject() : obj("log_check", logCheck(it));
        }
        JSONArray checks = new JSONArray();
        for (JSONObject it : search(p)) {
            checks.put(logCheck(it));
        }
        return obj("log_check", checks);
    }

    private Object serviceHistory(Map<String, String> p) throws JSONException {
        if ("search".equals(p.get("mode"))) {
            JSONObject it = item("barcode", p.get("barcode_id"));
            if (it == null) {
                return new JSONObject();
            }
            JSONArray records = new JSONArray();
            for (JSONObject h : serviceHistoryOf(it)) {
                JSONObject record = itemJson(it);
                for (String key : h.keySet()) {
                    record.put(key, h.get(key));
                }
                records.put(record);
            }
            return obj("item_data", records);
        }
        JSONArray items = new JSONArray();
        for (JSONObject it : search(p)) {
            items.put(obj("item_detail", itemJson(it), "service_detail", new JSONArray(serviceHistoryOf(it))));
        }
        return items;
    }

    private JSONObject serviceHistoryQuestion(Map<String, String> p) throws JSONException {
        JSONObject h = find("servicehistory", "historyid", p.get("historyid"));
        return obj("question_details", h == null ? new JSONArray() : h.getJSONArray("answers"));
    }

    private JSONObject itemAdd(Map<String, String> p) throws JSONException {
        String barcode = value(p, "item_barcode").trim();
        if (barcode.isEmpty()) {
            return obj("Message", "Please enter asset ID code.");
        }
        if (item("barcode", barcode) != null) {
            return obj("Message", "The asset ID Code already exists.", "message", "The QRCode already exists");
        }
        String today = today(YMD);
        JSONObject location = find("locations", "id", p.get("location_id"));
        JSONObject it = obj("itemid", nextId("items", "itemid"), "barcode", barcode,
                "serial_number", value(p, "item_serial_number"), "model", value(p, "item_model"), "notes", value(p, "item_notes"),
                "manufacturer", named("arrManufaturer", "manufacturer_name", p.get("manufacturer"), p.get("item_make")),
                "manu", named("itemNames", "item_manu_name", p.get("manu"), p.get("item_manu")),
                "categoryid", value(p, "category_id"),
                "siteid", location == null ? value(p, "site_id") : location.getString("location_site_id"),
                "locationid", value(p, "location_id"), "owner_now", value(p, "owner_id"),
                "userid", given(p.get("user_id")) ? p.get("user_id") : user.getString("userid"),
                "value", value(p, "item_value"), "current_value", value(p, "item_value"),
                "quantity", given(p.get("item_quantity")) ? p.get("item_quantity") : "1",
                "purchase_date", value(p, "purchase_date"), "warranty_date", value(p, "warranty_date"),
                "replace_date", value(p, "item_replace"), "pattest_date", "",
                "pattest_status", "-1".equals(p.get("item_patrequired")) ? "5" : "-1",
                "itemstatusid", given(p.get("status_id")) ? p.get("status_id") : statusId("OK"),
                "condition", "", "photopath", storeImage(p.get("item_image_data")),
                "supplier", supplier(p.get("item_supplier"), p.get("supplier")), "pdf_name", storePdfs(p),
                "custom", new JSONObject(), "owner_since", today, "location_since", today, "added_date", today,
                "condition_since", today);
        customValues(p, it);
        setCondition(it, condition(p.get("item_condition"), "3"), "", new JSONArray());
        db.getJSONArray("items").put(it);
        return obj("Message", "Item added", "arrItem", itemJson(it));
    }

    private JSONObject itemCopy(String id, Map<String, String> p) throws JSONException {
        JSONObject source = item("itemid", id);
        String barcode = value(p, "item_barcode").trim();
        if (source == null || barcode.isEmpty()) {
            return obj("booError", true, "strError", source == null ? "Item not found." : "Please enter asset ID code.");
        }
        if (item("barcode", barcode) != null) {
            return obj("booError", true, "strError", "The asset ID Code already exists.");
        }
        String today = today(YMD);
        JSONObject it = new JSONObject(source.toString())
                .put("itemid", nextId("items", "itemid")).put("barcode", barcode)
                .put("serial_number", value(p, "item_serial_number"))
                .put("value", value(p, "item_value")).put("current_value", value(p, "item_value"))
                .put("purchase_date", value(p, "purchase_date"))
                .put("quantity", given(p.get("item_quantity")) ? p.get("item_quantity") : "1")
                .put("supplier", supplier(p.get("item_supplier"), p.get("supplier")))
                .put("itemstatusid", statusId("OK")).put("pattest_date", "").put("pattest_status", "-1")
                .put("userid", given(p.get("user_id")) ? p.get("user_id") : user.getString("userid"))
                .put("pdf_name", new JSONArray())
                .put("owner_since", today).put("location_since", today).put("added_date", today);
        it.remove("archive_reason");
        String photo = storeImage(p.get("item_image_data"));
        if (!photo.isEmpty()) {
            it.put("photopath", photo);
        }
        own(it, p.get("owner_now"));
        move(it, p.get("location_id"));
        customValues(p, it);
        setCondition(it, condition(p.get("item_condition"), source.getString("condition")), "", new JSONArray());
        db.getJSONArray("items").put(it);
        return obj("strError", "Item added");
    }

    private JSONObject itemUpdate(String id, Map<String, String> p) throws JSONException {
        JSONObject it = item("itemid", id);
        JSONObject other = item("barcode", p.get("item_barcode"));
        if (it == null || (other != null && other != it)) {
            return obj("Message", "");
        }
        String[] ids = {"item_barcode", "barcode", "category_id", "categoryid", "manu", "manu",
                "manufacturer", "manufacturer", "status_id", "itemstatusid"};
        for (int i = 0; i < ids.length; i += 2) {
            if (given(p.get(ids[i]))) {
                it.put(ids[i + 1], p.get(ids[i]).trim());
            }
        }
        String[] texts = {"item_model", "model", "item_serial_number", "serial_number", "item_notes", "notes",
                "purchase_date", "purchase_date", "item_replace", "replace_date", "purchase_value", "value",
                "item_value", "current_value", "item_quantity", "quantity", "pattest_date", "pattest_date"};
        for (int i = 0; i < texts.length; i += 2) {
            if (p.containsKey(texts[i])) {
                it.put(texts[i + 1], p.get(texts[i]));
            }
        }
        if (p.containsKey("warranty_date")) {
            it.put("warranty_date", "N/A".equals(p.get("warranty_date")) ? "" : p.get("warranty_date"));
        }
        if (p.containsKey("pattest_status")) {
            it.put("pattest_status", given(p.get("pattest_status")) ? p.get("pattest_status") : "-1");
        }
        if (p.containsKey("item_supplier")) {
            it.put("supplier", given(p.get("item_supplier")) ? p.get("item_supplier") : "");
        }
        own(it, p.get("owner_id"));
        move(it, p.get("location_id"));
        String condition = condition(p.get("item_condition"), it.getString("condition"));
        if (!condition.equals(it.getString("condition"))) {
            setCondition(it, condition, "", new JSONArray());
        }
        String photo = storeImage(p.get("item_image_data"));
        if (!photo.isEmpty()) {
            it.put("photopath", photo);
        }
        customValues(p, it);
        return obj("Message", "Item updated");
    }

    private JSONObject getSupplier(Map<String, String> p) throws JSONException {
        JSONObject it = item("barcode", p.get("item_barcode"));
        JSONObject s = it == null ? null : find("suppliers", "supplier_id", it.getString("supplier"));
        return s == null ? new JSONObject() : obj("objSupplier", s);
    }

    private JSONObject locationItemAudit(Map<String, String> p) throws JSONException {
        JSONObject it = item("barcode", p.get("barcode"));
        return it == null ? new JSONObject() : obj("arrLocation", obj("arrItems", new JSONArray().put(itemJson(it))));
    }

    private JSONObject locationAudit(String id, Map<String, String> p) throws JSONException {
        JSONObject loc = find("locations", "id", id);
        if (loc == null) {
            return obj("booError", true);
        }
        List<String> present = ids(p.get("items_present")), missing = ids(p.get("items_missing"));
        for (String itemId : present) {
            JSONObject it = item("itemid", itemId);
            if (it != null) {
                move(it, id);
                found(it);
            }
        }
        for (String itemId : missing) {
            JSONObject it = item("itemid", itemId);
            if (it != null) {
                missing(it, "Not found at audit of " + loc.getString("name"));
            }
        }
        for (String pair : ids(p.get("item_conditions"))) {
            String[] parts = pair.split(":");
            JSONObject it = item("itemid", parts[0]);
            if (it != null && parts.length > 1 && !condition(parts[1], "").isEmpty()
                    && !parts[1].equals(it.getString("condition"))) {
                setCondition(it, parts[1], "", new JSONArray());
            }
        }
        loc.put("lastlocationauditdate", today(DMY)).put("lastauditpresentitemcount", "" + present.size())
                .put("lastauditmissingitemcount", "" + missing.size());
        return obj("booError", false);
    }

    private JSONObject documentUpload(Map<String, String> p) throws JSONException {
        List<JSONObject> targets = new ArrayList<>();
        for (String id : ids(p.get("item_id"))) {
            JSONObject it = item("itemid", id);
            if (it != null) {
                targets.add(it);
            }
        }
        if (targets.isEmpty() || value(p, "item_pdf_data_1").trim().isEmpty()) {
            return obj("booError", true, "msg", "Unable to upload the document.");
        }
        for (String name : strings(storePdfs(p))) {
            for (JSONObject it : targets) {
                if (!strings(it.getJSONArray("pdf_name")).contains(name)) {
                    it.getJSONArray("pdf_name").put(name);
                }
            }
        }
        return obj("booError", false, "msg", "File Uploaded Successfully!");
    }

    private JSONObject itemTicket(String id, Map<String, String> p) throws JSONException {
        JSONObject it = item("itemid", id);
        if (it == null) {
            return obj("message", "Item not found.");
        }
        newTicket(it, value(p, "severity"), value(p, "status_id"), value(p, "job_notes"), storePhotos(p));
        return obj("message", "Ticket Sent");
    }

    private JSONObject itemCondition(String id, Map<String, String> p) throws JSONException {
        JSONObject it = item("itemid", id);
        String condition = condition(p.get("item_condition"), "");
        if (it == null || condition.isEmpty()) {
            return obj("Message", "");
        }
        setCondition(it, condition, value(p, "notes"), storePhotos(p));
        return obj("Message", "Condition updated");
    }

    private JSONObject itemPat(String id, Map<String, String> p) throws JSONException {
        JSONObject it = item("itemid", id);
        if (it == null || !given(p.get("pattest_status"))) {
            return obj("Message", "");
        }
        it.put("pattest_status", p.get("pattest_status")).put("pattest_date", value(p, "pattest_date"));
        return obj("Message", "Electrical test saved");
    }

    private JSONObject archiveItems(Map<String, String> p) throws JSONException {
        boolean remove = "Remove".equalsIgnoreCase(p.get("archive_action"));
        int done = 0;
        for (String id : ids(p.get("item_id"))) {
            JSONObject it = item("itemid", id);
            if (it != null) {
                it.put(remove ? "removed" : "itemstatusid", remove ? "1" : statusId("Archived"))
                        .put("archive_reason", value(p, "reason_id"));
                done++;
            }
        }
        return done == 0 ? obj("booError", true, "msg", "No items found.")
                : obj("booError", false, "msg", remove ? "Items Removed!" : "Items Archived!");
    }

    // ---- reply shapes ----

    private JSONObject itemJson(JSONObject it) throws JSONException {
        JSONObject o = copy(it, new JSONObject(), "itemid barcode serial_number model notes manufacturer categoryid siteid "
                + "locationid owner_now owner_since location_since added_date userid value current_value quantity "
                + "purchase_date warranty_date replace_date pattest_date pattest_status itemstatusid supplier");
        String itemName = field("itemNames", "id", it.getString("manu"), "item_manu_name");
        String condition = condition(it.getString("condition"));
        String photo = it.getString("photopath");
        String supplier = field("suppliers", "supplier_id", it.getString("supplier"), "supplier_name");
        JSONObject loc = find("locations", "id", it.getString("locationid"));
        String userId = it.getString("userid");
        String lastFault = "", openFault = "";
        for (JSONObject t : where("tickets", "itemid", it.getString("itemid"))) {
            lastFault = t.getString("dt");
            openFault = t.getString("fix_date").isEmpty() ? t.getString("dt") : openFault;
        }
        JSONObject test = null;
        for (JSONObject h : where("compliancehistory", "itemid", it.getString("itemid"))) {
            test = h;
        }
        JSONArray pdfs = new JSONArray();
        for (String name : strings(it.getJSONArray("pdf_name"))) {
            pdfs.put(obj("pdf_name", name));
        }
        JSONArray custom = new JSONArray();
        JSONObject category = find("categories", "id", it.getString("categoryid"));
        for (JSONObject f : category == null ? new ArrayList<JSONObject>() : list(category.getJSONArray("custom_fields"))) {
            custom.put(copy(f, new JSONObject(), "id account_id field_name field_value")
                    .put("content", it.getJSONObject("custom").optString(f.getString("id"))));
        }
        return o.put("manufacturer_name", field("arrManufaturer", "id", it.getString("manufacturer"), "manufacturer_name"))
                .put("item_manu", itemName).put("item_manu_name", itemName)
                .put("categoryname", category == null ? "" : category.getString("name"))
                .put("sitename", field("sites", "id", it.getString("siteid"), "name"))
                .put("locationname", loc == null ? "" : loc.getString("name")).put("location_now", it.getString("locationid"))
                .put("owner_name", field("owners", "id", it.getString("owner_now"), "owner_name"))
                .put("userfirstname", field("users", "userid", userId, "firstname"))
                .put("userlastname", field("users", "userid", userId, "lastname"))
                .put("usernickname", field("users", "userid", userId, "nickname"))
                .put("logfirstname", field("users", "userid", userId, "firstname"))
                .put("loglastname", field("users", "userid", userId, "lastname"))
                .put("itemstatusname", field("arrItemStatuses", "statusid", it.getString("itemstatusid"), "statusname"))
                .put("condition_id", it.getString("condition"))
                .put("itemconditionname", condition).put("condition_name", condition)
                .put("itemphotoid", photo.isEmpty() ? "" : it.getString("itemid"))
                .put("itemphototitle", fileName(photo)).put("itemphotopath", photo).put("photopath", photo)
                .put("supplier_name", supplier).put("suppliers_title", supplier)
                .put("pdf_name", pdfs).put("custom_field", custom)
                .put("age_of_assets", age(it.getString("purchase_date"), DMY))
                .put("timeincondition", age(it.getString("condition_since"), YMD))
                .put("lastfault", lastFault.isEmpty() ? "N/A" : lastFault).put("fault_date", openFault)
                .put("lastcompliancecheck", test == null ? "N/A" : test.getString("test_date"))
                .put("complianceresult", test == null ? "N/A" : "1".equals(test.getString("result")) ? "Pass" : "Fail")
                .put("lastlocationauditdate", loc == null ? "" : loc.getString("lastlocationauditdate"))
                .put("lastauditpresentitemcount", loc == null ? "" : loc.getString("lastauditpresentitemcount"))
                .put("lastauditmissingitemcount", loc == null ? "" : loc.getString("lastauditmissingitemcount"));
    }

    private JSONObject ticketJson(JSONObject t) throws JSONException {
        JSONArray photos = new JSONArray();
        List<String> names = new ArrayList<>();
        for (String path : strings(t.getJSONArray("photos"))) {
            photos.put(obj("path", path, "file_name", fileName(path)));
            names.add(fileName(path));
        }
        String userId = t.getString("user_id");
        return copy(t, new JSONObject(), "ticket_id itemid severity jobnote order_no fix_code reason_code ticket_action "
                + "user_id dt date fix_date status")
                .put("id", t.getString("ticket_id")).put("account_id", "1")
                .put("photoid", names.isEmpty() ? "" : names.get(0)).put("photoids", String.join(";", names))
                .put("username", field("users", "userid", userId, "username"))
                .put("firstname", field("users", "userid", userId, "firstname"))
                .put("lastname", field("users", "userid", userId, "lastname"))
                .put("statusname", field("arrItemStatuses", "statusid", t.getString("status"), "statusname"))
                .put("notesData", t.getJSONArray("notesData")).put("photo_details", photos);
    }

    private JSONObject conditionJson(JSONObject h, JSONObject it) throws JSONException {
        JSONArray photos = new JSONArray();
        for (String path : strings(h.getJSONArray("photos"))) {
            photos.put(obj("path", path, "file_name", fileName(path)));
        }
        String userId = h.getString("userid");
        return copy(h, new JSONObject(), "condition_now date notes current_date enddate")
                .put("condition", condition(h.getString("condition_now"))).put("barcode", it.getString("barcode"))
                .put("firstname", field("users", "userid", userId, "firstname"))
                .put("lastname", field("users", "userid", userId, "lastname"))
                .put("purchase_date", it.getString("purchase_date")).put("warranty_date", it.getString("warranty_date"))
                .put("replace_date", it.getString("replace_date"))
                .put("path", photos.length() == 0 ? "" : h.getJSONArray("photos").getString(0))
                .put("photodetails", photos);
    }

    private JSONObject testJson(JSONObject h, JSONObject it) throws JSONException {
        JSONObject item = itemJson(it);
        return new JSONObject(h.toString()).put("test_item_id", it.getString("itemid"))
                .put("barcode", item.getString("barcode")).put("manufacturer", item.getString("manufacturer_name"))
                .put("model", item.getString("model")).put("serial_number", item.getString("serial_number"))
                .put("location_name", item.getString("locationname")).put("owner_name", item.getString("owner_name"))
                .put("site_name", item.getString("sitename")).put("total_tasks", "" + h.getJSONArray("tasks").length());
    }

    private JSONObject checkJson(JSONObject c) throws JSONException {
        JSONArray tasks = new JSONArray();
        for (String task : strings(c.getJSONArray("tasks"))) {
            tasks.put(obj("task_name", task));
        }
        return obj("compliance", copy(c, new JSONObject(), "test_type test_type_name due_date manager_of_check"),
                "tasks", tasks);
    }

    /** Union of a due entry and a service definition. */
    private JSONObject serviceJson(JSONObject s) throws JSONException {
        JSONObject it = find("items", "itemid", s.getString("item_id"));
        String manager = s.getString("manager_id"), submanager = s.getString("submanager_id");
        return copy(s, new JSONObject(), "service_id service_name service_type item_id frequency_id start_date due_date "
                + "last_service_check manager_id submanager_id action signature photo_check note_field active "
                + "create_date logged_by")
                .put("id", s.getString("service_id")).put("frequency", frequency(s).getString("name"))
                .put("category_id", it.getString("categoryid")).put("account_id", "1")
                .put("ser_itemname", field("itemNames", "id", it.getString("manu"), "item_manu_name"))
                .put("ser_catname", field("categories", "id", it.getString("categoryid"), "name"))
                .put("manfirstname", field("users", "userid", manager, "firstname"))
                .put("manlastname", field("users", "userid", manager, "lastname"))
                .put("subfirstname", field("users", "userid", submanager, "firstname"))
                .put("sublastname", field("users", "userid", submanager, "lastname"));
    }

    /** service_Due rows: all of them ("-1"), or ("0") those the user manages. */
    private JSONArray serviceRows(String which, String userId, List<JSONObject> items) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject it : items) {
            for (JSONObject s : where("services", "item_id", it.getString("itemid"))) {
                if (!isDue(s)) {
                    continue;
                }
                if ("0".equals(which) && !userId.equals(s.getString("manager_id"))
                        && !userId.equals(s.getString("submanager_id"))) {
                    continue;
                }
                JSONObject row = itemJson(it), service = serviceJson(s);
                for (String key : service.keySet()) {
                    row.put(key, service.get(key));
                }
                rows.put(row.put("item_manu", it.getString("manu")).put("site", it.getString("siteid"))
                        .put("photo_id", row.getString("itemphotoid")).put("userphotopath", row.getString("photopath"))
                        .put("userphototitle", row.getString("itemphototitle")));
            }
        }
        return rows;
    }

    private JSONObject logCheck(JSONObject it) throws JSONException {
        JSONArray overdue = new JSONArray(), due = new JSONArray();
        String today = today(YMD);
        for (JSONObject s : where("services", "item_id", it.getString("itemid"))) {
            String date = s.getString("due_date");
            if (!isDue(s)) {
                continue;
            }
            (!date.isEmpty() && date.compareTo(today) < 0 ? overdue : due).put(serviceJson(s));
        }
        return obj("item_detail", itemJson(it), "service_overdue", overdue, "service_due", due);
    }

    // ---- data ----

    private static InputStream resource(String name) {
        return StubServer.class.getResourceAsStream("/stubserver/" + name);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return o;
    }

    private static JSONObject copy(JSONObject from, JSONObject to, String keys) throws JSONException {
        for (String key : keys.split(" ")) {
            to.put(key, from.optString(key));
        }
        return to;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            l.add(array.getJSONObject(i));
        }
        return l;
    }

    private List<JSONObject> list(String table) throws JSONException {
        return list(db.getJSONArray(table));
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            l.add(array.getString(i));
        }
        return l;
    }

    private static JSONArray jsonArray(String text) throws JSONException {
        return new JSONArray(text == null || text.trim().isEmpty() ? "[]" : text);
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject o : list(table)) {
            if (o.optString(key).equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    private List<JSONObject> where(String table, String key, String value) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : list(table)) {
            if (o.getString(key).equals(value)) {
                l.add(o);
            }
        }
        return l;
    }

    private String field(String table, String key, String value, String field) throws JSONException {
        JSONObject o = find(table, key, value);
        return o == null ? "" : o.optString(field);
    }

    private String nextId(String table, String key) throws JSONException {
        int max = 0;
        for (JSONObject o : list(table)) {
            max = Math.max(max, Integer.parseInt(o.getString(key)));
        }
        return "" + (max + 1);
    }

    private JSONObject findUser(String username, String password) throws JSONException {
        for (JSONObject u : list("users")) {
            if (username != null && u.getString("username").equalsIgnoreCase(username.trim())
                    && u.getString("password").equalsIgnoreCase(password)) {
                return u;
            }
        }
        return null;
    }

    private List<JSONObject> items() throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject it : list("items")) {
            if (!it.has("removed") && !it.has("archive_reason")) {
                l.add(it);
            }
        }
        return l;
    }

    private JSONObject item(String key, String value) throws JSONException {
        for (JSONObject it : items()) {
            if (it.getString(key).equalsIgnoreCase(value == null ? null : value.trim())) {
                return it;
            }
        }
        return null;
    }

    /** Items matching the search filters; -1 or empty means no filter. */
    private List<JSONObject> search(Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject it : items()) {
            JSONObject o = itemJson(it);
            String barcode = p.get("barcode_id");
            String text = o.getString("barcode") + " " + o.getString("serial_number") + " " + o.getString("model") + " "
                    + o.getString("notes") + " " + o.getString("item_manu_name") + " " + o.getString("manufacturer_name")
                    + " " + o.getString("categoryname") + " " + o.getString("locationname") + " " + o.getString("owner_name");
            // a location barcode given as barcode_id (after Search Location) matches the items at that location
            if (is(p, "category_id", it, "categoryid") && is(p, "site_id", it, "siteid") && is(p, "location_id", it, "locationid")
                    && is(p, "owner_id", it, "owner_now") && is(p, "item_manu", it, "manu")
                    && is(p, "manufacturer", it, "manufacturer")
                    && contains(p.get("serial_no"), it.getString("serial_number")) && contains(p.get("freetext"), text)
                    && (contains(barcode, it.getString("barcode"))
                        || barcode.trim().equalsIgnoreCase(field("locations", "id", it.getString("locationid"), "barcode")))) {
                found.add(it);
            }
        }
        return found;
    }

    private static boolean given(String value) {
        return value != null && !value.trim().isEmpty() && !value.trim().equals("-1");
    }

    private static boolean is(Map<String, String> p, String param, JSONObject it, String key) {
        return !given(p.get(param)) || p.get(param).trim().equals(it.optString(key));
    }

    private static boolean contains(String wanted, String text) {
        return !given(wanted) || text.toLowerCase(Locale.ROOT).contains(wanted.trim().toLowerCase(Locale.ROOT));
    }

    private static String value(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static List<String> ids(String csv) {
        List<String> l = new ArrayList<>();
        for (String id : (csv == null ? "" : csv).split(",")) {
            if (!id.trim().isEmpty()) {
                l.add(id.trim());
            }
        }
        return l;
    }

    private static String today(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    private static String age(String date, String pattern) {
        try {
            Period age = Period.between(LocalDate.parse(date, DateTimeFormatter.ofPattern(pattern)), LocalDate.now());
            return age.getYears() + " years " + age.getMonths() + " months";
        } catch (DateTimeException e) {
            return "N/A";
        }
    }

    private static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String fullName(JSONObject u) throws JSONException {
        return u.getString("firstname") + " " + u.getString("lastname");
    }

    private static String condition(String id) {
        for (String[] c : CONDITIONS) {
            if (c[0].equals(id)) {
                return c[1];
            }
        }
        return "";
    }

    /** The given condition id if it is one, else the fallback. */
    private static String condition(String id, String fallback) {
        return condition(id).isEmpty() ? fallback : id;
    }

    private String statusId(String name) throws JSONException {
        return field("arrItemStatuses", "statusname", name, "statusid");
    }

    private JSONObject frequency(JSONObject service) throws JSONException {
        return db.getJSONObject("frequencies").getJSONObject(service.getString("frequency_id"));
    }

    /** The item's service history records, without their answers. */
    private List<JSONObject> serviceHistoryOf(JSONObject it) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject h : where("servicehistory", "itemid", it.getString("itemid"))) {
            JSONObject record = new JSONObject(h.toString());
            record.remove("answers");
            l.add(record);
        }
        return l;
    }

    /** A check or service is due within the next 30 days, or overdue. */
    private static boolean isDue(JSONObject check) throws JSONException {
        return check.getString("due_date").compareTo(LocalDate.now().plusDays(30).toString()) <= 0;
    }

    /** Open tickets of the item, or of every item when it is null. */
    private List<JSONObject> openTickets(JSONObject it) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : list("tickets")) {
            if (t.getString("fix_date").isEmpty() && item("itemid", t.getString("itemid")) != null
                    && (it == null || t.getString("itemid").equals(it.getString("itemid")))) {
                l.add(t);
            }
        }
        return l;
    }

    private void newTicket(JSONObject it, String severity, String status, String jobnote, JSONArray photos)
            throws JSONException {
        String now = today(NOW);
        JSONObject t = obj("ticket_id", nextId("tickets", "ticket_id"), "itemid", it.getString("itemid"),
                "severity", severity, "jobnote", jobnote, "order_no", "", "fix_code", "", "reason_code", "",
                "ticket_action", "Report", "user_id", user.getString("userid"), "dt", now, "date", now, "fix_date", "",
                "status", status, "photos", photos, "notesData", new JSONArray());
        note(t, "Report", jobnote, "", "");
        db.getJSONArray("tickets").put(t);
        if (given(status)) {
            it.put("itemstatusid", status);
        }
    }

    private void note(JSONObject t, String action, String jobnote, String reasonCode, String fixCode) throws JSONException {
        String now = today(NOW);
        t.getJSONArray("notesData").put(obj("jobnote", jobnote, "date", now, "firstname", user.getString("firstname"),
                "lastname", user.getString("lastname"), "severity", t.getString("severity"), "reason_code", reasonCode,
                "fix_code", fixCode, "action", action));
        t.put("date", now).put("ticket_action", action);
    }

    /** Closes the ticket; an item in the ticket's status takes that of its latest open ticket, or OK. */
    private void close(JSONObject t, String fixCode) throws JSONException {
        t.put("fix_date", today(NOW)).put("fix_code", fixCode);
        JSONObject it = item("itemid", t.getString("itemid"));
        if (it != null && it.getString("itemstatusid").equals(t.getString("status"))) {
            String status = statusId("OK");
            for (JSONObject open : openTickets(it)) {
                status = open.getString("status");
            }
            it.put("itemstatusid", status);
        }
    }

    private void found(JSONObject it) throws JSONException {
        for (JSONObject t : openTickets(it)) {
            if (t.getString("status").equals(statusId("Missing"))) {
                note(t, "Fix", "Found", "", "Found Asset");
                close(t, "Found Asset");
            }
        }
    }

    private void missing(JSONObject it, String jobnote) throws JSONException {
        String status = statusId("Missing");
        for (JSONObject t : openTickets(it)) {
            if (t.getString("status").equals(status)) {
                return;
            }
        }
        newTicket(it, "Normal", status, jobnote, new JSONArray());
    }

    private void setCondition(JSONObject it, String condition, String notes, JSONArray photos) throws JSONException {
        for (JSONObject h : list("conditionhistory")) {
            if (h.getString("itemid").equals(it.getString("itemid")) && h.getString("enddate").isEmpty()) {
                h.put("enddate", today(YMD));
            }
        }
        db.getJSONArray("conditionhistory").put(obj("itemid", it.getString("itemid"), "condition_now", condition,
                "date", today(YMD), "userid", user.getString("userid"), "notes", notes, "current_date", today(DMY),
                "enddate", "", "photos", photos));
        it.put("condition", condition).put("condition_since", today(YMD));
    }

    private void own(JSONObject it, String ownerId) throws JSONException {
        if (given(ownerId) && !ownerId.equals(it.getString("owner_now"))) {
            it.put("owner_now", ownerId).put("owner_since", today(YMD));
        }
    }

    private void move(JSONObject it, String locationId) throws JSONException {
        JSONObject loc = find("locations", "id", locationId);
        if (loc != null && !loc.getString("id").equals(it.getString("locationid"))) {
            it.put("locationid", loc.getString("id")).put("siteid", loc.getString("location_site_id"))
                    .put("location_since", today(YMD));
        }
    }

    private static void customValues(Map<String, String> p, JSONObject it) throws JSONException {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().matches("\\d+")) {
                it.getJSONObject("custom").put(e.getKey(), e.getValue());
            }
        }
    }

    /** The id of the named entry, adding it when a new name is given instead of an id. */
    private String named(String table, String key, String id, String name) throws JSONException {
        if (given(id)) {
            return id;
        }
        if (!given(name)) {
            return "";
        }
        JSONObject o = find(table, key, name.trim());
        if (o == null) {
            o = obj("id", nextId(table, "id"), key, name.trim());
            db.getJSONArray(table).put(o);
        }
        return o.getString("id");
    }

    private String supplier(String id, String name) throws JSONException {
        if (!given(name)) {
            return given(id) ? id : "";
        }
        JSONObject s = find("suppliers", "supplier_name", name.trim());
        if (s == null) {
            s = new JSONObject();
            for (String key : list("suppliers").get(0).keySet()) {
                s.put(key, "");
            }
            s.put("supplier_id", nextId("suppliers", "supplier_id")).put("account_id", "1")
                    .put("supplier_name", name.trim()).put("supplier_title", name.trim()).put("type", "supplier");
            db.getJSONArray("suppliers").put(s);
        }
        return s.getString("supplier_id");
    }

    // ---- uploads ----

    private String storeImage(String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return "";
        }
        String path = "uploads/u" + (++uploads) + ".png";
        files.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    private JSONArray storePhotos(Map<String, String> p) {
        JSONArray paths = new JSONArray();
        for (int i = 1; p.containsKey("item_image_data_" + i); i++) {
            String path = storeImage(p.get("item_image_data_" + i));
            if (!path.isEmpty()) {
                paths.put(path);
            }
        }
        return paths;
    }

    private JSONArray storePdfs(Map<String, String> p) {
        JSONArray names = new JSONArray();
        int count = given(p.get("document_count")) ? Integer.parseInt(p.get("document_count").trim()) : 0;
        for (int i = 1; i <= count; i++) {
            String name = value(p, "pdf_name_" + i).replaceAll("[,/\\\\]", "_").trim();
            if (name.isEmpty()) {
                name = "Document_" + (++uploads);
            }
            if (!name.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                name += ".pdf";
            }
            files.put(PDF_DIR + name, Base64.getMimeDecoder().decode(value(p, "item_pdf_data_" + i)));
            names.put(name);
        }
        return names;
    }
}
