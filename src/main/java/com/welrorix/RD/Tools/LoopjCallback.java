/*
 * Defines overloaded completion callbacks for asynchronous requests, each reporting a result (a
 * status code, text, or a job or message list) with a logged-in or finished flag.
 */
package com.welrorix.RD.Tools;

import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsMessageList;

public interface LoopjCallback {
    void onFinish(int state, boolean isLogged, String type, int tokenKey, String errorMessage);
    void onFinish(int state, boolean isLogged);
    void onFinish(String text, boolean isLogged);
    void onFinish(String text, boolean isLogged, int index);
    void onFinish(clsJobsList list, boolean isFinish);
    void onFinish(clsMessageList messageList, boolean isFinish);
}
