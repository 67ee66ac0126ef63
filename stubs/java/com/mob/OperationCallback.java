// Stand-in for MobSDK's com.mob.OperationCallback (Mob's own repository, not reachable): the
// answer to a MobSDK call.
package com.mob;

public abstract class OperationCallback<T> {

    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable throwable);
}
