// Stand-in for the app's REST API (the ministry's mobile backend), which cannot be reached here.
// The account endpoints: login, create-account, profile, save-settings, refresh-user-token,
// change-password, forgot-password, media-progress, user-transactions and push registration.
package backend;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.Replies.fail;
import static backend.Replies.ok;
import static backend.Replies.strings;

final class Accounts {

    static final String SESSION_EXPIRED = "Your session has expired. Please log in again.";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final Store store;
    private final Content content;

    Accounts(Store store, Content content) {
        this.store = store;
        this.content = content;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The User object the app's User model reads (with its nested Email object). */
    private JsonObject user(Store.Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", a.userId);
        u.addProperty("salutation", a.salutation);
        u.addProperty("first_name", a.firstName);
        u.addProperty("last_name", a.lastName);
        u.addProperty("gender", a.gender);
        u.addProperty("account_confirmed", a.accountConfirmed);
        u.addProperty("email_address_id", a.emailAddressId);
        u.addProperty("email_address", a.email);
        u.addProperty("is_bsp", a.bsp);
        u.addProperty("bsp_label", a.bsp ? a.bspLabel : null);
        JsonObject e = new JsonObject();
        e.addProperty("id", a.emailAddressId);
        e.addProperty("account", a.userId);
        e.addProperty("accountName", (a.firstName + " " + a.lastName).trim());
        e.addProperty("type", "Personal");
        e.addProperty("emailAddress", a.email);
        e.addProperty("dateAdded", Store.format(a.created));
        e.addProperty("isPrimary", true);
        e.addProperty("isActive", true);
        e.addProperty("functionalCategory", a.subscribedToDevo ? "DEVO" : "GEN");
        e.addProperty("functionalCategoryDescription", a.subscribedToDevo ? "Daily devotional" : "General");
        e.addProperty("optOutIndicator", false);
        e.addProperty("dateLastSynced", Store.format(new java.util.Date()));
        e.addProperty("hasStudioOnlineAccount", a.bsp);
        u.add("email", e);
        return u;
    }

    /**
     * The profile reply: the user (in a "section" with the BSP label as subtitle for BSP users,
     * else as "se_response"), and for BSP users the "My Benefits" tab and the purchases library.
     */
    private JsonObject profileReply(Store.Account a) {
        JsonArray items = new JsonArray();
        if (a.bsp) {
            JsonObject section = Replies.section("section", "Profile", Replies.of(user(a)));
            section.addProperty("subtitle", a.bspLabel == null ? "" : a.bspLabel);
            items.add(section);

            JsonObject benefitsTab = new JsonObject();
            benefitsTab.addProperty("title", "My Benefits");
            benefitsTab.add("items", content.benefits());
            items.add(Replies.section("tabs", "Benefits", Replies.of(benefitsTab)));

            JsonObject purchases = new JsonObject();
            purchases.addProperty("title", "My Purchases Tabs");
            purchases.add("items", content.library(a));
            items.add(Replies.section("tab", "Library", Replies.of(purchases)));
        } else {
            JsonObject item = new JsonObject();
            item.add("se_response", user(a));
            items.add(item);
        }
        return ok(items);
    }

    JsonObject login(Request r) {
        String email = r.field("email");
        String password = r.field("password");
        if (blank(email) || blank(password)) return fail("Please enter your email and password.");
        Store.Account a = store.accountByEmail(email);
        if (a == null || !a.password.equals(password)) return fail("Invalid email or password.");
        return ok(strings(store.issueTokens(a)));
    }

    JsonObject createAccount(Request r) {
        String email = r.field("email");
        String password = r.field("password");
        String first = r.field("first_name", "").trim();
        String last = r.field("last_name", "").trim();
        if (blank(email) || !EMAIL.matcher(email.trim()).matches()) return fail("Please enter a valid email address.");
        if (blank(password)) return fail("Please choose a password.");
        if (first.isEmpty() || last.isEmpty()) return fail("Please enter your first and last name.");
        synchronized (store) {
            if (store.accountByEmail(email) != null) {
                // No message: the app shows its own error_signup_email_taken for an empty one.
                return fail("");
            }
            Store.Account a = store.createAccount(email, password, first, last,
                    "true".equalsIgnoreCase(r.field("subscribe_to_devo")));
            return ok(strings(store.issueTokens(a)));
        }
    }

    JsonObject profile(Request r) {
        Store.Account a = store.accountForToken(r.token());
        if (a == null) return fail(SESSION_EXPIRED);
        return profileReply(a);
    }

    JsonObject saveSettings(Request r) {
        Store.Account a = store.accountForToken(r.token());
        if (a == null) return fail(SESSION_EXPIRED);
        String first = r.field("first_name");
        String last = r.field("last_name");
        String email = null;
        for (Map.Entry<String, List<String>> f : r.allFields().entrySet()) {
            if (f.getKey().startsWith("email_") && !f.getValue().isEmpty()) {
                if (!f.getKey().equals("email_" + a.emailAddressId)) {
                    return fail("That email address does not belong to this account.");
                }
                email = f.getValue().get(0).trim();
            }
        }
        if (blank(first) || blank(last)) return fail("Please enter your first and last name.");
        synchronized (store) {
            if (email != null) {
                if (!EMAIL.matcher(email).matches()) return fail("Please enter a valid email address.");
                Store.Account other = store.accountByEmail(email);
                if (other != null && other != a) return fail("An account with this email address already exists.");
                a.email = email;
            }
            a.firstName = first.trim();
            a.lastName = last.trim();
            return profileReply(a);
        }
    }

    JsonObject refresh(Request r) {
        String[] tokens = store.refresh(r.token());
        if (tokens == null) return fail(SESSION_EXPIRED);
        return ok(strings(tokens));
    }

    JsonObject changePassword(Request r) {
        Store.Account a = store.accountForToken(r.token());
        if (a == null) return fail(SESSION_EXPIRED);
        String current = r.field("current_password", "");
        String next = r.field("new_password", "");
        String confirm = r.field("confirm_password", "");
        if (!a.password.equals(current)) return fail("Your current password is not correct.");
        if (next.isEmpty()) return fail("Please choose a new password.");
        if (!next.equals(confirm)) return fail("The new password and its confirmation do not match.");
        synchronized (store) {
            a.password = next;
            return ok(strings(store.replaceSessionToken(r.token())));
        }
    }

    JsonObject forgotPassword(Request r) {
        String email = r.field("email");
        Store.Account a = store.accountByEmail(email);
        if (a == null) return fail("We could not find an account with that email address.");
        store.recordPasswordReset(a.email);
        return ok(new JsonArray());
    }

    JsonObject mediaProgress(Request r) {
        Store.Account a = store.accountForToken(r.token());
        if (a == null) return fail(SESSION_EXPIRED);
        String mediaId = r.field("media_id");
        if (!content.mediaExists(mediaId)) return fail("No media found with id " + (mediaId == null ? "" : mediaId) + ".");
        double value = r.doubleField("media_progress", -1);
        if (value < 0 || value > 1 || Double.isNaN(value)) return fail("Progress must be between 0 and 1.");
        String id = String.valueOf((int) Double.parseDouble(mediaId.trim()));
        store.setProgress(a.userId, id, (float) value);
        return ok(strings(id));
    }

    JsonObject transactions(Request r) {
        Store.Account a = store.accountForToken(r.token());
        if (a == null) return fail(SESSION_EXPIRED);
        return content.transactions(r, a);
    }

    /** register_notification_token: user_token here is the web token. */
    JsonObject registerNotificationToken(Request r) {
        String token = r.field("notification_token", "").trim();
        String deviceId = r.field("device_id", "").trim();
        if (token.isEmpty()) return fail("Missing notification token.");
        if (deviceId.isEmpty()) return fail("Missing device id.");
        String webToken = r.field("user_token", "");
        Store.Account a = store.accountForWebToken(webToken);
        if (a == null) a = store.accountForToken(webToken);
        store.register(new Store.Registration(deviceId, token, r.field("preferred_notification_time", ""),
                a == null ? null : a.userId));
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "");
        o.addProperty("item_count", 0);
        o.addProperty("items_total", 0);
        return o;
    }
}
