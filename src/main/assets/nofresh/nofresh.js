// Removes <meta http-equiv="refresh"> so the page does not reload or move away by itself.
(function () {
    var strip = function () {
        document.querySelectorAll('meta[http-equiv="refresh" i]').forEach(function (m) { m.remove(); });
    };
    new MutationObserver(strip).observe(document, {childList: true, subtree: true});
    document.addEventListener("DOMContentLoaded", strip);
})();
