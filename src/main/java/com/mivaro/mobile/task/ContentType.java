/*
 * Shared constants: two string names for an image list and an image index, and the pool defaults
 * 16 and 64 that TaskExecutor takes for maxSize and maxTaskNum.
 */
package com.mivaro.mobile.task;

/**
 *
 * <p>Description: ContentType </p>
 *
 */
public class ContentType {
    public final static class IntentType {
        public final static String BIG_IAMGE_LIST = "image_list";

        public final static String BIG_IMAGE_INDEX = "image_index";
    }

    public final static class TaskContetType {
        public final static int MAX_SIZE = 16;

        public final static int MAX_TASK_NUM = 64;
    }
}
