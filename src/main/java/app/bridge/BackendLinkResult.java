/*
 * Holds a success flag, a status code and an error message, and compares them by value through
 * equals, hashCode and toString.
 */
package app.bridge;

import app.util.StringBuilderHelper;

import kotlin.jvm.internal.Intrinsics;

public final class BackendLinkResult {

    public final boolean success;
    public final int statusCode;

    public final String errorMessage;

    public BackendLinkResult(boolean success, int statusCode, String errorMessage) {
        this.success = success;
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackendLinkResult)) {
            return false;
        }
        BackendLinkResult backendLinkResult = (BackendLinkResult) obj;
        // Intrinsics.areEqual treats two null messages as equal and otherwise uses the message's
        // own equals.
        return this.success == backendLinkResult.success && this.statusCode == backendLinkResult.statusCode && Intrinsics.areEqual(this.errorMessage, backendLinkResult.errorMessage);
    }

    public final int hashCode() {
        // Fields combine as ((success * 31) + status) * 31 + message hash. For example, true and
        // 200 give (1231 * 31 + 200) * 31 = 1189191, plus the message's hash.
        return this.errorMessage.hashCode() + ((Integer.hashCode(this.statusCode) + (Boolean.hashCode(this.success) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("BackendLinkResult(success=");
        sb.append(this.success);
        sb.append(", statusCode=");
        sb.append(this.statusCode);
        sb.append(", errorMessage=");
        return StringBuilderHelper.appendAndBuild(sb, this.errorMessage, ")");
    }
}
