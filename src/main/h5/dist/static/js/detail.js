/*
 * The page every h5Name() opens: it shows what the app hands it (getData, getMoreData, comments, likes, follow
 * state, font size, night mode) and turns taps into selrenix4:// links for H5NativeClickRouter: the links its
 * screen handles, with the parameters the router reads (PAGE_ACTS: the page's own actions; item: a list page's
 * entries; commentActs and comment: what a tap on a comment or a reply sends).
 */
(function () {
  var page = document.body.getAttribute("data-page");
  var $ = function (id) { return document.getElementById(id); };
  /** The text sizes of AdjustFontDialog's four steps (fontStyle 0 小, 1 标准, 2 大, 3 超大). */
  var fontSizes = [14, 16, 18, 20];

  function user(o) { return pick(o, ["user", "author", "userinfo", "user_info"]) || {}; }
  function userName(o) { var u = user(o); return pick(u, ["username", "nickname", "name"]) || pick(o, ["username", "nickname"]) || ""; }
  function userId(o) { var u = user(o); return pick(u, ["id", "user_id", "uid"]) || pick(o, ["user_id", "uid"]) || ""; }
  function flag(v) { return v === true || v === 1 || v === "1" || v === "true" ? 1 : 0; }

  /** A control that sends path; login: a link the app answers only for a signed-in user. */
  function link(label, path, login) {
    return '<a data-go="' + esc(path) + '"' + (login ? ' data-login="1"' : "") + ">" + esc(label) + "</a>";
  }

  var live = {
    top: { "live-normal-detail": "graphicNativeFirstComment", "live-video-detail": "chatNativeFirstComment", "live-details": "graphicNativeFirstComment" },
    second: { "live-normal-detail": "graphicNativeSecondaryComment", "live-video-detail": "chatNativeSecondaryComment", "live-details": "detailsNativeFirstComment" },
    third: { "live-normal-detail": "graphicNativeThreeComment", "live-video-detail": "chatNativeThreeComment", "live-details": "detailsNativeSecondaryComment" }
  };
  /** A live page's comment link: its level's scheme with the comment, its author's name and id. */
  function liveLink(level, c) {
    return live[level][page] + "?commentId=" + pick(c, ["id", "comment_id"]) + "&username=" + encodeURIComponent(userName(c)) +
      "&userId=" + userId(c);
  }
  var isLive = !!live.top[page];

  /** The pages whose screens take the content's like (OnH5OtherClickListener.onLikeForArticle): only these show 赞. */
  var LIKE_PAGES = ["article-detail", "idle-detail", "activity-for-tail-pk-detail", "activity-for-night-club-detail",
    "test-experience-report-detail", "whale-reading-details", "whale-diary-details", "whale-article-details"];
  var likes = LIKE_PAGES.indexOf(page) >= 0;
  if (!likes) $("like").style.display = "none";

  /** The like count and whether the viewer likes it now, as getData and getCommentTotal ({liketimes, is_like}) give them. */
  function showLike(o) {
    if (o.liketimes !== undefined) $("like").textContent = "赞 " + (parseInt(o.liketimes, 10) || 0);
    if (o.is_like !== undefined) bridge.state.liked = flag(o.is_like);
    $("like").className = bridge.state.liked ? "like on" : "like";
  }

  /** The page's own actions, built from the object getData hands it. */
  var PAGE_ACTS = {
    "idle-detail": function (o, id) {
      var url = pick(o, ["url"]);
      return [userId(o) ? link("私信", "nativeGo?chatWithIt&?userId=" + userId(o), true) : "",
        url ? link("查看链接", "nativeOpenBrowser/?url=" + encodeURIComponent(url)) : ""];
    },
    "activity-for-tail-pk-detail": function (o) {
      return [link("支持正方 " + (pick(o, ["agree_point"]) || "") + " " + (o.agree_num || 0), "nativeActivityVoteForPK/?support=square", true),
        link("支持反方 " + (pick(o, ["disagree_point"]) || "") + " " + (o.disagree_num || 0), "nativeActivityVoteForPK/?support=opposition", true)];
    },
    "activity-off-line-salon-detail": function (o, id) {
      var sign = (o.info || {}).sign;
      return [sign === 0 || sign === "0" ? link("我要报名", "nativeGo?want-sign-up&?activityId=" + id) : "",
        link("查看入选名单", "nativeGo?activity-success-list&?activityId=" + id)];
    },
    "test-product-detail": function (o, id) {
      var s = parseInt(o.sign_status, 10);
      return [s === 1 ? link("查看申请信息", "nativeGo?view-apply-info&?verifyId=" + id) : "",
        s === 3 || s === 4 ? link("提交体验报告", "nativeGo?submitTestReport&?submitReportId=" + id) : "",
        link("全部体验报告", "nativeGo?test-experience&?id=" + id),
        link("更多众测", "nativeGo?test-product")];
    },
    "test-experience-report-detail": function (o) {
      var test = pick(o, ["test_id"]);
      return [test ? link("所属众测", "nativeGo?test-product-detail&?testProductId=" + test) : ""];
    },
    "apply-for-test": function () {
      return ['<textarea id="reason" placeholder="请填写申请理由"></textarea>',
        '<div class="nextBtn-w"><a id="apply-next">下一步</a></div>'];
    },
    "verify-apply-info": function (o) {
      return applyInfo(o).concat([link("修改收货信息", "nativeGo?editAddress"), link("确认申请信息", "nativeGo?confirmOver")]);
    },
    "view-apply-info": function (o) {
      return applyInfo(o).concat([link("修改收货信息", "nativeGo?editAddress")]);
    },
    "comment-score-details": function (o) {
      var mine = o.mine;
      return ["<div>评分 " + esc(pick(o, ["score"]) || 0) + "</div>",
        mine ? link("修改评分", "nativeGo?modifyScore&?mine=" + mine.id) : link("写点评", "nativeGo?modifyComment&?mine=0")];
    },
    "live-normal-detail": function (o, id) {
      return [link("时间正序", "nativeGo?sortWay&?sortWayStatus=0"), link("时间倒序", "nativeGo?sortWay&?sortWayStatus=1"),
        link("全部评论", "graphicNativeGo?live-details&?liveId=" + id + "&roomId=" + id + "&pageId=1")];
    },
    "live-video-detail": function (o, id) {
      return [link("聊天", "nativeGo?chat"), link("动态", "nativeGo?dynamic"),
        link("全部评论", "chatNativeGo?live-details&?liveId=" + id + "&roomId=" + id + "&pageId=2")];
    }
  };

  function applyInfo(o) {
    var a = o.address || {};
    return ["<div>申请理由：" + esc((o.apply_content || {}).content) + "</div>",
      "<div>收货人：" + esc(a.name) + " " + esc(a.mobile) + "</div>"];
  }

  /** Where a related item (recommend list) of a page leads. */
  var RELATED = {
    "article-detail": "nativeGo?article-detail&?id=",
    "idle-detail": "nativeGo?idle-detail&?id=",
    "whale-reading-details": "nativeMayLike/?id=",
    "whale-diary-details": "nativeMayLike/?id=",
    "whale-article-details": "nativeMayLike/?id="
  };

  var LIST_PAGES = ["my-test-detail", "apply-success-list", "activity-success-list"];

  /** The related items of o (its first list among names), each a link to where + its id. */
  function related(o, names, where) {
    if (!where) return "";
    return listOf(pick(o, names) || []).map(function (r) {
      return '<li class="item acts">' + link(pick(r, ["title", "name"]) || "", where + pick(r, ["id", "aid"])) + "</li>";
    }).join("");
  }

  /** One entry of a list page: what it is and the actions its screen handles. */
  function item(o) {
    var id = pick(o, ["id", "aid"]);
    var name = pick(o, ["title", "name", "username", "nickname"]) || "";
    var links = [];
    if (page === "my-test-detail") {
      if (pick(o, ["test_id"])) {
        links.push(link(name, "nativeGo?test-experience-report-detail&?reportId=" + id));
      } else {
        var s = parseInt(o.sign_status, 10);
        links.push(link(name, "nativeGo?test-product-detail&?id=" + id));
        links.push(link("申请信息", "nativeGo?view-apply-info&?verifyId=" + id));
        if (s === 3) links.push(link("确认申请信息", "nativeGo?verify-apply-info&?verifyId=" + id));
        if (s === 3 || s === 4) links.push(link("提交体验报告", "nativeGo?submitTestReport&?submitReportId=" + id));
      }
    } else {
      links.push(link(name, "nativeViewUser/?userId=" + (pick(o, ["user_id", "uid"]) || id)));
    }
    return '<li class="item acts">' + links.join("") + "</li>";
  }

  function showData(d, append) {
    var o = pick(d, ["result", "data"]) || d || {};
    if (LIST_PAGES.indexOf(page) >= 0) {
      var html = listOf(d).map(item).join("");
      if (append) $("list").insertAdjacentHTML("beforeend", html); else $("list").innerHTML = html;
      return;
    }
    if (Array.isArray(o)) o = o[0] || {};
    var title = pick(o, ["title", "name", "product_name", "cate_name"]) || "";
    var cover = pick(o, ["cover", "cover_path", "image", "pic", "thumb"]) || "";
    var content = pick(o, ["content", "html", "description", "introduce", "summary"]) || "";
    if (!append) {
      var id = pick(o, ["id", "aid"]);
      bridge.state.aid = id;
      $("title").textContent = title;
      $("author").textContent = userName(o);
      $("author").setAttribute("data-user", userId(o));
      showLike(o);
      $("comment-total").textContent = "评论 " + (parseInt(o.commentnum, 10) || 0);
      $("content").innerHTML = content;
      $("tags").innerHTML = listOf(o.tags).map(function (t) {
        var tag = pick(t, ["tag_id", "id"]);
        return tag ? link("#" + (pick(t, ["title", "name", "tag_name", "cate_name"]) || tag), "nativeViewTags/?tag_id=" + tag) : "";
      }).join("");
      $("acts").innerHTML = PAGE_ACTS[page] ? PAGE_ACTS[page](o, id).join("") : "";
      $("list").innerHTML = related(o, ["recommend", "relevant", "related", "maylike"], RELATED[page]) +
        (page === "test-product-detail" ? related(o, ["list"], "nativeGo?test-experience-report-detail&?id=") +
          related(o, ["hot"], "nativeGo?test-product-detail&?id=") : "");
    } else {
      $("content").insertAdjacentHTML("beforeend", content);
    }
    var text = $("content").textContent.replace(/\s+/g, " ").trim().substring(0, 100);
    bridge.tell(title, cover, text);
  }

  /** What a tap on a comment c sends: reply (a reply r of it), like, details, quote. */
  function commentActs(c, id) {
    var liked = flag(pick(c, ["is_like", "is_praise"]));
    var likes = pick(c, ["liketimes", "like_count", "likes"]) || 0;
    var on = liked ? " on" : "";
    if (page === "comment-list") {
      // RemarkListFragment: like_status "0" says the review is liked now (its like is taken back), else it is liked.
      return '<a class="like' + on + '" data-go="nativeIsLikeForComment/?commentId=' + id + "&like_status=" + (liked ? 0 : 1) + '" data-login="1">' + esc(likes) + "</a>" +
        link("详情", "nativeGo?comment-details&?id=" + id);
    }
    if (isLive) return link("回复", liveLink("top", c), true);
    return '<a class="like' + on + '" data-go="nativeIsLikeForComment/?commentId=' + id + "&islike=" + liked + '" data-login="1">' + esc(likes) + "</a>" +
      link("回复", "nativeReplyComment/?commentId=" + id, true) + link("引用", "nativeReferenceComment/?commentId=" + id, true) +
      link("查看", "nativeViewCommentDetails/?commentId=" + id);
  }

  function comment(c) {
    var id = pick(c, ["id", "comment_id"]);
    var replies = listOf(pick(c, ["reply", "replies"]) || []).map(function (r) {
      var rid = pick(r, ["id", "comment_id"]);
      var go = isLive ? liveLink(pick(r, ["touser"]) ? "third" : "second", r)
        : "nativeReplyComment/?commentId=" + id + "&replyId=" + rid;
      return '<div class="reply" data-go="' + esc(go) + '" data-login="1"><b>' + esc(userName(r)) + "</b>: " + esc(pick(r, ["content"])) + "</div>";
    }).join("");
    return '<li class="comment' + (String(id) === String(bridge.state.anchorPoint) ? " anchor" : "") + '" id="c' + esc(id) + '" data-id="' + esc(id) + '">' +
      '<div class="who" data-go="nativeViewUser/?userId=' + esc(userId(c)) + '">' + esc(userName(c)) + "</div>" +
      '<div class="text">' + esc(pick(c, ["content"])) + "</div>" + replies +
      '<div class="acts">' + commentActs(c, esc(id)) + "</div></li>";
  }

  function showComments(list, id, append) {
    var html = listOf(list).map(comment).join("");
    if (append) $(id).insertAdjacentHTML("beforeend", html); else $(id).innerHTML = html;
    $(id + "-box").style.display = $(id).children.length ? "" : "none";
  }

  function showVotes(d) {
    var o = typeof d === "object" && d !== null ? d : {};
    var data = bridge.state.getData;
    data = pick(data, ["result", "data"]) || data || {};
    for (var k in o) data[k] = o[k];
    $("acts").innerHTML = PAGE_ACTS[page](data, bridge.state.aid).join("");
  }

  bridge.on("getData", function (d) { showData(d, false); });
  bridge.on("getMoreData", function (d) { showData(d, true); });
  // After a like the screen sends its new like count and state here ({liketimes, is_like}).
  bridge.on("getCommentTotal", function (d) { showLike(d || {}); });
  bridge.on("getSplendidThesis", function (d) { showComments(d, "hot", false); });
  bridge.on("getNewThesis", function (d) { showComments(d, "new", false); });
  bridge.on("getMoreComment", function (d) { showComments(d, "new", true); });
  // ... and the viewer who liked or took the like back ({id, is_like, avatar_path}), for the row of likers.
  bridge.on("articleLikes", function (d) {
    var likers = bridge.state.likers = bridge.state.likers || {};
    if (flag(d.is_like)) likers[d.id] = d.avatar_path || ""; else delete likers[d.id];
    var row = $("likers");
    if (row) row.innerHTML = Object.keys(likers).filter(function (u) { return likers[u]; }).map(function (u) { return '<img class="liker" src="' + esc(likers[u]) + '">'; }).join("");
    showLike(d);
  });
  // The live pages: getAppData names the live and the viewer ({id, user_id, token}, on live-details also roomId and
  // pageId), anchorPoint the comment live-details opens at; both are kept in bridge.state by callMethod. appOpenSocket
  // (the same payload) opens the live's comment feed: the comments of the live (content type 5, as the screens'
  // CommentDialog sends them) come from the app's server with the viewer's token, each with its live comment links.
  bridge.on("appOpenSocket", function (d) {
    if (!isLive || typeof XMLHttpRequest === "undefined") return;
    var x = new XMLHttpRequest();
    x.open("GET", HOSTS.api + "/v1/comments/" + d.id + "/5?page=1");
    if (d.token) x.setRequestHeader("Authorization", d.token);
    x.onload = function () {
      showComments(JSON.parse(x.responseText), "new", false);
      var anchor = $("c" + bridge.state.anchorPoint);
      if (anchor && anchor.scrollIntoView) anchor.scrollIntoView();
    };
    x.send();
  });
  bridge.on("squareSuccess", showVotes);
  bridge.on("oppositionSuccess", showVotes);
  bridge.on("attentionClick", function (d) {
    $("follow").textContent = d && pick(d, ["is_focus", "is_follow"]) ? "已关注" : "关注";
  });
  bridge.on("getFontStyle", function (d) {
    var i = (d || {}).fontStyle;
    var size = fontSizes[Math.max(0, Math.min(fontSizes.length - 1, parseInt(i, 10) || 0))];
    $("content").style.fontSize = size + "px";
  });
  bridge.on("styleModeChange", function (night) {
    document.body.className = night === true || night === "true" ? "night" : "";
  });
  bridge.on("getLoginStatus", function (login) { bridge.state.login = login === true || login === "true"; });

  /** The pages whose screens answer nativeGo?login (H5DetailRouterHelper) by opening the login. */
  var LOGIN_PAGES = ["article-detail", "idle-detail", "activity-for-tail-pk-detail", "activity-for-night-club-detail",
    "activity-off-line-salon-detail", "test-product-detail", "test-experience-report-detail", "whale-reading-details",
    "whale-diary-details", "whale-article-details"];

  /** Sends path, or asks for the login first where the link needs one and the app said nobody is signed in. */
  function go(path, login) {
    var ask = login && bridge.state.login === false && LOGIN_PAGES.indexOf(page) >= 0;
    bridge.native(ask ? "nativeGo?login" : path);
  }

  document.addEventListener("click", function (e) {
    var t = e.target;
    if (t.tagName === "IMG" && t.closest("#content")) {
      var imgs = Array.prototype.map.call(document.querySelectorAll("#content img"), function (i) { return i.src; });
      bridge.native("nativeBrowse?index=" + imgs.indexOf(t.src) + "&images=" + imgs.join(","));
      return;
    }
    if (t.id === "like") { if (likes) go("nativeIsLikeForArticle/?id=" + bridge.state.aid + "&islike=" + (bridge.state.liked || 0), true); return; }
    if (t.id === "follow" || t.id === "author") {
      var uid = $("author").getAttribute("data-user");
      if (uid) go(t.id === "follow" ? "nativeFollow/?userId=" + uid : "nativeViewUser/?userId=" + uid, t.id === "follow");
      return;
    }
    if (t.id === "apply-next") {
      var reason = $("reason").value.trim();
      if (!reason) { alert("请填写申请理由"); return; }
      go("nativeGo?applyNext&?applyValue=" + encodeURIComponent(reason), false);
      return;
    }
    var el = t.closest ? t.closest("[data-go]") : null;
    if (el) go(el.getAttribute("data-go"), el.getAttribute("data-login") === "1");
  });
  document.title = page;
})();
