package browser.ui.activities;

class HomeActivity$107$3 implements java.lang.Runnable {
    final HomeActivity$107 val$this;

    HomeActivity$107$3(HomeActivity$107 this$) {
        this.val$this = this$;
    }

    /**
     * Forces a fixed mobile viewport. A click on the clearfix element appends a second viewport
     * tag of width 1280. Tags are only ever added, never removed.
     */
    @Override
    public void run() {
        try {
            this.val$this.activity.mCurrentWebView.loadJs("var metaTag=document.createElement('meta');metaTag.setAttribute('name','viewport');metaTag.setAttribute('content','width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0');document.head.appendChild(metaTag);document.querySelector('body > div.qrcode_plugins_box > div.qrcode_plugins_box_body > div.clearfix').addEventListener('click',()=>{var metaTag=document.createElement('meta');metaTag.setAttribute('name','viewport');metaTag.setAttribute('content','width=1280');document.head.appendChild(metaTag)})");
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }
}
