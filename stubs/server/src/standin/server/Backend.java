// Stands in for the app's backend: the catalogue comes from catalog.json, users, one-time codes,
// favourites, offline saves, play statistics, follows, comments and uploaded recordings live in
// memory. Billing can't be had here, so every user stays unpaid unless a test says otherwise.

package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * All requests go through dispatch, which is synchronized on this object, so the maps and counters
 * below change only under that lock. PaidUsers takes the same lock from outside before it changes
 * a user's type.
 */
class Backend {

    /** Event code to request name; the name is also the last path segment when no code is sent. */
    private static final Map<String, String> CODES = new HashMap<>();

    static {
        String table = "1 login,3 UpdatePasswordActivity,5 signout,6 userinfo,7 updateuserinfo,8 uploadUserImage,"
                + "9 search,11 getTrackInfo,13 getAlbumTrack,17 getArtistTrack,21 getTrackList,25 getPlayListTracks,"
                + "27 getRadioTracks,36 getFavouriteTrackList,37 addFavouriteTrack,38 removeFavouriteTrack,"
                + "45 crbtRequest,46 FeedbackActivity,47 OtpCrbtActivity,58 saveTrackOfflineRequest,"
                + "59 successfullySaveTrackOffline,60 getUserOfflineInformation,70 AudioAdPopup,71 sendOtp,"
                + "75 subscription,76 unSubscription,77 offLineStreamingLogs,78 onlineStreamingLogs,"
                + "79 updatePlayCounter,80 getNotifications,81 getSubscriptionInfo,82 getRecommendedTracks,"
                + "83 getArtistInfo,90 hikeKeyBoardItem,100 getConfig,102 HitShare,200 getHomeContainers,"
                + "202 getContainerItem,205 discoverAllItems,206 getArtistSeeAll,215 userDeviceLoginInformation,"
                + "238 PromotionShareConfig,240 getKaraokeInfo,241 followUnFollow,242 commentOnRecording";
        // Each comma-separated entry splits on its single space into code and name. For example,
        // "13 getAlbumTrack" maps "13" to "getAlbumTrack". A later entry with the same code would
        // replace an earlier one.
        for (String e : table.split(",")) {
            String[] kv = e.split(" ");
            CODES.put(kv[0], kv[1]);
        }
    }

    /**
     * favourites and offline hold track rcodes, and following holds user ids. Their linked sets
     * keep the order of first insertion, and adding an id a second time neither duplicates nor
     * moves it.
     */
    static class User {
        String id, msisdn, name = "", email = "", gender = "1", password = "", userType = "1";
        String promotionCode, devid = "", referredBy = "";
        byte[] imageBytes;
        int imageVersion, playCounter, bonusCredits;
        final Set<String> favourites = new LinkedHashSet<>(), offline = new LinkedHashSet<>(), following = new LinkedHashSet<>();
    }

    /**
     * open marks a collab recording by its first singer that others may still join. media and
     * mediaType are set only for uploaded recordings; catalogue ones leave them null.
     */
    static class Rec {
        String id, rcode, userId, firstUserId, mode, type, singerType, score, mediaType;
        boolean open, ready = true;
        byte[] media;
    }

    final JsonObject data;
    /**
     * Each map is keyed by the object's id, or by rcode for tracks, in catalog.json order. Every
     * list built by scanning these maps, such as search results and discover grids, follows that
     * order.
     */
    final Map<String, JsonObject> tracks, artists, albums, genres, radios, playlists;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Rec> recs = new LinkedHashMap<>();
    /**
     * Mobile number to the last code sent. Each sendOtp replaces the code, and a successful login
     * removes it.
     */
    private final Map<String, String> otps = new HashMap<>();
    /**
     * Transaction id to {msisdn, rcode, code}. Both crbtResend and crbtConfirm read the array by
     * position.
     */
    private final Map<String, String[]> crbtPending = new HashMap<>();
    private final Map<String, String> callerTunes = new HashMap<>();
    private final Map<String, Integer> plays = new HashMap<>(), shares = new HashMap<>();
    private final List<String> statistics = new ArrayList<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * nextTx is shared by login xids ("L"), caller-tune xids ("C") and comment ids, so their
     * numbers interleave.
     */
    private int nextId = 8001, nextRec = 9101, nextTx = 1;
    /**
     * These are written under the lock in sms(), but being volatile lets another thread read the
     * latest code without taking the lock.
     */
    volatile String lastOtp, lastSms;

    /**
     * data must be parsed before anything else, because index() and newUser() both read it.
     */
    Backend() {
        data = new Gson().fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/catalog.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        tracks = index("tracks", "rcode");
        artists = index("artists", "id");
        albums = index("albums", "id");
        genres = index("genres", "id");
        radios = index("radios", "id");
        playlists = index("playlists", "id");
        // Seeded users keep the default empty password and email. Their following lists name user
        // ids.
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(s(o, "msisdn"), s(o, "userid"));
            u.name = s(o, "name");
            u.gender = s(o, "gender");
            o.getAsJsonArray("following").forEach(f -> u.following.add(f.getAsString()));
        }
        for (JsonElement e : data.getAsJsonArray("recordings")) {
            JsonObject o = e.getAsJsonObject();
            Rec r = new Rec();
            r.id = s(o, "karaokeId");
            r.rcode = s(o, "rcode");
            r.userId = s(o, "userid");
            r.firstUserId = s(o, "firstUserId");
            r.mode = s(o, "recordingMode");
            r.type = s(o, "recordingType");
            r.singerType = s(o, "singerType");
            r.score = s(o, "score");
            // Only a collab recording by its first singer starts open for joining.
            r.open = r.mode.equals("collab") && r.singerType.equals("first");
            // A recording without isReadyToPlay counts as ready.
            r.ready = !o.has("isReadyToPlay") || o.get("isReadyToPlay").getAsBoolean();
            recs.put(r.id, r);
        }
    }

    /**
     * A duplicate id replaces the earlier object but keeps the earlier position, because a
     * LinkedHashMap does not reorder on put.
     */
    private Map<String, JsonObject> index(String key, String id) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        data.getAsJsonArray(key).forEach(e -> m.put(s(e.getAsJsonObject(), id), e.getAsJsonObject()));
        return m;
    }

    /**
     * Name resolution works like this: eventId "21" selects getTrackList whatever the path is, a
     * code missing from CODES falls back to the path name, and an empty eventId uses the path.
     * applicationInstallViaShare and uploadKaraokeSong are absent from CODES, so only the path
     * reaches them.
     */
    synchronized JsonObject dispatch(String eventId, String pathName, Map<String, String> f, Map<String, StandInServer.Part> files) {
        String name = eventId != null && !eventId.isEmpty() ? CODES.getOrDefault(eventId, pathName) : pathName;
        // A userId field wins over userid even when its value is empty. An absent or unknown id
        // leaves me null, and each handler decides whether that is allowed.
        User me = users.get(f.containsKey("userId") ? f.get("userId") : p(f, "userid"));
        switch (name) {
            case "login": return login(f);
            case "sendOtp": return sendOtp(f);
            case "userDeviceLoginInformation": return deviceCheck(f);
            // Clearing devid means deviceCheck no longer reports another device. The same reply
            // comes back when nobody is signed in.
            case "signout":
                if (me != null) {
                    me.devid = "";
                }
                return reply(174, "You are signed out.");
            case "UpdatePasswordActivity": return password(me, f);
            case "userinfo":
                return me == null ? reply(1, "Please sign in first.") : with(reply(0, ""), "userinfo", userinfo(me));
            case "updateuserinfo": return updateProfile(me, f);
            case "uploadUserImage": return uploadImage(me, files.get("uploaded_file"));
            case "search": return search(f);
            case "getTrackInfo": return trackList(filter(t -> s(t, "rcode").equals(p(f, "trackid"))), f, "This song is not available.");
            case "getAlbumTrack": return trackList(filter(t -> s(t, "album").equals(p(f, "albumid"))), f, "This album has no songs.");
            case "getArtistTrack": return trackList(filter(t -> s(t, "artist").equals(p(f, "artistid"))), f, "This artist has no songs.");
            case "getTrackList": // "All tracks" and caller tunes send no genre: every song
                return trackList(filter(t -> p(f, "genreid").isEmpty() || s(t, "genre").equals(p(f, "genreid"))), f, "This genre has no songs.");
            case "getPlayListTracks": return trackList(playlistTracks(p(f, "playlistid")), f, "This playlist has no songs.");
            case "getRadioTracks": return radio(f);
            case "getFavouriteTrackList": return favourites(me, f);
            case "addFavouriteTrack":
                if (me == null) {
                    return reply(1, "Please sign in to keep favourites.");
                }
                if (!tracks.containsKey(p(f, "trackid"))) {
                    return reply(1, "This song is not available.");
                }
                me.favourites.add(p(f, "trackid"));
                return reply(0, "Added to your favourites.");
            case "removeFavouriteTrack":
                // remove returns false for a track that isn't a favourite, so that case and "not
                // signed in" get the same reply.
                return me != null && me.favourites.remove(p(f, "trackid"))
                        ? reply(144, "Removed from your favourites.") : reply(1, "This song is not in your favourites.");
            case "crbtRequest": return crbt(f);
            case "FeedbackActivity": return crbtResend(f);
            case "OtpCrbtActivity": return crbtConfirm(f);
            case "saveTrackOfflineRequest": return saveOffline(me, f);
            case "successfullySaveTrackOffline":
                // A track already held passes mayKeep, and adding it to the set again changes
                // nothing, so saving it again uses no extra credit.
                if (me == null || !tracks.containsKey(p(f, "trackid")) || !mayKeep(me, p(f, "trackid"))) {
                    return reply(1, "");
                }
                me.offline.add(p(f, "trackid"));
                return reply(0, "");
            case "getUserOfflineInformation": return offlineInfo(me);
            case "AudioAdPopup":
                statistics.add("rating " + p(f, "trackid") + " " + p(f, "rating") + " " + p(f, "action"));
                return reply(0, "Thanks for rating.");
            // This always refuses. No request here makes a user paid; only PaidUsers changes
            // userType to a paid value.
            case "subscription": return reply(1, "Payments can't be made here, so your plan stays as it is.");
            case "unSubscription":
                if (me == null || !paid(me)) {
                    return reply(1, "You have no active subscription.");
                }
                // "2" is not among the values paid() accepts, so the user stops counting as paid.
                me.userType = "2";
                return reply(158, "Your subscription has ended.");
            case "offLineStreamingLogs": return offlineLogs(f);
            case "onlineStreamingLogs":
                statistics.add("stream " + p(f, "trackid") + " " + p(f, "duration") + " " + p(f, "action"));
                // Every action is logged, but only play_done adds to the play count that trackJson
                // and trending read.
                if (p(f, "action").equals("play_done")) {
                    plays.merge(p(f, "trackid"), 1, Integer::sum);
                }
                return reply(0, "");
            case "updatePlayCounter": return playCounter(me);
            case "getNotifications": return list("notificationList", page(items(data.getAsJsonArray("notifications"), this::notification), f));
            case "getSubscriptionInfo": return subscriptionInfo(me);
            case "getRecommendedTracks": return recommended(f);
            case "getArtistInfo": return artistInfo(f);
            case "hikeKeyBoardItem": return keyboard(f);
            case "getConfig": return config(f);
            case "HitShare":
                // Shares are keyed by resourceid. trackJson looks them up by rcode, so only shares
                // sent with a track's rcode appear on that track.
                shares.merge(p(f, "resourceid"), 1, Integer::sum);
                return reply(0, "");
            case "getHomeContainers": return home();
            case "getContainerItem": return containerItems(f);
            case "discoverAllItems": return discover(f);
            case "getArtistSeeAll": return videos(f);
            case "PromotionShareConfig": return promotion();
            case "getKaraokeInfo": return karaokeInfo(me, f);
            case "followUnFollow": return follow(me, f);
            case "commentOnRecording": return comment(me, f);
            case "applicationInstallViaShare": return promoCode(me, f);
            case "uploadKaraokeSong": return uploadRecording(me, f, files.get("uploaded_file"));
            default: return reply(1, "Unknown request " + name);
        }
    }

    // ---------------------------------------------------------------- account

    private JsonObject sendOtp(Map<String, String> f) {
        // The number is normalized first, as msisdn() shows. It must then start with the dialing
        // code and have exactly that many extra digits: with code 12 and length 8, a valid result
        // has 10 digits.
        String msisdn = msisdn(p(f, "msisdn"));
        String dialing = s(country(), "DialingCode");
        if (!msisdn.startsWith(dialing) || msisdn.length() != dialing.length() + Integer.parseInt(s(country(), "MobileLength"))) {
            return reply(1, "Please enter a valid mobile number.");
        }
        otps.put(msisdn, sms(msisdn));
        // The xid is not stored anywhere; login finds the code by mobile number alone.
        return with(reply(0, "We sent a code to " + msisdn + "."), "xid", "L" + nextTx++);
    }

    private JsonObject deviceCheck(Map<String, String> f) {
        User u = byMsisdn(msisdn(p(f, "msisdn")));
        // This flags only a different, non-empty stored device. An unknown number, or a signed-out
        // user with an empty devid, passes.
        if (u != null && !u.devid.isEmpty() && !u.devid.equals(p(f, "devid"))) {
            return reply(1, "This number is signed in on another device. Continue to sign in on this one?");
        }
        return reply(0, "");
    }

    private JsonObject login(Map<String, String> f) {
        String msisdn = msisdn(p(f, "msisdn"));
        String otp = otps.get(msisdn);
        // A wrong code leaves the stored code in place, so the user can try again until a new
        // sendOtp replaces it.
        if (otp == null || !otp.equals(p(f, "passwd"))) {
            return reply(1, "The code is wrong or has expired. Please try again.");
        }
        // The code is removed on success, so each code signs in only once.
        otps.remove(msisdn);
        User u = byMsisdn(msisdn);
        boolean created = u == null;
        if (created) {
            u = newUser(msisdn, String.valueOf(nextId++));
            // A user created here gets the code as password, which is what UpdatePasswordActivity
            // later checks as oldpasswd.
            u.password = otp;
            u.name = p(f, "uname");
            u.gender = p(f, "gender").isEmpty() ? "1" : p(f, "gender");
        }
        // Signing in always takes the device over: the new devid replaces any older one.
        u.devid = p(f, "devid");
        JsonObject r = with(reply(0, "Welcome"), "userinfo", userinfo(u));
        // The copy keeps the catalogue's trialScreen unchanged across requests.
        JsonObject opt = data.getAsJsonObject("trialScreen").deepCopy();
        // The opt screen is shown only to a user created by this login, and only when the country
        // setting is "true".
        opt.addProperty("optScreenVisibility", String.valueOf(created && s(country(), "optScreenVisibility").equals("true")));
        r.add("optScreenConfig", opt);
        return r;
    }

    private JsonObject password(User me, Map<String, String> f) {
        if (me == null) {
            return reply(1, "Please sign in first.");
        }
        // Seeded users have an empty password, so an empty or missing oldpasswd matches theirs.
        if (!me.password.equals(p(f, "oldpasswd"))) {
            return reply(180, "Your current password is wrong.");
        }
        me.password = p(f, "passwd");
        return reply(181, "Your password was changed.");
    }

    private JsonObject updateProfile(User me, Map<String, String> f) {
        if (me == null) {
            return reply(1, "Please sign in first.");
        }
        // The number is changed only when one is sent, and never to a number held by another
        // account. Name, gender and email are always overwritten, with "" when a field is missing.
        if (!p(f, "msisdn").isEmpty()) {
            String msisdn = msisdn(p(f, "msisdn"));
            User other = byMsisdn(msisdn);
            if (other != null && other != me) {
                return reply(1, "This number belongs to another account.");
            }
            me.msisdn = msisdn;
        }
        me.name = p(f, "uname");
        me.gender = p(f, "gender");
        me.email = p(f, "email");
        return with(reply(0, "Your profile was saved."), "userinfo", userinfo(me));
    }

    private JsonObject uploadImage(User me, StandInServer.Part file) {
        if (me == null || file == null) {
            return reply(1, "The picture could not be saved.");
        }
        me.imageBytes = file.data;
        // The version is part of image()'s URL, so each upload changes it, for example from ?v=1
        // to ?v=2.
        me.imageVersion++;
        return reply(0, "Image Saved!");
    }

    private JsonObject playCounter(User me) {
        if (me == null) {
            return reply(1, "Please sign in first.");
        }
        // Each call takes one play from an unpaid user and stops at zero; freePlays of 3 gives 2,
        // 1, 0, 0. A paid user's counter never changes.
        if (!paid(me) && me.playCounter > 0) {
            me.playCounter--;
        }
        JsonObject r = with(reply(0, ""), "playCounter", String.valueOf(me.playCounter));
        r.addProperty("popUpAction", s(data, "popUpAction"));
        r.addProperty("popUpMsg", s(data, "popUpMsg"));
        return r;
    }

    private JsonObject subscriptionInfo(User me) {
        if (me == null) {
            return reply(1, "Please sign in first.");
        }
        JsonObject pkg = data.getAsJsonObject("subscriptionPackage");
        JsonObject r = reply(0, paid(me) ? "Your premium plan is active." : "You have no active plan.");
        r.addProperty("userTypeId", me.userType);
        for (String k : new String[]{"packageId", "packageName", "benefit", "validity"}) {
            // Package fields are filled only for paid users; others get empty strings.
            r.addProperty(k, paid(me) ? s(pkg, k) : "");
        }
        return r;
    }

    private JsonObject promoCode(User me, Map<String, String> f) {
        String code = p(f, "promoCode");
        // Only the text after the last '=' is kept, so both a share link such as
        // "x?ref=friend8001" and a bare code work. The lookup ignores case, so "friend8001"
        // matches "FRIEND8001".
        code = code.substring(code.lastIndexOf('=') + 1).trim();
        User ref = null;
        for (User u : users.values()) {
            // There is no break, so if several users share a code the last one in insertion order
            // wins.
            if (u.promotionCode.equalsIgnoreCase(code)) {
                ref = u;
            }
        }
        if (me == null) {
            return reply(1, "Please sign in to use a promo code.");
        }
        if (ref == null || ref == me) {
            return reply(1, "This promo code is not valid.");
        }
        // A user can redeem only one code. Both sides get one bonus credit, which raises freeLeft
        // by one.
        if (!me.referredBy.isEmpty()) {
            return reply(1, "You have already used a promo code.");
        }
        me.referredBy = ref.id;
        me.bonusCredits++;
        ref.bonusCredits++;
        return reply(0, "Promo code applied: you and your friend each get one more free offline song.");
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject search(Map<String, String> f) {
        // An empty query matches everything, because every string contains "".
        String q = p(f, "search").toLowerCase().trim();
        switch (p(f, "etype")) {
            case "artists":
                // Each kind has its own empty-result code: 112 for artists, 113 for albums and 111
                // for tracks. Tracks also match on artist name and album title.
                return found(artists.values().stream().filter(a -> has(s(a, "name"), q)).map(this::artistJson), "artist", 112, q, f);
            case "albums":
                return found(albums.values().stream().filter(a -> has(s(a, "title"), q) || has(artistName(a), q)).map(this::albumJson), "album", 113, q, f);
            default:
                return found(tracks.values().stream().filter(t -> has(s(t, "title"), q) || has(artistName(t), q)
                        || has(s(albums.get(s(t, "album")), "title"), q)).map(this::trackJson), "tracks", 111, q, f);
        }
    }

    private JsonObject found(java.util.stream.Stream<JsonObject> rows, String key, int none, String q, Map<String, String> f) {
        List<JsonObject> list = rows.collect(Collectors.toList());
        // Emptiness is checked before paging, so a start past the end gives code 0 with an empty
        // list rather than the no-results reply.
        return list.isEmpty() ? reply(none, "No results for \"" + q + "\".") : list(key, page(list, f));
    }

    private JsonObject trackList(List<JsonObject> list, Map<String, String> f, String empty) {
        // Code 1 is returned only when nothing matched at all; an empty page of a non-empty result
        // still gets code 0.
        return list.isEmpty() ? reply(1, empty) : list("tracks", page(map(list, this::trackJson), f));
    }

    private JsonObject radio(Map<String, String> f) {
        JsonObject radio = radios.get(p(f, "radioid"));
        if (radio == null) {
            return reply(1, "This radio is not available.");
        }
        // A radio plays every track of its genre. The radio block is added even when that reply
        // says there are no songs.
        JsonObject r = trackList(filter(t -> s(t, "genre").equals(s(radio, "genre"))), f, "This radio has no songs.");
        JsonObject info = new JsonObject();
        info.addProperty("radioId", s(radio, "id"));
        info.addProperty("radioName", s(radio, "title"));
        r.add("radio", info);
        return r;
    }

    private JsonObject favourites(User me, Map<String, String> f) {
        if (me == null || me.favourites.isEmpty()) {
            return reply(183, "You have no favourite songs yet.");
        }
        List<String> ids = new ArrayList<>(me.favourites);
        // Reversing the insertion order lists the most recently added favourite first.
        Collections.reverse(ids);
        return list("tracks", page(map(ids, id -> trackJson(tracks.get(id))), f));
    }

    private JsonObject recommended(Map<String, String> f) {
        JsonObject t = tracks.get(p(f, "trackid"));
        if (t == null) {
            return reply(1, "This song is not available.");
        }
        // Recommendations are tracks that share the genre or the artist, excluding the asked track
        // itself by identity.
        return list("tracks", page(map(filter(o -> o != t && (s(o, "genre").equals(s(t, "genre"))
                || s(o, "artist").equals(s(t, "artist")))), this::trackJson), f));
    }

    private JsonObject artistInfo(Map<String, String> f) {
        JsonObject a = artists.get(p(f, "artistid"));
        if (a == null) {
            return reply(1, "This artist is not available.");
        }
        JsonObject r = with(reply(0, ""), "artist", artistJson(a));
        // Unlike most lists, these two arrays are not paged.
        r.add("tracks", array(map(filter(t -> s(t, "artist").equals(s(a, "id"))), this::trackJson)));
        r.add("similarArtist", array(artists.values().stream().filter(o -> o != a && s(o, "genre").equals(s(a, "genre")))
                .map(this::artistJson).collect(Collectors.toList())));
        return r;
    }

    private JsonObject videos(Map<String, String> f) {
        // Only the artist's tracks that carry a videoId appear here.
        List<JsonObject> list = map(filter(t -> s(t, "artist").equals(p(f, "artistid")) && t.has("videoId")), t -> {
            JsonObject v = new JsonObject();
            v.addProperty("videoId", s(t, "videoId"));
            v.addProperty("title", s(t, "title"));
            v.addProperty("duration", s(t, "duration"));
            v.addProperty("rcode", s(t, "rcode"));
            return v;
        });
        return list("tracks", page(list, f));
    }

    private JsonObject discover(Map<String, String> f) {
        String etype = p(f, "etype");
        if (etype.equals("karaoke")) {
            // Karaoke songs are the tracks that have lyrics. The banner containers are added
            // unpaged beside them.
            JsonObject r = list("tracks", page(map(filter(t -> t.has("lyrics")), this::karaokeSong), f));
            r.add("containerList", array(items(data.getAsJsonArray("karaokeBanners"), this::container)));
            return r;
        }
        // Each other type becomes "TYPE:ID" references for gridItem. An unknown etype falls back
        // to albums.
        List<String> refs = new ArrayList<>();
        switch (etype) {
            case "artist": artists.keySet().forEach(id -> refs.add("2:" + id)); break;
            case "playlist": playlists.keySet().forEach(id -> refs.add("3:" + id)); break;
            case "genre": genres.keySet().forEach(id -> refs.add("4:" + id)); break;
            case "radio": radios.keySet().forEach(id -> refs.add("6:" + id)); break;
            case "trending":
                // The key is the negated play count, so most-played tracks come first. The stream
                // sort is stable, so tied tracks keep catalogue order.
                tracks.keySet().stream().sorted(Comparator.comparing(id -> -plays.getOrDefault(id, 0)))
                        .forEach(id -> refs.add("5:" + id));
                break;
            default: albums.keySet().forEach(id -> refs.add("1:" + id));
        }
        return list("allItemList", page(map(refs, this::gridItem), f));
    }

    private JsonObject home() {
        JsonObject r = list("containerList", items(data.getAsJsonArray("containers"), this::container));
        r.add("bannerList", array(items(data.getAsJsonArray("banners"), e -> {
            JsonObject g = gridItem(e.getAsString());
            // Banners get their own image, with ':' swapped for '_'; "1:7" becomes banner/1_7.png.
            g.addProperty("resourceImageUrl", "{base}media/image/banner/" + e.getAsString().replace(':', '_') + ".png");
            return g;
        })));
        return r;
    }

    private JsonObject containerItems(Map<String, String> f) {
        for (JsonElement e : data.getAsJsonArray("containers")) {
            // The container is matched on its containerId against the id field. The first match
            // wins.
            if (s(e.getAsJsonObject(), "containerId").equals(p(f, "id"))) {
                return list("containerItemList", page(items(e.getAsJsonObject().getAsJsonArray("items"), i -> gridItem(i.getAsString())), f));
            }
        }
        return reply(1, "This list is not available.");
    }

    private JsonObject container(JsonElement e) {
        // The copy matters: removing "items" from the catalogue object itself would leave nothing
        // for the next request, and getAsJsonArray would then fail on null.
        JsonObject c = e.getAsJsonObject().deepCopy();
        c.add("containerItemList", array(items(c.remove("items").getAsJsonArray(), i -> gridItem(i.getAsString()))));
        return c;
    }

    private JsonObject keyboard(Map<String, String> f) {
        List<JsonObject> list = items(data.getAsJsonArray("keyboard"), e -> {
            String[] ref = e.getAsString().split(":");
            JsonObject g = gridItem(e.getAsString());
            // Types 5 and 6 are sent as 10 and 12; every other type keeps its number.
            g.addProperty("itemTypeId", ref[0].equals("5") ? "10" : ref[0].equals("6") ? "12" : ref[0]);
            // Only tracks and albums get the artist's name as description.
            g.addProperty("resourceDescription", ref[0].equals("5") || ref[0].equals("1") ? artistName(lookup(ref)) : "");
            g.addProperty("shareMessage", s(data, "keyboardShareMessage"));
            JsonObject images = new JsonObject();
            images.addProperty("l", "{base}media/image/share/" + ref[0] + "_" + ref[1] + ".png");
            g.add("images", images);
            return g;
        });
        return list("items", page(list, f));
    }

    private JsonObject config(Map<String, String> f) {
        JsonObject info = country().deepCopy();
        // The code in lastSms starts right after smsText. An smsText of 20 characters puts the
        // code at index 20.
        info.addProperty("otpPosition", String.valueOf(s(data, "smsText").length()));
        info.addProperty("userdevid", p(f, "devid"));
        // As SettingsActivity reads them: "1" when the app's version is the latest (NewAppVersion),
        // anything else offers the update.
        info.addProperty("updateRequired", older(p(f, "appv"), s(info, "NewAppVersion")) ? "0" : "1");
        // With appv 2.3 and NewAppVersion 2.10, older compares 3 with 10, so updateRequired is
        // "0". An appv of 2.10.0 ties and gives "1".
        JsonObject r = with(reply(0, ""), "countryInfo", info);
        r.add("settings", data.get("settings"));
        r.add("leftMenuButtons", data.get("leftMenuButtons"));
        return r;
    }

    private JsonObject promotion() {
        // This copies the catalogue object so the added fields never reach the shared catalogue.
        JsonObject r = data.getAsJsonObject("promotion").deepCopy();
        r.addProperty("code", 0);
        r.addProperty("message", "");
        r.addProperty("bannerUrl", "{base}media/image/promotion/1.png");
        return r;
    }

    // ---------------------------------------------------------------- caller tunes

    private JsonObject crbt(Map<String, String> f) {
        JsonObject t = tracks.get(p(f, "trackid"));
        if (t == null) {
            return reply(1, "This song can't be set as a caller tune.");
        }
        String msisdn = msisdn(p(f, "msisdn"));
        String xid = "C" + nextTx++;
        // The pending transaction holds the number, the rcode and the code just sent, in that
        // order.
        crbtPending.put(xid, new String[]{msisdn, s(t, "rcode"), sms(msisdn)});
        JsonObject r = with(reply(0, "Enter the code we sent to set " + s(t, "title") + " as your caller tune."), "xid", xid);
        r.add("mobileoperators", data.get("operators"));
        return r;
    }

    private JsonObject crbtResend(Map<String, String> f) {
        String[] tx = crbtPending.get(p(f, "xid"));
        if (tx == null) {
            return reply(1, "This request has expired.");
        }
        // The new code replaces the old one in place, so the earlier code stops working.
        tx[2] = sms(tx[0]);
        return reply(0, "We sent you a new code.");
    }

    private JsonObject crbtConfirm(Map<String, String> f) {
        String[] tx = crbtPending.get(p(f, "xid"));
        if (tx == null) {
            return reply(1, "This request has expired.");
        }
        // A wrong code keeps the transaction for another try. Only success removes it.
        if (!tx[2].equals(p(f, "passwd"))) {
            return reply(179, "The code is wrong. Please try again.");
        }
        crbtPending.remove(p(f, "xid"));
        callerTunes.put(tx[0], tx[1]);
        return reply(186, s(tracks.get(tx[1]), "title") + " is now your caller tune.");
    }

    // ---------------------------------------------------------------- offline

    private int freeLeft(User u) {
        // With freeOfflineSongs 3, one bonus credit and two songs saved, this gives 3 + 1 - 2 = 2.
        // The result is never below zero.
        return Math.max(0, data.get("freeOfflineSongs").getAsInt() + u.bonusCredits - u.offline.size());
    }

    private boolean mayKeep(User u, String rcode) {
        // A track already held is always allowed, so downloading it again needs no free credit.
        return paid(u) || u.offline.contains(rcode) || freeLeft(u) > 0;
    }

    private JsonObject saveOffline(User me, Map<String, String> f) {
        JsonObject t = tracks.get(p(f, "trackid"));
        if (me == null) {
            return reply(1, "Please sign in to save songs offline.");
        }
        if (t == null) {
            return reply(1, "This song can't be saved offline.");
        }
        if (!mayKeep(me, s(t, "rcode"))) {
            return reply(211, "You have used all your free offline songs. Get premium to save more.");
        }
        // This only hands out the file's URL. The save is recorded later, by
        // successfullySaveTrackOffline.
        JsonObject r = with(reply(0, ""), "url", "{base}media/track/" + s(t, "rcode") + ".wav");
        // Unpaid users are told to hear an ad.
        r.addProperty("withAd", paid(me) ? "0" : "1");
        r.add("tracks", array(List.of(trackJson(t))));
        return r;
    }

    private JsonObject offlineInfo(User me) {
        if (me == null) {
            return reply(1, "Please sign in first.");
        }
        int total = data.get("freeOfflineSongs").getAsInt() + me.bonusCredits;
        JsonObject r = reply(0, paid(me) ? "Premium: save as many songs as you like." : "You can save " + freeLeft(me) + " more songs for free.");
        // Paid users get -1 for both totals instead of numbers.
        r.addProperty("totalCredits", paid(me) ? "-1" : String.valueOf(total));
        r.addProperty("availableCredits", paid(me) ? "-1" : String.valueOf(freeLeft(me)));
        r.addProperty("usedCredits", String.valueOf(me.offline.size()));
        r.addProperty("inviteFrndMsg1", s(data, "inviteFrndMsg1"));
        r.addProperty("inviteFrndMsg2", s(data, "inviteFrndMsg2"));
        return r;
    }

    /** `json` is a JSON array of rows, each with the `rcode` played offline. */
    private JsonObject offlineLogs(Map<String, String> f) {
        JsonArray rows;
        try {
            // Malformed JSON throws and is caught. An empty or missing field makes Gson return
            // null, which the next check catches.
            rows = new Gson().fromJson(p(f, "json"), JsonArray.class);
        } catch (RuntimeException e) {
            return reply(1, "The statistics could not be read.");
        }
        if (rows == null) {
            return reply(1, "The statistics could not be read.");
        }
        for (JsonElement row : rows) {
            statistics.add("offline " + row);
            // Each row adds one play for its rcode to the same counts online play_done uses.
            plays.merge(s(row.getAsJsonObject(), "rcode"), 1, Integer::sum);
        }
        return reply(0, "");
    }

    // ---------------------------------------------------------------- karaoke and social

    private JsonObject karaokeInfo(User me, Map<String, String> f) {
        // A missing tabid means tab 2.
        String tab = p(f, "tabid").isEmpty() ? "2" : p(f, "tabid");
        if (tab.equals("4")) {
            // Tab 4 reads a single recording's readiness, looked up by trackid as a recording id.
            Rec r = recs.get(p(f, "trackid"));
            if (r == null) {
                return reply(1, "This recording is not available.");
            }
            JsonObject k = new JsonObject();
            k.addProperty("isReadyToPlay", r.ready);
            return with(reply(0, ""), "karaokeData", k);
        }
        String mode = p(f, "etype").equals("2") ? "collab" : "solo";
        // profileid names whose recordings are listed; without it, the caller's own userid is
        // used.
        String owner = p(f, "profileid").isEmpty() ? p(f, "userid") : p(f, "profileid");
        List<Rec> list = new ArrayList<>();
        for (Rec r : recs.values()) {
            // Tab 1 keeps the owner's recordings, tab 3 keeps the recordings of one song, and any
            // other tab keeps every recording of the mode.
            if (r.mode.equals(mode) && (tab.equals("1") ? r.userId.equals(owner) : !tab.equals("3") || r.rcode.equals(p(f, "trackid")))) {
                // Inserting at the front puts the newest recording first.
                list.add(0, r);
            }
        }
        JsonObject reply = list("tracks", page(map(list, r -> recJson(r, me)), f));
        if (tab.equals("1")) {
            User u = users.get(owner);
            reply.addProperty("followingCount", String.valueOf(u == null ? 0 : u.following.size()));
            reply.addProperty("followersCount", String.valueOf(followers(owner).size()));
            reply.addProperty("isArtistFollowed", me != null && me.following.contains(owner));
            reply.addProperty("image", u == null ? "" : image(u));
            reply.addProperty("userName", u == null ? "" : displayName(u));
        }
        return reply;
    }

    private JsonObject uploadRecording(User me, Map<String, String> f, StandInServer.Part file) {
        if (me == null || file == null || !tracks.containsKey(p(f, "resourceCode"))) {
            return reply(1, "The recording could not be saved.");
        }
        // A join happens only when isJoin is "true" and karaokeId names an existing recording. The
        // new recording then keeps the joined one's singer as firstUserId.
        Rec joined = p(f, "isJoin").equals("true") ? recs.get(p(f, "karaokeId")) : null;
        Rec r = new Rec();
        r.id = String.valueOf(nextRec++);
        r.rcode = p(f, "resourceCode");
        r.userId = me.id;
        r.firstUserId = joined != null ? joined.userId : me.id;
        r.mode = p(f, "recordingMode").equals("solo") ? "solo" : "collab";
        r.type = p(f, "recordType").equals("video") ? "video" : "audio";
        r.singerType = p(f, "singerType").isEmpty() ? "first" : p(f, "singerType");
        r.score = p(f, "score");
        // Only a fresh collab recording by a first singer opens for joining. A recording made by
        // joining never does, whatever singerType is sent.
        r.open = joined == null && r.mode.equals("collab") && r.singerType.equals("first");
        r.media = file.data;
        // The uploaded part's type wins. Without one, it follows the recording type.
        r.mediaType = file.type != null ? file.type : r.type.equals("video") ? "video/mp4" : "audio/mp4";
        recs.put(r.id, r);
        return with(reply(0, "Your song is ready to play."), "karaokeId", r.id);
    }

    private JsonObject follow(User me, Map<String, String> f) {
        if (me == null) {
            return reply(1, "Please sign in to follow singers.");
        }
        // The artistid field holds a user id here, because singers are users.
        User target = users.get(p(f, "artistid"));
        switch (p(f, "type")) {
            case "1":
                if (target == null) {
                    return reply(1, "This singer is not available.");
                }
                // following is a set, so following someone twice changes nothing.
                me.following.add(target.id);
                return reply(336, "You are following " + displayName(target) + ".");
            case "2":
                if (target == null) {
                    return reply(1, "This singer is not available.");
                }
                me.following.remove(target.id);
                return reply(337, "You stopped following " + displayName(target) + ".");
            default:
                // Type 3 lists whom the caller follows; any other type lists the caller's
                // followers.
                List<User> list = p(f, "type").equals("3") ? map(new ArrayList<>(me.following), users::get) : followers(me.id);
                return list("artistList", page(map(list, u -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", u.id);
                    o.addProperty("userName", displayName(u));
                    o.addProperty("image", image(u));
                    o.addProperty("isArtistFollowed", me.following.contains(u.id));
                    return o;
                }), f));
        }
    }

    private JsonObject comment(User me, Map<String, String> f) {
        if (!recs.containsKey(p(f, "recordid"))) {
            return reply(1, "This recording is not available.");
        }
        // A list is created even for a read, so every existing recording can end up with a comment
        // list.
        List<JsonObject> list = comments.computeIfAbsent(p(f, "recordid"), k -> new ArrayList<>());
        // Only mode "1" posts a comment; every mode then returns the current list.
        if (p(f, "mode").equals("1")) {
            if (me == null) {
                return reply(1, "Please sign in to comment.");
            }
            if (p(f, "comment").trim().isEmpty()) {
                return reply(1, "Please write a comment.");
            }
            JsonObject c = new JsonObject();
            c.addProperty("commentId", String.valueOf(nextTx++));
            c.addProperty("comment", p(f, "comment").trim());
            c.addProperty("userId", me.id);
            c.addProperty("userName", displayName(me));
            c.addProperty("image", image(me));
            c.addProperty("time", String.valueOf(System.currentTimeMillis()));
            // New comments go to the front, so the list runs newest first.
            list.add(0, c);
        }
        int start = num(p(f, "start"), 0);
        // Comments come in pages of 10, not through page(): with 25 comments and start 20, rows 20
        // to 24 come back.
        return list("commentList", list.subList(Math.min(start, list.size()), Math.min(start + 10, list.size())));
    }

    private List<User> followers(String id) {
        return users.values().stream().filter(u -> u.following.contains(id)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- JSON of catalogue objects

    private JsonObject trackJson(JsonObject t) {
        String id = s(t, "rcode");
        JsonObject o = new JsonObject();
        o.addProperty("rcode", id);
        o.addProperty("title", s(t, "title"));
        o.addProperty("artist", artistName(t));
        o.addProperty("artistid", s(t, "artist"));
        o.addProperty("albumtitle", s(albums.get(s(t, "album")), "title"));
        o.addProperty("albumid", s(t, "album"));
        o.addProperty("image", "{base}media/image/album/" + s(t, "album") + ".png");
        o.addProperty("duration", s(t, "duration"));
        o.addProperty("playCount", String.valueOf(plays.getOrDefault(id, 0)));
        // The count is worked out by scanning every user on each call.
        o.addProperty("favouriteCount", String.valueOf(users.values().stream().filter(u -> u.favourites.contains(id)).count()));
        o.addProperty("shareCount", String.valueOf(shares.getOrDefault(id, 0)));
        o.addProperty("isKaraokeAvailable", t.has("lyrics"));
        o.add("karaokeLang", karaokeLang(t));
        o.addProperty("videoId", s(t, "videoId"));
        o.addProperty("resourceImageUrl", "{base}media/image/artist/" + s(t, "artist") + ".png");
        o.addProperty("url", "{base}media/track/" + id + ".wav");
        return o;
    }

    private JsonObject karaokeSong(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("rcode", s(t, "rcode"));
        o.addProperty("title", s(t, "title"));
        o.addProperty("artist", artistName(t));
        o.addProperty("image", "{base}media/image/album/" + s(t, "album") + ".png");
        o.add("karaokeLang", karaokeLang(t));
        return o;
    }

    private JsonObject artistJson(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("artist", s(a, "name"));
        o.addProperty("artistid", s(a, "id"));
        o.addProperty("image", "{base}media/image/artist/" + s(a, "id") + ".png");
        return o;
    }

    private JsonObject albumJson(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("albumid", s(a, "id"));
        o.addProperty("title", s(a, "title"));
        o.addProperty("artist", artistName(a));
        o.addProperty("artistid", s(a, "artist"));
        o.addProperty("image", "{base}media/image/album/" + s(a, "id") + ".png");
        return o;
    }

    private JsonObject recJson(Rec r, User viewer) {
        JsonObject t = tracks.get(r.rcode);
        // The owner may be missing from users; image() and displayName() then give "".
        User owner = users.get(r.userId);
        JsonObject o = new JsonObject();
        o.addProperty("rcode", r.rcode);
        o.addProperty("title", s(t, "title"));
        o.addProperty("artist", artistName(t));
        o.addProperty("image", image(owner));
        o.addProperty("karaokeId", r.id);
        o.addProperty("media", "{base}media/recording/" + r.id);
        o.addProperty("recordingMode", r.mode);
        o.addProperty("recordingType", r.type);
        o.addProperty("artistId", r.userId);
        o.addProperty("isArtistFollowed", viewer != null && viewer.following.contains(r.userId));
        o.addProperty("userName", displayName(owner));
        o.addProperty("score", r.score);
        o.addProperty("firstUserId", r.firstUserId);
        o.addProperty("singerType", r.singerType);
        o.add("karaokeLang", karaokeLang(t));
        o.addProperty("isReadyToPlay", r.ready);
        o.addProperty("isJoin", r.open);
        return o;
    }

    /** "TYPE:ID": 1 album, 2 artist, 3 playlist, 4 genre, 5 track, 6 radio, 19 karaoke song. */
    private JsonObject gridItem(String ref) {
        String[] r = ref.split(":");
        JsonObject src = lookup(r);
        // Type 19 is a karaoke song. It is handled as a track for the image, and lookup's default
        // branch also finds it among tracks.
        String kind = r[0].equals("19") ? "5" : r[0];
        JsonObject o = new JsonObject();
        o.addProperty("itemTypeId", r[0]);
        o.addProperty("resourceId", r[1]);
        o.addProperty("resourceTitle", src.has("name") ? s(src, "name") : s(src, "title"));
        // Tracks show their album's image. Other types use the folder at their type number, so
        // "4:12" gives media/image/genre/12.png.
        o.addProperty("resourceImageUrl", kind.equals("5") ? "{base}media/image/album/" + s(src, "album") + ".png"
                : "{base}media/image/" + new String[]{"", "album", "artist", "playlist", "genre", "", "radio"}[Integer.parseInt(kind)] + "/" + r[1] + ".png");
        if (r[0].equals("19")) {
            o.add("karaokeLang", karaokeLang(src));
        }
        return o;
    }

    private JsonObject lookup(String[] ref) {
        switch (ref[0]) {
            case "1": return albums.get(ref[1]);
            case "2": return artists.get(ref[1]);
            case "3": return playlists.get(ref[1]);
            case "4": return genres.get(ref[1]);
            case "6": return radios.get(ref[1]);
            // Types 5, 19 and any other unknown type are looked up as tracks.
            default: return tracks.get(ref[1]);
        }
    }

    private JsonObject notification(JsonElement e) {
        // The copy keeps the catalogue's notification objects unchanged.
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.addProperty("image", "{base}media/image/notification/" + s(o, "id") + ".png");
        return o;
    }

    private JsonObject userinfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.id);
        o.addProperty("msisdn", u.msisdn);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("gender", u.gender);
        o.addProperty("password", u.password);
        o.addProperty("image", image(u));
        o.addProperty("promotionCode", u.promotionCode);
        o.addProperty("userTypeId", u.userType);
        o.addProperty("playCounter", String.valueOf(u.playCounter));
        o.addProperty("popUpAction", s(data, "popUpAction"));
        o.addProperty("popUpMsg", s(data, "popUpMsg"));
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private User newUser(String msisdn, String id) {
        User u = new User();
        u.id = id;
        u.msisdn = msisdn;
        // The promo code comes from the id, so user 8001 shares FRIEND8001.
        u.promotionCode = "FRIEND" + id;
        u.playCounter = data.get("freePlays").getAsInt();
        // The user is registered at once, so byMsisdn and users.get find them in the same request.
        users.put(id, u);
        return u;
    }

    private User byMsisdn(String msisdn) {
        for (User u : users.values()) {
            // This is a linear scan; the first user in insertion order with the number wins.
            if (u.msisdn.equals(msisdn)) {
                return u;
            }
        }
        return null;
    }

    /** The SMS gateway can't be had: the message it would send goes to the log. */
    private String sms(String msisdn) {
        // The code is always four digits, zero-padded, so 42 becomes "0042".
        String code = String.format("%04d", random.nextInt(10000));
        lastOtp = code;
        lastSms = s(data, "smsText") + code;
        System.out.println("[stand-in SMS to " + msisdn + "] " + lastSms);
        return code;
    }

    private static boolean paid(User u) {
        // Only these three type values count as paid; the default "1" and the "2" set by
        // unSubscription do not.
        return u.userType.equals("3") || u.userType.equals("4") || u.userType.equals("66");
    }

    /** Digits only; a bare mobile number gets the dialing code in front. */
    private String msisdn(String raw) {
        // With DialingCode 12 and MobileLength 8, "0 3456-7890" becomes 034567890, then 34567890,
        // then 1234567890. A number that already has the code, or any other length, is returned as
        // digits only.
        String d = raw.replaceAll("\\D", "").replaceFirst("^0+", "");
        return d.length() == Integer.parseInt(s(country(), "MobileLength")) ? s(country(), "DialingCode") + d : d;
    }

    private String image(User u) {
        if (u == null) {
            return "";
        }
        // Once an upload exists, the URL carries its version; otherwise it points at a default
        // picture for the user's id.
        return u.imageBytes != null ? "{base}media/user/" + u.id + ".jpg?v=" + u.imageVersion : "{base}media/image/user/" + u.id + ".png";
    }

    private static String displayName(User u) {
        if (u == null) {
            return "";
        }
        // Without a name, the user shows as the last four digits of the number, so 1234567890
        // becomes XXXX7890. A shorter number is shown whole.
        return !u.name.isEmpty() ? u.name : "XXXX" + u.msisdn.substring(Math.max(0, u.msisdn.length() - 4));
    }

    private JsonObject country() {
        return data.getAsJsonObject("countryInfo");
    }

    private String artistName(JsonObject o) {
        // An artist id missing from the catalogue gives "", because s() accepts a null object.
        return s(artists.get(s(o, "artist")), "name");
    }

    private JsonArray karaokeLang(JsonObject t) {
        JsonArray a = new JsonArray();
        if (t.has("lyrics")) {
            // The languages are the keys of the track's lyrics object, in its order. A track
            // without lyrics gets an empty array.
            t.getAsJsonObject("lyrics").keySet().forEach(a::add);
        }
        return a;
    }

    private List<JsonObject> filter(Predicate<JsonObject> p) {
        return tracks.values().stream().filter(p).collect(Collectors.toList());
    }

    private List<JsonObject> playlistTracks(String id) {
        JsonObject pl = playlists.get(id);
        // An unknown playlist gives an empty list, which trackList turns into its "no songs"
        // reply.
        return pl == null ? List.of() : items(pl.getAsJsonArray("tracks"), e -> tracks.get(e.getAsString()));
    }

    private static <A, B> List<B> map(List<A> list, Function<A, B> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    private static <B> List<B> items(JsonArray a, Function<JsonElement, B> f) {
        List<B> list = new ArrayList<>();
        a.forEach(e -> list.add(f.apply(e)));
        return list;
    }

    /** `start` offset and `limit` (31 unless sent): a 31st row tells the app another page exists. */
    private static <T> List<T> page(List<T> list, Map<String, String> f) {
        // With 70 rows, start 62 and no limit, this returns rows 62 to 69. A start of 100 is
        // clamped to 70 and gives an empty list.
        int start = Math.min(num(p(f, "start"), 0), list.size());
        return list.subList(start, Math.min(list.size(), start + num(p(f, "limit"), 31)));
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // An empty, missing or non-numeric value falls back to the given default.
            return otherwise;
        }
    }

    private static boolean has(String text, String q) {
        // Only the text is lowercased here; callers pass q already lowercased.
        return text.toLowerCase().contains(q);
    }

    private static String s(JsonObject o, String k) {
        // A missing key, a null object or a JSON null all give "", so callers can compare without
        // null checks.
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    /** Whether dotted version a is below b; a part that is missing or not a number counts as 0. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Comparing "1.2" with "1.2.1" reaches the third part: 0 against 1, so it is older.
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d < 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        try {
            return Integer.parseInt(parts[i]);
        } catch (RuntimeException e) {
            // This catches both a missing part, which is an index out of range, and text that is
            // not a number.
            return 0;
        }
    }

    private static String p(Map<String, String> f, String k) {
        // A field that was not sent reads as "".
        return f.getOrDefault(k, "");
    }

    private static JsonObject reply(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject with(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) {
            o.add(k, (JsonElement) v);
        } else {
            // Anything that is not JSON is sent as a string, so xid and playCounter arrive as
            // strings.
            o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    private static JsonObject list(String key, List<?> rows) {
        return with(reply(0, ""), key, array(rows));
    }

    private static JsonArray array(List<?> rows) {
        JsonArray a = new JsonArray();
        // Every row must already be a JsonElement, or the cast fails.
        rows.forEach(r -> a.add((JsonElement) r));
        return a;
    }
}
