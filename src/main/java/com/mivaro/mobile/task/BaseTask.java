/*
 * Base for background tasks whose execute() runs on a pool thread and whose result is delivered on
 * the main thread. start() moves a task from INIT to START and hands it to TaskCoreLoader, whose
 * executor calls onPrepareExecute and then run(). run() calls execute() and, unless stop() was
 * called meanwhile, posts the result to a static main-looper handler. On the main thread, finish()
 * passes the result to onPostExecute; if that returns true, it broadcasts the result through
 * HandleManager with the task info and broadcast type, then marks the task FINISH. stop() is
 * one-way and also notifies HandleManager, with null data.
 */
package com.mivaro.mobile.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivaro.mobile.notify.HandleManager;

public abstract class BaseTask<T> implements Tasker<T> {
    private static final int POST_RESULT = 1;

    //get the message
    private static final InternalHandler internalHandler = new InternalHandler(Looper.getMainLooper());

    protected RequestInfo<?> info;
    protected ProcessListener processListener;
    /**
     * volatile because run() on a pool thread reads and writes it without the lock that stop() and
     * start() hold.
     */
    protected volatile RunState state = RunState.INIT;
    protected String name;
    protected String broadcastType;

    public String getBroadcastType() {
        return broadcastType;
    }

    public enum RunState {
        INIT,
        START,
        STOP,
        FINISH
    }

    public BaseTask() {
    }

    public BaseTask(int actionType, String handlerID) {
        this.info = new BaseRequestInfo<Object>(actionType, handlerID);
        // Example: action type 5 in a subclass named MyTask gives "id: 5-MyTask".
        this.name = ("id: " + info.getActionType() + "-" + getClass().getSimpleName());
    }

    public BaseTask(RequestInfo<?> info, String type) {
        this.info = info;
        this.name = ("id: " + info.getActionType() + "-" + getClass().getSimpleName());
        this.broadcastType = type;
    }

    public BaseTask(RequestInfo<?> info) {
        this(info, null);
    }

    @Override
    public RequestInfo<?> getTaskInfo() {
        return info;
    }

    @Override
    public void run() {
        // A task stopped before its thread picks it up never executes.
        if (isStop()) {
            return;
        }
        state = RunState.START;
        T te = execute();

        // A stop() during execute() discards the result, so onPostExecute and the broadcast are
        // skipped.
        if (isStop()) {
            return;
        }
        sendResult(te, POST_RESULT);
    }

    public boolean isStop() {
        return state == RunState.STOP;
    }

    @Override
    public final synchronized void stop() {
        // Only the first call changes the state and sends the notification.
        if (isStop()) {
            return;
        }
        state = RunState.STOP;

        //state notify
        HandleManager.NotifyHandler.taskNotify(null, info);
    }

    @Override
    public final synchronized void start() {
        // Only a task still in INIT may start; a second start, or a start after stop(), throws
        // IllegalThreadStateException.
        if (state != RunState.INIT) {
            throw new IllegalThreadStateException("Task already started.");
        }
        state = RunState.START;
        TaskCoreLoader.getInstance().executeTask(this);
    }

    /**
     * Runs the given task on the current thread right after its onPrepareExecute; the prepare
     * result is ignored here, and a stopped task returns from run() at once.
     */
    protected void runNextTask(Tasker<?> task) {
        if (task != null) {
            task.onPrepareExecute();
            task.run();
        }
    }

    private static class Result {
        @SuppressWarnings("rawtypes")
        final BaseTask mTask;
        final Object mData;

        Result(BaseTask task, Object data) {
            mTask = task;
            mData = data;
        }
    }

    private static class InternalHandler extends Handler {
        InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({
                "unchecked"
        })
        @Override
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case POST_RESULT:
                    result.mTask.finish(result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread; the state becomes FINISH even when onPostExecute vetoes the
     * broadcast.
     */
    private void finish(Result result) {
        if (onPostExecute((T) result.mData)) {
            HandleManager.NotifyHandler.taskNotify(result.mData, result.mTask.getTaskInfo(), result.mTask.getBroadcastType());
        }
        state = RunState.FINISH;
    }

    @Override
    public final String getTaskName() {
        return name;
    }

    @Override
    public boolean onPrepareExecute() {
        return true;
    }

    @Override
    public boolean onPostExecute(T t) {
        return true;
    }

    @Override
    public RunState getTaskState() {
        return state;
    }

    /**
     * 将结果发送到主线程
     * @param t 结果
     * @param command 消息类型
     */
    private void sendResult(T t, int command) {
        // Each result becomes one message that pairs the task with its data, so the shared handler
        // can dispatch it back to the right task.
        Message msg = internalHandler.obtainMessage();
        msg.obj = new Result(this, t);
        msg.what = command;
        internalHandler.sendMessage(msg);
    }

    /**
     * Placeholder task: execute returns null and onPostExecute returns false, so nothing is
     * broadcast; TaskCoreLoader uses it only to select the executor for plain runnables.
     */
    public static class AsyncWorker extends BaseTask<Object> {

        @Override
        public boolean onPrepareExecute() {

            return true;
        }

        @Override
        public boolean onPostExecute(Object t) {
            return false;
        }

        @Override
        public Object execute() {
            return null;
        }
    }

    @Override
    public abstract T execute();
}
