// Stand-in for the SDK's backend server: activities (sign-in, box, new-user coin), coin awards, settings, reports, events.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ActivityRoutes {

    static final int ERR_NO_ACTIVITY = 30001;
    static final int ERR_TAKEN = 30002;
    static final int ERR_ENDED = 30003;
    static final int REPORT_AD_TASK = 10600;

    /** One user's progress in the activities. */
    private static class Progress {
        int signDays;
        String lastSignDay = "";
        String lastBoxDay = "";
        String newUserDay = "";
        String awardId = "";
        final Set<String> rewardedPackages = new HashSet<String>();
    }

    private final BackendServer server;
    private final Map<Integer, JSONObject> activities = new HashMap<Integer, JSONObject>();
    private final Map<String, Progress> progress = new HashMap<String, Progress>();
    private final JSONArray awards;

    private ActivityRoutes(BackendServer server) throws JSONException {
        this.server = server;
        long end = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        JSONObject sign = new JSONObject().put("steps", new JSONArray(
                "[{\"amount\":10},{\"amount\":20},{\"amount\":30},{\"amount\":40},{\"amount\":50},{\"amount\":60},{\"amount\":100}]"));
        add(2, "signin", 1002, end, 0).put("signConfig", sign);
        add(11, "openBox", 1011, end, 50);
        add(26, "newUserGiveCoin", 1026, end, 100);
        awards = new JSONArray("[{\"title\":\"Welcome coins\",\"coins\":100},{\"title\":\"Lucky coins\",\"coins\":200}]");
    }

    private JSONObject add(int type, String key, int activityId, long endTime, int coins) throws JSONException {
        JSONObject detail = new JSONObject().put("activityType", type).put("key", key).put("activityId", activityId)
                .put("endTime", endTime).put("awardAmount", String.valueOf(coins));
        activities.put(activityId, detail);
        return detail;
    }

    static void register(BackendServer server) {
        try {
            new ActivityRoutes(server).routes();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Progress progress(Account account) {
        Progress p = progress.get(account.userId);
        if (p == null) {
            p = new Progress();
            progress.put(account.userId, p);
        }
        return p;
    }

    private JSONObject activity(BackendServer.Call call, String key) throws BackendServer.ApiError {
        JSONObject detail = activities.get(call.body.optInt("activityId"));
        if (detail == null || (key != null && !key.equals(detail.optString("key")))) {
            throw new BackendServer.ApiError(ERR_NO_ACTIVITY, "No such activity");
        }
        if (detail.optLong("endTime") < System.currentTimeMillis()) {
            throw new BackendServer.ApiError(ERR_ENDED, "This activity has ended");
        }
        return detail;
    }

    private static long msUntilTomorrow() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        return next.getTimeInMillis() - System.currentTimeMillis();
    }

    private static JSONObject coins(int coins) throws JSONException {
        return new JSONObject().put("coins", coins);
    }

    private abstract class JsonRoute implements BackendServer.Route {
        @Override
        public JSONObject handle(BackendServer.Call call) throws BackendServer.ApiError {
            try {
                return answer(call);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        abstract JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException;
    }

    private void routes() {
        final JSONObject settings = server.settings;

        server.route("/activity/tasks", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws JSONException {
                JSONArray items = new JSONArray();
                for (JSONObject detail : activities.values()) {
                    if (detail.optLong("endTime") > System.currentTimeMillis()) {
                        items.put(new JSONObject().put("activityType", detail.optInt("activityType"))
                                .put("key", detail.optString("key")).put("activityId", detail.optInt("activityId")));
                    }
                }
                return new JSONObject().put("items", items);
            }
        });

        server.route("/activity/config", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException {
                for (JSONObject detail : activities.values()) {
                    if (detail.optInt("activityType") == call.body.optInt("activityType")) {
                        JSONObject copy = new JSONObject(detail.toString());
                        if ("newUserGiveCoin".equals(detail.optString("key"))) {
                            copy.put("currency", settings.optString("currencyCode")).put("currencyAmount",
                                    detail.optInt("awardAmount") / (double) settings.optInt("coinsPerMoney", 1));
                        }
                        return new JSONObject().put("key", detail.optString("key")).put("detail", copy);
                    }
                }
                throw new BackendServer.ApiError(ERR_NO_ACTIVITY, "No such activity");
            }
        });

        server.route("/activity/promo", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException {
                JSONObject detail = activity(call, null);
                Progress p = progress(call.requireAccount());
                String today = Account.today();
                Object value;
                synchronized (p) {
                    if ("signin".equals(detail.optString("key"))) {
                        int steps = detail.getJSONObject("signConfig").getJSONArray("steps").length();
                        value = new JSONObject().put("signedToday", today.equals(p.lastSignDay))
                                .put("signDays", p.signDays == steps && !today.equals(p.lastSignDay) ? 0 : p.signDays).toString();
                    } else if ("openBox".equals(detail.optString("key"))) {
                        value = new JSONObject().put("countDownTime",
                                today.equals(p.lastBoxDay) ? msUntilTomorrow() : 0).toString();
                    } else {
                        value = p.newUserDay;
                    }
                }
                return new JSONObject().put("value", value);
            }
        });

        server.route("/activity/open", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException {
                JSONObject detail = activity(call, null);
                Account account = call.requireAccount();
                Progress p = progress(account);
                String today = Account.today();
                synchronized (p) {
                    if ("signin".equals(detail.optString("key"))) {
                        if (today.equals(p.lastSignDay)) {
                            throw new BackendServer.ApiError(ERR_TAKEN, "Already signed in today");
                        }
                        JSONArray steps = detail.getJSONObject("signConfig").getJSONArray("steps");
                        int index = p.signDays % steps.length();
                        int coins = steps.getJSONObject(index).optInt("amount");
                        p.signDays = index + 1;
                        p.lastSignDay = today;
                        account.addCoins(coins, "Sign-in day " + p.signDays);
                        return coins(coins);
                    }
                    if ("openBox".equals(detail.optString("key"))) {
                        if (today.equals(p.lastBoxDay)) {
                            throw new BackendServer.ApiError(ERR_TAKEN, "The box opens again tomorrow");
                        }
                        p.lastBoxDay = today;
                        account.addCoins(detail.optInt("awardAmount"), "Box opened");
                        return coins(detail.optInt("awardAmount"));
                    }
                }
                throw new BackendServer.ApiError(ERR_NO_ACTIVITY, "This activity has nothing to open");
            }
        });

        server.route("/activity/newUser", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException {
                JSONObject detail = activity(call, "newUserGiveCoin");
                Account account = call.requireAccount();
                Progress p = progress(account);
                synchronized (p) {
                    if (!p.newUserDay.isEmpty()) {
                        throw new BackendServer.ApiError(ERR_TAKEN, "The new-user coins were already taken");
                    }
                    p.newUserDay = Account.today();
                    account.addCoins(detail.optInt("awardAmount"), "New-user award");
                }
                return coins(detail.optInt("awardAmount"));
            }
        });

        server.route("/report", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException {
                Account account = call.requireAccount();
                String packageName = call.body.optString("packageName");
                int coins = call.body.optInt("coinAmount");
                if (call.body.optInt("type") != REPORT_AD_TASK || packageName.isEmpty() || coins <= 0) {
                    throw new BackendServer.ApiError(AccountRoutes.ERR_BAD_INPUT, "Bad report");
                }
                Progress p = progress(account);
                synchronized (p) {
                    if (!p.rewardedPackages.add(packageName)) {
                        throw new BackendServer.ApiError(ERR_TAKEN, "This task was already rewarded");
                    }
                }
                account.addCoins(coins, "Ad task " + packageName);
                return coins(coins);
            }
        });

        server.route("/report/placement", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws JSONException {
                Account account = call.account();
                server.events.add(new JSONObject().put("event", "placement")
                        .put("placeId", call.body.optString("placeId"))
                        .put("userId", account == null ? "" : account.userId));
                return null;
            }
        });

        server.route("/events", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws JSONException {
                JSONArray events = call.body.optJSONArray("events");
                for (int i = 0; events != null && i < events.length(); i++) {
                    server.events.add(events.getJSONObject(i).put("userId", call.header.optString("userId")));
                }
                return null;
            }
        });

        server.route("/coin/info", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException {
                Account account = call.requireAccount();
                JSONArray items = new JSONArray();
                synchronized (account) {
                    int today = 0;
                    for (JSONObject entry : account.history) {
                        if (entry.optString("time").startsWith(Account.today()) && entry.optInt("amount") > 0) {
                            today += entry.optInt("amount");
                        }
                    }
                    items.put(new JSONObject().put("type", "GOLD").put("amount", account.coins));
                    items.put(new JSONObject().put("type", "TODAY_GOLD").put("amount", today));
                    if (settings.optBoolean("currency")) {
                        items.put(new JSONObject().put("type", "MONEY").put("currency", settings.optString("currencyCode"))
                                .put("amount", account.coins / (double) settings.optInt("coinsPerMoney", 1)));
                    }
                }
                return new JSONObject().put("items", items);
            }
        });

        server.route("/coin/list", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException {
                Account account = call.requireAccount();
                JSONArray items = new JSONArray();
                String taken = progress(account).awardId;
                for (int i = 0; i < awards.length(); i++) {
                    String assignId = account.userId + "-" + i;
                    if (taken.isEmpty() || taken.equals(assignId)) {
                        items.put(new JSONObject(awards.getJSONObject(i).toString()).put("assignId", assignId));
                    }
                }
                return new JSONObject().put("items", items);
            }
        });

        server.route("/coin/award", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws BackendServer.ApiError, JSONException {
                Account account = call.requireAccount();
                String assignId = call.body.optString("assignId");
                JSONObject award = null;
                for (int i = 0; i < awards.length(); i++) {
                    if (assignId.equals(account.userId + "-" + i)) {
                        award = awards.getJSONObject(i);
                    }
                }
                if (award == null) {
                    throw new BackendServer.ApiError(AccountRoutes.ERR_BAD_INPUT, "No such award");
                }
                Progress p = progress(account);
                synchronized (p) {
                    if (assignId.equals(p.awardId)) {
                        return coins(0);
                    }
                    if (!p.awardId.isEmpty()) {
                        throw new BackendServer.ApiError(ERR_TAKEN, "An award was already taken");
                    }
                    p.awardId = assignId;
                }
                account.addCoins(award.optInt("coins"), award.optString("title"));
                return coins(award.optInt("coins"));
            }
        });

        server.route("/sdk/settings", new JsonRoute() {
            @Override
            JSONObject answer(BackendServer.Call call) throws JSONException {
                return new JSONObject().put("coinBoxEnabled", settings.optBoolean("coinBox"))
                        .put("currencyEnabled", settings.optBoolean("currency"));
            }
        });
    }
}
