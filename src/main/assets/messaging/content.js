// The app's side of a page: the app posts {type} messages on the "browser" port and this script
// answers with the messages PlugMsgUtil handles (HEIGHT, FINDRESULT).
(function () {
    var port = browser.runtime.connectNative("browser");
    var send = function (msg) {
        browser.runtime.sendNativeMessage("browser", msg);
    };
    var findState = {text: "", ranges: [], active: -1};
    var find = function (text) {
        findState = {text: text, ranges: [], active: -1};
        if (!text) return;
        var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT);
        var lower = text.toLowerCase();
        while (walker.nextNode()) {
            var value = walker.currentNode.nodeValue.toLowerCase();
            var at = value.indexOf(lower);
            while (at >= 0) {
                var range = document.createRange();
                range.setStart(walker.currentNode, at);
                range.setEnd(walker.currentNode, at + text.length);
                findState.ranges.push(range);
                at = value.indexOf(lower, at + text.length);
            }
        }
    };
    var show = function (step) {
        var n = findState.ranges.length;
        if (n > 0) {
            findState.active = (findState.active + step + n) % n;
            var range = findState.ranges[findState.active];
            var sel = window.getSelection();
            sel.removeAllRanges();
            sel.addRange(range);
            range.startContainer.parentElement.scrollIntoView({block: "center"});
        }
        send({type: "FINDRESULT", active: Math.max(findState.active, 0), total: n});
    };
    port.onMessage.addListener(function (msg) {
        switch (msg.type) {
            case "FRESHHEIGHT":
                send({type: "HEIGHT", height: document.documentElement.scrollHeight, scrollY: window.scrollY});
                break;
            case "SCROLLBAR":
                document.documentElement.style.scrollbarWidth = msg.visiable ? "auto" : "none";
                break;
            case "FIND":
                find(msg.text);
                show(1);
                break;
            case "FINDNEXT":
                show(msg.forward ? 1 : -1);
                break;
            case "FINDCLEAR":
                window.getSelection().removeAllRanges();
                findState = {text: "", ranges: [], active: -1};
                break;
        }
    });
})();
