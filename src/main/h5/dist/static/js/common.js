/*
 * Shared part of the app's H5 pages (dist.zip, unpacked by DGApi.copyDistFromAssets).
 * The native side calls bridge.callMethod(target, name, arg) (BaseX5WebView.loadJs); each page registers
 * what it does with a call by name (bridge.on). The page talks back through the java_obj object
 * (getTitle, getCover, getDescription) and through selrenix4:// links, which BaseWebViewClient hands to
 * H5NativeClickRouter.
 */
var HOSTS = {
  api: "https://opser.api.app.example",
  wap: "https://opser.wap.app.example",
  pc: "https://www.app.example"
};

var bridge = (function () {
  var handlers = {};
  var state = {};
  return {
    state: state,
    /** Registers what this page does when the app calls `name`. */
    on: function (name, fn) { handlers[name] = fn; },
    /** Called by the app: javascript:bridge.callMethod('page','name',arg). */
    callMethod: function (target, name, arg) {
      if (typeof arg === "string") {
        try { arg = JSON.parse(arg); } catch (e) { /* a plain string stays one */ }
      }
      state[name] = arg;
      var fn = handlers[name];
      if (fn) fn(arg, target);
      return fn ? true : false;
    },
    /** Asks the app to do something: a selrenix4:// link. */
    native: function (path) { window.location.href = "selrenix4://" + path; },
    /** Hands the page's share data to the app (BaseX5WebView's java_obj). */
    tell: function (title, cover, description) {
      if (!window.java_obj) return;
      if (title) window.java_obj.getTitle(String(title));
      if (cover) window.java_obj.getCover(String(cover));
      if (description) window.java_obj.getDescription(String(description));
    }
  };
})();

/** Called by the app (BaseX5WebView.apply) when the night skin is turned on or off. */
window.styleModeChange = function (night) { bridge.callMethod(document.body.getAttribute("data-page"), "styleModeChange", night); };

/** Text made safe to put into HTML. */
function esc(s) {
  return String(s == null ? "" : s).replace(/[&<>"']/g, function (c) {
    return { "&": "&amp;", "<": "&lt;", ">": "&gt;", '"': "&quot;", "'": "&#39;" }[c];
  });
}

/** The first field of o that is set, among names. */
function pick(o, names) {
  if (!o) return undefined;
  for (var i = 0; i < names.length; i++) {
    var v = o[names[i]];
    if (v !== undefined && v !== null && v !== "") return v;
  }
  return undefined;
}

/** The list inside an answer: a bare list, or BaseResult's items/result, or data. */
function listOf(o) {
  if (Array.isArray(o)) return o;
  if (!o) return [];
  var v = pick(o, ["items", "result", "data", "list"]);
  if (Array.isArray(v)) return v;
  if (v && typeof v === "object") return listOf(v);
  return [];
}
