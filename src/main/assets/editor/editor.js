/*
 * The editor page EditorWebView loads (file:///android_asset/editor/index.html): a title, a body and pictures.
 * The app calls quill.ext.setContent / insertImage / insertDivider / formatTextBold / setLink, quill.blur() and
 * window.styleModeChange; the page tells the app through AndroidEditor (EditorJSInterface): callOnFocusChange
 * ("body" while the body has focus), callOnPublish (title and body both filled), callBoldChange and
 * callOnEditorChange(cover, title, body html) on every change. The cover is the body's first picture (or
 * the one setContent gave).
 */
var quill = (function () {
  var title = document.getElementById("title");
  var body = document.getElementById("body");
  var picker = document.getElementById("picker");
  var file = document.getElementById("file");
  var range = null;
  var givenCover = "";

  function app() { return window.AndroidEditor; }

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
    var reader = new FileReader();
    reader.onload = function () {
      picker.style.display = "none";
      file.value = "";
      insert('<p><img src="' + reader.result + '"></p>');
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
      /** Opens the picture choice; the picker row stays shown until a picture is chosen. */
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
