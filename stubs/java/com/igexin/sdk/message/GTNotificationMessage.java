// Stand-in for the GeTui push SDK (com.igexin.sdk): a notification message; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
