package browser.ui.activities;

class HomeActivity$107$1 implements Runnable {
    final HomeActivity$107 val$this;
    final StringBuilder val$stringBuilder;

    HomeActivity$107$1(HomeActivity$107 this$, StringBuilder stringBuilder) {
        this.val$this = this$;
        this.val$stringBuilder = stringBuilder;
    }

    /**
     * Runs on the main handler. A failure to load the script, such as no current web view, is only
     * logged.
     */
    @Override
    public void run() {
        try {
            this.val$this.activity.mCurrentWebView.loadJs(this.val$stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
