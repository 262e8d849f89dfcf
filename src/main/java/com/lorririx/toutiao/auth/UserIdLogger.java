/*
 * Logs how an anonymous user id request ended: the id when one was found, otherwise a warning; it
 * always returns Unit.
 */
package com.lorririx.toutiao.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import logging.AppLog;

/**
 * Completion for an anonymous user id request whose outcome is only logged.
 */
public final class UserIdLogger extends Lambda implements Function2 {
   public static final UserIdLogger INSTANCE = new UserIdLogger();

   public UserIdLogger() {
      super(2);
   }

   @Override
   public final Object invoke(Object found, Object userId) {
      // The first argument must be a Boolean; the id is only read when it is true.
      if (((Boolean) found).booleanValue()) {
         AppLog.info("Anonymous user id: " + userId);
      } else {
         AppLog.warn("Anonymous user id request failed");
      }
      return Unit.INSTANCE;
   }
}
