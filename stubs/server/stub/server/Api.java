// Stand-in replacement for the app's API server, which can't be had: the calls it answers and the state they keep in memory.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Api {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private int seq;

    final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // by UserCode
    final Map<String, String> pending = new HashMap<>(), sent = new HashMap<>(); // one-time codes by mobile or email
    final Map<String, String> app = new LinkedHashMap<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> assets = new HashMap<>(), transactions = new HashMap<>(); // by UserCode
    private final List<Map<String, String>> dashRows = new ArrayList<>(), messages = new ArrayList<>();

    Api() {
        app.putAll(record("ID", "1", "Package", "com.example.xtext", "Code", "1", "Name", "1.0", "Message", "", "Status", "000",
                "TermsUrl", ApiServer.FILES_URL + "terms.html", "Created", now(), "Modified", now()));
    }

    /** A refusal: answered with errorcode "001" and the message. */
    @SuppressWarnings("serial")
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    String call(String name, Map<String, String> f) {
        try {
            return switch (name) {
                case "welcomeUser" -> welcomeUser(f);
                case "resendOTP" -> resendOTP(f);
                case "verifyUser" -> verifyUser(f);
                case "checkApplication" -> checkApplication(f);
                case "getProfile" -> getProfile(f);
                case "updateProfile" -> updateProfile(f);
                case "updateProfilePicture" -> updateProfilePicture(f);
                case "feedback" -> feedback(f);
                case "listAsset" -> listAsset(f);
                case "updateAsset" -> updateAsset(f);
                case "listTransaction" -> listTransaction(f);
                case "updateTransaction" -> updateTransaction(f);
                case "listDashChat" -> listDashChat(f);
                case "updateDashChat" -> updateDashChat(f);
                case "acceptDashChat" -> acceptDashChat(f);
                case "deleteDashChat" -> deleteDashChat(f);
                case "listChat" -> listChat(f);
                case "updateChat" -> updateChat(f);
                case "deleteChat" -> deleteChat(f);
                default -> answer("404", "Unknown API " + name, null);
            };
        } catch (Refused e) {
            return answer("001", e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return answer("500", "Server error: " + e, null);
        }
    }

    // Errors carry no data, so every caller's answer class (CodeMsg, CodeMsgDataArr, CodeMsgDataObj) parses them.
    private String answer(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorcode", code);
        m.put("errormessage", message);
        if (data != null) m.put("data", data);
        return gson.toJson(m);
    }

    private String ok(String message) {
        return answer("000", message, null);
    }

    private String ok(String message, Object data) {
        return answer("000", message, data);
    }

    private static Map<String, String> record(String... keyValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String randomCode() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase(Locale.ROOT);
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String get(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    static String norm(String login) {
        return login.contains("@") ? login.toLowerCase(Locale.ROOT) : login;
    }

    private static String last10(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    // ---- users and sign-in

    private String login(Map<String, String> f) {
        String login = get(f, "Mobile").isEmpty() ? get(f, "Email") : get(f, "Mobile");
        if (login.isEmpty()) throw new Refused("Enter your mobile number or email");
        return norm(login);
    }

    Map<String, String> byLogin(String login) {
        for (Map<String, String> u : users.values())
            if (login.equals(u.get("UserMobile")) || login.equalsIgnoreCase(u.get("UserEmail"))) return u;
        return null;
    }

    private Map<String, String> user(String code) {
        Map<String, String> u = users.get(code);
        if (u == null) throw new Refused("Unknown user, please sign in again");
        return u;
    }

    /** The user as the app sees it: everything but the push token. */
    private static Map<String, String> view(Map<String, String> u) {
        Map<String, String> v = new LinkedHashMap<>(u);
        v.remove("FcmToken");
        return v;
    }

    private void keepToken(Map<String, String> u, Map<String, String> f) {
        if (!get(f, "FcmToken").isEmpty()) u.put("FcmToken", get(f, "FcmToken"));
    }

    private void sendCode(String login) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        pending.put(login, code);
        sent.put(login, code);
        // Stands in for the SMS or mail that would carry the code.
        System.out.println((login.contains("@") ? "[mail] to " : "[sms] to ") + login + ": your code is " + code);
    }

    private String welcomeUser(Map<String, String> f) {
        String login = login(f);
        Map<String, String> u = byLogin(login);
        if (u == null) {
            boolean email = login.contains("@");
            u = record("UserID", next(), "UserName", "", "UserMobile", email ? "" : login, "UserEmail", email ? login : "",
                    "UserCode", "XT" + randomCode(), "UserProfilePicture", "", "UserStatus", "on", "UserAbout", "",
                    "UserProfileHide", "off", "UserFcmPush", "on", "VerifiedMobile", "0", "VerifiedEmail", "0", "FcmToken", "");
            users.put(u.get("UserCode"), u);
        }
        keepToken(u, f);
        sendCode(login);
        return ok("Verification code sent to " + login);
    }

    private String resendOTP(Map<String, String> f) {
        String login = login(f);
        if (byLogin(login) == null) throw new Refused("No user found for " + login);
        sendCode(login);
        return ok("A new code was sent to " + login);
    }

    private String verifyUser(Map<String, String> f) {
        String login = login(f);
        Map<String, String> u = byLogin(login);
        String code = pending.get(login);
        if (u == null || code == null || !code.equals(get(f, "Password"))) throw new Refused("Invalid or expired code");
        pending.remove(login);
        u.put(login.contains("@") ? "VerifiedEmail" : "VerifiedMobile", "1");
        keepToken(u, f);
        return ok("Verified", view(u));
    }

    private String checkApplication(Map<String, String> f) {
        if (!app.get("Package").equals(get(f, "PackageName"))) throw new Refused("Unknown application " + get(f, "PackageName"));
        int version;
        try {
            version = Integer.parseInt(get(f, "VersionCode"));
        } catch (NumberFormatException e) {
            throw new Refused("Invalid version code");
        }
        Map<String, String> a = new LinkedHashMap<>(app);
        boolean current = version >= Integer.parseInt(app.get("Code"));
        a.put("Status", current ? "000" : "001");
        a.put("Message", current ? "Up to date" : "A new version is available, please update");
        return ok("Success", List.of(a));
    }

    private String getProfile(Map<String, String> f) {
        Map<String, String> u = user(get(f, "UserCode"));
        keepToken(u, f);
        if (!get(f, "UserName").isEmpty()) u.put("UserName", get(f, "UserName"));
        return ok("Success", List.of(view(u)));
    }

    private String updateProfile(Map<String, String> f) {
        Map<String, String> u = user(get(f, "UserCode"));
        for (String key : new String[]{"UserProfileHide", "UserFcmPush", "UserAbout"})
            if (f.containsKey(key)) u.put(key, get(f, key));
        return ok("Profile updated", List.of(view(u)));
    }

    private String updateProfilePicture(Map<String, String> f) {
        Map<String, String> u = user(get(f, "UserCode"));
        if (get(f, "File").isEmpty()) throw new Refused("No picture received");
        u.put("UserProfilePicture", get(f, "File"));
        keepToken(u, f);
        return ok("Profile picture updated");
    }

    private String feedback(Map<String, String> f) {
        String id = get(f, "UserID");
        if (users.values().stream().noneMatch(u -> id.equals(u.get("UserID")))) throw new Refused("Unknown user");
        if (get(f, "Feedback").isEmpty()) throw new Refused("Feedback is empty");
        feedback.add(Map.of("UserID", id, "Feedback", get(f, "Feedback"), "Created", now()));
        System.out.println("[feedback] from user " + id + ": " + get(f, "Feedback"));
        return ok("Thank you for your feedback");
    }

    // ---- assets and transactions

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Refused("Invalid amount");
        }
    }

    private Map<String, String> asset(String userCode, String name) {
        for (Map<String, String> a : assets.computeIfAbsent(userCode, k -> new ArrayList<>()))
            if (a.get("Name").equalsIgnoreCase(name)) return a;
        return null;
    }

    private static void add(Map<String, String> asset, BigDecimal amount) {
        asset.put("Amount", money(asset.get("Amount")).add(amount).toPlainString());
    }

    private String listAsset(Map<String, String> f) {
        String code = user(get(f, "UserCode")).get("UserCode");
        List<Map<String, String>> list = assets.computeIfAbsent(code, k -> new ArrayList<>());
        return ok(list.isEmpty() ? "No assets yet" : "Success", list);
    }

    private String updateAsset(Map<String, String> f) {
        Map<String, String> u = user(get(f, "UserCode"));
        String name = get(f, "Name");
        if (name.isEmpty()) throw new Refused("Enter the asset name");
        BigDecimal amount = money(get(f, "Amount"));
        if (asset(u.get("UserCode"), name) != null) throw new Refused("Asset " + name + " already exists");
        assets.get(u.get("UserCode")).add(record("ID", next(), "Name", name, "Amount", amount.toPlainString(), "Status", "on"));
        keepToken(u, f);
        return ok("Asset " + name + " added");
    }

    private String listTransaction(Map<String, String> f) {
        String code = user(get(f, "UserCode")).get("UserCode");
        List<Map<String, String>> list = transactions.computeIfAbsent(code, k -> new ArrayList<>());
        return ok(list.isEmpty() ? "No transactions yet" : "Success", list);
    }

    private String updateTransaction(Map<String, String> f) {
        Map<String, String> u = user(get(f, "UserCode"));
        String code = u.get("UserCode"), type = get(f, "Type");
        Map<String, String> from = asset(code, get(f, "From")), to = null;
        if (from == null) throw new Refused("Unknown asset " + get(f, "From"));
        BigDecimal amount = money(get(f, "Amount"));
        switch (type) {
            case "Spent" -> add(from, amount.negate());
            case "Income" -> add(from, amount);
            case "Transfer" -> {
                to = asset(code, get(f, "To"));
                if (to == null) throw new Refused("Unknown asset " + get(f, "To"));
                add(from, amount.negate());
                add(to, amount);
            }
            default -> throw new Refused("Unknown transaction type " + type);
        }
        transactions.computeIfAbsent(code, k -> new ArrayList<>()).add(record("ID", next(), "UserCode", code, "Type", type,
                "From", from.get("Name"), "To", to == null ? "" : to.get("Name"), "Amount", amount.toPlainString(), "Total", from.get("Amount"),
                "Remark", get(f, "Remark"), "Category", get(f, "Category"), "TransactionDate", get(f, "TransactionDate"),
                "Created", now(), "Modified", now(), "Status", "on", "Url", ""));
        keepToken(u, f);
        return ok(type + " saved");
    }

    // ---- conversations: one row per party (one for a chat with oneself), then the messages

    private Map<String, String> row(String hostCode, String chatCode) {
        for (Map<String, String> r : dashRows)
            if (r.get("HostCode").equals(hostCode) && r.get("ChatCode").equals(chatCode)) return r;
        throw new Refused("No such conversation");
    }

    private void addRow(String host, String guest, String guestName, String chatCode, String status) {
        dashRows.add(record("ID", next(), "HostCode", host, "GuestCode", guest, "GuestName", guestName, "ChatCode", chatCode,
                "Visible", "on", "Status", status, "Modified", now(), "LastMessage", ""));
    }

    /** A row as its owner sees it, with the other party's current details. */
    private Map<String, String> rowView(Map<String, String> r) {
        Map<String, String> v = new LinkedHashMap<>(r);
        Map<String, String> other = users.get(r.get("GuestCode"));
        if (other != null) {
            boolean hidden = "on".equals(other.get("UserProfileHide")) && !other.get("UserCode").equals(r.get("HostCode"));
            if (!other.get("UserName").isEmpty()) v.put("GuestName", other.get("UserName"));
            v.put("GuestMobile", other.get("UserMobile"));
            v.put("UserProfilePicture", hidden ? "" : other.get("UserProfilePicture"));
            v.put("UserAbout", hidden ? "" : other.get("UserAbout"));
            v.put("UserStatus", other.get("UserStatus"));
        }
        return v;
    }

    private String listDashChat(Map<String, String> f) {
        String code = user(get(f, "HostCode")).get("UserCode");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : dashRows)
            if (r.get("HostCode").equals(code) && r.get("Visible").equals("on")) list.add(rowView(r));
        return ok(list.isEmpty() ? "No conversations yet" : "Success", list);
    }

    private String updateDashChat(Map<String, String> f) {
        String host = user(get(f, "HostCode")).get("UserCode");
        Map<String, String> guest = users.get(get(f, "GuestCode"));
        String mobile = last10(get(f, "GuestMobile"));
        if (guest == null && !mobile.isEmpty())
            for (Map<String, String> u : users.values())
                if (mobile.equals(last10(u.get("UserMobile")))) guest = u;
        if (guest == null) throw new Refused("No xText user with number " + get(f, "GuestMobile"));
        String guestCode = guest.get("UserCode");
        for (Map<String, String> r : dashRows) {
            if (r.get("HostCode").equals(host) && r.get("GuestCode").equals(guestCode)) {
                r.put("Visible", "on");
                r.put("Status", "on");
                if (dashRows.stream().noneMatch(o -> o.get("HostCode").equals(guestCode) && o.get("ChatCode").equals(r.get("ChatCode"))))
                    addRow(guestCode, host, "", r.get("ChatCode"), "off");
                return ok("Conversation already open");
            }
        }
        String chatCode = "CH" + randomCode();
        addRow(host, guestCode, get(f, "GuestName"), chatCode, "on");
        if (!guestCode.equals(host)) addRow(guestCode, host, "", chatCode, "off");
        return ok("Conversation opened");
    }

    private String acceptDashChat(Map<String, String> f) {
        Map<String, String> r = row(user(get(f, "HostCode")).get("UserCode"), get(f, "ChatCode"));
        if ("true".equalsIgnoreCase(get(f, "ChatAccept"))) {
            r.put("Status", "on");
            r.put("Visible", "on");
            return ok("Chat accepted");
        }
        dashRows.remove(r);
        return ok("Chat declined");
    }

    private String deleteDashChat(Map<String, String> f) {
        row(user(get(f, "HostCode")).get("UserCode"), get(f, "ChatCode")).put("Visible", "off");
        return ok("Conversation removed from your list");
    }

    private String listChat(Map<String, String> f) {
        String chatCode = row(user(get(f, "HostCode")).get("UserCode"), get(f, "ChatCode")).get("ChatCode");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : messages)
            if (m.get("ChatCode").equals(chatCode)) list.add(m);
        return ok(list.isEmpty() ? "No messages yet" : "Success", list);
    }

    private String updateChat(Map<String, String> f) {
        Map<String, String> u = user(get(f, "HostCode"));
        String chatCode = row(u.get("UserCode"), get(f, "ChatCode")).get("ChatCode");
        String type = get(f, "Type").isEmpty() ? "type_text" : get(f, "Type"), text = get(f, "Message"), url = get(f, "UploadUrl");
        if (text.isEmpty() && url.isEmpty()) throw new Refused("Empty message");
        Map<String, String> m = record("ID", next(), "ChatCode", chatCode, "HostCode", u.get("UserCode"), "Type", type, "Url", url,
                "Message", text, "Name", u.get("UserName"), "Visible", "on", "Status", "on", "Created", now(), "Modified", now(),
                "LinkedMessage", get(f, "LinkedMessage").isEmpty() ? "{}" : get(f, "LinkedMessage"));
        messages.add(m);
        for (Map<String, String> r : dashRows) {
            if (r.get("ChatCode").equals(chatCode)) {
                r.put("LastMessage", text.isEmpty() ? type.replace("type_", "") : text);
                r.put("Modified", m.get("Modified"));
                r.put("Visible", "on");
            }
        }
        return ok("Message sent");
    }

    private String deleteChat(Map<String, String> f) {
        String code = user(get(f, "HostCode")).get("UserCode");
        for (Map<String, String> m : messages) {
            if (m.get("ID").equals(get(f, "ID")) && m.get("ChatCode").equals(get(f, "ChatCode"))) {
                if (!m.get("HostCode").equals(code)) throw new Refused("Only your own messages can be deleted");
                messages.remove(m);
                return ok("Message deleted");
            }
        }
        throw new Refused("No such message");
    }
}
