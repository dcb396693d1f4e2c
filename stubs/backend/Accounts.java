// A stand-in replacement for the app's backend, which can't be had here: the accounts, sign-in
// sessions and favourites of that stand-in, kept in memory only.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedList;
import java.util.Map;

class Accounts {

    /** A sign-in request turned down; the message is shown to the user. */
    static class Refused extends Exception {
        private static final long serialVersionUID = 1L;

        Refused(String why) {
            super(why);
        }
    }

    static class User {
        String id, name, password, nick, sex, avatar, platformName, platformId;
        /** open_iids, newest first. */
        final LinkedList<String> favourites = new LinkedList<>();
    }

    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> products;

    Accounts(Map<String, JSONObject> products) {
        this.products = products;
    }

    /** The login form: signs in a known name, registers an unknown one. */
    synchronized User loading(String name, String password) throws Refused {
        User user = usersByName.get(name);
        return user == null ? register(name, password) : checked(user, password);
    }

    synchronized User register(String name, String password) throws Refused {
        if (name.isEmpty()) {
            throw new Refused("Please enter a user name.");
        }
        if (usersByName.containsKey(name)) {
            throw new Refused("That user name is already taken.");
        }
        return create(name, password, name, "", "", "", "");
    }

    /** The social login: the platform user is created with its profile on first use. */
    synchronized User social(Map<String, String> form) throws Refused {
        String name = form.getOrDefault("name", "");
        String password = form.getOrDefault("password", "");
        if (name.isEmpty()) {
            throw new Refused("Please enter a user name.");
        }
        User user = usersByName.get(name);
        if (user == null) {
            String nick = form.getOrDefault("nick", "");
            return create(name, password, nick.isEmpty() ? name : nick, form.getOrDefault("sex", ""),
                    form.getOrDefault("avatar", ""), form.getOrDefault("platformName", ""),
                    form.getOrDefault("platformId", ""));
        }
        return checked(user, password);
    }

    /** Starts a session for the user and returns its token. */
    synchronized String newSession(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        sessions.put(token, user);
        return token;
    }

    /** The sign-in answer's message: the user (without the password) and their favourites. */
    synchronized JSONObject profile(User user) {
        JSONObject json = new JSONObject(true);
        json.put("_id", user.id);
        json.put("name", user.name);
        json.put("nick", user.nick);
        json.put("sex", user.sex);
        json.put("avatar", user.avatar);
        json.put("platformName", user.platformName);
        json.put("platformId", user.platformId);
        json.put("role", "user");
        JSONArray collections = new JSONArray();
        for (String openIid : user.favourites) {
            collections.add(products.get(openIid));
        }
        return new JSONObject(true).fluentPut("user", json).fluentPut("collections", collections);
    }

    /** Adds or removes a favourite of the session's user; returns the message for the answer. */
    synchronized String collect(String token, String openIid, boolean add) throws Refused {
        User user = sessions.get(token);
        if (user == null) {
            throw new Refused("Please sign in first.");
        }
        if (!add) {
            user.favourites.remove(openIid);
            return "Removed from your favourites.";
        }
        if (!products.containsKey(openIid)) {
            throw new Refused("There is no such product.");
        }
        user.favourites.remove(openIid);
        user.favourites.addFirst(openIid);
        return "Added to your favourites.";
    }

    private User checked(User user, String password) throws Refused {
        if (!user.password.equals(password)) {
            throw new Refused("Wrong password.");
        }
        return user;
    }

    private User create(String name, String password, String nick, String sex, String avatar,
            String platformName, String platformId) {
        User user = new User();
        user.id = "u" + (usersByName.size() + 1);
        user.name = name;
        user.password = password;
        user.nick = nick;
        user.sex = sex;
        user.avatar = avatar;
        user.platformName = platformName;
        user.platformId = platformId;
        usersByName.put(name, user);
        return user;
    }
}
