var box = document.getElementById("on");
browser.storage.local.get("on").then(function (r) { box.checked = !!r.on; });
box.addEventListener("change", function () { browser.storage.local.set({on: box.checked}); });
