/*
 * The detail page every h5Name() opens: it shows what the app hands it (getData, getMoreData, comments,
 * likes, follow state, font size, night mode) and turns taps into selrenix4:// links.
 */
(function () {
  var page = document.body.getAttribute("data-page");
  var $ = function (id) { return document.getElementById(id); };
  var fontSizes = [14, 16, 18, 20, 22];

  function user(o) { return pick(o, ["user", "author", "userinfo", "user_info"]) || {}; }
  function userName(o) { var u = user(o); return pick(u, ["username", "nickname", "name"]) || pick(o, ["username", "nickname"]) || ""; }
  function userId(o) { var u = user(o); return pick(u, ["id", "user_id", "uid"]) || pick(o, ["user_id", "uid"]) || ""; }

  function showData(d, append) {
    var o = pick(d, ["result", "data"]) || d || {};
    if (Array.isArray(o)) o = o[0] || {};
    var title = pick(o, ["title", "name", "product_name", "cate_name"]) || "";
    var cover = pick(o, ["cover", "cover_path", "image", "pic", "thumb"]) || "";
    var content = pick(o, ["content", "html", "description", "introduce", "summary"]) || "";
    if (!append) {
      bridge.state.aid = pick(o, ["id", "aid"]);
      $("title").textContent = title;
      $("author").textContent = userName(o);
      $("author").setAttribute("data-user", userId(o));
      $("content").innerHTML = content;
    } else {
      $("content").insertAdjacentHTML("beforeend", content);
    }
    var text = $("content").textContent.replace(/\s+/g, " ").trim().substring(0, 100);
    bridge.tell(title, cover, text);
  }

  function comment(c) {
    var id = pick(c, ["id", "comment_id"]);
    var likes = pick(c, ["liketimes", "like_count", "likes"]) || 0;
    var liked = pick(c, ["is_praise", "is_like"]) ? " on" : "";
    var replies = listOf(pick(c, ["reply", "replies"]) || []).map(function (r) {
      return '<div class="reply"><b>' + esc(userName(r)) + "</b>: " + esc(pick(r, ["content"])) + "</div>";
    }).join("");
    return '<li class="comment" data-id="' + esc(id) + '">' +
      '<div class="who" data-user="' + esc(userId(c)) + '">' + esc(userName(c)) + "</div>" +
      '<div class="text">' + esc(pick(c, ["content"])) + "</div>" + replies +
      '<div class="acts"><a class="like' + liked + '" data-act="like">' + esc(likes) + "</a>" +
      '<a data-act="reply">回复</a><a data-act="more">查看</a></div></li>';
  }

  function showComments(list, id, append) {
    var html = listOf(list).map(comment).join("");
    if (append) $(id).insertAdjacentHTML("beforeend", html); else $(id).innerHTML = html;
    $(id + "-box").style.display = $(id).children.length ? "" : "none";
  }

  bridge.on("getData", function (d) { showData(d, false); });
  bridge.on("getMoreData", function (d) { showData(d, true); });
  bridge.on("getCommentTotal", function (d) {
    var n = typeof d === "object" && d !== null ? pick(d, ["total", "count", "comment_count", "comments"]) : d;
    $("comment-total").textContent = "评论 " + (n || 0);
  });
  bridge.on("getSplendidThesis", function (d) { showComments(d, "hot", false); });
  bridge.on("getNewThesis", function (d) { showComments(d, "new", false); });
  bridge.on("getMoreComment", function (d) { showComments(d, "new", true); });
  bridge.on("articleLikes", function (d) {
    var o = typeof d === "object" && d !== null ? d : { liketimes: d };
    var n = pick(o, ["liketimes", "like_count", "likes", "total"]);
    var people = listOf(pick(o, ["users", "items", "list"]) || []);
    $("like").textContent = "赞 " + (n != null ? n : people.length);
    $("like").className = pick(o, ["is_like", "isLike"]) ? "like on" : "like";
  });
  bridge.on("attentionClick", function (d) {
    $("follow").textContent = d && pick(d, ["is_focus", "is_follow"]) ? "已关注" : "关注";
  });
  bridge.on("getFontStyle", function (d) {
    var i = typeof d === "object" && d !== null ? pick(d, ["fontAdjust", "position", "size", "font"]) : d;
    var size = fontSizes[Math.max(0, Math.min(fontSizes.length - 1, parseInt(i, 10) || 0))];
    $("content").style.fontSize = size + "px";
  });
  bridge.on("styleModeChange", function (night) {
    document.body.className = night === true || night === "true" ? "night" : "";
  });
  bridge.on("getLoginStatus", function (login) { bridge.state.login = login === true || login === "true"; });

  document.addEventListener("click", function (e) {
    var t = e.target;
    if (t.tagName === "IMG" && t.closest("#content")) {
      var imgs = Array.prototype.map.call(document.querySelectorAll("#content img"), function (i) { return i.src; });
      bridge.native("nativeBrowse?index=" + imgs.indexOf(t.src) + "&images=" + imgs.join(","));
      return;
    }
    if (t.id === "like") { bridge.native("nativeIsLikeForArticle/?id=" + bridge.state.aid); return; }
    if (t.id === "follow" || t.id === "author") {
      var uid = $("author").getAttribute("data-user");
      if (uid) bridge.native((t.id === "follow" ? "nativeFollow" : "nativeViewUser") + "/?userId=" + uid);
      return;
    }
    var li = t.closest ? t.closest("li.comment") : null;
    if (!li) return;
    var id = li.getAttribute("data-id");
    var act = t.getAttribute("data-act");
    if (act === "like") bridge.native("nativeIsLikeForComment/?commentId=" + id);
    else if (act === "reply") bridge.native("nativeReplyComment/?commentId=" + id);
    else if (act === "more") bridge.native("nativeViewCommentDetails/?commentId=" + id);
    else if (t.classList.contains("who")) bridge.native("nativeViewUser/?userId=" + t.getAttribute("data-user"));
  });
  document.title = page;
})();
