package stubs.im;

import stubs.Passport;
import stubs.StubHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the member search of the message centre (not part of the app), on {@link StubHttp}:
 * {@code GET /snfs-member/member/baseinfo/search?nick=&mobile=} answers
 * {@code {"retCode":"0","data":[userInfo...]}} with the passport's members whose mobile number is
 * the given one or whose nick contains the given nick.
 */
public final class MemberSearch {

    private MemberSearch() {
    }

    public static void install() {
        StubHttp.route("/snfs-member/member/baseinfo/search", MemberSearch::search);
    }

    private static StubHttp.Reply search(StubHttp.Req req) {
        String nick = req.param("nick");
        String mobile = req.param("mobile");
        if ((nick == null || nick.isEmpty()) && (mobile == null || mobile.isEmpty())) {
            return StubHttp.fail("1", "nick or mobile required");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Passport.Account a : Passport.members()) {
            boolean byMobile = mobile != null && !mobile.isEmpty() && mobile.equals(a.mobile);
            boolean byNick = nick != null && !nick.isEmpty() && a.nick != null && a.nick.contains(nick);
            if (byMobile || byNick) {
                found.add(a.userInfo());
            }
        }
        return StubHttp.ok(found);
    }
}
