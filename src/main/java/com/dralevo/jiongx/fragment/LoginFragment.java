/*
 * Phone-number login with SMS codes through MobSDK's SMSSDK. sendYzm first reports the
 * privacy-policy grant to MobSDK and, once that completes, asks SMSSDK to send a code to the
 * number; checkYzm submits the typed code for checking. SMSSDK reports both outcomes to
 * eventHandler, registered in onCreateView, which switches to the UI thread to call submit() for a
 * verified code or show an error toast.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;

import com.dralevo.jiongx.fragmentbase.LoginBaseFragment;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.mob.MobSDK;
import com.mob.OperationCallback;

public class LoginFragment extends LoginBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the base view is built, so that replies to later sendYzm or checkYzm
        // calls reach eventHandler.
        SMSSDK.registerEventHandler(eventHandler);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void sendYzm(String etPhoneAc) {
        MobSDK.submitPolicyGrantResult(true, new MyOperationCallback(etPhoneAc));
    }

    @Override
    public void checkYzm(String etPhoneAc, String etYzm) {
        SMSSDK.submitVerificationCode("86", etPhoneAc, etYzm);
    }

    /**
     * Carries the phone number from sendYzm until the grant completes; if the grant fails, no code
     * is requested.
     */
    class MyOperationCallback extends OperationCallback<Void> {
        String ph = "";

        public MyOperationCallback(String etPhoneAc) {
            ph = etPhoneAc;
        }

        @Override
        public void onComplete(Void aVoid) {
            SMSSDK.getVerificationCode("86", ph);
        }

        @Override
        public void onFailure(Throwable throwable) {
            ScreenUtils.dokeyback();
        }
    }

    /**
     * Each branch does its UI work through runOnUiThread, since this callback comes from the SDK
     * rather than from a view event.
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(final int event, final int result, final Object data) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                try {
                    // getActivity() is null after the fragment detaches; the catch then shows no
                    // toast, as there is no screen to show it on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                submit();
                            } else {
                                Toast.makeText(getActivity(), "验证码不正确", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "验证码不正确", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (event == 8 || event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A sent code needs no message; among failures only a
                            // UserInterruptException in data stays silent.
                            if (result == SMSSDK.RESULT_COMPLETE) {

                            } else {
                                if (data != null && data instanceof UserInterruptException) {
                                    // cancelled by the user, no message
                                } else {
                                    Toast.makeText(getActivity(), "发送验证码失败,请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "发送验证码失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
}
