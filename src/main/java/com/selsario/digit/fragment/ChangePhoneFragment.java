/*
 * Replaces the account's phone number through ApiCaller.changePhoneOrEmailO, using the phone,
 * email and verification code, and on success resets navigation to the account screen. newInstance
 * fills the arguments, and action subscribes on an IO thread and observes on the main thread.
 * onNext interprets the response map. The dialog, tvTarget and the subscription bookkeeping belong
 * to AbstractCodeFragment.
 */
package com.selsario.digit.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.selsario.digit.R;
import com.selsario.digit.web.ApiCaller;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ChangePhoneFragment extends AbstractCodeFragment {

    /**
     * The target goes under both "target" and "phone", matching the phone key that
     * BindPhoneFragment also fills.
     */
    public static ChangePhoneFragment newInstance(String target) {
        Bundle b = new Bundle();
        b.putString("target", target);
        b.putString("phone", target);
        ChangePhoneFragment fragment = new ChangePhoneFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void action(String phone, String email, String verifyCode) {
        // The dialog appears when the subscription starts and is dismissed by both onCompleted and
        // onError, so it closes whether the request succeeds or fails.
        Subscription subscription = ApiCaller.changePhoneOrEmailO(phone, email, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        dialog.show();
                    }
                })
                .subscribe(new Subscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(HashMap<String, String> result) {
                        // For example, a map holding resultid "202" and no message shows the fixed
                        // default success text and navigates away. Any other resultid shows the
                        // message or the default failure text and stays on this screen.
                        if(result.containsKey("resultid") && result.get("resultid").equals("202")){
                            String message = result.containsKey("message") ? result.get("message") : "绑定成功";
                            tvTarget.setText(message);
                            sendResult(true);
                        }
                        else{
                            String message = result.containsKey("message") ? result.get("message") : "绑定失败";
                            tvTarget.setText(message);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    protected void sendResult(boolean isSuccess) {
        if (isSuccess) {
            // Popping inclusively with a null name empties the back stack before AccountFragment
            // is put into fl_container.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, AccountFragment.newInstance(), AccountFragment.class.getName())
                    .commit();
        }
    }


}
