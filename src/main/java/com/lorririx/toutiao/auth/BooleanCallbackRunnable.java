package com.lorririx.toutiao.auth;

import kotlin.jvm.functions.Function1;

/**
 * Answers a Function1 with a boolean on the thread that runs it.
 */
public final class BooleanCallbackRunnable implements Runnable {
   public final Function1 callback;
   public final boolean value;

   public BooleanCallbackRunnable(Function1 callback, boolean value) {
      this.callback = callback;
      this.value = value;
   }

   /**
    * Posting this to a handler delivers the result on that handler's thread, not the caller's.
    */
   @Override
   public final void run() {
      this.callback.invoke(Boolean.valueOf(this.value));
   }
}
