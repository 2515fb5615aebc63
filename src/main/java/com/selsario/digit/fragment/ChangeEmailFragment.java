/*
 * Replaces the account's email through ApiCaller.changePhoneOrEmailO, using a verification code,
 * and on success clears the back stack and shows the account screen. newInstance stores the target
 * email in the arguments. action runs the request off the main thread and shows the inherited
 * progress dialog while it is in flight. onNext turns the response map into text in tvTarget and
 * calls sendResult(true) only when the request succeeds.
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

public class ChangeEmailFragment extends AbstractCodeFragment {

    /**
     * The target is stored under both "target" and "email", so the email passed in can be read
     * back under either key.
     */
    public static ChangeEmailFragment newInstance(String target) {
        Bundle b = new Bundle();
        b.putString("target", target);
        b.putString("email", target);
        ChangeEmailFragment fragment = new ChangeEmailFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void action(String phone, String email, String verifyCode) {
        // The subscription is given to addSubscription so the base class holds it. On error the
        // dialog is dismissed and tvTarget keeps its current text.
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
                        // The containsKey check comes first, so a response with no resultid takes
                        // the else branch instead of calling equals on null. Only "202" counts as
                        // success here.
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
            // Every back-stack entry is popped before AccountFragment replaces the contents of
            // fl_container, so back navigation cannot return to the code screens.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, AccountFragment.newInstance(), AccountFragment.class.getName())
                    .commit();
        }
    }


}
