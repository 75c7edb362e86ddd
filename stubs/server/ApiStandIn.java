// Stand-in for the app's two API servers (the member-card web service
// https://www.member-card.example/memberservice/pc/webservice/app/<api>/<version>?svid=<svid> and the
// gateway https://gw.app-gateway.example/API/ls/<api>), which can't be reached from here.
// It answers every API with XML built from members.properties: it checks the login ID and password,
// issues and checks session ids, checks one-time passwords and SMS codes against the member's or the phone's
// code, and answers bad input (and a member's login that the data refuses) with the API's own error codes. What a member saves
// through a saving API ("save.<api>" in members.properties) comes back in that member's later answers. It
// remembers which devices agreed to the terms of use, and serves the plain files of stubs/server/files under /files/.
// Run: java stubs/server/ApiStandIn.java [port (0 = free)] [members.properties]; it prints
// "ApiStandIn listening on http://127.0.0.1:<port>". Point the app at it with -Depos.api.url=<that URL>.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ApiStandIn {
    /** Header that carries the Base64 IV of the encrypted request fields. */
    private static final String IV_HEADER = "X-lifestyle0101-vi";
    /** APIs that need no session: startup, masters, login and logs. */
    private static final String PUBLIC_APIS = " get_version_mst get_startup_init_judgment get_general_startup_read_mst"
        + " get_general_menu_startup_read_mst get_menu_mst get_badge_mst get_login_status prelogincert_way prelogincert_img"
        + " login_first login_eposid login_apppw login_auto eposnet_tmpid post_log_record deviceinfo_sync set_push_tap"
        + " set_login_status apply_result_regist nonmemberotp_send nonmemberotp_cert immdtuse_rcptnnum priterix_rcptnnum"
        + " priterix_token immdtuse_token regist_user_action_history ";

    private final Properties data = new Properties();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Devices (uuid) that agreed to the terms of use through set_login_status; ${terms_agreed} answers it. */
    private final Set<String> agreed = ConcurrentHashMap.newKeySet();
    /** The phone number that each device (uuid) last had a code sent to (tel_num1..3 of nonmemberotp_send). */
    private final Map<String, String> phones = new ConcurrentHashMap<>();
    /** Fields saved through a saving API, by "<member> <key field> <key value>". */
    private final Map<String, List<Element>> saved = new ConcurrentHashMap<>();
    private final byte[][] keys;
    /** Plain files that answers link to (images, archives): the folder "files" beside members.properties, served under /files/. */
    private final Path files;
    /** Its own address (http://127.0.0.1:<port>); ${stand_in} answers it, for files that the app fetches without its API client (Glide). */
    private String self = "";

    private ApiStandIn(Path members) throws IOException {
        try (Reader r = Files.newBufferedReader(members, StandardCharsets.UTF_8)) {
            data.load(r);
        }
        files = members.toAbsolutePath().resolveSibling("files").normalize();
        // The app's key resource (lines joined, armor lines dropped), tried as its text and as Base64.
        Path keyFile = members.resolveSibling(data.getProperty("key.file", "none"));
        String text = Files.exists(keyFile) ? String.join("", Files.readAllLines(keyFile)).replaceAll("-----[^-]*-----", "") : "";
        byte[] decoded;
        try {
            decoded = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            decoded = new byte[0];
        }
        keys = new byte[][] {text.getBytes(StandardCharsets.UTF_8), decoded};
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port); stop it with HttpServer.stop(0). */
    public static HttpServer start(int port, Path members) throws IOException {
        ApiStandIn standIn = new ApiStandIn(members);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        standIn.self = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", standIn::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path members = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "server", "members.properties");
        HttpServer server = start(port, members);
        System.out.println("ApiStandIn listening on http://127.0.0.1:" + server.getAddress().getPort());
        System.out.flush();
    }

    private void handle(HttpExchange ex) throws IOException {
        String asked = ex.getRequestURI().getPath();
        Path file = asked.startsWith("/files/") ? files.resolve(asked.substring(7)).normalize() : null;
        if (file != null && file.startsWith(files) && Files.isRegularFile(file)) {
            byte[] bytes = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", asked.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
            return;
        }
        String xml;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m = Pattern.compile("/(?:memberservice/pc/webservice/app|API/ls)/([a-z0-9_]+)").matcher(path);
            if (!m.find()) {
                status = 404;
                xml = "<error/>";
            } else {
                Element request = readRequest(ex.getRequestBody());
                xml = answer(m.group(1), readFields(request), request, ex.getRequestHeaders().getFirst(IV_HEADER));
            }
        } catch (Exception e) {
            status = 500;
            xml = "<error>" + esc(String.valueOf(e)) + "</error>";
        }
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml;charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Builds the answer of one API from the request fields (encrypted ones already decrypted). */
    private String answer(String api, Map<String, String> in, Element request, String iv) throws Exception {
        for (Map.Entry<String, String> e : in.entrySet()) {
            e.setValue(decrypt(e.getValue(), iv));
        }
        String device = in.getOrDefault("uuid", "");
        if (api.equals("set_login_status") && "true".equals(in.get("first_terms_agreement_flag"))) {
            agreed.add(device);
        }
        in.putIfAbsent("terms_agreed", String.valueOf(agreed.contains(device)));
        in.put("stand_in", self);
        String member = null;
        String session = in.get("login_session_id");
        if (api.equals("login_first") || api.equals("login_eposid")) {
            member = find("login_id", in.get("user_id"));
            if (member == null || !data.getProperty(member + ".password").equals(in.get("password"))) {
                return error(api, "0201", data.getProperty("error.0201"));
            }
        } else if (api.equals("login_apppw")) {
            member = find("scrambled_cust_num", in.get("scrambled_cust_num"));
            if (member == null || !data.getProperty(member + ".passcode", "").equals(in.get("apppw"))) {
                return error(api, "0102", data.getProperty("error.0102"));
            }
        } else if (api.equals("login_auto")) {
            member = find("scrambled_cust_num", in.get("scrambled_cust_num"));
            if (member == null) {
                return error(api, "0401", data.getProperty("error.0401"));
            }
        } else if (session != null && !PUBLIC_APIS.contains(" " + api + " ")) {
            member = sessions.get(session);
            if (member == null) {
                return error(api, "0401", data.getProperty("error.0401"));
            }
        } else if (in.get("scrambled_cust_num") != null) {
            member = find("scrambled_cust_num", in.get("scrambled_cust_num"));
        }
        // "<member>.error.<api>=<detail code> [<field>]": the member's call of that API ends in that error, unless it sends
        // <field> holding the member's value of it ("<member>.<field>"; any value where the member has none).
        String[] failure = (member == null ? "" : data.getProperty(member + ".error." + api, "")).split(" ");
        String sent = failure.length < 2 ? "" : in.getOrDefault(failure[1], "");
        if (!failure[0].isEmpty() && (sent.isEmpty() || !sent.equals(data.getProperty(member + "." + failure[1], sent)))) {
            return error(api, failure[0], data.getProperty("error." + failure[0]));
        }
        if (in.containsKey("tel_num1")) {
            phones.put(device, in.get("tel_num1") + in.get("tel_num2") + in.get("tel_num3"));
        }
        // "check.<api>=<field> <detail code>": the code sent in <field> must be the member's ("<member>.code") or, with
        // no member, the phone's ("phone.<number>.code": the tel_num sent, else the number the device's code went to).
        // A request without <field> (a read of the same API) is not checked.
        String[] check = data.getProperty("check." + api, "").split(" ");
        if (check.length == 2 && in.containsKey(check[0])) {
            String held = member != null ? data.getProperty(member + ".code")
                : data.getProperty("phone." + in.getOrDefault("tel_num", phones.get(device)) + ".code");
            if (held == null || !held.equals(in.get(check[0]))) {
                return error(api, check[1], data.getProperty("error." + check[1]));
            }
        }
        if (member != null && (session == null || !sessions.containsKey(session))) {
            session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, member);
        }
        // "save.<api>=<key field> <field> ...": the member's record with that key (the value sent, or the member's own)
        // gets these fields as sent, beside the fields that other APIs saved under the same key.
        String[] save = data.getProperty("save." + api, "").split(" ");
        if (member != null && !value(save[0], member, in).isEmpty()) {
            String key = member + " " + save[0] + " " + value(save[0], member, in);
            List<Element> fields = new ArrayList<>(saved.getOrDefault(key, List.of()));
            for (int i = 1; i < save.length; i++) {
                NodeList field = request.getElementsByTagName(save[i]);
                if (field.getLength() > 0) {
                    String name = save[i];
                    fields.removeIf(f -> f.getNodeName().equals(name));
                    fields.add((Element) field.item(0));
                }
            }
            saved.put(key, fields);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(api).append("_response>")
            .append("<result_code>0</result_code><detail_code></detail_code><error_message></error_message>")
            .append("<request_id>").append(UUID.randomUUID()).append("</request_id>");
        if (session != null && member != null) {
            sb.append("<login_session_id>").append(session).append("</login_session_id>");
        }
        // "by.<api>=<field> ...": the answer for the values sent in these fields ("api.<api>.<value>[.<value>]", the more
        // values the sooner), or for a key that the member saved under <field> (what the member registered, e.g. a read popup),
        // comes before the API's own. "as.<api>=<other api>": the API answers as the other does.
        List<String> names = new ArrayList<>(List.of(data.getProperty("as." + api, api)));
        for (String field : data.getProperty("by." + api, "").split(" ")) {
            String stem = names.get(0);
            for (String key : saved.keySet()) {
                if (in.get(field) == null && key.startsWith(member + " " + field + " ")) {
                    names.add(0, stem + "." + key.substring(member.length() + field.length() + 2));
                }
            }
            if (in.get(field) != null) {
                names.add(0, stem + "." + in.get(field));
            }
        }
        String template = null;
        for (String name : names) {
            template = template != null || member == null ? template : data.getProperty(member + ".api." + name);
            template = template != null ? template : data.getProperty("api." + name);
        }
        // "day.<api>=<field> <list field> <row> <row field>": a read of one day (<field> sent, <list field> not) keeps of the
        // answer's <row>s those whose <row field> is the day sent (a calendar day's diary entries, of the member's list).
        String[] day = data.getProperty("day." + api, "- -").split(" ");
        if (template != null && in.containsKey(day[0]) && !in.containsKey(day[1])) {
            template = Pattern.compile("<" + day[2] + ">.*?</" + day[2] + ">").matcher(template).replaceAll(row ->
                row.group().contains("<" + day[3] + ">" + in.get(day[0]) + "</") ? Matcher.quoteReplacement(row.group()) : "");
        }
        sb.append(fill(template != null ? template : "", member, in));
        return withSaved(member, sb.append("</").append(api).append("_response>").toString());
    }

    /** Gives each record of an answer whose key field holds a key the member saved under the fields saved with it. */
    private String withSaved(String member, String xml) throws Exception {
        Document doc = null;
        for (Map.Entry<String, List<Element>> e : saved.entrySet()) {
            String[] key = e.getKey().split(" ", 3);
            if (!key[0].equals(member) || !xml.contains("<" + key[1] + ">" + esc(key[2]) + "</" + key[1] + ">")) {
                continue;
            }
            doc = doc != null ? doc : parse(xml.getBytes(StandardCharsets.UTF_8)).getOwnerDocument();
            NodeList keys = doc.getElementsByTagName(key[1]);
            for (int i = 0; i < keys.getLength(); i++) {
                if (!keys.item(i).getTextContent().equals(key[2])) {
                    continue;
                }
                Element record = (Element) keys.item(i).getParentNode();
                for (Element field : e.getValue()) {
                    Node old = record.getElementsByTagName(field.getNodeName()).item(0);
                    Node kept = completed(doc, field);
                    if (old != null) {
                        old.getParentNode().replaceChild(kept, old);
                    } else {
                        record.appendChild(kept);
                    }
                }
            }
        }
        if (doc == null) {
            return xml;
        }
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    /**
     * A saved list's row takes the fields that it wasn't sent with from the answer's row of the same name whose first
     * field is the same (a footer slot sent as menu_id and menu_sort_order gets its menu's status and type).
     */
    private static Node completed(Document doc, Element field) {
        Node kept = doc.importNode(field, true);
        for (Node row = kept.getFirstChild(); row != null; row = row.getNextSibling()) {
            Node id = row.getFirstChild();
            NodeList same = id instanceof Element ? doc.getElementsByTagName(id.getNodeName()) : null;
            for (int i = 0; same != null && i < same.getLength(); i++) {
                Node other = same.item(i).getParentNode();
                if (!other.getNodeName().equals(row.getNodeName()) || other.getFirstChild() != same.item(i)
                    || !same.item(i).getTextContent().equals(id.getTextContent())) {
                    continue;
                }
                for (Node f = other.getFirstChild(); f != null; f = f.getNextSibling()) {
                    if (((Element) row).getElementsByTagName(f.getNodeName()).getLength() == 0) {
                        row.appendChild(f.cloneNode(true));
                    }
                }
            }
        }
        return kept;
    }

    private String error(String api, String detailCode, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + api + "_response><result_code>1</result_code><detail_code>"
            + detailCode + "</detail_code><error_message>" + esc(message == null ? "" : message) + "</error_message></"
            + api + "_response>";
    }

    /**
     * Replaces ${field} with the member's value ("<member>.<field>") or else the request's field of that name;
     * ${a-b+c} with the sum of such values or numbers, each added or taken off as its sign says (an empty one counts 0).
     */
    private String fill(String template, String member, Map<String, String> in) {
        Matcher m = Pattern.compile("\\$\\{([a-z0-9_.]+)((?:[-+][a-z0-9_.]+)*)}").matcher(template);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = value(m.group(1), member, in);
            if (!m.group(2).isEmpty()) {
                long sum = number(v);
                for (Matcher term = Pattern.compile("([-+])([a-z0-9_.]+)").matcher(m.group(2)); term.find(); ) {
                    sum += (term.group(1).equals("-") ? -1 : 1) * number(value(term.group(2), member, in));
                }
                v = String.valueOf(sum);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(esc(v)));
        }
        return m.appendTail(sb).toString();
    }

    private String value(String name, String member, Map<String, String> in) {
        String v = member == null ? null : data.getProperty(member + "." + name);
        return v != null ? v : in.getOrDefault(name, name.matches("[0-9]+") ? name : "");
    }

    private static long number(String v) {
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    private String find(String field, String value) {
        for (String member : data.getProperty("members", "").split(",")) {
            if (value != null && value.equals(data.getProperty(member.trim() + "." + field))) {
                return member.trim();
            }
        }
        return null;
    }

    /** Decrypts a value that the app encrypted with the shared key and the request's IV; plain values pass. */
    private String decrypt(String value, String iv) {
        if (iv == null || iv.isEmpty() || value.isEmpty()) {
            return value;
        }
        for (byte[] key : keys) {
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.getDecoder().decode(iv)));
                return new String(c.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8).trim();
            } catch (Exception e) {
                // not this key, or a plain value
            }
        }
        return value;
    }

    private static Element readRequest(InputStream body) throws Exception {
        byte[] bytes = body.readAllBytes();
        return bytes.length == 0 ? null : parse(bytes);
    }

    private static Element parse(byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    private static Map<String, String> readFields(Element root) {
        Map<String, String> fields = new HashMap<>();
        for (Node n = root == null ? null : root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                fields.put(n.getNodeName(), n.getTextContent().trim());
            }
        }
        // The fields of a list's first row (e.g. dividecntchg_info_list's rec_num and pmt_cnt) count as fields too; a single
        // group's fields (item_place's scene_info) do not.
        NodeList all = root == null ? null : root.getElementsByTagName("*");
        for (int i = 0; all != null && i < all.getLength(); i++) {
            Node row = all.item(i).getParentNode();
            if (((Element) all.item(i)).getElementsByTagName("*").getLength() == 0 && row.getParentNode() != root) {
                fields.putIfAbsent(all.item(i).getNodeName(), all.item(i).getTextContent().trim());
            }
        }
        return fields;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
