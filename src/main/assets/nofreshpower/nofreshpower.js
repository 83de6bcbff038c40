// As nofresh, and scripts of the page can no longer call location.reload().
(function () {
    var strip = function () {
        document.querySelectorAll('meta[http-equiv="refresh" i]').forEach(function (m) { m.remove(); });
    };
    new MutationObserver(strip).observe(document, {childList: true, subtree: true});
    document.addEventListener("DOMContentLoaded", strip);
    var script = document.createElement("script");
    script.textContent = "Location.prototype.reload = function () {};";
    (document.head || document.documentElement).appendChild(script);
    script.remove();
})();
