/* Stand-in for the QQ share SDK's answer listener (see com.tencent.tauth.Tencent). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
