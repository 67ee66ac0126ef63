/*
 * Asks for any of a set of runtime permissions not yet granted and reports one yes/no answer
 * through a listener. If every permission is already granted, the listener gets true at once.
 * Otherwise it clears a static result array on MainBaseActivity and makes the system request. It
 * then polls that array every 100 ms until it becomes non-null, so the answer has to be written
 * there by other code.
 */
package com.dralevo.jiongx.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.dralevo.jiongx.activitybase.MainBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请工具类
 */

public class PermissionUtils {


    private Activity mContext;
    private Object mObj;
    private PermissionListener mPermissionListener;

    public PermissionUtils(Activity mContext, PermissionListener mPermissionListener) {
        this.mContext = mContext;
        this.mPermissionListener = mPermissionListener;
    }


    /**
     * 请求权限
     *
     * @param per
     */
    public void requestPerMission(String... per) {

        // Collects only the permissions that are still missing, so permissions already granted are
        // not asked for again.
        List<String> checkPermision = new ArrayList<>();

        for (int i = 0; i < per.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, per[i]) != PackageManager.PERMISSION_GRANTED) {
                checkPermision.add(per[i]);
            }
        }

        if (checkPermision.size() > 0) {

            String[] requestPerMission = new String[checkPermision.size()];
            requestPerMission = checkPermision.toArray(requestPerMission);
            // Cleared before the request so that a result left over from an earlier request is not
            // read as the answer to this one.
            MainBaseActivity.REQUEST_PERMISSION_RS = null;
            mContext.requestPermissions(requestPerMission, 1020);
            getRequestPermission();

        } else {
            mPermissionListener.requestBack(true);
        }
    }

    /**
     * Created with no looper argument, so it is bound to the thread that builds this object, and
     * the polling runs there.
     */
    private Handler mPermissionHandler = new Handler();

    private void getRequestPermission() {
        if (MainBaseActivity.REQUEST_PERMISSION_RS == null) {
            mPermissionHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRequestPermission();
                }
            }, 100);
        } else {
            boolean isSuc = true;
            // A single denied entry fails the whole request; for example, results {GRANTED,
            // DENIED} give false. An empty array passes the loop and gives true.
            for (int i = 0; i < MainBaseActivity.REQUEST_PERMISSION_RS.length; i++) {
                if (MainBaseActivity.REQUEST_PERMISSION_RS[i] == PackageManager.PERMISSION_DENIED) {
                    isSuc = false;
                    break;
                }
            }
            if (isSuc) {
                mPermissionListener.requestBack(true);
            } else {
                mPermissionListener.requestBack(false);
            }
        }
    }


    public interface PermissionListener {
        void requestBack(boolean isPermissionSucc);
    }

}
