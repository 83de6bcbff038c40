// Added to converted Chrome extensions: gives their scripts the chrome.* names of the
// browser.* APIs that Gecko has, so code written for Chrome finds them.
(function () {
    var g = typeof globalThis !== "undefined" ? globalThis : window;
    if (typeof g.browser === "undefined") {
        return;
    }
    if (typeof g.chrome === "undefined") {
        g.chrome = g.browser;
    }
    if (!g.chrome.bookmarks) {
        // Bookmarks stay in the extension's storage: [{id, parentId, title, url}].
        var KEY = "__yj_bookmarks";
        var read = function () {
            return g.browser.storage.local.get(KEY).then(function (r) { return r[KEY] || []; });
        };
        var write = function (list) {
            var o = {};
            o[KEY] = list;
            return g.browser.storage.local.set(o);
        };
        g.chrome.bookmarks = {
            getTree: function (cb) {
                return read().then(function (list) {
                    var tree = [{id: "0", title: "", children: list}];
                    if (cb) cb(tree);
                    return tree;
                });
            },
            search: function (query, cb) {
                return read().then(function (list) {
                    var q = typeof query === "string" ? query : (query.query || query.url || "");
                    var found = list.filter(function (b) {
                        return (b.title || "").indexOf(q) >= 0 || (b.url || "").indexOf(q) >= 0;
                    });
                    if (cb) cb(found);
                    return found;
                });
            },
            create: function (bookmark, cb) {
                return read().then(function (list) {
                    var item = {id: String(Date.now()), parentId: bookmark.parentId || "0",
                        title: bookmark.title || "", url: bookmark.url};
                    list.push(item);
                    return write(list).then(function () {
                        if (cb) cb(item);
                        return item;
                    });
                });
            },
            remove: function (id, cb) {
                return read().then(function (list) {
                    return write(list.filter(function (b) { return b.id !== id; })).then(function () {
                        if (cb) cb();
                    });
                });
            }
        };
    }
})();
