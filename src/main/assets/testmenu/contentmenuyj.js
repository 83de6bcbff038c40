// Added to converted Chrome extensions: chrome.contextMenus, which Gecko on Android lacks. The
// items are kept so the extension's calls succeed; Android shows no page context menu for them.
(function () {
    var g = typeof globalThis !== "undefined" ? globalThis : window;
    if (typeof g.chrome === "undefined" && typeof g.browser !== "undefined") {
        g.chrome = g.browser;
    }
    if (typeof g.chrome === "undefined" || g.chrome.contextMenus) {
        return;
    }
    var items = {};
    var listeners = [];
    g.chrome.contextMenus = {
        create: function (props, cb) {
            var id = props.id || String(Object.keys(items).length + 1);
            items[id] = props;
            if (cb) cb();
            return id;
        },
        update: function (id, props, cb) {
            if (items[id]) {
                for (var k in props) items[id][k] = props[k];
            }
            if (cb) cb();
        },
        remove: function (id, cb) {
            delete items[id];
            if (cb) cb();
        },
        removeAll: function (cb) {
            items = {};
            if (cb) cb();
        },
        onClicked: {
            addListener: function (fn) { listeners.push(fn); },
            removeListener: function (fn) { listeners = listeners.filter(function (l) { return l !== fn; }); },
            hasListener: function (fn) { return listeners.indexOf(fn) >= 0; }
        }
    };
})();
