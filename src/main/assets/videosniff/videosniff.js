// Keeps the addresses of the page's videos in the data-yj-videos attribute of <html>.
(function () {
    var collect = function () {
        var urls = [];
        document.querySelectorAll("video, video source").forEach(function (v) {
            var src = v.currentSrc || v.src;
            if (src && urls.indexOf(src) < 0) urls.push(src);
        });
        document.documentElement.setAttribute("data-yj-videos", JSON.stringify(urls));
    };
    collect();
    new MutationObserver(collect).observe(document.documentElement, {childList: true, subtree: true});
})();
