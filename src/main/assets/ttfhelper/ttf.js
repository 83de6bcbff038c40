// When switched on in the options, pages use the font the app serves on 127.0.0.1:21061.
browser.storage.local.get("on").then(function (r) {
    if (!r.on) return;
    var style = document.createElement("style");
    style.textContent = "@font-face{font-family:yjfont;src:url(http://127.0.0.1:21061/file.ttf)}" +
        "*{font-family:yjfont !important}";
    (document.head || document.documentElement).appendChild(style);
});
