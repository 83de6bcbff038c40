/*
 * Evaluates script in webView on the calling thread; EvaluateCallback then fills results, releases
 * latch and caches the value under finalUrl.
 */
package browser.utils;

import com.example.modulewebExposed.ctrollers.CustWebView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class EvaluateRunnable implements Runnable {
   CustWebView webView;
   String finalUrl;
   ArrayList results;
   CountDownLatch latch;
   String script;
   VellaNexCrxUtil owner;
   
   @Override
   public void run() {
      webView.evaluateJavascript(script, new EvaluateCallback(this));
   }
}
