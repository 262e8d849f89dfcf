/*
 * Coalesces requests to move a side or bottom sheet into a new state so that at most one settle
 * task is waiting for the next animation frame. The constructor picks the behavior type and builds
 * the matching runnable: a TaskRunnable of kind 0 for a side sheet, or an H0.E_2 for a bottom
 * sheet. settleTo keeps only the latest requested state in targetState and uses settlePending to
 * avoid posting twice. For kind 0, TaskRunnable clears the flag and reads targetState back when it
 * runs.
 */
package app.async;

import H0.E_2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

public final class SheetSettleHelper {
   public final Runnable settleRunnable;
   public final x.a_2 behavior;
   /**
    * Only the most recent state survives, so the posted task acts on the last request made before
    * it runs.
    */
   public int targetState;
   public boolean settlePending;
   /**
    * 0 means a side sheet and 1 a bottom sheet; settleTo treats any value other than 0 as a bottom
    * sheet.
    */
   public final int behaviorType;

   public SheetSettleHelper(SideSheetBehavior behavior) {
      this.behaviorType = 0;
      this.behavior = behavior;
      this.settleRunnable = new TaskRunnable(0, this);
   }

   public SheetSettleHelper(BottomSheetBehavior behavior) {
      this.behaviorType = 1;
      this.behavior = behavior;
      this.settleRunnable = new E_2(14, this);
   }

   /**
    * If the sheet's view reference is null or cleared, the request is dropped and targetState
    * stays as it was. Calling settleTo(3) and then settleTo(4) before the next frame posts once,
    * and the task sees 4.
    */
   public final void settleTo(int state) {
      x.a_2 sheetBehavior = this.behavior;
      Runnable runnable = this.settleRunnable;
      switch (this.behaviorType) {
         case 0:
            SideSheetBehavior sideSheet = (SideSheetBehavior)sheetBehavior;
            Reference viewRef = sideSheet.p;
            if (viewRef != null && viewRef.get() != null) {
               this.targetState = state;
               if (!this.settlePending) {
                  ((View)sideSheet.p.get()).postOnAnimation((TaskRunnable)runnable);
                  // The flag is set only after a post, so a second post happens only once the
                  // runnable has cleared it.
                  this.settlePending = true;
               }
            }
            break;
         default:
            BottomSheetBehavior bottomSheet = (BottomSheetBehavior)sheetBehavior;
            Reference bottomViewRef = bottomSheet.U;
            if (bottomViewRef == null || bottomViewRef.get() == null) {
               return;
            }

            this.targetState = state;
            if (!this.settlePending) {
               ((View)bottomSheet.U.get()).postOnAnimation((E_2)runnable);
               this.settlePending = true;
            }
      }

   }
}
