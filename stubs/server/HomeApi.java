package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.any;
import static server.BackendServer.route;
import static server.Store.copy;
import static server.Store.find;
import static server.Store.list;
import static server.Store.map;
import static server.Store.need;
import static server.Store.num;
import static server.Store.obj;
import static server.Store.page;
import static server.Store.str;
import static server.Store.where;

/**
 * Part of the stand-in for the app's backend: the content side (login and account, home page,
 * teachers, articles, fashion shows, photos, videos, comments and replies, search, messages,
 * feedback, live rooms, splash ad, app version).
 */
final class HomeApi {
    private HomeApi() {}

    static void register() {
        // ---- login and account ----
        any("/vapi/v4/home/common/vilidatecode", r -> sendCode(r));
        any("/vapi/v4/home/common/vilidatecode/check", r -> {
            String phone = r.any("phoneNumber", "phone");
            if (!r.s("validateCode").equals(r.st.codes.get(phone))) throw new BackendServer.Fail("验证码错误");
            return true;
        });
        any("/vapi/v4/common/phone/check", r -> find(r.st.accounts(), "phoneNumber", r.s("phoneNumber")) != null ? 1 : 0);
        any("/vapi/v4/account/phone/login", HomeApi::phoneLogin);
        any("/vapi/v4/home/account/profile", r -> person(r.st, r.st.me(r)));
        any("/vapi/v4/account/hxid", r -> str(r.st.me(r).get("hxId")));
        any("/vapi/v4/account/third/check", r -> {
            Map<String, Object> a = find(r.st.accounts(), "third:" + r.s("type"), r.s("thirdUserId"));
            return a == null ? 1 : 0;
        });
        any("/vapi/v4/account/third/login", HomeApi::thirdLogin);
        any("/vapi/v3/account/qq/login", HomeApi::thirdLogin);
        any("/vapi/v3/account/weibo/login", HomeApi::thirdLogin);
        any("/vapi/v4/account/associate", r -> {
            String phone = r.any("phoneNumber", "username", "userName", "phone");
            checkCode(r, phone);
            Map<String, Object> a = find(r.st.accounts(), "phoneNumber", phone);
            if (a == null) a = r.st.newAccount(phone);
            a.put("third:" + thirdType(r), r.s("thirdUserId"));
            r.st.login(a);
            return str(a.get("uid"));
        });
        route("PUT", "/vapi/v4/home/account/modify", r -> {
            Map<String, Object> a = r.st.me(r);
            if (!r.s("nickname").isEmpty()) a.put("nickname", r.s("nickname"));
            if (!r.s("avatar").isEmpty()) a.put("photoUrl", r.st.local(r.s("avatar")));
            if (!r.s("type").isEmpty()) a.put("type", r.l("type"));
            return person(r.st, a);
        });
        any("/vapi/v4/account/push/switch", r -> {
            r.st.me(r).put("pushStatus", r.any("status", "pushStatus", "notificationStatus"));
            return true;
        });
        route("PUT", "/vapi/v4/account/deviceinfo/report", r -> {
            r.st.me(r).put("deviceToken", r.s("deviceToken"));
            return true;
        });
        route("PUT", "/vapi/v4/account/location/report", r -> {
            Map<String, Object> a = r.st.me(r);
            a.put("province", r.s("province"));
            a.put("city", r.s("city"));
            return true;
        });
        route("PUT", "/vapi/v4/home/account/action/report", r -> {
            Map<String, Object> a = r.st.me(r);
            a.put("coin", num(a.get("coin")) + ("SHARE".equals(r.s("actionType")) ? 10 : "OPEN".equals(r.s("actionType")) ? 5 : 1));
            return map("coin", a.get("coin"));
        });
        route("GET", "/api/v5/home/account/profile", HomeApi::myInfo);

        // ---- home page ----
        route("GET", "/api/v5/home", HomeApi::index);
        route("GET", "/api/v5/home/mixedData", r -> mixed(r.st, r.s("accountId"), r.page()));
        route("GET", "/vapi/v4/home/openad", r -> obj(r.st.home, "openAd"));
        route("GET", "/vapi/v3/home/common/version/latest", r -> {
            // The latest version, or versionId 0 (no update) when the app's versionCode has it already.
            Map<String, Object> latest = obj(r.st.home, "version");
            if (Integer.parseInt(r.s("versionCode")) < Integer.parseInt((String) latest.get("versionCode"))) return latest;
            Map<String, Object> none = new HashMap<>(latest);
            none.put("versionId", 0);
            return none;
        });
        route("GET", "/download/nailstar-1.1.0.apk", r -> new BackendServer.Raw(200, "application/vnd.android.package-archive",
                java.util.Arrays.copyOf(new byte[]{'P', 'K', 5, 6}, 22))); // the update's download: an empty zip stands in for the package

        // ---- teachers ----
        route("GET", "/api/v5/home/teacher/index", r -> {
            Map<String, Object> t = need(r.st.accounts(), "uid", r.s("accountId"), "达人");
            return teacher(r.st, t, r.s("userAccountId"));
        });
        route("GET", "/api/v5/home/teacher/topics", r -> page(videos(r.st, where(list(r.st.home, "videos"), "accountId", r.s("accountId"))), r.page()));
        route("GET", "/api/v5/home/teacher/pictures", r -> page(photos(r.st, where(list(r.st.home, "photos"), "accountId", r.s("accountId")), ""), r.page()));
        route("GET", "/api/v5/home/teacher/picturesWithDiscussions", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : photos(r.st, where(list(r.st.home, "photos"), "accountId", r.s("teacherAccountId")), r.s("accountId"))) {
                Map<String, Object> m = copy(p);
                m.put("likeNum", r.st.count("likePicture", p.get("pictureId")));
                m.put("likeStatus", r.st.has("likePicture", p.get("pictureId"), r.s("accountId")) ? 1 : 0);
                List<Map<String, Object>> flat = new ArrayList<>();
                for (Map<String, Object> c : where(comments(r.st), "target", "picture:" + p.get("pictureId"))) flat.add(commentView(r.st, c, r.s("accountId")));
                m.put("comments", flat);
                out.add(m);
            }
            return page(out, r.page());
        });
        route("PUT", "/api/v5/home/teacher/picture/likeStatus", r -> status(r.st.toggle("likePicture", r.s("pictureId"), r.st.me(r).get("uid"))));
        route("POST", "/api/v5/home/teacher/picture/comment", r -> comment(r, "picture", r.s("pictureId")));
        route("DELETE", "/api/v5/home/teacher/picture/comment", HomeApi::deleteComment);
        route("PUT", "/api/v5/home/teacher/focus", r -> {
            Map<String, Object> me = r.st.me(r, "accountId");
            need(r.st.accounts(), "uid", r.s("teacherAccountId"), "达人");
            return status(r.st.toggle("focus", r.s("teacherAccountId"), me.get("uid")));
        });
        route("GET", "/api/v5/home/account/focus", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : r.st.marked("focus", r.st.me(r).get("uid"))) {
                Map<String, Object> t = r.st.account(id);
                if (t != null) out.add(map("accountId", id, "avatar", t.get("photoUrl"), "nickname", t.get("nickname"),
                        "totalScore", t.get("lastWeekScore"), "description", t.get("description")));
            }
            return page(out, r.page());
        });

        // ---- articles ----
        route("GET", "/api/v5/home/article/index", r -> {
            List<Map<String, Object>> all = articles(r.st, list(r.st.home, "articles"), "");
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Map<String, Object> a : all.subList(0, Math.min(3, all.size()))) banners.add(map("articleId", a.get("articleId"), "coverPicture", a.get("coverPicture")));
            return map("banners", banners, "categories", list(r.st.home, "articleCategories"), "newest", all.isEmpty() ? null : all.get(0), "list", page(all, 1));
        });
        route("GET", "/api/v5/home/article/list", r -> page(articles(r.st, list(r.st.home, "articles"), ""), r.page()));
        route("GET", "/api/v5/home/article/categoryArticles", r -> page(articles(r.st, where(list(r.st.home, "articles"), "categoryId", r.s("categoryId")), ""), r.page()));
        route("GET", "/api/v5/home/article", r -> {
            Map<String, Object> a = need(list(r.st.home, "articles"), "articleId", r.s("articleId"), "文章");
            a.put("readTimes", num(a.get("readTimes")) + 1);
            Map<String, Object> m = articles(r.st, Collections.singletonList(a), r.s("accountId")).get(0);
            m.put("comments", page(comments(r.st, "article", a.get("articleId"), r.s("accountId")), 1));
            return m;
        });
        route("GET", "/api/v5/home/article/comments", r -> page(comments(r.st, "article", r.s("articleId"), r.s("accountId")), r.page()));
        route("PUT", "/api/v5/home/article/likeStatus", r -> status(r.st.toggle("likeArticle", r.s("articleId"), r.st.me(r).get("uid"))));
        route("PUT", "/api/v5/home/article/collectStatus", r -> status(r.st.toggle("collectArticle", r.s("articleId"), r.st.me(r).get("uid"))));
        route("POST", "/api/v5/home/article/comment", r -> comment(r, "article", r.s("articleId")));
        route("PUT", "/api/v5/home/article/comment/likeStatus", r -> status(r.st.toggle("likeComment", r.s("commentId"), r.st.me(r).get("uid"))));
        route("DELETE", "/api/v5/home/article/comment", HomeApi::deleteComment);
        route("GET", "/api/v5/home/account/collectedArticles", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : r.st.marked("collectArticle", r.st.me(r).get("uid"))) {
                Map<String, Object> a = find(list(r.st.home, "articles"), "articleId", id);
                if (a != null) l.add(a);
            }
            return page(articles(r.st, l, r.s("accountId")), r.page());
        });

        // ---- fashion shows ----
        route("GET", "/api/v5/home/fashionShows", r -> page(shows(r.st, list(r.st.home, "fashionShows"), ""), r.page()));
        route("GET", "/api/v5/home/fashionShow", r -> {
            Map<String, Object> s = need(list(r.st.home, "fashionShows"), "showId", r.s("showId"), "时装秀");
            s.put("readTimes", num(s.get("readTimes")) + 1);
            Map<String, Object> m = shows(r.st, Collections.singletonList(s), r.s("accountId")).get(0);
            m.put("comments", page(comments(r.st, "show", s.get("showId"), r.s("accountId")), 1));
            return m;
        });
        route("GET", "/api/v5/home/fashionShow/comments", r -> page(comments(r.st, "show", r.s("showId"), r.s("accountId")), r.page()));
        route("PUT", "/api/v5/home/fashionShow/likeStatus", r -> status(r.st.toggle("likeShow", r.s("showId"), r.st.me(r).get("uid"))));
        route("PUT", "/api/v5/home/fashionShow/collectStatus", r -> status(r.st.toggle("collectShow", r.s("showId"), r.st.me(r).get("uid"))));
        route("POST", "/api/v5/home/fashionShow/comment", r -> comment(r, "show", r.s("showId")));
        route("PUT", "/api/v5/home/fashionShow/comment/likeStatus", r -> status(r.st.toggle("likeComment", r.s("commentId"), r.st.me(r).get("uid"))));
        route("DELETE", "/api/v5/home/fashionShow/comment", HomeApi::deleteComment);
        route("GET", "/api/v5/home/account/collectedShows", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : r.st.marked("collectShow", r.st.me(r).get("uid"))) {
                Map<String, Object> s = find(list(r.st.home, "fashionShows"), "showId", id);
                if (s != null) l.add(s);
            }
            return page(shows(r.st, l, r.s("accountId")), r.page());
        });

        // ---- photos ----
        route("GET", "/api/v5/home/picture/index", r -> {
            List<Map<String, Object>> all = photos(r.st, list(r.st.home, "photos"), r.s("accountId"));
            // The screen's menu opens the hottest pictures at its first place and the themes at its second.
            List<Map<String, Object>> menu = new ArrayList<>(list(r.st.home, "photoMenu"));
            menu.addAll(list(r.st.home, "photoStyles"));
            return map("styles", menu, "banners", all.subList(0, Math.min(3, all.size())), "daily", photoMixed(r.st, r.s("accountId"), 1));
        });
        route("GET", "/api/v5/home/picture/daily", r -> photoMixed(r.st, r.s("accountId"), r.page()));
        route("GET", "/api/v5/home/picture/hotPictures", r -> {
            List<Map<String, Object>> l = photos(r.st, list(r.st.home, "photos"), r.s("accountId"));
            l.sort((a, b) -> Long.compare(num(b.get("collectNum")), num(a.get("collectNum"))));
            return page(l, r.page());
        });
        route("GET", "/api/v5/home/picture/stylePictures", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> p : list(r.st.home, "photos")) if (((List<?>) p.get("styleIds")).contains(r.l("styleId"))) l.add(p);
            return page(photos(r.st, l, r.s("accountId")), r.page());
        });
        route("GET", "/api/v5/home/picture/styles", r -> list(r.st.home, "photoStyles"));
        route("GET", "/api/v5/home/picture/collections", r -> page(themes(r.st, list(r.st.home, "photoThemes"), r.s("accountId")), r.page()));
        route("GET", "/api/v5/home/picture/collection", r -> {
            Map<String, Object> t = themes(r.st, Collections.singletonList(need(list(r.st.home, "photoThemes"), "collectionId", r.s("collectionId"), "专题")), r.s("accountId")).get(0);
            List<?> pics = (List<?>) t.get("includePictures");
            if (!pics.isEmpty()) {
                Map<?, ?> first = (Map<?, ?>) pics.get(0);
                t.put("pictureUrl", first.get("pictureUrl"));
                t.put("avatar", first.get("avatar"));
                t.put("nickname", first.get("nickname"));
            }
            return t;
        });
        route("GET", "/api/v5/home/picture", r -> {
            Map<String, Object> p = photos(r.st, Collections.singletonList(need(list(r.st.home, "photos"), "pictureId", r.s("pictureId"), "图片")), r.s("accountId")).get(0);
            p.put("includePictures", Collections.singletonList(copy(p)));
            p.put("coverPicture", p.get("pictureUrl"));
            p.put("collectionName", "");
            return p;
        });
        route("PUT", "/api/v5/home/picture/collectStatus", r -> {
            Map<String, Object> me = r.st.me(r, "accountId");
            Map<String, Object> p = need(list(r.st.home, "photos"), "pictureId", r.s("pictureId"), "图片");
            boolean on = r.st.toggle("collectPicture", p.get("pictureId"), me.get("uid"));
            if (on && !str(p.get("accountId")).equals(str(me.get("uid")))) {
                r.st.notice(p.get("accountId"), "你的美图被收藏了", me.get("nickname") + " 收藏了你的美图", str(p.get("pictureUrl")), "pictureCollect", p.get("pictureId"));
            }
            return status(on);
        });
        route("PUT", "/api/v5/home/picture/collection/collectStatus", r -> status(r.st.toggle("collectPhotoTheme", r.s("collectionId"), r.st.me(r, "accountId").get("uid"))));
        route("POST", "/api/v5/home/picture", r -> {
            Map<String, Object> me = r.st.me(r, "accountId");
            List<Object> styles = new ArrayList<>();
            for (String s : r.s("styleIds").split("[,;]")) if (!s.trim().isEmpty()) styles.add(num(s.trim()));
            Map<String, Object> p = map("pictureId", r.st.nextId(), "accountId", me.get("uid"), "pictureUrl", r.st.local(r.s("pictureUrl")),
                    "content", r.s("content"), "description", r.s("content"), "styleIds", styles, "homeStatus", r.l("homeStatus"), "createTime", Store.now());
            list(r.st.home, "photos").add(0, p);
            return map("pictureId", p.get("pictureId"));
        });
        route("GET", "/api/v5/home/account/pictures", r -> page(photos(r.st, where(list(r.st.home, "photos"), "accountId", r.s("accountId")), r.s("accountId")), r.page()));
        route("GET", "/api/v5/home/account/collectedPicture", r -> {
            String uid = str(r.st.me(r).get("uid"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : r.st.marked("collectPicture", uid)) {
                Map<String, Object> p = find(list(r.st.home, "photos"), "pictureId", id);
                if (p != null) out.add(map("id", p.get("pictureId"), "picture", p.get("pictureUrl"), "description", p.get("content"), "isCollection", 0));
            }
            for (String id : r.st.marked("collectPhotoTheme", uid)) {
                Map<String, Object> t = find(list(r.st.home, "photoThemes"), "collectionId", id);
                if (t != null) out.add(map("id", t.get("collectionId"), "picture", t.get("coverPicture"), "description", t.get("collectionName"), "isCollection", 1));
            }
            return page(out, r.page());
        });

        // ---- videos ----
        route("GET", "/api/v5/home/topic/index", r -> {
            List<Map<String, Object>> all = videos(r.st, list(r.st.home, "videos"));
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Map<String, Object> v : all.subList(0, Math.min(3, all.size()))) banners.add(map("topicId", v.get("topicId"), "bannerPicture", v.get("coverPicture")));
            return map("banners", banners, "icons", list(r.st.home, "videoCategories"), "themes", page(videoThemes(r.st, r.s("accountId")), 1),
                    "todayTopic", all.isEmpty() ? null : all.get(0), "topicList", page(all, 1));
        });
        route("GET", "/api/v5/home/topics", r -> page(videos(r.st, list(r.st.home, "videos")), r.page()));
        route("GET", "/api/v5/home/topic/all", r -> page(videos(r.st, list(r.st.home, "videos")), r.page()));
        route("GET", "/api/v5/home/topic/categoryTopics", r -> page(videos(r.st, matching(where(list(r.st.home, "videos"), "categoryId", r.s("categoryId")), r.s("keyword"), "title")), r.page()));
        route("GET", "/api/v5/home/topic/category/search/instant", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> v : matching(where(list(r.st.home, "videos"), "categoryId", r.s("categoryId")), r.s("keyword"), "title")) {
                out.add(map("detailId", v.get("topicId"), "name", v.get("title"), "title", v.get("title"), "type", "TOPIC"));
            }
            return out;
        });
        route("GET", "/api/v5/home/topic/themes", r -> page(videoThemes(r.st, r.s("accountId")), r.page()));
        route("GET", "/api/v5/home/topic/themeTopics", r -> videos(r.st, where(list(r.st.home, "videos"), "themeId", r.s("themeId"))));
        route("PUT", "/api/v5/home/topic/theme/collectStatus", r -> status(r.st.toggle("collectTheme", r.s("themeId"), r.st.me(r, "accountId").get("uid"))));
        route("GET", "/api/v5/home/topic", HomeApi::videoDetail);
        route("PUT", "/api/v5/home/topic/likeStatus", r -> status(r.st.toggle("likeTopic", r.s("topicId"), r.st.me(r, "accountId").get("uid"))));
        route("PUT", "/api/v5/home/topic/collectStatus", r -> {
            Map<String, Object> me = r.st.me(r, "accountId");
            Map<String, Object> v = need(list(r.st.home, "videos"), "topicId", r.s("topicId"), "视频");
            boolean on = r.st.toggle("collectTopic", v.get("topicId"), me.get("uid"));
            if (on) r.st.notice(v.get("accountId"), "你的教程被收藏了", me.get("nickname") + " 收藏了 " + v.get("title"), str(v.get("coverPicture")), "topicCollect", v.get("topicId"));
            return status(on);
        });
        BackendServer.Route play = r -> {
            Map<String, Object> v = find(list(r.st.home, "videos"), "topicId", r.s("videoId"));
            if (v != null) v.put("playTimes", num(v.get("playTimes")) + 1);
            return true;
        };
        route("PUT", "/api/v5/home/topic/playTimes/add", play);
        route("POST", "/api/v5/home/topic/playTimes/add", play);
        route("POST", "/api/v5/home/topic/comment", HomeApi::topicComment);
        route("GET", "/vapi/v4/home/tutorials/topics/comments", r -> {
            List<Map<String, Object>> all = videoComments(r.st, r.s("topicId"), r.s("uid"));
            return map("comments", page(all, r.page()), "total", all.size());
        });
        route("PUT", "/vapi/v4/home/topics/comment/like", r -> {
            r.st.set("likeComment", r.s("commentId"), r.st.me(r).get("uid"), r.l("likeStatus") == 1);
            return true;
        });
        route("DELETE", "/vapi/v4/home/topics/deleteComment", HomeApi::deleteComment);
        route("GET", "/api/v5/home/account/collectedTopics", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : r.st.marked("collectTopic", r.st.me(r).get("uid"))) {
                Map<String, Object> v = find(list(r.st.home, "videos"), "topicId", id);
                if (v != null) l.add(v);
            }
            return page(videos(r.st, l), r.page());
        });
        route("GET", "/api/v5/home/account/topicThemes", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> t : videoThemes(r.st, r.s("accountId"))) if (num(t.get("collectStatus")) == 1) l.add(t);
            return page(l, r.page());
        });

        // ---- search ----
        route("GET", "/api/v5/home/search/keyword", r -> list(r.st.home, "hotKeywords"));
        route("GET", "/api/v5/home/search/instant", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> it : searchItems(r.st, r.s("keyword"), r.s("type"))) out.add(it);
            return out.subList(0, Math.min(10, out.size()));
        });
        route("GET", "/api/v5/home/search/result", HomeApi::search);

        // ---- messages, feedback, FAQ ----
        route("GET", "/api/v5/home/account/messageIndex", HomeApi::messageIndex);
        route("GET", "/api/v5/home/account/notifyMessage", r -> page(notices(r.st, str(r.st.me(r).get("uid"))), r.page()));
        route("GET", "/api/v5/home/account/articleCommentReply", r -> page(replies(r.st, "article", r.s("accountId")), r.page()));
        route("GET", "/api/v5/home/account/fashionShowCommentReply", r -> page(replies(r.st, "show", r.s("accountId")), r.page()));
        route("GET", "/api/v5/home/account/teacherPictureCommentReply", r -> page(replies(r.st, "picture", r.s("accountId")), r.page()));
        route("GET", "/api/v5/home/account/topicCommentReply", r -> page(replies(r.st, "topic", r.s("accountId")), r.page()));
        route("GET", "/api/v5/home/account/express", r -> page(MallApi.expressMessages(r.st, str(r.st.me(r).get("uid"))), r.page()));
        route("POST", "/api/v5/home/feedback", r -> {
            Map<String, Object> me = r.st.me(r, "accountId");
            if (r.s("content").trim().isEmpty()) throw new BackendServer.Fail("请填写反馈内容");
            list(r.st.acc, "feedback").add(map("accountId", me.get("uid"), "type", r.s("type"), "content", r.s("content"),
                    "picture", r.st.local(r.s("picture")), "contactWay", r.s("contactWay"), "createTime", Store.now()));
            Store.log("feedback from " + me.get("uid") + ": " + r.s("content"));
            return true;
        });
        route("GET", "/api/v5/home/commonProblems", r -> list(r.st.home, "faq"));

        // ---- live ----
        route("GET", "/api/v5/home/live/index", r -> {
            List<Map<String, Object>> pre = new ArrayList<>();
            Map<String, Object> living = null;
            for (Map<String, Object> room : list(r.st.home, "liveRooms")) {
                Map<String, Object> m = live(r.st, room, r.s("accountId"));
                if (living == null && "LIVING".equals(room.get("liveStatus"))) living = m; else pre.add(m);
            }
            return map("living", living, "preLives", pre);
        });
        route("GET", "/api/v5/home/live", r -> live(r.st, need(list(r.st.home, "liveRooms"), "roomId", r.s("roomId"), "直播间"), r.s("accountId")));
        route("PUT", "/api/v5/home/live/likeStatus", r -> status(r.st.toggle("likeLive", r.s("roomId"), r.st.me(r, "accountId").get("uid"))));
        route("POST", "/api/v5/home/live/liveEnd", r -> {
            room(r).put("liveStatus", "LIVEEND");
            return true;
        });
        route("GET", "/vapi/v3/live/channel/status", r -> {
            Map<String, Object> room = room(r);
            return map("fullStatus", members(room).size() >= num(room.get("maxViewers")) ? 1 : 0, "liveStatus", room.get("liveStatus"), "viewerNum", members(room).size());
        });
        route("POST", "/vapi/v3/home/live/channel/enter", r -> {
            Map<String, Object> me = r.st.me(r);
            Map<String, Object> room = room(r);
            String s = str(room.get("liveStatus"));
            if ("LIVEEND".equals(s) || "EXPIRED".equals(s)) throw new BackendServer.Fail("直播已结束");
            if (!members(room).contains(str(me.get("uid")))) {
                if (members(room).size() >= num(room.get("maxViewers"))) throw new BackendServer.Fail("直播间已满");
                members(room).add(str(me.get("uid")));
            }
            return roomInfo(r.st, room);
        });
        route("POST", "/vapi/v3/home/live/channel/leave", r -> {
            members(room(r)).remove(r.s("uid"));
            return true;
        });
        route("POST", "/vapi/v3/home/live/channel/heartbeat", r -> {
            room(r).put("heartbeat", Store.now());
            return true;
        });
        route("GET", "/vapi/v3/live/channel/user/avatars", r -> roomInfo(r.st, room(r)));
        route("PUT", "/vapi/v3/live/channel/bypass", r -> {
            Map<String, Object> room = hostRoom(r);
            room.put("flowUrl", r.s("flowUrl"));
            return true;
        });
        route("POST", "/vapi/v3/live/start", r -> {
            room(r).put("liveStatus", "LIVING");
            return true;
        });
        route("POST", "/vapi/v3/live/channel/close", r -> {
            room(r).put("liveStatus", "LIVEEND");
            return true;
        });
        route("POST", "/vapi/v3/live/praise", r -> {
            Map<String, Object> room = room(r);
            room.put("likeNum", num(room.get("likeNum")) + 1);
            return map("likeNum", room.get("likeNum"));
        });
    }

    // ---- login ----

    private static Object sendCode(BackendServer.Req r) {
        String phone = r.any("phoneNumber", "phone", "mobile");
        if (!phone.matches("1\\d{10}")) throw new BackendServer.Fail("请输入正确的手机号");
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        r.st.codes.put(phone, code);
        Store.log("validate code for " + phone + ": " + code);
        System.out.println("验证码 " + phone + ": " + code);
        return true;
    }

    private static void checkCode(BackendServer.Req r, String phone) {
        String code = r.any("validateCode", "vilidateCode", "code", "verifyCode");
        String sent = r.st.codes.get(phone);
        if (sent == null || !sent.equals(code)) throw new BackendServer.Fail("验证码错误");
        r.st.codes.remove(phone);
    }

    private static Object phoneLogin(BackendServer.Req r) {
        String phone = r.any("phoneNumber", "username", "userName", "phone", "mobile");
        checkCode(r, phone);
        Map<String, Object> a = find(r.st.accounts(), "phoneNumber", phone);
        if (a == null) a = r.st.newAccount(phone);
        String token = r.st.login(a);
        Store.log("login " + phone + " -> uid " + a.get("uid"));
        Map<String, Object> m = person(r.st, a);
        m.put("accessToken", token);
        return m;
    }

    private static String thirdType(BackendServer.Req r) {
        return r.s("type").isEmpty() ? r.path.contains("/qq/") ? "QQ" : r.path.contains("weibo") ? "WEIBO" : "WX" : r.s("type");
    }

    private static Object thirdLogin(BackendServer.Req r) {
        String type = thirdType(r);
        Map<String, Object> a = find(r.st.accounts(), "third:" + type, r.s("thirdUserId"));
        if (a == null) return map("type", type, "associateStatus", 1, "userId", "", "userSig", "");
        r.st.login(a);
        return map("type", type, "associateStatus", 0, "userId", a.get("uid"), "uid", a.get("uid"), "userSig", a.get("txLiveSig"), "accessToken", a.get("accessToken"));
    }

    /** The account as PersonInfo reads it (without its accessToken, which only login answers). */
    static Map<String, Object> person(Store st, Map<String, Object> a) {
        Map<String, Object> m = copy(a);
        m.keySet().removeIf(k -> k.startsWith("third:") || k.equals("accessToken"));
        m.put("userId", a.get("uid"));
        m.put("avatar", a.get("photoUrl"));
        m.put("username", a.get("phoneNumber"));
        m.put("commodityNum", MallApi.cartCount(st, str(a.get("uid"))));
        return m;
    }

    private static Object myInfo(BackendServer.Req r) {
        Store st = r.st;
        Map<String, Object> a = st.me(r, "accountId");
        String uid = str(a.get("uid"));
        Map<String, Object> m = person(st, a);
        m.put("cartCommodityNum", MallApi.cartCount(st, uid));
        m.put("couponNum", MallApi.validCoupons(st, uid));
        m.put("focusNum", st.marked("focus", uid).size());
        m.put("collectNum", st.marked("collectArticle", uid).size() + st.marked("collectShow", uid).size() + st.marked("collectPicture", uid).size()
                + st.marked("collectPhotoTheme", uid).size() + st.marked("collectTopic", uid).size() + st.marked("collectCommodity", uid).size());
        m.put("pictureNum", where(list(st.home, "photos"), "accountId", uid).size());
        m.put("orderInfo", MallApi.orderCounts(st, uid));
        return m;
    }

    // ---- home page ----

    private static Object index(BackendServer.Req r) {
        Store st = r.st;
        String uid = r.s("accountId");
        List<Map<String, Object>> daily = list(st.home, "dakaDaily");
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (Map<String, Object> a : st.accounts()) {
            if (num(a.get("isTeacher")) == 1) {
                Map<String, Object> t = teacher(st, a, uid);
                List<Map<String, Object>> vs = videos(st, where(list(st.home, "videos"), "accountId", a.get("uid")));
                t.put("topic", vs.isEmpty() ? null : vs.get(0));
                t.put("topics", vs);
                t.put("firstStatus", teachers.isEmpty());
                teachers.add(t);
            }
        }
        List<Map<String, Object>> shows = shows(st, list(st.home, "fashionShows"), uid);
        List<Map<String, Object>> arts = articles(st, list(st.home, "articles"), uid);
        List<Map<String, Object>> themes = videoThemes(st, uid);
        return map("icons", list(st.home, "menus"), "newDaily", daily.isEmpty() ? null : daily.get(0), "dakaDaily", daily,
                "teachers", teachers, "fashionShow", shows.isEmpty() ? null : shows.get(0), "topTheme", themes.isEmpty() ? null : themes.get(0),
                "article", arts.isEmpty() ? null : arts.get(0), "mixedData", mixed(st, uid, 1));
    }

    /** The home page's mixed block: a photo page plus one topic, article and show; null past the last full page. */
    private static Map<String, Object> mixed(Store st, String uid, int pageNo) {
        Map<String, Object> m = photoMixed(st, uid, pageNo);
        if (m == null) return null;
        List<Map<String, Object>> arts = articles(st, list(st.home, "articles"), uid);
        List<Map<String, Object>> shows = shows(st, list(st.home, "fashionShows"), uid);
        List<Map<String, Object>> vs = videos(st, list(st.home, "videos"));
        m.put("article", arts.get((pageNo - 1) % arts.size()));
        m.put("fashionShow", shows.get((pageNo - 1) % shows.size()));
        m.put("topic", vs.get((pageNo - 1) % vs.size()));
        return m;
    }

    /**
     * A page of the photo blocks: 10 pictures, 2 picture collections and 2 articles, which the
     * screens index without checking; null past the last full page (the screens stop there).
     */
    private static Map<String, Object> photoMixed(Store st, String uid, int pageNo) {
        List<Map<String, Object>> pics = photos(st, list(st.home, "photos"), uid);
        List<Map<String, Object>> themes = themes(st, list(st.home, "photoThemes"), uid);
        List<Map<String, Object>> arts = articles(st, list(st.home, "articles"), uid);
        if (pics.size() < pageNo * 10 || themes.size() < pageNo * 2 || arts.size() < 2) return null;
        List<Map<String, Object>> two = new ArrayList<>();
        two.add(arts.get((2 * pageNo - 2) % arts.size()));
        two.add(arts.get((2 * pageNo - 1) % arts.size()));
        return map("pictures", new ArrayList<>(pics.subList((pageNo - 1) * 10, pageNo * 10)),
                "pictureCollections", new ArrayList<>(themes.subList((pageNo - 1) * 2, pageNo * 2)), "article", two);
    }

    /**
     * The new state of a toggle, 1 or 0. A plain value: several services read the whole answer as
     * CommonResult, whose resultData is a String.
     */
    private static Object status(boolean on) {
        return on ? 1 : 0;
    }

    // ---- views of the seeded items ----

    static Map<String, Object> teacher(Store st, Map<String, Object> a, String viewer) {
        String id = str(a.get("uid"));
        return map("accountId", id, "avatar", a.get("photoUrl"), "nickname", a.get("nickname"), "description", a.get("description"),
                "lastWeekScore", a.get("lastWeekScore"), "rank", a.get("rank"), "isTeacher", a.get("isTeacher"),
                "topicAmount", where(list(st.home, "videos"), "accountId", id).size(),
                "pictureAmount", where(list(st.home, "photos"), "accountId", id).size(),
                "fansAmount", st.count("focus", id), "focusStatus", st.has("focus", id, viewer) ? 1 : 0);
    }

    private static List<Map<String, Object>> articles(Store st, List<Map<String, Object>> l, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : l) {
            Map<String, Object> m = copy(a);
            Object id = a.get("articleId");
            m.put("likeAmount", st.count("likeArticle", id));
            m.put("likeStatus", st.has("likeArticle", id, uid) ? 1 : 0);
            m.put("collectAmount", st.count("collectArticle", id));
            m.put("collectStatus", st.has("collectArticle", id, uid) ? 1 : 0);
            m.put("commentAmount", where(comments(st), "target", "article:" + id).size());
            out.add(m);
        }
        return out;
    }

    private static List<Map<String, Object>> shows(Store st, List<Map<String, Object>> l, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : l) {
            Map<String, Object> m = copy(a);
            Object id = a.get("showId");
            m.put("likeNum", st.count("likeShow", id));
            m.put("likeStatus", st.has("likeShow", id, uid) ? 1 : 0);
            m.put("collectNum", st.count("collectShow", id));
            m.put("collectStatus", st.has("collectShow", id, uid) ? 1 : 0);
            m.put("commentAmount", where(comments(st), "target", "show:" + id).size());
            out.add(m);
        }
        return out;
    }

    static List<Map<String, Object>> photos(Store st, List<Map<String, Object>> l, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : l) {
            Map<String, Object> m = copy(p);
            Object id = p.get("pictureId");
            Map<String, Object> a = st.account(str(p.get("accountId")));
            m.put("avatar", a == null ? "" : a.get("photoUrl"));
            m.put("nickname", a == null ? "" : a.get("nickname"));
            m.put("description", p.get("content"));
            m.put("collectNum", st.count("collectPicture", id));
            m.put("collectStatus", st.has("collectPicture", id, uid) ? 1 : 0);
            m.put("isCollection", 0);
            m.put("styles", styles(st, p.get("styleIds")));
            m.put("connectPictures", new ArrayList<>());
            out.add(m);
        }
        return out;
    }

    /** The style names of an item (Photo.styles is a list of names). */
    private static List<Object> styles(Store st, Object ids) {
        List<Object> out = new ArrayList<>();
        if (ids instanceof List) for (Object id : (List<?>) ids) {
            Map<String, Object> s = find(list(st.home, "photoStyles"), "styleId", id);
            if (s != null) out.add(s.get("styleName"));
        }
        return out;
    }

    private static List<Map<String, Object>> themes(Store st, List<Map<String, Object>> l, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : l) {
            Map<String, Object> m = copy(t);
            Object id = t.get("collectionId");
            List<Map<String, Object>> pics = new ArrayList<>();
            for (Object pid : (List<?>) t.get("pictureIds")) {
                Map<String, Object> p = find(list(st.home, "photos"), "pictureId", pid);
                if (p != null) pics.add(p);
            }
            pics = photos(st, pics, uid);
            m.put("includePictures", pics);
            m.put("connectPictures", pics);
            m.put("collectNum", st.count("collectPhotoTheme", id));
            m.put("collectStatus", st.has("collectPhotoTheme", id, uid) ? 1 : 0);
            m.put("isCollection", 1);
            m.put("styles", styles(st, t.get("styleIds")));
            out.add(m);
        }
        return out;
    }

    static List<Map<String, Object>> videos(Store st, List<Map<String, Object>> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : l) {
            Map<String, Object> m = copy(v);
            m.put("topicName", v.get("title"));
            m.remove("stepContent");
            out.add(m);
        }
        return out;
    }

    private static List<Map<String, Object>> videoThemes(Store st, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : list(st.home, "videoThemes")) {
            Map<String, Object> m = copy(t);
            Object id = t.get("themeId");
            List<Map<String, Object>> vs = videos(st, where(list(st.home, "videos"), "themeId", id));
            long plays = 0;
            for (Map<String, Object> v : vs) plays += num(v.get("playTimes"));
            m.put("topics", vs);
            m.put("playTimes", plays);
            m.put("collectNum", st.count("collectTheme", id));
            m.put("collectStatus", st.has("collectTheme", id, uid) ? 1 : 0);
            out.add(m);
        }
        return out;
    }

    private static Object videoDetail(BackendServer.Req r) {
        Store st = r.st;
        String uid = r.s("accountId");
        Map<String, Object> v = need(list(st.home, "videos"), "topicId", r.s("topicId"), "视频");
        Map<String, Object> m = copy(v);
        Object id = v.get("topicId");
        m.put("videoId", id);
        m.put("topicName", v.get("title"));
        m.put("likeNum", st.count("likeTopic", id));
        m.put("likeStatus", st.has("likeTopic", id, uid) ? 1 : 0);
        m.put("collectNum", st.count("collectTopic", id));
        m.put("collectStatus", st.has("collectTopic", id, uid) ? 1 : 0);
        List<Map<String, Object>> cs = videoComments(st, id, uid);
        int pics = 0;
        for (Map<String, Object> c : cs) if (!str(c.get("contentPic")).isEmpty()) pics++;
        m.put("commentAmount", cs.size());
        m.put("commentPictureAmount", pics);
        List<Map<String, Object>> commodities = new ArrayList<>();
        for (Object cid : (List<?>) v.get("commodityIds")) {
            Map<String, Object> c = MallApi.commodity(st, cid);
            if (c != null) commodities.add(MallApi.brief(st, c, uid));
        }
        m.put("commodities", commodities);
        Map<String, Object> a = st.account(str(v.get("accountId")));
        if (a != null) {
            Map<String, Object> t = teacher(st, a, uid);
            List<Map<String, Object>> tv = videos(st, where(list(st.home, "videos"), "accountId", a.get("uid")));
            t.put("topics", tv);
            t.put("topic", tv.isEmpty() ? null : tv.get(0));
            t.put("firstStatus", false);
            m.put("teacherInfo", t);
        }
        return m;
    }

    // ---- comments and replies ----

    private static List<Map<String, Object>> comments(Store st) {
        return list(st.acc, "comments");
    }

    /** Comments on an item, newest first, each with its replies (comments whose replyTo is it). */
    private static List<Map<String, Object>> comments(Store st, String kind, Object id, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = where(comments(st), "target", kind + ":" + str(id));
        Collections.reverse(all);
        for (Map<String, Object> c : all) {
            if (!str(c.get("replyTo")).isEmpty()) continue;
            Map<String, Object> m = commentView(st, c, uid);
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Map<String, Object> rc : where(comments(st), "replyTo", c.get("commentId"))) replies.add(commentView(st, rc, uid));
            m.put("replies", replies);
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> commentView(Store st, Map<String, Object> c, String uid) {
        Map<String, Object> a = st.account(str(c.get("accountId")));
        Map<String, Object> at = st.account(str(c.get("atAccountId")));
        Object id = c.get("commentId");
        return map("commentId", id, "accountId", c.get("accountId"), "accountName", a == null ? "" : a.get("nickname"),
                "nickname", a == null ? "" : a.get("nickname"), "avatar", a == null ? "" : a.get("photoUrl"),
                "atAccountId", c.get("atAccountId"), "atAccountName", at == null ? "" : at.get("nickname"),
                "content", c.get("content"), "picture", c.get("picture"), "createTime", c.get("createTime"),
                "replyTo", c.get("replyTo"), "lastReplyTo", c.get("lastReplyTo"),
                "likeNum", st.count("likeComment", id), "likeStatus", st.has("likeComment", id, uid) ? 1 : 0);
    }

    private static Object comment(BackendServer.Req r, String kind, String targetId) {
        Store st = r.st;
        Map<String, Object> me = st.me(r, "accountId", "author", "uid");
        if (targetId.isEmpty()) throw new BackendServer.Fail("参数错误");
        String content = r.s("content");
        String picture = r.any("picture", "contentPic");
        if (content.trim().isEmpty() && picture.isEmpty()) throw new BackendServer.Fail("评论内容不能为空");
        String replyTo = r.s("replyTo").replaceFirst("^0$", ""), last = r.s("lastReplyTo").replaceFirst("^0$", ""), at = r.any("atAccountId", "atUser");
        if (!last.isEmpty() && replyTo.isEmpty()) {
            Map<String, Object> lc = find(comments(st), "commentId", last);
            if (lc != null) replyTo = str(lc.get("replyTo")).isEmpty() ? last : str(lc.get("replyTo"));
        }
        if (at.isEmpty() && !(last.isEmpty() && replyTo.isEmpty())) {
            Map<String, Object> lc = find(comments(st), "commentId", last.isEmpty() ? replyTo : last);
            if (lc != null) at = str(lc.get("accountId"));
        }
        Map<String, Object> c = map("commentId", st.nextId(), "target", kind + ":" + targetId, "accountId", me.get("uid"),
                "content", content, "picture", st.local(picture), "replyTo", replyTo, "lastReplyTo", last.isEmpty() ? replyTo : last,
                "atAccountId", at, "isHomework", r.l("ready"), "score", r.s("score"), "createTime", Store.now());
        comments(st).add(c);
        return map("commentId", c.get("commentId"));
    }

    private static Object topicComment(BackendServer.Req r) {
        return comment(r, "topic", r.s("topicId"));
    }

    private static Object deleteComment(BackendServer.Req r) {
        Map<String, Object> me = r.st.me(r, "accountId", "uid");
        Map<String, Object> c = need(comments(r.st), "commentId", r.s("commentId"), "评论");
        if (!str(c.get("accountId")).equals(str(me.get("uid")))) throw new BackendServer.Fail("只能删除自己的评论");
        comments(r.st).removeIf(x -> x == c || str(x.get("replyTo")).equals(str(c.get("commentId"))));
        return true;
    }

    /** Video comments as VideoComment reads them (author name, userid, replys with "at"). */
    private static List<Map<String, Object>> videoComments(Store st, Object topicId, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : comments(st, "topic", topicId, uid)) {
            Map<String, Object> raw = find(comments(st), "commentId", c.get("commentId"));
            List<Map<String, Object>> replys = new ArrayList<>();
            for (Object o : (List<?>) c.get("replies")) {
                Map<?, ?> rc = (Map<?, ?>) o;
                replys.add(map("id", rc.get("commentId"), "userid", rc.get("accountId"), "author", rc.get("nickname"),
                        "content", rc.get("content"), "at", map("nickname", rc.get("atAccountName"), "userid", rc.get("atAccountId"), "userId", rc.get("atAccountId"))));
            }
            out.add(map("id", c.get("commentId"), "userid", c.get("accountId"), "author", c.get("nickname"), "authorPhoto", c.get("avatar"),
                    "content", c.get("content"), "contentPic", c.get("picture"), "createDate", c.get("createTime"),
                    "likeCount", c.get("likeNum"), "is_liked", c.get("likeStatus"), "score", str(raw.get("score")),
                    "isHomework", num(raw.get("isHomework")), "replys", replys));
        }
        return out;
    }

    /** Replies to the account's comments (or naming it), and comments on its own pictures and videos, newest first. */
    private static List<Map<String, Object>> replies(Store st, String kind, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>(comments(st));
        Collections.reverse(all);
        for (Map<String, Object> c : all) {
            String target = str(c.get("target"));
            if (!target.startsWith(kind + ":") || str(c.get("accountId")).equals(uid)) continue;
            Map<String, Object> mine = find(comments(st), "commentId", c.get("lastReplyTo"));
            boolean toMe = mine != null && str(mine.get("accountId")).equals(uid);
            String id = target.substring(kind.length() + 1);
            Map<String, Object> item = "picture".equals(kind) ? find(list(st.home, "photos"), "pictureId", id)
                    : "topic".equals(kind) ? find(list(st.home, "videos"), "topicId", id) : null;
            boolean onMine = item != null && str(item.get("accountId")).equals(uid) && str(c.get("replyTo")).isEmpty();
            if (!toMe && !onMine && !str(c.get("atAccountId")).equals(uid)) continue;
            Map<String, Object> a = st.account(str(c.get("accountId")));
            Map<String, Object> m = map("commentId", c.get("commentId"), "accountId", c.get("accountId"),
                    "nickname", a == null ? "" : a.get("nickname"), "avatar", a == null ? "" : a.get("photoUrl"),
                    "content", c.get("content"), "picture", c.get("picture"), "createTime", c.get("createTime"),
                    "myContent", mine == null ? "" : mine.get("content"), "replyTo", c.get("replyTo"), "lastReplyTo", c.get("lastReplyTo"),
                    "isHomework", num(c.get("isHomework")));
            String pic = "";
            if ("article".equals(kind)) {
                m.put("articleId", num(id));
                Map<String, Object> it = find(list(st.home, "articles"), "articleId", id);
                if (it != null) pic = str(it.get("coverPicture"));
            } else if ("show".equals(kind)) {
                m.put("showId", num(id));
                Map<String, Object> it = find(list(st.home, "fashionShows"), "showId", id);
                if (it != null) pic = str(it.get("coverPicture"));
            } else if ("picture".equals(kind)) {
                m.put("pictureId", num(id));
                Map<String, Object> it = find(list(st.home, "photos"), "pictureId", id);
                if (it != null) pic = str(it.get("pictureUrl"));
            } else {
                m.put("topicId", id);
                Map<String, Object> it = find(list(st.home, "videos"), "topicId", id);
                if (it != null) pic = str(it.get("coverPicture"));
            }
            m.put("pictureUrl", pic);
            if (str(m.get("picture")).isEmpty()) m.put("picture", pic);
            out.add(m);
        }
        return out;
    }

    // ---- search ----

    private static List<Map<String, Object>> matching(List<Map<String, Object>> l, String keyword, String... fields) {
        if (keyword.isEmpty()) return l;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : l) {
            for (String f : fields) {
                if (str(m.get(f)).contains(keyword)) {
                    out.add(m);
                    break;
                }
            }
        }
        return out;
    }

    private static List<Map<String, Object>> searchItems(Store st, String kw, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        boolean all = type.isEmpty() || "ALL".equals(type);
        if (all || "ARTICLE".equals(type)) for (Map<String, Object> a : matching(list(st.home, "articles"), kw, "articleName", "content"))
            out.add(map("detailId", a.get("articleId"), "name", a.get("articleName"), "title", a.get("articleName"), "type", "ARTICLE"));
        if (all || "TOPIC".equals(type)) for (Map<String, Object> v : matching(list(st.home, "videos"), kw, "title"))
            out.add(map("detailId", v.get("topicId"), "name", v.get("title"), "title", v.get("title"), "type", "TOPIC"));
        if (all || "PICTURE".equals(type)) for (Map<String, Object> p : matching(list(st.home, "photos"), kw, "content"))
            out.add(map("detailId", p.get("pictureId"), "name", p.get("content"), "title", p.get("content"), "type", "PICTURE"));
        if (all || "COMMODITY".equals(type)) for (Map<String, Object> c : matching(list(st.mall, "commodities"), kw, "commodityName", "description"))
            out.add(map("detailId", c.get("commodityId"), "name", c.get("commodityName"), "title", c.get("commodityName"), "type", "COMMODITY"));
        return out;
    }

    private static Object search(BackendServer.Req r) {
        Store st = r.st;
        String kw = r.s("keyword"), type = r.s("type"), uid = r.s("accountId");
        boolean all = type.isEmpty() || "ALL".equals(type);
        int pg = r.page();
        List<Map<String, Object>> arts = articles(st, matching(list(st.home, "articles"), kw, "articleName", "content"), uid);
        List<Map<String, Object>> vs = videos(st, matching(list(st.home, "videos"), kw, "title"));
        List<Map<String, Object>> ps = photos(st, matching(list(st.home, "photos"), kw, "content"), uid);
        // The app sends an unset category or ordering rule as "null".
        List<Map<String, Object>> cs = MallApi.searchCommodities(st, kw, r.s("commodityCategoryId").replace("null", ""), r.s("commodityMinPrice"),
                r.s("commodityMaxPrice"), r.s("commodityOrderingRule").replace("null", ""), uid);
        Map<String, Object> m = map("articleAmount", arts.size(), "topicAmount", vs.size(), "pictureAmount", ps.size(), "commodityAmount", cs.size());
        m.put("articles", all || "ARTICLE".equals(type) ? page(arts, pg) : new ArrayList<>());
        m.put("topics", all || "TOPIC".equals(type) ? page(vs, pg) : new ArrayList<>());
        m.put("pictures", all || "PICTURE".equals(type) ? page(ps, pg) : new ArrayList<>());
        m.put("commodities", all || "COMMODITY".equals(type) ? page(cs, pg) : new ArrayList<>());
        return m;
    }

    // ---- messages ----

    private static List<Map<String, Object>> notices(Store st, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : list(st.acc, "notices")) {
            String to = str(n.get("uid"));
            if (to.isEmpty() || to.equals(uid)) out.add(n);
        }
        out.sort((a, b) -> str(b.get("createTime")).compareTo(str(a.get("createTime"))));
        return out;
    }

    private static long newer(List<Map<String, Object>> l, String timeKey, long since) {
        long n = 0;
        for (Map<String, Object> m : l) if (millis(str(m.get(timeKey))) > since) n++;
        return n;
    }

    private static long millis(String t) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
            return f.parse(t).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static Object messageIndex(BackendServer.Req r) {
        Store st = r.st;
        String uid = str(st.me(r, "accountId").get("uid"));
        Map<String, Object> kefu = obj(st.mall, "kefu");
        return map("hxQueueName", kefu.get("hxQueueName"), "hxQueueIm", kefu.get("hxQueueIm"),
                "notifyMessageAmount", newer(notices(st, uid), "createTime", r.l("notifyLastTime")),
                "topicMessageAmount", newer(replies(st, "topic", uid), "createTime", r.l("topicLastTime")),
                "dakaFansMessageAmount", newer(replies(st, "picture", uid), "createTime", r.l("dakaFansLastTime")),
                "articleMessageAmount", newer(replies(st, "article", uid), "createTime", r.l("articleLastTime")),
                "showMessageAmount", newer(replies(st, "show", uid), "createTime", r.l("showLastTime")),
                "expressMessageAmount", newer(MallApi.expressMessages(st, uid), "time", r.l("expressLastTime")));
    }

    // ---- live ----

    private static Map<String, Object> room(BackendServer.Req r) {
        return need(list(r.st.home, "liveRooms"), "roomId", r.s("roomId"), "直播间");
    }

    private static Map<String, Object> hostRoom(BackendServer.Req r) {
        Map<String, Object> room = room(r);
        if (!str(room.get("accountId")).equals(str(r.st.me(r).get("uid")))) throw new BackendServer.Fail("不是主播");
        return room;
    }

    @SuppressWarnings("unchecked")
    private static List<String> members(Map<String, Object> room) {
        Object l = room.get("members");
        if (l == null) {
            l = Collections.synchronizedList(new ArrayList<String>());
            room.put("members", l);
        }
        return (List<String>) l;
    }

    private static Map<String, Object> roomInfo(Store st, Map<String, Object> room) {
        List<Map<String, Object>> avatars = new ArrayList<>();
        for (String uid : new ArrayList<>(members(room))) {
            Map<String, Object> a = st.account(uid);
            if (a != null) avatars.add(map("uid", uid, "avatar", a.get("photoUrl"), "nickname", a.get("nickname")));
        }
        return map("success", true, "errorMessage", "", "roomId", room.get("roomId"), "liveStatus", room.get("liveStatus"),
                "viewerNum", avatars.size(), "avatars", avatars);
    }

    private static Map<String, Object> live(Store st, Map<String, Object> room, String uid) {
        Map<String, Object> m = copy(room);
        m.remove("members");
        Map<String, Object> host = st.account(str(room.get("accountId")));
        if (host != null) {
            m.put("avatar", host.get("photoUrl"));
            m.put("nickname", host.get("nickname"));
        }
        Object host_id = room.get("accountId");
        m.put("viewerNum", num(room.get("viewerNum")) + members(room).size());
        m.put("likeNum", num(room.get("likeNum")) + st.count("likeLive", room.get("roomId")));
        m.put("likeStatus", st.has("likeLive", room.get("roomId"), uid) ? 1 : 0);
        m.put("teacherFansAmount", st.count("focus", host_id));
        m.put("teacherFocusStatus", st.has("focus", host_id, uid) ? 1 : 0);
        m.put("isInterest", st.has("focus", host_id, uid) ? 1 : 0);
        m.put("attentionNum", st.count("focus", host_id));
        Map<String, Object> me = st.account(uid);
        m.put("userSig", me == null ? "" : me.get("txLiveSig"));
        List<Map<String, Object>> cs = new ArrayList<>();
        Object ids = room.get("commodityIds");
        if (ids instanceof List) for (Object cid : (List<?>) ids) {
            Map<String, Object> c = MallApi.commodity(st, cid);
            if (c != null) cs.add(MallApi.brief(st, c, uid));
        }
        m.put("commodities", cs);
        return m;
    }
}
