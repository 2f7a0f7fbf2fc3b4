/*
 * Unchecked exception whose message is the thread name and whose cause is the caught exception.
 */
package com.drasara.fatbird.app;

/**
 * 运行时异常，带出错的线程名
 */
public class MyException extends RuntimeException {

    public MyException(String thread, Exception e) {
        super(thread, e);
    }
}
