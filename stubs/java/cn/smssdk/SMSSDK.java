// Stand-in for Mob's SMS-code SDK cn.smssdk.SMSSDK (Mob's own repository, not reachable); no SMS is
// sent. getVerificationCode issues a random code for that phone number and prints it to the log
// (tag SMSSDK) and to System.out, so whoever plays the phone can type it in; submitVerificationCode
// completes only when the code matches the last one issued for that number. Results reach the
// registered handlers later on the main thread, as the login screen's handler expects (it passes
// them to runOnUiThread).
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> HANDLERS = new ArrayList<>();
    /** The last code issued per "country phone". */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (!HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (SMSSDK.class) {
            CODES.put(country + " " + phone, code);
        }
        String line = "verification code for +" + country + " " + phone + ": " + code;
        Log.i(TAG, line);
        System.out.println(TAG + ": " + line);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String issued;
        synchronized (SMSSDK.class) {
            issued = CODES.get(country + " " + phone);
        }
        if (issued != null && issued.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("wrong verification code for +" + country + " " + phone));
        }
    }

    /**
     * Each handler hears the result on its own; one that throws (e.g. a login screen that is gone)
     * is logged and does not keep it from the others.
     */
    private static void afterEvent(final int event, final int result, final Object data) {
        final List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<>(HANDLERS);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    try {
                        handler.afterEvent(event, result, data);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "event handler failed", e);
                    }
                }
            }
        });
    }
}
