<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,initial-scale=1">
<link rel="stylesheet" href="static/css/common.css"><title>@PAGE@</title></head>
<body data-page="@PAGE@">
<h1 id="title"></h1>
<div class="bar"><a id="author"></a><a id="follow">关注</a></div>
<div id="content"></div>
<div id="tags" class="acts"></div>
<div id="acts" class="acts"></div>
<ul id="list"></ul>
<div class="bar"><a id="like" class="like">赞 0</a><span id="likers"></span><span id="comment-total">评论 0</span></div>
<div id="hot-box" style="display:none"><h2>精彩评论</h2><ul id="hot"></ul></div>
<div id="new-box" style="display:none"><h2>最新评论</h2><ul id="new"></ul></div>
<script src="static/js/common.js"></script>
<script src="static/js/detail.js"></script>
</body></html>
