/*
 * Builds a fixed set of competitions once, in the static block: ten league teams in a
 * home-and-away round robin, and a cup of four league teams and four guest teams in two groups,
 * followed by semi-finals and a final. Each match's goals, cards and substitution come from a
 * Random seeded by the match id, so every run gives the same results. Match status, the events
 * shown, scores, statistics, tables and boards are recomputed on each request against the constant
 * clock NOW rather than the real time.
 */
package stubs.match;

import stubs.ImageServer;
import stubs.Passport;
import stubs.StubHttp;
import stubs.mine.MineServer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Stand-in for the backend of the match screens (not part of the app), on {@link StubHttp}: a
 * league ("1", ten teams, home and away rounds on weekends) and a cup ("2", two groups of four,
 * then semi-finals and a final), with squads, matches and their events generated from the ids.
 * Everything else is computed from those and from the stand-in's clock {@link #SYS_DATE}: a match
 * before it is over, the one running at it is live and shows the events up to its minute. It
 * answers the match list (whole days around the current match, earlier or later days from a
 * start date), a match, its events, statistics, line-ups and analysis (tables, head-to-head,
 * recent form), the league table, the cup rounds and group tables, scorers and assists, a team
 * and a player with his season data. Collections are the member's in {@link MineServer}.
 */
public final class MatchServer {

    /** The stand-in's "now", answered as sysDate. */
    public static final String SYS_DATE = "2017-06-03 12:00:00";
    static final String PREFIX = "/snfs-data";
    static final long MINUTE = 60_000L;
    /**
     * Parsed once from SYS_DATE and never advanced, unlike a server clock, so for the whole
     * process every match stays over, live or not started, and a live match keeps showing the same
     * minute.
     */
    static final long NOW = time(SYS_DATE);

    static final class Team {
        final String id;
        final String name;
        final String city;
        final List<Player> squad = new ArrayList<>();

        Team(String id, String name, String city) {
            this.id = id;
            this.name = name;
            this.city = city;
        }

        String logo() {
            return ImageServer.url("team-" + id + ".png");
        }

        List<Player> role(String role) {
            List<Player> list = new ArrayList<>();
            for (Player p : squad) {
                if (p.role.equals(role)) {
                    list.add(p);
                }
            }
            return list;
        }
    }

    static final class Player {
        final String id;
        final String name;
        final String number;
        final String role;
        final Team team;
        /** [line, column] on the pitch, null on the bench or for the coach. */
        final int[] slot;

        Player(Team team, int index, String name, String number, String role, int[] slot) {
            this.id = "p" + team.id + "-" + index;
            this.team = team;
            this.name = name;
            this.number = number;
            this.role = role;
            this.slot = slot;
        }
    }

    static final class Event {
        final int minute;
        final int type;
        final Team team;
        final Player player;
        final Player player2;
        final Player assist;

        Event(int minute, int type, Team team, Player player, Player player2, Player assist) {
            this.minute = minute;
            this.type = type;
            this.team = team;
            this.player = player;
            this.player2 = player2;
            this.assist = assist;
        }
    }

    static final class Match {
        final String id;
        final League league;
        final String name;
        final long start;
        final Team home;
        final Team guest;
        final List<Event> events = new ArrayList<>();

        Match(League league, String name, long start, Team home, Team guest) {
            this.id = league.id + "-" + (league.matches.size() + 1);
            this.league = league;
            this.name = name;
            this.start = start;
            this.home = home;
            this.guest = guest;
            league.matches.add(this);
        }

        /** Minutes played at the stand-in's clock: -1 before the start, 90 when over. */
        int minute() {
            return NOW < start ? -1 : (int) Math.min(90, (NOW - start) / MINUTE);
        }

        /** "0" not started, "1" live (the two hours from the start), "2" over. */
        String status() {
            return NOW < start ? "0" : NOW < start + 120 * MINUTE ? "1" : "2";
        }

        boolean over() {
            return "2".equals(status());
        }

        List<Event> shown() {
            List<Event> list = new ArrayList<>();
            for (Event e : events) {
                if (e.minute <= minute()) {
                    list.add(e);
                }
            }
            return list;
        }

        int goals(Team team) {
            int n = 0;
            for (Event e : shown()) {
                if (e.team == team && (e.type == 1 || e.type == 2)) {
                    n++;
                }
            }
            return n;
        }

        String day() {
            return format(start, "yyyy-MM-dd");
        }
    }

    static final class League {
        final String id;
        final String name;
        final boolean cup;
        final List<Team> teams = new ArrayList<>();
        final List<Match> matches = new ArrayList<>();
        final Map<String, List<Team>> groups = new LinkedHashMap<>();

        League(String id, String name, boolean cup) {
            this.id = id;
            this.name = name;
            this.cup = cup;
        }
    }

    /** A team's record over some matches. */
    static final class Row {
        final Team team;
        int play;
        int win;
        int draw;
        int lose;
        int goals;
        int lost;

        Row(Team team) {
            this.team = team;
        }

        int points() {
            return win * 3 + draw;
        }

        void add(int own, int other) {
            play++;
            goals += own;
            lost += other;
            if (own > other) {
                win++;
            } else if (own == other) {
                draw++;
            } else {
                lose++;
            }
        }
    }

    static final Map<String, League> LEAGUES = new LinkedHashMap<>();
    static final Map<String, Team> TEAMS = new LinkedHashMap<>();
    private static final String[] SURNAMES = {"王", "李", "张", "刘", "陈", "杨", "赵", "黄", "周", "吴", "徐", "孙", "胡", "朱", "高", "林", "郭"};
    private static final String[] GIVEN = {"伟", "磊", "涛", "鹏", "斌", "浩", "杰", "强", "军", "勇", "超", "明", "亮", "峰", "宇", "晨"};

    static {
        League league = new League("1", "中超", false);
        String[][] clubs = {{"江苏队", "南京"}, {"上海队", "上海"}, {"北京队", "北京"}, {"广州队", "广州"},
                {"山东队", "济南"}, {"天津队", "天津"}, {"河南队", "郑州"}, {"重庆队", "重庆"},
                {"长春队", "长春"}, {"大连队", "大连"}};
        for (int i = 0; i < clubs.length; i++) {
            league.teams.add(team(String.valueOf(11 + i), clubs[i][0], clubs[i][1]));
        }
        // home and away rounds (circle method), weekly from 2017-03-04: Sat 11:00, 15:30, 19:35, Sun 15:30, 19:35
        int n = league.teams.size();
        String[] kickOffs = {"11:00", "15:30", "19:35", "+15:30", "+19:35"};
        for (int round = 0; round < 2 * (n - 1); round++) {
            long saturday = time("2017-03-04 00:00:00") + round * 7L * 1440 * MINUTE;
            for (int k = 0; k < n / 2; k++) {
                Team a = league.teams.get(k == 0 ? 0 : 1 + (round + k - 1) % (n - 1));
                Team b = league.teams.get(1 + (round + n - 2 - k) % (n - 1));
                boolean swap = (round % (n - 1) + k) % 2 == 1 ^ round >= n - 1;
                String t = kickOffs[k];
                long start = saturday + (t.startsWith("+") ? 1440 * MINUTE : 0)
                        + (Integer.parseInt(t.replace("+", "").substring(0, 2)) * 60L + Integer.parseInt(t.substring(t.length() - 2))) * MINUTE;
                new Match(league, "中超第" + (round + 1) + "轮", start, swap ? b : a, swap ? a : b);
            }
        }
        LEAGUES.put(league.id, league);

        League cup = new League("2", "亚冠", true);
        String[][] guests = {{"首尔队", "首尔"}, {"东京队", "东京"}, {"悉尼队", "悉尼"}, {"水原队", "水原"}};
        for (int i = 0; i < 4; i++) {
            cup.teams.add(league.teams.get(i));
            cup.teams.add(team(String.valueOf(21 + i), guests[i][0], guests[i][1]));
        }
        cup.groups.put("A组", Arrays.asList(cup.teams.get(0), cup.teams.get(1), cup.teams.get(2), cup.teams.get(3)));
        cup.groups.put("B组", Arrays.asList(cup.teams.get(4), cup.teams.get(5), cup.teams.get(6), cup.teams.get(7)));
        int[][] pairs = {{0, 1}, {2, 3}, {0, 2}, {1, 3}, {0, 3}, {1, 2}};
        for (int round = 0; round < 6; round++) {
            long tuesday = time("2017-03-07 19:00:00") + round * 7L * 1440 * MINUTE;
            int g = 0;
            for (Map.Entry<String, List<Team>> group : cup.groups.entrySet()) {
                for (int k = 0; k < 2; k++) {
                    int[] p = pairs[(round % 3) * 2 + k];
                    Team a = group.getValue().get(p[0]);
                    Team b = group.getValue().get(p[1]);
                    new Match(cup, "亚冠小组赛" + group.getKey() + "第" + (round + 1) + "轮",
                            tuesday + (g * 1440 + k * 150) * MINUTE, round < 3 ? a : b, round < 3 ? b : a);
                }
                g++;
            }
        }
        for (Match m : cup.matches) {
            play(m, false);
        }
        List<Team> a = standings(cup.groups.get("A组"), cup.matches, 0);
        List<Team> b = standings(cup.groups.get("B组"), cup.matches, 0);
        Match semi1 = new Match(cup, "亚冠半决赛", time("2017-05-09 19:00:00"), a.get(0), b.get(1));
        Match semi2 = new Match(cup, "亚冠半决赛", time("2017-05-10 19:00:00"), b.get(0), a.get(1));
        play(semi1, true);
        play(semi2, true);
        play(new Match(cup, "亚冠决赛", time("2017-06-07 19:30:00"), winner(semi1), winner(semi2)), true);
        LEAGUES.put(cup.id, cup);
        for (Match m : league.matches) {
            play(m, false);
        }
    }

    private MatchServer() {
    }

    public static void install() {
        StubHttp.route(PREFIX + "/match/list", req -> list(req));
        StubHttp.route(PREFIX + "/match/event/list", req -> withMatch(req, MatchServer::events));
        StubHttp.route(PREFIX + "/match/data/list", req -> withMatch(req, MatchServer::statistics));
        StubHttp.route(PREFIX + "/match/lineup/list", req -> withMatch(req, MatchServer::lineUps));
        StubHttp.route(PREFIX + "/match/analysis", req -> withMatch(req, MatchServer::analysis));
        StubHttp.route(PREFIX + "/match", req -> PREFIX.concat("/match").equals(req.path)
                ? withMatch(req, m -> match(m, Passport.user(req), null)) : StubHttp.status(404));
        StubHttp.route(PREFIX + "/data/scoreboard/league", req -> leagueTable(req.param("leagueId")));
        StubHttp.route(PREFIX + "/data/scoreboard/cup", req -> cupRounds(req.param("leagueId")));
        StubHttp.route(PREFIX + "/data/goalsboard", req -> board(req.param("leagueId"), true));
        StubHttp.route(PREFIX + "/data/assist", req -> board(req.param("leagueId"), false));
        StubHttp.route(PREFIX + "/team", MatchServer::team);
        StubHttp.route(PREFIX + "/team/member", MatchServer::player);
        StubHttp.route(PREFIX + "/team/member/matchData", MatchServer::playerData);
        StubHttp.route("/match/ticket/", req -> StubHttp.text("<html><body><h1>购票</h1><p>" + req.path
                + "</p></body></html>", "text/html;charset=UTF-8"));
        MineServer.TARGETS.put("match", id -> {
            Match m = find(id);
            if (m == null) {
                return null;
            }
            Map<String, Object> target = match(m, null, null);
            target.put("matchId", m.id);
            target.put("ticket", target.get("ticketUrl"));
            return target;
        });
    }

    // ---- generation ----

    private static Team team(String id, String name, String city) {
        Team t = new Team(id, name, city);
        int seed = Integer.parseInt(id);
        String[] roles = {"coach", "goalkeeper", "backfielder", "backfielder", "backfielder", "backfielder",
                "midfied", "midfied", "midfied", "midfied", "forward", "forward", "forward", "goalkeeper"};
        String[] numbers = {"", "1", "2", "3", "4", "5", "6", "7", "8", "10", "9", "11", "19", "12"};
        int[][] slots = {null, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {2, 3}, {3, 0}, {3, 1}, {3, 2}, {3, 3}, {4, 0}, {4, 1}, null, null};
        for (int i = 0; i < roles.length; i++) {
            String name2 = SURNAMES[(seed * 7 + i * 3) % SURNAMES.length] + GIVEN[(seed * 5 + i * 7) % GIVEN.length]
                    + (i % 3 == 0 ? GIVEN[(seed + i) % GIVEN.length] : "");
            t.squad.add(new Player(t, i, name2, numbers[i], roles[i], slots[i]));
        }
        TEAMS.put(id, t);
        return t;
    }

    /** The match's events over 90 minutes; a knock-out match has no draw. */
    private static void play(Match m, boolean knockout) {
        Random r = new Random(m.id.hashCode());
        int home = r.nextInt(4);
        int guest = r.nextInt(3);
        if (knockout && home == guest) {
            home++;
        }
        List<Event> events = new ArrayList<>();
        for (Team t : new Team[] {m.home, m.guest}) {
            List<Player> attack = t.squad.subList(6, 12);
            for (int g = t == m.home ? home : guest; g > 0; g--) {
                Player scorer = attack.get(r.nextInt(attack.size()));
                Player assist = t.squad.get(6 + r.nextInt(4));
                events.add(new Event(1 + r.nextInt(90), r.nextInt(6) == 0 ? 2 : 1, t, scorer,
                        null, assist == scorer || r.nextInt(3) == 0 ? null : assist));
            }
            for (int y = r.nextInt(3); y > 0; y--) {
                events.add(new Event(1 + r.nextInt(90), 5, t, t.squad.get(2 + r.nextInt(10)), null, null));
            }
            events.add(new Event(55 + r.nextInt(30), 4, t, t.squad.get(11), t.squad.get(12), null));
        }
        events.sort(Comparator.comparingInt(e -> e.minute));
        m.events.addAll(events);
    }

    private static Team winner(Match m) {
        return m.goals(m.home) >= m.goals(m.guest) ? m.home : m.guest;
    }

    // ---- look-ups ----

    static long time(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return f.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(text);
        }
    }

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    static Match find(String id) {
        for (League l : LEAGUES.values()) {
            for (Match m : l.matches) {
                if (m.id.equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    static List<Match> matches(Predicate<Match> filter) {
        List<Match> list = new ArrayList<>();
        for (League l : LEAGUES.values()) {
            for (Match m : l.matches) {
                if (filter.test(m)) {
                    list.add(m);
                }
            }
        }
        list.sort(Comparator.comparingLong(m -> m.start));
        return list;
    }

    private static StubHttp.Reply withMatch(StubHttp.Req req, java.util.function.Function<Match, Object> answer) {
        Match m = find(String.valueOf(req.param("matchId")));
        return m == null ? StubHttp.fail("0101", "比赛不存在") : StubHttp.ok(answer.apply(m));
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    // ---- matches ----

    /** A match as the app's MatchListResult, with the member's collection of it. */
    static Map<String, Object> match(Match m, Passport.Account user, Match current) {
        String collectId = user == null ? null : MineServer.collectionOf(user.custNum, "1", m.id);
        boolean started = !"0".equals(m.status());
        List<Map<String, Object>> teams = new ArrayList<>();
        for (Team t : new Team[] {m.home, m.guest}) {
            teams.add(m("id", t.id, "logo", t.logo(), "name", t.name, "goal", started ? String.valueOf(m.goals(t)) : "",
                    "tag", t == m.home ? "0" : "1"));
        }
        return m("id", m.id, "title", m.league.name, "leagueId", m.league.id, "field", m.home.city + "体育场",
                "flag", m == current ? "1" : "0", "weekDay", format(m.start, "EEEE"), "matchDate",
                format(m.start, "yyyy-MM-dd HH:mm:ss"), "teamList", teams, "season", "2017", "status", m.status(),
                "name", m.name, "ticketUrl", started ? "" : StubHttp.base() + "/match/ticket/" + m.id,
                "collectStatus", collectId == null ? "0" : "1", "collectId", collectId == null ? "" : collectId);
    }

    /**
     * A page of whole days: without startDate the days around the current (first unfinished)
     * match; with it the days before it (timeSort "0", latest first) or after it; at least
     * pageSize matches where there are so many.
     */
    private static StubHttp.Reply list(StubHttp.Req req) {
        String leagueId = req.param("leagueId");
        String teamId = req.param("teamId");
        String startDate = req.param("startDate");
        int size = req.param("pageSize") == null ? 10 : Integer.parseInt(req.param("pageSize"));
        List<Match> all = matches(m -> (isEmpty(leagueId) || m.league.id.equals(leagueId))
                && (isEmpty(teamId) || m.home.id.equals(teamId) || m.guest.id.equals(teamId)));
        Match current = null;
        for (Match m : all) {
            if (!m.over()) {
                current = m;
                break;
            }
        }
        List<Match> page = new ArrayList<>();
        if (isEmpty(startDate)) {
            if (!all.isEmpty()) {
                int c = current == null ? all.size() - 1 : all.indexOf(current);
                int lo = dayStart(all, c);
                int hi = dayEnd(all, c);
                while (c - lo < size / 2 && lo > 0) {
                    lo = dayStart(all, lo - 1);
                }
                while (hi - lo < size && hi < all.size()) {
                    hi = dayEnd(all, hi);
                }
                while (hi - lo < size && lo > 0) {
                    lo = dayStart(all, lo - 1);
                }
                page.addAll(all.subList(lo, hi));
            }
        } else {
            boolean earlier = "0".equals(req.param("timeSort"));
            List<Match> ordered = new ArrayList<>(all);
            if (earlier) {
                Collections.reverse(ordered);
            }
            for (Match m : ordered) {
                int cmp = m.day().compareTo(startDate);
                if (earlier ? cmp >= 0 : cmp <= 0) {
                    continue;
                }
                if (page.size() >= size && !m.day().equals(page.get(page.size() - 1).day())) {
                    break;
                }
                page.add(m);
            }
        }
        Passport.Account user = Passport.user(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Match m : page) {
            rows.add(match(m, user, current));
        }
        return StubHttp.ok(m("sysDate", SYS_DATE, "matchList", rows));
    }

    private static int dayStart(List<Match> all, int i) {
        while (i > 0 && all.get(i - 1).day().equals(all.get(i).day())) {
            i--;
        }
        return i;
    }

    /** The index after the last match on the day of match i. */
    private static int dayEnd(List<Match> all, int i) {
        int j = i + 1;
        while (j < all.size() && all.get(j).day().equals(all.get(i).day())) {
            j++;
        }
        return j;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Object events(Match m) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Event e : m.shown()) {
            list.add(m("eventTime", e.minute + ":00", "teamId", e.team.id, "teamName", e.team.name,
                    "eventType", e.type, "eventType2", "", "player", e.player.name,
                    "player2", e.player2 == null ? "" : e.player2.name, "eventName2", ""));
        }
        return list;
    }

    /** Technical statistics: nothing before the start, then counts that grow with the minutes. */
    private static Object statistics(Match m) {
        List<Map<String, Object>> list = new ArrayList<>();
        if ("0".equals(m.status())) {
            return list;
        }
        Random r = new Random(m.id.hashCode() * 31L);
        int[][] values = new int[5][2];
        for (int side = 0; side < 2; side++) {
            Team t = side == 0 ? m.home : m.guest;
            int yellow = 0;
            for (Event e : m.shown()) {
                yellow += e.team == t && e.type == 5 ? 1 : 0;
            }
            values[1][side] = m.goals(t) + (2 + r.nextInt(4)) * m.minute() / 90;
            values[0][side] = values[1][side] + (3 + r.nextInt(8)) * m.minute() / 90;
            values[2][side] = (1 + r.nextInt(8)) * m.minute() / 90;
            values[3][side] = (5 + r.nextInt(12)) * m.minute() / 90;
            values[4][side] = yellow;
        }
        String[] keys = {"射门", "射正", "角球", "犯规", "黄牌"};
        for (int k = 0; k < keys.length; k++) {
            list.add(m("key", keys[k], "teamMap", m(
                    "0", m("name", m.home.name, "logo", m.home.logo(), "score", String.valueOf(values[k][0])),
                    "1", m("name", m.guest.name, "logo", m.guest.logo(), "score", String.valueOf(values[k][1])))));
        }
        return list;
    }

    private static Object lineUps(Match m) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Team t : new Team[] {m.home, m.guest}) {
            List<Map<String, Object>> first = new ArrayList<>();
            List<Map<String, Object>> bench = new ArrayList<>();
            for (Player p : t.squad) {
                if (p.slot != null) {
                    first.add(m("id", p.id, "name", p.name, "number", p.number,
                            "position", "[" + p.slot[0] + "," + p.slot[1] + "]"));
                } else if (!"coach".equals(p.role)) {
                    bench.add(m("id", p.id, "name", p.name, "number", p.number));
                }
            }
            list.add(m("id", t.id, "name", t.name, "tag", t == m.home ? "0" : "1", "firstList", first, "benchList", bench));
        }
        return list;
    }

    // ---- tables ----

    /** Records over the finished matches among the teams: mode 0 all, 1 at home, 2 away. */
    static List<Row> rows(List<Team> teams, List<Match> matches, int mode) {
        Map<Team, Row> rows = new LinkedHashMap<>();
        for (Team t : teams) {
            rows.put(t, new Row(t));
        }
        for (Match m : matches) {
            if (!m.over() || !rows.containsKey(m.home) || !rows.containsKey(m.guest)) {
                continue;
            }
            if (mode != 2) {
                rows.get(m.home).add(m.goals(m.home), m.goals(m.guest));
            }
            if (mode != 1) {
                rows.get(m.guest).add(m.goals(m.guest), m.goals(m.home));
            }
        }
        List<Row> list = new ArrayList<>(rows.values());
        list.sort(Comparator.comparingInt((Row x) -> -x.points()).thenComparingInt(x -> x.lost - x.goals)
                .thenComparingInt(x -> -x.goals).thenComparing(x -> x.team.id));
        return list;
    }

    static List<Team> standings(List<Team> teams, List<Match> matches, int mode) {
        List<Team> list = new ArrayList<>();
        for (Row r : rows(teams, matches, mode)) {
            list.add(r.team);
        }
        return list;
    }

    private static List<Map<String, Object>> table(List<Team> teams, List<Match> matches) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row r : rows(teams, matches, 0)) {
            list.add(m("order", String.valueOf(list.size() + 1), "teamId", r.team.id, "img", r.team.logo(),
                    "teamName", r.team.name, "matchNum", String.valueOf(r.play), "winNum", String.valueOf(r.win),
                    "drawNum", String.valueOf(r.draw), "loseNum", String.valueOf(r.lose),
                    "goalsNum", String.valueOf(r.goals), "loseGoalsNum", String.valueOf(r.lost),
                    "score", String.valueOf(r.points())));
        }
        return list;
    }

    private static StubHttp.Reply leagueTable(String leagueId) {
        League l = LEAGUES.get(leagueId);
        return l == null ? StubHttp.ok(new ArrayList<>()) : StubHttp.ok(table(l.teams, l.matches));
    }

    /** Knock-out rounds, latest first, then the group stage with its tables. */
    private static StubHttp.Reply cupRounds(String leagueId) {
        League l = LEAGUES.get(leagueId);
        List<Map<String, Object>> rounds = new ArrayList<>();
        if (l == null || !l.cup) {
            return StubHttp.ok(rounds);
        }
        Map<String, List<Map<String, Object>>> knockouts = new LinkedHashMap<>();
        List<Match> groupMatches = new ArrayList<>();
        for (Match m : matches(x -> x.league == l)) {
            if (m.name.contains("小组赛")) {
                groupMatches.add(m);
                continue;
            }
            String round = m.name.substring(l.name.length());
            boolean started = !"0".equals(m.status());
            knockouts.computeIfAbsent(round, k -> new ArrayList<>()).add(m("homeTeamId", m.home.id,
                    "homeTeamName", m.home.name, "homeImg", m.home.logo(),
                    "homeTeamScore", started ? String.valueOf(m.goals(m.home)) : "", "guestTeamId", m.guest.id,
                    "guestTeamName", m.guest.name, "guestImg", m.guest.logo(),
                    "guestTeamScore", started ? String.valueOf(m.goals(m.guest)) : "", "totalFlag", "0",
                    "matchId", m.id, "matchDatetime", format(m.start, "yyyy-MM-dd HH:mm:ss")));
        }
        List<String> names = new ArrayList<>(knockouts.keySet());
        Collections.reverse(names);
        for (String name : names) {
            rounds.add(m("roundSetName", name, "groups", 0, "rankings1", knockouts.get(name), "rankings2", new ArrayList<>()));
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, List<Team>> g : l.groups.entrySet()) {
            groups.add(m("groupName", g.getKey(), "rankList", table(g.getValue(), groupMatches)));
        }
        rounds.add(m("roundSetName", "小组赛", "groups", groups.size(), "rankings1", new ArrayList<>(), "rankings2", groups));
        return StubHttp.ok(rounds);
    }

    /** Scorers (goals) or assists of the league's matches so far, most first. */
    private static StubHttp.Reply board(String leagueId, boolean goals) {
        Map<Player, Integer> counts = new LinkedHashMap<>();
        for (Match m : matches(x -> x.league.id.equals(leagueId))) {
            for (Event e : m.shown()) {
                Player p = e.type != 1 && e.type != 2 ? null : goals ? e.player : e.assist;
                if (p != null) {
                    counts.merge(p, 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<Player, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Comparator.comparingInt((Map.Entry<Player, Integer> e) -> -e.getValue())
                .thenComparing(e -> e.getKey().id));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Player, Integer> e : sorted) {
            Player p = e.getKey();
            list.add(m("teamId", p.team.id, "order", String.valueOf(list.size() + 1), "logo", p.team.logo(),
                    "teamName", p.team.name, "playerId", p.id, "playerName", p.name,
                    goals ? "goalsNum" : "assistsNum", String.valueOf(e.getValue())));
        }
        return StubHttp.ok(list);
    }

    // ---- analysis ----

    private static Map<String, Object> past(Match m) {
        return m("name", m.league.name, "homeTeam", m.home.name, "customTeam", m.guest.name,
                "homeTeamScore", String.valueOf(m.goals(m.home)), "customTeamScore", String.valueOf(m.goals(m.guest)),
                "matchDate", format(m.start, "yyyy-MM-dd HH:mm:ss"));
    }

    /** Tables of both teams before the match, head-to-head and the last five matches of each. */
    private static Object analysis(Match match) {
        List<Match> before = matches(x -> x.league == match.league && x.start < match.start);
        Map<String, Object> scoreboard = new LinkedHashMap<>();
        Map<String, Object> recent = new LinkedHashMap<>();
        for (Team t : new Team[] {match.home, match.guest}) {
            List<Map<String, Object>> values = new ArrayList<>();
            for (int mode = 0; mode < 3; mode++) {
                List<Row> table = rows(match.league.teams, before, mode);
                for (int i = 0; i < table.size(); i++) {
                    Row r = table.get(i);
                    if (r.team == t && r.play > 0) {
                        values.add(m("type", mode, "matchData", m("ranking", String.valueOf(i + 1),
                                "rate", String.valueOf(r.win * 100 / r.play), "score", String.valueOf(r.goals),
                                "play", String.valueOf(r.play), "win", String.valueOf(r.win),
                                "flat", String.valueOf(r.draw), "lose", String.valueOf(r.lose),
                                "scoreTotal", String.valueOf(r.points()), "lostScore", String.valueOf(r.lost))));
                    }
                }
            }
            scoreboard.put(t == match.home ? "0" : "1", values);
            List<Match> played = matches(x -> x.over() && x.start < match.start && (x.home == t || x.guest == t));
            Collections.reverse(played);
            List<Map<String, Object>> last = new ArrayList<>();
            for (Match x : played.subList(0, Math.min(5, played.size()))) {
                last.add(past(x));
            }
            recent.put(t == match.home ? "0" : "1", last);
        }
        List<Match> meetings = matches(x -> x.over() && x.start < match.start
                && (x.home == match.home && x.guest == match.guest || x.home == match.guest && x.guest == match.home));
        Collections.reverse(meetings);
        int homeWins = 0;
        int draws = 0;
        int guestWins = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Match x : meetings) {
            int diff = x.goals(match.home) - x.goals(match.guest);
            homeWins += diff > 0 ? 1 : 0;
            draws += diff == 0 ? 1 : 0;
            guestWins += diff < 0 ? 1 : 0;
            list.add(past(x));
        }
        return m("scoreboard", scoreboard, "trackRecord", m("homeTeamTimes", homeWins, "flatTimes", draws,
                "customTeamTimes", guestWins, "matchList", list), "recentRecord", recent);
    }

    // ---- teams and players ----

    private static StubHttp.Reply team(StubHttp.Req req) {
        Team t = TEAMS.get(String.valueOf(req.param("teamId")));
        if (t == null) {
            return StubHttp.fail("0102", "球队不存在");
        }
        Map<String, Object> members = new LinkedHashMap<>();
        for (String role : new String[] {"coach", "goalkeeper", "backfielder", "midfied", "forward"}) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Player p : t.role(role)) {
                list.add(m("id", p.id, "name", p.name, "face", ImageServer.url("face-" + p.id + ".png"),
                        "goal", String.valueOf(count(p, "goal")), "number", p.number));
            }
            members.put(role + "List", list);
        }
        int seed = Integer.parseInt(t.id);
        List<Map<String, Object>> honors = new ArrayList<>();
        for (int i = 0; i < 1 + seed % 3; i++) {
            honors.add(m("honorDate", String.valueOf(2010 + (seed + i * 2) % 7), "content", i % 2 == 0 ? "联赛冠军" : "足协杯冠军",
                    "total", String.valueOf(i + 1)));
        }
        return StubHttp.ok(m("name", t.name, "nameEn", "Team " + t.id, "foundDate", String.valueOf(1990 + seed % 20),
                "homeField", t.city + "体育场", "capacity", String.valueOf(30000 + seed * 1000), "country", "中国",
                "city", t.city, "logo", t.logo(), "address", t.city + "体育路" + seed + "号",
                "email", "club" + t.id + "@club.local", "flag", ImageServer.url("flag-cn.png"),
                "memberList", members, "honorList", honors));
    }

    static Player player(String id) {
        for (Team t : TEAMS.values()) {
            for (Player p : t.squad) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The player's count of one summary key over the started matches of one league (null = all). */
    static int count(Player p, String key, League league) {
        int n = 0;
        for (Match m : matches(x -> !"0".equals(x.status()) && (league == null || x.league == league)
                && (x.home == p.team || x.guest == p.team))) {
            boolean in = false;
            for (Event e : m.shown()) {
                in |= e.type == 4 && e.player2 == p;
            }
            for (Event e : m.shown()) {
                boolean goal = e.type == 1 || e.type == 2;
                n += "goal".equals(key) && goal && e.player == p || "assists".equals(key) && goal && e.assist == p
                        || "yellow".equals(key) && e.type == 5 && e.player == p ? 1 : 0;
            }
            n += "first".equals(key) && p.slot != null || "bench".equals(key) && in
                    || "play".equals(key) && (p.slot != null || in) ? 1 : 0;
        }
        return n;
    }

    static int count(Player p, String key) {
        return count(p, key, null);
    }

    private static StubHttp.Reply player(StubHttp.Req req) {
        Player p = player(String.valueOf(req.param("playerId")));
        if (p == null || "coach".equals(p.role)) {
            return StubHttp.fail("0103", "球员不存在");
        }
        int seed = Math.abs(p.id.hashCode());
        int year = 1985 + seed % 12;
        String birthday = String.format("%d-%02d-%02d", year, 1 + seed % 12, 1 + seed % 28);
        String[] positions = {"goalkeeper", "门将", "backfielder", "后卫", "midfied", "中场", "forward", "前锋"};
        String position = positions[Arrays.asList(positions).indexOf(p.role) + 1];
        List<Map<String, Object>> transfers = new ArrayList<>();
        List<Map<String, Object>> wounds = new ArrayList<>();
        if (seed % 2 == 0) {
            transfers.add(m("transferDate", (2013 + seed % 4) + "-07-01", "from", "大连队".equals(p.team.name) ? "长春队" : "大连队",
                    "to", p.team.name, "remark", "转会"));
        }
        if (seed % 3 == 0) {
            wounds.add(m("woundsDate", "2017-04-1" + seed % 10, "content", "大腿拉伤"));
        }
        return StubHttp.ok(m("id", p.id, "name", p.name, "nameEn", "Player " + p.id, "birthday", birthday,
                "height", String.valueOf(170 + seed % 20), "age", String.valueOf(2017 - year),
                "weight", String.valueOf(65 + seed % 15), "heavyFoot", seed % 4 == 0 ? "左脚" : "右脚",
                "teamName", p.team.name, "no", p.number, "flag", ImageServer.url("flag-cn.png"),
                "face", ImageServer.url("face-" + p.id + ".png"), "country", "中国", "teamLogo", p.team.logo(),
                "position", position, "woundsList", wounds, "transferList", transfers, "honorList", new ArrayList<>()));
    }

    /** The player's season in each competition of his team. */
    private static StubHttp.Reply playerData(StubHttp.Req req) {
        Player p = player(String.valueOf(req.param("playerId")));
        List<Map<String, Object>> list = new ArrayList<>();
        if (p == null) {
            return StubHttp.ok(list);
        }
        for (League l : LEAGUES.values()) {
            if (!l.teams.contains(p.team)) {
                continue;
            }
            List<Map<String, Object>> summary = new ArrayList<>();
            for (String key : new String[] {"play", "first", "bench", "goal", "assists", "yellow", "red"}) {
                summary.add(m("key", key, "value", count(p, key, l)));
            }
            list.add(m("matchDate", "2017赛季", "matchName", l.name, "teamName", p.team.name, "summary", summary));
        }
        return StubHttp.ok(list);
    }
}
