package com.lorririx.toutiao.auth;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Answers a callback with failure on the thread that runs it. Variants 0 and 1 answer a Function1
 * with false; 2, 3 and 4 answer a Function2 with false and no value.
 */
public final class CallbackRunnable implements Runnable {
   public final Object callback;
   public final int variant;

   public CallbackRunnable(Object callback, int variant) {
      this.callback = callback;
      this.variant = variant;
   }

   @Override
   public final void run() {
      // Any variant above 1 is cast to Function2; a callback of the other kind throws
      // ClassCastException.
      if (this.variant <= 1) {
         ((Function1) this.callback).invoke(Boolean.FALSE);
      } else {
         ((Function2) this.callback).invoke(Boolean.FALSE, null);
      }
   }
}
