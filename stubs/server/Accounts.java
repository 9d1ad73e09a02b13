// Stand-in for the SDK's backend server: every account, found by token, user id, device or email.
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Accounts {

    private final Map<String, Account> byToken = new HashMap<String, Account>();
    private final Map<String, Account> byUserId = new HashMap<String, Account>();
    private final Map<String, Account> byDevice = new HashMap<String, Account>();
    private final Map<String, Account> byEmail = new HashMap<String, Account>();
    private int nextId = 10001;

    /** The account of this device, a new guest the first time. */
    public synchronized Account forDevice(String deviceId, String placementId) {
        Account account = byDevice.get(deviceId);
        if (account == null) {
            account = new Account(String.valueOf(nextId++), UUID.randomUUID().toString(), deviceId, placementId);
            byDevice.put(deviceId, account);
            byToken.put(account.token, account);
            byUserId.put(account.userId, account);
        }
        return account;
    }

    public synchronized Account byToken(String token) {
        return byToken.get(token);
    }

    public synchronized Account byUserId(String userId) {
        return byUserId.get(userId);
    }

    public synchronized Account byEmail(String email) {
        return byEmail.get(email.toLowerCase());
    }

    /** Turns the guest into a registered (not yet activated) account; false when the email is taken. */
    public synchronized boolean register(Account account, String email, String password, int gender) {
        if (byEmail.containsKey(email.toLowerCase())) {
            return false;
        }
        synchronized (account) {
            account.email = email;
            account.password = password;
            account.gender = gender;
            account.guest = false;
            account.activated = false;
        }
        byEmail.put(email.toLowerCase(), account);
        return true;
    }

    public synchronized boolean activate(String email) {
        Account account = byEmail.get(email.toLowerCase());
        if (account == null) {
            return false;
        }
        synchronized (account) {
            account.activated = true;
        }
        return true;
    }
}
