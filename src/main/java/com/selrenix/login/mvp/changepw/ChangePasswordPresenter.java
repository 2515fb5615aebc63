/*
 * Mediates the change-password screen. submit reads both passwords and the token from the view and
 * rejects a mismatch locally. Otherwise it shows progress and hands the first password to
 * ChangePasswordModel, receiving the result as its own Callback.
 */
package com.selrenix.login.mvp.changepw;

/**
 * Holds the view until recycler(); callbacks after that are ignored.
 */
public class ChangePasswordPresenter implements ChangePasswordMvp.Presenter, ChangePasswordMvp.Callback {

    private ChangePasswordMvp.View view;
    private ChangePasswordMvp.Model model;

    public ChangePasswordPresenter(ChangePasswordMvp.View view) {
        this.view = view;
        model = new ChangePasswordModel();
    }

    @Override
    public void submit() {
        String password1 = view.password1();
        String password2 = view.password2();
        String token = view.token();
        // This is an exact string comparison, so "abc123" and "abc123 " count as different and no
        // request is sent.
        if (password1.equals(password2)) {
            view.submitting();
            model.submit(password1, token, this);
        } else {
            // A mismatch is reported through the view's error path, which also refreshes the
            // submit button there.
            view.error("两次输入的密码不一致!");
        }
    }

    @Override
    public void success(String message) {
        if (view != null) {
            view.success(message);
        }
    }

    @Override
    public void error(String message) {
        if (view != null) {
            view.error(message);
        }
    }

    public void recycler() {
        view = null;
    }
}
