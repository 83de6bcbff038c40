// The button opens the page of the current tab in the translator.
browser.browserAction.onClicked.addListener(function (tab) {
    browser.tabs.create({url: "https://translate.google.com/translate?u=" + encodeURIComponent(tab.url)});
});
