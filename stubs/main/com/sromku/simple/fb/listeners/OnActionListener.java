/** Stand-in for Simple Facebook's base listener: result, error and progress callbacks, all empty. */
package com.sromku.simple.fb.listeners;

public class OnActionListener<T> {
    public void onComplete(T response) {
    }

    public void onException(Throwable throwable) {
    }

    public void onFail(String reason) {
    }

    public void onThinking() {
    }
}
