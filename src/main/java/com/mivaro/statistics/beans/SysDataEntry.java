/*
 * Immutable snapshot of device and app attributes, captured once in the constructor and read only
 * through toString. Fields are matched by position, not by name, so the parameter order, the field
 * list and the append order in toString must stay in step. Moving one parameter shifts every later
 * field for whoever parses the line.
 */
package com.mivaro.statistics.beans;

/**
 * 设备及应用信息，23个字段以"|"分隔，顺序同构造参数
 */
public final class SysDataEntry {
    private final String appKey;
    private final String versionName;
    private final String cellPhoneType;
    private final String factory;
    private final String sdk;
    private final String model;
    private final String deviceId;
    private final String ip;
    private final String province;
    private final String city;
    private final String connectType;
    private final String providersName;
    private final String userId;
    private final String channel;
    private final String sdkVersion;
    private final String locationCode;
    private final String resolution;
    private final String packageName;
    private final String apkVersion;
    private final String appPackageName;
    private final String product;
    private final String jailbreak;
    private final String osApiId;

    /**
     * Every argument is stored as given, with no null check or trimming. The caller must pass all
     * 23 values in exactly this order, since swapping two adjacent String arguments still
     * compiles.
     */
    public SysDataEntry(String appKey,
                        String versionName,
                        String cellPhoneType,
                        String factory,
                        String sdk,
                        String model,
                        String deviceId,
                        String ip,
                        String province,
                        String city,
                        String connectType,
                        String providersName,
                        String userId,
                        String channel,
                        String sdkVersion,
                        String locationCode,
                        String resolution,
                        String packageName,
                        String apkVersion,
                        String appPackageName,
                        String product,
                        String jailbreak,
                        String osApiId) {
        this.appKey = appKey;
        this.versionName = versionName;
        this.cellPhoneType = cellPhoneType;
        this.factory = factory;
        this.sdk = sdk;
        this.model = model;
        this.deviceId = deviceId;
        this.ip = ip;
        this.province = province;
        this.city = city;
        this.connectType = connectType;
        this.providersName = providersName;
        this.userId = userId;
        this.channel = channel;
        this.sdkVersion = sdkVersion;
        this.locationCode = locationCode;
        this.resolution = resolution;
        this.packageName = packageName;
        this.apkVersion = apkVersion;
        this.appPackageName = appPackageName;
        this.product = product;
        this.jailbreak = jailbreak;
        this.osApiId = osApiId;
    }

    @Override
    public final String toString() {
        // Values are appended unescaped, so each must be free of "|" for field positions to hold,
        // and a null value appears as the text "null". 200 is only a starting capacity; the buffer
        // grows for longer output.
        StringBuffer sb = new StringBuffer(200);
        sb.append(appKey).append("|");
        sb.append(versionName).append("|");
        sb.append(cellPhoneType).append("|");
        sb.append(factory).append("|");
        sb.append(sdk).append("|");
        sb.append(model).append("|");
        sb.append(deviceId).append("|");
        sb.append(ip).append("|");
        sb.append(province).append("|");
        sb.append(city).append("|");
        sb.append(connectType).append("|");
        sb.append(providersName).append("|");
        sb.append(userId).append("|");
        sb.append(channel).append("|");
        sb.append(sdkVersion).append("|");
        sb.append(locationCode).append("|");
        sb.append(resolution).append("|");
        sb.append(packageName).append("|");
        sb.append(apkVersion).append("|");
        sb.append(appPackageName).append("|");
        sb.append(product).append("|");
        sb.append(jailbreak).append("|");
        // The last field gets no separator, so the line has 22 "|" characters between its 23
        // values.
        sb.append(osApiId);
        return sb.toString();
    }
}
