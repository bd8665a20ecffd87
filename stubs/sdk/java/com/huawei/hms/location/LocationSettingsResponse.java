// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
package com.huawei.hms.location;

public class LocationSettingsResponse {
}
