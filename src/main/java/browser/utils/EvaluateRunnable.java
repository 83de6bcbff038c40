package browser.utils;

import com.example.modulewebExposed.ctrollers.CustWebView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

class EvaluateRunnable implements Runnable {
   CustWebView value;
   String finalUrl;
   ArrayList objects;
   CountDownLatch latch;
   String s;
   VellaNexCrxUtil owner;
   
   @Override
   public void run() {
      value.evaluateJavascript(s, new EvaluateCallback(this));
   }
}
