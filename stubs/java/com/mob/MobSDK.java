// Stand-in for MobSDK's com.mob.MobSDK (Mob's own repository, not reachable): the user's answer to
// the privacy policy is kept here instead of being sent to Mob, so the submission always completes.
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            // granted is ignored and onFailure never comes, unlike MobSDK, which reports the
            // answer to Mob.
            callback.onComplete(null);
        }
    }
}
