package stubs.im;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.Passport;
import stubs.StubHttp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the member profile lookup the IM SDK makes (not part of the app):
 * {@code POST /snfs-member/member/baseinfo/get {"custNum":[ids]}} answers
 * {@code {"retCode":"0","data":[{"userInfo":{custNum,nick,face,mobile,signature,gender,...}}]}} for
 * the members the passport stand-in knows, by member number. Without custNum it answers the
 * signed-in member's own profile ({@code data:[{userInfo}]}, the profile screen's refresh).
 */
public final class ImProfiles {

    private ImProfiles() {
    }

    public static void install() {
        StubHttp.route("/snfs-member/member/baseinfo/get", ImProfiles::get);
    }

    private static StubHttp.Reply get(StubHttp.Req req) {
        JsonElement ids = req.json().get("custNum");
        if (ids == null && Passport.user(req) != null) {
            Map<String, Object> own = new LinkedHashMap<>();
            own.put("userInfo", Passport.user(req).userInfo());
            return StubHttp.ok(java.util.Collections.singletonList(own));
        }
        if (ids == null || !ids.isJsonArray()) {
            return StubHttp.fail("1", "custNum required");
        }
        List<Object> data = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            Passport.Account member = Passport.member(id.getAsString());
            if (member != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("userInfo", member.userInfo());
                data.add(item);
            }
        }
        return StubHttp.ok(data);
    }
}
