// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
// yn is the (obfuscated) name the code uses for the location service type of the HMS location kit.
package com.huawei.location;

public enum yn {
    VDR
}
