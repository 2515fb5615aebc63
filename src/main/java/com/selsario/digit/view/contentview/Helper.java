/*
 * Wraps blocking ApiCaller requests for favoriting, liking, voting, follow and status lookups in
 * RxJava Observables that run on the io scheduler and deliver on the Android main thread. Action
 * methods hand the server reply to process, which turns a "true|" or "false|" prefixed string into
 * a Result and emits it. On success, process first runs an Interceptor hook, which updates the
 * article's local status and stores it through LogicControl.insertArticle. isThread decides which
 * id and type the favorite and status requests send.
 */
package com.selsario.digit.view.contentview;

import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class Helper {

    /**
     * Threads send getId with type "thread", other articles send getAid with type "article". On a
     * "true|" reply, favorite_status becomes "1" and the article is saved on the io thread before
     * the Result is emitted.
     */
    static Observable<Result> doFavorite(final Article article) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                String data;
                if (isThread(article)) {
                    data = ApiCaller.postFavoriteArticleWithAid(article.getId(), "thread");
                } else {
                    data = ApiCaller.postFavoriteArticleWithAid(article.getAid(), "article");
                }

                process(subscriber, article, data, new Interceptor() {
                    @Override
                    public void onSuccess(Article article) {
                        article.setFavorite_status("1");
                        LogicControl.insertArticle(article);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mirrors doFavorite through a different ApiCaller method per branch. Success sets
     * favorite_status back to "0".
     */
    static Observable<Result> undoFavorite(final Article article) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                String data;
                if (isThread(article)) {
                    data = ApiCaller.postCancleFavoriteArticleWithAid(article.getId());
                } else {
                    data = ApiCaller.newpostCancleFavoriteArticleWithAidOrTid(article.getAid(), "32");
                }

                process(subscriber, article, data, new Interceptor() {
                    @Override
                    public void onSuccess(Article article) {
                        article.setFavorite_status("0");
                        LogicControl.insertArticle(article);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Always sends getId, with no isThread check. Success sets recommend_status to "1" and stores
     * the article.
     */
    static Observable<Result> doLike(final Article article) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                String data;

                data = ApiCaller.postGoodArticleWithAid(article.getId());
                process(subscriber, article, data, new Interceptor() {
                    @Override
                    public void onSuccess(Article article) {
                        article.setRecommend_status("1");
                        LogicControl.insertArticle(article);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape as doLike; success resets recommend_status to "0".
     */
    static Observable<Result> undoLike(final Article article) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                String data;

                data = ApiCaller.postCancelGoodArticleWithAid(article.getId());
                process(subscriber, article, data, new Interceptor() {
                    @Override
                    public void onSuccess(Article article) {
                        article.setRecommend_status("0");
                        LogicControl.insertArticle(article);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static Observable<Result> vote(final Article article, final ArrayList<String> pollAnswers) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                String data;

                data = ApiCaller.postFormData(article.getFid(), article.getId(), pollAnswers);
                // The plain Interceptor means a successful vote changes nothing locally; only the
                // Result is emitted.
                process(subscriber, article, data, new Interceptor());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static Observable<Boolean> getFavoriteLikeStatus(final Article article) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                ArrayList<String> data;
                if (isThread(article)) {
                    data = ApiCaller.getArticleFavoriteAndRecommendStatus(article.getAid(), "33");
                } else {
                    data = ApiCaller.getArticleFavoriteAndRecommendStatus(article.getAid(), "37");
                }

                // The reply must hold exactly two entries, favorite status first and recommend
                // status second. Any other size leaves the article untouched and emits false.
                if (data.size() == 2) {
                    article.setFavorite_status(data.get(0));
                    article.setRecommend_status(data.get(1));
                    LogicControl.insertArticle(article);
                    subscriber.onNext(true);
                } else {
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static Observable<Result> getUnAvailableReason(final Article article) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                String data;

                data = ApiCaller.getisArticleOverdue(article.getAid(), article.getFid());

                // A null or empty reply is replaced by a fixed fallback message, so this
                // Observable always emits a successful Result.
                if (TextUtils.isEmpty(data)) {
                    data = "内容加载失败...";
                }

                onSuccess(subscriber, data);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static Observable<Boolean> follow(final Article article) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean data = ApiCaller.setAttention(article.getAuthorid());
                // Only a true reply marks the author as followed and saves the article; the raw
                // boolean is emitted either way.
                if (data) {
                    article.setIs_follow_author("1");
                    LogicControl.insertArticle(article);
                }
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Each of these four helpers emits one Result and then completes, so each action Observable
     * yields a single item.
     */
    private static void onSuccess(Subscriber<? super Result> subscriber) {
        subscriber.onNext(new Result(true, "操作成功"));
        subscriber.onCompleted();
    }

    private static void onSuccess(Subscriber<? super Result> subscriber, String msg) {
        subscriber.onNext(new Result(true, msg));
        subscriber.onCompleted();
    }

    private static void onFail(Subscriber<? super Result> subscriber, String msg) {
        subscriber.onNext(new Result(false, msg));
        subscriber.onCompleted();
    }

    private static void onFail(Subscriber<? super Result> subscriber) {
        // The default failure message is picked by DigitApp's connectivity check, which separates
        // an offline device from a rejected request.
        onFail(subscriber, DigitApp.getInstance().isConnectNet() ? "操作不成功" : "没有网络");
    }

    /**
     * For example, "true|Saved" runs the hook and emits (true, "Saved"). A bare "true|" gives the
     * default success message. "false|Denied" emits (false, "Denied") without the hook. A null,
     * empty or unprefixed reply emits the default failure.
     */
    private static void process(Subscriber<? super Result> subscriber, Article article, String data, Interceptor interceptor) {
        if (TextUtils.isEmpty(data)) {
            onFail(subscriber);
        } else {
            if (data.startsWith("true|")) {
                interceptor.onSuccess(article);

                String msg = data.substring("true|".length());
                if (TextUtils.isEmpty(msg)) {
                    onSuccess(subscriber);
                } else {
                    onSuccess(subscriber, msg);
                }
            } else if (data.startsWith("false|")) {
                String msg = data.substring("false|".length());
                onFail(subscriber, msg);
            } else {
                onFail(subscriber);
            }
        }
    }

    /**
     * The checks stop at the first match, so getAid must be non-null. getIdtype and getArticletype
     * are read only when the earlier checks are false.
     */
    static boolean isThread(Article article) {
        return article.getAid().equals(article.getId())
                || article.getIdtype().equals("tid")
                || article.getArticletype().equals("bbs");
    }

    /**
     * Defaults to failure with an empty message; the no-argument constructor keeps them.
     */
    static class Result {
        boolean isSuccess = false;
        String message = "";

        Result() {
        }

        Result(boolean isSuccess, String message) {
            this.isSuccess = isSuccess;
            this.message = message;
        }
    }

    /**
     * Runs inside process on the io thread before the Result is emitted; the empty default suits
     * actions with no local side effect.
     */
    private static class Interceptor {
        protected void onSuccess(Article article) {

        }

        protected void onFail() {

        }
    }
}
