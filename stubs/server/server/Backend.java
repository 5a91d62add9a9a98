package server;

import static server.Server.ARGS_WRONG;
import static server.Server.NO_AUTH;
import static server.Server.NO_BIND_SUPER;
import static server.Server.TOKEN_WRONG;
import static server.Server.fail;
import static server.Server.ok;
import static server.Server.page;
import static server.Server.query;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend: the API the app calls, computed from the seed data (seed.json
 * beside it) and from what happens while it runs (users, tokens, SMS codes, favourites, feedback,
 * sign-ins, withdrawals), all held in memory. SMS codes go to its log, as an SMS service would send
 * them to the phone.
 */
final class Backend {
    static final class Redirect {
        final String location;

        Redirect(String location) {
            this.location = location;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    private final JsonObject seed;
    private final List<JsonObject> goods, users, orders, creditLogs;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JsonObject> favourites = new ArrayList<>(), feedback = new ArrayList<>(), withdrawals = new ArrayList<>();
    private final Map<Integer, LocalDate> signIns = new HashMap<>();
    private int nextId = 1000;

    Backend(JsonObject seed) {
        this.seed = seed;
        goods = table("goods");
        users = table("users");
        orders = table("orders");
        creditLogs = table("credit_logs");
        // Seeded times are given as days before the start, so "today" always has data.
        for (List<JsonObject> rows : List.of(users, orders, creditLogs, table("notifications"))) {
            for (JsonObject row : rows) {
                if (row.has("days_ago")) row.addProperty("created_at", at(row.get("days_ago").getAsInt()));
            }
        }
    }

    private List<JsonObject> table(String name) {
        List<JsonObject> rows = new ArrayList<>();
        if (seed.has(name)) for (JsonElement e : seed.getAsJsonArray(name)) rows.add(e.getAsJsonObject());
        return rows;
    }

    private static String at(int daysAgo) {
        return LocalDateTime.now().minusDays(daysAgo).minusMinutes(daysAgo == 0 ? 1 : 0).format(TIME);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** One request at a time: the state below is plain collections, and the server's threads share it. */
    synchronized Object answer(Server.Req req) {
        String path = req.path.replaceAll("^/v[34]/", "").replaceAll("/$", "");
        String v = req.path.startsWith("/v3/") ? "v3/" : "";
        switch (v + path) {
            case "auth/login": return login(req);
            case "sms": return sms(req);
            case "auth/password/reset": return resetPassword(req);
            case "taoke/coupon": return coupons(req);
            case "v3/taoke/search": return search(req);
            case "v3/taoke/search/hot": return ok(copy("hot_keywords"));
            case "taoke/category": return categories(req);
            case "taoke/entrance": return ok(page(query(table("entrances"), req), req));
            case "taoke/entrance/category": return ok(page(query(table("entrance_categories"), req), req));
            case "image/banner": return ok(page(query(table("banners"), req), req));
            case "taoke/diy/zhuanti": return ok(page(query(table("topics"), req), req));
            case "taoke/diy/ads": return ok(page(query(table("ads"), req), req));
            case "taoke/random": return random();
            case "taoke/guess": return guess(req);
            case "taoke/jingxuan": return ok(page(query(table("jingxuan"), req), req));
            case "taoke/haohuo": return ok(page(query(table("haohuo"), req), req));
            case "taoke/kuaiqiang": return flashSale();
            case "taoke/qrcode/kouling": return convertKouling(req);
            case "cms/article": return ok(page(query(table("articles"), req), req));
            case "system/notification": return notifications(req);
            case "user/level": return ok(page(query(table("levels"), req), req));
            case "taoke/relation/result": return "<html><body><h3>" + req.get("message") + "</h3></body></html>";
            default:
                if (path.endsWith(".html")) return webPage();
        }
        boolean favourite = path.startsWith("taoke/favourite/") && "DELETE".equals(req.method);
        if (!PRIVATE.contains(v + path) && !favourite) return fail(ARGS_WRONG, "接口不存在");
        JsonObject user = tokens.get(req.token());
        if (user == null) return fail(TOKEN_WRONG, "请先登录");
        if (favourite) return deleteFavourite(path.substring(16), user);
        switch (v + path) {
            case "admin/auth/logout":
                tokens.remove(req.token());
                return ok("退出成功");
            case "user": return ok(wrap(profile(user)));
            case "user/statistics": return statistics(user);
            case "user/group": return group(user);
            case "user/bind/mobile": return bindMobile(req, user);
            case "user/bind/inviter": return bindInviter(req, user);
            case "user/bind/alipay": return bindAlipay(req, user);
            case "user/signin": return signIn(user);
            case "user/issign": return ok(LocalDate.now().equals(signIns.get(id(user))) ? "1" : "0");
            case "user/friends": return friends(req, user);
            case "user/credit-log": return creditLog(req, user);
            case "user/withdraw": return withdraw(req, user);
            case "user/withdrawLog": return withdrawLog(user);
            case "system/feedback": return feedback(req, user);
            case "taoke/favourite": return "POST".equals(req.method) ? addFavourite(req, user) : favouriteList(req, user);
            case "taoke/order": return orderList(req, user);
            case "taoke/order/submit": return submitOrder(req, user);
            case "taoke/chart/order": return chart(req, user);
            case "taoke/qrcode/template": return template(user);
            case "taoke/qrcode/share":
            case "v3/taoke/qrcode/share": return share(req, user, !v.isEmpty());
            case "taoke/taokouling": return kouling(req, user);
            case "wechat/payment/app": return payment(req, user);
            case "taoke/relation/auth": return authPage(req);
            default: return authCallback(user);
        }
    }

    /** The calls that need a logged-in user. */
    private static final java.util.Set<String> PRIVATE = java.util.Set.of("admin/auth/logout", "user", "user/statistics",
            "user/group", "user/bind/mobile", "user/bind/inviter", "user/bind/alipay", "user/signin", "user/issign", "user/friends",
            "user/credit-log", "user/withdraw", "user/withdrawLog", "system/feedback", "taoke/favourite", "taoke/order",
            "taoke/order/submit", "taoke/chart/order", "taoke/qrcode/template", "taoke/qrcode/share", "v3/taoke/qrcode/share",
            "taoke/taokouling", "wechat/payment/app", "taoke/relation/auth", "taoke/relation/callback");

    // ---------------------------------------------------------------- account

    private JsonObject login(Server.Req req) {
        JsonObject user = find(users, u -> str(u, "phone").equals(req.get("phone")));
        if (user == null || !str(user, "password").equals(req.get("password"))) return fail(ARGS_WRONG, "手机号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("tag", str(user, "tag"));
        data.addProperty("group_tag", str(user, "group_tag"));
        data.addProperty("phone", str(user, "phone"));
        data.addProperty("bind_phone", str(user, "phone").isEmpty() ? 0 : 1);
        data.addProperty("bind_inviter", user.has("inviter_id") ? 1 : 0);
        data.addProperty("systemDeduct", seed.get("system_deduct").getAsString());
        data.addProperty("commissionRate", level(user).get("commission_rate1").getAsString());
        return ok(data);
    }

    private JsonObject sms(Server.Req req) {
        String phone = req.get("phone");
        if (!phone.matches("1[3-9]\\d{9}")) return fail(ARGS_WRONG, "手机号格式错误");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        return Server.envelope(Server.OK, "发送成功", null);
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    private JsonObject resetPassword(Server.Req req) {
        String phone = req.get("phone");
        JsonObject user = find(users, u -> str(u, "phone").equals(phone));
        if (user == null) return fail(ARGS_WRONG, "该手机号未注册");
        if (!codeMatches(phone, req.get("code"))) return fail(ARGS_WRONG, "验证码错误");
        if (req.get("password").length() < 6 || !req.get("password").equals(req.get("password_confirmation"))) {
            return fail(ARGS_WRONG, "密码至少6位且两次一致");
        }
        user.addProperty("password", req.get("password"));
        smsCodes.remove(phone);
        return Server.envelope(Server.OK, "密码重置成功", null);
    }

    private JsonObject bindMobile(Server.Req req, JsonObject user) {
        String phone = req.get("phone");
        if (!codeMatches(phone, req.get("code"))) return fail(ARGS_WRONG, "验证码错误");
        if (find(users, u -> u != user && str(u, "phone").equals(phone)) != null) return fail(ARGS_WRONG, "该手机号已被绑定");
        if (req.get("password").length() < 6) return fail(ARGS_WRONG, "密码至少6位");
        user.addProperty("phone", phone);
        user.addProperty("password", req.get("password"));
        smsCodes.remove(phone);
        return Server.envelope(Server.OK, "绑定成功", null);
    }

    private JsonObject bindInviter(Server.Req req, JsonObject user) {
        if (user.has("inviter_id")) return fail(ARGS_WRONG, "已绑定邀请人");
        JsonObject inviter = find(users, u -> str(u, "hashid").equalsIgnoreCase(req.get("inviter")));
        if (inviter == null) return fail(ARGS_WRONG, "邀请码不存在");
        for (JsonObject up = inviter; up != null; up = inviterOf(up))
            if (up == user) return fail(ARGS_WRONG, up == inviter ? "不能填写自己的邀请码" : "不能填写下级的邀请码");
        user.addProperty("inviter_id", id(inviter));
        return Server.envelope(Server.OK, "绑定成功", null);
    }

    private JsonObject bindAlipay(Server.Req req, JsonObject user) {
        if (req.get("alipay").isEmpty() || req.get("realname").isEmpty()) return fail(ARGS_WRONG, "请填写支付宝账号和真实姓名");
        user.addProperty("alipay", req.get("alipay"));
        user.addProperty("realname", req.get("realname"));
        return Server.envelope(Server.OK, "绑定成功", null);
    }

    private JsonObject feedback(Server.Req req, JsonObject user) {
        if (req.get("title").isEmpty() || req.get("content").isEmpty()) return fail(ARGS_WRONG, "请填写标题和内容");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", id(user));
        row.addProperty("title", req.get("title"));
        row.addProperty("content", req.get("content"));
        row.addProperty("created_at", now());
        feedback.add(row);
        return Server.envelope(Server.OK, "提交成功", null);
    }

    // ---------------------------------------------------------------- the user's figures

    private JsonObject level(JsonObject user) {
        JsonObject level = find(table("levels"), l -> l.get("level").getAsInt() == user.get("level").getAsInt());
        return level == null ? new JsonObject() : level;
    }

    private JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String key : List.of("id", "nickname", "headimgurl", "hashid", "phone", "realname", "alipay", "tag", "created_at")) {
            p.addProperty(key, str(user, key));
        }
        p.addProperty("credit1", money(user.get("credit1").getAsDouble()));
        p.addProperty("credit2", money(user.get("credit1").getAsDouble() + pending(user)));
        p.addProperty("credit3", money(user.get("credit3").getAsDouble()));
        JsonObject level = level(user), l = new JsonObject();
        l.add("level", level.get("level"));
        l.add("name", level.get("name"));
        l.add("logo", level.get("logo"));
        p.add("level", l);
        p.add("group", seed.get("group"));
        return p;
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** Commission of the user's paid orders not settled yet. */
    private double pending(JsonObject user) {
        return sum(own(user, o -> o.get("status").getAsInt() == 1), "commission_amount");
    }

    private List<JsonObject> own(JsonObject user, Predicate<JsonObject> also) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) if (o.has("user_id") && o.get("user_id").getAsInt() == id(user) && also.test(o)) out.add(o);
        return out;
    }

    private static double sum(List<JsonObject> rows, String field) {
        double total = 0;
        for (JsonObject r : rows) total += r.get(field).getAsDouble();
        return total;
    }

    /** Orders created within a period: today, yesterday (or yestday), week, month, lastMonth, else all. */
    private static boolean inPeriod(JsonObject order, String period) {
        LocalDate day = LocalDateTime.parse(order.get("created_at").getAsString(), TIME).toLocalDate();
        LocalDate today = LocalDate.now();
        switch (period) {
            case "today": return day.equals(today);
            case "yesterday":
            case "yestday": return day.equals(today.minusDays(1));
            case "week": return !day.isBefore(today.minusDays(6));
            case "month": return day.getYear() == today.getYear() && day.getMonth() == today.getMonth();
            case "lastMonth":
                LocalDate last = today.minusMonths(1);
                return day.getYear() == last.getYear() && day.getMonth() == last.getMonth();
            default: return true;
        }
    }

    private JsonObject statistics(JsonObject user) {
        JsonObject chart = new JsonObject();
        for (String period : List.of("today", "yesterday", "month", "lastMonth")) {
            chart.addProperty(period, money(sum(own(user, o -> inPeriod(o, period) && o.get("status").getAsInt() != 3), "commission_amount")));
        }
        chart.addProperty("lastMonthCommission", money(sum(own(user, o -> inPeriod(o, "lastMonth") && o.get("status").getAsInt() == 2), "commission_amount")));
        chart.addProperty("money", money(pending(user)));
        JsonObject data = new JsonObject();
        data.add("user", wrap(profile(user)));
        data.add("chart", chart);
        return ok(data);
    }

    private JsonObject chart(Server.Req req, JsonObject user) {
        String period = req.get("date_type");
        List<JsonObject> paid = own(user, o -> inPeriod(o, period) && o.get("status").getAsInt() != 3);
        JsonObject order = new JsonObject();
        order.addProperty("count", paid.size());
        order.addProperty("money", money(sum(paid, "amount")));
        JsonObject commission = new JsonObject();
        commission.addProperty("commission1", money(sum(paid, "commission_amount")));
        List<JsonObject> settled = new ArrayList<>(paid);
        settled.removeIf(o -> o.get("status").getAsInt() != 2);
        commission.addProperty("commission2", money(sum(settled, "commission_amount")));
        JsonObject data = new JsonObject();
        data.add("order", order);
        data.add("commission", commission);
        return ok(data);
    }

    /** The user's inviter and team: direct fans (member) and all below them (groupSum), by period. */
    private JsonObject group(JsonObject user) {
        JsonObject inviter = inviterOf(user);
        if (inviter == null) return fail(NO_BIND_SUPER, "没有上级");
        List<JsonObject> direct = invitedBy(id(user)), team = new ArrayList<>();
        List<JsonObject> next = new ArrayList<>(direct);
        while (!next.isEmpty()) {
            team.addAll(next);
            List<JsonObject> below = new ArrayList<>();
            for (JsonObject u : next) below.addAll(invitedBy(id(u)));
            next = below;
        }
        JsonObject data = new JsonObject();
        JsonObject inv = new JsonObject();
        for (String key : List.of("nickname", "headimgurl", "tag", "phone")) inv.addProperty(key, str(inviter, key));
        data.add("inviter", inv);
        data.addProperty("groupSum", team.size());
        data.addProperty("member", direct.size());
        String[][] periods = {{"Today", "today"}, {"Yesterday", "yesterday"}, {"Month", "month"}, {"LastMonth", "lastMonth"}};
        for (String[] p : periods) {
            data.addProperty("inviter" + p[0], count(direct, u -> inPeriod(u, p[1])));
            data.addProperty("group" + p[0], count(team, u -> inPeriod(u, p[1])));
        }
        return ok(data);
    }

    private JsonObject inviterOf(JsonObject user) {
        return user.has("inviter_id") ? find(users, u -> id(u) == user.get("inviter_id").getAsInt()) : null;
    }

    private List<JsonObject> invitedBy(int inviterId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) if (u.has("inviter_id") && u.get("inviter_id").getAsInt() == inviterId) out.add(u);
        return out;
    }

    private JsonObject friends(Server.Req req, JsonObject user) {
        int inviterId = req.get("inviter_id").isEmpty() ? id(user) : Server.parseInt(req.get("inviter_id"), -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : invitedBy(inviterId)) {
            JsonObject fan = new JsonObject();
            fan.addProperty("id", id(u));
            for (String key : List.of("phone", "nickname", "headimgurl")) fan.addProperty(key, str(u, key));
            fan.addProperty("friends_count", invitedBy(id(u)).size());
            fan.addProperty("inviter_id", String.valueOf(inviterId));
            rows.add(fan);
        }
        return ok(page(query(rows, req), req));
    }

    private JsonObject signIn(JsonObject user) {
        if (LocalDate.now().equals(signIns.get(id(user)))) return fail(ARGS_WRONG, "今日已签到");
        signIns.put(id(user), LocalDate.now());
        user.addProperty("credit3", user.get("credit3").getAsDouble() + 10);
        return Server.envelope(Server.OK, "签到成功,成长值+10", null);
    }

    // ---------------------------------------------------------------- money

    private JsonObject creditLog(Server.Req req, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject log : creditLogs) {
            if (log.get("user_id").getAsInt() == id(user) && (req.get("type").isEmpty() || str(log, "type").equals(req.get("type")))) rows.add(log);
        }
        Server.sort(rows, "created_at", true);
        return ok(page(rows, req));
    }

    /**
     * A withdrawal of at least 5 and at most the balance (credit1). With a phone it needs the SMS
     * code sent to it; without one it is paid to the bound Alipay account.
     */
    private JsonObject withdraw(Server.Req req, JsonObject user) {
        double amount;
        try {
            amount = Double.parseDouble(req.get("money"));
        } catch (NumberFormatException e) {
            return fail(ARGS_WRONG, "请输入提现金额");
        }
        double balance = user.get("credit1").getAsDouble();
        if (amount < 5) return fail(ARGS_WRONG, "最低提现5元");
        if (amount > balance) return fail(ARGS_WRONG, "余额不足");
        if (req.get("realname").isEmpty()) return fail(ARGS_WRONG, "请填写真实姓名");
        if (!req.get("phone").isEmpty()) {
            if (!codeMatches(req.get("phone"), req.get("code"))) return fail(ARGS_WRONG, "验证码错误");
            smsCodes.remove(req.get("phone"));
        } else if (str(user, "alipay").isEmpty()) {
            return fail(ARGS_WRONG, "请先绑定支付宝");
        }
        user.addProperty("credit1", balance - amount);
        JsonObject row = new JsonObject();
        row.addProperty("id", ++nextId);
        row.addProperty("user_id", id(user));
        row.addProperty("money", money(amount));
        row.addProperty("status", 1);
        row.addProperty("realname", req.get("realname"));
        row.addProperty("updated_at", now());
        withdrawals.add(0, row);
        JsonObject log = new JsonObject();
        log.addProperty("user_id", id(user));
        log.addProperty("type", 1);
        log.addProperty("remark", "提现");
        log.addProperty("credit", money(amount));
        log.addProperty("current_credit", money(balance - amount));
        log.addProperty("created_at", now());
        creditLogs.add(log);
        return Server.envelope(Server.OK, "提现申请已提交", null);
    }

    private JsonObject withdrawLog(JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonObject w : withdrawals) if (w.get("user_id").getAsInt() == id(user)) rows.add(w);
        JsonObject data = new JsonObject();
        data.add("data", rows);
        return ok(data);
    }

    private JsonObject orderList(Server.Req req, JsonObject user) {
        List<JsonObject> rows = own(user, o -> req.get("type").isEmpty() || str(o, "platform").equals(req.get("type")));
        return ok(page(query(rows, req), req));
    }

    private JsonObject submitOrder(Server.Req req, JsonObject user) {
        JsonObject order = find(orders, o -> str(o, "ordernum").equals(req.get("ordernum").trim()));
        if (order == null) return fail(ARGS_WRONG, "订单不存在");
        if (order.has("user_id")) return fail(ARGS_WRONG, "订单已被认领");
        order.addProperty("user_id", id(user));
        return Server.envelope(Server.OK, "提交成功", null);
    }

    /**
     * A WeChat Pay order for a level: the parameters WeChat would take. Payment itself happens in
     * WeChat, which is not here, so no order is ever marked paid.
     */
    private JsonObject payment(Server.Req req, JsonObject user) {
        JsonObject level = find(table("levels"), l -> str(l, "id").equals(req.get("level_id")));
        int type = Server.parseInt(req.get("type"), 0);
        if (level == null || type < 1 || type > 4) return fail(ARGS_WRONG, "请选择充值金额");
        JsonObject data = new JsonObject();
        data.addProperty("appid", "wx0000000000000000");
        data.addProperty("partnerid", "1900000109");
        // The prepay id is made up here rather than obtained from WeChat Pay, and the sign is a
        // Java string hash rather than a signature made with a merchant key, so the WeChat app
        // cannot complete a payment from these fields.
        data.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("noncestr", Long.toHexString(RANDOM.nextLong()));
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("package", "Sign=WXPay");
        data.addProperty("sign", Integer.toHexString((data.toString() + level.get("price" + type)).hashCode()).toUpperCase());
        return ok(data);
    }

    // ---------------------------------------------------------------- goods

    private JsonObject coupons(Server.Req req) {
        List<JsonObject> rows = query(goods, req);
        if (!req.get("max_price").isEmpty()) {
            double max = Double.parseDouble(req.get("max_price"));
            rows.removeIf(g -> g.get("final_price").getAsDouble() > max);
        }
        return ok(page(rows, req));
    }

    /**
     * v3 search: goods of a type whose title holds q; is_coupon=true keeps those with a coupon.
     * sort: 2/3 volume down/up, 4/5 price up/down, 6 commission, 7/8 coupon down/up, or a field
     * name (sorted down); anything else keeps the default order.
     */
    private JsonObject search(Server.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : goods) {
            if (!req.get("type").isEmpty() && !str(g, "type").equals(req.get("type"))) continue;
            if (!str(g, "title").contains(req.get("q").trim())) continue;
            if ("true".equals(req.get("is_coupon")) && g.get("coupon_price").getAsDouble() <= 0) continue;
            rows.add(g);
        }
        String[] order;
        switch (req.get("sort")) {
            case "2": order = new String[]{"volume", "desc"}; break;
            case "3": order = new String[]{"volume", "asc"}; break;
            case "4": order = new String[]{"final_price", "asc"}; break;
            case "5": order = new String[]{"final_price", "desc"}; break;
            case "6": order = new String[]{"commission_rate", "desc"}; break;
            case "7": order = new String[]{"coupon_price", "desc"}; break;
            case "8": order = new String[]{"coupon_price", "asc"}; break;
            default: order = req.get("sort").matches("[a-z_]+") ? new String[]{req.get("sort"), "desc"} : new String[]{"", ""};
        }
        Server.sort(rows, order[0], "desc".equals(order[1]));
        return ok(page(rows, req));
    }

    private JsonObject categories(Server.Req req) {
        List<JsonObject> all = table("categories");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : query(all, req)) {
            JsonObject row = c.deepCopy();
            JsonArray children = new JsonArray();
            for (JsonObject child : all) if (child.get("parent_id").getAsInt() == c.get("id").getAsInt()) children.add(child);
            row.add("children", children);
            rows.add(row);
        }
        return ok(page(rows, req));
    }

    private JsonObject random() {
        List<JsonElement> names = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("random")) names.add(e);
        Collections.shuffle(names);
        JsonArray data = new JsonArray();
        names.forEach(data::add);
        return ok(data);
    }

    /** Recommended goods: the best sellers, without the item asked about. */
    private JsonObject guess(Server.Req req) {
        List<JsonObject> rows = new ArrayList<>(goods);
        rows.removeIf(g -> str(g, "item_id").equals(req.get("itemid")));
        Server.sort(rows, "volume", true);
        JsonArray data = new JsonArray();
        rows.stream().limit(10).forEach(data::add);
        return ok(data);
    }

    private JsonObject flashSale() {
        JsonArray slots = new JsonArray();
        for (JsonObject slot : table("kuaiqiang")) {
            JsonObject out = slot.deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement id : slot.getAsJsonArray("item_ids")) {
                JsonObject g = item(id.getAsString());
                if (g != null) items.add(g);
            }
            out.add("items", items);
            slots.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("data", slots);
        return ok(data);
    }

    private JsonObject notifications(Server.Req req) {
        List<JsonObject> rows = table("notifications");
        rows.removeIf(n -> !req.get("type").isEmpty() && !str(n, "type").equals(req.get("type")));
        return ok(page(query(rows, req), req));
    }

    /** A page of the app's web pages: links to items, which the app opens as goods detail. */
    private String webPage() {
        StringBuilder html = new StringBuilder("<html><head><title>好物推荐</title></head><body>");
        for (JsonObject g : goods.subList(0, Math.min(5, goods.size()))) {
            html.append("<p><a href=\"https://static.shop.example/item.html?id=").append(str(g, "item_id")).append("\">")
                    .append(str(g, "title")).append("</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- favourites

    private JsonObject addFavourite(Server.Req req, JsonObject user) {
        JsonObject g = item(req.get("item_id"));
        if (g == null) return fail(ARGS_WRONG, "商品不存在");
        if (find(favourites, f -> f.get("user_id").getAsInt() == id(user) && str(f, "item_id").equals(req.get("item_id"))) != null) {
            return fail(ARGS_WRONG, "已收藏");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", ++nextId);
        f.addProperty("user_id", id(user));
        f.addProperty("item_id", req.get("item_id"));
        favourites.add(f);
        return Server.envelope(Server.OK, "收藏成功", null);
    }

    /** The user's favourites, each the item's fields under the favourite's own id. */
    private JsonObject favouriteList(Server.Req req, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : favourites) {
            if (f.get("user_id").getAsInt() != id(user)) continue;
            JsonObject g = item(str(f, "item_id"));
            if (g == null) continue;
            JsonObject row = g.deepCopy();
            row.add("id", f.get("id"));
            rows.add(row);
        }
        return ok(page(query(rows, req), req));
    }

    private JsonObject deleteFavourite(String favouriteId, JsonObject user) {
        boolean removed = favourites.removeIf(f -> str(f, "id").equals(favouriteId) && f.get("user_id").getAsInt() == id(user));
        return removed ? Server.envelope(Server.OK, "取消收藏成功", null) : fail(ARGS_WRONG, "收藏不存在");
    }

    // ---------------------------------------------------------------- sharing and Taobao codes

    private static String newCode() {
        // The code is random and is never registered with Taobao, so, unlike a Taobao password
        // code, it does not lead to the item when pasted into Taobao.
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 11; i++) code.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return code.toString();
    }

    /** Code 4005 with the address of the Taobao authorisation page for this user. */
    private static JsonObject needsAuthorisation(Server.Req req) {
        return Server.envelope(NO_AUTH, "需要淘宝授权", new com.google.gson.JsonPrimitive(
                "https://api.shop.example/v4/taoke/relation/auth?token=" + req.token()));
    }

    private JsonObject share(Server.Req req, JsonObject user, boolean poster) {
        if (!user.has("relation_id")) return needsAuthorisation(req);
        JsonObject g = item(req.get("item_id"));
        if (g == null) return fail(ARGS_WRONG, "商品不存在");
        String code = "￥" + newCode() + "￥";
        JsonObject data = new JsonObject();
        data.addProperty("url", poster ? "https://static.shop.example/poster/" + str(g, "item_id") + "-" + id(user) + ".png"
                : "https://s.click.taobao.com/t?e=" + str(g, "item_id") + "&relation_id=" + user.get("relation_id").getAsString());
        for (String key : List.of("title", "price", "coupon_price", "final_price")) data.add(key, g.get(key));
        data.addProperty("content", str(g, "title") + "\n【原价】" + str(g, "price") + "元\n【券后价】" + str(g, "final_price") + "元\n复制这条信息" + code + ",打开手机淘宝领券下单");
        data.addProperty("comment", "复制这条信息" + code + ",打开手机淘宝领券下单");
        return ok(data);
    }

    private JsonObject kouling(Server.Req req, JsonObject user) {
        if (!user.has("relation_id")) return needsAuthorisation(req);
        if (item(req.get("itemid")) == null) return fail(ARGS_WRONG, "商品不存在");
        return ok("$" + newCode() + "$");
    }

    /** Replaces the Taobao code between a pair of markers with a code of this app's account. */
    private JsonObject convertKouling(Server.Req req) {
        String text = req.get("keywords");
        for (String marker : List.of("€", "《", "￥", "$", "₰", "¥", "₴", "¢")) {
            int first = text.indexOf(marker), last = text.lastIndexOf(marker);
            if (first >= 0 && last > first) {
                return ok(text.substring(0, first) + "￥" + newCode() + "￥" + text.substring(last + marker.length()));
            }
        }
        int open = text.indexOf('('), close = text.indexOf(')');
        if (open >= 0 && close > open) return ok(text.substring(0, open) + "(" + newCode() + ")" + text.substring(close + 1));
        return fail(ARGS_WRONG, "未识别到淘口令");
    }

    private JsonObject template(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://h5.shop.example/register?invite=" + str(user, "hashid"));
        data.add("template", seed.get("invite_templates"));
        return ok(data);
    }

    private String authPage(Server.Req req) {
        return "<html><body><h3>淘宝授权</h3><p>授权后分享商品可获得佣金</p><a href=\"/v4/taoke/relation/callback?token="
                + req.token() + "\">同意授权</a></body></html>";
    }

    private Redirect authCallback(JsonObject user) {
        // The relation id is set locally as 2000 plus the user id, rather than being returned by a
        // Taobao authorisation, which this flow never reaches.
        user.addProperty("relation_id", String.valueOf(2000 + id(user)));
        return new Redirect("https://api.shop.example/v4/taoke/relation/result?code=1001&message=" + java.net.URLEncoder.encode("授权成功", java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray copy(String name) {
        return seed.getAsJsonArray(name).deepCopy();
    }

    /** The goods row of a Taobao item id, or null. */
    private JsonObject item(String itemId) {
        return find(goods, g -> str(g, "item_id").equals(itemId));
    }

    private static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }

    static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static int count(List<JsonObject> rows, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject r : rows) if (p.test(r)) n++;
        return n;
    }

    private static JsonObject find(List<JsonObject> rows, Predicate<JsonObject> p) {
        for (JsonObject r : rows) if (p.test(r)) return r;
        return null;
    }
}
