/*
 * Receives the results of network tasks, each call tagged with the TaskType that produced it.
 */
package cyvolin.isoftweather.forecast.network;

public interface RequestCallback {
    void onSuccess(TaskType task, String result);

    void onError(TaskType task, int code, String msg);

    void onFailure(TaskType task, int error, String message);

    void onProgress(TaskType task, long progress, int max);
}
