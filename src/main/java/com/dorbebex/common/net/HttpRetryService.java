/*
 * Hands the caller a Retry object through the callback. Each call to its retry() schedules a fresh
 * retry(count - 1, ...) on a shared Handler after interval milliseconds, which delivers a new
 * Retry to the same callback. A Retry made with count n stores n - 1, so with count 3 the callback
 * receives counts 2, 1 and 0. It therefore runs at most three times.
 */
package com.dorbebex.common.net;

import android.os.Handler;

import com.dorbebex.common.callback.Callback;

/**
 * @describe 网络请求retry服务（重试）
 */
public class HttpRetryService {
    /**
     * The no-arg Handler binds to the Looper of the thread that initializes this class, so delayed
     * retries run on that thread.
     */
    private static final Handler handler = new Handler();

    /**
     * 重试网络请求
     *
     * @param count 重复的次数
     * @param interval 重复的间隔
     * @param callback Retry接口实现
     */
    public static void retry(final int count, final int interval, final Callback<Retry> callback) {

        final Retry retryObj = new Retry(new Retry.IRetry() {

            @Override
            public void retry() {
                if (count == 1) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HttpRetryService.retry(count - 1, interval, callback);
                    }
                }, interval);
            }
        }, count - 1);

        callback.onFinish(retryObj);
    }

    public static class Retry {
        private int count;
        private IRetry retry;

        public Retry(IRetry retry, int count) {
            this.count = count;
            this.retry = retry;
        }

        public boolean isFinish() {
            return count == 0;
        }

        public int getCount() {
            return count;
        }

        public void retry() {
            if (isFinish()) {
                return;
            }
            retry.retry();
        }

        public interface IRetry {
            void retry();
        }
    }

}
