/*
 * Thread subclass that only passes the given Runnable to Thread's constructor.
 */
package app.util;

public class RunnableThread extends Thread{
    public RunnableThread(Runnable runable){
        super(runable);
    }
}
