/*
 * Immutable record whose toString joins time, type, name and value with "|" in constructor order;
 * values are not escaped, and a null one prints as "null".
 */
package com.mivaro.statistics.beans;

/**
 * 自定义数据：时间|数据类型|名称|值
 */
public final class CustomDataEntry {
    private final String time;
    private final String type;
    private final String name;
    private final String value;

    public CustomDataEntry(String time, String type, String name, String value) {
        this.time = time;
        this.type = type;
        this.name = name;
        this.value = value;
    }

    @Override
    public final String toString() {
        return time + "|" + type + "|" + name + "|" + value;
    }
}
