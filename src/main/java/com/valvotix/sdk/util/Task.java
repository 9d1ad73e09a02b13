package com.valvotix.sdk.util;

/** A unit of work handed to {@link ThreadUtil}: subclasses put their body in {@link #execute()}. */
public abstract class Task implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
