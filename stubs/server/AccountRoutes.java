// Stand-in for the SDK's backend server: accounts, login, coin balance and history, withdraw.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountRoutes {

    static final int ERR_BAD_INPUT = 10001;
    static final int ERR_EMAIL_TAKEN = 10003;
    static final int ERR_WRONG_PASSWORD = 10004;
    static final int ERR_REGISTERED = 10005;
    static final int ERR_NOT_ACTIVATED = 10009;
    static final int ERR_AMOUNT = 20001;
    static final int ERR_BALANCE = 20004;
    static final int ERR_DAY_LIMIT = 20008;

    static void register(final BackendServer server) {
        final Accounts accounts = server.accounts;

        server.route("/user/account", new BackendServer.Route() {
            @Override
            public JSONObject handle(BackendServer.Call call) throws BackendServer.ApiError {
                Account account = accounts.byToken(call.body.optString("userToken"));
                if (account == null) {
                    String deviceId = call.header.optString("deviceId");
                    if (deviceId.isEmpty()) {
                        throw new BackendServer.ApiError(ERR_BAD_INPUT, "No device id");
                    }
                    account = accounts.forDevice(deviceId, call.header.optString("placementId"));
                }
                return account.toJson();
            }
        });

        server.route("/user/register", new BackendServer.Route() {
            @Override
            public JSONObject handle(BackendServer.Call call) throws BackendServer.ApiError {
                Account account = accounts.byUserId(call.body.optString("userId"));
                if (account == null) {
                    throw new BackendServer.ApiError(BackendServer.ERR_NO_ACCOUNT, "No such user");
                }
                if (!account.guest) {
                    throw new BackendServer.ApiError(ERR_REGISTERED, "This account is already registered");
                }
                String email = call.body.optString("email").trim();
                String password = call.body.optString("password");
                if (email.indexOf('@') < 1 || password.isEmpty()) {
                    throw new BackendServer.ApiError(ERR_BAD_INPUT, "Email and password are required");
                }
                if (!accounts.register(account, email, password, call.body.optInt("gender", 2))) {
                    throw new BackendServer.ApiError(ERR_EMAIL_TAKEN, "This email is already registered");
                }
                System.out.println("Activation mail to " + email + ": " + server.url() + "/user/activate?email=" + email);
                return null;
            }
        });

        server.route("/user/activate", new BackendServer.Route() {
            @Override
            public JSONObject handle(BackendServer.Call call) throws BackendServer.ApiError {
                if (!server.activate(call.body.optString("email"))) {
                    throw new BackendServer.ApiError(BackendServer.ERR_NO_ACCOUNT, "No such account");
                }
                return null;
            }
        });

        server.route("/user/login", new BackendServer.Route() {
            @Override
            public JSONObject handle(BackendServer.Call call) throws BackendServer.ApiError {
                Account account = accounts.byEmail(call.body.optString("email").trim());
                if (account == null || !account.password.equals(call.body.optString("password"))) {
                    throw new BackendServer.ApiError(ERR_WRONG_PASSWORD, "Wrong email or password");
                }
                if (!account.activated) {
                    throw new BackendServer.ApiError(ERR_NOT_ACTIVATED, "Account not activated");
                }
                return account.toJson();
            }
        });

        server.route("/coin/balance", new BackendServer.Route() {
            @Override
            public JSONObject handle(BackendServer.Call call) throws BackendServer.ApiError {
                Account account = call.requireAccount();
                JSONArray items = new JSONArray();
                try {
                    synchronized (account) {
                        items.put(entry("GOLD", "", account.coins));
                        items.put(entry("ALL_GOLD", "", account.totalCoins));
                        if (server.settings.optBoolean("currency")) {
                            items.put(entry("MONEY", server.settings.optString("currencyCode"),
                                    account.coins / (double) server.settings.optInt("coinsPerMoney", 1)));
                        }
                    }
                    return new JSONObject().put("items", items);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        server.route("/coin/detail", new BackendServer.Route() {
            @Override
            public JSONObject handle(BackendServer.Call call) throws BackendServer.ApiError {
                Account account = call.requireAccount();
                try {
                    synchronized (account) {
                        return new JSONObject().put("items", new JSONArray(account.history));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        server.route("/withdraw/types", new BackendServer.Route() {
            @Override
            public JSONObject handle(BackendServer.Call call) {
                JSONArray amounts = server.settings.optJSONArray("withdrawAmounts");
                JSONArray items = new JSONArray();
                try {
                    for (int i = 0; amounts != null && i < amounts.length(); i++) {
                        int amount = amounts.optInt(i);
                        items.put(new JSONObject().put("amount", amount)
                                .put("coins", amount * server.settings.optInt("coinsPerMoney"))
                                .put("currency", server.settings.optString("currencyCode")));
                    }
                    return new JSONObject().put("items", items);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        server.route("/withdraw/apply", new BackendServer.Route() {
            @Override
            public JSONObject handle(BackendServer.Call call) throws BackendServer.ApiError {
                Account account = call.requireAccount();
                int amount = call.body.optInt("amount");
                boolean offered = false;
                JSONArray amounts = server.settings.optJSONArray("withdrawAmounts");
                for (int i = 0; amounts != null && i < amounts.length(); i++) {
                    offered |= amounts.optInt(i) == amount;
                }
                if (!offered) {
                    throw new BackendServer.ApiError(ERR_AMOUNT, "This amount can't be withdrawn");
                }
                int cost = amount * server.settings.optInt("coinsPerMoney");
                String currency = server.settings.optString("currencyCode");
                synchronized (account) {
                    if (!account.activated) {
                        throw new BackendServer.ApiError(ERR_NOT_ACTIVATED, "Account not activated");
                    }
                    if (account.coins < cost) {
                        throw new BackendServer.ApiError(ERR_BALANCE, "Insufficient balance");
                    }
                    if (account.withdrawsToday() >= server.settings.optInt("withdrawsPerDay")) {
                        throw new BackendServer.ApiError(ERR_DAY_LIMIT, "Over today's withdraw limit");
                    }
                    account.addCoins(-cost, "Withdraw " + amount + " " + currency + " to "
                            + call.body.optString("channel") + " " + call.body.optString("account"));
                    account.withdrawDays.add(Account.today());
                    try {
                        return new JSONObject().put("amount", amount).put("currency", currency)
                                .put("coins", cost).put("balance", account.coins);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }

    private static JSONObject entry(String type, String currency, double amount) throws JSONException {
        return new JSONObject().put("type", type).put("currency", currency).put("amount", amount);
    }
}
