package com.mivaro.mobile.task;

/**
 * <p>Description: 任务接口</p>
 *
 */
public interface Tasker<T> extends Runnable {
    /**
     * 返回任务信息
     * @return
     */
    RequestInfo<?> getTaskInfo();

    /**
     * 启动任务
     */
    void start();

    /**
     * 获取任务状态
     * @return
     */
    BaseTask.RunState getTaskState();
    
    /**
     * 停止任务
     */
    void stop();

    /**
     * onPrepareExecute
     * @return
     */
    boolean onPrepareExecute();

    /**
     * T execute()
     */
    T execute();

    /**
     * Used in thread names and logs.
     */
    String getTaskName();
    
    /**
     * In BaseTask, returning false skips the result notification.
     */
    boolean onPostExecute(T t);
    
}
