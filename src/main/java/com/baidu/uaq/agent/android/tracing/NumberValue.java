/*
 * Wraps a double and returns it from getNumber as a Double or as a truncated Long, depending on
 * the hasValue flag. The constructor calls setDoubleValue, which sets that flag, so getNumber
 * returns the Double.
 */
package com.baidu.uaq.agent.android.tracing;

public class NumberValue {
    private Double doubleValue;
    private boolean hasValue;

    public NumberValue(double d) {
        this.doubleValue = Double.valueOf(0.0d);
        setDoubleValue(d);
    }

    public Number getNumber() {
        return this.hasValue ? getDoubleValue() : getLongValue();
    }

    public Double getDoubleValue() {
        return this.doubleValue;
    }

    public Long getLongValue() {
        return Long.valueOf(this.doubleValue.longValue());
    }

    public void setDoubleValue(double d) {
        this.doubleValue = Double.valueOf(d);
        this.hasValue = true;
    }
}
