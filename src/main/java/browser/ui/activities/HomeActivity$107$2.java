package browser.ui.activities;

class HomeActivity$107$2 implements java.lang.Runnable {
    final HomeActivity$107 val$this;
    final java.lang.String val$js;

    HomeActivity$107$2(HomeActivity$107 this$, java.lang.String js) {
        this.val$this = this$;
        this.val$js = js;
    }

    /**
     * Loads the prebuilt script on the main handler. Exceptions are logged and dropped.
     */
    @Override
    public void run() {
        try {
            this.val$this.activity.mCurrentWebView.loadJs(this.val$js);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }
}
