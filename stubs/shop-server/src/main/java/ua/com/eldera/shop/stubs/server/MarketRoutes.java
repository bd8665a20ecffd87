// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The marketplace chats (rs/v1.2/market/*): a question about an offer or to a seller opens a chat
 * with that seller; the buyer's messages are added to it. Chats are kept per account.
 */
final class MarketRoutes extends Routes {

    private static final int PER_PAGE = 20;

    MarketRoutes(ShopData data, ShopState state, Views views) {
        super(data, state, views);
        // The data file's earlier chats of its accounts with sellers, each with the seller's messages.
        for (var e : data.array("market_chats")) {
            JsonObject seed = e.getAsJsonObject();
            ShopState.Account a = state.accounts.get(Json.num(seed, "account_id", 0));
            JsonObject seller = data.sellers.get(Json.num(seed, "seller_id", 0));
            if (a == null || seller == null) continue;
            JsonObject c = openChat(a, Json.str(seller, "title", ""), Json.str(seed, "subject", ""), JsonNull.INSTANCE);
            for (var m : seed.getAsJsonArray("messages")) {
                JsonObject sent = message(c, m.getAsString(), 0);
                sent.addProperty("from", "seller");
                sent.addProperty("from_type", "seller");
            }
        }
    }

    @Override
    void register(Router r) {
        r.add("GET /rs/v*/market/GetChatList", this::chatList);
        r.add("GET /rs/v*/market/GetChat", this::chat);
        r.add("GET /rs/v*/market/GetChatTracking", this::tracking);
        r.add("GET /rs/v*/market/GetUnreadMessagesCount", this::unreadCount);
        r.add("POST /rs/v*/market/AddOfferQuestion", this::offerQuestion);
        r.add("POST /rs/v*/market/AddSellerQuestion", this::sellerQuestion);
        r.add("POST /rs/v*/market/AddChatMessage", this::addMessage);
        r.add("GET /rs/v*/seller/GetReviews", this::sellerReviews);
    }

    /** A seller's reviews from the data file (seller_name), newest first, by offset and limit, with the sort offered. */
    private Res sellerReviews(Req r) {
        JsonObject seller = null;
        for (JsonObject s : data.sellers.values()) if (Json.str(s, "name", "").equals(r.param("seller_name", ""))) seller = s;
        if (seller == null) return Res.baseError("not_found", "There is no seller " + r.param("seller_name"));
        List<JsonObject> all = new ArrayList<>();
        for (var e : Json.arrAt(seller, "reviews")) all.add(e.getAsJsonObject());
        all.sort((a, b) -> Json.str(b, "created", "").compareTo(Json.str(a, "created", "")));
        int offset = Math.max(0, r.intParam("offset", 0));
        int limit = Math.max(1, r.intParam("limit", PER_PAGE));
        JsonObject result = Res.listResult(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())), all.size());
        result.add("sort", Json.arr(Json.obj("name", "date", "title", "By date", "is_default", true)));
        return Res.base(result);
    }

    private List<JsonObject> chats(ShopState.Account a) {
        return state.chats.computeIfAbsent(a.id, k -> new ArrayList<>());
    }

    private JsonObject find(ShopState.Account a, int id) {
        for (JsonObject c : chats(a)) if (Json.num(c, "id", -1) == id) return c;
        return null;
    }

    private static JsonObject header(JsonObject c) {
        return Json.obj("id", Json.num(c, "id", 0), "order_id", 0, "created", Json.get(c, "created"), "updated", Json.get(c, "updated"),
                "seller", Json.str(c, "seller", ""), "subject", Json.str(c, "subject", ""), "read", 0);
    }

    private Res chatList(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see your chats");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : chats(a)) all.add(0, header(c));
        int page = Math.max(1, r.intParam("page", 1));
        JsonObject result = Res.listResult(all.subList(Math.min((page - 1) * PER_PAGE, all.size()), Math.min(page * PER_PAGE, all.size())), all.size());
        result.addProperty("count_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE));
        return Res.base(result);
    }

    private JsonObject chatResult(JsonObject c) {
        List<JsonObject> messages = new ArrayList<>();
        for (var m : c.getAsJsonArray("messages")) messages.add(m.getAsJsonObject());
        JsonObject result = Res.listResult(messages, messages.size());
        for (String key : new String[]{"id", "created", "subject", "title"}) result.add(key, Json.get(c, key));
        result.addProperty("order_id", 0);
        result.addProperty("read", 0);
        result.addProperty("readonly", false);
        result.addProperty("autoreload", false);
        result.add("item_info", Json.get(c, "item_info"));
        return result;
    }

    private Res chat(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see your chats");
        JsonObject c = find(a, r.intParam("id", -1));
        if (c == null) return Res.baseError("not_found", "There is no chat " + r.param("id"));
        c.addProperty("seen", c.getAsJsonArray("messages").size());
        return Res.base(chatResult(c));
    }

    /** The sellers' messages that came after the buyer last opened their chat. */
    private Res unreadCount(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see your chats");
        int count = 0;
        for (JsonObject c : chats(a)) {
            var messages = c.getAsJsonArray("messages");
            for (int i = Json.num(c, "seen", 0); i < messages.size(); i++) {
                if (Json.str(messages.get(i).getAsJsonObject(), "from_type", "").equals("seller")) count++;
            }
        }
        return Res.base(Json.obj("count", count));
    }

    /** The chat of delivery tracking: the account's latest chat, or an empty one. */
    private Res tracking(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see your chats");
        List<JsonObject> all = chats(a);
        if (all.isEmpty()) {
            JsonObject empty = Res.listResult(List.of(), 0);
            empty.addProperty("id", 0);
            empty.addProperty("subject", "");
            return Res.base(empty);
        }
        return Res.base(chatResult(all.get(all.size() - 1)));
    }

    private JsonObject message(JsonObject chat, String body, int attachments) {
        JsonObject m = Json.obj("id", state.nextChatId++, "chat_id", Json.num(chat, "id", 0), "body", body,
                "created", Json.date(System.currentTimeMillis()), "from", "buyer", "from_type", "buyer",
                "status_title", JsonNull.INSTANCE, "attachments", List.of());
        chat.getAsJsonArray("messages").add(m);
        chat.addProperty("updated", Json.date(System.currentTimeMillis()));
        if (attachments > 0) System.out.println("[shop-server] chat " + Json.num(chat, "id", 0) + ": " + attachments + " attachment(s) received");
        return m;
    }

    private JsonObject openChat(ShopState.Account a, String seller, String subject, com.google.gson.JsonElement itemInfo) {
        String now = Json.date(System.currentTimeMillis());
        JsonObject c = Json.obj("id", state.nextChatId++, "seller", seller, "subject", subject, "title", seller,
                "created", now, "updated", now, "item_info", itemInfo, "messages", List.of());
        chats(a).add(c);
        return c;
    }

    private Res offerQuestion(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to ask a question");
        ShopData.Offer o = data.offer(Integer.parseInt(r.param("id", "-1")));
        String body = r.param("body", "").trim();
        if (o == null) return Res.baseError("not_found", "There is no offer " + r.param("id"));
        if (body.isEmpty()) return Res.baseError("empty_body", "Write your question");
        String seller = Json.str(data.sellers.get(o.sellerId), "title", "");
        JsonObject c = openChat(a, seller, o.title, Json.obj("id", o.id, "name", o.title));
        return Res.base(message(c, body, 0));
    }

    private Res sellerQuestion(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to ask a question");
        JsonObject seller = data.sellers.get(Integer.parseInt(r.param("id", "-1")));
        String body = r.param("body", "").trim();
        if (seller == null) return Res.baseError("not_found", "There is no seller " + r.param("id"));
        if (body.isEmpty()) return Res.baseError("empty_body", "Write your question");
        JsonObject c = openChat(a, Json.str(seller, "title", ""), "Question to the seller", JsonNull.INSTANCE);
        return Res.base(message(c, body, 0));
    }

    private Res addMessage(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to write to the seller");
        JsonObject c = find(a, Integer.parseInt(r.param("id", "-1").trim()));
        if (c == null) return Res.baseError("not_found", "There is no chat " + r.param("id"));
        String body = r.param("body", "").trim();
        int files = 0;
        for (List<String> values : r.params.values()) for (String v : values) if (v.startsWith("file:")) files++;
        if (body.isEmpty() && files == 0) return Res.baseError("empty_body", "Write a message");
        return Res.base(message(c, body, files));
    }
}
