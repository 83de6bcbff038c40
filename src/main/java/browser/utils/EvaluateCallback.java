/*
 * Receives one script result: adds it to the runnable's results, counts down its latch, then
 * caches it by finalUrl. On failure an empty string is added and the latch still counts down.
 */
package browser.utils;

import android.webkit.ValueCallback;

class EvaluateCallback implements ValueCallback<String> {
   final EvaluateRunnable outer;
   
   EvaluateCallback(final EvaluateRunnable outer) {
      super();
      
      this.outer = outer;
   }
   
   @Override
   public void onReceiveValue(String value) {
      try {
         this.outer.results.add(value);
         this.outer.latch.countDown();
         this.outer.owner.weakMap.put(this.outer.finalUrl, value);
      } catch (Exception e) {
         this.outer.results.add("");
         this.outer.latch.countDown();
      }
   }
}
