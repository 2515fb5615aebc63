/*
 * Contract for the change-password screen: the View supplies inputs and shows state, the Presenter
 * validates, and the Model calls the server and answers through Callback.
 */
package com.selrenix.login.mvp.changepw;

public interface ChangePasswordMvp {

    interface Model {
        /**
         * Takes one password; checking that both entries match is the Presenter's job.
         */
        void submit(String password, String token, Callback callback);
    }

    interface Presenter {
        void submit();
    }

    interface View {
        String password1();
        String password2();
        void submitting();
        void success(String message);

        void error(String message);
        String token();
    }

    interface Callback {
        void success(String message);
        void error(String message);
    }
}
