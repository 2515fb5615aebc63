/*
 * The editor page EditorWebView loads (file:///android_asset/editor/index.html): a title, a body and pictures.
 * The app calls quill.ext.setContent / insertImage / insertDivider / formatTextBold / setLink, quill.blur() and
 * window.styleModeChange; the page tells the app through AndroidEditor (EditorJSInterface): callOnFocusChange
 * ("body" while the body has focus), callOnPublish (title and body both filled), callBoldChange and
 * callOnEditorChange(cover, title, body html) on every change. The cover is the body's first picture (or
 * the one setContent gave). A chosen picture is uploaded as the app uploads pictures, and the body gets its served
 * address.
 */
var quill = (function () {
  var title = document.getElementById("title");
  var body = document.getElementById("body");
  var picker = document.getElementById("picker");
  var file = document.getElementById("file");
  var range = null;
  var givenCover = "";

  function app() { return window.AndroidEditor; }

  /** The app's API (Api.BASE_URL) and the Qiniu upload host (the SDK's own, over https). */
  var API = "https://opser.api.app.example/";
  var UPLOAD_HOST = "https://upload.qiniup.com/";

  /** POSTs body (a FormData, or fields sent form-encoded) and hands done the JSON answer, or null. */
  function post(url, body, authorization, done) {
    var x = new XMLHttpRequest();
    x.open("POST", url);
    if (authorization) x.setRequestHeader("Authorization", authorization);
    if (!(body instanceof FormData)) {
      x.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
      body = Object.keys(body).map(function (k) { return k + "=" + encodeURIComponent(body[k]); }).join("&");
    }
    x.onload = function () {
      var answer = null;
      try { answer = x.status === 200 ? JSON.parse(x.responseText) : null; } catch (e) { }
      done(answer);
    };
    x.onerror = function () { done(null); };
    x.send(body);
  }

  /**
   * As QNUploadImageControl and UploadImageManager do: the upload setup (signed with the time) gives the token and
   * the module's bucket, the file goes to the upload host under bucket/name, and the picture is registered (v2/image,
   * with the authorization and module type EditorWebView put in sessionStorage), whose path is its served address.
   */
  function upload(f, width, height, done) {
    var type = sessionStorage.getItem("module_type");
    var time = Math.floor(Date.now() / 1000);
    var sign = btoa(time + "selrenix");
    post(API + "v1/setup/get-image-setup", { timestamp: time, token: sign.substring(3, sign.length - 3) }, null, function (setup) {
      if (!setup || !setup.token) return done(null);
      var value = setup.module && setup.module[type];
      var bucket = value && value.content && value.content.bucket || "default";
      var key = bucket + "/" + Date.now() + Math.floor(Math.random() * 9999) + "." + ((f.type || "").split("/")[1] || "jpg");
      var form = new FormData();
      form.append("token", setup.token);
      form.append("key", key);
      form.append("file", f, key);
      post(UPLOAD_HOST, form, null, function (answer) {
        if (!answer || !answer.key) return done(null);
        var info = [{ path: "/" + answer.key, width: width, height: height, size: f.size }];
        post(API + "v2/image", { type: type, image_url: JSON.stringify(info) }, sessionStorage.getItem("authorization"), function (r) {
          var image = r && r.result && r.result[0];
          done(image ? image.path : null);
        });
      });
    });
  }

  function cover() {
    var img = body.querySelector("img");
    return img ? img.getAttribute("src") : givenCover;
  }

  function changed() {
    var a = app();
    if (!a) return;
    var filled = title.value.trim() !== "" && (body.textContent.trim() !== "" || body.querySelector("img") !== null);
    a.callOnPublish(filled);
    a.callOnEditorChange(cover(), title.value, body.innerHTML);
  }

  /** Puts html where the body's caret was last (or at its end). */
  function insert(html) {
    body.focus();
    var sel = window.getSelection();
    if (range) { sel.removeAllRanges(); sel.addRange(range); }
    else { sel.selectAllChildren(body); sel.collapseToEnd(); }
    document.execCommand("insertHTML", false, html);
    changed();
  }

  title.addEventListener("input", changed);
  body.addEventListener("input", changed);
  title.addEventListener("focus", function () { if (app()) app().callOnFocusChange("title"); });
  body.addEventListener("focus", function () { if (app()) app().callOnFocusChange("body"); });
  body.addEventListener("blur", function () { if (app()) app().callOnFocusChange(""); });
  document.addEventListener("selectionchange", function () {
    var sel = window.getSelection();
    if (sel.rangeCount && body.contains(sel.anchorNode)) {
      range = sel.getRangeAt(0).cloneRange();
      if (app()) app().callBoldChange(document.queryCommandState("bold"));
    }
  });
  file.addEventListener("change", function () {
    var f = file.files && file.files[0];
    if (!f) return;
    file.value = "";
    var reader = new FileReader();
    reader.onload = function () {
      var image = new Image();
      image.onload = image.onerror = function () {
        // A picture that did not upload leaves the picker shown, to choose again.
        upload(f, image.naturalWidth, image.naturalHeight, function (src) {
          if (!src) return;
          picker.style.display = "none";
          insert('<p><img src="' + src + '"></p>');
        });
      };
      image.src = reader.result;
    };
    reader.readAsDataURL(f);
  });

  return {
    blur: function () {
      if (document.activeElement) document.activeElement.blur();
    },
    ext: {
      /** {coverURL, titleText, bodyHTML}: a draft or an article to edit. */
      setContent: function (o) {
        if (typeof o === "string") o = JSON.parse(o);
        o = o || {};
        title.value = o.titleText || "";
        body.innerHTML = o.bodyHTML || "";
        givenCover = o.coverURL || "";
        changed();
      },
      /** Opens the picture choice; the picker row stays shown until a chosen picture is uploaded. */
      insertImage: function () {
        picker.style.display = "block";
        file.click();
      },
      insertDivider: function () { insert("<hr><p><br></p>"); },
      formatTextBold: function (bold) {
        body.focus();
        if (range) { var sel = window.getSelection(); sel.removeAllRanges(); sel.addRange(range); }
        if (document.queryCommandState("bold") !== bold) document.execCommand("bold");
        changed();
      },
      /** Asks the app for a link (BaseWebChromeClient.onJsPrompt, type 2) and inserts it. */
      setLink: function () {
        var answer = window.prompt(JSON.stringify({ type: 2, title: "插入链接" }), "");
        if (!answer) return;
        var link = JSON.parse(answer);
        var a = document.createElement("a");
        a.href = link.href;
        a.textContent = link.text;
        insert(a.outerHTML);
      }
    }
  };
})();

/** Called by the app (BaseX5WebView.apply) when the night skin is turned on or off. */
window.styleModeChange = function (night) {
  document.body.className = night === true || night === "true" ? "night" : "";
};
