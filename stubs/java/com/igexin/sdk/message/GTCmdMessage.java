// Stand-in for the GeTui push SDK (com.igexin.sdk): a command result; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
