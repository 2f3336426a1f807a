/*
 * Wraps the outcome of one call in a generic holder: a success flag, an error message, a typed
 * payload of type T, and a flag telling the caller whether to log out. Serializing a whole Result
 * also writes resultBean, so that object must itself be Serializable.
 */
package com.caldenor.network;

import java.io.Serializable;

/**
 * @describe : 网络请求的Result
 */
public class Result<T> implements Serializable {
    private String errorMsg;
    private T resultBean;
    /**
     * Starts false until setSuccess is called, so a freshly built Result reads as failed.
     */
    private boolean isSuccess;
    private boolean needToLogout = false;

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getResultBean() {
        return resultBean;
    }

    public boolean isNeedToLogout() {
        return needToLogout;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setNeedToLogout(boolean needToLogout) {
        this.needToLogout = needToLogout;
    }

    public void setResultBean(T resultBean) {
        this.resultBean = resultBean;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
