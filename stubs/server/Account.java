// Stand-in for the SDK's backend server: one user account with its coins and their history.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Account {

    public final String userId;
    public final String token;
    public final String deviceId;
    public final String placementId;
    public String email = "";
    public String password = "";
    public int gender = 2;
    public boolean guest = true;
    public boolean activated;
    public int coins;
    public int totalCoins;
    /** Newest first: {title, amount, time}. */
    public final List<JSONObject> history = new ArrayList<JSONObject>();
    /** Day ("yyyy-MM-dd") of each withdraw. */
    public final List<String> withdrawDays = new ArrayList<String>();

    public Account(String userId, String token, String deviceId, String placementId) {
        this.userId = userId;
        this.token = token;
        this.deviceId = deviceId;
        this.placementId = placementId;
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Adds (or with a negative amount takes) coins and records the entry. */
    public synchronized void addCoins(int amount, String title) {
        coins += amount;
        if (amount > 0) {
            totalCoins += amount;
        }
        try {
            history.add(0, new JSONObject().put("title", title).put("amount", amount)
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int withdrawsToday() {
        int count = 0;
        String today = today();
        for (String day : withdrawDays) {
            if (day.equals(today)) {
                count++;
            }
        }
        return count;
    }

    /** The account as the SDK stores it (api.model.AccountData). */
    public synchronized JSONObject toJson() {
        try {
            return new JSONObject()
                    .put("userId", userId)
                    .put("token", token)
                    .put("placeId", placementId)
                    .put("loginType", guest ? "1" : "2")
                    .put("guestFlag", guest ? "1" : "0")
                    .put("loginTipsFlag", guest ? "1" : "0")
                    .put("nickName", guest ? "Guest " + userId : email.substring(0, email.indexOf('@')))
                    .put("avatarUrl", "")
                    .put("email", email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
