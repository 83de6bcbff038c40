package browser.ui.activities;

class HomeActivity$107$5 implements java.lang.Runnable {
    final HomeActivity$107 val$this;

    HomeActivity$107$5(HomeActivity$107 this$) {
        this.val$this = this$;
    }

    /**
     * Applies the Edge user agent that HomeActivity$107 saves for this host, then reloads so the
     * page is fetched with it.
     */
    @Override
    public void run() {
        try {
            this.val$this.activity.mCurrentWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.4844.74 Mobile Safari/537.36 Edg/99.0.1150.46");
            this.val$this.activity.mCurrentWebView.reload();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }
}
