// Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk.message), which no public registry
// serves: the result of a push command (set tag, bind alias...).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
