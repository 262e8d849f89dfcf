/*
 * Dispatches on kind, an int fixed at construction, and casts target to the type that kind
 * expects; a mismatched pairing fails with ClassCastException when run. The cases cover sheet
 * settling, text field and dropdown updates, loading emoji font metadata, handing saved state to a
 * fragment's child manager, login and web view resets, a startup token check, dispatching
 * lifecycle pause and stop events, showing the soft keyboard, and recreating an activity. Kind 0
 * works together with SheetSettleHelper through its targetState and settlePending fields.
 */
package app.async;

import C.i;

import H.l_2;

import H0.n_2;

import K0.k_2;

import Q.r_2;

import U.S_2;
import U.a0_2;
import U.x_2;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.E_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.lorririx.toutiao.MainActivity;
import com.lorririx.toutiao.ToutiaoApplication;
import com.lorririx.toutiao.auth.AuthState;
import com.lorririx.toutiao.auth.TokenManager;
import com.lorririx.toutiao.auth.TokenStore;

import app.bridge.IgnoreBooleanCallback;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import web.WebViewManager;

public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object target;

   public TaskRunnable(final int kind, final Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            SheetSettleHelper helper = (SheetSettleHelper)this.target;
            // Clearing the flag first lets settleTo post again from inside this run.
            helper.settlePending = false;
            SideSheetBehavior sideSheet = (SideSheetBehavior)helper.behavior;
            P.e_2 tracker = sideSheet.i;
            // While tracker.f() is true the same target state is re-posted for the next frame;
            // otherwise r is applied only when the sheet's h field equals 2.
            if (tracker != null && tracker.f()) {
               helper.settleTo(helper.targetState);
            } else if (sideSheet.h == 2) {
               sideSheet.r(helper.targetState);
            }

            return;
         case 1:
            ((H0.e_2)this.target).t(true);
            return;
         case 2:
            n_2 dropdownDelegate = (n_2)this.target;
            boolean popupShowing = dropdownDelegate.h.isPopupShowing();
            // t is called before m is updated, so t still sees the previous value of m.
            dropdownDelegate.t(popupShowing);
            dropdownDelegate.m = popupShowing;
            return;
         case 3:
            ((TextInputLayout)this.target).i.requestLayout();
            return;
         case 4:
            r_2 loader = (r_2)this.target;
            // If the callback in m is already null, nothing is loaded.
            synchronized (loader.i) {
               if (loader.m == null) {
                  return;
               }
            }

            Throwable failure;
            try {
               // Any result code other than 0, including 2, ends in the thrown RuntimeException
               // and the failure path below.
               l_2 fontInfo = loader.b();
               int resultCode = fontInfo.e;
               if (resultCode == 2) {
                  // only acquires the lock
                  synchronized (loader.i) {
                  }
               }

               if (resultCode != 0) {
                  throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
               }

               k_2 metadataRepo;
               try {
                  // The three nested trace sections are closed in finally blocks, so they stay
                  // balanced even when loading throws.
                  Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                  l_2[] fonts = {fontInfo};
                  Trace.beginSection("TypefaceCompat.createFromFontInfo");
                  Typeface typeface;
                  try {
                     typeface = i.a.o(loader.f, fonts, 0);
                  } finally {
                     Trace.endSection();
                  }

                  MappedByteBuffer buffer = D1.d.A0(loader.f, fontInfo.a);
                  if (buffer == null || typeface == null) {
                     throw new RuntimeException("Unable to open file.");
                  }

                  try {
                     Trace.beginSection("EmojiCompat.MetadataRepo.create");
                     metadataRepo = new k_2(typeface, D1.d.M0(buffer));
                  } finally {
                     Trace.endSection();
                  }
               } finally {
                  Trace.endSection();
               }

               // The callback is read again under the lock because it may have become null during
               // the unlocked load.
               synchronized (loader.i) {
                  D1.d callback = loader.m;
                  if (callback != null) {
                     callback.G0(metadataRepo);
                  }
               }

               // a() runs after both success and failure.
               loader.a();
               return;
            } catch (Throwable thrown) {
               failure = thrown;
            }

            synchronized (loader.i) {
               D1.d callback = loader.m;
               if (callback != null) {
                  callback.B0(failure);
               }
            }

            loader.a();
            return;
         case 5:
            x_2 fragment = (x_2)this.target;
            a0_2 childManager = fragment.U;
            Bundle savedState = fragment.i;
            childManager.j.b(savedState);
            // Clearing the reference after the hand-off means the same bundle is not passed again.
            fragment.i = null;
            return;
         case 6:
            Iterator iterator = ((S_2)this.target).n.iterator();
            // Returns quietly only when the collection is empty.
            if (iterator.hasNext()) {
               iterator.next();
               // no entry can have the expected type
               throw new ClassCastException();
            }

            return;
         case 7:
            MutableLiveData mutableLoginState = (MutableLiveData)this.target;
            Intrinsics.checkNotNullParameter(mutableLoginState, "$mutableLoginState");
            mutableLoginState.e(AuthState.LOGGED_IN);
            return;
         case 8:
            MainActivity mainActivity = (MainActivity)this.target;
            Intrinsics.checkNotNullParameter(mainActivity, "this$0");
            WebViewManager webViewManager = mainActivity.webViewManager;
            // A null field means the lateinit property was never set; the helper throws, so the
            // throw null after it is never reached.
            if (webViewManager == null) {
               Intrinsics.throwUninitializedPropertyAccessException("webViewManager");
               throw null;
            }

            webViewManager.reset();
            // The field is read and checked again after reset instead of reusing the earlier
            // local.
            WebViewManager currentWebViewManager = mainActivity.webViewManager;
            if (currentWebViewManager == null) {
               Intrinsics.throwUninitializedPropertyAccessException("webViewManager");
               throw null;
            }

            currentWebViewManager.loadUrl("https://portal.example/login");
            return;
         case 9:
            ToutiaoApplication toutiaoApp = (ToutiaoApplication)this.target;
            Intrinsics.checkNotNullParameter(toutiaoApp, "this$0");
            TokenManager tokenManager;
            // Every failure along this path ends the check silently; only a stored state that is
            // not logged in is reported, through reportInvalidLogin.
            try {
               tokenManager = TokenManager.Companion.getInstance(toutiaoApp);
            } catch (Exception e) {
               return;
            }

            TokenStore tokenStore = tokenManager.tokenStore;
            String accessToken;
            try {
               if (!tokenStore.isLoggedIn()) {
                  toutiaoApp.reportInvalidLogin();
                  return;
               }

               accessToken = tokenStore.getAccessToken();
            } catch (Exception e) {
               return;
            }

            String refreshToken = null;
            try {
               // Reading the refresh token directly from prefs leaves it null if the read throws.
               refreshToken = tokenStore.getPrefs().getString("refresh_token", null);
            } catch (Exception e) {
               // a missing refresh token is treated as absent
            }

            if (accessToken != null) {
               try {
                  // A refresh is attempted only when both tokens are non-empty, token info exists,
                  // the store still reports logged in and the second store says the token is
                  // expiring soon.
                  if (accessToken.length() != 0 && refreshToken != null && refreshToken.length() != 0 && tokenStore.getTokenInfo() != null) {
                     TokenStore checkStore = new TokenStore(toutiaoApp);
                     if (tokenStore.isLoggedIn()) {
                        long remainingSeconds = checkStore.getRemainingSeconds();
                        // The message is only passed to a null check; remainingSeconds / 3600 is
                        // integer hours, so 7199 seconds gives 1.
                        Intrinsics.checkNotNullParameter("\ud83d\udd10 \u542f\u52a8\u65f6\u68c0\u67e5 Token \u72b6\u6001 - \u5269\u4f59\u6709\u6548\u671f: "
                              + remainingSeconds + "\u79d2 (" + remainingSeconds / 3600 + "\u5c0f\u65f6)", "message");
                        if (checkStore.isExpiringSoon()) {
                           tokenManager.checkAndRefresh(IgnoreBooleanCallback.INSTANCE);
                        }
                     }
                  }
               } catch (Exception e) {
                  // startup check failures are ignored
               }
            }

            return;
         case 10:
            a.i executor = (a.i)this.target;
            Intrinsics.checkNotNullParameter(executor, "this$0");
            // b is set to null only after run returns, so it is cleared only when the pending task
            // completes normally.
            Runnable pending = executor.b;
            if (pending != null) {
               pending.run();
               executor.b = null;
            }
            break;
         case 11:
            a.n_2.a((a.n_2)this.target);
            break;
         case 12:
            E_2 lifecycleOwner = (E_2)this.target;
            Intrinsics.checkNotNullParameter(lifecycleOwner, "this$0");
            // Pause is dispatched only when g is 0, and stop only when f is 0 and h has been set,
            // so stop always follows a recorded pause.
            if (lifecycleOwner.g == 0) {
               lifecycleOwner.h = true;
               lifecycleOwner.k.d(m_2.ON_PAUSE);
            }

            if (lifecycleOwner.f == 0 && lifecycleOwner.h) {
               lifecycleOwner.k.d(m_2.ON_STOP);
               lifecycleOwner.i = true;
            }
            break;
         case 13:
            ((com.google.android.material.timepicker.e_2)this.target).f();
            break;
         case 14:
            ((CarouselLayoutManager)this.target).l0();
            break;
         case 15:
            View view = (View)this.target;
            // SHOW_IMPLICIT asks for the keyboard as an implicit request, not a forced one.
            view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            return;
         default:
            Activity activity = (Activity)this.target;
            // An activity that is already finishing is left alone.
            if (activity.isFinishing()) {
               return;
            }

            int sdk = Build.VERSION.SDK_INT;
            // From API 28, recreate() is called directly; older releases first try the reflective
            // path below.
            if (sdk >= Build.VERSION_CODES.P) {
               activity.recreate();
            } else {
               boolean legacyApi = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1;
               Method legacyMethod = z.b_2.f;
               // On API 26 and 27 the reflective method must exist, and on every pre-28 release at
               // least one of e or d must be non-null; otherwise the code goes straight to a plain
               // recreate.
               if ((!legacyApi || legacyMethod != null) && (z.b_2.e != null || z.b_2.d != null)) {
                  try {
                     Object fieldValue = z.b_2.c.get(activity);
                     if (fieldValue != null) {
                        Object receiver = z.b_2.b.get(activity);
                        if (receiver != null) {
                           Application application = activity.getApplication();
                           z.a_2 callbacks = new z.a_2(activity);
                           // The callbacks are registered before the first post and before the
                           // recreate call.
                           application.registerActivityLifecycleCallbacks(callbacks);
                           Handler handler = z.b_2.g;
                           handler.post(new H.a_2(callbacks, 3, fieldValue));
                           try {
                              if (sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1) {
                                 legacyMethod.invoke(receiver, fieldValue, null, null, 0, false, null, null, false, false);
                              } else {
                                 activity.recreate();
                              }
                           } finally {
                              // Posting from finally queues the second task even when invoke or
                              // recreate throws.
                              handler.post(new H.a_2(application, 4, callbacks));
                           }

                           return;
                        }
                     }
                  } catch (Throwable ignored) {
                     // falls back to a plain recreate below
                  }
               }

               activity.recreate();
            }

            return;
      }
   }
}
