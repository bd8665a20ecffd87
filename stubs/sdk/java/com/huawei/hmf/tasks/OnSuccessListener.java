// Stand-in for Huawei Mobile Services (HMS Core): the Huawei repository is not served to this build.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
