package com.caldenor.beans;

/**
 * Outcome of the storage check before books are moved: whether the target passed, and if not why
 * ("SPACE", "CAN_NOT_READ").
 */
public class SDCardCheckBean {
    private boolean checked;
    private String errorType;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }
}
